// Stand-in for the maker's explore library (renamed package), which is not served: how the explore
// list looks (background colour, top and bottom spacing in dp).
package explorestyle;

public class ExploreStyle {
    public int backgroundColor = 0xFFFFFFFF;
    public int headerHeight = 8;
    public int footerHeight = 24;
}
