package app.event;

/** The exercise video player page was closed: the pause screen takes it down (an UpdateEvent). */
public class PlayerCloseEvent extends UpdateEvent {
}
