package app.event;

/** The rest ended: show the next exercise page. */
public class StartExerciseEvent extends SwitchFragEvent {
}
