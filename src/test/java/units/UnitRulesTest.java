/*
 * Checks the kilogram and pound conversion each way and on a round trip, and the rounding,
 * trimming and failure cases of DecimalStrings.
 */
package units;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitRulesTest {

    @Test
    public void weightConvertsBothWaysAndBack() {
        assertEquals(220.462, WeightConverter.toPounds(100), 0.001);
        assertEquals(45.359, WeightConverter.toKilograms(100), 0.001);
        assertEquals(72.5, WeightConverter.toKilograms(WeightConverter.toPounds(72.5)), 1e-9);
    }

    @Test
    public void decimalStringsRoundHalfUpAndStrip() {
        // "1.005" is expected to round half up to "1.01", while " 2.50 " is trimmed and loses its
        // trailing zero.
        assertEquals("1.01", DecimalStrings.normalizeNumber("1.005"));
        assertEquals("2.5", DecimalStrings.normalizeNumber(" 2.50 "));
        // Passing false to formatNumber expects two decimals, so "2.5" gives "2.50".
        assertEquals("2.50", DecimalStrings.formatNumber("2.5", false));
        // Text that is not a number, or is only spaces, gives "".
        assertEquals("", DecimalStrings.normalizeNumber("abc"));
        assertEquals("", DecimalStrings.normalizeNumber("  "));
    }
}
