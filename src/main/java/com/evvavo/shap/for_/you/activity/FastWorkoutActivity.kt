/*
 * Shows a workout list built by ExploreManager below a styled search bar, with a spacer view sized
 * to the status bar. initData must first store the spacer, because setupStatusBarHeight
 * dereferences it with !! when initViews runs. initViews then sizes the spacer, styles the search
 * view, inserts the explore RecyclerView, wires back and search, and logs notification clicks.
 * Workout taps open the single-workout intro, and list taps open WorkoutListActivity. Leaving
 * returns to LWIndexActivity unless that activity reports it was opened from the desktop.
 */
package com.evvavo.shap.for_.you.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.EventLogger
import base.BaseActivity
import explore.ExploreManager
import explore.ExploreView
import exploreconfig.ExploreConfig
import app.explore.listener.WorkoutItemListener
import workout.WorkoutData2
import workout.WorkoutListData
import common.LanguageManager
import com.evvavo.shap.for_.you.LWIndexActivity
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.adapter.DisSearchAdapter
import com.evvavo.shap.for_.you.utils.AppUtils
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.setStatusBarStyle
import com.evvavo.shap.for_.you.views.NoTouchSearchView
import androidx.core.view.ViewCompat

class FastWorkoutActivity : BaseActivity() {
    /**
     * This is the status-bar spacer; its height is set in setupStatusBarHeight.
     */
    private var statusBarView: View? = null
    /**
     * Stays 0 when the system dimen is missing or the API level is below 21.
     */
    private var statusBarHeight = 0

    private fun setupStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= 21) {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId)
            }
        }
        // Posted so the change runs after the view has layout params. On API 21 and above the
        // spacer shows with the status-bar height; below that it is hidden.
        statusBarView!!.post {
            if (Build.VERSION.SDK_INT >= 21) {
                val layoutParams = statusBarView!!.layoutParams
                        ?: return@post
                layoutParams.height = statusBarHeight
                statusBarView!!.layoutParams = layoutParams
                statusBarView!!.visibility = View.VISIBLE
            } else {
                statusBarView!!.visibility = View.GONE
            }
        }
    }

    override fun initData() {
        statusBarView = findViewById<View>(R.id.v_status_bar)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_fast_workout
    }

    override fun getScreenName(): String {
        return "FastWorkout"
    }


    override fun initViews() {
        setupStatusBarHeight()
        styleSearchView()
        initWorkoutList()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(this, it) }

        trackNotificationClick()
    }

    /**
     * 展示主體內容
     */
    private fun initWorkoutList() {
        // Only click and preview actions are handled. Clicks pass "fast" as the last intro
        // argument, while previews pass "".
        val builder = ExploreConfig.Builder(this)
                .setListener(object : WorkoutItemListener {
                    override fun onWorkoutClick(workoutData: WorkoutData2) {
                        AppUtils.startSingleWorkoutIntro(this@FastWorkoutActivity, workoutData, 2, "fast")
                    }

                    override fun onWorkoutLongClick(workoutData: WorkoutData2) {

                    }

                    override fun onListClick(workoutListData: WorkoutListData) {
                        WorkoutListActivity.launchIfValid(this@FastWorkoutActivity, workoutListData)
                    }

                    override fun onListLongClick(workoutListData: WorkoutListData) {

                    }

                    override fun onWorkoutPreview(workoutData: WorkoutData2) {
                        AppUtils.startSingleWorkoutIntro(this@FastWorkoutActivity, workoutData, 2, "")
                    }

                    override fun onListPreview(workoutListData: WorkoutListData) {
                    }

                    override fun onPageChanged(pageIndex: Int) {

                    }

                    override fun onMore(coachListId: Int) {

                    }

                    override fun onTabSelected(tabId: Int) {

                    }

                    override fun onRetry(pageIndex: Int) {

                    }

                })
        // If building the explore view fails, the content area stays empty and the search bar gets
        // no click handler.
        try {
            val exploreView = ExploreManager.createExploreView(builder.build())
            val recyclerView = exploreView.recyclerView
            ViewCompat.setNestedScrollingEnabled(recyclerView, false)
            // Only the RecyclerView is added to the layout. The ExploreView itself is kept alive
            // through the search click lambda.
            findViewById<LinearLayout>(R.id.ly_content).addView(recyclerView)

            ExploreManager.setUiTest(this, false)
            findViewById<ConstraintLayout>(R.id.search_layout).setOnClickListener { onSearchClick(this, exploreView, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 搜索
     */
    private fun onSearchClick(fastWorkoutActivity: FastWorkoutActivity, exploreView: ExploreView?, it: View?) {
        // A null ExploreView still logs the event but opens no search.
        EventLogger.logEvent(fastWorkoutActivity, "search_page_show", "1_fast")
        exploreView?.openSearch(DisSearchAdapter::class.java)
    }

    private fun styleSearchView() {
        try {
            // This return leaves the whole method, so a missing text field also skips the
            // iconified and hint setup below the try block.
            var editText = findViewById<NoTouchSearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText?
                    ?: return
            editText.setTextColor(resources.getColor(R.color.black_dark))
            editText.setHintTextColor(resources.getColor(R.color.text_gray_dark))
            // French text uses the 14 size dimension; every other language uses 15.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    if (TextUtils.equals(LanguageManager.getInstance().getLanguage(this), "fr"))
                        resources.getDimension(R.dimen.def_font_size_14)
                    else
                        resources.getDimension(R.dimen.def_font_size_15)
            )
            editText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            // In right-to-left languages the search view is mirrored. Its text field is mirrored a
            // second time, so the text itself renders normally.
            if (LanguageManager.getInstance().isRtl(this)) {
                findViewById<NoTouchSearchView>(R.id.search_view).scaleX = -1F
                editText.scaleX = -1F
            }

            //修改關閉按鈕圖示
            val closeBtn = findViewById<NoTouchSearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.search_close_btn) as ImageView
            closeBtn.setImageResource(R.drawable.vector_close_accent)

            // 去掉搜索圖示的左邊距
            val magView = findViewById<NoTouchSearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.search_mag_icon) as ImageView

            // This assumes the icon sits in a LinearLayout; any other params type throws, and the
            // catch block below ends the styling.
            val magIconParams = magView.layoutParams as LinearLayout.LayoutParams
            magIconParams.leftMargin = 0
            magView.layoutParams = magIconParams

            //設置輸入框背景和提交按鈕背景
            findViewById<NoTouchSearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.search_plate).background = null
            findViewById<NoTouchSearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.submit_area).background = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Keeps the search field expanded instead of collapsing it to an icon.
        findViewById<NoTouchSearchView>(R.id.search_view).setIconifiedByDefault(false)
        findViewById<NoTouchSearchView>(R.id.search_view).queryHint = getString(R.string.tab_search)
    }

    override fun initEvents() {
        setStatusBarStyle(this, true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow uses the same back path as the back image.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onBackClick(fastWorkoutActivity: FastWorkoutActivity, it: View?) {
        onBackPressed()
    }

    /**
     * Unless LWIndexActivity was opened from the desktop, it is started again (with
     * tag_from_desktop false) before the base class handles the back action.
     */
    override fun handleBack() {
        if (!LWIndexActivity.fromDesktop) {
            val intent = Intent(this, LWIndexActivity::class.java)
            intent.putExtra("tag_from_desktop", false)
            startActivity(intent)
        }

        super.handleBack()
    }

    /**
     * Logs only for launches from a notification that carry userSetReminder. That flag chooses the
     * set or unset event, and analyticsText (or "") is the label.
     */
    private fun trackNotificationClick() {
        val intent = intent
        if (intent == null) {
            return
        }
        val fromNotification = intent.getBooleanExtra("from_notification", false)
        if (fromNotification && intent.hasExtra("userSetReminder")) {
            EventLogger.logEvent(this, if (intent.getBooleanExtra("userSetReminder", false)) "reminder_set_text_click" else "reminder_unset_text_click", if (intent.hasExtra("analyticsText")) intent.getStringExtra("analyticsText") else "")
        }
    }
}
