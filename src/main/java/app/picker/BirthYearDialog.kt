/*
 * Shows a dialog whose single wheel lists every year from 1900 to the current year, opens on the
 * saved birth year and reports the outcome through YearDialogListener. The wheel works on indices
 * from 0, so minYear converts both ways: year minus minYear to select, and index plus minYear to
 * read. Cancel and confirm each dismiss first and then call the listener. Confirm passes the
 * dialog itself so the caller can read getSelectedYear.
 */
package app.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.dialog.BaseDialog
import app.prefs.FontProvider
import app.prefs.UserPrefs
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.evvavo.shap.for_.you.R
import java.util.Calendar

class BirthYearDialog(context: Context, private val listener: YearDialogListener?) : BaseDialog(context) {

    private var minYear = 1900
    private var maxYear = 2021
    private var selectedYear = 1990

    private val pickers: Array<NumberPickerView>
    private val cancelButton: TextView
    private val confirmButton: TextView
    private val context: Context

    init {
        setTitle(R.string.birthday_year_title)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // Replaces the 2021 default, so the last year offered is always the current calendar year.
        maxYear = calendar[Calendar.YEAR]

        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_birth_year, null)
        setView(rootView)
        this.context = context

        pickers = arrayOf(rootView.findViewById<View>(R.id.year_picker) as NumberPickerView)
        cancelButton = rootView.findViewById<View>(R.id.cancel_button) as TextView
        confirmButton = rootView.findViewById<View>(R.id.confirm_button) as TextView

        pickers[0].setContentTextTypeface(FontProvider.getInstance().getTypeface(context))
        pickers[0].setOnValueChangedListener { picker: NumberPickerView?, oldVal: Int, newVal: Int ->
            this.selectedYear = getSelectedYear()
        }

        // Read before updatePickers so the wheel opens on the saved year instead of the 1990
        // default.
        selectedYear = UserPrefs.getBirthdayYear(context)
        updatePickers()

        cancelButton.setOnClickListener { v: View? ->
            try {
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            listener?.onCancel()
        }
        confirmButton.setOnClickListener { v: View? ->
            try {
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            listener?.onConfirm(this@BirthYearDialog)
        }
    }

    private fun setYearRange(numberPickerView: NumberPickerView, minYear: Int, maxYear: Int) {
        this.minYear = minYear
        // Example: 1900 to 2024 gives 125 labels, with "1900" at index 0 and "2024" at index 124.
        val length = maxYear - minYear + 1
        val displayedValues = Array<String?>(length) { (it + minYear).toString() }
        // The range is collapsed to one index before the labels are swapped and widened
        // afterwards, so the range and the label array are never mismatched while they are
        // replaced.
        numberPickerView.minValue = 0
        numberPickerView.maxValue = 0
        numberPickerView.setDisplayedValues(displayedValues)
        numberPickerView.maxValue = length - 1
    }

    private fun setSelectedYear(numberPickerView: NumberPickerView, year: Int, minYear: Int) {
        val min = numberPickerView.minValue
        val max = numberPickerView.maxValue
        val selectedYearIndex = year - minYear
        // A year outside the range, such as 1850 or a future year, leaves the wheel where it is.
        if (selectedYearIndex >= min && selectedYearIndex <= max) {
            numberPickerView.value = selectedYearIndex
        }
    }

    private fun updatePickers() {
        setYearRange(pickers[0], minYear, maxYear)
        setSelectedYear(pickers[0], selectedYear, minYear)
    }

    fun getSelectedYear(): Int {
        // Index 90 with minYear 1900 gives 1990.
        return pickers[0].value + minYear
    }

    interface YearDialogListener {
        fun onConfirm(dialog: BaseDialog)
        fun onCancel()
    }
}
