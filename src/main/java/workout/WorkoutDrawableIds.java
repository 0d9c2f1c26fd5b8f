/*
 * Holds four drawable resource ids, paired as icon and banner start and end values, assigned in a
 * static initializer.
 */
package workout;

public final class WorkoutDrawableIds {
    public static final int iconStart;
    public static final int iconEnd;
    public static final int bannerStart;
    public static final int bannerEnd;

    static {
        iconStart = 2131231768;
        iconEnd = 2131231776;
        bannerStart = 2131231797;
        bannerEnd = 2131231798;
    }
}
