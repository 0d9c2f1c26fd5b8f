/*
 * Model that holds one mutable reminders string, given at construction and replaceable through its
 * setter; it extends BaseModel.
 */
package app.home;

public final class ReminderSettings extends BaseModel {
    private String reminders;

    public ReminderSettings(String reminders) {
        this.reminders = reminders;
    }

    public final String getReminders() {
        return this.reminders;
    }

    public final void setReminders(String text) {
        this.reminders = text;
    }
}
