package app.event;

/** The user's plan, profile or units changed: plan and report screens reload. */
public class PlanChangedEvent {
}
