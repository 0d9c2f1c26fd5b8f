package app.event;

/** Reminders changed while the home screen showed the given tab. */
public class ReminderChangedEvent {
    public final int tab;

    public ReminderChangedEvent(int tab) {
        this.tab = tab;
    }
}
