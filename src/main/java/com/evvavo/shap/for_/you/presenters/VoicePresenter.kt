/*
 * Builds the single settings group of text-to-speech rows for a SettingView and wires each row's
 * click to a TtsEngine action or screen. getGroups calls createGroup, which calls the six row
 * factories in a fixed order that becomes the on-screen row order. Every click first logs an
 * analytics event through EventLogger and then acts. The voice-language row also recomputes its
 * own subtitle through getVoiceName and redraws itself via containerView.updateRow. All rows share
 * the context taken from the container view, and the engine-switch row needs that context to be an
 * Activity.
 */
package com.evvavo.shap.for_.you.presenters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import analytics.EventLogger
import com.cytevex.widget.setting.view.SettingGroup
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.SelectTTSActivity
import com.zj.lib.tts.TtsEngine
import com.cytevex.widget.setting.view.RowDescriptor
import setting.SettingView
import com.cytevex.widget.setting.view.NormalRowDescriptor
import java.util.Locale

class VoicePresenter(settingView: SettingView) : LifecycleObserver {

    private val settingView = settingView
    private val containerView = settingView.containerView
    private val context: Context = containerView.context

    /**
     * Cleared by onDestroy when an observed lifecycle reaches ON_DESTROY, which only happens once
     * this presenter is added as an observer.
     */
    private var active = true

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        active = false
    }

    protected fun createVoiceLanguageItem(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_voice_lang)
                .icon(R.drawable.ic_tts_voice)
                .title(R.string.tts_voice_language)
                .subtitle(getVoiceName())
                .enabled(true)
                .onClick { item ->

                    EventLogger.logEvent(context, "Setting-点击Voice Language")

                    // The picker callback runs after a voice is chosen. It registers a Runnable as
                    // the engine's readyCallback, which speaks the test phrase and then clears
                    // that field; any exception inside it is printed, not thrown.
                    TtsEngine.getInstance(context).showVoicePicker(context) { dialog, which ->
                        TtsEngine.getInstance(context).readyCallback = Runnable {
                            try {
                                TtsEngine.getInstance(context).speak(context.getString(R.string.tts_test_tip))
                                TtsEngine.getInstance(context).readyCallback = null
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                        (item as NormalRowDescriptor).subtitle = getVoiceName()
                        containerView.updateRow(R.id.setting_voice_lang, item)
                    }
                }
    }

    protected fun createGroup(): SettingGroup {
        // Rows appear in the order they are added here.
        return SettingGroup()
                .addItem(createTestTtsItem())
                .addItem(createSwitchEngineItem())
                .addItem(createMoreEnginesItem())
                .addItem(createVoiceLanguageItem())
                .addItem(createDownloadDataItem())
                .addItem(createDeviceTtsItem())
    }

    protected fun createDeviceTtsItem(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_device_tts)
                .icon(R.drawable.ic_tts_device)
                .title(R.string.device_tts_text)
                .enabled(false)
                .onClick { _ ->
                    EventLogger.logEvent(context, "Setting-点击系统TTS设置")
                    TtsEngine.openSystemTtsSettings(context)
                }
    }

    protected fun createMoreEnginesItem(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_more_engines)
                .icon(R.drawable.ic_tts_more)
                .title(R.string.more_engine)
                .enabled(true)
                .onClick { _ ->
                    EventLogger.logEvent(context, "Setting-点击更多TTS引擎")
                    TtsEngine.openMoreEngines(context)
                }
    }

    public fun getGroups(): MutableList<SettingGroup> {
        // Each call builds a fresh list holding one newly created group, so the subtitles reflect
        // getVoiceName at call time.
        var groups = mutableListOf<SettingGroup>()
        groups.add(createGroup())
        return groups
    }

    protected fun createDownloadDataItem(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_download_data)
                .icon(R.drawable.ic_tts_download)
                .title(R.string.tts_voice_download)
                .enabled(true)
                .onClick { _ ->
                    EventLogger.logEvent(context, "Setting-点击下载TTS数据")
                    TtsEngine.downloadTtsData(context)

                }
    }

    protected fun createTestTtsItem(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_test_engine)
                .icon(R.drawable.ic_tts_test)
                .title(R.string.test_tts_engine)
                .enabled(true)
                .onClick { _ ->
                    EventLogger.logEvent(context, "Setting-点击测试TTS引擎")
                    TtsEngine.getInstance(context).speak(context.getString(R.string.tts_test_tip))
                }
    }

    protected fun createSwitchEngineItem(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_switch_engine)
                .icon(R.drawable.ic_tts_engine)
                .title(R.string.action_change_tts)
                .enabled(true)
                .onClick { _ ->
                    EventLogger.logEvent(context, "Setting-点击切换TTS引擎")
                    val intent = Intent(context, SelectTTSActivity::class.java)
                    context.startActivity(intent)
                    (context as Activity).finish()
                    // Killing the current process ends the app right after the new screen is
                    // requested, so no in-memory state survives the engine switch.
                    Process.killProcess(Process.myPid())  // 杀死当前进程
                }
    }

    /**
     * Turns the stored voice tag into a name in the device's current locale. An empty tag gives
     * default_text, one part gives a language name, and two or more give language-country. With an
     * English configuration, 'en-US' splits into ['en','US'] and yields 'English-United States',
     * while 'en' yields 'English'. Any parts beyond the second are ignored.
     */
    protected fun getVoiceName(): String {
        val preferredLocale = com.zj.lib.tts.TtsEngine.getSelectedVoice(context)
        if (preferredLocale == "") {
            return context.getString(R.string.default_text)
        }
        // dropLastWhile strips trailing empty pieces, so 'en-' counts as the single part 'en'.
        val locales = preferredLocale.split("-").dropLastWhile { it.isEmpty() }
        val tmp = context.resources.configuration.locale
        var out = preferredLocale
        if (locales.size == 1) {
            val language = Locale(locales[0])
            out = language.getDisplayLanguage(tmp)
        } else if (locales.size > 1) {
            val voice = Locale(locales[0], locales[1])
            out = "${voice.getDisplayLanguage(tmp)}-${voice.getDisplayCountry(tmp)}"

        }

        return out
    }
}
