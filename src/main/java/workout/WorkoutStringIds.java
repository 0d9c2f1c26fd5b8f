/*
 * Holds two string resource ids as constants assigned in a static initializer.
 */
package workout;

public final class WorkoutStringIds {
    public static final int stringFirst;
    public static final int stringSecond;

    static {
        stringFirst = 2131821340;
        stringSecond = 2131821368;
    }
}
