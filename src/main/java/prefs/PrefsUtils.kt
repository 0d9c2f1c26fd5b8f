package prefs

import android.content.Context

/**
 * String settings the server may send (kept in the "remote_settings" preferences), each with the
 * caller's default until a value is stored.
 */
object PrefsUtils {
    private const val NAME = "remote_settings"

    @JvmStatic
    fun getString(context: Context, key: String, defaultValue: String): String =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defaultValue) ?: defaultValue
}
