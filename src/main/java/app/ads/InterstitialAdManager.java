/*
 * Manages one full-screen interstitial ad as a singleton. loadAd starts an InterstitialAdLoader,
 * isAdReady decides whether the held ad may be shown, and showAd displays it and reports through
 * an AdShowCallback. The fields loadStartTime, loadedAt and adShown follow the ad through loading,
 * loaded and shown, and the loader callbacks reset them. destroyAd releases the loader and also
 * clears the registered InterstitialListener, so the callbacks notify the listener before
 * destroying. A valid splash ad from SplashAdManager counts as loaded here, so no interstitial is
 * requested while it waits.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.prefs.AdConfig;
import app.prefs.UserPrefs;

import analytics.Analytics2;

import adcallback.AdShowCallback;
import adcallback.InterstitialListener;

import adrequest.AdRequest;
import settings.AdSettings;
import app.state.AppStateChecker;
import logging.Logger;
import aderror.AdError;
import adloader.InterstitialAdLoader;
import adlistener.InterstitialAdListener;
import interstitial.InterstitialAd;

/**
 * 其它全屏广告管理类
 */
public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    /**
     * Nonzero while a request is outstanding; the load success and failure callbacks reset it to
     * 0.
     */
    private long loadStartTime;
    private InterstitialAdLoader adLoader;
    private boolean adShown;
    private InterstitialListener listener;
    /**
     * Time of the last successful load and the base for expiry; 0 after a show or a destroy.
     */
    private long loadedAt;

    /**
     * Also clears the listener, so a listener registered before a reload is lost unless the caller
     * saves it, as loadAd does.
     */
    private void destroyAd(Activity context) {
        try {
            if (adLoader != null) {
                Logger.tag("OtherFullAdManager").log("销毁广告");
                adLoader.destroy(context);
                adLoader = null;
            }
            adShown = false;
            loadedAt = 0;
            listener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }


    /**
     * Expiry is measured from loadedAt, and an expired ad is destroyed here as a side effect. A
     * successful show sets loadedAt to 0; such an ad is not ready and is left for its close
     * callback to release.
     */
    public boolean isAdReady(Activity context) {
        if (adLoader != null && adLoader.isLoaded()) {
            if (adShown) {
                return false;
            }
            if ((System.currentTimeMillis() - loadedAt) > AdConfig.getAdExpireTime(context)) {
                destroyAd(context);
                Logger.tag("OtherFullAdManager").log("上次加载的广告已经过期，销毁广告");
                return false;
            }
            return true;
        }
        return false;
    }


    public void loadAd(Activity context) {
        if (context == null) {
            Logger.tag("OtherFullAdManager").log("context is null");
            return;
        }
        if (AppStateChecker.isAdFree(context)) {
            Logger.tag("OtherFullAdManager").log("已经开通广告付费,无需加载广告");
            return;
        }
        // The listener is told onAdLoaded although no interstitial request is made.
        if (SplashAdManager.getInstance().isSplashAdValid(context)) {
            Logger.tag("OtherFullAdManager").log("闪屏全屏广告加载完成，还未展示，无需加载其它全屏广告");
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }
        if (isAdReady(context)) {
            Logger.tag("OtherFullAdManager").log("广告已经加载过，无需再重复加载");
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }
        // Saved because destroyAd below nulls the listener; it is restored before the new request
        // is built.
        InterstitialListener currentListener = listener;
        if (adShown) {
            Logger.tag("OtherFullAdManager").log("上次加载的广告已经展示过,销毁广告,重新加载");
            destroyAd(context);
            adShown = false;
        }
        // Example with a 10000 ms timeout: a load started 12000 ms ago is abandoned and restarted,
        // while one started 3000 ms ago returns here. A loadStartTime of 0 means no load is
        // pending.
        if (loadStartTime != 0 && ((System.currentTimeMillis() - loadStartTime) > AdConfig.getLoadTimeout(context))) {
            Logger.tag("OtherFullAdManager").log("上次广告加载超时,销毁广告,重新加载");
            destroyAd(context);
        } else if (loadStartTime != 0) {
            Logger.tag("OtherFullAdManager").log("广告正在加载中，无需重复加载");
            return;
        }
        listener = currentListener;
        AdRequest adRequest = new AdRequest(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Context context) {
                Logger.tag("OtherFullAdManager").log("广告加载成功");
                loadStartTime = 0;
                loadedAt = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClosed(Context adContext) {
                Logger.tag("OtherFullAdManager").log("广告关闭");
                if (listener != null) {
                    listener.onAdClosed();
                }
                // Uses the Activity given to loadAd, not the callback's Context, because destroyAd
                // needs an Activity; the listener is notified first because destroyAd clears it.
                destroyAd(context);

            }

            @Override
            public void onAdClicked(Context context) {

            }

            @Override
            public void onAdLoadFailed(Context adContext, AdError adError) {
                Logger.tag("OtherFullAdManager").log("广告加载失败 :" + adError);
                // Resetting loadStartTime lets the next loadAd start at once instead of waiting
                // for the timeout.
                loadStartTime = 0;
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
                destroyAd(context);
            }
        });
        Logger.tag("OtherFullAdManager").log("开始加载广告");
        // Set before the request so later loadAd calls treat it as in progress.
        loadStartTime = System.currentTimeMillis();
        adLoader = new InterstitialAdLoader();
        adLoader.load(context, AdConfig.getInterstitialRequestList(context, adRequest), AdSettings.debugMode);
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }


    public void showAd(Activity context, String placement, AdShowCallback callback) {
        if (context == null) {
            Logger.tag("OtherFullAdManager").log("context is null,展示失败");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        if (AppStateChecker.isAdFree(context)) {
            Logger.tag("OtherFullAdManager").log("已经开通广告付费,无需显示广告");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        if (!isAdReady(context)) {
            Logger.tag("OtherFullAdManager").log("广告不存在或者过期,展示失败");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        if (adShown) {
            Logger.tag("OtherFullAdManager").log("广告已经展示过无需再展示");
            if (callback != null) {
                callback.onResult(false);
            }
            destroyAd(context);
            return;
        }
        // In debug mode a placement can be switched off through a boolean preference keyed by the
        // placement name, which defaults to shown.
        if (AdSettings.debugMode && !UserPrefs.getBoolean(context, placement, true)) {
            if (callback != null) {
                callback.onResult(false);
            }
            Logger.tag("OtherFullAdManager").log("debug中设置'" + InterstitialAdHelper.placementDescription(placement) + "'位置不展示");
            return;
        }
        // The result arrives through the callback. On success adShown is set and loadedAt drops to
        // 0, so isAdReady reports false until onAdClosed destroys the ad.
        adLoader.show(context, new InterstitialAd.ShowCallback() {
            @Override
            public void onShowResult(boolean success) {
                Analytics2.logEvent(context, "OtherFullAdManager", placement+",success="+success);
                Logger.Tagged log = Logger.tag("OtherFullAdManager");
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
        });
    }

}
