package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/** The feedback texts the user sent from the feedback dialog, kept in order in "feedback" preferences. */
public final class FeedbackStore {

  private static final String PREFS = "feedback";
  private static final String KEY = "feedback_list";

  private FeedbackStore() {}

  /** Adds text (even empty) after those already kept. */
  public static synchronized void save(Context context, String text) {
    JSONArray list = getAll(context);
    list.put(text == null ? "" : text);
    prefs(context).edit().putString(KEY, list.toString()).apply();
  }

  public static JSONArray getAll(Context context) {
    try {
      return new JSONArray(prefs(context).getString(KEY, "[]"));
    } catch (JSONException e) {
      return new JSONArray();
    }
  }

  private static SharedPreferences prefs(Context context) {
    return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }
}
