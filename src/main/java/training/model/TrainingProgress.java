/*
 * A mutable holder for a training entry's display state: name, summary, label, current day, count,
 * flags, description and icon. Only summary, label and current day have setters. Every other field
 * keeps its initial value, so name stays null, count stays 0 and done stays false.
 */
package training.model;

public class TrainingProgress {

    private String name;
    private String summary;
    private String label;
    private boolean enabled;
    private boolean done;
    private boolean visible;
    private int currentDay;
    private int count;
    private boolean expanded;
    /** The row's second line in the debug lists; empty when the row has none. */
    private String description = "";
    /** The row's icon, 0 for none. */
    private int iconRes;

    /**
     * Label and summary start empty, so their getters return non-null until a setter stores null.
     */
    public TrainingProgress() {
        this.currentDay = 0;
        this.label = "";
        this.summary = "";
        this.enabled = false;
        this.visible = true;
        this.expanded = false;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getSummary() {
        return this.summary;
    }

    public int getCount() {
        return this.count;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCurrentDay() {
        return this.currentDay;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setSummary(String str) {
        this.summary = str;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setCurrentDay(int i) {
        this.currentDay = i;
    }
}
