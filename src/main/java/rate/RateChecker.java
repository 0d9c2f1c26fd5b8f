package rate;

import android.content.Context;

import app.prefs.RatePrefs;

/**
 * Whether the user has already answered the rate prompt: picking stars or "later" stores a rate
 * count of {@link #RATED_COUNT} (see SettingPresenter's rate row).
 */
public class RateChecker {
    public static final int RATED_COUNT = 10;

    public boolean isRated(Context context) {
        return new RatePrefs(context).getRateCount() >= RATED_COUNT;
    }
}
