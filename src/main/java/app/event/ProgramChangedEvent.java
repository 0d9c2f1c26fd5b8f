package app.event;

/** The selected workout program changed: the report screen reloads. */
public class ProgramChangedEvent {
}
