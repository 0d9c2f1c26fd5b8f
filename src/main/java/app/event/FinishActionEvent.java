package app.event;

/** The current action is done: record it and go to the next one. */
public class FinishActionEvent extends SwitchFragEvent {
}
