package app.event;

/** The ready countdown ended (or was skipped): show the exercise page. */
public class ReadyEvent extends SwitchFragEvent {
}
