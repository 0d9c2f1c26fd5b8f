package app.event;

/**
 * Leave the running workout. quit false only reports that the user answered the feedback and goes
 * on; exitCode is the pause screen's exit choice (0 when none), e.g. 1 makes the workout screen
 * return result 101.
 */
public class ProgressEvent {
    public final boolean quit;
    public final int exitCode;

    public ProgressEvent() {
        this(true, 0);
    }

    public ProgressEvent(int exitCode) {
        this(true, exitCode);
    }

    public ProgressEvent(boolean quit) {
        this(quit, 0);
    }

    private ProgressEvent(boolean quit, int exitCode) {
        this.quit = quit;
        this.exitCode = exitCode;
    }
}
