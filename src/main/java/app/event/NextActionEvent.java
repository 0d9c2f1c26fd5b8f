package app.event;

/**
 * Step to the next (forward) or previous action through a rest page; finished says whether the
 * action being left counts as done. The no-argument form is a finished step forward. keepState is
 * true for both forms: the screen that receives it keeps its state and moves on.
 */
public class NextActionEvent extends SwitchFragEvent {
    public final boolean forward;
    public final boolean finished;
    public final boolean keepState;

    public NextActionEvent() {
        this(true, true);
    }

    public NextActionEvent(boolean forward, boolean finished) {
        this.forward = forward;
        this.finished = finished;
        this.keepState = true;
    }
}
