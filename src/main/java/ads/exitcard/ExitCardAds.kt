/*
 * Keeps one exit-card ad for the whole app and shows it in a bottom dialog when the user leaves.
 * load creates an ExitAd whose LoadListener stores the rendered view and starts the expiry clock,
 * while loadStartTime marks a request in flight. show checks the user and server gates and whether
 * the stored ad is still valid, then builds ExitCardDialog, which places the stored view in its
 * layout. Closing by button or back runs CloseHandler, which destroys the ad and clears dialog, so
 * load must succeed again before the next show can return true.
 */
package ads.exitcard

import aderror.AdError
import app.prefs.AdConfig
import app.prefs.FeatureGate
import app.prefs.ScreenUtils
import adlistener.AdListener
import adloader.ExitAd
import adrequest.AdRequest
import settings.AdSettings
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evvavo.shap.for_.you.R
import logging.Logger
import kotlin.math.roundToInt
import app.state.AppStateChecker
import app.plan.AppState

@SuppressLint("StaticFieldLeak")
object ExitCardAds {
    /**
     * Created in load and released in destroy; it is non-null both while a request is pending and
     * after it has loaded.
     */
    private var ad: ExitAd? = null
    /**
     * Checked by show to block a second dialog while one is showing; CloseHandler sets it back to
     * null.
     */
    private var dialog: ExitCardDialog? = null

    /**
     * Set only by LoadListener.onAdLoaded; isAdValid needs both this and ad to be non-null.
     */
    private var adView: View? = null
    /**
     * 广告加载开始时间
     */
    private var loadStartTime: Long = 0L

    /**
     * 广告加载成功的时间
     */
    private var showTime: Long = 0L

    /**
     * Releases the ad, detaches its view and resets showTime but leaves loadStartTime alone, so
     * callers reset that themselves. Any exception is printed and swallowed, leaving later fields
     * unchanged.
     */
    private fun destroy(activity: Activity) {
        try {
            Logger.tag("CustomizableExitCardAds").log("销毁广告")
            ad?.destroy(activity)
            ad = null
            removeAdView()
            showTime = 0L

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun removeAdView() {
        if (adView != null) {
            (adView!!.parent as? ViewGroup)?.removeAllViews()
            adView = null
        }
    }

    /**
     * Also destroys an expired ad as a side effect. For example, with an expiry of 1,800,000 ms,
     * an ad loaded 1,900,000 ms ago is destroyed here and false is returned.
     */
    private fun isAdValid(activity: Activity): Boolean {
        if (ad == null || adView == null) {
            return false
        }
        if ((System.currentTimeMillis() - showTime) > AdConfig.getAdExpireTime(activity)) {
            // 广告加载成功后超过有效时长,销毁广告
            destroy(activity)
            Logger.tag("CustomizableExitCardAds").log("上次加载的广告已经过期，销毁广告")
            return false
        }
        return true
    }

    /**
     * A view can have only one parent, so the view is detached from any earlier container before
     * it is added. A null container throws at the !!, which is caught, and false is returned.
     */
    private fun attachAdView(adContainer: ViewGroup?): Boolean {
        try {
            if (adView != null) {
                adContainer!!.removeAllViews()

                (adView?.parent as? ViewGroup)?.removeAllViews()
                adContainer.addView(adView)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun load(activity: Activity?) {
        if (activity == null) {
            Logger.tag("CustomizableExitCardAds").log("context is null")
            return
        }

        //1、免费用户
        if (AppStateChecker.isAdFree(activity)) {
            Logger.tag("CustomizableExitCardAds").log("已经开通广告付费,无需加载广告")
            return
        }
        //2、检测退出卡片广告是否可以展示
        if (isAdValid(activity)) {
            Logger.tag("CustomizableExitCardAds").log("广告已经加载过，无需再重复加载")
            return
        }
        //3、重新加载广告
        if (loadStartTime != 0L &&
            (System.currentTimeMillis() - loadStartTime) <= AdConfig.getLoadTimeout(activity)
        ) {
            Logger.tag("CustomizableExitCardAds").log("广告正在加载中,无需重复加载")
            return
        }
        // A request older than the timeout is treated as lost. It is destroyed before a new one
        // starts, and loadStartTime is overwritten just below.
        if (loadStartTime != 0L &&
            (System.currentTimeMillis() - loadStartTime) > AdConfig.getLoadTimeout(activity)
        ) {
            Logger.tag("CustomizableExitCardAds").log("上次广告加载超时,销毁广告,重新加载")
            destroy(activity)
        }
        val adRequest = AdRequest(LoadListener(activity))
        Logger.tag("CustomizableExitCardAds").log("开始加载广告")
        // Set before the load call so that a repeat call made during loading takes the in-flight
        // branch above.
        loadStartTime = System.currentTimeMillis()
        ad = ExitAd()
        ad?.load(activity, AdConfig.getRequestList(activity, adRequest), AdSettings.debugMode)
    }

    /**
     * Returns true only once a dialog has been built. The gates run in order: new user, ad-free,
     * server switch, ad validity, then an already-showing dialog.
     */
    fun show(activity: Activity?, closeListener: CloseListener?): Boolean {
        if (activity == null) {
            Logger.tag("CustomizableExitCardAds").log("context is null,展示失败")
            return false
        }

        if (AppState.getInstance().isNewUser) {
            Logger.tag("CustomizableExitCardAds").log("新用户不展示退出广告")
            return false
        }

        /**
         * 普通用户付费后,不再展示广告
         */
        if (AppStateChecker.isAdFree(activity)) {
            Logger.tag("CustomizableExitCardAds").log("开通广告付费，不展示广告")
            return false
        }

        /**
         * 服务器控制是否展示广告
         */
        if (!FeatureGate.isExitAdEnabled(activity)) {
            Logger.tag("CustomizableExitCardAds").log("服务器控制不展示广告")
            return false
        }

        //2、检测退出卡片广告是否失效,销毁过期广告
        if (!isAdValid(activity)) {
            Logger.tag("CustomizableExitCardAds").log("广告不存在或者过期,展示失败")
            return false
        }
        //3、如果广告正在展示，不重复展示广告
        if (dialog != null && dialog?.isShowing == true) {
            Logger.tag("CustomizableExitCardAds").log("广告正在展示，无需重复展示")
            return false
        }
        if (activity.isDestroyed) {
            return false
        }
        dialog = ExitCardDialog(
            activity, CloseHandler(
                activity,
                closeListener
            )
        )

        if (!activity.isDestroyed) {
            dialog?.show()
        }
        return true
    }

    /**
     * Dismissal reports to the caller only through closeListener, which show sets to a
     * CloseHandler.
     */
    class ExitCardDialog(context: Context, private var closeListener: CloseListener?) :
        AlertDialog(context), View.OnClickListener, DialogInterface.OnDismissListener {
        private var closeBt: View? = null
        private var topAdViewContainer: ViewGroup? = null
        private var middleExitAdViewContainer: ViewGroup? = null
        private var exitAdContentViewContainer: ViewGroup? = null
        private var editHeadView: View? = null
        private var mLayScrollRewards: ScrollView? = null
        private var container: ConstraintLayout? = null

        /**
         * Views must be bound before setupViews, which uses the fields, and setView must run
         * before the dialog is shown.
         */
        init {
            val contentView: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_exit_card_customized_games, null)
            bindViews(contentView)
            setupViews(context, contentView)
            setView(contentView)
            setOnDismissListener(this)
        }

        private fun bindViews(view: View) {
            closeBt = view.findViewById(R.id.iv_close)
            topAdViewContainer = view.findViewById(R.id.topAdViewContainer)
            middleExitAdViewContainer = view.findViewById(R.id.topAdViewContainer)
            exitAdContentViewContainer = view.findViewById(R.id.exit_ad_content_view)
            editHeadView = view.findViewById(R.id.editHeadView)
            mLayScrollRewards = view.findViewById(R.id.scrollView)
            container = view.findViewById(R.id.container)
        }

        override fun onBackPressed() {
            super.onBackPressed()
            dismiss()
            closeListener?.close()
        }

        private fun setupViews(context: Context, view: View) {
            closeBt!!.setOnClickListener(this)
            attachAdView(topAdViewContainer)

            // 头部与内容的高度接近屏幕高度时,缩小滚动区域的高度
            editHeadView?.post {
                val editHeadHeight = editHeadView!!.height
                val editContentHeight = exitAdContentViewContainer!!.height
                val mLayScrollRewardsHeight = mLayScrollRewards!!.height

                val screenUtils = ScreenUtils.getScreenHeight(context).toFloat()

                val result = (editHeadHeight + editContentHeight).toFloat()
                if (result != 0f && screenUtils != 0f) {
                    if (result / screenUtils > 0.95) {
                        val finalLayoutParams =
                            mLayScrollRewards!!.layoutParams as LinearLayout.LayoutParams
                        finalLayoutParams.height = (mLayScrollRewardsHeight * 0.75).roundToInt()
                        mLayScrollRewards!!.layoutParams = finalLayoutParams
                    }
                }
                // The container's alpha is set to 1 once the check is done, whether or not the
                // height was shrunk.
                container?.alpha = 1f
            }
        }

        /**
         * Registered only on closeBt, so any click here means the user closed the card.
         */
        override fun onClick(view: View) {
            dismiss()
            closeListener?.close()
        }


        /**
         * Removes itself after the first dismissal, so the dialog holds no listener reference to
         * itself.
         */
        override fun onDismiss(dialog: DialogInterface) {
            setOnDismissListener(null)
        }

        /**
         * Makes the dialog full width, pinned to the bottom, with a transparent window background
         * so only the inflated layout is drawn; nothing is done without a window.
         */
        public override fun onStart() {
            super.onStart()
            val window = this.window
            if (null == window) {
                return
            }
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            window.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context,
                    android.R.color.transparent
                )
            )
        }
    }

    private class CloseHandler(
        private val activity: Activity,
        private val listener: CloseListener?
    ) : CloseListener {
        /**
         * The ad is destroyed first so the next load starts fresh. dialog is cleared last, which
         * lets a later show build a new dialog.
         */
        override fun close() {
            destroy(activity)
            listener?.close()
            dialog = null
        }
    }

    /**
     * Updates the shared object state directly, which is how load and show see the result.
     */
    private class LoadListener(private val activity: Activity) : AdListener {
        override fun onAdLoaded(context: Context, view: View) {
            Logger.tag("CustomizableExitCardAds").log("广告加载成功")
            adView = view
            // Clearing the start time ends the in-flight state, and showTime starts the expiry
            // window that isAdValid checks.
            loadStartTime = 0L
            showTime = System.currentTimeMillis()
        }

        override fun onAdShown(context: Context) {
        }

        override fun onAdFailed(context: Context, message: AdError) {
            Logger.tag("CustomizableExitCardAds").log("广告加载失败 :$message")
            // Reset before destroy so that the next load call starts at once instead of waiting
            // out the timeout.
            loadStartTime = 0L
            destroy(activity)
        }
    }


    /**
     * Implemented by CloseHandler and by the caller's listener that CloseHandler forwards to.
     */
    interface CloseListener {
        fun close()
    }
}
