/*
 * One drink entry: the drink's volume and unit, the goal volume and goal unit in force when it was
 * logged, two timestamps and an index. toJson and Companion.fromJson use the same seven keys, so a
 * record that is written reads back with equal fields.
 */
package app.hydration;

import org.json.JSONObject;

import app.water.query.SettingsHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IntakeRecord {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private int index;
    private long lectTime;

    private long leitTime;

    private int unit;
    private int volume;

    private int waterGoalUnit;

    private int waterGoalVolume;

    /**
     * Stores every argument as given, with no range or unit check.
     */
    public IntakeRecord(int index, int unit, int volume, int waterGoalVolume, int waterGoalUnit, long leitTime, long lectTime) {
        this.index = index;
        this.unit = unit;
        this.volume = volume;
        this.waterGoalVolume = waterGoalVolume;
        this.waterGoalUnit = waterGoalUnit;
        this.leitTime = leitTime;
        this.lectTime = lectTime;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public IntakeRecord(int index, int unit, int volume, int waterGoalVolume, int waterGoalUnit, long leitTime, long lectTime, int defaultsMask, DefaultConstructorMarker marker) {
        // Only the goal defaults have side effects. Flag 8 queries AppConfig, which reads
        // SettingsHolder's unit, and flag 0x10 reads that unit again, so both defaults follow the
        // unit current at construction time. Mask 127 sets all seven flags.
        this((defaultsMask & 1) != 0 ? 3 : index,
                (defaultsMask & 2) != 0 ? 0 : unit,
                (defaultsMask & 4) == 0 ? volume : 0,
                (defaultsMask & 8) != 0 ? AppConfig.INSTANCE.getDefaultGoal() : waterGoalVolume,
                (defaultsMask & 0x10) != 0 ? SettingsHolder.INSTANCE.getUnit() : waterGoalUnit,
                (defaultsMask & 0x20) != 0 ? 0L : leitTime,
                (defaultsMask & 0x40) == 0 ? lectTime : 0L);
    }

    public int getUnit() {
        return this.unit;
    }

    public int getVolume() {
        return this.volume;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getWaterGoalUnit() {
        return this.waterGoalUnit;
    }

    public final int getWaterGoalVolume() {
        return this.waterGoalVolume;
    }

    public void setUnit(int i) {
        this.unit = i;
    }

    public void setVolume(int i) {
        this.volume = i;
    }

    public final void setIndex(int i) {
        this.index = i;
    }

    public final void setLectTime(long j) {
        this.lectTime = j;
    }

    public final void setLeitTime(long j) {
        this.leitTime = j;
    }

    public final void setWaterGoalUnit(int i) {
        this.waterGoalUnit = i;
    }

    public final void setWaterGoalVolume(int i) {
        this.waterGoalVolume = i;
    }

    /**
     * Exceptions from put are caught and printed, so a failure part-way returns an object holding
     * only the keys written so far.
     */
    public final JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("jn_index", this.index);
            jSONObject.put("jn_unit", this.unit);
            jSONObject.put("jn_volume", this.volume);
            jSONObject.put("jn_water_goal_volume", this.waterGoalVolume);
            jSONObject.put("jn_leit", this.leitTime);
            jSONObject.put("jn_lect", this.lectTime);
            // This key breaks the jn_ pattern of the others. fromJson reads the same key, and
            // changing only one side would drop the goal unit on reload.
            jSONObject.put("jn_name_water_goal_unit", this.waterGoalUnit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final IntakeRecord fromJson(JSONObject periodJSONObject) {
            Intrinsics.checkNotNullParameter(periodJSONObject, "periodJSONObject");
            // Mask 127 first fills every field with its default, but each optInt or optLong below
            // overwrites it. org.json returns 0 for a missing or non-numeric key, so a record read
            // from an empty object ends with index 0 and goal 0, not 3 and the default goal.
            IntakeRecord record = new IntakeRecord(0, 0, 0, 0,
                    0, 0, 0, 127, null);
            try {
                record.setIndex(periodJSONObject.optInt("jn_index"));
                record.setUnit(periodJSONObject.optInt("jn_unit"));
                record.setVolume(periodJSONObject.optInt("jn_volume"));
                record.setWaterGoalVolume(periodJSONObject.optInt("jn_water_goal_volume"));
                record.setWaterGoalUnit(periodJSONObject.optInt("jn_name_water_goal_unit"));
                record.setLeitTime(periodJSONObject.optLong("jn_leit"));
                record.setLectTime(periodJSONObject.optLong("jn_lect"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return record;
        }
    }
}
