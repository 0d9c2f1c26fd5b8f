/*
 * Shows a dialog with a wheel picker whose entries are the given integers turned into labels by
 * LabelFormatter. Confirming reports the picker's current value to the listener and then closes
 * the dialog. The companion create builds the dialog and calls setUpView, which sets the layout,
 * looks up the picker and wires the save view before it fills the picker, because populatePicker
 * does nothing while picker is still null.
 */
package app.hydration

import android.content.Context
import android.view.View
import app.lanredor.LabelFormatter
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.base.BaseDialog
import com.evvavo.shap.for_.you.views.NumberPickerUtils

class NumberPickerDialog(
    context: Context,
    private val selectedValue: Int,
    private val intervalValues: Array<Int>,
    private val listener: OnValueSelectedListener
) : BaseDialog(context) {

    private var picker: NumberPickerView? = null

    private fun populatePicker() {
        picker?.let { numberPicker ->
            NumberPickerUtils.factory.setFontTypeface(
                context,
                numberPicker,
                2131821087
            )
            val formattedValues = intervalValues.map { LabelFormatter.format(context, it) }
                .toTypedArray()
            NumberPickerUtils.factory.setPickerValues(numberPicker, formattedValues)
            // The values are set first and selectedValue is then passed as is as the picker's
            // value, without being looked up in intervalValues.
            numberPicker.value = selectedValue
        }
    }

    private fun onConfirmClick(view: View?) {
        // The listener gets the picker's value as the picker holds it, with no mapping back
        // through intervalValues; if the picker was never found nothing is reported, but the
        // dialog still closes.
        picker?.let { listener.onValueSelected(it.value) }
        dismiss()
    }

    override fun setUpView() {
        setCancelable(true)
        setContentView(2131558676)

        picker = findViewById<NumberPickerView>(R.id.dialog_number_picker_picker)
        val saveView = findViewById<View>(R.id.dialog_number_picker_save)
        saveView?.setOnClickListener { onConfirmClick(it) }

        populatePicker()
    }

    interface OnValueSelectedListener {
        fun onValueSelected(value: Int)
    }

    companion object FACTORY {
        fun create(
            context: Context,
            selectedValue: Int,
            intervalIntValues: Array<Int>,
            listener: OnValueSelectedListener
        ): NumberPickerDialog {
            val numberPickerDialog = NumberPickerDialog(context, selectedValue, intervalIntValues, listener)
            numberPickerDialog.setUpView()

            return numberPickerDialog
        }
    }
}
