package com.evvavo.shap.for_.you.activity

import base.BaseActivity
import com.cytevex.widget.setting.view.ContainerView
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.presenters.VoicePresenter
import setting.SettingView

/** The voice settings screen (the sound options page and SelectTTSActivity open it): VoicePresenter's rows in a settings list. */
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
    }
}
