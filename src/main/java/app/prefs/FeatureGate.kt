package app.prefs

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Switches the server may turn on or off. The last values received are kept in the
 * "feature_gate" preferences; until a value arrives each switch has its default: features,
 * workout loading, the water reminder and analytics start on, the exit-card ad starts off.
 * isLightMode and isEnglish read the device's own settings.
 */
object FeatureGate {

    private const val PREFS = "feature_gate"

    private fun flag(context: Context?, key: String, default: Boolean): Boolean {
        if (context == null) return default
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, default)
    }

    fun isEnabled(context: Context?): Boolean = flag(context, "feature_enabled", true)

    fun isEnabledFor(context: Context?): Boolean = flag(context, "analytics_enabled", true)

    fun isWorkoutLoadEnabled(context: Context?): Boolean = flag(context, "workout_load_enabled", true)

    fun isWaterReminderEnabled(context: Context?): Boolean = flag(context, "water_reminder_enabled", true)

    fun isExitAdEnabled(context: Context?): Boolean = flag(context, "exit_ad_enabled", false)

    /** True unless the device is in night mode. */
    fun isLightMode(context: Context?): Boolean {
        if (context == null) return true
        val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mode != Configuration.UI_MODE_NIGHT_YES
    }

    /** True when the app's language is English. */
    fun isEnglish(context: Context?): Boolean {
        val locale: Locale = context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
        return locale.language == "en"
    }
}
