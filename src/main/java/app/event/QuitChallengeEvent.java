package app.event;

/** The user quits the challenge from the workout screen. */
public class QuitChallengeEvent {
    /**
     * 1: the challenge is done (the current action counts); 2: given up (recorded, not counted);
     * any other: left without recording.
     */
    public final int type;

    public QuitChallengeEvent() {
        this(0);
    }

    public QuitChallengeEvent(int type) {
        this.type = type;
    }
}
