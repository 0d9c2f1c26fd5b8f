/*
 * Builds the course screen: a toolbar whose title row sits below the status bar, then one of two
 * course layouts, picked by the stored gender setting. setupViews sets up the toolbar. setupData
 * attaches the scroll listener and calls showMaleCourses or showFemaleCourses. Each of these hides
 * the other layout and passes every module container, with a numeric key, fixed workout ids and a
 * title, to HomeModuleViewHolder or ModulePagerHolder. The file-level onScrollChanged reads the
 * fragment's view on each scroll to resize the toolbar title.
 */
package app.home

import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import app.prefs.WorkoutUtils
import app.screen.StatusBarUtils
import app.theme.LocaleUtils
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.base.BaseFragment
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.addTopMargin
import com.evvavo.shap.for_.you.views.MyNestedScrollView
import ui.home.CourseListHolder
import ui.home.HomeModuleViewHolder
import ui.home.ModulePagerHolder
import ui.home.WorkoutTabClickListener

class VideoCourseFragment : BaseFragment() {
    companion object {
        /**
         * The result is exactly WorkoutCatalog's isMainWorkout check for the given id; no fragment
         * state is involved.
         */
        fun isUnlocked(position: Long): Boolean {
            return WorkoutCatalog.INSTANCE.isMainWorkout(position)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_course
    }

    override fun setupViews() {
        (findContentView(R.id.toolbar) as Toolbar).title = " "
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.title_courses)
        StatusBarUtils.setLightStatusBar(activity)
        // outlineProvider exists only from API 21; setting it to null drops the appbar's elevation
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findContentView(R.id.appbar).outlineProvider = null
        }
        // Pushes the title row down by the status bar height; activity!! throws if the fragment
        // has no activity at this point.
        addTopMargin(
            requireView().findViewById<RelativeLayout>(R.id.rl_toolbar_title_layout),
            StatusBarUtils.getStatusBarHeight(activity!!)
        )
    }

    override fun setupData() {
        // Returns early when the fragment is not attached, because requireView and getString below
        // would throw.
        if (!isAdded) return
        // Every scroll event is forwarded with this fragment to the file-level onScrollChanged;
        // the cast succeeds only if the view passed in is a NestedScrollView.
        requireView().findViewById<MyNestedScrollView>(R.id.scrollView2).setOnScrollChangeListener{sv, scrollX, scrollY, oldScrollX, oldScrollY-> onScrollChanged(this, sv as NestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) }

        if (WorkoutUtils.isGenderMale(context)) {
            showMaleCourses()
        } else {
            showFemaleCourses()
        }
    }

    private fun showMaleCourses() {
        // Only one gender layout is visible at a time, so the female one is hidden before the male
        // modules are filled.
        requireView().findViewById<LinearLayout>(R.id.ll_course_female).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_course_male).visibility = View.VISIBLE

        WorkoutTabClickListener(requireView().findViewById(R.id.container_male_1))

        // The male modules use keys 820 to 824 and the female ones 813 to 819; the holders are
        // built and not stored, so the fragment keeps no reference to them.
        HomeModuleViewHolder(
            requireView().findViewById<View>(R.id.container_module_1_male),
            820,
            mutableListOf(
                1092L,
                1094L,
                1093L
            ),
            true,
            true,
            getString(R.string.container_module_1_title)
        )

        // A pager module takes groups of ids; here there are two groups, of three ids and of two.
        ModulePagerHolder(
            requireView().findViewById<View>(R.id.container_module_3_male),
            821,
            arrayOf(
                longArrayOf(
                    1154L,
                    1155L,
                    282L
                ),
                longArrayOf(
                    1112L,
                    283L
                )
            ),
            true,
            getString(R.string.container_module_3_title)
        )

        HomeModuleViewHolder(
            requireView().findViewById<View>(R.id.container_module_4_male),
            822,
            mutableListOf(
                1156L,
                1157L,
                1158L
            ),
            true,
            false,
            getString(R.string.container_module_4_title)
        )

        // Unsuffixed literals such as 284 are typed as Long through longArrayOf's parameter, so
        // they mix with the L-suffixed ids.
        ModulePagerHolder(
            requireView().findViewById<View>(R.id.container_module_6_male),
            823,
            arrayOf(
                longArrayOf(
                    1161L,
                    1162L,
                    285L
                ),
                longArrayOf(
                    1160L,
                    1159L,
                    278L
                ),
                longArrayOf(
                    284,
                    480,
                    641
                )
            ),
            true,
            getString(R.string.container_module_6_title)
        )

        HomeModuleViewHolder(
            requireView().findViewById<View>(R.id.container_module_7_male),
            824,
            mutableListOf(
                1163L,
                1146L,
                1141L
            ),
            true,
            false,
            getString(R.string.container_module_7_title)
        )

        // The course list root appears only for English; otherwise it is hidden and no
        // CourseListHolder is created for it.
        if (LocaleUtils.isEnglish(context)) {
            requireView().findViewById<View>(R.id.video_course_male_root).visibility = View.VISIBLE
            CourseListHolder(
                requireView().findViewById<View>(R.id.video_course_male_root)
            )
        } else {
            requireView().findViewById<View>(R.id.video_course_male_root).visibility = View.GONE
        }
    }

    /**
     * Mirrors showMaleCourses with the female containers, ids and keys, and shows the female
     * layout instead.
     */
    private fun showFemaleCourses() {

        requireView().findViewById<LinearLayout>(R.id.ll_course_female).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_course_male).visibility = View.GONE

        WorkoutTabClickListener(requireView().findViewById(R.id.container_female_1))

        HomeModuleViewHolder(
            requireView().findViewById<View>(R.id.container_module_1),
            813,
            mutableListOf(
                969L,
                980L,
                979L
            ),
            true,
            true,
            getString(R.string.container_module_1_title)
        )

        ModulePagerHolder(
            requireView().findViewById<View>(R.id.container_module_2),
            814,
            arrayOf(
                longArrayOf(
                    978L,
                    975L,
                    39
                ),
                longArrayOf(
                    44,
                    43,
                    69
                )
            ),
            true,
            getString(R.string.container_module_2_title)
        )

        HomeModuleViewHolder(
            requireView().findViewById<View>(R.id.container_module_3),
            815,
            mutableListOf(
                976L,
                972L,
                1111L
            ),
            true,
            false,
            getString(R.string.container_module_3_title)
        )

        // Groups need not be the same length; the third group here holds the single id 88.
        ModulePagerHolder(
            requireView().findViewById<View>(R.id.container_module_4),
            816,
            arrayOf(
                longArrayOf(
                    971L,
                    1150L,
                    1151L
                ),
                longArrayOf(
                    51L,
                    1119L,
                    87L
                ),
                longArrayOf(88L)
            ),
            true,
            getString(R.string.container_module_4_title)
        )

        // Unlike the other single modules, this one passes false for both flags and lists only two
        // ids.
        HomeModuleViewHolder(
            requireView().findViewById<View>(R.id.container_module_5),
            817,
            mutableListOf(
                1125L,
                1126L
            ),
            false,
            false,
            getString(R.string.container_module_5_title)
        )

        ModulePagerHolder(
            requireView().findViewById<View>(R.id.container_module_6),
            818,
            arrayOf(
                longArrayOf(
                    977L,
                    973L,
                    974L
                ),
                longArrayOf(
                    1152L,
                    1153,
                    59L
                ),
                longArrayOf(
                    70,
                    52,
                    60
                )
            ),
            true,
            getString(R.string.container_module_6_title)
        )

        HomeModuleViewHolder(
            requireView().findViewById<View>(R.id.container_module_7),
            819,
            mutableListOf(
                970L,
                45L,
                75L
            ),
            true,
            false,
            getString(R.string.container_module_7_title)
        )

        // Same locale rule as the male branch, applied to the female course list root.
        if (LocaleUtils.isEnglish(context)) {
            requireView().findViewById<View>(R.id.video_course_female_root).visibility = View.VISIBLE
            CourseListHolder(
                requireView().findViewById<View>(R.id.video_course_female_root)
            )
        } else {
            requireView().findViewById<View>(R.id.video_course_female_root).visibility = View.GONE
        }
    }
}

// Shrinks the toolbar title from 26sp towards 20sp while scrolling through the top half of the view.
private fun onScrollChanged(myFragment: VideoCourseFragment, v:NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
    try {
        // The shrink runs over the first half of the fragment's root height; for example, a 1600
        // px view gives g = 800.
        val g = myFragment.requireView().height / 2
        // Before layout the height is 0, and dividing by it would give a non-finite text size, so
        // nothing is changed.
        if (g == 0) {
            return
        }

        // Past the halfway point the size is no longer updated, so the title keeps whatever size
        // the last event below g set, which may be above 20sp after a fast fling.
        if (scrollY > g) {
            return
        }

        val ts =
            myFragment.requireView().findViewById<TextView>(R.id.tv_toolbar_title)
        // With g = 800: scrollY 0 gives 26sp, 400 gives 26 - 6 * 0.5 = 23sp, and 800 gives 20sp.
        // abs makes a negative overscroll offset shrink the title the same way a positive one
        // does.
        val s1 = 26 - 6 * Math.abs(scrollY.toFloat() / g)
        ts.setTextSize(TypedValue.COMPLEX_UNIT_SP, s1)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
