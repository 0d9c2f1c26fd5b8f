package app.event;

/** Height, weight or workout history changed locally: screens showing them reload. */
public class DataSyncEvent {
}
