package app.event;

/** The user signed out of the sync account. */
public class LogoutEvent {
}
