/*
 * Builds the rows of a settings screen and handles their taps for a SettingView, whose
 * ContainerView supplies the context and is where rows are looked up and updated. The groups
 * getter assembles four SettingGroups in a fixed order: account, workout, general and support.
 * Each group is built new by its create method, and some rows are added only when a condition
 * holds at build time. Row taps log an event and then open an activity, show a dialog or change a
 * stored setting. As a lifecycle observer, the presenter clears its active flag in onDestroy, and
 * the account row checks that flag before starting a sync.
 */
package com.evvavo.shap.for_.you.presenters

import com.google.android.gms.common.GoogleApiAvailability

import com.cytevex.widget.setting.view.NormalRowDescriptor
import com.cytevex.widget.setting.view.TextRowDescriptor
import com.cytevex.widget.setting.view.ToggleRowDescriptor

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.googlefit.FitSupport
import app.googlefit.SettingHelper

import com.cytevex.widget.setting.view.ContainerView
import com.cytevex.widget.setting.view.SettingGroup
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.DebugActivity
import com.evvavo.shap.for_.you.activity.LanguageSetActivity
import com.evvavo.shap.for_.you.activity.ProfileActivity
import com.evvavo.shap.for_.you.activity.ReminderSettingActivity
import com.evvavo.shap.for_.you.activity.SoundOptionsActivity
import com.evvavo.shap.for_.you.datasync.SyncDataMerger
import com.evvavo.shap.for_.you.utils.AppUtils
import com.evvavo.shap.for_.you.utils.DebugPref
import com.evvavo.shap.for_.you.utils.FeedbackDialogHelper

import java.io.IOException
import java.util.Properties

import app.prefs.FeatureGate
import app.prefs.ThemeResources
import app.prefs.RatePrefs
import helpers.ShareHelper
import feedback.FeedbackSender

import app.water.query.SettingsHolder
import query.WaterQuery

import app.lanredor.DrinkModelCenter

import app.reminder.ReminderScheduler2

import drive.sync.SyncCardData
import drive.sync.SyncStatusView

import analytics.Analytics2
import analytics.EventLogger

import accountinfo.TipsHelper

import rate.RateChecker
import rating.RatePromptDialog

import rating.RateActionListener

import app.event.PlanChangedEvent

import mail.MailHelper

import app.state.AppStateChecker

import premium.CourseItem
import premium.PremiumItemView

import org.greenrobot.eventbus.EventBus

import app.language.LayoutDirectionUtils
import app.language.LocaleUtils

import com.cytevex.widget.setting.view.RowDescriptor
import contract.SettingView

class SettingPresenter(
    private val settingView: SettingView,
    private val googleFitHelper: SettingHelper,
) : LifecycleObserver {
    /**
     * The container and its context are captured once at construction, so every row and dialog
     * uses the container's context. Code below that casts it to Activity or AppCompatActivity
     * needs it to be one.
     */
    private val containerView: ContainerView = settingView.settingContainer
    private val context: Context = containerView.context
    /**
     * Starts true and is set false only by onDestroy; it is read by the account row's click
     * handler.
     */
    private var active = true
    /**
     * Counts taps on the version row toward opening the debug screen. It lives only in memory, so
     * it starts again from zero with each new presenter.
     */
    private var clickCount: Int = 0

    /**
     * Logs the tap and opens the feedback dialog; this row is placed in the support group.
     */
    protected fun createFeedbackRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_row_feedback).icon(R.drawable.ic_menu_feedback)
            .title(R.string.setting_row_feedback).showArrow(true).onClick {
                EventLogger.logEvent(context, "Setting-点击Feedback")
                FeedbackDialogHelper.showFeedbackDialog(context)
            }
    }

    /**
     * This row is a CourseItem, so the account group's row factory renders it with
     * PremiumItemView.
     */
    private fun createPremiumRow(): RowDescriptor {
        return CourseItem(R.id.setting_row_go_premium).onClick {
            EventLogger.logEvent(context, "Setting-点击Go Premium")
            openPremium()
        }
    }

    /**
     * The group title is upper-cased with LocaleUtils.locale rather than the default locale, so
     * the case rules follow that locale.
     */
    protected fun createGeneralGroup(): SettingGroup {
        val generalGroup = SettingGroup()
        generalGroup.bgColor(R.color.bg_setting_group)
        generalGroup.title(context.getString(R.string.setting_general).uppercase(LocaleUtils.locale))
        // The Google Fit row appears only when GoogleApiAvailability reports
        // ConnectionResult.SUCCESS (0), and the water reminder toggle appears only when the
        // feature gate allows it. Both checks run when the group is built, so later changes show
        // only after the next build.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
            generalGroup.addRowDescriptor(createGoogleFitRow())
        }
        if (FeatureGate.isWaterReminderEnabled(context)) {
            generalGroup.addRowDescriptor(createReminderToggleRow())
        }
        generalGroup.addRowDescriptor(createHealthDataRow())
        generalGroup.addRowDescriptor(createLanguageRow())
        generalGroup.addRowDescriptor(createResetRow())
        return generalGroup
    }

    /**
     * Each read builds new groups and rows, so callers should read it once per render. The order
     * of the adds is the display order.
     */
    val groups: List<SettingGroup>
        get() {
            val groups = mutableListOf<SettingGroup>()
            groups.add(createAccountGroup())
            groups.add(createWorkoutGroup())
            groups.add(createGeneralGroup())
            groups.add(createSupportGroup())
            return groups
        }

    /**
     * Reads an optional version suffix from assets/config.properties and appends it directly to
     * versionName with no separator: versionName 3.1 and version=b5 give Version 3.1b5. A missing
     * or unreadable file only prints the IOException and leaves the suffix out. Any other
     * Exception or Error, such as a failed package lookup, makes the getter return an empty
     * string.
     */
    protected val versionText: String
        get() {
            try {
                val properties = Properties()
                try {
                    context.assets.open("config.properties").use { inputStream ->
                        properties.load(inputStream)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                var buildVersion = ""
                if (properties.containsKey("version")) {
                    buildVersion = properties.getProperty("version")
                }
                val pi = context.packageManager.getPackageInfo(context.packageName, 0)
                return "Version " + pi.versionName + buildVersion
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
            return ""
        }

    /**
     * The toggle's initial state is FitSupport.isConnected at build time. A tap does not flip the
     * checked state here; it calls connectGoogleFit, which either connects or disconnects.
     */
    protected fun createGoogleFitRow(): RowDescriptor {
        return ToggleRowDescriptor(R.id.setting_row_google_fit).icon(R.drawable.ic_menu_google_fit)
            .title(R.string.setting_row_google_fit).checked(FitSupport.isConnected(context))
            .also {
                it.onClick {
                    connectGoogleFit()
                }
            }
    }

    protected fun createHealthDataRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_row_health_data).title(R.string.my_information).icon(
            R.drawable.ic_menu_health_data
        ).showArrow(true).onClick {
            EventLogger.logEvent(context, "Setting-点击Health data")
            context.startActivity(
                Intent(
                    context,
                    ProfileActivity::class.java
                )
            )
        }
    }

    /**
     * The right-hand text shows the current language name, read once when the row is built.
     */
    protected fun createLanguageRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_row_language)
            .title(R.string.setting_row_languages)
            .icon(R.drawable.ic_menu_languages)
            .rightText(LayoutDirectionUtils.getLanguageName(context))
            .showArrow(true)
            .onClick {
                EventLogger.logEvent(context, "Setting-点击Languages")
                context.startActivity(Intent(context, LanguageSetActivity::class.java))
            }
    }

    protected fun createPrivacyRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_row_privacy)
            .icon(R.drawable.ppfc_menu_privacy)
            .title(R.string.setting_row_privacy).showArrow(false).onClick {
                EventLogger.logEvent(context, "Setting-点击Privacy Policy")
                sendFeedbackEmail()
            }
    }

    /**
     * This row is shown only when RateChecker reports the app as not rated yet (see
     * createSupportGroup). The dialog is forced to show and needs context to be an
     * AppCompatActivity. A failed cast, or any other exception thrown while showing the dialog, is
     * caught and printed.
     */
    protected fun createRateRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_row_rate).icon(R.drawable.ic_menu_rate)
            .title(R.string.setting_row_rate).showArrow(true).onClick {
                EventLogger.logEvent(
                    context,
                    "Setting-点击Rate us"
                )
                try {
                    val rateDialog = RatePromptDialog(context, false, false)

                    rateDialog.setForceShow(true)

                    rateDialog.show(
                        context as AppCompatActivity,
                        object : RateActionListener {
                            override fun onDialogShown() {
                            }

                            override fun onDialogDismissed() {
                            }

                            override fun onRateEvent(category: String?, action: String?, label: String?) {
                                // Rate events go to the event logger with action and label joined
                                // by a slash; for example, action click and label 5 become
                                // click/5.
                                EventLogger.logEventWithValue(context, category, "$action/$label")
                            }

                            override fun onRateError(throwable: Throwable?) {
                            }

                            override fun onStarSelected(rating: Int) {
                                // Both the star choice and the later choice set the stored rate
                                // count to 10; choosing later also opens the feedback dialog.
                                RatePrefs(context).setRateCount(10)
                            }

                            override fun onLaterSelected(rating: Int) {
                                RatePrefs(context).setRateCount(10)
                                FeedbackDialogHelper.showFeedbackDialog(context)
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * The summary text comes from the reminder scheduler at build time, and the summary icon and
     * color come from ThemeResources.
     */
    protected fun createReminderRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_row_reminder)
            .title(R.string.setting_row_reminder)
            .icon(R.drawable.ic_menu_reminder)
            .summary(ReminderScheduler2.getInstance().getReminderSummary(context))
            .summaryIcon(ThemeResources.instance.getChartIcon())
            .summaryColor(ThemeResources.instance.getPrimaryColorRes())
            .onClick {
                EventLogger.logEvent(context, "Setting-点击提醒设置")
                openReminderSettings()
            }
    }

    protected fun createResetRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_row_reset)
            .icon(R.drawable.ic_reset_menu)
            .title(R.string.reset)
            .showArrow(false)
            .onClick { showResetDialog() }
    }

    /**
     * Logs two events, then calls ShareHelper with the app name string as the text to share.
     */
    protected fun createShareRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_row_share).icon(R.drawable.ic_menu_share)
            .title(R.string.share_with_friends).showArrow(true).onClick {
                EventLogger.logEvent(context, "Setting-点击Share with friends")
                EventLogger.logEventWithValue(context, "share", "setting")
                ShareHelper.getInstance().share(context, context.getString(R.string.app_name))
            }
    }

    private fun openPremium() {}
    private fun openReminderSettings() {
        val intent = Intent()
        intent.setClass(context, ReminderSettingActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Asks for confirmation first. Only Yes resets progress and then posts PlanChangedEvent on the
     * default EventBus so subscribers learn of the change; No just dismisses the dialog.
     */
    private fun showResetDialog() {
        AlertDialog.Builder(context).setTitle(R.string.reset)
            .setPositiveButton(R.string.yes) { _, _ ->
                AppUtils.resetProgress(context)
                EventBus.getDefault().post(PlanChangedEvent())
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * SoundOptionsActivity is started with argument 1. The event is logged only if start returns
     * without throwing, because both calls are inside the same try.
     */
    protected fun createSoundRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.setting_row_sound)
            .title(R.string.setting_sound_options).icon(R.drawable.ic_menu_sound).showArrow(true).onClick {
                try {
                    SoundOptionsActivity.start(
                        context,
                        1
                    )
                    EventLogger.logEvent(context, "Setting-点击Sound options")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * The connecting state is shown on the view before the call in either direction. When not
     * connected, it calls connect and catches any Exception or Error. When connected, it calls
     * disconnect without a catch, so an exception there reaches the click handler.
     */
    private fun connectGoogleFit() {
        EventLogger.logEvent(context, "Setting-点击GoogleFit")
        settingView.googleFitConnecting(true)
        if (!FitSupport.isConnected(context)) {
            try {
                googleFitHelper.connect()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
        } else {
            googleFitHelper.disconnect()
        }
    }

    /**
     * The row text is versionText, computed once when the row is built.
     */
    protected fun createVersionRow(): RowDescriptor {
        return TextRowDescriptor(R.id.setting_row_version).text(versionText).onClick {
            // When the debug preference is already on, each tap opens the debug screen at once and
            // leaves the counter untouched.
            if (DebugPref.INSTANCE.debugEnabled2) {
                DebugActivity.start(context)
                return@onClick
            }
            // 进入隐藏页面,需要点击十次版本
            clickCount++
            if (clickCount >= 10) {
                clickCount = 0
                DebugActivity.start(context)
                DebugPref.INSTANCE.setDebugEnabled(true)
            }
        }
    }

    /**
     * The initial checked state is SettingsHolder.drinkEnabled at build time.
     */
    private fun createReminderToggleRow(): RowDescriptor {
        return ToggleRowDescriptor(
            R.id.setting_row_reminder_toggle
        )
            .icon(R.drawable.ic_menu_water_reminder)
            .title(R.string.calm_reminders)
            .checked(SettingsHolder.drinkEnabled)
            .also {
                it.onClick {
                    // The stored flag is flipped first. The row's descriptor is then fetched from
                    // the container, set to the new value and written back, so the shown switch
                    // matches the setting. For example, true becomes false, checked is set to
                    // false and the row is redrawn off.
                    SettingsHolder.drinkEnabled = !SettingsHolder.drinkEnabled
                    val descriptor =
                        containerView.findRowDescriptor(R.id.setting_row_reminder_toggle) as ToggleRowDescriptor
                    descriptor.checked = (SettingsHolder.drinkEnabled)
                    containerView.updateRowDescriptor(R.id.setting_row_reminder_toggle, descriptor)
                    // Only when the setting is turned on is the current drink model recorded as
                    // the last one, before the event is logged and the model refreshed.
                    if (SettingsHolder.drinkEnabled) {
                        WaterQuery.setLastDrinkModel(DrinkModelCenter.getInstance(context).model.current)
                    }
                    Analytics2.logEvent(
                        context,
                        "drink_turnon_show",
                        "switch:" + SettingsHolder.drinkEnabled
                    )
                    // The model is refreshed on every toggle, whether the setting is now on or
                    // off.
                    DrinkModelCenter.getInstance(context).model.refresh()
                }
            }
    }

    /**
     * Called by the lifecycle owner this presenter is registered with; from then on, the account
     * row ignores taps.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        active = false
    }

    /**
     * The row factory maps SyncCardData rows to SyncStatusView, which needs context to be an
     * Activity, and CourseItem rows to PremiumItemView. It returns null for any other row.
     */
    private fun createAccountGroup(): SettingGroup {
        return SettingGroup().bgColor(R.color.bg_setting_group).dividerTop(false)
            .dividerBottom(false)
            .rowViewFactory { model: RowDescriptor ->
                if (model is SyncCardData) {
                    return@rowViewFactory SyncStatusView(context as Activity)
                } else if (model is CourseItem) return@rowViewFactory PremiumItemView(context)
                null
            }.also { group ->
                val row = SyncCardData(R.id.setting_row_account)
                // The title, description and icon come from TipsHelper, and the description call
                // receives the add_description string.
                row.title(TipsHelper.getTitle())
                row.description(TipsHelper.getDescription(context.getString(R.string.add_description)))
                row.icon(TipsHelper.getIcon())
                row.onClick {
                    if (!active) return@onClick
                    SyncDataMerger.startSync(context)
                }
                group.addRowDescriptor(row)
                // The premium row is added only when AppStateChecker does not report the user as
                // premium.
                if (!AppStateChecker.isPremium(context)) {
                    group.addRowDescriptor(createPremiumRow())
                }
            }
    }

    /**
     * Rows appear in this order: share, rate (only when not yet rated), feedback, privacy and
     * version. The rate check runs once at build time through a new RateChecker.
     */
    protected fun createSupportGroup(): SettingGroup {
        return SettingGroup().bgColor(R.color.bg_setting_group)
            .title(context.getString(R.string.set_support_us).uppercase(LocaleUtils.locale))
            .addRowDescriptor(createShareRow()).also {
                val rateChecker = RateChecker()
                if (!rateChecker.isRated(context)) {
                    it.addRowDescriptor(createRateRow())
                }
            }.addRowDescriptor(createFeedbackRow()).addRowDescriptor(createPrivacyRow())
            .addRowDescriptor(createVersionRow())
    }

    private fun sendFeedbackEmail() {
        MailHelper.sendEmail(
            context,
            context.getString(R.string.setting_row_privacy),
            -0xe3ded4,
            "support@app.example"
        )
    }

    /**
     * The workout group holds the reminder row followed by the sound row.
     */
    protected fun createWorkoutGroup(): SettingGroup {
        return SettingGroup().bgColor(R.color.bg_setting_group)
            .title(context.getString(R.string.setting_workout).uppercase(LocaleUtils.locale))
            .addRowDescriptor(createReminderRow()).addRowDescriptor(createSoundRow())
    }
}
