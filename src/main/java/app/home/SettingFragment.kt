/*
 * Settings screen fragment that builds its rows from SettingPresenter's groups and keeps single
 * rows in step with cloud sync, login and reminder state. Rows are addressed by fixed integer ids
 * on the ContainerView inside the fragment's view; a descriptor obtained for an id is edited and
 * passed back to the container with that same id. Login, logout and sync results arrive through
 * EventBus, registered in onViewCreated and unregistered in onDestroyView. Sync toggle outcomes
 * arrive as integer codes from an observer on SettingHelper tied to the view lifecycle. One
 * ProgressDialog reference is shared by showLoading, that observer and setToggleState, and each of
 * them closes it before changing anything.
 */
package app.home

import app.event.LoginEvent
import app.event.LogoutEvent
import app.event.SyncEvent
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import base.BaseFragment
import app.zenleno.ZenleNoRepository
import app.googlefit.SettingHelper
import app.ids.ViewIds
import app.prefs.FeatureGate
import app.prefs.ThemeResources
import app.reminder.ReminderScheduler2
import app.screen.StatusBarUtils
import app.water.query.SettingsHolder
import banner.LoginBanner
import drive.sync.SyncCardData
import com.cytevex.widget.setting.view.ContainerView
import com.cytevex.widget.setting.view.NormalRowDescriptor
import com.cytevex.widget.setting.view.ToggleRowDescriptor
import com.evvavo.shap.for_.you.datasync.SyncDataMerger
import com.evvavo.shap.for_.you.presenters.SettingPresenter
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.addTopMargin
import contract.SettingView
import logging.PerfLogger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import synctext.SyncTexts
import kotlin.math.abs

class SettingFragment : BaseFragment(), SettingView {

    private var settingPresenter: SettingPresenter? = null
    /**
     * Created in initViews and passed to the presenter; onActivityResult forwards results to it
     * only when it is non-null.
     */
    private var activityResultHelper: SettingHelper? = null

    // 进度弹框
    private var progressDialog: ProgressDialog? = null

    /**
     * 关闭进度弹窗
     */
    private fun dismissProgress() {
        // The base-class validity check comes first, so nothing is touched on a fragment that
        // fails it.
        if (isInvalid) {
            return
        }
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
                // The reference is cleared only after a dismiss; a dialog that exists but is not
                // showing stays referenced until it is replaced in showLoading.
                progressDialog = null
            }
        } catch (e: Exception) {
            // Dismiss failures are printed and swallowed so callers always continue.
            e.printStackTrace()
        }
    }

    /**
     * 设置云同步状态是否打开
     */
    private fun setToggleState(isChecked: Boolean) {
        // Observer callbacks can arrive while the fragment is detached; returning here avoids
        // touching the container then.
        if (!isAdded) {
            return
        }
        dismissProgress()

        if (isChecked) {
            val toggleDescriptor = settingContainer.b(
                2131363180
            ) as ToggleRowDescriptor
            toggleDescriptor.checked = true
            settingContainer.f(2131363180, toggleDescriptor)
            // Turning the toggle on also starts a full sync for the activity; turning it off only
            // updates the row.
            ZenleNoRepository.INSTANCE.syncAll(activity)
        } else {
            val toggleDescriptor = settingContainer.b(
                2131363180
            ) as ToggleRowDescriptor
            toggleDescriptor.checked = false
            settingContainer.f(2131363180, toggleDescriptor)
        }
    }

    private fun refreshUserName() {
        val containerView =
            requireView().findViewById<View>(ViewIds.settingContainer) as ContainerView
        val row = containerView.b(2131363172) as NormalRowDescriptor
        // The row summary is taken from ReminderScheduler2's reminder summary for the current
        // context.
        val value = ReminderScheduler2.getInstance().getReminderSummary(context)
        // The container is updated only when the text actually changed; TextUtils.equals treats
        // two nulls as equal.
        if (!TextUtils.equals(row.summary, value)) {
            row.summary(value)
            containerView.f(2131363172, row)
        }
    }

    private fun refreshToggleRow() {
        // When the feature gate is off, or the container gives null for the row id, the row is
        // left as it is.
        if (!FeatureGate.isEnabled(_mActivity)) {
            return
        }

        val containerView =
            requireView().findViewById<View>(ViewIds.settingContainer) as ContainerView
        if (containerView.a(2131363185) == null) {
            return
        }

        val toggleDescriptor = containerView.b(
            2131363185
        ) as ToggleRowDescriptor
        // The checked state is copied from SettingsHolder.drinkEnabled on every sync event.
        toggleDescriptor.checked = SettingsHolder.drinkEnabled

        containerView.f(2131363185, toggleDescriptor)
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtils.setLightStatusBar(_mActivity)
        // The rows are rebuilt from the presenter's groups on every resume, so values changed on
        // other screens show up on return.
        settingContainer.c(settingPresenter!!.groups, null)
        settingContainer.e()
    }

    override fun getSettingContainer(): ContainerView {
        // This lookup goes through requireView, so it throws if it is called before the view
        // exists or after it is destroyed.
        return requireView().findViewById(ViewIds.settingContainer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (activityResultHelper != null) {
                // The Intent data is not forwarded; only the request and result codes reach the
                // helper.
                activityResultHelper!!.handleActivityResult(requestCode, resultCode)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun showLoading(show: Boolean) {
        if (isInvalid) {
            return
        }
        // Any earlier dialog is closed first, so at most one dialog is held at a time.
        dismissProgress()
        if (show) {
            progressDialog = ProgressDialog.show(activity, null, getString(2131820947))
            // Being cancelable, the dialog can be closed by the user without a later call to
            // dismissProgress.
            progressDialog?.setCancelable(true)
        }
    }

    override fun onDestroyView() {
        // Unregistering here matches the registration in onViewCreated; the handlers below call
        // requireView and must not run without a view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun initArgs() {
        val toolbar = findViewSafe(2131363391) as Toolbar
        toolbar.title = " "
        val topPanelText = findViewSafe(2131363541) as TextView
        topPanelText.text = getString(2131820958)

        // status bar
        StatusBarUtils.setLightStatusBar(_mActivity)
        val statusBarView: View = findViewSafe(2131363090)
        // The status bar view is pushed down by the status bar height so content starts below it.
        addTopMargin(statusBarView, StatusBarUtils.getStatusBarHeight(activity!!))
    }

    override fun getLayoutId(): Int {
        return 2131558602
    }

    override fun initViews() {
        val scrollView = findViewSafe(2131362904) as NestedScrollView
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            try {
                // The title shrinks over the first half of the view height. With a view 1000px
                // tall, h is 500; scrollY 250 gives scale 0.5 and 26 - 3 = 23sp, and scrollY 500
                // gives 20sp.
                val h = view!!.height / 2
                if (h == 0) {
                    return@OnScrollChangeListener
                }
                // Past half the height the size is not updated, so it stays at whatever the last
                // accepted scroll set.
                if (scrollY > h) {
                    return@OnScrollChangeListener
                }
                val scale = abs(scrollY.toFloat() / h)
                (requireView().findViewById<View>(ViewIds.largeTitle) as TextView)
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 26 - scale * 6)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        activityResultHelper = activity?.let { SettingHelper(it) }
        // The presenter needs the helper, so this line runs after the helper has been created from
        // the activity.
        settingPresenter = SettingPresenter(this, activityResultHelper!!)
        settingContainer.c(settingPresenter!!.groups, null)
        settingContainer.setHeaderColor(ThemeResources.instance.accentColorRes)
        settingContainer.setDividerColor(2131099882)
        settingContainer.setRightTextColor(ThemeResources.instance.accentColorRes)
        settingContainer.setBackgroundColor(
            ContextCompat.getColor(context!!, 2131100007)
        )
        settingContainer.e()

        // 状态 0 打开开关，2 关闭开关
        SettingHelper.instance.observe(viewLifecycleOwner,
            Observer { code: Int? ->
                dismissProgress()
                // Codes other than 0 and 2, including null, only close the progress dialog.
                when (code) {
                    0 -> {
                        setToggleState(true)
                    }
                    2 -> {
                        setToggleState(false)
                    }
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: LoginEvent) {
        // A successful login refreshes the sync card; a failed one shows a banner and logs the
        // error message, which may be null.
        if (loginEvent.isSuccess()) {
            initSyncRow()
        } else {
            val topLayout = requireView().findViewById<View>(ViewIds.settingRoot) as ConstraintLayout
            LoginBanner.showLoginFailed(activity,topLayout, getString(2131821265))
            PerfLogger.log("login error ${loginEvent.error?.message}")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(logoutEvent: LogoutEvent) {
        val containerView = requireView().findViewById<View>(ViewIds.settingContainer) as ContainerView
        val syncCardData = containerView.b(2131363154) as SyncCardData
        // On logout the title is cleared, the subtitle is set from a string resource, and the
        // status is read again from SyncTexts.
        syncCardData.title = null
        syncCardData.subtitle = context!!.getString(2131821166)
        syncCardData.syncStatus = SyncTexts.status()
        updateSyncDescriptor(syncCardData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncEvent(syncEvent: SyncEvent) {
        val containerView = requireView().findViewById<View>(ViewIds.settingContainer) as ContainerView
        val syncCardData = containerView.b(2131363154) as SyncCardData
        syncCardData.syncStatus = SyncTexts.status()
        // Status 3 (failure, as SyncStatusView reads it) shows the sync-failed banner, but the rows
        // below are still refreshed and the descriptor is still pushed.
        if (syncCardData.syncStatus.status == 3) {
            val topLayout = requireView().findViewById<View>(ViewIds.settingRoot) as ConstraintLayout
            LoginBanner.showSyncFailed(activity,topLayout, getString(2131820712))
        }
        refreshToggleRow()
        refreshUserName()
        updateSyncDescriptor(syncCardData)
    }

    /**
     * Every sync card change in this class is written back through this method under the card's
     * row id.
     */
    fun updateSyncDescriptor(syncCardData: SyncCardData) {
        val containerView = requireView().findViewById<View>(ViewIds.settingContainer) as ContainerView
        containerView.f(2131363154, syncCardData)
    }

    private fun initSyncRow() {
        val topLayout = requireView().findViewById<View>(ViewIds.settingRoot) as ConstraintLayout
        // The success banner is shown before the equality check, so it appears even when the card
        // is already current.
        LoginBanner.showLoginSuccess(activity,topLayout, getString(2131821264), 2131231488)
        val containerView = requireView().findViewById<View>(ViewIds.settingContainer) as ContainerView
        val syncCardData = containerView.b(2131363154) as SyncCardData
        // When title and subtitle already match SyncTexts, the method returns before startSync, so
        // repeated login events don't start another sync.
        if (TextUtils.equals(syncCardData.subtitle, SyncTexts.subtitle()) && TextUtils.equals(syncCardData.title, SyncTexts.title())) {
            return
        }
        syncCardData.title = SyncTexts.title()
        syncCardData.state = 2131231503
        syncCardData.subtitle = SyncTexts.subtitle()
        syncCardData.syncStatus = SyncTexts.status()
        updateSyncDescriptor(syncCardData)

        // The merge sync starts only after the card has been updated to the logged-in state.
        SyncDataMerger.startSync(_mActivity)
    }
}
