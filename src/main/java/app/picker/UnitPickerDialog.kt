/*
 * Shows a dialog for picking a weight as a whole part, a one-digit tenth and, optionally, a kg/lb
 * unit. The weight is kept in currentValue, which is rebuilt from the wheels on every scroll. On a
 * unit switch it is converted, clamped and pushed back into the wheels by refreshDisplay. Callers
 * read the result through getPickedValue and getUnitIndex from the listener callbacks after the
 * dialog is dismissed.
 */
package app.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.dialog.BaseDialog
import app.prefs.FontProvider
import app.prefs.UnitConverter2
import app.prefs.UserPrefs
import com.evvavo.shap.for_.you.R
import app.format.NumberFormatter
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import kotlin.math.max
import kotlin.math.min

class UnitPickerDialog(
    private val context: Context,
    private val showUnitPicker: Boolean,
    private val heightMode: Boolean,
    private val listener: PickerCallback?
) : BaseDialog(context) {

    /**
     * Index 0 is the whole-number wheel, 1 the tenths wheel, 2 the unit wheel; the other methods
     * address the wheels by these positions.
     */
    private val pickers: Array<NumberPickerView>
    private val unitText: TextView
    private val confirmButton: TextView
    private val cancelButton: TextView
    /**
     * Offset added to the whole wheel's index to get its number. setupRange overwrites it on every
     * call, so it only matches the whole wheel if the last setupRange call was for that wheel.
     */
    private var rangeStart: Int = 0
    /**
     * Weight in the unit currently shown on the unit wheel; onUnitChanged converts it before the
     * ranges are rebuilt.
     */
    private var currentValue: Float

    init {
        setTitle(
            if (heightMode) R.string.height_wight_unit
            else R.string.weight_unit
        )

        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_dumbbell_weight_picker, null)
        setView(view)

        pickers = arrayOf(
            view.findViewById(R.id.picker_lbs),
            view.findViewById(R.id.picker_oz),
            view.findViewById(R.id.picker_unit)
        )

        val dot: TextView = view.findViewById(R.id.text_dot)
        unitText = view.findViewById(R.id.text_unit)
        confirmButton = view.findViewById(R.id.text_next)
        cancelButton = view.findViewById(R.id.text_cancel)

        // 设置字体
        pickers[0].contentTextTypeface = FontProvider.getInstance().getTypeface(context)
        pickers[1].contentTextTypeface = FontProvider.getInstance().getTypeface(context)
        pickers[2].contentTextTypeface = FontProvider.getInstance().getAltTypeface(context)

        // 初始化小数点
        dot.text = "."

        // 设置范围
        setupRange(pickers[1], 0, 9)
        // Position 0 is kg and position 1 is lb; onUnitChanged and refreshDisplay rely on this
        // order.
        setDisplayValues(pickers[2], arrayOf(context.getString(R.string.rp_kg), context.getString(R.string.rp_lb)))

        // 选中单位
        val unitIndex = if (UserPrefs.getWeightUnit(context) == 1) 0 else 1
        // A stored unit of 1 selects kg at index 0; any other stored value selects lb at index 1.
        selectValue(pickers[2], unitIndex, 0)

        // 监听
        pickers[0].setOnValueChangedListener { picker, oldVal, newVal -> onWholeChanged(picker, oldVal, newVal) }
        pickers[1].setOnValueChangedListener { picker, oldVal, newVal -> onFractionChanged(picker, oldVal, newVal) }
        pickers[2].setOnValueChangedListener { picker, oldVal, newVal -> onUnitChanged(showUnitPicker, picker, oldVal, newVal) }

        // 初始值
        currentValue = if (heightMode) {
            UnitConverter2.getStoredWeight(context)
        } else {
            UnitConverter2.getWeight(context)
        }

        // 设置范围 & 单位文字
        refreshDisplay(unitIndex, currentValue, showUnitPicker)

        // refreshDisplay already ran above with rangeStart taken from the whole wheel, so
        // getPickedValue reads correct numbers from here on.
        confirmButton.setOnClickListener { onConfirmClick(it) }
        cancelButton.setOnClickListener { onCancelClick(it) }
    }

    private fun onUnitChanged(
        showUnitPicker: Boolean,
        picker: NumberPickerView,
        oldVal: Int,
        newUnitIndex: Int
    ) {
        // oldVal 0 means the wheel left kg. The converted value is clamped to the lb equivalents
        // of 20 and 997.9 kg, rounded to one decimal.
        if (oldVal == 0) {
            // 从公斤转磅
            currentValue = UnitConverter2.toImperialWeight(currentValue.toDouble(), 1).toFloat()
            currentValue = max(
                currentValue,
                UnitConverter2.roundToOneDecimal(UnitConverter2.toImperialWeight(20.0, 1).toFloat())
            )
            currentValue = min(
                currentValue,
                UnitConverter2.roundToOneDecimal(UnitConverter2.toImperialWeight(997.9f.toDouble(), 1).toFloat())
            )
        } else {
            // 从磅转公斤
            currentValue = UnitConverter2.toMetricWeight(currentValue.toDouble(), 1).toFloat()
            // Going back to kg clamps to 20..997.9, matching the 20..997 whole range plus a tenth.
            currentValue = min(max(currentValue, 20f), 997.9f)
        }
        // The whole wheel is rebuilt for the new unit before the converted value is selected;
        // otherwise the old offset would apply.
        refreshDisplay(newUnitIndex, currentValue, showUnitPicker)
    }

    private fun onConfirmClick(view: View) {
        try {
            dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // The callers read the picked weight in onCancel(dialog), the callback that is handed the dialog.
        listener?.onCancel(this)
    }

    private fun onCancelClick(view: View) {
        try {
            dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        listener?.onConfirm()
    }

    /**
     * 设置范围
     */
    private fun setupRange(picker: NumberPickerView, start: Int, end: Int) {
        rangeStart = start
        // For start 20 and end 997 this gives 978 labels "20".."997", and max becomes 977.
        val values = Array(end - start + 1) { (start + it).toString() }
        val max = values.size - 1
        picker.run {
            minValue = 0
            // The range is first shrunk to a single entry, so the previous, possibly larger
            // maxValue is never paired with a shorter label array.
            maxValue = 0
            displayedValues = values
            maxValue = max
        }
    }

    private fun setDisplayValues(picker: NumberPickerView, values: Array<String>) {
        picker.displayedValues = values
        picker.minValue = 0
        picker.maxValue = values.size - 1
    }

    private fun selectValue(picker: NumberPickerView, value: Int, offset: Int) {
        val selectedValue = value - offset
        // An index outside the wheel's range leaves the current selection unchanged instead of
        // clamping it.
        if (selectedValue >= picker.minValue && selectedValue <= picker.maxValue) {
            picker.value = selectedValue
        }
    }

    /**
     * 刷新显示
     */
    private fun refreshDisplay(unitIndex: Int, value: Float, showUnitPicker: Boolean) {
        val unitStringId: Int
        if (unitIndex != 0) {
            // The lb range starts at the converted 20 kg cut to an integer and ends at 2200.
            setupRange(pickers[0], UnitConverter2.toImperialWeight(20.0, 1).toInt(), 2200)
            unitStringId = R.string.rp_lb
        } else {
            setupRange(pickers[0], 20, 997)
            unitStringId = R.string.rp_kg
        }

        unitText.text = context.getString(unitStringId)

        // With the unit wheel shown, the static unit label is hidden but keeps its layout space.
        // Without it, the label is shown and the wheel is removed from the layout.
        if (showUnitPicker) {
            unitText.text = "."
            unitText.visibility = View.INVISIBLE
            pickers[2].visibility = View.VISIBLE
        } else {
            unitText.visibility = View.VISIBLE
            pickers[2].visibility = View.GONE
        }

        // Example: 65.4 kg selects whole index 65 − 20 = 45 and tenth (654 % 10) = 4.
        val displayValue = NumberFormatter.format(value.toDouble(), 1)
        selectValue(pickers[0], displayValue.toInt(), rangeStart)
        selectValue(pickers[1], (displayValue * 10).toInt() % 10, 0)
    }

    /**
     * 整数部分改变
     */
    private fun onWholeChanged(picker: NumberPickerView, oldVal: Int, newVal: Int) {
        currentValue = getPickedValue()
    }

    /**
     * 小数部分改变
     */
    private fun onFractionChanged(picker: NumberPickerView, oldVal: Int, newVal: Int) {
        currentValue = getPickedValue()
    }

    /**
     * 获取选中单位索引
     */
    fun getUnitIndex(): Int = pickers[2].value

    /**
     * 获取最终值
     */
    fun getPickedValue(): Float {
        // Reverses refreshDisplay: index 45 with rangeStart 20 and tenth 4 gives 65 + 0.4 = 65.4.
        val whole = pickers[0].value + rangeStart
        val fraction = pickers[1].value
        return whole + fraction * (1f / 10f)
    }

    interface PickerCallback {
        fun onConfirm()
        /**
         * Receives the dialog itself so the caller can query it.
         */
        fun onCancel(dialog: BaseDialog)
    }
}
