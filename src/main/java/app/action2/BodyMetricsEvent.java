package app.action2;

/** Body measurements (weight, height, BMI) changed elsewhere: the report screen reloads them. */
public class BodyMetricsEvent {
}
