/*
 * Runs one rewarded-ad request with an interstitial fallback, each step bounded by a main-thread
 * timeout. showRewardVideo stores the request id and activity, sets a listener on
 * RewardVideoAdManager, starts the load and arms timeout message 100. If the video load fails or
 * that timeout fires first, loadFullAd switches to InterstitialAdManager and arms message 101. If
 * that timeout fires too, the caller gets onReward and onClose directly. The two timed-out flags
 * make a listener drop load results that arrive after its timeout. showRewardVideoOrFullAd shows
 * through the activity stored by showRewardVideo, and destroy clears both managers, pending
 * timeouts and the callback.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.utils.NetworkUtils;

import analytics.EventLogger;
import adcallback.AdShowCallback;
import adcallback.InterstitialListener;
import app.state.AppStateChecker;
import logging.Logger;
import logging.LogTags;
import adprefs.SharedPrefsUtils;

import org.json.JSONObject;

public class RewardVideoAdsManager {

    /**
     * Both are set by showRewardVideo and read later by the handler and the fallback listeners, so
     * a new request replaces the values a pending timeout of the previous one will log and use.
     */
    private long requestId;
    private Activity activity;
    /**
     * Set only by the timeout handler and cleared each time the matching load is armed; while
     * true, the matching listener ignores load results.
     */
    private boolean rewardTimedOut = false;
    private boolean fullAdTimedOut = false;

    /**
     * Reads "reward_video_timeout" in seconds from the JSON under "reward_params" and returns
     * milliseconds. An empty pref, malformed JSON or a value of zero or less keeps the 30 s
     * default: stored 0 gives 30000, stored 45 gives 45000.
     */
    public static int getRewardVideoTimeout(Activity activity) {
        String adJson = SharedPrefsUtils.getString(activity, "reward_params", "");
        int timeoutSeconds = 30;
        try {
            if (!TextUtils.isEmpty(adJson)) {
                JSONObject jsonObject = new JSONObject(adJson);
                int timeoutSecondsTmp = jsonObject.optInt("reward_video_timeout", 30);
                if (timeoutSecondsTmp > 0) {
                    timeoutSeconds = timeoutSecondsTmp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeoutSeconds * 1000;
    }

    /**
     * Same lookup as the reward timeout but for key "fullAD_timeout" with a 10 s default, so an
     * absent key gives 10000 and 8 gives 8000.
     */
    public static int getFullAdTimeout(Activity activity) {
        String adJson = SharedPrefsUtils.getString(activity, "reward_params", "");
        int timeoutSeconds = 10;
        try {
            if (!TextUtils.isEmpty(adJson)) {
                JSONObject jsonObject = new JSONObject(adJson);
                int timeoutSecondsTmp = jsonObject.optInt("fullAD_timeout", 10);
                if (timeoutSecondsTmp > 0) {
                    timeoutSeconds = timeoutSecondsTmp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeoutSeconds * 1000;
    }


    public interface RewardCallback {
        /**
         * isRewardVideo tells the caller which source the result came from: true for the reward
         * video, false for the interstitial fallback.
         */
        void onLoadResult(boolean success, boolean isRewardVideo);

        void onReward();

        void onClose();
    }

    private RewardCallback callback;

    public void setCallback(RewardCallback callback) {
        this.callback = callback;
    }

    /**
     * Passing null to removeCallbacksAndMessages drops both timeouts, so neither can fire after
     * teardown; nulling the callback silences any listener events still on their way.
     */
    public void destroy(Activity activity) {
        InterstitialAdHelper.releaseAds();
        RewardVideoAdManager.getInstance().destroy(activity);
        timeoutHandler.removeCallbacksAndMessages(null);

        callback = null;
    }

    public void showRewardVideo(final Activity activity, View rootView, final long requestId) {
        if (activity == null) {
            return;
        }
        this.requestId = requestId;
        this.activity = activity;

        // With no network it fails at once via onLoadResult(false, true), starts no load and arms
        // no timeout.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            EventLogger.log(activity, LogTags.TAG, "network error " + requestId);
            if (rootView != null) {
                AppUtils.showSnackbar(rootView, this.activity.getString(R.string.string_no_network), 0);
            }
            if (callback != null) {
                callback.onLoadResult(false, true);
            }
            return;
        }

        RewardVideoAdManager.getInstance().setListener(new RewardVideoAdManager.RewardVideoListener() {
            @Override
            public void onLoaded(boolean success) {
                // Once the timeout has started the fallback, a late result is dropped so the
                // caller is not told twice.
                if (rewardTimedOut) {
                    return;
                }
                EventLogger.log(activity, LogTags.TAG, "onAdLoaded " + success + "," + requestId);
                // A result arrived in time, so the pending reward timeout is cancelled before
                // branching.
                timeoutHandler.removeMessages(100);
                if (!success) {
                    LogTags.log(LogTags.TAG, "激励视频加载失败，加载全屏广告");
                    loadFullAd(requestId);
                } else {
                    if (callback != null) {
                        callback.onLoadResult(true, true);
                    }
                }
            }

            @Override
            public void onRewarded() {
                EventLogger.log(activity, LogTags.TAG, "onRewardedSuccess " + requestId);
                if (callback != null) {
                    callback.onReward();
                }
            }

            @Override
            public void onClosed() {
                // A close without a reward is reported as a failed reward-video load; only a
                // rewarded close reaches onClose.
                boolean rewarded = RewardVideoAdManager.getInstance().isRewarded();
                EventLogger.log(activity, LogTags.TAG, "onClose " + rewarded + "," + requestId);
                if (!rewarded) {
                    if (callback != null) {
                        callback.onLoadResult(false, true);
                    }
                } else {
                    if (callback != null) {
                        callback.onClose();
                    }
                }
            }
        });
        // Clears any timeout left from an earlier request before loading.
        timeoutHandler.removeMessages(100);
        // Clearing 101 as well stops a fallback timeout from an earlier request from granting a
        // reward during this one.
        timeoutHandler.removeMessages(101);
        RewardVideoAdManager.getInstance().loadAd(activity);

        // Resets the timeout flag, then arms this request's timeout.
        rewardTimedOut = false;
        // Default arms message 100 for 30000 ms after the load starts.
        timeoutHandler.sendEmptyMessageDelayed(100, getRewardVideoTimeout(activity));
    }

    /**
     * Runs on the main looper, so both timeout paths call the callback on the UI thread. Message
     * 100 hands over to the interstitial; message 101 grants onReward then onClose without any ad
     * shown.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                EventLogger.log(activity, LogTags.TAG, "reward bom" + requestId);
                Logger.tag("RewardVideoAdsManager").log("激励视频加载超时,开始加载全屏广告");
                rewardTimedOut = true;
                loadFullAd(requestId);
            } else if (msg.what == 101) {
                EventLogger.log(activity, LogTags.TAG, "fullAd bom" + requestId);
                Logger.tag("RewardVideoAdsManager").log("全屏广告加载超时,直接解锁进入");
                fullAdTimedOut = true;
                if (callback != null) {
                    callback.onReward();
                    callback.onClose();
                }
            }
        }
    };

    private void loadFullAd(long requestId) {
        // activity is only set by showRewardVideo, so a fallback started without it reports
        // onLoadResult(false, false) and arms nothing.
        if (activity == null) {
            if (callback != null) {
                callback.onLoadResult(false, false);
            }
            return;
        }
        InterstitialAdManager.getInstance().setListener(new InterstitialListener() {
            @Override
            public void onAdLoaded() {
                if (fullAdTimedOut) {
                    return;
                }
                // The interstitial answered in time, so its timeout is cancelled.
                timeoutHandler.removeMessages(101);
                EventLogger.log(activity, LogTags.TAG, "Full onAdLoad " + requestId);
                if (callback != null) {
                    callback.onLoadResult(true, false);
                }
            }

            @Override
            public void onAdLoadFailed() {
                if (fullAdTimedOut) {
                    return;
                }
                timeoutHandler.removeMessages(101);
                EventLogger.log(activity, LogTags.TAG, "Full onAdLoadFail " + requestId);
                if (callback != null) {
                    callback.onReward();
                }
            }

            @Override
            public void onAdClosed() {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        InterstitialAdManager.getInstance().loadAd(activity);

        // Reset after loadAd, then message 101 is armed, by default 10000 ms.
        fullAdTimedOut = false;
        timeoutHandler.sendEmptyMessageDelayed(101, getFullAdTimeout(activity));
    }

    /**
     * Ad-free users get onReward with no ad. Otherwise the loaded reward video is shown; a
     * successful show does nothing here because the reward arrives through the listener's
     * onRewarded. On a failed show an interstitial is tried under placement
     * "reward_video_error_full_ads", and onReward fires only if that one shows.
     */
    public void showRewardVideoOrFullAd(final Activity activity) {
        //开通免广告，直接回调激励广告成功
        if (AppStateChecker.isAdFree(activity)) {
            Logger.tag("RewardVideoAdsManager").log("已经开通广告付费,无需展示");
            if (callback != null) {
                callback.onReward();
            }
            return;
        }

        RewardVideoAdManager.getInstance().showAd(this.activity, new AdShowCallback() {
            @Override
            public void onShowResult(boolean success) {
                EventLogger.log(activity, LogTags.TAG, "RewardVideoAd onShowResult " + success);
                if (!success) {
                    LogTags.log(LogTags.TAG, "激励视频展示失败，尝试展示全屏广告");
                    InterstitialAdHelper.showInterstitial(RewardVideoAdsManager.this.activity, "reward_video_error_full_ads", null, new AdShowCallback() {
                        @Override
                        public void onShowResult(boolean success) {
                            EventLogger.log(activity, LogTags.TAG, "FullAd onShowResult " + success);
                            if (success) {
                                LogTags.log(LogTags.TAG, "激励视频展示失败，全屏广告展示成功");

                                if (callback != null) {
                                    callback.onReward();
                                }
                            } else {
                                LogTags.log(LogTags.TAG, "激励视频展示失败，全屏广告展示也失败");
                            }
                        }
                    });
                }
            }
        });
    }
}
