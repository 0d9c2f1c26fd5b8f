/*
 * Collects one onboarding answer, either the user's name or birth year, depending on the "tag"
 * argument read in onCreate. setupListeners sets the input type, length cap and title for that
 * step, and attaches a watcher that validates the text and turns the next button on or off.
 * onNextClicked stores the value in UserPrefs, logs an event and asks the guide activity to
 * advance. A global layout listener on the activity's decor view records the starting visible
 * height and the keyboard height. onKeyboardVisibilityChanged uses those heights to move the next
 * button and shrink spaceBottom as the keyboard appears or hides.
 */
package app.guide

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.Analytics2
import app.prefs.UserPrefs
import app.prefs.WorkoutUtils
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.utils.KeyboardVisibilityHelper
import kotlinx.android.synthetic.main.fragment_guide_input.*

class GuideInputFragment : BaseGuideFragment() {

    companion object {
        private const val nameFragmentTag = "GuideNameFragment"

        private const val birthYearFragmentTag = "GuideBirthYearFragment"

        /**
         * Callers pass these values as the "tag" argument that picks which step this fragment
         * shows.
         */
        fun getFirstTag(): String {
            return nameFragmentTag
        }

        fun getSecondTag(): String {
            return birthYearFragmentTag
        }
    }


    // Comes from the "tag" argument and falls back to the name tag when that key is missing; it
    // stays null if the fragment has no arguments at all.
    private var tag: String? = null

    /**
     * init view height.
     */
    private var initialHeight = 0

    // Height of root on the first layout pass; later shrinkage of root is measured against it.
    private var contentHeight = 0

    /**
     * keyborad height.
     */
    private var keyboardHeight = 0

    /**
     * next button bottom spacing.
     */
    private var bottomSpacing = 0


    // Set once, on the first keyboard-hidden callback, and stays 0 unless that callback finds the
    // button within keyboard reach.
    private var adjustedBottomMargin = 0


    // 3 for the birth-year step and 30 for the name step; setupListeners sets it before the
    // watcher can run.
    private var maxInputLength = 0


    // Makes sure adjustedBottomMargin is computed on the first hidden-keyboard callback only.
    private var firstLayoutPending = true


    override fun initViews() {

    }

    // Kept in a field so the same instance can be removed and re-added on the decor view.
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        onLayoutChanged()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tag = arguments?.getString("tag", nameFragmentTag)

        // Registered before the view exists; onDestroyView removes it and setupListeners registers
        // it again for the new view.
        if (guideActivity != null) {
            guideActivity!!.window.decorView
                .viewTreeObserver
                .addOnGlobalLayoutListener(globalLayoutListener)
        }
    }


    override fun onDestroyView() {
        guideActivity?.window?.decorView
            ?.viewTreeObserver
            ?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroyView()
    }

    override fun setupListeners() {

        if (tag == birthYearFragmentTag) {
            maxInputLength = 3
            inputEditTextView.inputType = InputType.TYPE_CLASS_NUMBER
            inputTitle.setText(R.string.age_title1)
        } else {
            inputEditTextView.inputType = InputType.TYPE_CLASS_TEXT
            inputTitle.setText(R.string.title_name)
            maxInputLength = 30
        }

        inputEditTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                if (editable == null) return
                if (!isAdded) return


                // Pasting "12345" in the birth-year step cuts it to "123". setText fires
                // afterTextChanged again, and that pass sees length 3 and skips this block.
                // setSelection puts the cursor back at the end.
                if (editable.length > maxInputLength) {
                    editable.delete(maxInputLength, editable.length)
                    inputEditTextView.setText(editable)
                    inputEditTextView.setSelection(editable.length)
                }

                if (tag == getSecondTag()) {
                    if (isValidAge(editable.toString())) {
                        errorTextView.visibility = View.INVISIBLE
                        enableNextButton()
                    } else {
                        disableNextButton()
                    }
                } else {
                    errorTextView.visibility = View.INVISIBLE
                    // A name made only of spaces, such as "   ", keeps the button disabled.
                    if (editable.isEmpty() || editable.trim().isEmpty()) {
                        disableNextButton()
                    } else {
                        enableNextButton()
                    }
                }
            }
        })

        // The button starts disabled until the watcher sees valid text.
        disableNextButton()

        nextBtn.setOnClickListener { v -> onNextClicked(v) }

        // Registers the layout listener again when the view is recreated; removing first keeps a single registration.
        guideActivity?.window?.decorView?.viewTreeObserver?.let {
            it.removeOnGlobalLayoutListener(globalLayoutListener)
            it.addOnGlobalLayoutListener(globalLayoutListener)
        }

        // Posted so root has been measured; run directly, root.height could still be 0.
        root.post {
            updateBottomSpacing()
        }


        observeKeyboard()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_guide_input
    }

    private fun disableNextButton() {
        nextBtn.setBackgroundResource(R.drawable.button_next_setting_gray)
        nextBtn.isEnabled = false
    }

    private fun enableNextButton() {
        // Only the background depends on gender; the enabled state is the same for both.
        if (WorkoutUtils.isGenderMale(context)) {
            nextBtn.setBackgroundResource(R.drawable.button_next_setting_male)
        } else {
            nextBtn.setBackgroundResource(R.drawable.button_next_setting)
        }
        nextBtn.isEnabled = true
    }

    private fun onNextClicked(view: View) {
        if (tag == nameFragmentTag) {
            // The event name depends on the weight-loss flag, which counts as true when it is
            // unset.
            UserPrefs.commitString(activity, "name", inputEditTextView.text.toString())
            Analytics2.logEvent(
                context,
                if (UserPrefs.getBoolean2(context, HelpGuideFragment.getWeightLossKey(), true)) "newguide1_name" else "newguide2_name",
                ""
            )
        } else {
            UserPrefs.commitString(activity, "years", inputEditTextView.text.toString())
            Analytics2.logEvent(
                context,
                if (UserPrefs.getBoolean2(context, HelpGuideFragment.getWeightLossKey(), true)) "newguide1_age" else "newguide2_age",
                ""
            )
        }

        guideActivity?.goNext()
    }

    private fun updateBottomSpacing() {
        if (!isAdded) return


        // With root 1000 px and a 150 px button, (1000 − 150) × 0.11 = 93.5, which truncates to
        // 93.
        bottomSpacing =
            ((root.height - resources.getDimension(R.dimen.next_button_height)) * 0.11f).toInt()
    }


    private fun onLayoutChanged() {
        // Measuring stops once both heights are known. The first call stores the visible frame and
        // root heights. A later call at a different height stores the gap as the keyboard height,
        // for example 1800 − 1100 = 700.
        if (initialHeight == 0 || keyboardHeight == 0) {
            guideActivity ?: return
            if (!isAdded) return
            val r = Rect()
            guideActivity!!.window.decorView.getWindowVisibleDisplayFrame(r)
            val heightNow = r.height()
            when (initialHeight) {
                0 -> {
                    initialHeight = heightNow
                    contentHeight = root.height
                }

                // Same height as at the start means the keyboard has not shown yet, so it waits
                // for a later layout.
                heightNow -> {}

                else -> {
                    keyboardHeight = initialHeight - heightNow
                }
            }
        }
    }


    private fun observeKeyboard() {
        val keyboardHelper = KeyboardVisibilityHelper(root)
        keyboardHelper.setListener { visible ->
            onKeyboardVisibilityChanged(
                visible
            )
        }
    }

    private fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        if (!isAdded) return
        val nextBottomMargin = (nextBtn.layoutParams as ConstraintLayout.LayoutParams)
        if (isVisible) {
            // When the keyboard is visible, the margin is never below button_next_height_margin5.
            val min = resources.getDimensionPixelOffset(R.dimen.button_next_height_margin5)
            if (bottomSpacing < min) {
                bottomSpacing = resources.getDimensionPixelOffset(R.dimen.button_next_height_margin5)
            }
            nextBottomMargin.bottomMargin = bottomSpacing
        } else {
            if (firstLayoutPending) {
                firstLayoutPending = false
                val r = Rect()
                nextBtn.getWindowVisibleDisplayFrame(r)
                // Take initialHeight 1800, a frame bottom of 1800 and normal_space 16. diff is
                // −16, which is under a keyboardHeight of 700, so the margin becomes 716.
                val diff = initialHeight - r.bottom - resources.getDimension(R.dimen.normal_space)
                if (diff < keyboardHeight) {
                    adjustedBottomMargin =
                        (keyboardHeight + resources.getDimension(R.dimen.normal_space)).toInt()
                }
            }
            // Subtracts how much root has shrunk since the first layout; with no shrink, 716 stays
            // 716.
            nextBottomMargin.bottomMargin = adjustedBottomMargin - (contentHeight - root.height)
        }
        // Reassigning the params applies the changed margin.
        nextBtn.layoutParams = nextBottomMargin

        val rect = Rect()
        errorTextView.getWindowVisibleDisplayFrame(rect)
        // Space left in the visible frame after the button and its bottom margin.
        val bottomArea = rect.bottom - (nextBottomMargin.bottomMargin + nextBtn.height)


        if (bottomArea >= 0) {

            // Example: spaceBottom 300, bottomArea 900 and normal_space 16 give −616, which is
            // clamped to 0.
            var bottomSpaceMove =
                (spaceBottom.height - bottomArea - resources.getDimension(R.dimen.normal_space)).toInt()
            if (bottomSpaceMove < 0) {
                bottomSpaceMove = 0
            }
            spaceBottom.layoutParams.height = bottomSpaceMove
        }
    }


    override fun onResume() {
        super.onResume()


        // Focus and the keyboard are requested again each time the fragment resumes.
        focusInputField()
    }


    private fun focusInputField() {
        inputEditTextView.requestFocus()
        // The keyboard is shown 200 ms after focus. showSoftKeyboard checks isAdded because the
        // fragment may be detached by then.
        inputEditTextView.postDelayed({
            showSoftKeyboard()
        }, 200)
    }

    private fun showSoftKeyboard() {
        if (!isAdded) return

        val manager =
            inputEditTextView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(inputEditTextView, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }


    // Accepts 1 to 100 only; "0" or "150" shows the error. Empty or non-digit text hides the error
    // and returns false. With the 3-character cap, toInt cannot overflow.
    private fun isValidAge(ageStr: String): Boolean {
        if (!TextUtils.isEmpty(ageStr) && TextUtils.isDigitsOnly(ageStr)) {
            val age = ageStr.toInt()
            if (age in 1..100) return true
        } else {
            errorTextView.visibility = View.INVISIBLE
            return false
        }

        errorTextView.visibility = View.VISIBLE
        return false
    }

    // Hides the keyboard only while the input method manager reports active, using the input
    // view's window token.
    fun hideKeyboard() {
        val activity = activity
        if (activity != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val isShow = imm.isActive
            if (isShow) {
                val focusedView = inputEditTextView
                imm.hideSoftInputFromWindow(focusedView?.applicationWindowToken, 0)
            }
        }
    }


}
