/*
 * Shows a workout list passed in the launching intent. The screen has a collapsing header (cover
 * image, title, subtitle, optional detail link), two search bars styled for dark and light
 * backgrounds, and a RecyclerView of workouts. initViews reads the serialized WorkoutListData
 * under the "data" extra and closes the screen if it is missing. Otherwise it runs the setup steps
 * in a fixed order: insets, search styling, header binding, adapter registration, list loading and
 * the app-bar listener. For special lists, a background thread fetches recommendations by body
 * part and posts them back to the UI thread as one nested list item. Scrolling the app bar
 * cross-fades the light search bar and toolbar against the link container.
 */
package com.evvavo.shap.for_.you.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.InterstitialAdHelper
import base.BaseActivity
import app.explore.adapters.WorkoutContentDelegate
import app.explore.adapters.WorkoutListDelegate
import app.logging.ErrorReporter
import app.prefs.FeatureGate
import workout.WorkoutData2
import workout.WorkoutListData
import com.google.android.material.appbar.AppBarLayout
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.data.WorkoutRecommender
import com.evvavo.shap.for_.you.utils.AppUtils
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.addTopMargin
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.setStatusBarStyle
import com.evvavo.shap.for_.you.views.NoTouchSearchView
import com.zjlib.explore.module.DetailLink
import listeners.ItemClickListener
import app.theme.DebouncedClickListener
import com.drakeet.multitype.MultiTypeAdapter
import analytics.Analytics
import imaging.ImageLoader
import common.LanguageManager
import kotlin.math.abs

class WorkoutListActivity : BaseActivity() {
    companion object {
        /**
         * Both navigation icons only finish the screen through closeScreen.
         */
        private fun onNavBackClick(activity: WorkoutListActivity, view: View?) =
            activity.closeScreen()

        private fun onCloseClick(activity: WorkoutListActivity, view: View?) =
            activity.closeScreen()

        /**
         * Runs on a plain worker thread. It turns the list id into part types, asks the
         * recommender for workouts and wraps them in a fresh WorkoutListData. It then hops to the
         * UI thread, because the adapter may only be changed there.
         */
        private fun loadWorkoutsInBackground(activity: WorkoutListActivity) {
            val recommendList = WorkoutRecommender.INSTANCE.recommendByParts(
                activity,
                activity.mapCategoryToTypes(activity.workoutListData!!.id)
            )
            val loadedData = WorkoutListData().apply {
                workoutDataList = recommendList
            }
            activity.runOnUiThread { applyLoadedWorkouts(activity, loadedData) }
        }

        /**
         * Builds a mixed list: the original WorkoutData2 entries first, then the whole
         * recommendation list as a single item drawn by WorkoutListDelegate. For example, 5
         * workouts plus 3 recommendations give 6 adapter items. An empty recommendation adds
         * nothing.
         */
        private fun applyLoadedWorkouts(
            activity: WorkoutListActivity,
            workoutList: WorkoutListData
        ) {
            val list = ArrayList<Any>()
            val existingList = activity.workoutListData!!.workoutDataList
            if (existingList.isNotEmpty()) {
                list.addAll(activity.workoutListData!!.workoutDataList)
            }
            val recommendList = workoutList.workoutDataList
            if (recommendList.isNotEmpty()) {
                list.add(workoutList)
            }
            activity.adapter.items = list
            // The items are replaced wholesale, so a full data-set change is reported rather than
            // a ranged insert.
            activity.adapter.notifyDataSetChanged()
        }

        /**
         * This listener is only installed by bindWorkoutInfo when getDetailLink returned non-null.
         */
        private fun onDetailLinkClick(activity: WorkoutListActivity, view: View?) {
            val detailLink: DetailLink = activity.workoutListData!!.getDetailLink(activity)
            openLink(activity, detailLink)
        }

        /**
         * The language code is appended after "&". A url ending in "?id=7" with language "fr"
         * becomes "?id=7&lang=fr". The second url is passed unchanged.
         */
        fun openLink(context: Context, link: DetailLink) {
            val intent = Intent(context, WorkoutLinkActivity::class.java)
            intent.putExtra(
                "extra_url",
                link.url + "&lang=" + LanguageManager.getInstance().getLanguage(context)
            )
            intent.putExtra("extra_url2", link.url2)
            context.startActivity(intent)
        }

        /**
         * Returns false and starts nothing when the activity or list is null or the list reports
         * itself invalid. Otherwise the list travels as the serializable "data" extra that
         * initViews reads back.
         */
        @JvmStatic
        fun launchIfValid(activity: Activity?, workoutList: WorkoutListData?): Boolean {
            if (workoutList == null || activity == null || !workoutList.isValid()) {
                return false
            }
            val intent = Intent(activity, WorkoutListActivity::class.java)
            intent.putExtra("data", workoutList)
            activity.startActivity(intent)
            return true
        }
    }

    private var coverImage: ImageView? = null
    private var navIcon: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var linkView: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Set once in initViews. Every later method dereferences it with !!, relying on initViews
     * having closed the screen when it was null.
     */
    private var workoutListData: WorkoutListData? = null
    private var linkContainer: ConstraintLayout? = null
    private var spacer: View? = null
    /**
     * Stays 0 before Lollipop or when the platform dimen is not found, which leaves the top
     * margins unchanged.
     */
    private var statusBarHeight = 0
    /**
     * Decides the content delegate's style and whether recommendations are loaded in the
     * background.
     */
    private var isSpecial = false
    private val adapter = MultiTypeAdapter()
    private var lightStatusBar = true

    override fun getScreenName(): String {
        return "WorkoutListActivity"
    }

    /**
     * The new intent is neither stored nor read, so the list shown stays the one from the first
     * launch.
     */
    protected override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_workout_list
    }

    /**
     * Caches view references. bindWorkoutInfo, setupAdapter and the app-bar callback dereference
     * them with !!, so these lookups must happen before those run.
     */
    override fun initData() {
        coverImage = findViewById(R.id.image)
        navIcon = findViewById(R.id.btn_back)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        recyclerView = findViewById(R.id.recyclerView)
        linkContainer = findViewById(R.id.link_container)
        spacer = findViewById(R.id.spacer)
        linkView = findViewById(R.id.link_txt)
    }

    /**
     * Styles the search view of the light header variant. Any missing child or failed cast is
     * caught and skips the rest of the styling. If the text field itself is absent, the early
     * return also skips the iconified and hint settings after the try block.
     */
    private fun styleLightSearchView() {
        try {
            val searchView = findViewById<NoTouchSearchView>(R.id.search_view_light)
            val searchEditText: EditText =
                searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text) ?: return
            searchEditText.setTextColor(ContextCompat.getColor(this, R.color.light_search_text))
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.light_search_hint))
            val lang = LanguageManager.getInstance().getLanguage(this)
            // French gets the 12-size text dimension; every other language gets the 14-size one.
            val textSize: Float = if (TextUtils.equals("fr", lang))
                resources.getDimension(R.dimen.text_size_12)
            else resources.getDimension(R.dimen.text_size_14)
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            searchEditText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))


            // Mirroring the whole search view flips its children for right-to-left layout.
            // Flipping the text field again cancels the mirror on the typed text, so it stays
            // readable.
            if (LanguageManager.getInstance().isRtl(this)) {
                findViewById<NoTouchSearchView>(R.id.search_view_light)
                    .scaleX = -1f
                searchEditText.scaleX = -1f
            }
            val close =
                findViewById<NoTouchSearchView>(R.id.search_view_light).findViewById<View>(androidx.appcompat.R.id.search_close_btn) as ImageView
            close.setImageResource(R.drawable.ic_search_close_icon)
            val magIcon =
                findViewById<NoTouchSearchView>(R.id.search_view_light).findViewById<View>(androidx.appcompat.R.id.search_mag_icon) as ImageView
            // The cast assumes the magnifier icon sits in a LinearLayout. A ClassCastException
            // lands in the catch and skips the remaining steps.
            val layoutParams = magIcon.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = 0
            magIcon.setLayoutParams(layoutParams)
            findViewById<NoTouchSearchView>(R.id.search_view_light).findViewById<View>(androidx.appcompat.R.id.search_plate)
                .setBackground(null)
            findViewById<NoTouchSearchView>(R.id.search_view_light).findViewById<View>(androidx.appcompat.R.id.submit_area)
                .setBackground(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<NoTouchSearchView>(R.id.search_view_light).setIconifiedByDefault(false)
        findViewById<NoTouchSearchView>(R.id.search_view_light).queryHint =
            getString(R.string.search_list_hint)
    }

    override fun initViews() {

        // A type check is used instead of a cast, so an extra of the wrong type is treated the
        // same as a missing one.
        val listData = intent.getSerializableExtra("data")
        this.workoutListData = if (listData is WorkoutListData) listData else null
        if (this.workoutListData == null) {
            ErrorReporter.getInstance()
                .logException(this, NullPointerException("workout list data is null"))
            // finish() does not stop this method, so the return is what keeps the later !!
            // dereferences from running on null data.
            closeScreen()
            return
        }
        InterstitialAdHelper.showInterstitial(
            this,
            "workout_list",
            null,
            null
        )
        ErrorReporter.getInstance().logMessage(this, "WorkoutList:" + this.workoutListData!!.id)
        // The id is a Long and is narrowed to Int for the analytics call.
        Analytics.logWorkoutListShow(this, this.workoutListData!!.id.toInt())

        // Computed before setupAdapter and loadWorkoutList, because both read it.
        this.isSpecial = WorkoutCatalog.INSTANCE.isSpecialWorkout(this.workoutListData!!.id)
        applyStatusBarInset()
        styleSearchView()
        styleLightSearchView()
        bindWorkoutInfo()
        setupAdapter()
        loadWorkoutList()
        setupAppBarListener()
        findViewById<android.widget.ImageView>(R.id.iv_back).setOnClickListener { view ->
            onNavBackClick(this, view)
        }
        findViewById<android.widget.ImageView>(R.id.iv_back_light).setOnClickListener { view ->
            onCloseClick(
                this,
                view
            )
        }
    }

    /**
     * Looks up the platform status_bar_height dimen by name, where an id of 0 means not found. On
     * Lollipop and later, that height is passed to addTopMargin for both search bars, the toolbar
     * and the top spacer.
     */
    private fun applyStatusBarInset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                this.statusBarHeight = this.resources.getDimensionPixelSize(resourceId)
            }
            addTopMargin(findViewById<ConstraintLayout>(R.id.search_cl_light), this.statusBarHeight)
            addTopMargin(findViewById<ConstraintLayout>(R.id.search_cl), this.statusBarHeight)
            addTopMargin(this.toolbar, this.statusBarHeight)
            addTopMargin(findViewById<View>(R.id.top_space), this.statusBarHeight)
        }
    }

    /**
     * Dark-header counterpart of styleLightSearchView with the same structure and early-return
     * behaviour. It differs in the text and hint colours and in tinting the magnifier icon white
     * with SRC_IN.
     */
    private fun styleSearchView() {
        try {
            val searchView = findViewById<NoTouchSearchView>(R.id.search_view)
            val searchEditText: EditText =
                searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text) ?: return
            searchEditText.setTextColor(ContextCompat.getColor(this, R.color.text_color_3))
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.text_color_3))
            val lang = LanguageManager.getInstance().getLanguage(this)
            val textSize: Float = if (TextUtils.equals("fr", lang))
                resources.getDimension(R.dimen.text_size_12)
            else resources.getDimension(R.dimen.text_size_14)
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            searchEditText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))


            if (LanguageManager.getInstance().isRtl(this)) {
                findViewById<NoTouchSearchView>(R.id.search_view)
                    .scaleX = -1f
                searchEditText.scaleX = -1f
            }
            val close =
                findViewById<NoTouchSearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.search_close_btn) as ImageView
            close.setImageResource(R.drawable.ic_search_close_icon)
            val magIcon =
                findViewById<NoTouchSearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.search_mag_icon) as ImageView
            val layoutParams = magIcon.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = 0
            magIcon.setLayoutParams(layoutParams)
            findViewById<NoTouchSearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.search_plate)
                .setBackground(null)
            findViewById<NoTouchSearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.submit_area)
                .setBackground(null)
            (findViewById<NoTouchSearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.search_mag_icon) as ImageView)
                .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<NoTouchSearchView>(R.id.search_view).setIconifiedByDefault(false)
        findViewById<NoTouchSearchView>(R.id.search_view).queryHint =
            getString(R.string.search_list_hint)
        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.search_cl)
            .setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View?) {
                }
            })
    }

    /**
     * Empty image url, title or subtitle leave the layout's defaults in place, and image-loading
     * exceptions are swallowed. Without a detail link, only the link text is hidden and the
     * container's click listener removed; the container itself keeps its visibility.
     */
    private fun bindWorkoutInfo() {
        if (this.workoutListData == null) {
            return
        }
        if (!TextUtils.isEmpty(this.workoutListData!!.imageUrl)) {
            try {
                ImageLoader.load(this, this.workoutListData!!.imageUrl)
                    .into(this.coverImage!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(this.workoutListData!!.title)) {
            this.titleView!!.setText(this.workoutListData!!.title)
        }
        if (!TextUtils.isEmpty(this.workoutListData!!.subtitle)) {
            this.subtitleView!!.setText(this.workoutListData!!.subtitle)
        }


        val detailLink = this.workoutListData!!.getDetailLink(this)
        if (detailLink != null) {
            this.linkView!!.visibility = View.VISIBLE
            this.linkContainer!!.setOnClickListener { view ->
                onDetailLinkClick(
                    this,
                    view
                )
            }
        } else {
            this.linkView!!.visibility = View.GONE
            this.linkContainer!!.setOnClickListener(null)
        }
    }

    /**
     * Registers two delegates: WorkoutData2 for the main rows, and WorkoutListData for the
     * recommendation block that applyLoadedWorkouts may append later.
     */
    private fun setupAdapter() {

        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter.register(
            WorkoutData2::class.java, WorkoutContentDelegate(
                this.workoutListData!!.id, this.isSpecial,
                object : ItemClickListener<WorkoutData2> {
                    override fun onItemClick(item: WorkoutData2, position: Int) {
                        try {
                            // The adapter position doubles as an index into workoutDataList. That
                            // holds because the main rows come first in the same order, and the
                            // appended block is the single item after them.
                            val workout = workoutListData!!.workoutDataList[position]
                            // The stored workout is renamed to "prefix_name", so prefix "abs" and
                            // name "plank" give "abs_plank". This happens before analytics and the
                            // intro screen read it.
                            workout.setName(
                                workoutListData!!.prefix + "_" + workout.name
                            )
                            Analytics.logWorkoutClick(
                                this@WorkoutListActivity,
                                workoutListData!!.id.toInt(),
                                workout.id
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // The item's action runs only when startWorkoutIntro reports true and the
                        // item carries an action. The source tag embeds the list id, as in
                        // "diswtlist_121".
                        if (AppUtils.startWorkoutIntro(
                                this@WorkoutListActivity,
                                position,
                                workoutListData!!,
                                4,
                                "diswtlist_" + workoutListData!!.id
                            ) && item.action != null
                        ) {
                            item.action!!.execute(this@WorkoutListActivity)
                        }
                    }

                    override fun onItemViewClick(item: WorkoutData2, position: Int, source: View) {
                    }
                })
        )
        adapter.register(WorkoutListData::class.java, WorkoutListDelegate(
            object : ItemClickListener<WorkoutData2> {
                // A tapped recommendation is wrapped alone in a new list and opened at index 0,
                // tagged "diswtlistbt_" plus the list id.
                override fun onItemClick(item: WorkoutData2, position: Int) {
                    val listData = WorkoutListData().apply {
                        workoutDataList = listOf(item)
                    }
                    LWActionIntroActivity.launchFrom(
                        this@WorkoutListActivity,
                        0,
                        listData,
                        4,
                        "diswtlistbt_" + workoutListData!!.id
                    )
                }

                override fun onItemViewClick(item: WorkoutData2, position: Int, source: View) {
                }
            }
        ))
        recyclerView!!.adapter = adapter
    }

    /**
     * Copies the workouts into a fresh ArrayList, so the adapter does not hold the data object's
     * own list.
     */
    private fun loadWorkoutList() {
        val list = java.util.ArrayList<WorkoutData2>()
        list.addAll(this.workoutListData!!.workoutDataList)
        adapter.items = list
        if (this.isSpecial) {
            startBackgroundLoad()
        }
    }

    /**
     * Nothing is loaded when the feature gate is off.
     */
    private fun startBackgroundLoad() {
        if (!FeatureGate.isWorkoutLoadEnabled(this)) {
            return
        }
        Thread(Runnable { loadWorkoutsInBackground(this) }).start()
    }


    /**
     * The light search bar is made visible but fully transparent, so the offset listener can fade
     * it in.
     */
    private fun setupAppBarListener() {
        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.search_cl_light).visibility =
            View.VISIBLE
        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.search_cl_light)
            .setAlpha(0.0f)
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { layout, offset ->
                onAppBarOffsetChanged(
                    this,
                    layout,
                    offset
                )
            })
    }

    /**
     * verticalOffset runs from 0 when expanded to minus the scroll range when collapsed. With a
     * range of 400 and an offset of -100, progress is 0.25: the light search bar and toolbar
     * become 25% opaque and the link container 75%.
     */
    private fun onAppBarOffsetChanged(
        activity: WorkoutListActivity,
        appBarLayout: AppBarLayout,
        verticalOffset: Int
    ) {
        val progress =
            abs((verticalOffset.toFloat() / appBarLayout.totalScrollRange.toFloat()).toDouble())
                .toFloat()
        activity.findViewById<ConstraintLayout>(R.id.search_cl_light).alpha = progress
        activity.linkContainer!!.alpha = 1f - progress
        activity.toolbar.alpha = progress
    }

    /**
     * Clears the action bar title and applies the status bar style from lightStatusBar, which is
     * always true here.
     */
    override fun initEvents() {
        supportActionBar!!.setTitle("")
        setStatusBarStyle(this, lightStatusBar)
    }

    /**
     * Single exit point shared by the back key, the home item, both navigation icons and the
     * missing-data case.
     */
    private fun closeScreen() {
        finish()
    }

    // Maps a workout list id to the body part types used for recommendations.
    private fun mapCategoryToTypes(category: Long): List<Int> {
        val mapList: List<Int>
        // Ids 121 to 124 map to fixed type lists, for example 122 to [2, 3]. Any other id falls
        // back to [0].
        when (category) {
            121L -> mapList = listOf(0)
            122L -> mapList = listOf(2, 3)
            123L -> mapList = listOf(1)
            124L -> mapList = listOf(4)
            else -> mapList = listOf(0)
        }
        return mapList
    }

    /**
     * The back key is consumed here and finishes the screen directly, without passing through the
     * base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeScreen()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The home item finishes the screen, but the result of the base implementation is still
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            closeScreen()
        }
        return super.onOptionsItemSelected(item)
    }
}
