package app.event;

/**
 * One second of the workout countdown: value seconds passed, remaining seconds left, and type the
 * workout state when it ticked (0 ready, 1 exercise, 2 rest; see app.theme.WorkoutState). Pages
 * act only on the ticks of their own type.
 */
public class TimerEvent {
    public final int value;
    public final int remaining;
    public final int type;

    public TimerEvent(int value, int remaining, int type) {
        this.value = value;
        this.remaining = remaining;
        this.type = type;
    }
}
