/*
 * A guide screen lets the user pick exactly one of three body shapes, either the current shape or
 * the desired one, depending on the "tag" argument. onCreate restores any saved selection and
 * builds bodyShapes, and setupListeners then wires the three item views, binds them, runs the
 * entrance animation, styles the Next button and posts the text-size fitting. The isSelected flags
 * on the NewGuideItem objects in bodyShapes are the only selection state. The click handlers,
 * bindStatusView, getSelectedLabels, saved state and analytics all read or write those same flags.
 * Next logs an analytics event and then asks the guide activity to advance.
 */
package app.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import analytics.Analytics2
import app.anim.AnimatorFactory
import app.theme.DebouncedClickListener
import font.FontUtil
import app.prefs.WorkoutUtils
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.NewGuideActivity
import com.evvavo.shap.for_.you.data.NewGuideItem
import com.evvavo.shap.for_.you.utils.TextSizeFitter

class GuideBodyShapeFragment : BaseGuideFragment() {

    /**
     * Holds the three items in display order, where index 0, 1 and 2 map to views status_1,
     * status_2 and status_3. It is lateinit, so any access before onCreate has run initBodyShapes
     * throws.
     */
    private lateinit var bodyShapes: List<NewGuideItem>
    /**
     * Holds the keys restored from saved state, or null on a fresh start, in which case the
     * defaults select only the first item. It is read only while the list is being built.
     */
    private var selectedKeys: List<String>? = null
    /**
     * Holds all three display labels in item order, whatever the selection. adjustStatusTextSize
     * sizes every title against this whole set, so the longest label decides the size.
     */
    private val selectedTitles = ArrayList<String>()

    companion object {
        // initBodyShapes compares these against the "tag" argument, while setupListeners and
        // onNextClicked compare them against the fragment's own tag. Both must carry the same
        // value for the title, the list and the analytics event to match.
        val currentTag = "GuideCurrentBodyShapeFragment"
        val desiredTag = "GuideDesiredBodyShapeFragment"

        // These keys are what getSelectedLabels returns, what is saved under "selected_data", and
        // what buildAnalyticsValue maps to event values.
        private const val regularKey = "key_body_shape_regular"
        private const val plumpKey   = "key_body_shape_plump"
        private const val flabbyKey  = "key_body_shape_flabby"
        private const val fitKey     = "key_body_shape_fit"
        private const val firmKey    = "key_body_shape_firm"
        private const val tonedKey   = "key_body_shape_toned"
    }

    override fun getLayoutResId(): Int = R.layout.fragment_new_guide_body_shape

    override fun initViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Relies on bodyShapes already being built in onCreate and on the view existing. Each handler
     * keeps the rule that exactly one item stays selected.
     */
    override fun setupListeners() {
        // 设置点击监听器
        requireView().findViewById<View>(R.id.status_1).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Returns early once the fragment is detached, because requireView would throw
                // after that.
                if (!isAdded) return

                // Tapping the only selected item is ignored, so the selection can never become
                // empty. Tapping an unselected item always selects it.
                val current = bodyShapes[0]
                // 如果当前已选中，至少保留一个，不允许取消
                if (current.isSelected && bodyShapes.count { it.isSelected } <= 1) {
                    return
                }

                // 切换当前项
                current.isSelected = !current.isSelected
                // 刷新自身 UI
                bindStatusView(bodyShapes[0], requireView().findViewById<View>(R.id.status_1))

                // 保证唯一性：若本项被选中，则其它项必须取消
                if (bodyShapes[0].isSelected) {
                    // Clears the other two items so only one stays selected. For example, [false,
                    // true, false] becomes [true, false, false] after tapping status_1.
                    bodyShapes[1].isSelected = false
                    bodyShapes[2].isSelected = false
                    bindStatusView(bodyShapes[1], requireView().findViewById<View>(R.id.status_2))
                    bindStatusView(bodyShapes[2], requireView().findViewById<View>(R.id.status_3))
                }
            }
        })

        // Same rule as status_1, applied to index 1. Selecting it clears indices 0 and 2.
        requireView().findViewById<View>(R.id.status_2).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                if (!isAdded) return

                val current = bodyShapes[1]
                if (current.isSelected && bodyShapes.count { it.isSelected } <= 1) {
                    return
                }

                current.isSelected = !current.isSelected
                bindStatusView(bodyShapes[1], requireView().findViewById<View>(R.id.status_2))

                if (bodyShapes[1].isSelected) {
                    bodyShapes[0].isSelected = false
                    bodyShapes[2].isSelected = false
                    bindStatusView(bodyShapes[0], requireView().findViewById<View>(R.id.status_1))
                    bindStatusView(bodyShapes[2], requireView().findViewById<View>(R.id.status_3))
                }
            }
        })

        // Same rule as status_1, applied to index 2. Selecting it clears indices 0 and 1.
        requireView().findViewById<View>(R.id.status_3).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                if (!isAdded) return

                val current = bodyShapes[2]
                if (current.isSelected && bodyShapes.count { it.isSelected } <= 1) {
                    return
                }

                current.isSelected = !current.isSelected
                bindStatusView(bodyShapes[2], requireView().findViewById<View>(R.id.status_3))

                if (bodyShapes[2].isSelected) {
                    bodyShapes[0].isSelected = false
                    bodyShapes[1].isSelected = false
                    bindStatusView(bodyShapes[0], requireView().findViewById<View>(R.id.status_1))
                    bindStatusView(bodyShapes[1], requireView().findViewById<View>(R.id.status_2))
                }
            }
        })
        // 设置顶部标题文本
        // Set top title text
        val guideActivity = activity as? NewGuideActivity
        guideActivity?.let {
            // A fragment tag equal to currentTag shows the "habit" question. Any other tag,
            // including null, shows the "goal" question.
            val currentTitleStringId = if (this.tag == currentTag) R.string.new_guide_what_body_is_your_habbit else R.string.new_guide_what_body_is_your_goal
            requireView().findViewById<TextView>(R.id.title_view).text = it.buildTitleSpan(currentTitleStringId)
        }
        // 初始化每个状态项的 UI
        bindStatusView(bodyShapes[0], requireView().findViewById<View>(R.id.status_1))
        bindStatusView(bodyShapes[1], requireView().findViewById<View>(R.id.status_2))
        bindStatusView(bodyShapes[2], requireView().findViewById<View>(R.id.status_3))
        // 执行列表进入动画
        val entranceAnimator = createEntranceAnimator()
        // The set is started without being kept, so nothing here cancels it if the view goes away
        // mid-animation.
        entranceAnimator.start()
        // 更新下一步按钮样式
        updateNextButton()
        // 设置下一步按钮点击监听器
        requireView().findViewById<TextView>(R.id.next).setOnClickListener { v -> onNextClicked(v) }
        // 延迟调整状态文本大小，确保以列表中最长一项为准
        requireView().findViewById<TextView>(R.id.next).post { adjustStatusTextSize() }
    }

    /**
     * Saves the keys of the selected items, not their titles, so onCreate can rebuild the same
     * selection after recreation. filterNotNull drops any item with a null key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val selected = ArrayList<String>()
        selected.addAll(getSelectedLabels().filterNotNull())
        outState.putStringArrayList("selected_data", selected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the list back under the same "selected_data" key. The result is null when there is
        // no saved state.
        selectedKeys = savedInstanceState?.getStringArrayList("selected_data")
        // Must run after selectedKeys is set, because each item's initial flag is read from it.
        initBodyShapes()
    }

    private fun initBodyShapes() {
        val args = arguments
        // A missing "tag" entry defaults to currentTag. If arguments itself is null, tag is null
        // and the else branch builds the current-shape list.
        val tag = args?.getString("tag", currentTag)

        if (desiredTag == tag) {
            // Each flag is either membership in the restored keys or, with nothing restored, true
            // only for the first item. For example, a restored ["key_body_shape_firm"] gives
            // [false, true, false].
            bodyShapes = listOf(
                NewGuideItem(
                    fitKey,
                    if (WorkoutUtils.isGenderMale(context)) R.drawable.ic_body_fit_male else R.drawable.ic_body_fit_female,
                    getString(R.string.body_type_fit),
                    selectedKeys?.contains(fitKey) ?: true
                ),
                NewGuideItem(
                    firmKey,
                    if (WorkoutUtils.isGenderMale(context)) R.drawable.ic_body_wellbuilt_male else R.drawable.ic_body_firm_female,
                    if (WorkoutUtils.isGenderMale(context)) getString(R.string.body_type_well_built) else getString(R.string.body_type_firm),
                    selectedKeys?.contains(firmKey) ?: false
                ),
                NewGuideItem(
                    tonedKey,
                    if (WorkoutUtils.isGenderMale(context)) R.drawable.ic_body_muscular_male else R.drawable.ic_body_toned_female,
                    if (WorkoutUtils.isGenderMale(context)) getString(R.string.body_type_muscular) else getString(R.string.body_type_toned),
                    selectedKeys?.contains(tonedKey) ?: false
                )
            )
            // 将体型文案加入集合（男/女不同取值）
            // Add the body shape labels into the collection (different labels for male/female)
            selectedTitles.add(getString(R.string.body_type_fit))
            // The labels are chosen by gender in the same way as the item titles above, so
            // selectedTitles matches what the views will show.
            if (WorkoutUtils.isGenderMale(context)) {
                selectedTitles.add(getString(R.string.body_type_well_built))
                selectedTitles.add(getString(R.string.body_type_muscular))
            } else {
                selectedTitles.add(getString(R.string.body_type_firm))
                selectedTitles.add(getString(R.string.body_type_toned))
            }
        } else {
            bodyShapes = listOf(
                NewGuideItem(
                    regularKey,
                    if (WorkoutUtils.isGenderMale(context)) R.drawable.ic_body_regular_male else R.drawable.ic_body_regular_female,
                    getString(R.string.body_type_regular),
                    selectedKeys?.contains(regularKey) ?: true
                ),
                NewGuideItem(
                    plumpKey,
                    if (WorkoutUtils.isGenderMale(context)) R.drawable.ic_body_tubby_male else R.drawable.ic_body_plump_female,
                    if (WorkoutUtils.isGenderMale(context)) getString(R.string.body_type_tubby) else getString(R.string.body_type_plump),
                    selectedKeys?.contains(plumpKey) ?: false
                ),
                NewGuideItem(
                    flabbyKey,
                    if (WorkoutUtils.isGenderMale(context)) R.drawable.ic_body_flabby_male else R.drawable.ic_body_flabby_female,
                    getString(R.string.body_type_flabby),
                    selectedKeys?.contains(flabbyKey) ?: false
                )
            )

            // 将体型文案加入集合
            // Add the body shape labels into the collection
            selectedTitles.add(getString(R.string.body_type_regular))
            selectedTitles.add(if (WorkoutUtils.isGenderMale(context)) getString(R.string.body_type_tubby) else getString(R.string.body_type_plump))
            selectedTitles.add(getString(R.string.body_type_flabby))
        }

        // Cleared after use, so any later call to initBodyShapes falls back to the defaults.
        selectedKeys = null
    }

    /**
     * Returns keys in list order. Under the click rules this is normally a single key.
     */
    fun getSelectedLabels(): List<String?> {
        return bodyShapes.filter { it.isSelected }.map { it.key }
    }

    /**
     * Applies one item's selection look, text direction, image and title to its row view. It is
     * called both for the first bind and after every toggle.
     */
    private fun bindStatusView(item: NewGuideItem, root: View) {
        val isSelected = item.isSelected
        // 按选中状态设置背景、文字颜色与字体
        if (isSelected) {
            root.setBackgroundResource(if (WorkoutUtils.isGenderMale(context)) R.drawable.guide_goal_item_bg_selected_man else R.drawable.guide_goal_item_bg_selected_woman)
            root.findViewById<TextView>(R.id.tv_item_body_shape_title).setTextColor(resources.getColor(R.color.white))
            root.findViewById<TextView>(R.id.tv_item_body_shape_title).typeface = getContext()?.let { FontUtil.getFont(it, R.style.TextAppearance_Compat_Notification_Line2) }
        } else {
            root.setBackgroundResource(R.drawable.guide_goal_item_bg_unselected)
            root.findViewById<TextView>(R.id.tv_item_body_shape_title).setTextColor(resources.getColor(R.color.new_guide_title))
            root.findViewById<TextView>(R.id.tv_item_body_shape_title).typeface = getContext()?.let { FontUtil.getFont(it, R.style.TextAppearance_Compat_Notification_Title) }
        }

        val ctx = context
        // Gravity is updated only while the fragment is attached with a context. Otherwise the row
        // keeps whatever gravity it already had.
        if (ctx != null && isAdded) {
            if (app.theme.LocaleUtils.isRtl(ctx)) {
                root.findViewById<TextView>(R.id.tv_item_body_shape_title).gravity = Gravity.END
            } else {
                root.findViewById<TextView>(R.id.tv_item_body_shape_title).gravity = Gravity.START
            }
        }

        root.findViewById<ImageView>(R.id.item_image).setImageResource(item.imgRes)
        root.findViewById<TextView>(R.id.tv_item_body_shape_title).text = item.title
    }

    

    /**
     * All three rows animate at once, with no stagger between them.
     */
    private fun createEntranceAnimator(): Animator {
        val set = AnimatorSet()
        val a0 = createStatusAnimator(requireView().findViewById<View>(R.id.status_1))
        val a1 = createStatusAnimator(requireView().findViewById<View>(R.id.status_2))
        val a2 = createStatusAnimator(requireView().findViewById<View>(R.id.status_3))
        set.playTogether(a0, a1, a2)
        return set
    }

    private fun createStatusAnimator(target: View): Animator {
        val scale = AnimatorFactory.createScale(target, false, null)
        val fade = AnimatorFactory.createAlpha(target, 1.0f, 0.0f, false, null)
        val set = AnimatorSet()
        set.playTogether(scale, fade)
        // 动画时长 600ms
        set.duration = 600L
        return set
    }

    private fun updateNextButton() {
        // Update bottom Next button background according to gender
        val variantResId = if (WorkoutUtils.isGenderMale(context)) {
            // Man variant: new_guide_train_bg
            R.drawable.new_guide_train_bg
        } else {
            // Woman variant: guide_goal_text_continue_bg
            R.drawable.guide_goal_text_continue_bg
        }
        // The button is enabled unconditionally, which relies on the selection never being empty.
        requireView().findViewById<TextView>(R.id.next).setBackgroundResource(variantResId)
        requireView().findViewById<TextView>(R.id.next).isEnabled = true
    }

    /**
     * Chooses the event name by the fragment's tag, with buildAnalyticsValue as the value. It then
     * advances only if a guide activity is available.
     */
    private fun onNextClicked(v: View?) {
        if (!isAdded) return
        // Next 点击埋点
        Analytics2.logEvent(
            context,
            if (this.tag == currentTag) "newguide1_current_body" else "newguide1_target_body",
            buildAnalyticsValue()
        )
        val activity = getGuideActivity()
        activity?.goNext()
    }



    /**
     * Runs from a post queued in setupListeners, after the title views have been attached and laid
     * out.
     */
    private fun adjustStatusTextSize() {
        if (!isAdded) return
        val items = selectedTitles
        // A single size is computed from all three labels against status_1's title view and
        // applied to all three rows, so the rows look uniform.
        val unifiedSize = TextSizeFitter.companion.fitTextSizeForList(items, requireView().findViewById<View>(R.id.status_1).findViewById<TextView>(R.id.tv_item_body_shape_title), 2)
        // The fitter's result is applied in raw pixels (COMPLEX_UNIT_PX), not scaled units.
        requireView().findViewById<View>(R.id.status_1).findViewById<TextView>(R.id.tv_item_body_shape_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, unifiedSize)
        requireView().findViewById<View>(R.id.status_2).findViewById<TextView>(R.id.tv_item_body_shape_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, unifiedSize)
        requireView().findViewById<View>(R.id.status_3).findViewById<TextView>(R.id.tv_item_body_shape_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, unifiedSize)
    }

    /**
     * Only the first selected key is mapped, with a gender prefix. For example, a male user with
     * firmKey selected gives "男-wellbuilt". An empty selection or an unknown key yields "".
     */
    private fun buildAnalyticsValue(): String {
        val labels = getSelectedLabels()
        if (labels.isNotEmpty()) {
            val label = labels[0]
            return if (label == regularKey) {
                if (WorkoutUtils.isGenderMale(context)) "男-regular" else "女-regular"
            } else if (label == plumpKey) {
                if (WorkoutUtils.isGenderMale(context)) "男-tubby" else "女-plump"
            } else if (label == flabbyKey) {
                if (WorkoutUtils.isGenderMale(context)) "男-flabby" else "女-flabby"
            } else if (label == fitKey) {
                if (WorkoutUtils.isGenderMale(context)) "男-fit" else "女-fit"
            } else if (label == firmKey) {
                if (WorkoutUtils.isGenderMale(context)) "男-wellbuilt" else "女-firm"
            } else if (label == tonedKey) {
                if (WorkoutUtils.isGenderMale(context)) "男-muscular" else "女-toned"
            } else {
                ""
            }
        }
        return ""
    }
}
