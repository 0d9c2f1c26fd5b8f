/*
 * Converts weights between kilograms and pounds by multiplying by fixed factors.
 */
package units;

public class WeightConverter {

    public static double toPounds(double kilograms) {
        return kilograms * 2.2046226218487757d;
    }

    public static double toKilograms(double pounds) {
        return pounds * 0.45359237d;
    }
}
