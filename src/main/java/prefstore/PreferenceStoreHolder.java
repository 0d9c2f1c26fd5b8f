package prefstore;

import android.content.Context;

import appcontext.AppContextHolder;

/** Gives the preference stores (BasePreferenceStore and kin) the app context they read at each use. */
public final class PreferenceStoreHolder {

  public static final PreferenceStoreHolder INSTANCE = new PreferenceStoreHolder();
  private Context context;

  private PreferenceStoreHolder() {}

  public void init(Context ctx) {
    context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    if (AppContextHolder.getContext() == null) {
      AppContextHolder.init(context);
    }
  }

  public Context getContext() {
    return context;
  }
}
