/*
 * Decides whether the rate prompt shows from the config JSON's "show_rate" key: 1 means yes, any
 * other number means no. An empty config, a missing key or a parse error falls back to true.
 */
package app.plan;

import android.content.Context;

import org.json.JSONObject;

import config.ConfigBase;

public class ConnectivityUtils extends ConfigBase {
    public static boolean shouldShowRate(Context context) {
        String configJson = loadConfigJson(context);
        if (!configJson.equals("")) {
            try {
                JSONObject json = new JSONObject(configJson);
                if (json.has("show_rate")) {
                    return json.getInt("show_rate") == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
