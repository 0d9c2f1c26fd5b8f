/*
 * Holds fixed hydration settings and converts them to the active unit. getCupSize and
 * getDefaultGoal read SettingsHolder's unit on every call and return millilitres for unit 0; any
 * other unit goes through UnitConverter. The array getters hand out static preset tables.
 */
package app.hydration;

import app.format.NumberFormatter;

import app.water.query.SettingsHolder;

public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();
    /**
     * Seventeen goal steps from 1000 to 5000 ml in 250 ml steps, matched index for index by
     * goalVolumesOz in 8 oz steps.
     */
    private static final Integer[] goalVolumesMl = new Integer[]{1000, 1250, 1500, 1750, 2000, 2250, 2500, 2750, 3000, 3250, 3500, 3750, 4000, 4250, 4500, 4750, 5000};
    private static final Integer[] goalVolumesOz = new Integer[]{32, 40, 48, 56, 64, 72, 80, 88, 96, 104, 112, 120, 128, 136, 144, 152, 160};

    private static final Integer[] mlPresets;

    private static final Integer[] ozPresets = new Integer[]{1, 3, 6, 10, 16};

    private static final int maxVolumeMl = 5000;
    private static final int minVolumeMl = 1000;

    private static final int defaultGoalMl = 2000;

    private static int defaultCupMl = 300;

    static {
        mlPresets = new Integer[]{50, 100, 200, 300, 500};

    }

    private AppConfig() {
    }

    /**
     * Returns i as a percentage of i2, e.g. 500 of 2000 gives 25.0. A zero i short-circuits to 0
     * before any division, and an exception from the formatter also yields 0.
     */
    public final float percentOf(int i, int i2) {
        if (i == 0) {
            return 0.0f;
        }
        try {
            return (float) NumberFormatter.format((float) i * 100 / i2, 2);
        } catch (Exception unused) {
            return 0.0f;
        }
    }

    public final int getCupSize() {
        int unitType = SettingsHolder.INSTANCE.getUnit();
        // In ounces this gives 300 / 29.57 = 10.14, truncated to 10.
        return unitType == 0 ? defaultCupMl : UnitConverter.mlToOz(defaultCupMl);
    }

    public final int getDefaultGoal() {
        int unitType = SettingsHolder.INSTANCE.getUnit();
        return unitType == 0 ? defaultGoalMl : UnitConverter.mlToOzPreset(defaultGoalMl);
    }

    public final Integer[] getOzPresets() {
        return ozPresets;
    }

    /** The daily goal steps the goal picker offers, in ml (unit 0) or fl oz (unit 1). */
    public final Integer[] getGoalVolumes(int unit) {
        return unit == 0 ? goalVolumesMl : goalVolumesOz;
    }

    public final Integer[] getMlPresets() {
        return mlPresets;
    }
}
