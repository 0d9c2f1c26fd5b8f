/*
 * Shows one full-screen ad for a placement, preferring the splash ad manager and falling back to
 * the interstitial manager. The chosen manager receives the listener first and then the show call
 * with the callback. When neither manager is ready, a log line names the placement. releaseAds
 * sets both managers' listeners to null.
 */
package app.ads;

import android.app.Activity;

import adcallback.AdShowCallback;
import adcallback.InterstitialListener;

import logging.Logger;

/** Shows a full-screen ad: the splash ad first, then the interstitial. */
public class InterstitialAdHelper {

    /**
     * Try to show full-screen ad (splash or interstitial).
     * @return true if an ad was shown
     */
    public static boolean showInterstitial(Activity activity, String location,
                                            InterstitialListener listener,
                                            AdShowCallback callback) {
        // Becomes true as soon as a ready manager is asked to show; whether that show succeeds is
        // not checked.
        boolean shown = false;

        // Try splash ad first
        if (SplashAdManager.getInstance().isSplashAdValid(activity)) {
            SplashAdManager.getInstance().setSplashCallback(listener);
            SplashAdManager.getInstance().showSplashAd(activity, location, callback);
            shown = true;
        } else if (InterstitialAdManager.getInstance().isAdReady(activity)) {
            InterstitialAdManager.getInstance().setListener(listener);
            InterstitialAdManager.getInstance().showAd(activity, location, callback);
            shown = true;
        }

        if (!shown) {
            // Logged only when neither manager is ready.
            Logger.info("无补弹全屏广告 " + placementDescription(location));
        }
        return shown;
    }

    /**
     * Maps known placement keys to labels for the log; unknown keys and null give the empty
     * string, since equals on a literal is false for null.
     */
    public static String placementDescription(String location) {
        if ("main_enter_index".equals(location)) return "进入首页";
        if ("go_start_action".equals(location)) return "点击开始运动";
        if ("result_page".equals(location)) return "结果页";
        if ("main_click_tab".equals(location)) return "切换tab";
        if ("drink_water".equals(location)) return "喝水页面";
        if ("plan_list".equals(location)) return "day30列表页面";
        if ("workout_list".equals(location)) return "workout列表页面";
        if ("quit_exercise".equals(location)) return "退出运动";
        return "";
    }

    /** Clears the listeners of both ad managers. */
    public static void releaseAds() {
        InterstitialAdManager.getInstance().setListener(null);
        SplashAdManager.getInstance().setSplashCallback(null);
    }
}
