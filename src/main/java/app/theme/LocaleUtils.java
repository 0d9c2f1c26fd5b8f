/*
 * Checks the language of the context's current configuration locale. isEnglish returns true only
 * for en, and false on any exception. isRtl returns true for ar, iw, fa and ur, and lets
 * exceptions propagate.
 */
package app.theme;

import android.content.Context;
import android.text.TextUtils;
import java.util.Locale;

public class LocaleUtils {

    public static boolean isEnglish(Context context) {
        try {
            String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
            if (TextUtils.equals(language, "en")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isRtl(Context context) {
        Locale l2 = context.getResources().getConfiguration().locale;
        String l = l2.getLanguage().toLowerCase();
        return l.equals("ar") || l.equals("iw") || l.equals("fa") || l.equals("ur");
    }
}
