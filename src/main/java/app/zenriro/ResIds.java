/*
 * Holds a single integer resource id constant.
 */
package app.zenriro;

public final class ResIds {
  public static final int resId = 2131296257;

}
