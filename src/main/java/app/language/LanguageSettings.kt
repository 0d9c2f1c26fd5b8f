package app.language

import android.content.Context

/**
 * The app language the user picked in settings, kept as an index into LocaleUtils.supportedLanguages
 * (-1: follow the system). Reading or writing the index also makes it the current locale.
 */
object LanguageSettings {
    private const val PREFS = "language_settings"
    private const val KEY_INDEX = "language_index"

    @JvmStatic
    fun getLanguageIndex(context: Context): Int {
        val index = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_INDEX, -1)
        applyLocale(index)
        return index
    }

    @JvmStatic
    fun setLanguageIndex(context: Context, index: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_INDEX, index).apply()
        applyLocale(index)
    }

    // An index outside the list (including -1) falls back to the system locale.
    private fun applyLocale(index: Int) {
        val languages = LocaleUtils.supportedLanguages
        LocaleUtils.currentLocale =
                if (index >= 0 && index < languages.size) languages[index].locale
                else LayoutDirectionUtils.systemLocale
    }
}
