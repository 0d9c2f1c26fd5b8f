package app.event;

/** A drink was added or undone, or the water unit changed. */
public class DrinkChangedEvent {
}
