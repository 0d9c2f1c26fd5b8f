package com.evvavo.shap.for_.you.activity

import analytics.Analytics2
import android.content.Intent
import android.os.Build
import android.os.Process
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import base.BaseActivity
import app.zenleno.ZenleNoRepository
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.setStatusBarStyle
import dialogs.AgePickerDialog
import app.picker.HeightPickerDialog
import dialogs.WeightPickerDialog
import app.event.PlanChangedEvent
import app.prefs.DateUtils
import app.prefs.ThemeResources
import app.prefs.UnitConverter2
import app.prefs.UserPrefs
import session.SessionHelper
import app.screen.StatusBarUtils
import app.dialog.BaseDialog
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal
import java.util.Calendar
import kotlin.system.exitProcess

/**
 * Units are saved in pairs: weight unit 1 with height unit 0 for metric, and weight unit 0 with
 * height unit 3 for imperial. Every writer below keeps that pairing.
 */
class ProfileActivity : BaseActivity() {

    private var heightUnit = 0
    private var heightValue = 0f
    private var weightUnit = 1
    private var currentWeight = 0f
    private var targetWeight = 0f
    private var changed = false
    private var currentYear = 2021

    override fun getLayoutRes(): Int {
        return R.layout.act_profile
    }

    override fun getScreenName(): String = "Profile Page"

    override fun initViews() {
        val cal = Calendar.getInstance()
        cal.setTimeInMillis(System.currentTimeMillis())
        // Read once here, so the shown age stays fixed while the screen is open, even across a new
        // year.
        currentYear = Calendar.getInstance().get(Calendar.YEAR)
        initUnitUi()
        initRowsListener()
        refreshViews()
    }

    private fun initRowsListener() {
        findViewById<ConstraintLayout>(R.id.row_height).setOnClickListener { v ->
            HeightPickerDialog(
                this@ProfileActivity,
                true,
                object : HeightPickerDialog.Listener {
                    override fun onCancel() {

                    }

                    override fun onConfirm(
                        dialog: BaseDialog?,
                        cmValue: Int,
                        ftValue: Int,
                        inValue: Int
                    ) {
                        // Set before applying so finishWithResult posts the change event even if
                        // applying fails partway.
                        changed = true
                        applyHeight(dialog)
                        refreshUnitTab()
                    }
                }).show()
        }
        findViewById<ConstraintLayout>(R.id.row_target_weight).setOnClickListener { v ->
            WeightPickerDialog(
                this@ProfileActivity,
                true,
                false,
                object : WeightPickerDialog.PickerCallback {
                    override fun onConfirm() {

                    }

                    override fun onCancel(dialog: BaseDialog?) {
                        changed = true
                        applyCurrentWeight(dialog)
                        refreshUnitTab()
                    }
                }).show()
        }
        findViewById<ConstraintLayout>(R.id.row_cur_weight).setOnClickListener { v ->
            WeightPickerDialog(
                this@ProfileActivity,
                true,
                true,
                object : WeightPickerDialog.PickerCallback {
                    override fun onConfirm() {

                    }

                    override fun onCancel(dialog: BaseDialog?) {
                        changed = true
                        applyTargetWeight(dialog)
                        refreshUnitTab()
                    }
                }).show()
        }
        findViewById<ConstraintLayout>(R.id.row_age).setOnClickListener { v ->
            AgePickerDialog(this@ProfileActivity, object : AgePickerDialog.YearDialogListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    changed = true
                    applyAge(dialog)
                }

                override fun onCancel() {

                }
            }).show()
        }
        findViewById<ConstraintLayout>(R.id.row_unit).setOnClickListener { v ->
            val mBuilder = BaseDialog.Builder(this@ProfileActivity)
            // Gender is stored 1-based and the list is 0-based, so male (1) is index 0 and female
            // (2) is index 1.
            mBuilder.setSingleChoiceItems(
                arrayOf(
                    getString(R.string.male),
                    getString(R.string.female)
                ),
                UserPrefs.getGender(this@ProfileActivity) - 1,
            ) { dialog, which ->
                changed = true
                val gender = which + 1
                // Picking the current gender only closes the dialog and skips the restart below.
                if (UserPrefs.getGender(this@ProfileActivity) == gender) {
                    try {
                        dialog?.dismiss()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    return@setSingleChoiceItems
                }
                UserPrefs.saveGender(this@ProfileActivity, gender)
                // Session state is cleared so nothing computed for the old gender survives into
                // the relaunch.
                SessionHelper.clear()
                finishAll()
                // Restart the app from the splash screen.
                val intent = Intent(this, SplashActivity::class.java)
                // The launch request goes to the system before this process is killed, so the
                // splash screen still opens in a fresh process.
                startActivity(intent)
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }
            mBuilder.create()
            mBuilder.show()
        }
    }

    private fun applyHeight(dialog: BaseDialog?) {
        val dialog: HeightPickerDialog = dialog as HeightPickerDialog
        val height: Float
        val heightUnit: Int
        val weightUnit: Int
        if (dialog.getUnitValue() != 0) {
            // Imperial input is converted before saving, while metric input is saved as picked.
            // The unit prefs written next tell readers which display to use.
            height = UnitConverter2.convertHeight(dialog.getPickedHeight().toFloat(), 3).toFloat()
            heightUnit = 3
            weightUnit = 0
        } else {
            height = dialog.getFirstValue()
            heightUnit = 0
            weightUnit = 1
        }
        UserPrefs.saveHeight(this, height)
        UserPrefs.saveHeightUnit(this, heightUnit)
        UserPrefs.saveWeightUnit(this, weightUnit)
        Analytics2.logEvent(this, "guide_height", "" + height)
        refreshViews()
    }

    private fun applyCurrentWeight(dialog: BaseDialog?) {
        val dialog: WeightPickerDialog = dialog as WeightPickerDialog
        val weight: Float = if (dialog.getUnitIndex() != 0) {
            dialog.getPickedValue()
        } else {
            UnitConverter2.convertWeight(dialog.getPickedValue(), 1).toFloat()
        }
        UserPrefs.saveWeight(this, weight)
        // Also writes a body record with today's day start as the day key, the saved height, and
        // the current time.
        ZenleNoRepository
            .upsertRecord(
                this,
                DateUtils.getDayStart(System.currentTimeMillis()),
                weight,
                UserPrefs.getHeight(this),
                System.currentTimeMillis()
            )
        val weightUnit: Int
        val heightUnit: Int
        // The same pairing as in applyHeight keeps the height display in step with the chosen
        // weight unit.
        if (dialog.getUnitIndex() != 0) {
            weightUnit = 0
            heightUnit = 3
        } else {
            weightUnit = 1
            heightUnit = 0
        }
        UserPrefs.saveWeightUnit(this, weightUnit)
        UserPrefs.saveHeightUnit(this, heightUnit)
        Analytics2.logEvent(this, "guide_current_weight", "" + weight)
        refreshViews()
    }

    private fun applyTargetWeight(dialog: BaseDialog?) {
        val dialog: WeightPickerDialog = dialog as WeightPickerDialog
        val weight: Float = if (dialog.getUnitIndex() != 0) {
            dialog.getPickedValue()
        } else {
            UnitConverter2.convertWeight(dialog.getPickedValue(), 1).toFloat()
        }
        val heightUnit: Int
        val weightUnit: Int
        if (dialog.getUnitIndex() != 0) {
            heightUnit = 3
            weightUnit = 0
        } else {
            heightUnit = 0
            weightUnit = 1
        }
        UserPrefs.saveTargetWeight(this, weight)
        UserPrefs.saveHeightUnit(this, heightUnit)
        UserPrefs.saveWeightUnit(this, weightUnit)
        Analytics2.logEvent(this, "guide_target_weight", "" + weight)
        refreshViews()
    }

    private fun applyAge(dialog: BaseDialog?) {
        val dialog: AgePickerDialog = dialog as AgePickerDialog
        val year = dialog.getSelectedYear()
        UserPrefs.saveBirthdayYear(this, year)
        Analytics2.logEvent(this, "guide_set_age", "" + year)
        refreshViews()
    }

    /**
     * The tabs only switch the unit prefs. refreshViews then re-reads the values through
     * UnitConverter2 for the new unit.
     */
    private fun initUnitUi() {
        findViewById<TextView>(R.id.btn_unit_metric)
            .setOnClickListener { v ->
                changed = true
                UserPrefs.saveWeightUnit(
                    this@ProfileActivity,
                    1
                )
                UserPrefs.saveHeightUnit(
                    this@ProfileActivity,
                    0
                )
                refreshViews()
                highlightMetricTab()
            }
        findViewById<TextView>(R.id.btn_unit_imperial)
            .setOnClickListener { v ->
                changed = true
                UserPrefs.saveWeightUnit(
                    this@ProfileActivity,
                    0
                )
                UserPrefs.saveHeightUnit(
                    this@ProfileActivity,
                    3
                )
                refreshViews()
                highlightImperialTab()
            }
        refreshUnitTab()
    }

    private fun refreshUnitTab() {
        if (UserPrefs.getWeightUnit(this) == 1) {
            highlightMetricTab()
        } else {
            highlightImperialTab()
        }
    }

    /**
     * formatHeight and formatWeight read these fields, so the fields must be loaded before any
     * text is set.
     */
    private fun refreshViews() {
        heightUnit = UserPrefs.getHeightUnit(this)
        heightValue = UnitConverter2.getHeight(this)
        weightUnit = UserPrefs.getWeightUnit(this)
        currentWeight = UnitConverter2.getWeight(this)
        targetWeight = UnitConverter2.getTargetWeight(this)
        findViewById<TextView>(R.id.tv_height)
            .setText(formatHeight())
        findViewById<TextView>(R.id.tv_cur_weight).text =
            formatWeight(currentWeight)
        findViewById<TextView>(R.id.tv_target_weight).text =
            formatWeight(targetWeight)
        findViewById<TextView>(R.id.tv_target_weight_unit).text = getWeightUnit()
        val mYear = UserPrefs.getBirthdayYear(this)
        // Shows age, then birth year. For example, a birth year 30 below currentYear shows as "30,
        // <year>".
        findViewById<TextView>(R.id.tv_age_value)
            .setText("${currentYear - mYear}, $mYear")
    }

    private fun formatHeight(): String {
        // Height unit 3 is the imperial one, shown as feet and inches.
        return if (heightUnit == 3) {
            val pair = UnitConverter2.toFeetInches(heightValue)
            val x: Int = pair.first
            val y: Double = pair.second
            val format = "${x.toInt()} " + getString(R.string.ft)
            // When feet is 0, only inches are shown. For example, 0 ft 10 in becomes " 10 in" with
            // a leading space.
            var str: String = if (x.toInt() == 0) "" else format
            "$str ${y.toInt()} ${getString(R.string.inc)}"
        } else {
            "${heightValue.toInt()} ${getString(R.string.cm)}"
        }
    }

    private fun formatWeight(weight: Float): String {
        val sb: StringBuilder = StringBuilder()
        sb.append(' ')
        val str = if (weightUnit == 1) {
            R.string.kg
        } else {
            R.string.lb
        }
        sb.append(getString(str))
        var unit = sb.toString()
        return try {
            if ("$weight".trim().isEmpty()) {
                ""
            } else {
                // Rounding mode 4 is BigDecimal's half-up mode. The float is widened first, so
                // 70.1f (70.0999984...) still rounds to "70.10", and 62.5f gives "62.50 kg".
                BigDecimal(weight.toDouble()).setScale(
                    2,
                    4
                ).toPlainString() + unit
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun getWeightUnit(): String? {
        return getString(
            when (UserPrefs.getGender(this)) {
                1 -> R.string.gender_male
                3 -> R.string.other2
                else -> R.string.male2
            }
        )
    }

    private fun highlightMetricTab() {
        findViewById<TextView>(R.id.btn_unit_metric).apply {
            this.background =
                ContextCompat.getDrawable(this@ProfileActivity, ThemeResources.instance.getMenuIcon())
            this.setTextColor(ContextCompat.getColor(this@ProfileActivity, R.color.black2))
        }
        findViewById<TextView>(R.id.btn_unit_imperial).apply {
            this.background =
                ContextCompat.getDrawable(this@ProfileActivity, ThemeResources.instance.getListIcon())
            this.setTextColor(ContextCompat.getColor(this@ProfileActivity, ThemeResources.instance.getPrimaryColorRes()))
        }
    }

    private fun highlightImperialTab() {
        findViewById<TextView>(R.id.btn_unit_imperial).apply {
            setBackground(
                ContextCompat.getDrawable(this@ProfileActivity, ThemeResources.instance.getBadgeIcon())
            )
            setTextColor(ContextCompat.getColor(this@ProfileActivity, R.color.black2))
        }
        findViewById<TextView>(R.id.btn_unit_metric).apply {
            setBackground(
                ContextCompat.getDrawable(this@ProfileActivity, ThemeResources.instance.getCardIcon())
            )
            setTextColor(ContextCompat.getColor(this@ProfileActivity, ThemeResources.instance.getPrimaryColorRes()))
        }
    }

    override fun initData() {

    }

    override fun initEvents() {
        getSupportActionBar()!!.setTitle(getString(R.string.edit_profile))
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        setStatusBarStyle(this, true)
        StatusBarUtils.setLightStatusBar(this)
        // The status bar colour call is limited to API 23 and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColorWithAlpha(this, resources.getColor(R.color.toolbar_bg))
        }
        // A null outline provider removes the toolbar's elevation shadow. setOutlineProvider only
        // exists from API 21.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<View>(R.id.toolbar_layout).setOutlineProvider(null)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == 4) {
            finishWithResult()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.getItemId()
        if (id == 16908332) {
            finishWithResult()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    fun finishWithResult() {
        // The event is posted only after an edit, so listeners rebuild the plan only when profile
        // data changed.
        if (changed) {
            EventBus.getDefault().post(PlanChangedEvent())
        }
        finish()
    }

}
