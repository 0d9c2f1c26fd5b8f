package app.home;

/**
 * Common parent of the small row models (BoolStore, IntStore, WeightItem, ReminderSettings,
 * LevelEntry) that the list adapters bind; it carries no state of its own.
 */
public abstract class BaseModel {
}
