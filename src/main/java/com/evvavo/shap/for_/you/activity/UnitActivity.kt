/*
 * Lets the user pick a weight unit and a height unit from a two-row settings list. The list is
 * built once from stored preferences. Tapping a row opens a single-choice dialog preselected from
 * the same preference. A choice is saved, the dialog is dismissed, and both rows re-read their
 * text from the preferences, after being found again by their ids. The container must be looked up
 * in initData before initViews binds the list to it.
 */
package com.evvavo.shap.for_.you.activity

import android.view.MenuItem
import android.view.View
import base.BaseActivity
import com.cytevex.widget.setting.view.SettingGroup
import com.cytevex.widget.setting.view.SettingView
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.setStatusBarStyle
import com.evvavo.shap.for_.you.views.AlertDialogBuilder
import com.cytevex.widget.setting.view.NormalRowDescriptor
import app.prefs.UserPrefs
import com.cytevex.widget.setting.view.RowDescriptor
import com.cytevex.widget.setting.view.BaseRowView
import app.screen.StatusBarUtils

/**
 * 单位设置界面
 *
 * 功能说明：
 * - 显示体重单位（lbs/kg）选择
 * - 显示身高单位（cm/in）选择
 * - 使用 SettingView 列表展示
 * - 支持返回上一页
 *
 * UI 说明：
 * - 不显示分组标题
 *
 * 注意：
 * - 单位选择后会立即保存
 * - 列表动态更新显示当前选择的单位
 */
class UnitActivity : BaseActivity() {

    // ==================== 组件 ====================
    
    // 设置列表容器，显示体重和身高单位选项
    private var containerView: SettingView? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_unit
    }

    override fun initViews() {
        // Relies on initData having already assigned containerView; if it is still null, the !!
        // throws NullPointerException. bind and then render draw the group built from the current
        // preferences.
        containerView!!.bind(createSettingList(), null)
        containerView!!.render()
    }

    /**
     * Only looks up the container; filling it is left to initViews.
     */
    override fun initData() {
        // 初始化视图
        containerView = findViewById(R.id.container)
    }

    override fun getScreenName(): String? {
        return "单位选择页面"
    }

    override fun initEvents() {
        // Both !! calls assume the layout supplies an action bar; without one they throw.
        supportActionBar!!.title =getString(R.string.unit)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setStatusBarStyle(this, true)
        StatusBarUtils.setLightStatusBar(this)
        // The status bar colour is set only on API 23 (M) and later; older devices keep their
        // default colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF9F9F9))
        }

        // A null outline provider removes the elevation shadow under the app bar, which exists
        // only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            findViewById<View>(R.id.layoutAppBar).outlineProvider = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow finishes the activity, and the item is still passed to super, whose
            // result is returned.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // ==================== 内部方法 ====================

    /**
     * 创建设置列表
     *
     * @return 包含体重和身高单位选项的 SettingGroup
     */
    private fun createSettingList(): SettingGroup {
        val group = SettingGroup()
        // The header is hidden and the footer shown; the rows are added in weight, then height,
        // order.
        group.setShowHeader(false).showFooter = true
        group.setBackgroundRes(R.color.colorF2F4F5)
        group.addRow(createWeightRow())
        group.addRow(createHeightRow())
        return group
    }

    /**
     * 创建体重单位行
     *
     * @return RowDescriptor 体重单位行
     */
    private fun createWeightRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_weight_unit)
            .setTitleRes(R.string.weight)
            .setValue(getWeightUnitText())
            .setEnabled(true)
            .setOnClick { _ -> chooseWeightUnit2() }
    }

    /**
     * 创建身高单位行
     *
     * @return RowDescriptor 身高单位行
     */
    private fun createHeightRow(): RowDescriptor {
        // This row is created with setEnabled(false) while still carrying a click handler; its
        // value text comes from getHeightUnitText.
        return NormalRowDescriptor(R.id.setting_height_unit)
            .setTitleRes(R.string.height)
            .setValue(getHeightUnitText())
            .setEnabled(false)
            .setOnClick { _ -> chooseHeightUnit2() }
    }

    /**
     * 获取当前体重单位显示文字
     *
     * @return 格式化的单位文字
     */
    private fun getWeightUnitText(): String {
        // A stored 0 shows lbs; any other value, 1 included, shows kg. Both are lowercased with
        // the default locale.
        return if (UserPrefs.getWeightUnit(this) == 0) {
            getString(R.string.lbs).lowercase(java.util.Locale.getDefault())
        } else {
            getString(R.string.kg).lowercase(java.util.Locale.getDefault())
        }
    }

    /**
     * 获取当前身高单位显示文字
     *
     * @return 格式化的单位文字
     */
    private fun getHeightUnitText(): String {
        // A stored 0 shows cm and every non-zero value shows in, so the 3 that
        // onHeightUnitSelected stores displays as in.
        return if (UserPrefs.getHeightUnit(this) == 0) {
            getString(R.string.cm).lowercase(java.util.Locale.getDefault())
        } else {
            getString(R.string.`in`).lowercase(java.util.Locale.getDefault())
        }
    }

    /**
     * 选择体重单位（使用 AlertDialog）
     */
    private fun chooseWeightUnit2() {
        // 准备选项列表
        val weightValues = arrayOf("", "")
        // Index 0 is lbs and 1 is kg, the same codes the preference holds, so which can be saved
        // unchanged. The option text uses kg_small, while the row uses kg.
        weightValues[0] = getString(R.string.lbs).lowercase(java.util.Locale.getDefault())
        weightValues[1] = getString(R.string.kg_small).lowercase(java.util.Locale.getDefault())

        // Any non-zero stored value preselects the kg option.
        val currentIndex = if (UserPrefs.getWeightUnit(this) == 0) 0 else 1

        AlertDialogBuilder(this)
            .setTitle(getString(R.string.weight))
            .setSingleChoiceItems(weightValues, currentIndex) { di, which ->
                onWeightUnitSelected(this@UnitActivity, di, which)
            }
            .show()
    }

    /**
     * 处理体重单位选择
     */
    private fun onWeightUnitSelected(activity: UnitActivity, dialogInterface: android.content.DialogInterface, which: Int) {
        // Only 0 or 1 is saved; any other index still dismisses the dialog and refreshes the rows.
        if (which == 0 || which == 1) {
            UserPrefs.saveWeightUnit(activity, which)
        }

        // An exception from dismiss is printed, not rethrown, so the refresh below still runs.
        try {
            dialogInterface.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        activity.refreshUnitRows()
    }

    /**
     * 选择身高单位（使用 AlertDialog）
     */
    private fun chooseHeightUnit2() {
        // 准备选项列表
        val heightValues = arrayOf("", "")
        heightValues[0] = getString(R.string.cm).lowercase(java.util.Locale.getDefault())
        heightValues[1] = getString(R.string.`in`).lowercase(java.util.Locale.getDefault())

        // A stored 3 is non-zero and so preselects index 1, the in option.
        val currentIndex = if (UserPrefs.getHeightUnit(this) == 0) 0 else 1

        AlertDialogBuilder(this)
            .setTitle(getString(R.string.height))
            .setSingleChoiceItems(heightValues, currentIndex) { di, which ->
                onHeightUnitSelected(this@UnitActivity, di, which)
            }
            .show()
    }

    /**
     * 处理身高单位选择
     */
    private fun onHeightUnitSelected(activity: UnitActivity, di: android.content.DialogInterface, which: Int) {
        when (which) {
            0 -> UserPrefs.saveHeightUnit(activity, 0)
            // Choosing in stores 3 rather than the index 1; the readers only test for 0, so 3
            // still reads back as in.
            1 -> UserPrefs.saveHeightUnit(activity, 3)
        }

        try {
            di.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        activity.refreshUnitRows()
    }

    /**
     * 刷新单位选项显示
     */
    private fun refreshUnitRows() {

        // 更新体重行
        val weightRowView: View = containerView!!.findViewById(R.id.setting_weight_unit)
        // The view is found by the id that createWeightRow gave its descriptor; the casts throw
        // ClassCastException if it is not a BaseRowView holding a NormalRowDescriptor.
        val weightRow = (weightRowView as BaseRowView<*>).descriptor as NormalRowDescriptor
        weightRow.setValue(getWeightUnitText())
        // The same descriptor object is changed and then handed to updateRow, so the row shows the
        // new text.
        containerView!!.updateRow(R.id.setting_weight_unit, weightRow)

        // 更新身高行
        val heightRowView: View = containerView!!.findViewById(R.id.setting_height_unit)
        val heightRow = (heightRowView as BaseRowView<*>).descriptor as NormalRowDescriptor
        heightRow.setValue(getHeightUnitText())
        // The height row is refreshed the same way, so both rows always reflect whichever
        // preference just changed.
        containerView!!.updateRow(R.id.setting_height_unit, heightRow)
    }
}
