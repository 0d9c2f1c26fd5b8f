/*
 * Shows the result screen after a workout as one RecyclerView list driven by a MultiTypeAdapter,
 * in which each model class maps to its own row binder. The DayStats passed in the arguments picks
 * the title, the share text and the analytics event names, and the latest history workout fills
 * the summary header. Row callbacks lead back into this fragment, which saves preferences, opens
 * activities or dialogs, then changes the stored row object in place and notifies that row's
 * position. Google Fit connect and disconnect results arrive through SettingHelper's result store
 * and through onActivityResult; reminder changes arrive through EventBus and onResume.
 */
package app.home

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import analytics.Analytics
import analytics.EventLogger
import app.zenleno.ZenleNoRepository
import app.dialog.BaseDialog
import app.event.AppEvent
import app.googlefit.FitSupport
import app.googlefit.GoogleFitDataManager
import app.googlefit.SettingHelper
import app.ids.ViewIds
import app.picker.UnitPickerDialog
import base.BaseActivity
import app.prefs.CrashLogger
import app.prefs.DateUtils
import app.prefs.UnitConverter2
import app.prefs.UserPrefs
import app.reminder.ReminderScheduler2
import app.plan.HistoryRepository
import workout.WorkoutManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.ExerciseResultActivity
import com.evvavo.shap.for_.you.activity.LWActionIntroActivity
import com.evvavo.shap.for_.you.activity.ReminderSettingActivity
import com.evvavo.shap.for_.you.base.BaseFragment
import com.evvavo.shap.for_.you.data.CourseRepository
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.utils.ReminderPref
import com.zjlib.thirtydaylib.vo.TdWorkout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import stats.model.DayStats

class ResultFragment : BaseFragment() {

    private val adapter = MultiTypeAdapter()
    /**
     * Set only from the arguments in onCreate, so it stays null when the fragment was built
     * without arguments; openReminderSettings and onFinishAllClicked return early in that case.
     */
    private var backData: DayStats? = null
    /**
     * Always assigned in onCreate, with an empty TdWorkout when history is empty, so buildItems
     * can read it without a check.
     */
    private lateinit var workout: TdWorkout
    /**
     * The row objects are kept so that later updates can change them in place and find their
     * position with indexOf on the adapter's items.
     */
    private var reminderItem: ReminderSettings? = null
    private var weightItem: WeightItem? = null
    private var fitSwitchItem: BoolStore? = null
    private var summaryItem: LevelEntry? = null
    private var fitManager: SettingHelper? = null
    /**
     * At most one dialog is tracked: showProgress dismisses any previous one before it creates a
     * new one.
     */
    private var progressDialog: ProgressDialog? = null

    companion object {
        /**
         * The DayStats is stored under "extra_back_data", the same key that onCreate reads back.
         */
        fun newInstance(backDataVo: DayStats): ResultFragment {
            val f = ResultFragment()
            val args = Bundle()
            args.putSerializable("extra_back_data", backDataVo)
            f.arguments = args
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            backData = args.getSerializable("extra_back_data") as DayStats
        }
        val ctx = activity
        // Uses the last entry of the workout history list as the workout just finished.
        workout = HistoryRepository.getAllWorkouts(ctx, false).lastOrNull() ?: TdWorkout()
        CrashLogger.writeLog(context, "result=$workout")
        EventLogger.logEvent(context, "ResultFragment", workout.toString())
    }

    override fun setupViews() {
        // Registered with the view and unregistered in onDestroyView, so events only reach a
        // fragment whose view exists.
        EventBus.getDefault().register(this)
        val ctx = activity
        fitManager = if (ctx != null) SettingHelper(ctx) else null
        // Observed with the view's lifecycle owner, so the observer is removed together with the
        // view; each value goes to onFitResult.
        SettingHelper.getResultStore().observe(viewLifecycleOwner) { result -> onFitResult(result) }
        setupRecycler()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_result2
    }

    override fun setupData() {
        buildItems()
    }

    override fun onResume() {
        super.onResume()
        refreshReminder()
    }

    /**
     * Passes the result to SettingHelper before super, and swallows any exception it throws so
     * that super is still called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (fitManager != null) {
                fitManager!!.handleResult(requestCode, resultCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AppEvent) {
        // Events are delivered on the main thread, but the fragment may already be detached when
        // one arrives.
        if (!isAdded) return
        if (event.kind === AppEvent.Kind.REFRESH_REMINDER) {
            refreshReminder()
        }
    }

    /**
     * True when the fragment is detached or has no activity; title, shareResult and startOneMore
     * all return early on it.
     */
    private fun isNotReady(): Boolean {
        return !isAdded || activity == null
    }

    private fun setupRecycler() {
        val v = requireView()
        val rv = v.findViewById<RecyclerView>(ViewIds.recyclerView)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        val anim = rv.itemAnimator
        // Turns off the add animation, so new rows appear at once.
        if (anim != null) anim.addDuration = 0L

        // From here on, each registration ties a model class to its binder; the item's class alone
        // decides which row view it gets.
        adapter.register(ReminderSettings::class.java, ReminderListAdapter(View.OnClickListener { openReminderSettings() }))

        // A change in the feel row finishes the session through onFinishAllClicked, and its
        // dismiss action opens the feedback dialog.
        val feel = FeelAdapter(object : ReminderCallback {
            override fun onChanged(model: IntStore) {
                onFinishAllClicked(model)
            }

            override fun onDismiss() {
                openFeedback()
            }
        })
        adapter.register(IntStore::class.java, feel)

        val weight = WeightUnitAdapter(object : WeightListener {
            override fun onUnitChanged(unit: Int) {
                applyVoiceSetting(unit)
            }

            override fun onClick() {
                showWeightPicker()
            }
        })
        adapter.register(WeightItem::class.java, weight)

        val fit = GoogleFitAdapter(object : BooleanCallback {
            override fun onToggled(checked: Boolean) {
                onGoogleFitToggled(checked)
            }
        })
        adapter.register(BoolStore::class.java, fit)

        // In the summary header, confirm starts another round and cancel shares the result.
        adapter.register(LevelEntry::class.java, TrainingHeaderAdapter(object : ConfirmListener {
            override fun onConfirm() {
                startOneMore()
            }

            override fun onCancel() {
                shareResult()
            }
        }))
    }

    private fun buildItems() {
        val list = ArrayList<Any>()
        val title = this.title
        val calories = workout.calories
        val during = workout.during
        val total = workout.getTotalExerciseCount()
        // The header combines the title derived from the DayStats with the calories, duration and
        // total exercise count of the workout.
        val s2Item = LevelEntry(title, calories, during, total)
        summaryItem = s2Item
        list.add(s2Item)

        val summary = ReminderScheduler2.getInstance().getReminderSummary(context)
        val remItem = ReminderSettings(summary)
        reminderItem = remItem
        // The feel row starts at -1, which onFinishAllClicked treats as no choice; it sits above
        // the reminder row when reminders exist and below it when none do.
        if (ReminderPref.INSTANCE.getReminders().isNotEmpty()) {
            list.add(IntStore(-1))
            list.add(remItem)
        } else {
            list.add(remItem)
            list.add(IntStore(-1))
        }

        val act = requireActivity()
        val weightKg = ZenleNoRepository.INSTANCE.getLatestWeight(act)
        val unit = UserPrefs.getWeightUnit(activity)
        val w = WeightItem(weightKg, unit)
        weightItem = w
        list.add(w)

        // 仅在设备具备可用 Google Play Services 时展示 Google Fit 相关项
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SUCCESS) {
            val connected = FitSupport.isFitConnected(requireContext())
            val fitSwitch = BoolStore(connected)
            fitSwitchItem = fitSwitch
            list.add(fitSwitch)
        }

        adapter.items = list
    }

    /**
     * True shows the progress dialog and stops the Fit link; false starts it, and startFit shows
     * progress only when Play Services are available.
     */
    private fun onGoogleFitToggled(checked: Boolean) {
        if (checked) {
            EventLogger.logEvent(activity, "点击绑定GOOGLE FIT-关")
            showProgress()
            stopFit()
        } else {
            startFit()
            EventLogger.logEvent(activity, "点击绑定GOOGLE FIT-开")
        }
    }

    private fun openReminderSettings() {
        if (!isAdded || backData == null) return
        // The event name prefix follows the id: plan ids give def_, main workouts give exp_ and
        // all others give dis_, the same scheme used by onFinishAllClicked and startOneMore.
        val param = if (WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp)) {
            "def_fin_click_rem"
        } else if (WorkoutCatalog.INSTANCE.isMainWorkout(backData!!.timestamp)) {
            "exp_fin_click_rem"
        } else {
            "dis_fin_click_rem"
        }
        EventLogger.logEvent(context, param, backData!!.timestamp.toString())
        val i = Intent(activity, ReminderSettingActivity::class.java)
        i.putExtra("id", 2049)
        i.putExtra("from_notification", false)
        requireActivity().startActivity(i)
    }

    private fun openFeedback() {
        if (!isAdded) return
        com.evvavo.shap.for_.you.utils.FeedbackDialogHelper.showFeedbackDialog(activity)
    }

    private fun onFinishAllClicked(model: IntStore) {
        if (!isAdded || backData == null) return
        val paramVal: String = backData!!.timestamp.toString()
        val param: String = if (WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp)) {
            "def_exe_finishall"
        } else if (WorkoutCatalog.INSTANCE.isMainWorkout(backData!!.timestamp)) {
            "exp_exe_finishall"
        } else {
            "dis_exe_finishall"
        }
        EventLogger.logEvent(context, param, paramVal)

        // A mood is logged only for a real choice; for example, level 2, priority 5 and value 3
        // log event "2-5" with value "3".
        if (model.value != -1) {
            Analytics.logEvent(activity, backData!!.level.toString() + "-" + backData!!.priority, model.value.toString())
            EventLogger.logEvent(activity, "心情输入", "选择心情" + model.value + "/" + backData!!.level + "-" + backData!!.priority)
        }
        // Leaves for the history screen only when the host is ExerciseResultActivity; under any
        // other host the screen stays.
        if (activity is ExerciseResultActivity) {
            (activity as ExerciseResultActivity).exitToHistory()
        }
    }

    private fun applyVoiceSetting(unit: Int) {
        // Unit 0 is paired with height unit 3 and any other unit with height unit 0, the same
        // pairing that applyWeight writes.
        val heightUnit = if (unit == 0) 3 else 0
        UserPrefs.saveWeightUnit(context, unit)
        UserPrefs.saveHeightUnit(context, heightUnit)
    }

    private fun refreshReminder() {
        if (!isAdded || reminderItem == null) return
        val summary = ReminderScheduler2.getInstance().getReminderSummary(context)
        // If the summary is unchanged, no rebind happens; otherwise the row text is replaced and
        // only that position is notified.
        if (TextUtils.equals(reminderItem!!.reminders, summary)) {
            return
        }
        reminderItem!!.reminders = summary
        val idx = adapter.items.indexOf(reminderItem!!)
        adapter.notifyItemChanged(idx)
    }

    private fun applyWeight(dialog: UnitPickerDialog) {
        if (!isAdded) return
        val result = dialog.getPickedValue()
        val unitCode: Int
        val heightUnit: Int
        val weightKg: Float

        // A nonzero unit index stores the picked value as it is with unit code 0; index 0 runs it
        // through toImperialWeight with argument 1 and stores unit code 1.
        if (dialog.getUnitIndex() != 0) {
            unitCode = 0
            heightUnit = 3
            weightKg = result
        } else {
            unitCode = 1
            heightUnit = 0
            val kgValue = UnitConverter2.toImperialWeight(result.toDouble(), 1)
            weightKg = kgValue.toFloat()
        }

        UserPrefs.saveWeight(requireContext(), weightKg)
        // The record is keyed to the start of today, so saves made on the same day go to the same
        // date through the upsert, along with the saved height and the current time.
        val date = DateUtils.startOfDay(System.currentTimeMillis())

        ZenleNoRepository.INSTANCE.upsertRecord(
            requireContext(),
            date,
            weightKg.toDouble(),
            UserPrefs.getHeight(context).toDouble(),
            System.currentTimeMillis()
        )

        UserPrefs.saveWeightUnit(context, unitCode)
        UserPrefs.saveHeightUnit(requireContext(), heightUnit)

        // weightItem is set in buildItems, and the row is updated in place before its position is
        // notified.
        weightItem!!.setWeight(weightKg.toDouble())
        weightItem!!.setUnit(unitCode)

        val pos = adapter.items.indexOf(weightItem!!)
        adapter.notifyItemChanged(pos)

        // Syncing happens only after the local preference and the record are written.
        ZenleNoRepository.INSTANCE.syncWeight(requireContext())
    }

    private fun updateGoogleFit(connected: Boolean) {
        if (!isAdded) return
        // The dialog is closed whatever the outcome; only a connection triggers a full sync and
        // starts the Fit service.
        dismissProgress()
        if (connected) {
            ZenleNoRepository.INSTANCE.syncAll(activity)
            GoogleFitDataManager.startFitService(requireActivity())
        }
        // Update UI
        if (fitSwitchItem == null) return
        fitSwitchItem!!.value = connected
        val pos = adapter.items.indexOf(fitSwitchItem!!)
        adapter.notifyItemChanged(pos)
    }

    private fun showProgress() {
        if (!isAdded) return
        dismissProgress()
        val act = requireActivity()
        progressDialog = ProgressDialog.show(act, null, act.getString(R.string.td_loading))
        // Made cancelable so the user can close it if no Fit result ever arrives.
        progressDialog!!.setCancelable(true)
    }

    private fun showWeightPicker() {
        if (!isAdded) return
        // The weight is applied from onCancel, which receives the dialog itself and casts it to
        // read the picked value; onConfirm does nothing.
        val callback = object : UnitPickerDialog.PickerCallback {
            override fun onConfirm() {
            }

            override fun onCancel(dialog: BaseDialog) {
                applyWeight(dialog as UnitPickerDialog)
            }
        }
        UnitPickerDialog(requireContext(), true, false, callback).show()
    }

    private fun startFit() {
        // Catches Error as well as Exception, so a failure in the Play Services check or in start
        // only prints a stack trace.
        try {
            // 仅在设备具备可用 Google Play Services 时执行连接逻辑
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SUCCESS) {
                showProgress()
                if (fitManager != null) {
                    fitManager!!.start()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e2: Error) {
            e2.printStackTrace()
        }
    }

    private fun stopFit() {
        if (fitManager != null) {
            fitManager!!.stop()
        }
    }

    /**
     * The dialog is always closed first; result 0 marks Fit as connected, 2 as disconnected, and
     * null or any other value changes nothing else.
     */
    private fun onFitResult(result: Int?) {
        dismissProgress()
        when {
            result == null -> return
            result == 0 -> updateGoogleFit(true)
            result == 2 -> updateGoogleFit(false)
        }
    }

    /**
     * Plan ids show priority plus one, so priority 0 reads "1 ", followed by the default suffix;
     * bonus plans use the course name and all others use the workout name. It returns an empty
     * string when the fragment is not ready.
     */
    private val title: String
        get() {
            if (isNotReady()) return ""
            return if (WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp)) {
                getString(R.string.td_training_title, (backData!!.priority + 1).toString() + " ") + getString(R.string.td_training_title_default_suffix)
            } else if (WorkoutCatalog.INSTANCE.isBonusPlan(backData!!.timestamp)) {
                CourseRepository.getInstance().getCourseName(backData!!.timestamp)
            } else {
                WorkoutCatalog.INSTANCE.getWorkoutName(requireActivity(), backData!!.timestamp)
            }
        }

    /**
     * Same branching as title, except that plan ids use a day label built from the plan index and
     * the priority.
     */
    private val shareText: String
        get() = if (WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp)) {
            val index = WorkoutCatalog.INSTANCE.getPlanIndex(backData!!.timestamp)
            WorkoutCatalog.INSTANCE.getDayLabel(requireActivity(), index, backData!!.priority)
        } else if (WorkoutCatalog.INSTANCE.isBonusPlan(backData!!.timestamp)) {
            CourseRepository.getInstance().getCourseName(backData!!.timestamp)
        } else {
            WorkoutCatalog.INSTANCE.getWorkoutName(requireActivity(), backData!!.timestamp)
        }

    /**
     * The reference is cleared only when the dialog was still showing; exceptions from dismiss are
     * printed and swallowed.
     */
    private fun dismissProgress() {
        if (progressDialog == null) return
        try {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs two events, then shares the text with the app name; any exception is printed rather
     * than thrown.
     */
    fun shareResult() {
        if (isNotReady()) return
        try {
            EventLogger.logEvent(activity, "share", "result")
            EventLogger.logEvent(activity, "结果页", "点击Share")
            app.prefs.WorkoutUtils.shareText(activity, getString(R.string.app_name), shareText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * For plan ids the event value gets the priority appended, so timestamp 1001 with priority 4
     * logs "1001_4". It then launches the intro activity with the DayStats index, config and count
     * and finishes the host activity.
     */
    fun startOneMore() {
        if (isNotReady()) return
        val param = if (WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp)) {
            "def_exe_onemore_click"
        } else if (WorkoutCatalog.INSTANCE.isMainWorkout(backData!!.timestamp)) {
            "exp_exe_onemore_click"
        } else {
            "dis_exe_onemore_click"
        }
        EventLogger.logEvent(
            context,
            param,
            if (WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp)) backData!!.timestamp.toString() + "_" + backData!!.priority else backData!!.timestamp.toString()
        )

        LWActionIntroActivity.launchFrom(
            requireActivity(),
            backData!!.index,
            backData!!.config,
            backData!!.count,
            "rsdoag"
        )
        requireActivity().finish()
    }
}
