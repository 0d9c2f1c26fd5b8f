package app.googlefit;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A height in whole centimetres and the time it was set; 0 and 0 when there is none (for
 * example a failed Google Fit read).
 */
public final class HeightInfo {
    private int height;
    private long heightTime;

    public HeightInfo(int height, long heightTime) {
        this.height = height;
        this.heightTime = heightTime;
    }

    /** Kotlin-style defaults: bit 1 of mask leaves height 0, bit 2 leaves the time 0. */
    public HeightInfo(int height, long heightTime, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : height, (mask & 2) != 0 ? 0L : heightTime);
    }

    public HeightInfo() {
        this(0, 0L);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getHeightTime() {
        return heightTime;
    }

    public void setHeightTime(long heightTime) {
        this.heightTime = heightTime;
    }

    @Override
    public String toString() {
        return "HeightInfo(height=" + height + ", heightTime=" + heightTime + ")";
    }
}
