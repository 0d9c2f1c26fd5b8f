/*
 * Read-only record of one level result: a name, a score, a timestamp and a count, set once through
 * the constructor.
 */
package app.home;

import kotlin.jvm.internal.Intrinsics;

public final class LevelEntry extends BaseModel {

    private String name;
    private int count;
    private double score;
    private long timestamp;

    /**
     * Argument order is name, score, timestamp, count, which differs from the field order above.
     */
    public LevelEntry(String levelName, double score,long timestamp,int count) {
        super();
        Intrinsics.checkNotNullParameter(levelName, "levelName");
        this.name = levelName;
        this.score = score;
        this.timestamp = timestamp;
        this.count = count;
    }

    public final double getScore() {
        return score;
    }
    public final long getTimestamp() {
        return timestamp;
    }
    public final String getName() {
        return name;
    }
    public final int getCount() {
        return count;
    }



}
