package stats.model;

/**
 * A row of the workout history list. WorkoutHistoryAdapter picks the row kind from getType(): 0 month
 * calendar, 1 stats summary (SegmentRecord), anything else a workout record.
 */
public class HistoryItem {

    public static final int TYPE_MONTH = 0;
    public static final int TYPE_STATS = 1;
    public static final int TYPE_WORKOUT = 2;

    private int type;

    public HistoryItem() {
    }

    public HistoryItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
