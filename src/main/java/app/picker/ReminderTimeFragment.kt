/*
 * Shows a panel that slides up from the bottom of the screen to edit one reminder's time and
 * weekly repeat days. onAttach takes the ReminderItem from a host implementing ReminderListener,
 * or builds a default. onCreateView registers with the host's BackListener and picks a layout by
 * text direction, and onViewCreated fills the wheels and day icons from that item before sliding
 * the panel in. Save or cancel makes the matching listener call and then slides the panel out; the
 * end of that slide pops the back stack and calls onDismiss. Day taps and the switch change the
 * item's repeat flags directly, while hour and minute are copied only on save.
 */
package app.picker

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.language.LocaleUtils as LanguageUtils
import app.prefs.FontProvider
import app.prefs.ThemeResources
import app.prefs.UserPrefs
import app.reminder.ReminderScheduler2
import app.prefs.ScreenUtils
import app.theme.LocaleUtils
import app.theme.DebouncedClickListener
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.utils.TimeFormatHelper
import com.evvavo.shap.for_.you.utils.reminder.ReminderItem

class ReminderTimeFragment : Fragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Set only when the host context implements ReminderListener. Every call through it is
     * null-safe, so without a host listener the edits are not reported.
     */
    private var reminderListener: ReminderListener? = null
    /**
     * The item being edited. onAttach replaces it with the host's item, and day taps, the switch
     * and saveReminder all write into it.
     */
    private var reminderItem = ReminderItem()
    /**
     * True after show commits, and false again once dismissFragment completes.
     */
    private var isShowing = false
    /**
     * True only while the exit slide is running.
     */
    private var isAnimating = false
    /**
     * Cached by setupViews and read by saveReminder, so the save converts hours the same way the
     * wheels were filled.
     */
    private var is24HourFormat = true
    private var backListener: BackListener? = null


    interface BackListener {
        fun registerFragment(fragment: Fragment)
    }

    interface ReminderListener {
        fun onReminderChanged(item: ReminderItem)
        fun onDismiss()
        fun getReminder(): ReminderItem
        fun onCancel()
    }


    private fun scheduleEnterAnimation() {
        val layout = view?.findViewById<ConstraintLayout>(R.id.img)
        // post defers the slide to the view's message queue, after setup has finished. With no
        // view, nothing is scheduled.
        layout?.post {
            enterAnimation(this)
        }
    }

    fun startExitAnimation() {
        val layout = view?.findViewById<ConstraintLayout>(R.id.img)
        // With no view or no img layout, nothing is queued and the fragment stays in place.
        layout?.post {
            exitAnimation(this)
        }
    }

    private fun createClickListener(): DebouncedClickListener {
        return object : DebouncedClickListener() {
            /**
             * Day rows map Monday to index 0 through Sunday to index 6 of the repeat array. The
             * img layout is given this listener but has no branch, so taps on it do nothing.
             */
            override fun onDebouncedClick(v: View) {
                val viewId = v.id
                when (viewId) {
                    R.id.ll_mon -> toggleRepeatDay(0, requireView().findViewById(R.id.image_week_day_1))
                    R.id.ll_tue -> toggleRepeatDay(1, requireView().findViewById(R.id.image_week_day_2))
                    R.id.ll_wed -> toggleRepeatDay(2, requireView().findViewById(R.id.image_week_day_3))
                    R.id.ll_thu -> toggleRepeatDay(3, requireView().findViewById(R.id.image_week_day_4))
                    R.id.ll_fri -> toggleRepeatDay(4, requireView().findViewById(R.id.image_week_day_5))
                    R.id.ll_sat -> toggleRepeatDay(5, requireView().findViewById(R.id.image_week_day_6))
                    R.id.ll_sun -> toggleRepeatDay(6, requireView().findViewById(R.id.image_week_day_7))
                    // Save and both cancel targets all end in dismissSelf; only set writes the
                    // wheels back first.
                    R.id.set, R.id.tv_cancel, R.id.vi -> {
                        when (viewId) {
                            R.id.set -> saveReminder()
                            R.id.tv_cancel, R.id.vi -> reminderListener?.onCancel()
                        }
                        dismissSelf()
                    }

                }
            }
        }
    }

    private fun setupViews() {
        // Apply to all views
        requireView().findViewById<ImageView>(R.id.set).setOnClickListener(createClickListener())
        // Each view gets its own listener instance from createClickListener.
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(createClickListener())
        requireView().findViewById<View>(R.id.vi).setOnClickListener(createClickListener())
        requireView().findViewById<ConstraintLayout>(R.id.img).setOnClickListener(createClickListener())

        requireView().findViewById<RelativeLayout>(R.id.ll_mon).setOnClickListener(createClickListener())
        requireView().findViewById<RelativeLayout>(R.id.ll_tue).setOnClickListener(createClickListener())
        requireView().findViewById<RelativeLayout>(R.id.ll_wed).setOnClickListener(createClickListener())
        requireView().findViewById<RelativeLayout>(R.id.ll_thu).setOnClickListener(createClickListener())
        requireView().findViewById<RelativeLayout>(R.id.ll_fri).setOnClickListener(createClickListener())
        requireView().findViewById<RelativeLayout>(R.id.ll_sat).setOnClickListener(createClickListener())
        requireView().findViewById<RelativeLayout>(R.id.ll_sun).setOnClickListener(createClickListener())


        // Get weekday names from strings.xml
        val weekdayNames =
            context!!.resources.getStringArray(R.array.week_abbr).toList()

        // Set weekday labels
        requireView().findViewById<TextView>(R.id.tv_mon).text = weekdayNames[0]
        // The string array's entries are used in order, with index 0 for Monday, so it needs at
        // least seven entries.
        requireView().findViewById<TextView>(R.id.tv_tue).text = weekdayNames[1]
        requireView().findViewById<TextView>(R.id.tv_wed).text = weekdayNames[2]
        requireView().findViewById<TextView>(R.id.tv_thu).text = weekdayNames[3]
        requireView().findViewById<TextView>(R.id.tv_fri).text = weekdayNames[4]
        requireView().findViewById<TextView>(R.id.tv_sat).text = weekdayNames[5]
        requireView().findViewById<TextView>(R.id.tv_sun).text = weekdayNames[6]

        // Apply font to NumberPickerViews
        requireView().findViewById<NumberPickerView>(R.id.hourPicker)
            .setContentTextTypeface(FontProvider.getInstance().getTypeface())
        requireView().findViewById<NumberPickerView>(R.id.minutePicker)
            .setContentTextTypeface(FontProvider.getInstance().getTypeface())
        requireView().findViewById<NumberPickerView>(R.id.np_time)
            .setContentTextTypeface(FontProvider.getInstance().getTypeface())

        // Follows the device's 12/24-hour setting. The AM/PM wheel np_time is used only in 12-hour
        // mode.
        is24HourFormat = DateFormat.is24HourFormat(context)
        if (is24HourFormat) {
            // 24-hour format
            requireView().findViewById<NumberPickerView>(R.id.np_time).visibility = View.GONE
            setupNumberRange(
                requireView().findViewById<NumberPickerView>(R.id.hourPicker), 0, 23
            )
            // Clamps the stored hour into 0 to 23 before showing it.
            clampPickerValue(
                requireView().findViewById<NumberPickerView>(R.id.hourPicker), reminderItem.hour
            )
        } else {
            // 12-hour format
            requireView().findViewById<NumberPickerView>(R.id.np_time).visibility = View.VISIBLE

            // Get localized AM/PM strings
            val amString = TimeFormatHelper.companion.getAmPmMarker(LanguageUtils.locale, false)
            val pmString = TimeFormatHelper.companion.getAmPmMarker(LanguageUtils.locale, true)

            requireView().findViewById<NumberPickerView>(R.id.np_time)
                .setDisplayedValues(arrayOf<String?>(amString, pmString))
            // Hours run from 1 to 12, and the stored 24-hour value is split into an hour and an
            // AM/PM value below.
            setupNumberRange(
                requireView().findViewById<NumberPickerView>(R.id.hourPicker), 1, 12
            )

            // Setup AM/PM picker range (0=AM, 1=PM)
            requireView().findViewById<NumberPickerView>(R.id.np_time).setMinValue(0)
            requireView().findViewById<NumberPickerView>(R.id.np_time).setMaxValue(1)

            // Set initial time based on reminder hour
            val hour24 = reminderItem.hour
            // Examples: 0 shows 12 AM, 12 shows 12 PM, 15 shows 3 PM and 9 shows 9 AM.
            if (hour24 == 0) {
                requireView().findViewById<NumberPickerView>(R.id.np_time).setValue(0)
                requireView().findViewById<NumberPickerView>(R.id.hourPicker).setValue(12)
            } else if (hour24 == 12) {
                requireView().findViewById<NumberPickerView>(R.id.np_time).setValue(1)
                requireView().findViewById<NumberPickerView>(R.id.hourPicker).setValue(12)
            } else if (hour24 > 12) {
                requireView().findViewById<NumberPickerView>(R.id.hourPicker).setValue(hour24 - 12)
                requireView().findViewById<NumberPickerView>(R.id.np_time).setValue(1)
            } else {
                requireView().findViewById<NumberPickerView>(R.id.hourPicker).setValue(hour24)
                requireView().findViewById<NumberPickerView>(R.id.np_time).setValue(0)
            }

            // Set listener for AM/PM edge cases
            requireView().findViewById<NumberPickerView>(R.id.hourPicker)
                .setOnValueChangedListener(NumberPickerView.OnValueChangeListener { picker: NumberPickerView?, oldVal: Int, newVal: Int ->
                    this.toggleAmPm(oldVal, newVal)
                })
        }

        // Minutes use the same range setup in both modes, 00 to 59, with the stored minute clamped
        // into it.
        setupNumberRange(requireView().findViewById<NumberPickerView>(R.id.minutePicker), 0, 59)
        clampPickerValue(
            requireView().findViewById<NumberPickerView>(R.id.minutePicker), reminderItem.minute
        )


        // Setup reminder state
        requireView().findViewById<SwitchCompat>(R.id.repeat_check)
            .setChecked(reminderItem.isSelected)

        // Icons are drawn after the switch is set because each icon depends on the switch state.
        // The listener is attached last, so this initial setChecked does not trigger
        // onCheckedChanged.
        updateAllWeekIcons()
        requireView().findViewById<SwitchCompat>(R.id.repeat_check)
            .setOnCheckedChangeListener(this)
    }

    /**
     * Flips the AM/PM wheel (0/1) when the hour wheel crosses between the values 11 and 12, in
     * either direction.
     */
    private fun toggleAmPm(oldHour: Int, newHour: Int) {
        // Example: at 11 AM, moving the hour wheel to 12 flips AM to PM, giving noon; moving from
        // 12 PM back to 11 flips it to AM again.
        if (oldHour == 11 && newHour == 12) {
            val current = requireView().findViewById<NumberPickerView>(R.id.np_time).value
            requireView().findViewById<NumberPickerView>(R.id.np_time)
                .setValue(if (current == 0) 1 else 0)
        } else if (oldHour == 12 && newHour == 11) {
            val current = requireView().findViewById<NumberPickerView>(R.id.np_time).value
            requireView().findViewById<NumberPickerView>(R.id.np_time)
                .setValue(if (current == 0) 1 else 0)
        }
    }

    private fun setupNumberRange(
        numberPickerView: NumberPickerView,
        minValue: Int,
        maxValue: Int
    ) {
        // Labels are zero-padded in the app locale, so a range of 1 to 12 gives "01" to "12" at
        // indices 0 to 11.
        val displayedValues = arrayOfNulls<String>(maxValue - minValue + 1)
        for (i in minValue..maxValue) {
            displayedValues[i - minValue] = String.format(LanguageUtils.locale, "%02d", i)
        }

        // The range is collapsed to 0 before the labels are swapped and set to the real bounds
        // afterwards. Because the range starts at minValue, saveReminder can read the hour or
        // minute straight from the value without an offset.
        numberPickerView.minValue = 0
        numberPickerView.maxValue = 0
        numberPickerView.displayedValues = displayedValues
        numberPickerView.minValue = minValue
        numberPickerView.maxValue = maxValue
    }

    private fun clampPickerValue(picker: NumberPickerView, desiredValue: Int) {
        val minValue = picker.minValue
        val maxValue = picker.maxValue
        // Out-of-range values snap to the nearest end: a minute of 75 becomes 59, and -3 becomes
        // 0.
        if (desiredValue < minValue) {
            picker.value = minValue
        } else if (desiredValue > maxValue) {
            picker.value = maxValue
        } else {
            picker.value = desiredValue
        }
    }

    private fun toggleRepeatDay(dayIndex: Int, imageView: ImageView) {
        // Days can only be toggled while the repeat switch is on.
        if (!requireView().findViewById<SwitchCompat>(R.id.repeat_check).isChecked) return

        // Flips the stored flag and its icon together so the two stay in sync.
        if (reminderItem.repeat[dayIndex]) {
            imageView.setImageResource(R.drawable.reminder_ic_correct_repeat_nor)
            reminderItem.repeat[dayIndex] = false
        } else {
            imageView.setImageResource(ThemeResources.instance.getTimerIcon())
            reminderItem.repeat[dayIndex] = true
        }
    }

    private fun updateAllWeekIcons() {
        // Update all weekday icons
        updateWeekIcon(0, requireView().findViewById(R.id.image_week_day_1))
        updateWeekIcon(1, requireView().findViewById(R.id.image_week_day_2))
        updateWeekIcon(2, requireView().findViewById(R.id.image_week_day_3))
        updateWeekIcon(3, requireView().findViewById(R.id.image_week_day_4))
        updateWeekIcon(4, requireView().findViewById(R.id.image_week_day_5))
        updateWeekIcon(5, requireView().findViewById(R.id.image_week_day_6))
        updateWeekIcon(6, requireView().findViewById(R.id.image_week_day_7))
    }

    private fun updateWeekIcon(dayIndex: Int, imageView: ImageView) {
        // A day is highlighted only when the switch is on and its flag is set. With the switch
        // off, every icon shows the normal image, but the flags are kept.
        imageView.setImageResource(
            if (requireView().findViewById<SwitchCompat>(R.id.repeat_check).isChecked && reminderItem.repeat[dayIndex]) ThemeResources.instance.getTimerIcon() else R.drawable.reminder_ic_correct_repeat_nor
        )
    }

    fun show(manager: FragmentManager, containerId: Int, tag: String?) {
        try {
            // Adds the fragment to the back stack under the tag so that dismissFragment's
            // popBackStack can remove it. isShowing is set only if commit does not throw.
            val transaction = manager.beginTransaction()
            transaction.add(containerId, this, tag).addToBackStack(tag)
            transaction.commit()
            isShowing = true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ReminderListener) {
            // Later edits apply to the item returned by getReminder.
            reminderListener = context
            reminderItem = (context as ReminderListener).getReminder()
        } else {
            // Default state when created without listener
            for (i in reminderItem.repeat.indices) {
                reminderItem.repeat[i] = true
            }
            reminderItem.hour = 20
            reminderItem.minute = 0
            reminderItem.isSelected = true
        }
    }

    private fun saveReminder() {
        // On the first manual save, every scheduled reminder is cleared and a flag is stored, so
        // later saves skip this step.
        if (!UserPrefs.getBoolean2(context, "has_set_reminder_manually", false)) {
            ReminderScheduler2.getInstance().removeAllReminders(context)
            UserPrefs.saveBoolean(context, "has_set_reminder_manually", true)
        }
        // Save hour & minute
        if (!is24HourFormat) {
            // Convert 12-hour to 24-hour format
            val amPm = requireView().findViewById<NumberPickerView>(R.id.np_time).value
            val hour12 = requireView().findViewById<NumberPickerView>(R.id.hourPicker).value

            // Examples: 12 PM gives 12, 3 PM gives 15, 12 AM gives 0 and 9 AM gives 9.
            if (amPm == 1) { // PM
                if (hour12 == 12) {
                    reminderItem.hour = 12
                } else {
                    reminderItem.hour = hour12 + 12
                }
            } else { // AM
                if (hour12 == 12) {
                    reminderItem.hour = 0
                } else {
                    reminderItem.hour = hour12
                }
            }
        } else {
            // In 24-hour mode the wheel value is already the hour, because setupNumberRange starts
            // the range at 0.
            reminderItem.hour = requireView().findViewById<NumberPickerView>(R.id.hourPicker).value
        }
        reminderItem.minute = requireView().findViewById<NumberPickerView>(R.id.minutePicker).value

        // When hasRepeat() is false, the switch is turned off. This fires onCheckedChanged, which
        // redraws the icons, and isSelected below then reads false.
        if (!reminderItem.hasRepeat()) {
            requireView().findViewById<SwitchCompat>(R.id.repeat_check).isChecked = false
        }

        // Save selected state
        reminderItem.isSelected = requireView().findViewById<SwitchCompat>(R.id.repeat_check)
            .isChecked

        // Reported after every field is written. Without a host listener, the edits stay only in
        // this fragment's item.
        reminderListener?.onReminderChanged(reminderItem)
    }

    private fun dismissSelf() {
        // Closing always goes through the exit slide, and dismissFragment runs at its end.
        startExitAnimation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host activity must implement BackListener, or this cast throws.
        backListener = activity as BackListener
        backListener!!.registerFragment(this)
        val layoutId =
            if (LocaleUtils.isRtl(context)) R.layout.a_reminder_time_select_rtl else R.layout.a_reminder_time_select
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Runs after setupViews so the panel slides in already filled.
        scheduleEnterAnimation()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Selecting every day when none is chosen means an enabled reminder always has at least
        // one day. The icons are redrawn whether the switch turns on or off.
        if (isChecked) {
            var anySelected = false
            // If no day is selected yet, select all days
            for (i in reminderItem.repeat.indices) {
                if (reminderItem.repeat[i]) {
                    anySelected = true
                    break
                }
            }

            if (!anySelected) {
                for (i in reminderItem.repeat.indices) {
                    reminderItem.repeat[i] = true
                }
            }
        }
        updateAllWeekIcons()
    }

    fun dismissFragment() {
        // Pops the newest back stack entry, which is the one show added if nothing was pushed
        // after it, and then tells the host. A failure is printed, and isShowing is left true.
        try {
            // Remove from back stack
            fragmentManager?.popBackStack()
            // Notify listener
            reminderListener?.onDismiss()
            isShowing = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isShowing(): Boolean {
        return isShowing
    }

    companion object {
        private fun enterAnimation(fragment: ReminderTimeFragment) {
            // Skips the slide if the fragment was detached before the posted call ran.
            if (!fragment.isAdded) return
            val imgView =
                fragment.view?.findViewById<ConstraintLayout>(R.id.img)

            if (imgView == null || fragment.activity == null) return

            val screenHeight =
                ScreenUtils.getScreenHeight(fragment.activity!!)
            // setY places the panel's top at the screen height, below the visible area. Animating
            // translationY to 0 then returns the panel to its laid-out position over 300 ms.
            imgView.setY(screenHeight.toFloat())
            imgView.setVisibility(View.VISIBLE)

            imgView.animate()
                .translationY(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Remove the listener once the animation has finished
                        try {
                            val view =
                                fragment.view?.findViewById<ConstraintLayout>(R.id.img)
                            // Clearing the listener keeps it from staying attached to the view's
                            // animator after the slide.
                            view?.animate()?.setListener(null)
                        } catch (ignored: Exception) {

                        }
                    }
                })
                .start()
        }

        private fun exitAnimation(fragment: ReminderTimeFragment) {
            if (!fragment.isAdded) return

            try {
                val imgView = fragment.view?.findViewById<ConstraintLayout>(R.id.img)
                if (imgView == null) return

                // Moves the panel down by the screen height from its laid-out position, fully off
                // screen, over 300 ms.
                fragment.isAnimating = true
                imgView.animate()
                    .translationY(
                        ScreenUtils.getScreenHeight(fragment.activity!!)
                            .toFloat()
                    )
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            try {
                                fragment.isAnimating = false
                                val view =
                                    fragment.view?.findViewById<ConstraintLayout>(R.id.img)
                                view?.animate()?.setListener(null)
                                // Only the end of this slide removes the fragment; the listener is
                                // cleared first so it does not stay attached.
                                fragment.dismissFragment()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                    .setDuration(300)
                    .start()
            } catch (e: Throwable) {
                // Errors are printed, not rethrown. If the slide fails to start, the fragment is
                // not dismissed.
                e.printStackTrace()
            }
        }
    }
}
