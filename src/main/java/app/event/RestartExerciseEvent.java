package app.event;

/** Close the pause page and go back to the action in the middle of the workout. */
public class RestartExerciseEvent extends SwitchFragEvent {
}
