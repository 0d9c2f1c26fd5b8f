package core;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Numbers for the report's summary: one decimal at most, rounded half up, no trailing ".0". */
public final class ValueFormatter {

  private ValueFormatter() {}

  public static String format(double value) {
    BigDecimal rounded = BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros();
    return rounded.scale() <= 0 ? rounded.setScale(0).toPlainString() : rounded.toPlainString();
  }
}
