package app.event;

/**
 * The time of the current action ran out or the user stepped through actions. WorkoutActivity
 * records the action and goes on for TYPE_NEXT, goes back for TYPE_PREVIOUS, and for any other
 * type (TYPE_RESTART, posted when the pause screen restarts the action) shows the action again.
 */
public class ActionEndEvent extends SwitchFragEvent {
    public static final int TYPE_RESTART = 0;
    public static final int TYPE_NEXT = 1;
    public static final int TYPE_PREVIOUS = 2;
    /** Posted by the previous button: the previous action, from its start. */
    public static final int TYPE_START = TYPE_PREVIOUS;

    public final int type;

    public ActionEndEvent() {
        this(TYPE_RESTART);
    }

    public ActionEndEvent(int type) {
        this.type = type;
    }
}
