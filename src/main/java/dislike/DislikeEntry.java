package dislike;

/**
 * The like/dislike mark of one exercise in one workout, kept as JSON by DislikePref. State 0 means
 * liked, 1 disliked, 2 neither; time is when the mark was set (the data merge keeps the later one).
 */
public final class DislikeEntry {
    private final long workoutId;
    private final int actionId;
    private final int state;
    private final long time;

    public DislikeEntry(long workoutId, int actionId, int state, long time) {
        this.workoutId = workoutId;
        this.actionId = actionId;
        this.state = state;
        this.time = time;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public int getActionId() {
        return actionId;
    }

    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }
}
