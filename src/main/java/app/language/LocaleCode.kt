package app.language

import java.util.Locale

/**
 * The code LanguageItem uses for this locale: "language_COUNTRY" for the region-bound items
 * (Indonesian "in_ID", Chinese "zh_CN"/"zh_TW"), the bare language otherwise ("en" for en_US).
 * The JVM's new ISO codes are mapped back to the old ones Android uses ("id" to "in", "he" to "iw").
 */
fun Locale.localeCode(): String {
    val lang = when (language) {
        "id" -> "in"
        "he" -> "iw"
        else -> language
    }
    return if ((lang == "zh" || lang == "in") && country.isNotEmpty()) "${lang}_$country" else lang
}
