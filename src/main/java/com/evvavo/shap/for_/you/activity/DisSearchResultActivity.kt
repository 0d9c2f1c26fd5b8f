/*
 * Shows the result screen for one workout list, passed in as the Intent extra "data" by start()
 * and read back in initViews. initViews stores the list, logs it, then sets up the status bar
 * spacer, the search bar and the RecyclerView before filling the adapter. The adapter holds the
 * list itself as a header at position 0, followed by its workouts. Tapping a workout row opens its
 * intro with a position shifted by one, and tapping the search bar opens DisSearchActivity. The
 * back key, the back icon and the home menu item all go through close().
 */
package com.evvavo.shap.for_.you.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import app.theme.DebouncedClickListener
import androidx.appcompat.R
import com.google.gson.Gson
import com.evvavo.shap.for_.you.adapter.DisSearchAdapter
import com.evvavo.shap.for_.you.utils.AppUtils
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.setStatusBarStyle
import com.evvavo.shap.for_.you.views.NoTouchSearchView
import com.zjlib.explore.ui.DisSearchActivity
import analytics.Analytics
import common.LanguageManager
import app.explore.adapters.HeaderDelegate
import app.explore.adapters.WorkoutContentDelegate
import analytics.EventLogger
import app.ids.ViewIds
import listeners.ItemClickListener
import com.drakeet.multitype.MultiTypeAdapter
import app.logging.ErrorReporter
import app.screen.StatusBarUtils
import workout.WorkoutData2
import workout.WorkoutListData

/**
 * 搜索的结果页
 */
class DisSearchResultActivity : BaseActivity() {

    /**
     * Set only in initViews from the "data" extra; the setup methods and click handlers
     * dereference it with !!, so they must run after that assignment.
     */
    private var workoutListData: WorkoutListData? = null
    /**
     * Stays 0 when the platform dimension lookup finds nothing, and the spacer then gets height 0.
     */
    private var statusBarHeight = 0
    /**
     * MultiTypeAdapter chooses a delegate by item class: HeaderDelegate for the WorkoutListData at
     * position 0 and WorkoutContentDelegate for each WorkoutData2 after it.
     */
    private val adapter = MultiTypeAdapter()

    companion object {
        // Returns false and starts nothing when either argument is null or data.isValid() is
        // false; otherwise it launches the screen and returns true.
        fun start(act: Activity?, data: WorkoutListData?): Boolean {
            if (data == null || act == null) {
                return false
            }
            if (!data.isValid()) {
                return false
            }
            val intent = Intent(act, DisSearchResultActivity::class.java)
            // The key "data" must match the one read with getSerializableExtra in initViews.
            intent.putExtra("data", data)
            act.startActivity(intent)
            return true
        }
    }

    /**
     * The single exit point used by the back icon, the back key and the home menu item.
     */
    private fun close() {
        finish()
    }

    private fun setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Looks up the platform dimen by name; getIdentifier returns 0 when it is absent,
            // which is why the check is > 0.
            val resourceId =
                resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val space: View = findViewById(ViewIds.view_status_bar)
            // If the spacer has no layout params, the method returns here and leaves the spacer as
            // the layout defines it.
            val layoutParams: ViewGroup.LayoutParams = space.layoutParams ?: return
            layoutParams.height = statusBarHeight
            (findViewById<View>(ViewIds.view_status_bar)).layoutParams = layoutParams
            (findViewById<View>(ViewIds.view_status_bar)).visibility = View.VISIBLE
        } else {
            (findViewById<View>(ViewIds.view_status_bar)).visibility = View.GONE
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.recycler_view).layoutManager = layoutManager
        // Delegates must be registered before refreshAdapterList sets items, because each item is
        // bound through the delegate registered for its class.
        adapter.register(WorkoutListData::class.java, HeaderDelegate())
        adapter.register(
            WorkoutData2::class.java,
            WorkoutContentDelegate(
                workoutListData!!.id,
                true,
                object : ItemClickListener<WorkoutData2> {
                    override fun onItemViewClick(item: WorkoutData2, position: Int, source: View) {}

                    override fun onItemClick(item: WorkoutData2, position: Int) {
                        // Position 0 is the header, so clicks there are ignored; workout rows are
                        // shifted by one, so adapter position 3 maps to workoutDataList[2], hence
                        // position - 1 below.
                        if (position < 1) {
                            return
                        }
                        var data: WorkoutData2 = item
                        // The Gson round trip builds a separate WorkoutData2, so the tag set below
                        // lands on the copy rather than on the item held by the adapter. If
                        // serialising fails, the original item is tagged instead.
                        try {
                            var json: String = Gson().toJson(data)
                            data = Gson().fromJson(json, WorkoutData2::class.java)
                        } catch (e: Exception) {
                            // keep the original item
                        }
                        // Tagging and analytics share one try, so a failure in either, such as
                        // id.toInt() on a non-numeric id, only prints the stack trace and the
                        // intro still opens. With a list tag of T and a workout id of 12, the tag
                        // is "T_12".
                        try {
                            data?.setTag(
                                workoutListData!!.tag + "_" + data?.getId()
                            )
                            Analytics.logWorkoutClick(
                                this@DisSearchResultActivity,
                                workoutListData!!.id.toInt(),
                                data!!.getId()
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The source string is "tagwtlist_" plus the list id, for example
                        // "tagwtlist_7"; the item's action runs only when this call returns true.
                        if (AppUtils.startWorkoutIntro(
                                this@DisSearchResultActivity,
                                position - 1, workoutListData!!,
                                4, "tagwtlist_" + workoutListData!!.id
                            )
                        ) {
                            // This uses the original adapter item, not the tagged copy.
                            item.getAction()?.execute(this@DisSearchResultActivity)
                        }
                    }
                }
            )
        )
        findViewById<RecyclerView>(ViewIds.recycler_view).adapter = adapter
    }

    private fun setupSearchView() {
        // Styles the SearchView's inner children, found by appcompat ids; any exception skips the
        // rest of the styling, but the query setup after the catch still runs.
        try {
            var editText =
                (findViewById<NoTouchSearchView>(ViewIds.search_view).findViewById<EditText>(R.id.search_src_text))
                    ?: return
            editText.setTextColor(resources.getColor(2131099918))
            editText.setHintTextColor(resources.getColor(2131099916))
            // French gets a different text-size dimension from every other language.
            if (TextUtils.equals(
                    LanguageManager.getInstance().getLanguage(this),
                    "fr"
                )
            ) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131166138))
            } else {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131166150))
            }
            editText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))

            // Mirroring the search view and then its text again flips the layout order for RTL
            // while the text itself, scaled twice, renders unmirrored.
            if (LanguageManager.getInstance().isRtl(this)) {
                findViewById<NoTouchSearchView>(ViewIds.search_view).scaleX = -1f
                editText.scaleX = -1f
            }

            var imageView: ImageView =
                findViewById<NoTouchSearchView>(ViewIds.search_view).findViewById(R.id.search_close_btn)
            imageView?.setImageDrawable(null)

            imageView =
                (findViewById<NoTouchSearchView>(ViewIds.search_view)
                    .findViewById(R.id.search_mag_icon) as ImageView)
            // The cast expects the icon's parent to be a LinearLayout; otherwise the
            // ClassCastException is caught below.
            val param: LinearLayout.LayoutParams = imageView.layoutParams as LinearLayout.LayoutParams
            param.leftMargin = 0
            imageView.setLayoutParams(param)

            (findViewById<NoTouchSearchView>(ViewIds.search_view)
                .findViewById<View>(R.id.search_plate)).setBackground(null)
            (findViewById<NoTouchSearchView>(ViewIds.search_view)
                .findViewById<View>(R.id.submit_area)).setBackground(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Keeps the field expanded rather than collapsed to an icon, and shows the list name as
        // the query without submitting it (false).
        findViewById<NoTouchSearchView>(ViewIds.search_view).setIconifiedByDefault(false)
        findViewById<NoTouchSearchView>(ViewIds.search_view).queryHint = getString(2131820800)
        findViewById<NoTouchSearchView>(ViewIds.search_view).setQuery(workoutListData!!.name, false)

        findViewById<ConstraintLayout>(ViewIds.search_layout).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                // Logs the event with "1_tagwtlist_" plus the list id, then opens the search
                // screen with an empty query and empty maps, using DisSearchAdapter.
                EventLogger.logEvent(
                    this@DisSearchResultActivity,
                    "search_page_show",
                    "1_tagwtlist_" + workoutListData!!.id
                )
                DisSearchActivity.start(
                    this@DisSearchResultActivity, "", true,
                    emptyMap(), emptyMap(), DisSearchAdapter::class.java
                )
            }
        })
    }

    private fun refreshAdapterList() {
        // Header first, then the workouts, which matches the position - 1 offset in onItemClick.
        val list: MutableList<Any> = ArrayList()
        list.add(workoutListData!!)
        list.addAll(workoutListData!!.workoutDataList)
        adapter.items = list
        // The whole list is replaced, so every row is rebound.
        adapter.notifyDataSetChanged()
    }

    override fun initData() {
    }

    override fun getLayoutRes(): Int {
        return 2131558437
    }

    override fun getScreenName(): String {
        return "DisSearchResultActivity"
    }

    override fun initViews() {
        // Must come first, because each call below reads workoutListData.
        workoutListData = intent.getSerializableExtra("data") as WorkoutListData

        ErrorReporter.getInstance().logMessage(this, "WorkoutList:" + workoutListData!!.id)

        Analytics.logWorkoutListShow(
            this@DisSearchResultActivity,
            workoutListData!!.id.toInt()
        )

        setupStatusBar()
        setupSearchView()
        // setupRecyclerView registers the delegates that refreshAdapterList's items need, so it
        // must run first.
        setupRecyclerView()
        refreshAdapterList()
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { close() }
    }

    override fun initEvents() {
        setStatusBarStyle(this@DisSearchResultActivity, true)
        StatusBarUtils.setLightStatusBar(this@DisSearchResultActivity)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Consumes the back key after closing; other keys fall through to the default
            // handling.
            KeyEvent.KEYCODE_BACK -> {
                close()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item closes the screen, and the event still goes on to super.
        if (item.itemId == android.R.id.home)
            close()
        return super.onOptionsItemSelected(item)
    }
}
