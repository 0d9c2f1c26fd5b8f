/*
 * Keeps the app's current Locale and the list of languages it offers. loadLanguages fills
 * supportedLanguages once from the "languages" entry of app_languages.properties in assets,
 * resolving each code against a fixed registry of LanguageItems. Every later assignment to
 * currentLocale passes through a setter that, when languageMode is non-zero, swaps an unsupported
 * locale for the second system language, customLocale or English.
 */
package app.language

import android.content.Context
import appcontext.AppContextHolder
import java.util.Locale
import java.util.Properties

object LocaleUtils {
    @JvmStatic
    var isForceRecreate: Boolean = false
    /**
     * Only this object can change it; while true, isSupportedLanguage accepts only the English
     * code.
     */
    @JvmStatic
    var isRecreated: Boolean = false
        private set
    /**
     * Chooses the setter's fallback: 0 keeps any locale as given, 2 tries the second system
     * language, 3 uses customLocale, any other value uses English.
     */
    @JvmStatic
    var languageMode: Int = 0
    /**
     * Filled by loadLanguages in the order the properties file lists codes; getLanguageName
     * indexes into it.
     */
    @JvmStatic
    var supportedLanguages: MutableList<LanguageItem> = ArrayList()
    @JvmStatic
    var currentLocale: Locale = LayoutDirectionUtils.systemLocale
        set(value) {
            var result: Locale = value
            //不是默认语言的情况下，检查当前系统语言是否支持，不支持的话按配置指定的默认语言显示
            if (languageMode != 0) {
                //如果当前系统语言不在支持的范围，则将语言自动设置成配置的默认语言
                if (!LayoutDirectionUtils.isSupportedLanguage(value.localeCode())) {
                    // A rejected locale in mode 2 is replaced by the second system language only
                    // if that also passes the check, so a device with a single system language
                    // falls back to English.
                    result = when (languageMode) {
                        2 -> {
                            val secondarySystemLocale = LayoutDirectionUtils.secondarySystemLocale
                            //系统第二语言也不在预期的范围内，使用英语
                            if (secondarySystemLocale == null ||
                                    !LayoutDirectionUtils.isSupportedLanguage(secondarySystemLocale.localeCode())) {
                                ENGLISH.locale
                            } else {
                                //跟随系统第二语言
                                secondarySystemLocale
                            }
                        }
                        // customLocale is used without a support check.
                        3 -> {
                            //使用指定语言
                            customLocale ?: ENGLISH.locale
                        }
                        else -> {
                            ENGLISH.locale
                        }
                    }
                }
            }
            field = result
        }

    /** The current locale under the name most callers use (Java: getLocale()). */
    @JvmStatic
    val locale: Locale
        get() = currentLocale

    /**
     * Read-only access to registry entries; registry languages without a getter here are reachable
     * only through findLanguage.
     */
    @JvmStatic
    val arabic: LanguageItem
        get() = ARABIC

    @JvmStatic
    val english: LanguageItem
        get() = ENGLISH

    @JvmStatic
    val french: LanguageItem
        get() = FRENCH

    @JvmStatic
    val german: LanguageItem
        get() = GERMAN

    @JvmStatic
    val indonesian: LanguageItem
        get() = INDONESIAN

    @JvmStatic
    val italian: LanguageItem
        get() = ITALIAN

    @JvmStatic
    val japanese: LanguageItem
        get() = JAPANESE

    @JvmStatic
    val korean: LanguageItem
        get() = KOREAN

    @JvmStatic
    val persian: LanguageItem
        get() = PERSIAN

    @JvmStatic
    val polish: LanguageItem
        get() = POLISH

    @JvmStatic
    val portuguese: LanguageItem
        get() = PORTUGUESE

    @JvmStatic
    val russian: LanguageItem
        get() = RUSSIAN

    @JvmStatic
    val chineseSimplified: LanguageItem
        get() = CHINESE_SIMPLIFIED

    @JvmStatic
    val spanish: LanguageItem
        get() = SPANISH

    @JvmStatic
    val chineseTraditional: LanguageItem
        get() = CHINESE_TRADITIONAL

    @JvmStatic
    val turkish: LanguageItem
        get() = TURKISH

    @JvmStatic
    val ukrainian: LanguageItem
        get() = UKRAINIAN

    /**
     * Each code is the exact string expected in app_languages.properties; a few carry a region,
     * such as "in_ID", "zh_CN" and "zh_TW".
     */
    private val ENGLISH: LanguageItem = LanguageItem("English", "en", Locale.ENGLISH)
    private val FRENCH: LanguageItem = LanguageItem("Français", "fr", Locale.FRENCH)
    private val ITALIAN: LanguageItem = LanguageItem("Italiano", "it", Locale.ITALY)
    private val GERMAN: LanguageItem = LanguageItem("Deutsch", "de", Locale.GERMANY)
    private val SPANISH: LanguageItem = LanguageItem("Español", "es", Locale("es"))
    private val RUSSIAN: LanguageItem = LanguageItem("Русский", "ru", Locale("ru"))
    private val PORTUGUESE: LanguageItem = LanguageItem("Português", "pt", Locale("pt"))
    private val DUTCH: LanguageItem = LanguageItem("Nederlands", "nl", Locale("nl"))
    private val SWEDISH: LanguageItem = LanguageItem("Svenska", "sv", Locale("sv"))
    private val POLISH: LanguageItem = LanguageItem("Polski", "pl", Locale("pl"))
    private val JAPANESE: LanguageItem = LanguageItem("日本語", "ja", Locale("ja"))
    private val KOREAN: LanguageItem = LanguageItem("한국어", "ko", Locale.KOREA)
    private val TURKISH: LanguageItem = LanguageItem("Türkçe", "tr", Locale("tr"))
    private val DANISH: LanguageItem = LanguageItem("Dansk", "da", Locale("da"))
    private val ARABIC: LanguageItem = LanguageItem("العربية", "ar", Locale("ar"))
    private val INDONESIAN: LanguageItem = LanguageItem("Indonesia", "in_ID", Locale("in", "ID"))
    private val PERSIAN: LanguageItem = LanguageItem("فارسی", "fa", Locale("fa"))
    private val CHINESE_SIMPLIFIED: LanguageItem = LanguageItem("简体中文", "zh_CN", Locale.SIMPLIFIED_CHINESE)
    private val CHINESE_TRADITIONAL: LanguageItem = LanguageItem("繁體中文", "zh_TW", Locale.TAIWAN)
    private val VIETNAMESE: LanguageItem = LanguageItem("Tiếng Việt", "vi", Locale("vi"))
    private val THAI: LanguageItem = LanguageItem("ภาษาไทย", "th", Locale("th"))
    private val UKRAINIAN: LanguageItem = LanguageItem("Українська", "uk", Locale("uk"))
    private val BULGARIAN: LanguageItem = LanguageItem("Български", "bg", Locale("bg"))
    private val CZECH: LanguageItem = LanguageItem("Čeština", "cs", Locale("cs"))
    private val GREEK: LanguageItem = LanguageItem("Eλληνικά", "el", Locale("el"))
    private val HINDI: LanguageItem = LanguageItem("हिंदी", "hi", Locale("hi"))

    // 以下是Common库补充支持的语言：
    private val CROATIAN: LanguageItem = LanguageItem("Hrvatski", "hr", Locale("hr"))
    private val HUNGARIAN: LanguageItem = LanguageItem("Magyar", "hu", Locale("hu"))
    private val ROMANIAN: LanguageItem = LanguageItem("Român", "ro", Locale("ro"))
    private val SERBIAN: LanguageItem = LanguageItem("Српски", "sr", Locale("sr"))
    private val HEBREW: LanguageItem = LanguageItem("עברית", "iw", Locale("iw"))
    private val NORWEGIAN: LanguageItem = LanguageItem("Norsk", "nb", Locale("nb"))
    private val MALAY: LanguageItem = LanguageItem("Malay", "ms", Locale("ms"))
    private val FINNISH: LanguageItem = LanguageItem("Suomi", "fi", Locale("fi"))
    private val LITHUANIAN: LanguageItem = LanguageItem("Lietuvių kalba", "lt", Locale("lt"))
    private val SLOVAK: LanguageItem = LanguageItem("Slovenský", "sk", Locale("sk"))

    private var allLanguages: MutableList<LanguageItem> = mutableListOf(
            ENGLISH, FRENCH, ITALIAN, GERMAN, SPANISH, RUSSIAN, PORTUGUESE, DUTCH,
            SWEDISH, POLISH, JAPANESE, KOREAN, TURKISH, DANISH, ARABIC, INDONESIAN,
            PERSIAN, CHINESE_SIMPLIFIED, CHINESE_TRADITIONAL, VIETNAMESE, THAI, UKRAINIAN,
            BULGARIAN, CZECH, GREEK, HINDI,
            CROATIAN, HUNGARIAN, ROMANIAN, SERBIAN,
            HEBREW, NORWEGIAN, MALAY, FINNISH, LITHUANIAN, SLOVAK
    )

    /**
     * Matching is exact and case-sensitive; an unknown code stops loading with a RuntimeException
     * rather than being skipped.
     */
    private fun findLanguage(code: String): LanguageItem {
        return allLanguages.firstOrNull { it.code == code }
            ?: throw RuntimeException("语言码 $code 配置错误或者是Common库不支持的语言码，如需在Common中增加新的语言码请联系 @zhangsan 处理")
    }

    /**
     * 使用App级别的Context初始化语言列表
     */
    @JvmStatic
    fun loadLanguages() {
        // Uses the application Context held by AppContextHolder.
        loadLanguages(AppContextHolder.context)
    }

    /**
     * 初始化共通库支持的语言列表
     * 优先从Assets根目录下的 'app_languages.properties' 文件中获取配置信息，没有则抛出异常
     *
     * @param context Context
     */
    @JvmStatic
    fun loadLanguages(context: Context) {
        // Once any language is loaded, later calls do nothing, so the file is not read again while
        // the list stays non-empty.
        if (supportedLanguages.isNotEmpty()) {
            return
        }

        val prop = Properties()
        var ltext: CharSequence? = null
        // A missing file or property is only printed here; the empty check below turns it into a
        // RuntimeException.
        try {
            context.assets.open("app_languages.properties").use { prop.load(it) }
            ltext = prop.getProperty("languages")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (ltext.isNullOrEmpty()) {
            throw RuntimeException("请在Assets根目录下创建\"app_languages.properties\" 文件并配置语言列表")
        }

        supportedLanguages.clear()

        // Trace: "en, fr," splits into ["en", " fr", ""], the trailing empty piece is dropped, and
        // trimming gives ["en", "fr"]. A blank piece elsewhere, as in "en,,fr" or "en, ", trims to
        // "" and makes findLanguage throw. Because map finishes before addAll, a throw leaves the
        // list empty so the next call tries again. Duplicate codes are kept.
        supportedLanguages.addAll(
                Regex(",")
                        .split(ltext, 0)
                        .dropLastWhile { it.isEmpty() }
                        .map { it.trim() }
                        .map { findLanguage(it) }
        )
    }

    /**
     * Fallback for languageMode 3; private, so only this object can set it, and while null English
     * is used.
     */
    private var customLocale: Locale? = null
}
