/*
 * Manages one rewarded video ad as a singleton. loadAd starts a RewardVideoAdLoader, isAdReady
 * checks that the loaded ad has not expired, and showAd displays it synchronously and reports
 * through an AdShowCallback. The loader callbacks update loadStartTime, loadedAt and the rewarded
 * flag and forward each event to a single RewardVideoListener. Unlike the interstitial manager,
 * destroyAd leaves the listener in place; destroy clears it, and the singleton itself is kept.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.prefs.AdConfig;

import analytics.EventLogger;

import adrequest.AdRequest;
import settings.AdSettings;
import adcallback.AdShowCallback;
import app.state.AppStateChecker;
import logging.Logger;
import aderror.AdError;
import adloader.RewardVideoAdLoader;
import adlistener.RewardAdListener;

/**
 * 激励视频广告管理类
 */
public class RewardVideoAdManager {

    private long loadStartTime;
    private static RewardVideoAdManager instance;
    private RewardVideoAdLoader rewardAd;
    private boolean adShown;
    private RewardVideoListener listener;
    /**
     * Whether the currently loaded ad has granted its reward; reset on each successful load.
     */
    private boolean rewarded;
    private long loadedAt;

    private void destroyAd(Activity activity) {
        try {
            if (rewardAd != null) {
                Logger.tag("RewardVideoAd").log("销毁广告");
                rewardAd.destroy(activity);
                rewardAd = null;
            }
            adShown = false;
            loadedAt = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RewardVideoAdManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoAdManager();
        }
        return instance;
    }

    public void destroy(Activity activity) {
        destroyAd(activity);
        listener = null;
    }

    /**
     * Expiry is measured from loadedAt. After a successful show loadedAt is 0, so the elapsed time
     * equals the full epoch time, and for any shorter expiry the ad reads as expired and is
     * destroyed here.
     */
    public boolean isAdReady(Activity context) {
        if (rewardAd != null && rewardAd.isLoaded()) {
            if ((System.currentTimeMillis() - loadedAt) > AdConfig.getAdExpireTime(context)) {
                destroyAd(context);
                Logger.tag("RewardVideoAd").log("上次加载的广告已经过期，销毁广告");
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void loadAd(Activity context) {
        if (context == null) {
            Logger.tag("RewardVideoAd").log("context is null");
            if (listener != null) {
                listener.onLoaded(false);
            }
            return;
        }
        // Ad-free users get onLoaded(true) without any request being made, while a null context
        // above gets onLoaded(false).
        if (AppStateChecker.isAdFree(context)) {
            Logger.tag("RewardVideoAd").log("已经开通广告付费,无需加载广告");
            if (listener != null) {
                listener.onLoaded(true);
            }
            return;
        }
        // A shown ad is released before the readiness check, so the request below replaces it.
        if (adShown) {
            Logger.tag("RewardVideoAd").log("上次加载的广告已经展示过,销毁广告,重新加载");
            destroyAd(context);
            adShown = false;
        }
        if (isAdReady(context)) {
            Logger.tag("RewardVideoAd").log("广告已经加载过，无需再重复加载");
            if (listener != null) {
                listener.onLoaded(true);
            }
            return;
        }
        // A pending load counts only while its loader still exists, so if destroy cleared rewardAd
        // while loadStartTime stayed set, a new request starts. Example with a 10000 ms timeout:
        // 12000 ms after the start, the old loader is destroyed and a new load begins.
        if (loadStartTime != 0 && ((System.currentTimeMillis() - loadStartTime) > AdConfig.getLoadTimeout(context))) {
            Logger.tag("RewardVideoAd").log("上次广告加载超时,销毁广告,重新加载");
            destroyAd(context);
        } else if (loadStartTime != 0 && rewardAd != null) {
            Logger.tag("RewardVideoAd").log("广告正在加载中,无需重复加载");
            return;
        }
        AdRequest adRequest = new AdRequest(new RewardAdListener() {

            @Override
            public void onAdLoaded(Context context) {
                Logger.tag("RewardVideoAd").log("广告加载成功");
                EventLogger.logEvent(context, "RewardVideoAd", "onAdLoad");
                loadStartTime = 0;
                // Reset on each load, so isRewarded reflects only the ad about to be shown.
                rewarded = false;
                loadedAt = System.currentTimeMillis();
                if (listener!=null) {
                    listener.onLoaded(true);
                }
            }

            @Override
            public void onAdClosed(Context adContext) {
                Logger.tag("RewardVideoAd").log("广告关闭");
                if (listener != null) {
                    listener.onClosed();
                }
                // Destroys with the Activity passed to loadAd, since the callback only supplies a
                // Context.
                destroyAd(context);

            }

            @Override
            public void onAdClicked(Context context) {
                EventLogger.logEvent(context, "RewardVideoAd", "onAdClick");
            }

            @Override
            public void onAdLoadFailed(Context adContext, AdError adError) {
                Logger.tag("RewardVideoAd").log("广告加载失败 :" + adError);
                EventLogger.logEvent(adContext, "RewardVideoAd", "onAdLoadFailed");
                if (listener != null) {
                    listener.onLoaded(false);
                }
                // Cleared so the next loadAd starts immediately rather than waiting for the
                // timeout.
                loadStartTime = 0;
                destroyAd(context);
            }

            @Override
            public void onRewarded(Context context) {
                Logger.tag("RewardVideoAd").log("激励视频奖励成功");
                EventLogger.logEvent(context, "RewardVideoAd", "onRewarded");
                rewarded = true;
                if (listener != null) {
                    listener.onRewarded();
                }
            }
        });
        Logger.tag("RewardVideoAd").log("开始加载广告");
        loadStartTime = System.currentTimeMillis();
        rewardAd = new RewardVideoAdLoader();
        rewardAd.load(context, AdConfig.getRewardVideoRequestList(context, adRequest), AdSettings.debugMode);
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity context, AdShowCallback callback) {
        if (context == null) {
            Logger.tag("RewardVideoAd").log("context is null,展示失败");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        if (!isAdReady(context)) {
            Logger.tag("RewardVideoAd").log("广告不存在或者过期,展示失败");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        if (adShown) {
            Logger.tag("RewardVideoAd").log("广告已经展示过无需再展示");
            if (callback != null) {
                callback.onResult(false);
            }
            destroyAd(context);
            return;
        }
        // show returns its result directly. On success loadedAt becomes 0, so the next isAdReady
        // treats the ad as expired and loadAd replaces it.
        boolean success = rewardAd.show(context);
        Logger.Tagged log = Logger.tag("RewardVideoAd");
        if (success) {
            log.log("广告展示成功");
            adShown = true;
            loadedAt = 0;
        } else {
            log.log("广告展示失败");
        }
        if (callback != null) {
            callback.onResult(success);
        }
    }

    public interface RewardVideoListener {

        void onLoaded(boolean success);

        void onRewarded();

        void onClosed();
    }

}
