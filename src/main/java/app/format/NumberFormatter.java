package app.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Rounds numbers for display. */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    /**
     * value rounded half up to the given number of decimals, from its shortest decimal form (so
     * 2.675 gives 2.68 at 2 decimals); NaN and the infinities come back as they are.
     */
    public static double format(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
