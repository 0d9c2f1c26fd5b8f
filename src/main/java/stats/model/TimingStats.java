/*
 * Public-field holder for a duration in milliseconds, a count and a ratio.
 */
package stats.model;

public class TimingStats {
    /**
     * 运动时长
     */
    public long durationMillis;

    /**
     * 次数
     */
    public int count;

    /**
     * 占比
     */
    public double ratio;
}
