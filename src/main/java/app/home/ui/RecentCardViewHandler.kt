/*
 * Shows up to two of the user's recent workouts as cards in a pager, and hides the whole card when
 * there are none. setupViews first calls bindViews to swap in a fresh Job, then launches a
 * coroutine on the main thread that loads the history on the IO dispatcher before touching any
 * views. A tap on a card goes to openWorkout, which chooses the screen by the kind of workout id,
 * and the "more" text opens RecentActivity. refresh simply runs setupViews again.
 */
package app.home.ui

import app.exercise.ui.ItemPagerAdapter
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.evvavo.shap.for_.you.activity.CourseDetailActivity
import com.evvavo.shap.for_.you.activity.LWActionIntroRestActivity
import com.evvavo.shap.for_.you.activity.RecentActivity
import com.evvavo.shap.for_.you.data.CourseRepository
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.utils.AppUtils
import com.evvavo.shap.for_.you.utils.AutoSizeNoScrollViewPager
import com.evvavo.shap.for_.you.utils.WorkoutInfoFactory
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import workout.WorkoutData2
import app.plan.HistoryRepository
import app.ids.ViewIds
import workout.WorkoutManager

class RecentCardViewHandler(view: View) : BaseViewHolder2(view), CoroutineScope {

    private lateinit var job: Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onAttach() {
        job.cancel()
        super.onAttach()
    }

    /**
     * Cancels any earlier load still running and makes a new Job, so coroutineContext always has a
     * live parent and only the latest refresh reaches the views.
     */
    override fun bindViews() {
        if (::job.isInitialized) job.cancel()
        job = Job()
    }

    override fun setupViews() {
        bindViews()
        launch {
            // mapNotNull drops any history record that WorkoutInfoFactory cannot turn into card
            // data, so the list can come back empty even when history exists.
            val workoutDataList = withContext(Dispatchers.IO) {
                val list = HistoryRepository.getRecentWorkouts(context).mapNotNull {
                    WorkoutInfoFactory.createWorkoutInfo(context, it)
                }
                list
            }
            if (workoutDataList.isEmpty()) {
                itemView.visibility = View.GONE
            } else {
                // Caps the cards at two: five workouts give the first two, one workout gives just
                // that one.
                val dataList = if (workoutDataList.size > 1) workoutDataList.subList(0, 2) else workoutDataList
                itemView.visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.recentMore).setOnClickListener { openRecentActivity() }
                val pager = itemView.findViewById<AutoSizeNoScrollViewPager>(ViewIds.recentPager)
                val lp = pager.layoutParams as RelativeLayout.LayoutParams
                // dimension resources for a single card and for two cards
                lp.marginEnd = itemView.resources.getDimension(if (dataList.size == 1) 2131166020 else 2131165423).toInt()
                pager.layoutParams = lp
                val itemPagerAdapter = ItemPagerAdapter(itemView.context, object : ItemPagerAdapter.ItemSelectListener {
                    override fun onItemSelected(data: WorkoutData2) {
                        openWorkout(data)
                    }
                })
                pager.setScrollable(true)
                pager.adapter = itemPagerAdapter
                // A limit of 2 keeps both possible cards built at once.
                pager.offscreenPageLimit = 2
                itemPagerAdapter.setItems(dataList)
            }
        }
    }

    fun refresh() {
        setupViews()
    }

    private fun openRecentActivity() {
        val intent = Intent(context, RecentActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Plan ids open on a renamed copy, so the caller's data keeps its own name. Bonus plans open
     * the course page, and do nothing when no course has that id. Any other id opens the single
     * workout intro unchanged.
     */
    private fun openWorkout(data: WorkoutData2) {
        if (WorkoutCatalog.INSTANCE.isPlanId(data.workoutId)) {
            val copy = WorkoutData2()
            copy.copyFrom(data)
            copy.setName(WorkoutCatalog.INSTANCE.getDayTitle(context, copy.day))
            val configs = WorkoutManager.getInstance().getRestConfigs(context, data.workoutId)
            // The rest intro is used only when the day index falls inside the rest configs and
            // that day has no actions. Otherwise the normal intro opens.
            if (copy.day >= 0 && copy.day < configs.size && configs[copy.day].actionList.isEmpty()) {
                LWActionIntroRestActivity.start(context as Activity, copy)
            } else {
                AppUtils.launchSingleWorkoutIntro(context as Activity, copy, 1, "re")
            }
        } else if (WorkoutCatalog.INSTANCE.isBonusPlan(data.workoutId)) {
            val course = CourseRepository.getInstance().getCourseById(data.workoutId)
            if (course != null) {
                CourseDetailActivity.start(context, course)
            }
        } else {
            AppUtils.launchSingleWorkoutIntro(context as Activity, data, 1, "re")
        }
    }
}
