// Stand-in for the exercise store of the maker's workout library (renamed package imported by
// WorkoutManager), which is not served: one coach line spoken during an exercise. No coach lines
// are shipped, so ExerciseRepository gives none and the coach voice option stays hidden.
package exercisedata;

public class Exercise implements java.io.Serializable {
    public int exerciseId;
    public String text;

    public String getText() {
        return text;
    }
}
