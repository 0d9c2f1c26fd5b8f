/*
 * Holds the drink-reminder settings: three rates, an alert maximum count, a target count, a mode,
 * a target capacity and today's capacity, each mapped to a JSON key through Gson's
 * @SerializedName. The eight-argument constructor and the setters store values without any check,
 * so negative or out-of-range numbers are kept as given. The no-argument constructor fills every
 * field with a default through the masked constructor. Gson uses a no-argument constructor when
 * one exists, so fields missing from the JSON keep those defaults.
 */
package com.zaldadex.workout.lanredor.data;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntervalFactors {
    @SerializedName("drink_alert_max_factor")
    private int drinkAlertMaxCount;
    /**
     * The serialized key must stay exactly as spelled here; changing it stops existing JSON with
     * that key from filling this field.
     */
    @SerializedName("drink_targt")
    private int drinkTargetCount;
    @SerializedName("drink_mode")
    private int drinkMode;
    @SerializedName("drink_before_factor")
    private double drinkBeforeRate;
    @SerializedName("drink_protect_factor")
    private double drinkProtectRate;
    @SerializedName("drink_after_factor")
    private double drinkAfterRate;
    @SerializedName("drink_targt_capacity")
    private int drinkTargetCapacity;
    @SerializedName("drink_today_capacity")
    private int todayDrinkCapacity;
    /**
     * Parameter order differs from field declaration order: the three rates come first, then the
     * five ints.
     */
    public IntervalFactors(double drinkBeforeRate, double drinkProtectRate, double drinkAfterRate, int drinkAlertMaxCount, int drinkTargetCount, int drinkMode, int drinkTargetCapacity, int todayDrinkCapacity) {
        this.drinkBeforeRate = drinkBeforeRate;
        this.drinkProtectRate = drinkProtectRate;
        this.drinkAfterRate = drinkAfterRate;
        this.drinkAlertMaxCount = drinkAlertMaxCount;
        this.drinkTargetCount = drinkTargetCount;
        this.drinkMode = drinkMode;
        this.drinkTargetCapacity = drinkTargetCapacity;
        this.todayDrinkCapacity = todayDrinkCapacity;
    }
    public final double getDrinkAfterRate() {
        return drinkAfterRate;
    }
    public final int getDrinkAlertMaxCount() {
        return drinkAlertMaxCount;
    }
    public final double getDrinkBeforeRate() {
        return drinkBeforeRate;
    }
    public final int getDrinkMode() {
        return drinkMode;
    }
    public final double getDrinkProtectRate() {
        return drinkProtectRate;
    }
    public final int getDrinkTargetCapacity() {
        return drinkTargetCapacity;
    }
    public final int getDrinkTargetCount() {
        return drinkTargetCount;
    }
    public final int getTodayDrinkCapacity() {
        return todayDrinkCapacity;
    }
    public final void setDrinkAfterRate(double drinkAfterRate) {
        this.drinkAfterRate = drinkAfterRate;
    }
    public final void setDrinkAlertMaxCount(int drinkAlertMaxCount) {
        this.drinkAlertMaxCount = drinkAlertMaxCount;
    }
    public final void setDrinkBeforeRate(double drinkBeforeRate) {
        this.drinkBeforeRate = drinkBeforeRate;
    }
    public final void setDrinkMode(int drinkMode) {
        this.drinkMode = drinkMode;
    }
    public final void setDrinkProtectRate(double drinkProtectRate) {
        this.drinkProtectRate = drinkProtectRate;
    }
    public final void setDrinkTargetCapacity(int drinkTargetCapacity) {
        this.drinkTargetCapacity = drinkTargetCapacity;
    }
    public final void setDrinkTargetCount(int drinkTargetCount) {
        this.drinkTargetCount = drinkTargetCount;
    }
    public final void setTodayDrinkCapacity(int todayDrinkCapacity) {
        this.todayDrinkCapacity = todayDrinkCapacity;
    }
    public IntervalFactors() {
        // Mask 255 sets all eight bits, so every zero passed here is replaced: rates 0.2, 0.45 and
        // 0.8, alert max 1, target count 8, mode 1, target capacity 2000 and today's capacity 0.
        this(0.0, 0.0, 0.0, 0, 0, 0, 0, 0, 255, null);
    }
    // Each set bit in mask replaces the matching argument with its default value.
    public IntervalFactors(double drinkBeforeRate, double drinkProtectRate, double drinkAfterRate, int drinkAlertMaxCount, int drinkTargetCount, int drinkMode, int drinkTargetCapacity, int todayDrinkCapacity, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 0x1 maps to the first argument and 0x80 to the last; for example, mask 0x50 replaces
        // only the target count with 8 and the target capacity with 2000.
        this((mask & 1) != 0 ? 0.2 : drinkBeforeRate, (mask & 2) != 0 ? 0.45 : drinkProtectRate, (mask & 4) != 0 ? 0.8 : drinkAfterRate, (mask & 8) != 0 ? 1 : drinkAlertMaxCount, (mask & 0x10) != 0 ? 8 : drinkTargetCount, (mask & 0x20) != 0 ? 1 : drinkMode, (mask & 0x40) != 0 ? 2000 : drinkTargetCapacity, (mask & 0x80) != 0 ? 0 : todayDrinkCapacity);
    }
}
