package apputils;

import android.content.Context;

/** Holds the app context for the water tracker, set once at start. */
public final class TrackerHolder {

  public static final Companion Companion = new Companion();
  private static Context context;

  private TrackerHolder() {}

  public static Context getContext() {
    return context;
  }

  public static final class Companion {
    private Companion() {}

    public void init(Context ctx) {
      context = ctx.getApplicationContext();
    }
  }
}
