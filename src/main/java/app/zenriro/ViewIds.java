/*
 * Holds three integer view id constants.
 */
package app.zenriro;

public final class ViewIds {
  public static final int firstViewId = 2131165264;
  public static final int secondViewId = 2131166090;
  public static final int thirdViewId = 2131166091;

}
