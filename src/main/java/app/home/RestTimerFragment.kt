/*
 * Runs the rest screen between exercises: it shows the rest countdown, lets the user add rest time
 * or open a dialog to change it, and slides a banner ad card and the content card in from
 * directions that depend on screen orientation. Adding rest time posts a chain of messages to
 * restTimeHandler, which counts currentSec up one step at a time and then advances targetSec and
 * clears isRunning and isRestActive. The counters and flags are not declared here and are shared
 * with RestFragment hooks such as onTimerEvent and onRestTimeSaved. The ad listener set in
 * onPostSetup is cleared in onDestroyView, and EventBus switch events hide or show the ad
 * container.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ads.RestBannerAdManager
import analytics.Analytics
import analytics.Analytics2
import app.dialog.CachedImageSpan
import app.event.BackToExerciseEvent
import app.event.FinishEvent
import app.event.ProgressEvent
import app.event.SwitchFragEvent
import app.event.TimerEvent
import app.ids.ViewIds
import app.prefs.CrashLogger
import app.prefs.UserPrefs
import app.zenriro.RestFragment
import app.prefs.ScreenUtils
import app.theme.SpeakerHelper
import app.theme.TimeFormatter
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.ActionActivity
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.utils.AppUtils
import com.evvavo.shap.for_.you.utils.StringUtilsKt.capitalizeWords
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 休息界面：显示休息倒计时，可设置休息时长，并展示广告。
 */
class RestTimerFragment : RestFragment(), SettingRestDialogFragment.SetCallback {

    /**
     * Animates the displayed rest value. Each message carries the target in obj; the handler draws
     * currentSec and, if the target is not reached, adds one and reposts after 16ms. From
     * currentSec 10 to max 40, 31 messages run, the last one draws 40, and the whole run takes
     * about half a second.
     */
    private val restTimeHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val max = msg.obj as Int
            countdownTextView?.text = AppUtils.formatMinutesSeconds(currentSec)
            // The chain stops only when currentSec exactly equals max, so it relies on
            // startCountdown setting max at or above currentSec.
            if (currentSec != max) {
                // 每 16ms 递增一秒，直到达到目标值
                currentSec += 1
                val newMsg: Message = obtainMessage()
                newMsg.obj = max
                sendMessageDelayed(newMsg, 16)
            } else {
                // targetSec is advanced by the same restSeconds that was added to the display, and
                // clearing isRunning lets addRestTime accept the next tap.
                targetSec += restSeconds
                isRestActive = false

                isRunning = false
            }
        }
    }

    /**
     * Kept so onRestFinished can dismiss the dialog; it is assigned only in showSettingRestDialog.
     */
    private var settingRestDialog: SettingRestDialogFragment? = null

    override fun createPlayer(): SpeakerHelper = TtsStepPlayer(sharedData)

    override fun setupView(savedInstanceState: Bundle?) {
        super.setupView(savedInstanceState)
        // 设置进度文本
        val index = sharedData.currIndex + 1
        val total = sharedData.actions.size
        view?.findViewById<TextView?>(ViewIds.progressText)?.text = "$index/$total"

        view?.findViewById<ImageView?>(ViewIds.restSettingButton)?.setOnClickListener { onSettingClick(it) }
    }

    override fun onPostSetup() {
        // showBanner reports whether an ad was placed right away; if none was, the listener below
        // slides the card in once an ad loads later.
        val isAdShown = RestBannerAdManager.getInstance().showBanner(activity, adContainer, R.drawable.bg_rest_ad_banner, "rest")
        if (isAdShown) {
            showRestView()
        }

        // 设置加载监听
        RestBannerAdManager.getInstance().setListener(object : RestBannerAdManager.RestBannerLoadListener {
            override fun onBannerLoaded() {
                try {
                    if (!isAdded) return
                    // Skips the entrance animation when the container is already visible, so a
                    // second load does not replay it; exceptions are printed, not rethrown.
                    if (adContainer.visibility != View.VISIBLE) {
                        showRestView()
                    }

                    RestBannerAdManager.getInstance().showBanner(activity, adContainer, R.drawable.bg_rest_ad_banner, "rest")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Rest length comes from the user's saved preference, not from the current action.
     */
    override fun getRestTimeFromAction(): Int {
        return UserPrefs.getRestTime(requireContext())
    }

    fun showRestView() {
        if (!isAdded) return

        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adView?.visibility = View.VISIBLE
        }

        // Posted so the container is measured before animateTopCard reads its height and y.
        adContainer.post {
            animateTopCard(orientation)
        }
    }

    /**
     * 根据屏幕方向选择广告卡片的入场动画方式。
     */
    private fun animateTopCard(orientation: Int) {
        if (!isAdded) return

        val context: Context = activity ?: return
        val duration = 600L

        val container = adContainer

        val targetY: Float // 广告卡片被拉下去的目标 Y 坐标

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the card starts above its resting place by its own height plus 36dp and
            // slides to translationY 0; a 300px card at density 3 starts at -408px.
            val initialTranslateY = -(ScreenUtils.dpToPx(context, 36f) + container.height)
            container.translationY = initialTranslateY.toFloat()
            container.visibility = View.VISIBLE
            container.animate().translationY(0f) // 平滑移动到 0 坐标
                .setDuration(duration)
                .start()
            return
        } else {
            val actionIconView: View = requireView().findViewById(ViewIds.actionIcon)

            val targetY_actionIcon = actionIconView.y
            val originalY_adContainer = container.y

            targetY = (targetY_actionIcon - originalY_adContainer)

            val screenHeight = ScreenUtils.getScreenHeight(context).toFloat()
            // Setting y changes translationY, so the card starts at the bottom edge of the screen
            // before rising to targetY.
            container.y = screenHeight
            container.visibility = View.VISIBLE
            container.animate()
                .translationY(targetY)
                .setDuration(duration)
                .start()
        }

    }

    private fun animateBottomCard(bottomCard: View) {
        if (!isAdded) return
        val context = activity ?: return
        val isLandscape = this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        if (isLandscape) {
            // 横屏：使用 translationX 让内容块从左侧滑入
            // 初始位置设置在屏幕宽度之外（负数，表示在左侧）
            val initialTranslateX = -ScreenUtils.getScreenWidth(context).toFloat()
            // Setting x sets translationX to minus the screen width minus the card's left, so
            // animating translationX to 0 brings it back to its layout position.
            bottomCard.x = initialTranslateX
            bottomCard.visibility = View.VISIBLE

            bottomCard.animate()
                .translationX(0f) // 移动到 X=0 的目标位置
                .setDuration(600)
                .start()
        } else {
            // 竖屏：从底部滑入
            // 初始位置设置在屏幕高度之外（底部）
            val initialTranslateY = ScreenUtils.getScreenHeight(context).toFloat()
            bottomCard.y = initialTranslateY
            bottomCard.visibility = View.VISIBLE

            // 执行动画，移动到 Y=0 的目标位置
            bottomCard.animate()
                .translationY(0f)
                .setDuration(600)
                .start()

            // 进度条与内容块一起从底部滑入
            val progressBar = progressBar ?: return
            progressBar.y = initialTranslateY
            progressBar.visibility = View.VISIBLE

            progressBar.animate()
                .translationY(0f)
                .setDuration(600)
                .start()
        }
    }


    /**
     * Always true, so the landscape branch of updateColorsForOrientation always shows the ad
     * views.
     */
    override fun hasAd(): Boolean {
        return true
    }

    override fun startEntranceAnimation() {
        if (!isAdded) return
        val bottomCard = slideView ?: return
        // 使用 post 确保布局完成
        bottomCard.post {
            animateBottomCard(bottomCard)
        }
    }

    /**
     * Landscape uses white text on an overlay card with the progress bar shown; portrait uses
     * primary text colors on the plain card and hides the bar. The action name is rebuilt last
     * because its format depends on orientation.
     */
    override fun updateColorsForOrientation(newConfig: Configuration) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<TextView>(ViewIds.restTitleText).setTextColor(resources.getColor(R.color.white_overlay_70))
            requireView().findViewById<TextView>(ViewIds.progressText).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<AppCompatTextView>(ViewIds.restInfoText).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(ViewIds.restLabelText).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(ViewIds.totalTimeText).setTextColor(resources.getColor(R.color.white))

            requireView().findViewById<View>(ViewIds.restCard).setBackgroundResource(R.drawable.bg_card_white_overlay)
            progressBar?.visibility = View.VISIBLE

            if (hasAd()) {
                adView?.visibility = View.VISIBLE

                // 延迟显示广告容器
                adView?.postDelayed({
                    try {
                        adContainer.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 1000)
            }
        } else {
            requireView().findViewById<TextView>(ViewIds.restTitleText).setTextColor(resources.getColor(R.color.text_primary))
            requireView().findViewById<TextView>(ViewIds.progressText).setTextColor(resources.getColor(R.color.text_primary))
            requireView().findViewById<AppCompatTextView>(ViewIds.restInfoText).setTextColor(resources.getColor(R.color.text_primary))
            requireView().findViewById<TextView>(ViewIds.restLabelText).setTextColor(resources.getColor(R.color.text_primary))
            requireView().findViewById<TextView>(ViewIds.totalTimeText).setTextColor(resources.getColor(R.color.text_primary))

            requireView().findViewById<View>(ViewIds.restCard).setBackgroundResource(R.drawable.bg_card)
            progressBar?.visibility = View.INVISIBLE
        }

        updateActionName()
    }

    override fun addRestTime() {
        // The isRunning guard stops a second tap from starting a second message chain; the handler
        // clears it when the count ends.
        if (isRunning) return
        isRunning = true
        isRestActive = true

        startCountdown()

        Analytics.logRestTimeAdded(activity, sharedData.currActionVo.name, sharedData.currIndex)
    }
    override fun onRestTimeSaved() {
        // 1. 获取新值
        targetSec = UserPrefs.getRestTime(requireContext()).toInt()
        currentSec = targetSec

        // 2. 刷新 UI 显示
        refreshCountdownText()
    }

    private fun startCountdown() {
        val message = restTimeHandler.obtainMessage()
        // The target is the current value plus one rest increment: currentSec 25 with restSeconds
        // 20 counts up to 45.
        message.obj = currentSec + restSeconds
        restTimeHandler.sendMessage(message)
    }
    override fun onRestFinished() {
        super.onRestFinished()
        if (settingRestDialog != null) {
            // An open settings dialog is closed when rest ends, and isRestActive is cleared with
            // it.
            if (settingRestDialog!!.isVisible) {
                settingRestDialog?.dismiss()
                isRestActive = false
            }
        }
    }
    override fun skipRest() {
        (activity as ActionActivity).setFragmentReady(false)
        super.skipRest()
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // Bundle.getInt returns 0 when the key is missing, so the total-time counter then restarts
        // from zero.
        elapsedSec = savedInstanceState.getInt("state_sec_counter").toInt()
    }

    override fun onDestroyView() {
        // Clears the ad listener so a late load does not call back into a fragment without a view.
        RestBannerAdManager.getInstance().setListener(null)
        super.onDestroyView()
    }

    override fun onTimerEvent(event: TimerEvent?) {
        super.onTimerEvent(event)

        // Total time advances only while currentSec is positive and shows baseSeconds plus this
        // screen's elapsed seconds.
        if (currentSec > 0) {
            elapsedSec++
            requireView().findViewById<TextView>(ViewIds.totalTimeText).text = TimeFormatter.formatSeconds(sharedData.baseSeconds + elapsedSec)
        }
    }

    override fun updateActionName() {
        if (!isAdded) return
        val orientation = this.resources.configuration.orientation
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape shows only the capitalized name; portrait appends an info icon.
            actionNameView.text = capitalizeWords(sharedData.getCurrActionVo().name)
        } else {
            if (activity == null) return
            // 1. 获取图标尺寸
            val iconSize = resources.getDimensionPixelSize(R.dimen.icon_small)

            // 2. 加载原始 Drawable
            val drawable = resources.getDrawable(R.drawable.ic_rest_info)

            drawable.setBounds(0, 0, iconSize, iconSize)

            // 3. 创建图标 Span，放在文字末尾
            val uuid = CachedImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)

            val text = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                capitalizeWords(sharedData.getCurrActionVo().name) + "\n " // 图标文字
            } else {
                capitalizeWords(sharedData.getCurrActionVo().name) + "  " // 图标文字
            }

            val imgeLen = text.length
            val spannable = SpannableString(text)

            // The icon span replaces the last of the two trailing spaces: an 8-character name
            // gives text of length 10 and a span over 9 to 10.
            spannable.setSpan(uuid, imgeLen - 1, imgeLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            actionNameView.text = spannable
        }
    }

    private fun onSettingClick(view: View?) {
        showSettingRestDialog()
    }

    private fun showSettingRestDialog() {
        // A dialog cannot be shown after the state is saved, so the attempt is logged and dropped.
        if (childFragmentManager.isStateSaved) {
            CrashLogger.writeLog(requireContext(), "showSettingRestDialog isStateSaved");
            return
        }

        // The tag lookup keeps repeated taps from stacking dialogs. The title goes to the dialog
        // as the "value" argument and to analytics, and isRestActive stays set until
        // onDialogDestroyed or onRestFinished clears it.
        if (childFragmentManager.findFragmentByTag("SettingRestDialogFragment") == null) {
            settingRestDialog = SettingRestDialogFragment()
            val title = buildRestTitle()

            val args = Bundle()
            args.putString("value", title)
            settingRestDialog?.arguments = args
            settingRestDialog?.show(childFragmentManager, "SettingRestDialogFragment")
            Analytics2.logEvent(requireContext() , "resttime_show", title);

            isRestActive = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 110 with RESULT_OK posts ProgressEvent(false); other results pass through
        // unchanged.
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(ProgressEvent(false))
            }
        }
    }

    /**
     * Builds the analytics and dialog label from the host's backData, with priority shifted to
     * one-based. Plan ids 653 to 655 map to three levels, so timestamp 654 with priority 2 gives
     * "654. intermediate_3_运动休息页面". Any other plan id leaves the prefix empty, and non-plan ids
     * use the raw number. backData must be non-null.
     */
    private fun buildRestTitle(): String {
        var title = ""
        val priority = (activity as ActionActivity).backData!!.priority + 1
        val timestamp = (activity as ActionActivity).backData!!.timestamp

        if (WorkoutCatalog.INSTANCE.isPlanId(timestamp)) {
            if (timestamp == 653L) {
                title = "653. beginner_$priority"
            } else if (timestamp == 654L) {
                title = "654. intermediate_$priority"
            } else if (timestamp == 655L) {
                title = "655. advanced_$priority"
            }
        } else {
            title = "" + timestamp
        }

        return "${title}_运动休息页面"
    }


    /**
     * Runs on the main thread: FinishEvent hides the ad container and sets GlobalText to "rest",
     * and BackToExerciseEvent shows the container again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun switchFragEvent(event: SwitchFragEvent) {
        if (event is FinishEvent) {
            GlobalText.setValue("rest")
            adContainer?.visibility = View.INVISIBLE
        } else if (event is BackToExerciseEvent) {
            adContainer?.visibility = View.VISIBLE
        }
    }

    override fun onDialogDestroyed() {
        // Closing the settings dialog ends the rest-active state that showSettingRestDialog set.
        isRestActive = false
    }
}
