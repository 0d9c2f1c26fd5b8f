// Stand-in for the maker's workout-process library (com.zjlib.workoutprocesslib), which is not
// served: the like/dislike marks of the actions of the workout being played, by action index
// (0 none, 1 liked, 2 disliked). The marks last until the workout ends (reset).
package com.zjlib.workoutprocesslib.data;

import java.util.HashMap;
import java.util.Map;

public final class LikeAndDislikeHelper {
    private static final Map<Integer, Integer> marks = new HashMap<>();

    private LikeAndDislikeHelper() {
    }

    /** The mark of the action at index. */
    public static Integer d(int index) {
        Integer mark = marks.get(index);
        return mark == null ? 0 : mark;
    }

    /** Dislike: a disliked action goes back to none, any other becomes disliked. */
    public static void b(int index) {
        marks.put(index, d(index) == 2 ? 0 : 2);
    }

    /** Like: a liked action goes back to none, any other becomes liked. */
    public static void c(int index) {
        marks.put(index, d(index) == 1 ? 0 : 1);
    }

    public static void reset() {
        marks.clear();
    }
}
