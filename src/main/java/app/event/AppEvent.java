package app.event;

/** An app-wide request; REFRESH_REMINDER makes the result page reload its reminder row. */
public class AppEvent {
    public enum Kind {
        REFRESH_REMINDER
    }

    public final Kind kind;

    public AppEvent(Kind kind) {
        this.kind = kind;
    }
}
