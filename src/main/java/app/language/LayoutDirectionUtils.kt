/*
 * Applies the language held in LocaleUtils to Android Contexts and answers questions about it.
 * Activities can wrap their base Context with wrapContext, while setLanguage, refreshLocale and
 * onConfigurationChanged push LocaleUtils.currentLocale into the application's resources. The
 * saved choice is read through LanguageSettings, where an index of -1 means following the system.
 * Support checks read LocaleUtils.supportedLanguages, so they judge against an empty list until
 * LocaleUtils.loadLanguages has run.
 */
package app.language

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import com.evvavo.shap.for_.you.R
import java.util.Locale

object LayoutDirectionUtils {

    @JvmStatic
    fun wrapContext(context: Context): Context {
        // 包装上下文以应用正确的Locale
        return createLocalizedContext(context)
    }

    /**
     * 应用当前的语言设置到Context
     */
    private fun createLocalizedContext(context: Context): Context {
        // On API 24 and above a new Context carrying the locale is returned; below that the
        // Context's resources are updated and the same Context is returned. Any failure is printed
        // and the unchanged Context is returned.
        try {
            val locale = LocaleUtils.currentLocale
            val config = context.resources.configuration
            config.setLocale(locale) // 覆盖语言

            // 创建配置后的新Context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return context.createConfigurationContext(config)
            }
            else {
                context.resources.updateConfiguration(config, null) // 应用配置
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        return context
    }

    @JvmStatic
    fun getLanguageName(context: Context): String {
        val index = LanguageSettings.getLanguageIndex(context)
        // Indices outside supportedLanguages, such as -1 for following the system, show the
        // default-language string instead.
        return if (index >= 0 && index < LocaleUtils.supportedLanguages.size) {
            LocaleUtils.supportedLanguages[index].displayName
        }
        else {
            context.getString(R.string.language_default)
        }
    }

    /**
     * 判断当前的语言环境应该使用rtl
     */
    @JvmStatic
    fun isRtlLanguage(context: Context): Boolean {
        //取当前语言判断是否在rtl的语言范围内（阿拉伯语、希伯来语、波斯语、乌尔都语）
        val currentLanguage = LocaleUtils.currentLocale.language.lowercase(Locale.getDefault())
        return currentLanguage == "ar" || currentLanguage == "iw" || currentLanguage == "fa" || currentLanguage == "ur"
    }

    @JvmStatic
    fun getLocaleTag(): String {
        // 获取当前语言
        val languageCode: String = LocaleUtils.currentLocale.language // 例如：en
        // 获取当前国家
        val countryCode: String = LocaleUtils.currentLocale.country // 例如：US
        // 根据需要组合语言和国家
        return "${languageCode}_${countryCode}"
    }

    @JvmStatic
    val systemLocale: Locale
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        }
        else {
            Locale.getDefault()
        }

    @JvmStatic
    val secondarySystemLocale: Locale?
        get() {
            // Null below API 24 or when the system lists only one language.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val config = Resources.getSystem().configuration
                val languageList = config.locales
                if (languageList.size() > 1) {
                    return languageList[1]
                }
            }
            return null
        }

    @JvmStatic
    fun isSupportedLanguage(languageCode: String): Boolean {
        // Codes are compared exactly with each LanguageItem.code, so region-bearing codes such as
        // "zh_CN" only match an identical string.
        return if (LocaleUtils.isRecreated) {
            //Recreate状态下只认英语
            languageCode == LocaleUtils.english.code
        }
        else {
            LocaleUtils.supportedLanguages.map { it.code }.contains(languageCode)
        }
    }

    /**
     * 仅在语言设置选择设置为系统默认时才会响应
     */
    @JvmStatic
    fun onConfigurationChanged(context: Context, newConfig: Configuration) {
        //不设置App语言时才会响应系统Locale变化
        if (LanguageSettings.getLanguageIndex(context) == -1) {
            //系统Locale发生变化
            val systemLocale =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newConfig.locales[0]
                    }
                    else {
                        newConfig.locale
                    }
            // Assigning through the setter lets LocaleUtils replace an unsupported system locale
            // according to languageMode before it is applied.
            LocaleUtils.currentLocale = systemLocale
            updateAppContext(context)
        }
    }

    /**
     * 将当前Locale写入Context的配置，并以此为App级别的Context创建配置Context
     */
    private fun updateAppContext(context: Context) {
        // Exceptions are printed and swallowed, so refreshLocale and setLanguage still return a
        // Locale.
        try {
            context.apply {
                val config = this.resources.configuration
                config.setLocale(LocaleUtils.currentLocale)
                applicationContext.createConfigurationContext(config)
                // Updates the application resources so later lookups through the application
                // Context use the new locale.
                applicationContext.resources.updateConfiguration(config, applicationContext.resources.displayMetrics)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun refreshLocale(context: Context): Locale {
        LanguageSettings.getLanguageIndex(context)
        updateAppContext(context)
        return LocaleUtils.currentLocale
    }

    @JvmStatic
    fun setLanguage(context: Context, index: Int): Locale {
        // The index goes to LanguageSettings first; the returned Locale is whatever
        // LocaleUtils.currentLocale holds afterwards.
        LanguageSettings.setLanguageIndex(context, index)
        updateAppContext(context)
        return LocaleUtils.currentLocale
    }
}
