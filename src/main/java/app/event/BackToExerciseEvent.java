package app.event;

/** Leave the info or pause page and go back to the action that was showing. */
public class BackToExerciseEvent extends SwitchFragEvent {
}
