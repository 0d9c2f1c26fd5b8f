package music;

/** Music-screen events (e.g. "music_show", "music_click_app"), handed to the app's event reporter. */
public final class EventLogger {
    private EventLogger() {
    }

    public static void log(String event, String value) {
        VideoLogger.reportEvent(event, value);
    }
}
