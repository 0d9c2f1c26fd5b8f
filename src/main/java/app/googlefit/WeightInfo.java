package app.googlefit;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A weight in kilograms and the time it was set; 0 and 0 when there is none (for example a
 * failed Google Fit read).
 */
public final class WeightInfo {
    private float weight;
    private long date;

    public WeightInfo(float weight, long date) {
        this.weight = weight;
        this.date = date;
    }

    /** Kotlin-style defaults: bit 1 of mask leaves the weight 0, bit 2 leaves the date 0. */
    public WeightInfo(float weight, long date, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0f : weight, (mask & 2) != 0 ? 0L : date);
    }

    public WeightInfo() {
        this(0f, 0L);
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "WeightInfo(weight=" + weight + ", date=" + date + ")";
    }
}
