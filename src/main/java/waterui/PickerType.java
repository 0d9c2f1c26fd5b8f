package waterui;

/** What GoalPickerDialog picks: the daily water goal or the volume of the user's own cup. */
public enum PickerType {
    WATER_GOAL,
    CUSTOMIZE_CAPACITY
}
