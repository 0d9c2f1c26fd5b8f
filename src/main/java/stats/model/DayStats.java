/*
 * Serializable per-day record: a timestamp, a count, a workout configuration and three integers
 * named priority, level and index, accessed through plain getters and setters.
 */
package stats.model;

import workout.WorkoutListData;

import java.io.Serializable;

public final class DayStats implements Serializable {

    /**
     * 时间
     */
    private long timestamp;

    /**
     * 次数
     */
    private int count;

    /**
     * 配置
     */
    private WorkoutListData config;

    private int priority;
    /**
     * Readable through getLevel, but this class offers no setter for it.
     */
    private int level;
    private int index;

    public final int getPriority() {
        return priority;
    }

    public final int getCount() {
        return count;
    }

    public final int getLevel() {
        return level;
    }

    public final int getIndex() {
        return index;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final WorkoutListData getConfig() {
        return config;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setConfig(WorkoutListData config) {
        this.config = config;
    }
}
