package app.action2;

/** A weight or height was saved in the weight dialog: the report screen rewrites its labels. */
public class WeightChangedEvent {
}
