// Stand-in for the exercise store of the maker's workout library (renamed package imported by
// WorkoutManager), which is not served: one coach line spoken during an exercise. No coach lines
// are shipped, so ExerciseRepository gives none and the coach voice option stays hidden.
package exercisedata;

public class Exercise implements java.io.Serializable {
    public int exerciseId;
    public String text;
    /** TYPE_TEXT for a line that is only written; any other type is a spoken coach line. */
    public int tipType;

    public static final int TYPE_TEXT = 1;

    public static boolean isTextOnlyTip(int tipType) {
        return tipType == TYPE_TEXT;
    }

    public int getTipType() {
        return tipType;
    }

    public String getText() {
        return text;
    }
}
