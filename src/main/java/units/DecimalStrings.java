/*
 * Rounds numeric strings to two decimal places with BigDecimal, returning "" for blank or
 * unparseable input.
 */
package units;

import java.math.BigDecimal;

public class DecimalStrings {

    public static String normalizeNumber(String value) {
        return formatNumber(value, true);
    }

    public static String formatNumber(String value, boolean strip) {
        String text = value.trim();
        if (text.length() == 0) {
            return "";
        }
        try {
            // For example, "100" becomes 100.00, and strip turns it into "100", since
            // toPlainString avoids 1E+2.
            BigDecimal decimal = new BigDecimal(text).setScale(2, 4);
            if (strip) {
                return decimal.stripTrailingZeros().toPlainString();
            }
            return decimal.toPlainString();
        } catch (Exception ignored) {
            return "";
        }
    }
}
