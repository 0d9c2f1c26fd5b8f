package app.event;

/** The dislike feedback page was closed. */
public class DislikeCloseEvent {
}
