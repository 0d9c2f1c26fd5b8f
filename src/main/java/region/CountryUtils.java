/*
 * Returns a lower-case country code taken from the SIM, else the network, else the configured
 * locale, and an empty string when none gives a value.
 */
package region;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** The user's country: the SIM's, else the network's, else the locale's; lower case. */
public final class CountryUtils {
    private CountryUtils() {
    }

    public static String getCountryCode(Context context) {
        String code = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            code = tm.getSimCountryIso();
            if (TextUtils.isEmpty(code)) {
                code = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(code)) {
            // Reached when there is no telephony service, or when both telephony codes are empty.
            code = context.getResources().getConfiguration().locale.getCountry();
        }
        return code == null ? "" : code.toLowerCase(Locale.ROOT);
    }
}
