// Stand-in for the maker's explore library (renamed package), which is not served: the one style in
// use.
package explorestyle;

public final class StyleManager {
    private static ExploreStyle style = new ExploreStyle();

    private StyleManager() {
    }

    public static ExploreStyle getStyle() {
        return style;
    }
}
