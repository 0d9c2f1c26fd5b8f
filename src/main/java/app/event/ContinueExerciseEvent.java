package app.event;

/** Go on with the workout after it was interrupted. */
public class ContinueExerciseEvent {
}
