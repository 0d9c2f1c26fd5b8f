/*
 * Keeps a single int, "rate_count", in the "instaget" preferences file, reading 0 when it is
 * unset.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class RatePrefs {

    private SharedPreferences prefs;
    /**
     * Created once in the constructor and reused by every save.
     */
    private SharedPreferences.Editor editor;

    public RatePrefs(Context context) {
        prefs = context.getSharedPreferences("instaget", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public int getRateCount() {
        return prefs.getInt("rate_count", 0);
    }

    public void setRateCount(int rateCount) {
        editor.putInt("rate_count", rateCount);
        // apply writes to disk in the background.
        editor.apply();
    }
}
