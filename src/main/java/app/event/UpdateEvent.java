package app.event;

/** The player page should be taken down (the pause screen removes it). */
public class UpdateEvent {
}
