/*
 * Presents a bottom panel for picking a background track, downloading missing tracks, setting
 * playback volume and opening outside music apps. The track list is built lazily from
 * MusicDataManager data, and each entry gets a status: 1 downloaded, 2 downloading, 0 not
 * downloaded. The activity is the MusicDownloader listener, and its callbacks update those
 * statuses and refresh the adapter. A chosen track that is not yet downloaded is remembered in
 * selectedMusic and played once its download succeeds. Closing goes through a small mode machine:
 * DEFAULT, then WSET while the slide-out runs, then ESET, which logs the change and finishes.
 */
package com.zaldadex.music_lib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldadex.music_lib.ui.MusicBaseActivity
import com.zaldadex.music_lib.data.MusicDataManager
import com.zaldadex.music_lib.model.MusicData
import musicmodel.CourseItem
import logging.Logger
import music.EventLogger
import music.MusicDownloader
import music.MusicPrefs
import music.MusicSettings
import music.PageSnapHelper
import theme.AppDebugConfig
import musicres.AppIcons
import musicres.LayoutIds
import app.ids.ViewIds
import player.MusicPlayerManager
import com.google.android.gms.common.GoogleApiAvailability
import app.prefs.ScreenUtils
import app.screen.StatusBarUtils

class MusicSettingActivity : MusicBaseActivity(), MusicDownloader.MusicDownloadListener {

    /**
     * Built on first access. A track counts as downloaded when the prefs say so, otherwise by the
     * downloader's progress, where -1 means no active download. For a track still downloading, the
     * stored progress is copied and this activity subscribes, so later progress and completion
     * reach the callbacks below.
     */
    private val musicList: List<MusicData> by lazy {
        val data = MusicDataManager.INSTANCE.loadMusicData(this)
        data.forEach {
            it.status = when {
                MusicPrefs.isDownloaded(this, it.music) -> 1
                else -> {
                    when (val progress = MusicDownloader.instance.getProgress(it.music)) {
                        -1 -> 0
                        else -> {
                            it.status = 2
                            it.downloadProgress = progress
                            MusicDownloader.instance.registerListener(it.music, this)
                            2
                        }
                    }
                }
            }
        }
        data
    }

    /**
     * Fixed launcher entries for four music apps, keyed by package name so a click can open the
     * app or its store page.
     */
    private val musicAppList: List<CourseItem> by lazy {
        mutableListOf(
            CourseItem(1, "com.spotify.music", "Spotify", AppIcons.spotifyIcon),
            CourseItem(2, "musicplayer.musicapps.music.mp3player", "Music Player", AppIcons.musicPlayerIcon),
            CourseItem(3, "com.pandora.android", "Pandora", AppIcons.pandoraIcon),
            CourseItem(4, "com.google.android.apps.youtube.music", "YouTube Music", AppIcons.youtubeMusicIcon)
        )
    }

    private val musicAdapter by lazy { MusicAdapter(this.musicAppList) }
    private val musicSettingAdapter by lazy { MusicSettingAdapter(this.musicList) }

    /**
     * Close-flow states read by onBackPressed; currentMode advances 0 → 1 → 2 during
     * exitWithAnimation.
     */
    private var MODE_DEFAULT = 0
    private val MODE_WSET = 1
    private val MODE_ESET = 2
    private var currentMode = MODE_DEFAULT

    /**
     * Holds a track chosen while not downloaded; onSuccess compares against it to start playback
     * once the file arrives.
     */
    private var selectedMusic: String = ""
    /**
     * Replaced in initViews with the selection at open time, so the close event can report a
     * before → after change.
     */
    private var initialMusic: String = "00"
    /**
     * Launch source from the "from" extra, 0 when absent; 1 is logged as "wset" and makes
     * onDestroy release the player.
     */
    private val fromSource: Int by lazy { intent?.getIntExtra("from", 0) ?: 0 }

    /**
     * Opens the screen with no window transition; finish also disables its transition, so opening
     * and closing rely on the panel animations.
     */
    companion object Launcher {
        /**
         * Shared by all instances through the companion; set only when the close flow completes.
         */
        private var exitRequested = false

        fun start(activity: Activity?, from: Int) {
            if (activity == null) return

            val intent = Intent(activity, MusicSettingActivity::class.java)
            intent.putExtra("from", from)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }

    override val contentLayoutId: Int
        get() = LayoutIds.musicSetting

    /**
     * The order of steps matters: initSelectedMusic needs the adapter attached by setupMusicList,
     * and initialMusic is read only after initSelectedMusic may have stored a first selection.
     */
    override fun initViews() {
        findViewById<TextView>(ViewIds.titleBack).setBackgroundResource(AppDebugConfig.titleBackgroundRes)

        findViewById<SeekBar>(ViewIds.volumeSeekBar).apply {
            progressDrawable = resources.getDrawable(AppDebugConfig.seekBarProgressRes)
            thumb = resources.getDrawable(AppDebugConfig.seekBarThumbRes)
        }
        showEnterAnimation()
        bindClickListeners()
        setupMusicList()
        setupAppList()
        initSelectedMusic(true)
        setupVolumeSeekBar()
        adjustForDisplayCutout()

        initialMusic = getMusicName()
        EventLogger.log("music_show", if (getFrom() == 1) "wset" else "eset")
    }

    /**
     * Sizes closeView to the status bar height, but only when that height is nonzero, so the
     * tappable strip covers the bar area.
     */
    override fun adjustLayoutForInsets() {
        StatusBarUtils.setStatusBarLightMode(this, false)

        StatusBarUtils.setLightStatusBar(this)

        if (StatusBarUtils.getStatusBarHeight(this) != 0) {
            findViewById<View>(ViewIds.closeView).apply {
                val params = this.layoutParams
                params.height = StatusBarUtils.getStatusBarHeight(this@MusicSettingActivity)
                this.layoutParams = params
            }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * A back press in DEFAULT starts the slide-out; one in WSET, while the animation runs, is
     * ignored; the animation end switches to ESET and calls this again, which logs
     * "initial->current->source" and finishes.
     */
    override fun onBackPressed() {
        if (currentMode == MODE_ESET) {
            val from = if (getFrom() == 1) "wset" else "eset"
            EventLogger.log("music_click_close", "${initialMusic}->${getMusicName()}->$from")
            AppDebugConfig.getEventReporter()?.report("music_song_state", getMusicName())
            exitRequested = true
            super.onBackPressed()
        } else if (currentMode == MODE_DEFAULT) {
            exitWithAnimation()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.info("MusicSettingActivity onConfigurationChanged")
    }

    /**
     * The fullscreen flag and theme are set before super.onCreate so they are in place before any
     * views are created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setTheme(AppDebugConfig.themeRes)
        super.onCreate(savedInstanceState)
        Logger.info("MusicSettingActivity onCreate")
    }

    /**
     * Clearing listeners stops download callbacks from reaching this destroyed activity; the
     * shared player is released and cleared only when the source is 1.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.info("MusicSettingActivity onDestroy ")
        MusicDownloader.instance.clearListeners()
        if (getFrom() == 1) {
            MusicPlayerManager.store.player().apply {
                release()
                clear()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Restarts the shared player when returning, matching the pause in onStop.
     */
    override fun onResume() {
        super.onResume()
        MusicPlayerManager.store.apply {
            if (!player().isPlaying) {
                player().resume()
            }
        }
    }

    /**
     * Pauses only when leaving without finishing, for example after launching another app from the
     * list.
     */
    override fun onStop() {
        super.onStop()
        if (!isFinishing) {
            MusicPlayerManager.store.player().pause()
        }
    }

    override fun onFailure(musicId: String) {
        musicList.find { it.music == musicId }?.apply {
            status = 0
            downloadProgress = 0
            musicSettingAdapter.notifyDataSetChanged()
        }
    }

    /**
     * After marking the track downloaded, replays the selection only if it is the track the user
     * picked while it was missing; initSelectedMusic(false) then plays the stored selection
     * unconditionally.
     */
    override fun onSuccess(musicId: String) {
        musicList.find { it.music == musicId }?.apply {
            status = 1
            downloadProgress = 0
            musicSettingAdapter.notifyDataSetChanged()
        }
        if (musicId == selectedMusic) {
            initSelectedMusic(false)
            scrollToSelectedMusic()
        }
    }

    /**
     * The adapter is refreshed even when no entry matches the id.
     */
    override fun onProgress(musicId: String, progress: Int) {
        musicList.find { it.music == musicId }?.apply {
            status = 2
            downloadProgress = progress
        }
        musicSettingAdapter.notifyDataSetChanged()
    }

    /**
     * Finds the track by the player's current item, not the stored selection; indexOfFirst gives
     * -1 when nothing matches.
     */
    private fun scrollToSelectedMusic() {
        val index = musicList.indexOfFirst { it.music == MusicPlayerManager.store.player().currentItem()?.music}
        findViewById<RecyclerView>(ViewIds.musicRecycler).scrollToPosition(index)
    }

    private fun bindClickListeners() {
        findViewById<TextView>(ViewIds.titleBack).setOnClickListener { onBackPressed() }

        findViewById<View>(ViewIds.closeView).setOnClickListener { onBackPressed() }

        findViewById<ImageView>(ViewIds.backArrow).setOnClickListener { onBackPressed() }
    }

    /**
     * On API 28+, posted to the decor view so root insets are available after attach; the left,
     * right and top guidelines move inward by the cutout's safe insets.
     */
    private fun adjustForDisplayCutout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.decorView?.apply {
                post {
                    rootWindowInsets?.displayCutout?.let { cutout ->
                        findViewById<Guideline>(ViewIds.guidelineLeft)?.setGuidelineBegin(cutout.safeInsetLeft)
                        findViewById<Guideline>(ViewIds.guidelineRight)?.setGuidelineEnd(cutout.safeInsetRight)
                        findViewById<Guideline>(ViewIds.guidelineTop)?.setGuidelineBegin(cutout.safeInsetTop)
                    }
                }
            }
        }
    }

    private fun setupMusicList() {
        setupMusicLayout()
        findViewById<RecyclerView>(ViewIds.musicRecycler).apply {
            adapter = musicSettingAdapter
            // Every click asks the downloader for the track and stores it as the selection; a
            // track already downloaded plays at once, otherwise it is kept in selectedMusic for
            // onSuccess.
            musicSettingAdapter.setOnItemClickListener { adapter, view, position ->
                musicList[position].let {
                    MusicDownloader.downloadById(this@MusicSettingActivity, it.music, this@MusicSettingActivity)
                }
                MusicSettings.instance.setSelectedMusic(musicList[position].music)
                recordSelectedMusic()
                if (MusicPrefs.isDownloaded(this@MusicSettingActivity, musicList[position].music)) {
                    recordMusicEnabled()
                    MusicPlayerManager.store.player().play(this@MusicSettingActivity, musicList[position].music)
                    musicSettingAdapter.notifyDataSetChanged()
                } else {
                    selectedMusic = musicList[position].music
                }
            }
            isNestedScrollingEnabled = false
        }
        scrollToSelectedMusic()
    }

    /**
     * Portrait uses a horizontal grid with three rows plus page snapping; other orientations use a
     * vertical list with the fling listener cleared so no snapping remains.
     */
    private fun setupMusicLayout() {
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<RecyclerView>(ViewIds.musicRecycler).apply {
                    layoutManager = GridLayoutManager(this@MusicSettingActivity, 3, RecyclerView.HORIZONTAL, false)
                    PageSnapHelper(1, 3).attachToRecyclerView(this)
                }
            }
            else -> {
                findViewById<RecyclerView>(ViewIds.musicRecycler).apply {
                    onFlingListener = null
                    layoutManager = LinearLayoutManager(this@MusicSettingActivity)
                }
            }
        }
    }

    private fun setupAppList() {
        findViewById<RecyclerView>(ViewIds.appRecycler).apply {
            layoutManager = LinearLayoutManager(this@MusicSettingActivity)
            adapter = musicAdapter
            // Opens the app when it has a launch intent, otherwise its Play Store page; any
            // exception is printed and the click is dropped.
            musicAdapter.setOnItemClickListener { adapter, view, position ->
                try {
                    musicAppList[position].let {
                        EventLogger.log("music_click_app", it.name)
                        packageManager.getLaunchIntentForPackage(it.packageName)?.let {
                            startActivity(it)
                        } ?: run {
                            openUrl(this@MusicSettingActivity, "https://play.google.com/store/apps/details?id=${it.packageName}")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            isNestedScrollingEnabled = false
        }
    }

    /**
     * The stored volume is a 0..1 float shown as 0..100, e.g. 0.35 → progress 35. Changes apply
     * only when the drag ends: progress 70 → 0.7f goes to the player and settings, and its time is
     * recorded.
     */
    private fun setupVolumeSeekBar() {
        MusicSettings.instance.getVolume2().let {
            MusicPlayerManager.store.player().setVolume(it)

            findViewById<SeekBar>(ViewIds.volumeSeekBar).apply {
                progress = (it * 100).toInt()
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        ((seekBar?.progress ?: 0) / 100.0f).let {
                            MusicPlayerManager.store.player().setVolume(it)
                            MusicSettings.instance.setVolume(it)
                            recordVolumeChange()
                        }
                    }
                })
            }
        }
    }

    /**
     * Fades the backdrop from transparent to alpha 127 of 255 (about half-opaque black) over 300
     * ms, while the panel starts one screen height lower and slides up to its layout position.
     */
    private fun showEnterAnimation() {
        ValueAnimator.ofInt(0, 127).apply {
            duration = 300
            addUpdateListener {
                val alpha = it.animatedValue as Int
                val color = Color.argb(alpha, 0, 0, 0)
                findViewById<ConstraintLayout>(ViewIds.background).setBackgroundColor(color)
            }
            start()
        }

        findViewById<ConstraintLayout>(ViewIds.panel).y = ScreenUtils.getScreenHeight(this).toFloat()
        findViewById<ConstraintLayout>(ViewIds.panel).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(ViewIds.panel).animate()
            .translationY(0f)
            .setDuration(300)
            .start()
    }

    /**
     * Reverses the enter animation; setting WSET first makes back presses during the slide no-ops,
     * and the end listener drives the final back press.
     */
    private fun exitWithAnimation() {
        currentMode = MODE_WSET

        ValueAnimator.ofInt(127, 0).apply {
            duration = 300
            addUpdateListener {
                val alpha = it.animatedValue as Int
                val color = Color.argb(alpha, 0, 0, 0)
                findViewById<ConstraintLayout>(ViewIds.background).setBackgroundColor(color)
            }
            start()
        }
        findViewById<ConstraintLayout>(ViewIds.panel).animate()
            .translationY(ScreenUtils.getScreenHeight(this).toFloat())
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    currentMode = MODE_ESET
                    onBackPressed()
                }
            })
            .start()
    }

    /**
     * With no stored selection: if nothing is downloaded, the first track is downloaded and
     * selected, and onSuccess plays it later; otherwise the first downloaded track plays and is
     * stored. With a stored selection, the first call plays only if the player is idle, so a
     * running track is not restarted; later calls always play.
     */
    private fun initSelectedMusic(isFirst: Boolean) {
        if (MusicSettings.instance.getSelectedMusic2() == "") {
            val downloaded = musicList.filter { it.status == 1 }
            if (downloaded.isEmpty()) {
                val first = musicList[0]
                MusicDownloader.downloadById(this@MusicSettingActivity, first.music, this@MusicSettingActivity)
                selectedMusic = first.music
                MusicSettings.instance.setSelectedMusic(selectedMusic)
            } else {
                MusicPlayerManager.store.player().play(this@MusicSettingActivity, downloaded[0].music)
                musicSettingAdapter.notifyDataSetChanged()
                MusicSettings.instance.setSelectedMusic(downloaded[0].music)
            }
            recordSelectedMusic()
        } else {
            if ((!isFirst) || (!MusicPlayerManager.store.player().isPlaying)) {
                MusicPlayerManager.store.player().play(this@MusicSettingActivity, MusicSettings.instance.getSelectedMusic2())
            }
            musicSettingAdapter.notifyDataSetChanged()
        }
        scrollToSelectedMusic()
    }

    private fun getFrom() = fromSource

    /**
     * Strips the extension for event labels, e.g. "rain.mp3" → "rain".
     */
    private fun getMusicName(): String {
        MusicSettings.instance.getSelectedMusic2().also {
            return it.replace(".mp3", "")
        }
    }

    fun recordSelectedMusic() {
        saveTimestamp("selected_music")
    }

    fun recordVolumeChange() {
        saveTimestamp("music_volume")
    }
    fun recordMusicEnabled() {
        saveTimestamp("music_enable")
    }

    /**
     * Stores the current epoch milliseconds under the given key in the "UpdateTimeSP" preferences,
     * with the write done asynchronously by apply.
     */
    fun saveTimestamp(key: String) {
        getSharedPreferences("UpdateTimeSP", Context.MODE_PRIVATE).edit().putLong(key, System.currentTimeMillis()).apply()
    }

    /**
     * NEW_TASK lets this start from any context; when the store is detected, the intent is pinned
     * to its package so the link opens there rather than in a browser. Missing handlers are caught
     * and printed.
     */
    fun openUrl(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)

            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (isPlayStoreInstalled(context)) {
                intent.setPackage("com.android.vending")
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * 判断手机内是否包含googlePlay商店
     */
    fun isPlayStoreInstalled(context: Context): Boolean {
        // First scans installed packages for the store package, skipping entries with empty names.
        try {
            val packageInfos = context.packageManager
                    .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)

            if (packageInfos != null && packageInfos.size > 0) {
                for (i in packageInfos.indices) {
                    val packName = packageInfos[i].packageName

                    if (TextUtils.isEmpty(packName) || packName == null) {
                        continue
                    }

                    if (packName == "com.android.vending") {
                        return true
                    }
                }
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Falls back to the Play services availability check when the scan finds nothing or
        // throws; false only when both fail.
        try {
            // 0 means Google Play services are available
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
}
