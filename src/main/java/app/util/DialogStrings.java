/*
 * Holds the string resource ids for the load-error dialog's message and its two buttons.
 */
package app.util;

public final class DialogStrings {

  public static final int titleText = 2131821050;
  public static final int positiveLabel = 2131820577;
  public static final int negativeLabel = 2131820575;
}
