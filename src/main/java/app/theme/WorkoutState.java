/*
 * Holds the workout phase in a static int that every caller shares, including CountdownTimer's
 * events. getStateName maps 0, 1 and 2 to ready, exe and rest, and any other value to empty text.
 */
package app.theme;

public final class WorkoutState {
    public static final WorkoutState instance = new WorkoutState();

    private static int state;

    private WorkoutState() {
    }

    public final int getState() {
        return state;
    }

    public final String getStateName() {
        return state != 0 ? (state != 1 ? (state != 2 ? "" : "rest") : "exe") : "ready";
    }

    public final void setState(int state) {
        WorkoutState.state = state;
    }

}
