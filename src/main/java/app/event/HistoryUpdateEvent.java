package app.event;

/** The workout history list changed (a row was deleted); posted as the single INSTANCE. */
public final class HistoryUpdateEvent {
    public static final HistoryUpdateEvent INSTANCE = new HistoryUpdateEvent();

    private HistoryUpdateEvent() {
    }
}
