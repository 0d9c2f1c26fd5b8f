package app.event;

/** The user quits the challenge from the workout screen. */
public class QuitChallengeEvent {
}
