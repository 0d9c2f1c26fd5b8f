package com.evvavo.shap.for_.you.activity

import base.BaseActivity
import com.cytevex.widget.setting.view.ContainerView
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.presenters.VoicePresenter
import com.zj.lib.tts.TtsEngine
import setting.SettingView

/**
 * The voice settings screen (the sound options page and SelectTTSActivity open it): VoicePresenter's rows in a
 * settings list. Opened by SelectTTSActivity (tag_select_tts), it shows the engine picker.
 */
class VoiceActivity : BaseActivity(), SettingView {
    override fun getLayoutRes(): Int = R.layout.activity_unit
    override fun getScreenName(): String = "VoiceActivity"
    override fun getContainerView(): ContainerView = findViewById(R.id.container)
    override fun setProgressVisible(visible: Boolean) {}
    override fun initData() {}
    override fun initEvents() {}
    override fun initViews() {
        val presenter = VoicePresenter(this)
        lifecycle.addObserver(presenter)
        containerView.bind(presenter.getGroups(), null)
        containerView.render()
        setTitle(R.string.sound_options_voice_page)
        if (intent.getBooleanExtra("tag_select_tts", false)) {
            TtsEngine.getInstance(this).showEnginePicker(this, getString(R.string.action_change_tts))
        }
    }
}
