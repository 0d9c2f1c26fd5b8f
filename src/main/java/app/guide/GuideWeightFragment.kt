/*
 * Onboarding screen where the user picks either a current weight or a target weight on a ruler,
 * switches between kilograms and pounds, and sees a live BMI reading. The "tag" argument chooses
 * the mode in setupListeners: current mode starts from the stored weight, while target mode starts
 * below it and marks the stored weight on the ruler, with arrows showing the direction of the
 * chosen value. The weight field holds the value in the unit set by unit (1 kg, 0 lb); ruler
 * moves, unit toggles and setUnit all rewrite it, and refreshBmi converts it to kilograms.
 * Confirming converts the value to imperial, stores it through UserPrefs and advances the guide.
 * Every view lookup goes through findViewCached, whose cache is emptied in onDestroyView.
 */
package app.guide

import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import analytics.Analytics
import app.zenleno.ZenleNoRepository
import app.theme.DebouncedClickListener
import app.prefs.DateUtils
import app.prefs.WorkoutUtils
import app.prefs.UnitConverter2 as UnitConverter
import app.prefs.UserPrefs
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.NewGuideActivity
import com.evvavo.shap.for_.you.utils.TextSizeFitter
import com.evvavo.shap.for_.you.views.BMIView
import com.evvavo.shap.for_.you.views.RulerView
import kotlin.math.roundToInt

class GuideWeightFragment : BaseGuideFragment() {

    /**
     * The two tags tell the current-weight mode apart from the target-weight mode, and they are
     * compared with both the "tag" argument and the fragment's own tag.
     */
    companion object {
        private const val currentTag = "GuideWeightFragment"
        private const val targetTag = "GuideTargetWeightFragment"

        fun getCurrentTag() = currentTag

        fun getTargetTag() = targetTag
    }
    /**
     * Maps view ids to views already found, so repeated findViewCached calls skip findViewById; it
     * is only valid while the current view hierarchy lives.
     */
    val viewCache = mutableMapOf<Int, View>()
    // 1：公斤，0：磅
    private var unit = 1
    /**
     * Value shown on the ruler, in the unit held by unit; after setUnit it is rounded to one
     * decimal.
     */
    private var weight = 0f
    /**
     * Only written by refreshBmi, from the stored height divided by 100.
     */
    private var heightMeters = 0f
    private var bmi = 0f

    override fun getLayoutResId() = R.layout.fragment_guide_weight

    override fun initViews() {
    }

    override fun setupListeners() {
        // Mode selector for this method only; the comparison at the end of the method sends any
        // value other than currentTag into target mode.
        val tag: String? = arguments?.getString("tag", GuideBodyShapeFragment.currentTag)
        // Gender decides the theme colours and drawables; setUnit and the target arrows repeat the
        // same check for their own resources.
        if (WorkoutUtils.isGenderMale(context)) {
            findViewCached(app.ids.ViewIds.rootLayout)!!.setBackgroundResource(R.color.default_male_light)
            (findViewCached(app.ids.ViewIds.rootIcon) as ImageView).setBackgroundResource(R.drawable.icon_root_male)
            (findViewCached(app.ids.ViewIds.confirmButton) as TextView).setBackgroundResource(R.drawable.xml_ffrect5_enabled_male)
        } else {
            findViewCached(app.ids.ViewIds.rootLayout)!!.setBackgroundResource(R.color.default_female_light)
            (findViewCached(app.ids.ViewIds.rootIcon) as ImageView).setBackgroundResource(R.drawable.icon_root_female)
            (findViewCached(app.ids.ViewIds.confirmButton) as TextView).setBackgroundResource(R.drawable.xml_ffrect5_enabled_female)
        }

        findViewCached(app.ids.ViewIds.confirmButton)!!.setOnClickListener { v: View ->
            onConfirmClick(tag, v)
        }

        // A debounced listener keeps rapid taps from converting the weight twice; tapping the unit
        // that is already active returns at once.
        findViewCached(app.ids.ViewIds.kgButton)!!.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                if (unit == 1) return
                // 单位切换：转换当前值并更新单位
                weight = UnitConverter.toMetricWeight(weight.toDouble(), 1).toFloat()
                setUnit(1)
            }
        })
        findViewCached(app.ids.ViewIds.lbButton)!!.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                if (unit == 0) return
                // 单位切换：转换当前值并更新单位
                weight = UnitConverter.toImperialWeight(weight.toDouble(), 1).toFloat()
                setUnit(0)
            }
        })

        (findViewCached(app.ids.ViewIds.weightRuler) as RulerView).setOnValueChangeListener(object : RulerView.OnValueChangeListener {
            // Fires for user drags and for programmatic setValue calls alike, so anything changed
            // here can come back through this method.
            override fun onValueChanged(value: Float, fromUser: Boolean) {
                // The ruler can still report changes after the fragment is detached; the view and
                // resource calls below need it to be attached.
                if (!isAdded) {
                    return
                }
                (findViewCached(app.ids.ViewIds.weightValue) as TextView).text = ((value * 10).roundToInt() / 10f).toString()
                weight = value

                // This comparison uses the local argument, so only an explicit target tag gets
                // whole-kilogram snapping and arrows.
                if (tag == getTargetTag()) {
                    if (unit == 1) {
                        // Target kilograms snap to whole numbers, for example 67.6 → 68. Pound
                        // targets keep the ruler's fraction.
                        weight = weight.roundToInt().toFloat()
                        // Set back only when rounding changed it: every setValue notifies again.
                        if (weight != value) {
                            (findViewCached(app.ids.ViewIds.weightRuler) as RulerView).setValue(weight)
                        }
                    }

                    // The target value is the stored current weight. Equal hides both markers, a
                    // larger choice shows the bottom marker, and a smaller choice shows the top
                    // one.
                    if (weight == (findViewCached(app.ids.ViewIds.weightRuler) as RulerView).getTargetValue()) {
                        findViewCached(app.ids.ViewIds.targetTop)!!.visibility = View.INVISIBLE
                        findViewCached(app.ids.ViewIds.targetTopArrow)!!.visibility = View.INVISIBLE

                        findViewCached(app.ids.ViewIds.targetBottom)!!.visibility = View.INVISIBLE
                        findViewCached(app.ids.ViewIds.targetBottomArrow)!!.visibility = View.INVISIBLE
                    } else if (weight > (findViewCached(app.ids.ViewIds.weightRuler) as RulerView).getTargetValue()) {
                        findViewCached(app.ids.ViewIds.targetTop)!!.visibility = View.INVISIBLE
                        findViewCached(app.ids.ViewIds.targetTopArrow)!!.visibility = View.INVISIBLE

                        findViewCached(app.ids.ViewIds.targetBottom)!!.visibility = View.VISIBLE
                        findViewCached(app.ids.ViewIds.targetBottomArrow)!!.visibility = View.VISIBLE
                    } else {
                        findViewCached(app.ids.ViewIds.targetTop)!!.visibility = View.VISIBLE
                        findViewCached(app.ids.ViewIds.targetTopArrow)!!.visibility = View.VISIBLE

                        findViewCached(app.ids.ViewIds.targetBottom)!!.visibility = View.INVISIBLE
                        findViewCached(app.ids.ViewIds.targetBottomArrow)!!.visibility = View.INVISIBLE
                    }
                }

                // Recomputed on every change, so the BMI label, gauge and description follow the
                // ruler live.
                refreshBmi()
            }
        })

        // 初始化单位
        unit = UserPrefs.getWeightUnit(context)
        // Current mode starts from the converter's stored weight. The else branch builds the
        // target defaults instead.
        if (tag == currentTag) {
            if (this.activity is NewGuideActivity) {
                (findViewCached(app.ids.ViewIds.titleTv) as TextView).text = (this.activity as NewGuideActivity).buildTitleSpan(R.string.guide_weight_title)
            }
            weight = UnitConverter.getWeight(context)
        } else {
            if (this.activity is NewGuideActivity) {
                (findViewCached(app.ids.ViewIds.titleTv) as TextView).text = (this.activity as NewGuideActivity).buildTitleSpan(R.string.guide_target_title)
            }

            // 目标体重页面：默认值为公斤时当前体重减3，磅时当前体重减10
            var currentWeight = UserPrefs.getWeight(activity)
            // Default target: in kg, the converted current weight minus 3, rounded, for example
            // 70.4 → 67.4 → 67. In lb, the stored value minus 10 with no rounding, for example 160
            // → 150.
            val defaultTarget: Float

            if (unit == 1) {
                currentWeight = UnitConverter.toMetricWeight(currentWeight.toDouble(), 1).toFloat()
                defaultTarget = (currentWeight - 3).roundToInt().toFloat()
            } else {
                defaultTarget = currentWeight - 10
            }
            weight = defaultTarget

            // 目标模式：以当前体重作为标尺的 targetValue
            (findViewCached(app.ids.ViewIds.weightRuler) as RulerView).setTargetValue(currentWeight)
            // The highlight colour is set only while an activity is attached. The gender decides
            // which of the two colours is used.
            if (this.activity != null) {
                (findViewCached(app.ids.ViewIds.weightRuler) as RulerView).setHighlightColor(
                    Color.parseColor(if (WorkoutUtils.isGenderMale(context)) "#3394B3C7" else "#33EAAEB6"))
            }

            // Only the top marker starts visible. onValueChanged corrects this once the ruler
            // reports a value.
            findViewCached(app.ids.ViewIds.targetTop)!!.visibility = View.VISIBLE
            findViewCached(app.ids.ViewIds.targetTopArrow)!!.visibility = View.VISIBLE

            val isMale = WorkoutUtils.isGenderMale(context)
            val iconId = if (isMale) R.drawable.icon_border_arrow_with_min_width_male_down else R.drawable.icon_border_arrow_with_min_width_female_down
            (findViewCached(app.ids.ViewIds.targetTopArrow) as ImageView).setImageResource(iconId)
            (findViewCached(app.ids.ViewIds.targetBottomArrow) as ImageView).setImageResource(iconId)

            (findViewCached(app.ids.ViewIds.hintText) as TextView).text = getString(R.string.target_weight_tip)
        }

        // Applies the unit read from preferences: it styles the toggle, sets the ruler range,
        // shows the weight and fills the marker texts before the first BMI refresh.
        setUnit(unit)
        refreshBmi()

        // Picks the longest of the four BMI descriptions by character count; the strict less-than
        // keeps the earlier one on a tie. The description box is then sized for the longest case,
        // so its height does not jump when the BMI band changes.
        val descList = mutableListOf<String>()
        descList.add(getString(R.string.bmi_between_18_5_and_25_desc))
        descList.add(getString(R.string.bmi_between_25_and_30_desc))
        descList.add(getString(R.string.bmi_greater_than_30_desc))
        var longestDesc = getString(R.string.bmi_less_than_18_5_desc)
        for (s in descList) {
            if (longestDesc.length < s.length) {
                longestDesc = s
            }
        }
        val longestText = longestDesc

        // 动态调整 titleTv 字体大小（单行）和 bmiDescView 高度（多行）
        (findViewCached(app.ids.ViewIds.confirmButton) as TextView).post {
            // Posted to a view so it runs after layout, when the description view's width is
            // known.
            adjustTitleAndHint(longestText)
        }
    }

    /**
     * Saves first and then logs an event. The event name depends on a stored flag (default true)
     * and on whether this is the current or target page. Finally it moves the guide on if the host
     * activity is available.
     */
    private fun onConfirmClick(tag: String?, v: View) {
        saveWeightTarget()
        val key = if (UserPrefs.getBoolean(context, HelpGuideFragment.getWeightLossKey(), true)) {
            if (tag == currentTag) "newguide1_current_weight" else "newguide1_target_weight"
        } else {
            if (tag == currentTag) "newguide2_current_weight" else "newguide2_target_weight"
        }
        Analytics.logEvent(context, key, "")
        getGuideActivity()?.goNext()
    }

    private fun adjustTitleAndHint(longestText: String) {
        // The posted call can run after the fragment has been detached.
        if (!isAdded) {
            return
        }
        // === titleTv 字体大小自适应 ===
        val titleTv = findViewCached(app.ids.ViewIds.titleTv) as TextView
        val titleText = titleTv.text.toString()
        // The fitted size is applied in pixels, so the fitter's result is taken as a pixel value.
        val adjustedTitleSize = TextSizeFitter.companion.fitTextSize(titleText, titleTv, 2)
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedTitleSize)

        // === bmiDescView 高度自适应（按最长的描述文字计算）===
        val hintTv = findViewCached(app.ids.ViewIds.bmiDescView) as TextView
        // Line count is the ceiling of text width over view width, for example 900 px over 400 px
        // gives 2.25, rounded up to 3. The minimum height is then lineHeight × 3 + lineSpacing ×
        // 2.
        val hintPaint = hintTv.getPaint()
        val textBounds = Rect()
        hintPaint.getTextBounds(longestText, 0, longestText.length, textBounds)
        // 单行高度
        val lineHeight = textBounds.height()
        // 容器宽度
        val containerWidth = hintTv.getWidth()
        // 计算所需行数
        val textWidth = hintPaint.measureText(longestText)
        val lines = Math.ceil((textWidth / containerWidth).toDouble()).toFloat()
        // 加上行间距并设置最小高度
        val lineSpacing = hintTv.getLineHeight()
        hintTv.setMinHeight((lineHeight * lines + lineSpacing * (lines - 1)).toInt())
        // Asks for a new layout pass so the new minimum height takes effect.
        hintTv.requestLayout()
    }

    /**
     * Restyles the toggle, rounds the weight to one decimal, rebuilds the ruler around it and
     * refreshes the labels for the chosen unit. It does not convert the weight; callers convert
     * before calling it.
     */
    private fun setUnit(newUnit: Int) {

        if (newUnit == 1) {
            if (WorkoutUtils.isGenderMale(context)) {
                (findViewCached(app.ids.ViewIds.kgButton) as TextView).setBackgroundResource(R.drawable.xml_enabled_male_ffrect8)
            } else {
                (findViewCached(app.ids.ViewIds.kgButton) as TextView).setBackgroundResource(R.drawable.xml_enabled_female_ffrect8)
            }
            weight = (weight * 10).roundToInt() / 10f
            val ruler = (findViewCached(app.ids.ViewIds.weightRuler) as RulerView)
            // Here "tag" is the fragment's own tag property, because the argument value is local
            // to setupListeners.
            if (tag == targetTag) {
                ruler.setTargetValue(UnitConverter.toMetricWeight(UserPrefs.getWeight(activity).toDouble(), 1).toFloat())
            }
            // The ruler is reset around the current weight using the kilogram figures 20, 250 and
            // 1; pound mode below uses 44.1, 550 and 0.1.
            ruler.setRange(weight, 20f, 250f, 1f, 10, 20f, 250f)
            (findViewCached(app.ids.ViewIds.kgButton) as TextView).setTextColor(resources.getColor(R.color.white))

            (findViewCached(app.ids.ViewIds.lbButton) as TextView).setBackgroundResource(R.drawable.xml_transparent_ffrect8)
            (findViewCached(app.ids.ViewIds.lbButton) as TextView).setTextColor(resources.getColor(R.color.text_select_unselected))

            val locale = resources.getConfiguration().locale
            (findViewCached(app.ids.ViewIds.unitLabel) as TextView).text = getString(R.string.kg).lowercase(locale)
            (findViewCached(app.ids.ViewIds.weightValue) as TextView).text = weight.toString()

            // 只有目标体重页面才更新标记文字
            if (tag == targetTag) {
                // Marker text is the stored weight converted to kilograms and rounded to one
                // decimal, the same value the ruler gets as its target.
                var targetWeight = UnitConverter.toMetricWeight(UserPrefs.getWeight(activity).toDouble(),
                    1).toFloat()
                targetWeight = (targetWeight * 10).roundToInt() / 10f
                (findViewCached(app.ids.ViewIds.targetTop) as TextView).setText(targetWeight.toString())
                (findViewCached(app.ids.ViewIds.targetBottom) as TextView).setText(targetWeight.toString())
            }
        } else {
            if (WorkoutUtils.isGenderMale(context)) {
                (findViewCached(app.ids.ViewIds.lbButton) as TextView).setBackgroundResource(R.drawable.xml_enabled_male_ffrect8)
            } else {
                (findViewCached(app.ids.ViewIds.lbButton) as TextView).setBackgroundResource(R.drawable.xml_enabled_female_ffrect8)
            }
            weight = (weight * 10).roundToInt() / 10f
            (findViewCached(app.ids.ViewIds.kgButton) as TextView).setBackgroundResource(R.drawable.xml_transparent_ffrect8)
            (findViewCached(app.ids.ViewIds.kgButton) as TextView).setTextColor(resources.getColor(R.color.text_select_unselected))

            // In pound mode the stored weight is passed to the ruler unconverted.
            val ruler = (findViewCached(app.ids.ViewIds.weightRuler) as RulerView)
            if (tag == targetTag) {
                ruler.setTargetValue(UserPrefs.getWeight(activity))
            }
            ruler.setRange(weight, 44.1f, 550f, 0.1f, 10, 44.1f, 550f)

            (findViewCached(app.ids.ViewIds.lbButton) as TextView).setTextColor(resources.getColor(R.color.white))
            val locale = resources.getConfiguration().locale
            (findViewCached(app.ids.ViewIds.unitLabel) as TextView).text = getString(R.string.lbs).lowercase(locale)
            (findViewCached(app.ids.ViewIds.weightValue) as TextView).text = weight.toString()

            // 只有目标体重页面才更新标记文字
            if (tag == targetTag) {
                // The pound marker text comes from the converter's stored weight, rounded to one
                // decimal.
                val targetWeight = (UnitConverter.getWeight(context) * 10).roundToInt() / 10f
                (findViewCached(app.ids.ViewIds.targetTop) as TextView).setText(targetWeight.toString())
                (findViewCached(app.ids.ViewIds.targetBottom) as TextView).setText(targetWeight.toString())
            }
        }

        // Assigned last, so the code above, and any ruler callback it triggers, still sees the
        // previous unit.
        unit = newUnit // 更新当前单位状态
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views from the destroyed hierarchy must not be returned for the next one.
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Reads the height fresh on every call, converts the weight to kilograms when the unit is
     * pounds, and rounds the BMI to one decimal. For example, 70 kg at height 175 gives 175 / 100
     * = 1.75, 70 / 3.0625 ≈ 22.86, shown as 22.9.
     */
    private fun refreshBmi() {
        heightMeters = UserPrefs.getHeight(activity) / 100f
        val weightKg = if (unit != 1) UnitConverter.toMetricWeight(weight.toDouble(), 1).toFloat() else weight
        bmi = weightKg / (heightMeters * heightMeters)
        bmi = (bmi * 10).roundToInt() / 10f
        (findViewCached(app.ids.ViewIds.bmiValue) as TextView).text = bmi.toString()
        (findViewCached(app.ids.ViewIds.bmiView) as BMIView).setCurrentBmi(bmi)

        // Bands are picked from the rounded BMI: up to 18.4, up to 24.9, up to 29.9, and above
        // that.
        val strId: Int = if (bmi <= 18.4) {
            R.string.bmi_less_than_18_5_desc
        } else if (bmi <= 24.9) {
            R.string.bmi_between_18_5_and_25_desc
        } else if (bmi <= 29.9) {
            R.string.bmi_between_25_and_30_desc
        } else {
            R.string.bmi_greater_than_30_desc
        }
        (findViewCached(app.ids.ViewIds.bmiDescView) as TextView).text = getString(strId)
    }

    /**
     * Public and called from onConfirmClick. A kilogram value is converted to imperial before
     * storing, which matches how the stored weight is converted back to metric elsewhere in this
     * class.
     */
    fun saveWeightTarget() {
        var targetWeightValue = weight
        // 如果当前是KG，先转换后再保存
        if (unit == 1) {
            targetWeightValue = UnitConverter.toImperialWeight(targetWeightValue.toDouble(),
                1).toFloat()
        }
        // 根据标签判断是当前体重还是目标体重
        if (tag == currentTag) {
            // Current mode stores the weight and, when an activity is attached, also upserts a
            // record keyed to the start of today with that weight, the stored height and the
            // current time.
            UserPrefs.saveWeight(activity, targetWeightValue.toFloat())
            val todayMs = DateUtils.startOfDay(System.currentTimeMillis())
            val currentActivity = activity
            if (currentActivity != null) {
                ZenleNoRepository.INSTANCE.upsertRecord(
                    currentActivity,
                    todayMs,
                    targetWeightValue.toDouble(),
                    UserPrefs.getHeight(currentActivity).toDouble(),
                    System.currentTimeMillis()
                )
            }
        } else {
            // Any fragment tag other than currentTag saves into the target weight.
            UserPrefs.saveTargetWeight(activity, targetWeightValue.toFloat())
        }
        // The chosen unit is stored in both modes, so the next screen opens in the same unit.
        UserPrefs.saveWeightUnit(activity, unit)
    }

    /**
     * Cache first; on a miss it searches the fragment's root view and caches only views it finds.
     * It returns null when there is no root view or no match, so a miss is looked up again on the
     * next call.
     */
    fun findViewCached(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = getView()
            if (view != null) {
                view = view.findViewById(viewId)
                if (view != null) {
                    viewCache[viewId] = view
                    return view
                }
            }
            view = null
        }
        return view
    }
}
