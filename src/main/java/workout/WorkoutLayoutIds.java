/*
 * Holds two layout resource ids as constants assigned in a static initializer.
 */
package workout;

public final class WorkoutLayoutIds {
    public static final int layoutFirst;
    public static final int layoutSecond;

    static {
        layoutFirst = 2131558430;
        layoutSecond = 2131558596;
    }
}
