package app.event;

/**
 * Posted on the bus to move the workout screen between its ready, exercise, rest and info pages;
 * the subclass says where to go. WorkoutActivity.onSwitchFragEvent receives every subclass.
 */
public class SwitchFragEvent {
}
