/*
 * Shows a bottom sheet where the user picks a rest time, either a fixed default or a custom value
 * from a child number picker, and stores the choice in UserPrefs. onViewCreated reads the stored
 * type and time, lets values from a restored bundle override them, and attaches or reuses the
 * picker. The picker's listener updates currentTime, and the two option rows update currentType.
 * Confirm compares both against the stored values and writes them only when something changed. The
 * host is reached through SetCallback, which is looked up on the parent fragment first and then on
 * the activity.
 */
package app.home

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.prefs.WorkoutUtils
import app.theme.WindowUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evvavo.shap.for_.you.utils.UpdateTimePref
import com.evvavo.shap.for_.you.utils.StringUtilsKt.capitalizeFirstLetter
import analytics.Analytics2
import com.evvavo.shap.for_.you.base.BaseDialogFragment
import logging.Logger

/**
 * Bottom sheet for selecting the rest time.
 * Supports the default (30s) and a custom (5~180s) mode.
 */
class SettingRestDialogFragment : BaseDialogFragment() {

    // Configuration
    private var savedType = 0
    /**
     * Stored rest time read in onViewCreated; applyAndDismiss compares it with currentTime to
     * detect an edit.
     */
    private var savedTime = 0
    
    // Current selection state
    private var currentType = 0
    /**
     * Picker value not yet saved, changed by numberListener and kept across recreation through
     * KEY_CURRENT_TIME.
     */
    private var currentTime = 0
    
    // UI references
    private var defaultLayout: ViewGroup? = null
    private var defaultCheck: ImageView? = null
    private var defaultLabel: TextView? = null
    private var customLayout: ViewGroup? = null
    private var customCheck: ImageView? = null
    private var customLabel: TextView? = null
    private var numberContainer: ViewGroup? = null
    private var cancelButton: View? = null
    private var confirmButton: View? = null
    
    // Number picker fragment
    private var numberFragment: SetNumberFragment? = null
    
    // Callback
    private var callback: SetCallback? = null
    
    // Sheet callback currently registered on the behavior
    private var sheetCallback: SheetCallback? = null
    
    /**
     * Held in a field so the same listener object is registered whether the picker is newly
     * created or found again after recreation.
     */
    private val numberListener = SetNumberFragment.OnNumberChangedListener { time ->
        updateCurrentTime(time)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If neither the parent fragment nor the activity implements SetCallback, callback stays
        // null and every later callback?. call does nothing.
        callback = parentFragment as? SetCallback 
            ?: activity as? SetCallback 
            ?: return
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, 2131886289)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(2131558522, container, false)

    /**
     * Tells the host on every destroy, whether the sheet was confirmed or cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        callback?.onDialogDestroyed()
        Logger.debug("SettingRestDialogFragment onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These values are read back in onViewCreated, so an unconfirmed selection survives
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_TYPE, currentType)
        outState.putInt(KEY_CURRENT_TIME, currentTime)
    }

    override fun onStart() {
        super.onStart()
        // The inflated view's parent is the sheet container that BottomSheetBehavior controls; if
        // it is not a View, all sheet setup is skipped.
        view?.parent?.let { parent ->
            if (parent !is View) return@let
            
            if (WindowUtils.isLandscape(this)) {
                parent.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            
            val behavior = BottomSheetBehavior.from<View>(parent)
            behavior.isHideable = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // onStart can run several times for one dialog, so the previous callback is removed
            // first to keep only one registered.
            sheetCallback?.let { behavior.removeBottomSheetCallback(it) }
            val newCallback = SheetCallback(behavior)
            sheetCallback = newCallback
            behavior.addBottomSheetCallback(newCallback)
        }
    }

    /**
     * Uses the theme set through setStyle in onCreate.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = com.google.android.material.bottomsheet.BottomSheetDialog(requireContext(), theme)
        dialog.window?.setWindowAnimations(2131886089)
        return dialog
    }

    override fun onStop() {
        super.onStop()
        dialog?.window?.setWindowAnimations(-1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Bind UI elements
        defaultLayout = view.findViewById(2131362186)
        defaultCheck = view.findViewById(2131362709)
        defaultLabel = view.findViewById(2131362710)
        customLayout = view.findViewById(2131362185)
        customCheck = view.findViewById(2131362707)
        customLabel = view.findViewById(2131362708)
        numberContainer = view.findViewById(2131362458)
        cancelButton = view.findViewById(2131362706)
        confirmButton = view.findViewById(2131362082)
        
        // Apply theme
        if (WorkoutUtils.isGenderMale(context)) {
            confirmButton?.setBackgroundResource(2131230959)
        }
        
        // Restore saved state
        savedType = app.prefs.UserPrefs.getInt2(activity, "sp_rest_time_type", 0)
        // A restored bundle takes precedence over the stored preference.
        currentType = savedInstanceState?.getInt(KEY_CURRENT_TYPE) ?: savedType
        // On the first pass numberFragment is still null, so the show or hide inside does nothing;
        // setupNumberFragment sets the picker's first visibility instead.
        setSelectedOption(currentType)
        
        // Setup click listeners
        defaultLayout?.setOnClickListener { onDefaultLayoutClick(it) }
        customLayout?.setOnClickListener { onCustomLayoutClick(it) }
        cancelButton?.setOnClickListener { onCancelClick(it) }
        confirmButton?.setOnClickListener { onConfirmClick(it) }
        
        // Setup number picker
        savedTime = app.prefs.UserPrefs.getRestTime(activity)
        currentTime = savedInstanceState?.getInt(KEY_CURRENT_TIME) ?: savedTime
        
        val unit = getString(2131821300)
        // With the constants below, this reads "5 ~ 180 " followed by the unit string.
        val title = "$MIN_TIME ~ $MAX_TIME $unit"
        val unitLabel = capitalizeFirstLetter(unit)
        setupNumberFragment(title, unitLabel, MIN_TIME, MAX_TIME, currentTime, currentType)
    }

    /**
     * Only 1 means custom: it shows the picker and marks the custom row. Any other value is
     * handled as default. The mark image depends on WorkoutUtils.isGenderMale.
     */
    private fun setSelectedOption(type: Int) {
        if (type == 1) {
            showNumberFragment()
            if (WorkoutUtils.isGenderMale(context)) {
                customCheck?.setImageResource(2131231480)
            } else {
                customCheck?.setImageResource(2131231479)
            }
            customLabel?.setTextColor(resources.getColor(2131099728))
            defaultCheck?.setImageResource(2131231481)
            defaultLabel?.setTextColor(resources.getColor(2131099788))
        } else {
            hideNumberFragment()
            customCheck?.setImageResource(2131231481)
            customLabel?.setTextColor(resources.getColor(2131099788))
            if (WorkoutUtils.isGenderMale(context)) {
                defaultCheck?.setImageResource(2131231480)
            } else {
                defaultCheck?.setImageResource(2131231479)
            }
            defaultLabel?.setTextColor(resources.getColor(2131099728))
        }
        currentType = type
    }

    private fun onDefaultLayoutClick(view: View) {
        setSelectedOption(0)
    }

    private fun onCustomLayoutClick(view: View) {
        setSelectedOption(1)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        applyAndDismiss()
    }

    /**
     * Time counts only in custom mode. Stored 0 and current 0 with a moved picker is not a change.
     * Stored 1 at 60 and current 1 at 45 is a change.
     */
    private fun applyAndDismiss() {
        val hasChanges = savedType != currentType || 
            (currentType == 1 && currentTime != savedTime)
        
        if (hasChanges) {
            // Analytics and markUpdated run only when something changed. Cancel, or confirm with
            // no edit, writes nothing and skips onRestTimeSaved.
            Analytics2.logEvent(context, "resttime_save", arguments?.getString("value"))
            UpdateTimePref.instance.markUpdated("sp_rest_time")
            
            if (currentType == 0) {
                // Default mode always stores DEFAULT_TIME (30), whatever the picker shows.
                app.prefs.UserPrefs.saveRestTime(context, DEFAULT_TIME)
                app.prefs.UserPrefs.saveInt(context, "sp_rest_time_type", 0)
            } else {
                app.prefs.UserPrefs.saveRestTime(context, currentTime)
                app.prefs.UserPrefs.saveInt(context, "sp_rest_time_type", 1)
            }
            
            callback?.onRestTimeSaved()
        }
        dismiss()
    }

    private fun updateCurrentTime(time: Int) {
        currentTime = time
    }

    /**
     * Exceptions from the transaction are printed and swallowed, so a failed show leaves the
     * picker as it was.
     */
    private fun showNumberFragment() {
        try {
            numberFragment?.let { fragment ->
                val transaction = childFragmentManager.beginTransaction()
                transaction.show(fragment)
                transaction.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideNumberFragment() {
        try {
            numberFragment?.let { fragment ->
                val transaction = childFragmentManager.beginTransaction()
                transaction.hide(fragment)
                transaction.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The savedType parameter receives currentType from onViewCreated and hides this field inside
     * the method.
     */
    private fun setupNumberFragment(
        title: String,
        unit: String,
        minValue: Int,
        maxValue: Int,
        currentValue: Int,
        savedType: Int
    ) {
        try {
            // After recreation the child manager already holds the picker under this tag, so it is
            // reused instead of added a second time.
            val existingFragment = childFragmentManager.findFragmentByTag(TAG_NUMBER_FRAGMENT)
            
            if (existingFragment == null) {
                numberFragment = SetNumberFragment()
            } else if (existingFragment is SetNumberFragment) {
                numberFragment = existingFragment
            }
            
            // Runs for both new and reused pickers so range, title and value match the current
            // state.
            numberFragment?.configure(title, unit, minValue, maxValue, currentValue, 1)
            numberFragment?.setOnNumberChangedListener(numberListener)
            
            val transaction = childFragmentManager.beginTransaction()
            if (existingFragment == null) {
                // Same container id as numberContainer; adding happens only for a new fragment.
                transaction.add(2131362458, numberFragment!!, TAG_NUMBER_FRAGMENT)
            }
            
            // Custom mode not selected: keep the picker hidden
            if (savedType == 0) {
                transaction.hide(numberFragment!!)
            }
            
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Implemented by the parent fragment or the activity hosting this sheet.
     */
    interface SetCallback {
        fun onRestTimeSaved()
        fun onDialogDestroyed()
    }
    
    /**
     * Sets the sheet back to expanded as soon as a drag starts, so together with isHideable =
     * false the user cannot drag it down.
     */
    private class SheetCallback(
        private val behavior: BottomSheetBehavior<View>
    ) : BottomSheetBehavior.BottomSheetCallback() {
        
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
    
    /**
     * MIN_TIME and MAX_TIME set both the picker range and its title text.
     */
    companion object {
        private const val TAG_NUMBER_FRAGMENT = "SetNumberFragment"
        private const val KEY_CURRENT_TYPE = "current_type"
        private const val KEY_CURRENT_TIME = "current_time"
        private const val DEFAULT_TIME = 30
        private const val MIN_TIME = 5
        private const val MAX_TIME = 180
    }
}
