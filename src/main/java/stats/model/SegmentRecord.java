/*
 * Time span with a start and an end, plus the elapsed time, repeat count and calories recorded for
 * it.
 */
package stats.model;

public class SegmentRecord extends HistoryItem {

    private long start;
    private long end;
    private long elapsedMillis = 0;
    private int repeats = 0;
    private double calories;

    /**
     * Leaves start and end at 0, so contains matches only timestamp 0.
     */
    public SegmentRecord() {
    }

    public SegmentRecord(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }
    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public int getRepeats() {
        return repeats;
    }

    /**
     * Both ends are inclusive: with start 1000 and end 2000, 1000 and 2000 match and 2001 does
     * not. If start exceeds end, nothing matches.
     */
    public boolean contains(long timestamp) {
        return timestamp >= start && timestamp <= end;
    }

    public void setRepeats(int repeats) {
        this.repeats = repeats;
    }

    public void setElapsedMillis(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }
}
