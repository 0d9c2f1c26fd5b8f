package app.event;

/**
 * The water data changed: a drink was added or undone, the history was reloaded, or a cup, the
 * goal or the unit changed in the water settings.
 */
public class DrinkChangedEvent {
}
