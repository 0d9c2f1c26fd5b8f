package app.event;

/**
 * The replace-exercise sheet closed. cancelled is false when an exercise was replaced (the
 * screen below then reloads), true when the user just closed it.
 */
public class CloseEvent {
    public final boolean cancelled;

    public CloseEvent() {
        this(true);
    }

    public CloseEvent(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
