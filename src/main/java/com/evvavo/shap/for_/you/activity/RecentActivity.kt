/*
 * Shows recently done workouts in a list and opens the matching screen when one is tapped.
 * initViews wires a MultiTypeAdapter with a RecentAdapter for WorkoutData2 items. loadRecentData
 * then reads history off the main thread and publishes the result on it. The coroutine scope is
 * the main dispatcher plus a Job created in initData and cancelled in onDestroy, so a load still
 * running when the screen closes is dropped.
 */
package com.evvavo.shap.for_.you.activity

import app.explore.adapters.RecentAdapter
import android.os.Build
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.data.CourseRepository
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.utils.AppUtils
import com.evvavo.shap.for_.you.utils.WorkoutInfoFactory
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.setStatusBarStyle
import app.plan.HistoryRepository
import com.drakeet.multitype.MultiTypeAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.ItemClickListener
import workout.WorkoutData2
import app.screen.StatusBarUtils
import workout.WorkoutManager
import kotlin.coroutines.CoroutineContext

class RecentActivity : BaseActivity(), CoroutineScope {
    /**
     * Assigned in initData and read through coroutineContext on every launch. Using the scope
     * before initData runs throws, because the property is lateinit.
     */
    private lateinit var job: Job

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main.plus(job)
    override fun getLayoutRes(): Int {
        return R.layout.act_recent
    }

    override fun getScreenName(): String {
        return "RecentActivity"
    }

    override fun initViews() {
        findViewById<RecyclerView>(R.id.list_recent).apply {
            layoutManager = LinearLayoutManager(this@RecentActivity)
            adapter = this@RecentActivity.adapter
        }
        // The WorkoutData2 binder is registered before loadRecentData, so items set later already
        // have a view type.
        adapter.register(
            WorkoutData2::class.java,
            RecentAdapter(object : ItemClickListener<WorkoutData2> {
                override fun onItemClick(t: WorkoutData2, position: Int) {
                    openRecentItem(t)
                }

                override fun onItemViewClick(t: WorkoutData2, position: Int, v: View) {

                }
            })
        )
        loadRecentData()
    }

    override fun initData() {
        job = Job()
    }

    override fun initEvents() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<View>(R.id.toolbar_layout).setOutlineProvider(null)
        }
        setStatusBarStyle(this, true)
        StatusBarUtils.setLightStatusBar(this)
        supportActionBar?.setTitle(getString(R.string.condition_recent))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }

    /**
     * Created with the activity, so initViews can attach and register it before any data arrives.
     */
    val adapter = MultiTypeAdapter()
    private fun loadRecentData() {
        launch {
            // History is read and converted on the IO dispatcher. mapNotNull drops any entry for
            // which createWorkoutInfo returns null, and no history gives an empty list.
            val list = withContext(Dispatchers.IO) {
                HistoryRepository.getRecentWorkouts(this@RecentActivity).mapNotNull {
                    WorkoutInfoFactory.createWorkoutInfo(this@RecentActivity, it)
                }

            }
            // Back on the main thread, the whole list is replaced and redrawn.
            adapter.items = list
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Plan workouts are routed by their day. A new WorkoutData2 filled by copyFrom takes the
     * plan's day title, and the rest intro opens when the plan's rest configs are non-empty and
     * that day's action list is empty; otherwise the single workout intro opens. Bonus plans open
     * course detail only if the course is found. All other workouts open the intro directly.
     */
    private fun openRecentItem(workout: WorkoutData2) {
        if (WorkoutCatalog.INSTANCE.isPlanId(workout.getWorkoutId())) {
            val copy = WorkoutData2().apply { copyFrom(workout) }
            copy.setName(
                WorkoutCatalog.INSTANCE.getDayTitle(
                    this,
                    copy.getDay()
                )
            )
            val planpDayList = WorkoutManager.getInstance().getRestConfigs(this, workout.getWorkoutId())
            if (!planpDayList.isNullOrEmpty() && planpDayList[copy.getDay()].actionList.isEmpty()) {
                LWActionIntroRestActivity.start(this, copy)
            } else {
                AppUtils.launchSingleWorkoutIntro(this, copy, 1, "recent")
            }
        } else if (WorkoutCatalog.INSTANCE.isBonusPlan(workout.getWorkoutId())) {
            CourseRepository.getInstance().getCourseById(workout.getWorkoutId())?.let {
                CourseDetailActivity.start(this, it)

            }
        } else {

            AppUtils.launchSingleWorkoutIntro(
                this,
                workout,
                1,
                "recent"
            )

        }
    }

    /**
     * Cancelling the job before super.onDestroy stops a pending history load from touching the
     * adapter afterwards.
     */
    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
