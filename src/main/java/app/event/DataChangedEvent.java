package app.event;

/** The water history was reloaded with new records. */
public class DataChangedEvent {
}
