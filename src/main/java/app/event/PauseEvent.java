package app.event;

/** Pause the workout and show the pause page. */
public class PauseEvent extends SwitchFragEvent {
}
