package errors;

import android.util.Log;

import listeners.ErrorListener;

/** Hands reports and caught errors to the app's listener; in debug mode errors are also logged. */
public final class ErrorHandler {

  private static boolean debugMode;
  private static ErrorListener listener;

  private ErrorHandler() {}

  public static void setDebugMode(boolean value) {
    debugMode = value;
  }

  public static void setListener(ErrorListener value) {
    listener = value;
  }

  public static void report(String title, String detail) {
    if (listener != null) {
      listener.onReport(title, detail);
    }
  }

  public static void handle(Throwable e) {
    if (debugMode) {
      Log.e("ErrorHandler", "caught", e);
    }
    if (listener != null) {
      listener.onError(e);
    }
  }
}
