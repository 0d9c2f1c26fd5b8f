/*
 * Builds spoken text for a duration by splitting the seconds into hours, minutes and seconds and
 * joining the non-zero parts' plural strings with spaces.
 */
package app.theme;

import android.content.Context;
import android.content.res.Resources;

import com.evvavo.shap.for_.you.R;

/**
 * Spoken durations, e.g. 90 gives "1 minute 30 seconds" and 3600 "1 hour"; 0 gives "0 seconds".
 */
final class SpeechText {
    private SpeechText() {
    }

    static String getTimeText(Context context, int seconds) {
        Resources res = context.getResources();
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(res.getQuantityString(R.plurals.tts_hours, hours, hours));
        }
        if (minutes > 0) {
            text.append(text.length() > 0 ? " " : "").append(res.getQuantityString(R.plurals.tts_minutes, minutes, minutes));
        }
        // The seconds part is also added when nothing came before it, so 0 is still spoken;
        // negative input reaches only this branch, with seconds % 60, so -5 gives the seconds
        // plural for -5.
        if (rest > 0 || text.length() == 0) {
            text.append(text.length() > 0 ? " " : "").append(res.getQuantityString(R.plurals.tts_seconds, rest, rest));
        }
        return text.toString();
    }
}
