/*
 * Runs the two-step profile setup screen shown after the guide: a weight-loss chart step, then a
 * plan step with a get-plan button and skip links. initViews fills the title rows, then
 * setupWeightChart either jumps straight to the plan step through animateIn(false) or shows the
 * goal difference. In that second case the chart's exit animation starts a delayed Lottie play,
 * the Lottie listener reveals the start button, and its click moves on through animateIn(true).
 * The field step is shared state that logPageShow reads to label the page. Every button ends in
 * finishWithStep, which may open the home screen and always finishes this activity.
 */
package com.evvavo.shap.for_.you.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import analytics.Analytics2
import app.anim.AnimatorFactory
import app.anim.InterpolatorFactory
import base.BaseActivity
import app.holders.ProgressItemHolder
import app.holders.TextPairHolder
import app.ids.ViewIds
import app.guide.HelpGuideFragment
import app.language.LayoutDirectionUtils
import workout.WorkoutData2
import app.prefs.ThemeResources
import app.prefs.UnitConverter2
import app.prefs.UserPrefs
import app.prefs.WorkoutUtils
import app.progress.LevelProgressKt.getPlanIdForLevel
import app.prefs.ScreenUtils
import app.screen.StatusBarUtils
import app.state.AppStateChecker
import format.WorkoutTextUtils
import app.plan.WorkoutUtils as PlanWorkoutUtils

import com.evvavo.shap.for_.you.LWIndexActivity
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.utils.AppUtils
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.setStatusBarStyle
import com.evvavo.shap.for_.you.views.LottieView

import kotlin.math.roundToInt

class NewSetupProfileActivity : BaseActivity() {
    /**
     * Both holders are created in initTitles and later used with !!, so initTitles must run before
     * showWeightValues or animateIn.
     */
    private var titleViewHandler: TextPairHolder? = null
    private var subtitleViewHandler: TextPairHolder? = null
    /**
     * Created on the first animateIn by inflating the stub; the null check matters because a
     * ViewStub can only be inflated once.
     */
    private var nativeWorkoutHandler: ProgressItemHolder? = null
    private val stepWeightChart = 1
    private val stepPlan = 2
    /**
     * Becomes stepPlan either right away in setupWeightChart or on the start button click, in both
     * cases before animateIn logs the page.
     */
    private var step = stepWeightChart

    override fun getLayoutRes(): Int {
        return R.layout.activity_setup_profile
    }

    override fun getScreenName(): String {
        return "NewSetupProfileActivity"
    }

    override fun initViews() {
        // Titles come first because both branches of setupWeightChart animate through the holders
        // set up here.
        initTitles()
        setupWeightChart()
    }

    override fun initData() {
        // As on the old guide's result screen: the guide counts as shown, so the next start goes home.
        UserPrefs.saveBoolean(this, "has_show_guide", true)
    }

    override fun initEvents() {
        setStatusBarStyle(this, true)
        StatusBarUtils.setLightStatusBar(this)
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarColorWithAlpha(
                this,
                resources.getColor(R.color.black_bg_color)
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so coming back to the screen logs the current step again.
        logPageShow()
    }

    private fun initTitles() {
        val titleItem = findViewById<View>(ViewIds.title_layout)
        titleViewHandler = TextPairHolder(titleItem)
        val subtitleItem = findViewById<View>(ViewIds.subtitle_layout)
        subtitleViewHandler = TextPairHolder(subtitleItem)
        // The title starts hidden; on the chart path showWeightValues fades it in.
        titleViewHandler?.itemView?.alpha = 0f
        var titleStr = getString(R.string.change_start_today)
        // Line breaks from the string resource are dropped so the title shows as a single line.
        titleStr = titleStr.replace("\n", "")
        titleViewHandler?.setTitleText(titleStr)
        // For example, weight 70.456 with a kg unit gives the workout_with_weight text followed by
        // "70.46 kg".
        var weight = UnitConverter2.getWeight(this)
        var weightStr = formatWeight(weight)
        weightStr += " " + getWeightUnit()
        weightStr = getString(R.string.workout_with_weight) + " " + weightStr
        titleViewHandler?.setValueText(weightStr)
        subtitleViewHandler?.setTitleResId(R.string.how_to_lose_weight)
        subtitleViewHandler?.setValueText("")
        subtitleViewHandler?.itemView?.alpha = 0f
    }

    private fun setupWeightChart() {
        val weight = UnitConverter2.getWeight(this)
        val goal = UnitConverter2.getStoredWeight(this)
        // A negative diff means the goal is below the current weight: weight 80 and goal 72 give
        // -8, which takes the chart branch.
        val diff = goal - weight
        // A goal at or above the current weight gives no loss to chart, and users who did not pick
        // the weight-loss goal skip the chart too, so both go straight to the plan step. An unset
        // goal counts as picked.
        if (diff >= 0f || !UserPrefs.getBoolean2(this, HelpGuideFragment.getWeightLossKey(), true)) {
            step = stepPlan
            animateIn(false)
        } else {
            val goalView = findViewById<View>(ViewIds.start_button_text) as TextView
            // The icon is removed so the chart step's label can use the whole button width.
            goalView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // Posted so the measuring runs after layout; before that the button width is still 0.
            findViewById<View>(ViewIds.start_button).post {
                val padding = 2 * resources.getDimensionPixelOffset(R.dimen.dp_16)
                val width = findViewById<View>(ViewIds.start_button).width - padding
                val text = findViewById<TextView>(ViewIds.start_button_text)
                val textWidth = text.paint.measureText(text.text.toString())
                val textSize = text.textSize
                // The text only ever shrinks. With 368 px available and text measuring 460 px, the
                // ratio is 0.8, so a 40 px size becomes 32 px.
                if (textWidth > width) {
                    val ratio = width / textWidth
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * ratio)
                }
            }
            showWeightValues(goal, diff)
        }
    }

    /**
     * Reuses the chart step's start_button for the plan step, giving it new text, an icon, left
     * padding and a click that replaces onStartClick. It also shows the underlined go-home link.
     */
    private fun setupGoHomeButton() {
        val btn = findViewById<View>(ViewIds.start_button) as LinearLayout
        btn.setBackgroundResource(ThemeResources.instance.smallBannerIcon)
        btn.visibility = View.VISIBLE
        btn.alpha = 1f
        val gptText = findViewById<View>(ViewIds.start_button_text) as TextView
        gptText.setText(R.string.lw_strategy_get_plan)
        gptText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_go_home_star, 0, 0, 0)
        btn.setPadding(resources.getDimensionPixelOffset(R.dimen.dp_20), 0, 0, 0)
        gptText.requestLayout()
        // Same shrink-to-fit as the chart step, but the icon's intrinsic width is taken off too,
        // counting as 0 if the drawable is missing.
        btn.post {
            val drawable = ContextCompat.getDrawable(this, R.drawable.icon_go_home_star)
            val iconWidth = drawable?.intrinsicWidth ?: 0
            val padding = 2 * resources.getDimensionPixelOffset(R.dimen.dp_16)
            val width = findViewById<View>(ViewIds.start_button).width - iconWidth - padding
            val text = findViewById<TextView>(ViewIds.start_button_text)
            val textWidth = text.paint.measureText(getString(R.string.lw_strategy_get_plan))
            val textSize = text.textSize
            if (textWidth > width) {
                val ratio = width / textWidth
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * ratio)
            }
        }
        btn.setOnClickListener { view -> onGoHomeClick(view) }
        val skip = findViewById<View>(ViewIds.go_home_button) as TextView
        val paint = skip.paint
        // Assigning flags replaces every existing paint flag with underline only, which is why
        // anti-aliasing is switched back on on the next line.
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
        paint.isAntiAlias = true
        skip.setVisibility(View.VISIBLE)
        skip.setOnClickListener { view -> onHomeSkipClick(view) }
    }

    private fun getWeightUnit(): String {
        var unit = UserPrefs.getWeightUnit(this)
        // A stored unit of 0 means pounds; any other value shows kilograms.
        return if (unit == 0) {
            getString(R.string.lbs)
        } else {
            getString(R.string.kg)
        }
    }

    /**
     * Fills the chart labels with the goal difference and the goal weight, then runs the staggered
     * exit set whose start schedules the Lottie animation.
     */
    private fun showWeightValues(goal: Float, diff: Float) {
        val unit = getWeightUnit()
        findViewById<TextView>(ViewIds.bmi_text).text = unit
        findViewById<TextView>(ViewIds.bmi_text_left).text = unit

        var value: String
        val valueView: TextView
        // In RTL languages the left unit label is used and the minus sign is written after the
        // absolute value, so -8 shows as "8.0-". LTR shows the signed value directly, "-8.0".
        if (LayoutDirectionUtils.isRtlLanguage(this)) {
            findViewById<TextView>(ViewIds.bmi_text).visibility = View.GONE
            findViewById<TextView>(ViewIds.bmi_text_left).visibility = View.VISIBLE
            valueView = findViewById<View>(ViewIds.bmi_value_text) as TextView
            value = formatWeight(Math.abs(diff)) + "-"
        } else {
            findViewById<TextView>(ViewIds.bmi_text).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.bmi_text_left).visibility = View.GONE
            valueView = findViewById<View>(ViewIds.bmi_value_text) as TextView
            value = formatWeight(diff)
        }
        valueView.text = value

        val goalText = getString(R.string.your_target_weight_is)
        // The span starts where "%s" sits in the raw template, since the text before it does not
        // change after formatting. For example, a template of "Your target is %s" and a value of
        // "72.0 kg" give start 15 and end 22.
        val start = goalText.indexOf("%s")
        val boldValue = formatWeight(goal) + " " + unit
        val end = boldValue.length + start
        val spannable = SpannableString(getString(R.string.your_target_weight_is, boldValue))
        var size = findViewById<TextView>(ViewIds.bmi_desc_text).textSize.toDouble()
        // The value comes out 2% larger than the description text; AbsoluteSizeSpan with an int
        // takes pixels, which matches textSize.
        size *= 1.02
        val absSpan = AbsoluteSizeSpan(size.toInt())
        spannable.setSpan(absSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val styleSpan = StyleSpan(Typeface.BOLD)
        spannable.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(ViewIds.bmi_desc_text).text = spannable

        // Despite the variable name, this fades the title in, and it plays alongside the exits
        // with no delay.
        var titleExit = titleViewHandler!!.createFadeInAnimator()

        var valueExit = buildExitAnimator(valueView)
        // Staggered start: the value and both unit labels wait 240 ms and the description waits
        // 360 ms.
        valueExit.startDelay = 240
        var unitExit = buildExitAnimator(findViewById(ViewIds.bmi_text) as TextView)
        unitExit.startDelay = 240
        var unitLeftExit = buildExitAnimator(findViewById(ViewIds.bmi_text_left) as TextView)
        unitLeftExit.startDelay = 240
        var descExit = buildExitAnimator(findViewById(ViewIds.bmi_desc_text) as TextView)
        descExit.startDelay = 360

        var exitSet = AnimatorSet()
        exitSet.playTogether(valueExit, unitExit, unitLeftExit, descExit, titleExit)
        exitSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // The Lottie view is reset to its first frame as soon as the exit starts. Playback
                // begins after 0 + 480 + 120 × 3 = 840 ms, and the listener it gets shows the
                // start button.
                findViewById<LottieView>(ViewIds.lottie_wrapper).progress = 0f
                var alpha = 0
                val enterDuration = 320 + 160
                val itemDelocum = 120
                val index = 3
                findViewById<LottieView>(ViewIds.lottie_wrapper).postDelayed({
                    findViewById<LottieView>(ViewIds.lottie_wrapper).setLottiePath(
                        ThemeResources.instance.dataFileName
                    )
                    findViewById<LottieView>(ViewIds.lottie_wrapper).setListener {
                        showStartButton()
                    }
                    findViewById<LottieView>(ViewIds.lottie_wrapper).play(false)
                }, (alpha + enterDuration + itemDelocum * index).toLong())
            }
        })
        exitSet.start()
    }

    /**
     * Wires the start button to onStartClick, then slides it up by 70 dp while fading it, over 480
     * ms.
     */
    private fun showStartButton() {
        findViewById<LinearLayout>(ViewIds.start_button).setOnClickListener { view ->
            onStartClick(view)
        }
        findViewById<LinearLayout>(ViewIds.start_button).setBackgroundResource(ThemeResources.instance.smallBannerIcon)
        val enterAnim = AnimatorFactory.slideUp(findViewById<LinearLayout>(ViewIds.start_button), ScreenUtils.dpToPx(this, 70f), false, null)
        val fadeIn = AnimatorFactory.fade(findViewById<LinearLayout>(ViewIds.start_button), false, null)
        val set = AnimatorSet()
        set.playTogether(enterAnim, fadeIn)
        set.setDuration(480)
        set.interpolator = InterpolatorFactory.create()
        set.start()
    }

    private fun startIndexActivity(fromGuide: Boolean) {
        val intent = Intent(this, LWIndexActivity::class.java)
        intent.putExtra("tag_from_desktop", true)
        // display_ads carries fromGuide: false for get-plan and true for skip.
        intent.putExtra("display_ads", fromGuide)
        startActivity(intent)
    }

    private fun formatWeight(weight: Float): String {
        // Rounds to two decimals: 72.456 becomes 7245.6, then 7246, then 72.46. A whole value such
        // as 72 prints as "72.0" because Float.toString keeps one decimal.
        var f = (weight * 100).roundToInt() / 100f
        return f.toString()
    }

    private fun onStartClick(view: View) {
        // step changes before animateIn so that its logPageShow call reports the plan page.
        step = stepPlan
        Analytics2.logEvent(this, "newguide1_weightlosspic", "")
        animateIn(true)
    }

    private fun onGoHomeClick(view: View) {
        UserPrefs.saveBoolean(this, "setup_profile_click_go", true)
        // Code 6 tells finishWithStep that get-plan was chosen; the skip handlers pass 7.
        finishWithStep(6)
        var name = "newguide2_getplan"
        // Event name uses the same weight-loss goal default as the chart check, so unset counts as
        // picked.
        if (UserPrefs.getBoolean2(this, HelpGuideFragment.getWeightLossKey(), true)) {
            name = "newguide1_getplan"
        }
        Analytics2.logEvent(this, name, "")
    }

    private fun onSkipClick(view: View) {
        Analytics2.logEvent(this, "newguide_skip_click", "计划展示页")
        finishWithStep(7)
    }

    private fun onHomeSkipClick(view: View) {
        finishWithStep(7)
    }

    /**
     * The home screen only opens when AppStateChecker asks for it, but finish runs in every case.
     * Only code 6 also launches the default plan's intro, after the home activity has been
     * started.
     */
    private fun finishWithStep(step: Int) {
        if (AppStateChecker.needLaunchHome(this)) {
            if (step == 6) {
                //点了获取计划 打开默认计划
                startIndexActivity(false)
                saveDefaultPlan()
            } else {
                //跳过
                startIndexActivity(true)
            }
        }
        finish()
    }

    /**
     * Builds the entry for day 0, session 0 of the plan mapped from the stored level. Its name,
     * day title and a gender- and plan-based background come from WorkoutCatalog, and the result
     * is handed to launchSingleWorkoutIntro.
     */
    private fun saveDefaultPlan() {
        val data = WorkoutData2()
        val level = WorkoutUtils.getLevelPos(this)
        val planId = getPlanIdForLevel(this, level)
        data.workoutId = planId
        data.day = 0
        data.level = level
        data.sessionIndex = 0
        data.name = getString(WorkoutCatalog.INSTANCE.getPlanNameRes(planId))
        val dayTitle = WorkoutCatalog.INSTANCE.getDayTitle(this, 0)
        data.subtitle = dayTitle
        val bgRes = PlanWorkoutUtils.getBackgroundRes(
            WorkoutUtils.isGenderMale(this),
            WorkoutCatalog.INSTANCE.getPlanIndex(planId)
        )
        data.image = WorkoutTextUtils.fromResource(this, bgRes)
        AppUtils.launchSingleWorkoutIntro(this, data, 1, "main_guide")
    }

    /**
     * Event name depends only on the weight-loss goal. The step picks the page label.
     */
    private fun logPageShow() {
        var eventName: String
        var pageName: String
        if (step == stepWeightChart) {
            eventName = "newguide1_show"
            if (!UserPrefs.getBoolean2(this, HelpGuideFragment.getWeightLossKey(), true)) {
                eventName = "newguide2_show"
            }
            pageName = "体重下降图表页"
        } else {
            eventName = "newguide1_show"
            if (!UserPrefs.getBoolean2(this, HelpGuideFragment.getWeightLossKey(), true)) {
                eventName = "newguide2_show"
            }
            pageName = "计划展示页"
        }

        Analytics2.logEvent(this, eventName, pageName)
    }

    /**
     * Moves into the plan step. The forward path swaps the subtitle with the title and runs the
     * chart views and Lottie through buildEnterAnimator. The direct path only fades and slides the
     * subtitle, over 480 ms after a 120 ms delay.
     */
    private fun animateIn(forward: Boolean) {
        logPageShow()

        findViewById<TextView>(ViewIds.skip_text).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.skip_text).setOnClickListener { view -> onSkipClick(view) }

        if (nativeWorkoutHandler == null) {
            findViewById<ViewStub>(ViewIds.native_workout_stub).inflate()
            val view = findViewById<ConstraintLayout>(ViewIds.native_workout)
            nativeWorkoutHandler = ProgressItemHolder(view)
        }

        // Alpha is reset to 0 before the 600 ms fade (320 + 160 + 120), so the skip link appears
        // gradually on both paths.
        findViewById<TextView>(ViewIds.skip_text).alpha = 0f
        var skipAnim = AnimatorFactory.fade(findViewById<TextView>(ViewIds.skip_text), false, null)
        skipAnim.duration = 320 + 160 + 120
        var nativeHandlerEnter = nativeWorkoutHandler!!.createEnterAnimator()

        val itemDelay1 = 120
        val set = AnimatorSet()
        if (forward) {
            var subtitleEnter =
                TextPairHolder.buildSwapForward(subtitleViewHandler, titleViewHandler)

            var f = buildEnterAnimator(findViewById<View>(ViewIds.bmi_value_text))
            var k = buildEnterAnimator(findViewById<View>(ViewIds.bmi_text))
            var c = buildEnterAnimator(findViewById<View>(ViewIds.bmi_desc_text))
            var lotie1 = buildEnterAnimator(findViewById<View>(ViewIds.bmi_text_left))
            var lotie2 = buildEnterAnimator(findViewById<LottieView>(ViewIds.lottie_wrapper))
            val innerSet = AnimatorSet()
            innerSet.playTogether(f, k, c, lotie1, lotie2)
            // Setting the set's duration overrides the children's own durations, so every chart
            // view here animates over 480 ms.
            innerSet.duration = 480

            set.playTogether(subtitleEnter, nativeHandlerEnter, innerSet, skipAnim)
        } else {
            val exitSubtitleAnim = AnimatorFactory.fade(subtitleViewHandler!!.itemView, false, null)
            val enterSubtitleAnim = AnimatorFactory.slide(
                subtitleViewHandler!!.itemView,
                320,
                false,
                null
            )
            val scaleDuration = 480
            val exitSubSet = AnimatorSet()
            exitSubSet.playTogether(exitSubtitleAnim, enterSubtitleAnim)
            exitSubSet.duration = scaleDuration.toLong()
            exitSubSet.startDelay = itemDelay1.toLong()

            set.playTogether(exitSubSet, nativeHandlerEnter, skipAnim)
        }
        set.start()

        // Runs after the animations start, on both paths, so the start button is always made
        // visible and re-wired for the plan step.
        setupGoHomeButton()
    }

    /**
     * Fade plus a 320 slide played together, with true passed to both factory calls. No duration
     * is set here, so the enclosing set supplies it.
     */
    private fun buildEnterAnimator(view: View): Animator {
        val enterSubtitleAnim = AnimatorFactory.slide(view, 320, true, null)
        val fadeInAnim = AnimatorFactory.fade(view, true, null)
        val set = AnimatorSet()
        set.playTogether(fadeInAnim, enterSubtitleAnim)
        return set
    }

    /**
     * Same fade-plus-320-slide shape as buildEnterAnimator but with false flags and its own fixed
     * 480 ms duration.
     */
    private fun buildExitAnimator(view: View): Animator {
        val exitAnim = AnimatorFactory.fade(view, false, null)
        val moveUp = 320
        val enterAnim = AnimatorFactory.slide(view, moveUp, false, null)
        val set = AnimatorSet()
        set.playTogether(enterAnim, exitAnim)
        set.duration = 480
        return set
    }

    companion object Launcher {
        fun start(activity: Activity) {
            val intent = Intent(activity, NewSetupProfileActivity::class.java)
            // With CLEAR_TOP plus SINGLE_TOP, activities above an existing instance are cleared,
            // and that instance receives the intent instead of being recreated.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
        }
    }
}
