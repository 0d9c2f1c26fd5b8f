/*
 * Lazily created singleton that loads, caches and shows one splash interstitial and reads splash
 * timing and on/off flags from stored JSON. loadSplashConfig parses the "splashAd" object of the
 * cached ad config into stopTime, showAdFlag and showSplashFlag, and each getter calls it while
 * its field still holds its unset value. loadSplashAd builds an InterstitialAdLoader whose
 * listener stamps loadTime and forwards events to splashCallback. showSplashAd checks ad-free
 * state, age against AdConfig's expiry, the shown flag and a debug per-placement switch before
 * showing. destroySplashAd resets the loader, flags and callback after a close, failed load,
 * expired ad or repeated show.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import analytics.EventReporter;
import adcallback.AdShowCallback;
import adcallback.InterstitialListener;
import app.prefs.AdConfig;
import app.prefs.UserPrefs;
import app.state.AppStateChecker;
import logging.Logger;
import adloader.InterstitialAdLoader;
import adlistener.InterstitialAdListener;
import interstitial.InterstitialAd;
import adprefs.SharedPrefsUtils;
import settings.AdSettings;
import aderror.AdError;
import adrequest.AdRequest;

import org.json.JSONObject;

/**
 * 启动页广告管理
 */
public class SplashAdManager {
    private static SplashAdManager instance;
    /**
     * Holds the most recent loader; each loadSplashAd call replaces it, and destroySplashAd nulls
     * it.
     */
    private InterstitialAdLoader splashAd;
    /**
     * Milliseconds timestamp of the last successful load, set to 0 after a show or destroy.
     */
    private long loadTime;
    /**
     * Becomes true after a successful show and is cleared by destroySplashAd.
     */
    private boolean splashShown = false;

    private int showAdFlag = -1; //0 是广告正常展示  1 不展示广告，即没有任何广告
    private int stopTime = 0; //默认值是0，为0时需要读取配置
    private int showSplashFlag = -1; //0 启动页广告展示 1 启动页广告不展示

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    public InterstitialListener splashCallback;

    //获取启动页广告信息
    private String getSplashConfigJson(Context context)  {
        // Returns "" when nothing is cached; cutPlacementInfo also yields "" when "splashAd" is
        // missing or the JSON is malformed, because getJSONObject throws and the catch keeps the
        // empty string.
        String configCache = SharedPrefsUtils.getAdConfigJson(context);
        if (!configCache.equals("")) {
            return cutPlacementInfo(configCache);
        }
        return "";
    }

    //获取splash广告的JSONObject
    private String cutPlacementInfo(String configCache) {
        String infoSplash = "";
        try {
            JSONObject configCacheJson = new JSONObject(configCache);
            JSONObject splashObject = configCacheJson.getJSONObject("splashAd");
            infoSplash = splashObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infoSplash;
    }

    private void loadSplashConfig(Context context){
        try {
            // Set before parsing, so even with no config or a parse error stopTime ends nonzero
            // and the getters stop reparsing. The flags stay -1 when the config is empty, so their
            // getters parse again on every call; when config exists but a key is absent, they
            // default to 0, meaning enabled.
            stopTime = 3500;
            String start_config = getSplashConfigJson(context);
            if(!TextUtils.isEmpty(start_config)) {
                JSONObject jsonObject = new JSONObject(start_config);

                stopTime = jsonObject.optInt("splash_stop_time", 3500);// 获取启动页广告停留时间  splash_stop_time
                showAdFlag = jsonObject.optInt("show_ad", 0); // 是否展示广告  0 是广告正常展示  1 不展示广告
                showSplashFlag = jsonObject.optInt("show_splash", 0); //启动页广告是否展示  0 启动页广告展示 ; 1 启动页广告不展示
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void destroySplashAd(Activity activity) {
        try {
            Logger.tag("TdSplashAdManager").log("广告销毁");
            if (splashAd != null) {
                // Errors thrown while destroying are caught, so the caller's close or failure path
                // continues.
                splashAd.destroy(activity);
                splashAd = null;
            }
            splashShown = false;
            loadTime = 0;
            splashCallback = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Splash界面强制跳转等待，默认10秒  splash_start_config
    public int getStopLimitMillis(Context context) {
        // Forced-redirect wait, read from the separate "splash_stop_limit_enable" and
        // "splash_stop_limit" keys. E.g. {"splash_stop_limit":5} gives 5000; a value of zero or
        // less keeps 10 s, so 10000. With the limit disabled it returns the splash stop time
        // instead, 3500 unless the splash config sets one.
        String start_config = SharedPrefsUtils.getString(context, "splash_start_config", "");
        int stopLimitSec = 10;
        boolean stop_limit_enable = true;

        if(!TextUtils.isEmpty(start_config)) {
            try {
                JSONObject jsonObject = new JSONObject(start_config);

                stop_limit_enable = jsonObject.optBoolean("splash_stop_limit_enable", true);//splash_stop_limit_enable
                int splash_stop_limit = jsonObject.optInt("splash_stop_limit",10);// splash_stop_limit 强制跳转时间
                if(splash_stop_limit > 0){
                    stopLimitSec = splash_stop_limit;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(stop_limit_enable) {
            return stopLimitSec * 1000;
        }else {
            if (stopTime == 0) {
                loadSplashConfig(context);
            }
            return stopTime;
        }
    }

    //获取启动页广告停留时间
    public int getSplashStopTime(Context context)  {
        if (stopTime == 0){
            loadSplashConfig(context);
        }
        return stopTime;
    }

    public boolean isSplashAdValid(Activity activity) {
        if (splashAd != null && splashAd.isLoaded()) {
            // An ad older than the configured cache age is destroyed as a side effect, so later
            // calls also return false until a new load.
            if (System.currentTimeMillis() - loadTime > AdConfig.getCacheExpireMillis(activity)) {
                Logger.tag("TdSplashAdManager").log("上次加载的广告过期,销毁");
                destroySplashAd(activity);
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isShowAdEnabled(Context context) {
        if (showAdFlag == -1){
            loadSplashConfig(context);
        }
        // An unset flag of -1 also counts as enabled; only an explicit 1 turns it off.
        return  showAdFlag != 1;
    }

    public boolean isSplashShowEnabled(Context context) {
        if (showSplashFlag == -1){
            loadSplashConfig(context);
        }
        return  showSplashFlag != 1;
    }

    public void loadSplashAd(final Activity activity) {
        if (activity == null) {
            Logger.tag("TdSplashAdManager").log("context is null");
            return;
        }

        if (AppStateChecker.isAdFree(activity)) {
            Logger.tag("TdSplashAdManager").log("已经开通广告付费,无需加载广告");
            return;
        }

        AdRequest adRequest = new AdRequest(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Context context) {
                // This timestamp is what isSplashAdValid measures expiry from.
                loadTime = System.currentTimeMillis();
                Logger.tag("TdSplashAdManager").log("广告加载成功");
                if (splashCallback != null) {
                    splashCallback.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Context context) {

            }

            @Override
            public void onAdLoadFailed(Context context, AdError error) {
                Logger.tag("TdSplashAdManager").log("广告加载失败 :" + error);
                if (splashCallback != null) {
                    // A failed load is passed to splashCallback through onAdLoaded as well, then
                    // the loader is destroyed so isSplashAdValid returns false.
                    splashCallback.onAdLoaded();
                }
                destroySplashAd(activity);
            }

            @Override
            public void onAdClosed(Context context) {
                Logger.tag("TdSplashAdManager").log("广告关闭");
                if (splashCallback != null) {
                    splashCallback.onAdClosed();
                }
                // Destroying after close resets splashShown, so the next load can be shown.
                destroySplashAd(activity);
            }
        });

        Logger.tag("TdSplashAdManager").log("开始加载广告");
        splashAd = new InterstitialAdLoader();
        splashAd.load(activity, AdConfig.createRequest(activity, adRequest), AdSettings.debugMode);
    }

    public void setSplashCallback(InterstitialListener callback) {
        splashCallback = callback;
    }

    /**
     * Runs its checks in order: activity, ad-free state, validity, already shown, then debug
     * switch. Each refusal reports onShowResult(false) and returns without showing.
     */
    public void showSplashAd(final Activity activity, final String placement, final AdShowCallback callback) {
        if (activity == null) {
            Logger.tag("TdSplashAdManager").log("context is null,展示失败");

            if (callback != null) {
                callback.onShowResult(false);
            }
            return;
        }

        if (AppStateChecker.isAdFree(activity)) {
            Logger.tag("TdSplashAdManager").log("已经开通广告付费,无需显示广告");

            if (callback != null) {
                callback.onShowResult(false);
            }
            return;
        }

        if (!isSplashAdValid(activity)) {
            Logger.tag("TdSplashAdManager").log("广告不存在或者过期,展示失败");

            if (callback != null) {
                callback.onShowResult(false);
            }
            return;
        }
        // A second show of the same loaded ad is refused and the loader is destroyed, so a fresh
        // load is needed.
        if (splashShown) {
            Logger.tag("TdSplashAdManager").log("广告已经展示过无需再展示");

            if (callback != null) {
                callback.onShowResult(false);
            }
            destroySplashAd(activity);
            return;
        }
        if (AdSettings.debugMode) {
            // In debug mode a per-placement user pref, default true, can turn this placement off.
            boolean inDebugShowEnable = UserPrefs.getBoolean(activity, placement, true);
            if (!inDebugShowEnable) {
                if (callback != null) {
                    callback.onShowResult(false);
                }
                Logger.tag("TdSplashAdManager").log("debug中设置\'" + InterstitialAdHelper.placementDescription(placement) + "\'位置不展示");
                return;
            }
        }
        splashAd.show(activity, new InterstitialAd.ShowCallback() {
            @Override
            public void onShowResult(boolean success) {
                EventReporter.report(activity,"TdSplashAdManager", placement + ",success=" + success);
                if (success) {
                    Logger.tag("TdSplashAdManager").log("广告展示成功");
                    // Marks the ad shown and zeroes loadTime; the loader stays until onAdClosed
                    // destroys it.
                    splashShown = true;
                    loadTime = 0;
                }
                if (callback != null) {
                    callback.onShowResult(success);
                }
            }
        });
    }

}
