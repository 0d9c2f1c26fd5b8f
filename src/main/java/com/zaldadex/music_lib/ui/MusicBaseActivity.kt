package com.zaldadex.music_lib.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the music screens: sets the screen's layout, lets it fit its views to the status bar and
 * cutouts, then has it set up its views.
 */
abstract class MusicBaseActivity : AppCompatActivity() {
    /** The screen's layout. */
    abstract val contentLayoutId: Int

    abstract fun initViews()

    /** Fits the layout to the status bar; nothing by default. */
    open fun adjustLayoutForInsets() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentLayoutId)
        adjustLayoutForInsets()
        initViews()
    }
}
