/*
 * Holds one layout resource id as a constant assigned in a static initializer.
 */
package explore;

public final class ExploreLayoutIds {
    public static final int layoutExplore;

    static {
        layoutExplore = 2130968769;
    }
}
