package app.feedback;

import com.evvavo.shap.for_.you.like.DislikePref;

import java.util.ArrayList;
import java.util.List;

import dislike.DislikeEntry;

/**
 * Keeps the like/dislike mark of an exercise in a workout in DislikePref: one entry per workout
 * and exercise, replaced on each change and stamped with the time of the change (the data merge
 * keeps the later one). State 0 liked, 1 disliked, 2 neither.
 */
public final class LikeStore {
    private LikeStore() {
    }

    public static void setState(long workoutId, int actionId, int state) {
        List<DislikeEntry> entries = new ArrayList<>();
        for (DislikeEntry entry : DislikePref.instance.getDislikeList()) {
            if (entry.getWorkoutId() != workoutId || entry.getActionId() != actionId) {
                entries.add(entry);
            }
        }
        entries.add(new DislikeEntry(workoutId, actionId, state, System.currentTimeMillis()));
        DislikePref.instance.setDislikeList(entries);
    }
}
