/*
 * Supplies the app-specific parts of the explore search screen on top of BaseSearchAdapter: a
 * fixed set of category groups, the chip view drawn for each category entry, and what a tap on a
 * chip opens. getConfigGroupList decides which workouts and workout lists appear.
 * getWorkoutListDataMap narrows the loaded workout-list data to exactly the list ids used there
 * and stores the result in mWorkoutListDataMap. A tap logs the item id, then routes to
 * clickWorkout or clickWorkoutList, which both need mActivity and close the soft keyboard after
 * starting the next screen.
 */
package com.evvavo.shap.for_.you.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import exploredata.SearchGroup
import exploredata.SearchItemConfig
import workout.WorkoutData2
import workout.WorkoutListData

import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.DisSearchResultActivity
import com.evvavo.shap.for_.you.utils.AppUtils
import com.zjlib.explore.adapter.BaseSearchAdapter
import com.zjlib.explore.ui.DisSearchActivity

import explore.ExploreManager

import java.util.LinkedHashMap

import analytics.Analytics
import explorekit.ExploreFont

class DisSearchAdapter(activity: DisSearchActivity?) : BaseSearchAdapter(activity) {
    /**
     * Builds one category chip: a LinearLayout with the category background that wraps its
     * content, holding a centered TextView of at most two lines. A new view is created on each
     * call and returned for the caller to attach; viewGroup itself is not modified here.
     */
    override fun addFlowItemView(
        context: Context?, viewGroup: ViewGroup?,
        item: SearchItemConfig?
    ): View {
        val layout = LinearLayout(context)
        layout.setBackgroundResource(R.drawable.bg_category_item)
        layout.gravity = Gravity.CENTER
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // context is force-unwrapped here, so a null context throws before any view is returned;
        // the lines below rely on this to use context without checks.
        layout.minimumHeight =
            context!!.resources.getDimension(R.dimen.search_category_item_min_height).toInt()
        val textView = TextView(context)
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        textView.gravity = Gravity.CENTER
        textView.maxLines = 2
        textView.setBackgroundResource(R.drawable.bg_search_category_item)
        textView.setTextColor(context.resources.getColor(R.color.search_text_gray))
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.normal_text_xss_size).toFloat()
        )
        // Highlighted items get the platform bold typeface and all others use the shared
        // ExploreFont typeface. item!! makes a null item throw here and smart-casts item to
        // non-null for the rest of the method.
        textView.typeface =
            if (item!!.isHighlight) Typeface.defaultFromStyle(Typeface.BOLD) else ExploreFont.getInstance()
                .typeface
        // Only horizontal padding is set, using the same dimension on both sides; the vertical
        // size comes from the parent's minimum height.
        textView.setPadding(
            context.resources
                .getDimension(R.dimen.search_category_item_padding)
                .toInt(),
            0, context.resources
                .getDimension(R.dimen.search_category_item_padding).toInt(), 0
        )
        // An item that is neither a workout nor a workout list keeps an empty label, and its click
        // handler below logs the tap but opens nothing.
        if (item.isWorkout) {
            textView.text = item.workoutData.name
        } else if (item.isWorkoutList) {
            textView.text = item.workoutListData.name
        }
        layout.addView(textView)
        // The analytics event is logged with the item id before dispatch, so it is recorded even
        // when the dispatch returns early because mActivity is null.
        layout.setOnClickListener onClick@{ v: View ->
            if (item == null) return@onClick
            Analytics.logSearchItemClick(
                context, item.id
            )
            if (item.isWorkout) {
                clickWorkout(v.context, item.workoutData)
            } else if (item.isWorkoutList) {
                clickWorkoutList(v.context, item.workoutListData)
            }
        }
        return layout
    }

    /**
     * Opens the single-workout intro from the shared activity rather than from the passed context
     * and tags the source as searchpg. The keyboard is hidden afterwards so it does not stay over
     * the search screen.
     */
    override fun clickWorkout(context: Context, workoutData: WorkoutData2) {
        if (mActivity == null) {
            return
        }
        AppUtils.startSingleWorkoutIntro(
            mActivity, workoutData, 2, "searchpg"
        )
        hideKeyboard(mActivity)
    }

    /**
     * Opens the results screen for the tapped workout list and then hides the keyboard, behind the
     * same null-activity guard as clickWorkout.
     */
    override fun clickWorkoutList(context: Context, workoutListData: WorkoutListData) {
        if (mActivity == null) {
            return
        }
        DisSearchResultActivity.start(mActivity, workoutListData)
        hideKeyboard(mActivity)
    }

    /**
     * Returns five groups in display order, each titled by a string resource. The first group
     * holds single workouts looked up by workout id, and the other four hold workout lists with
     * ids 380 to 396. A new list is built on every call.
     */
    override fun getConfigGroupList(context: Context): ArrayList<SearchGroup> {
        val listGroup = ArrayList<SearchGroup>()
        listGroup.add(
            SearchGroup(
                R.string.search_cats_exercises,
                arrayOf<SearchItemConfig>(
                    SearchItemConfig.fromWorkoutId(55),
                    SearchItemConfig.fromWorkoutId(42),
                    SearchItemConfig.fromWorkoutId(26),
                    SearchItemConfig.fromWorkoutId(45),
                    SearchItemConfig.fromWorkoutId(135),
                    SearchItemConfig.fromWorkoutId(132)
                )
            )
        )

        listGroup.add(
            SearchGroup(
                R.string.search_cats_weight,
                arrayOf<SearchItemConfig>(
                    SearchItemConfig.fromWorkoutListId(380),
                    SearchItemConfig.fromWorkoutListId(381),
                    SearchItemConfig.fromWorkoutListId(382),
                    SearchItemConfig.fromWorkoutListId(383),
                    SearchItemConfig.fromWorkoutListId(384)
                )
            )
        )
        listGroup.add(
            SearchGroup(
                R.string.search_cats_difficulty,
                arrayOf<SearchItemConfig>(
                    SearchItemConfig.fromWorkoutListId(385),
                    SearchItemConfig.fromWorkoutListId(386),
                    SearchItemConfig.fromWorkoutListId(387)
                )
            )
        )
        listGroup.add(
            SearchGroup(
                R.string.search_cats_programs,
                arrayOf<SearchItemConfig>(
                    SearchItemConfig.fromWorkoutListId(388),
                    SearchItemConfig.fromWorkoutListId(389),
                    SearchItemConfig.fromWorkoutListId(390),
                    SearchItemConfig.fromWorkoutListId(391)
                )
            )
        )
        listGroup.add(
            SearchGroup(
                R.string.search_cats_other,
                arrayOf<SearchItemConfig>(
                    SearchItemConfig.fromWorkoutListId(392),
                    SearchItemConfig.fromWorkoutListId(393),
                    SearchItemConfig.fromWorkoutListId(394),
                    SearchItemConfig.fromWorkoutListId(395),
                    SearchItemConfig.fromWorkoutListId(396)
                )
            )
        )
        return listGroup
    }

    override fun getWorkoutListDataMap(
        context: Context?,
        nativeWorkoutListDataMap: Map<Long, WorkoutListData>?
    ): Map<Long, WorkoutListData> {
        // These ids must cover every workout-list id used in getConfigGroupList. An id missing
        // here is dropped from the returned map even if ExploreManager loaded it.
        val ids =
            listOf<Long>(
                380,
                381,
                382,
                383,
                384,
                385,
                386,
                387,
                388,
                389,
                390,
                391,
                392,
                393,
                394,
                395,
                396
            )
        // ExploreManager combines the inherited mWorkoutDataMap with the native workout-list data,
        // and that combined map is the input to the filter below.
        val dataMap: Map<Long, WorkoutListData> = ExploreManager.getModulesWithStates(
            context, mWorkoutDataMap, nativeWorkoutListDataMap
        )
        // keep only the workout lists shown in the search categories
        val listDataMap = LinkedHashMap<Long, WorkoutListData>()
        // The LinkedHashMap keeps the iteration order of dataMap, not the order of ids. For
        // example, if dataMap yields 390 before 380, the result also lists 390 first. Ids that are
        // in the list but absent from dataMap are simply left out.
        for ((key, value) in dataMap) {
            if (ids.contains(key)) {
                listDataMap[key] = value
            }
        }
        // The filtered map is both cached in the inherited field and returned, so later lookups
        // through mWorkoutListDataMap see the same entries, at most 17.
        mWorkoutListDataMap = listDataMap
        return listDataMap
    }

    companion object {
        /**
         * Hides the soft keyboard through the decor view's window token, which works whichever
         * view in the activity holds focus. Flag 0 adds no extra hide conditions.
         */
        fun hideKeyboard(activity: Activity) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
    }
}
