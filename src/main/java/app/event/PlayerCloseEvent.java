package app.event;

/** The exercise video player page was closed. */
public class PlayerCloseEvent {
}
