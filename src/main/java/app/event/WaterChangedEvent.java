package app.event;

/** A cup size, the daily goal or the unit changed in the water settings. */
public class WaterChangedEvent {
}
