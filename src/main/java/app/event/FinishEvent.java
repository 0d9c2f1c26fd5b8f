package app.event;

/**
 * Ends the page that is showing. watched is true when the user opened the exercise info (the
 * workout screen then shows the info page).
 */
public class FinishEvent extends SwitchFragEvent {
    public final boolean watched;

    public FinishEvent() {
        this(false);
    }

    public FinishEvent(boolean watched) {
        this.watched = watched;
    }
}
