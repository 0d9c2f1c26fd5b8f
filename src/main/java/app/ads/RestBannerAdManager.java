/*
 * Runs a second, independent banner singleton with the same load-and-show flow as the main banner
 * manager, but it requests from AdConfig's rest-banner request list and logs each delivered view.
 * loadBanner creates a BannerAdLoader whose listener stores the view, and showBanner attaches the
 * stored view to a caller's container. After 30 seconds of display, showBanner promotes a queued
 * next loader and view. Current and next are kept as loader-plus-view pairs released together by
 * destroyBanner and destroyNextBanner, and destroy also drops the singleton.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.prefs.AdConfig;

import analytics.Analytics2;

import adrequest.AdRequest;
import settings.AdSettings;
import app.state.AppStateChecker;
import logging.Logger;
import aderror.AdError;
import adloader.BannerAdLoader;
import app.listeners.BannerAdListener;

/**
 * Rest Banner广告
 */
public class RestBannerAdManager {

    private RestBannerLoadListener listener;
    private static RestBannerAdManager instance;
    private BannerAdLoader bannerAd;
    /**
     * Queued pair; promotion in showBanner requires both nextBannerAd and nextBannerView to be
     * set.
     */
    private BannerAdLoader nextBannerAd;
    private View bannerView;
    private long loadTime;
    private View nextBannerView;
    /**
     * Start of the current banner's display, used for the 30-second rotation check.
     */
    private long shownTime;
    private boolean hasShown;
    private int clickCount;
    private int pendingCount;

    /**
     * Resets bannerAd to null, which reopens loadBanner for a new request.
     */
    private void destroyBanner(Activity context) {
        if (bannerAd != null) {
            removeFromParent(bannerView);
            bannerView = null;
            bannerAd.destroy(context);
            bannerAd = null;
            pendingCount = 0;
        }
    }

    /**
     * Empties the whole parent container, removing any sibling views along with the banner.
     */
    private void removeFromParent(View bannerView) {
        if (bannerView != null) {
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    private void destroyNextBanner(Activity context) {
        if (nextBannerAd != null) {
            removeFromParent(nextBannerView);
            nextBannerView = null;
            nextBannerAd.destroy(context);
            nextBannerAd = null;
            pendingCount = 0;
        }
    }

    public static synchronized RestBannerAdManager getInstance() {
        if (instance == null) {
            instance = new RestBannerAdManager();
        }
        return instance;
    }

    public void destroy(Activity activity) {
        destroyBanner(activity);
        destroyNextBanner(activity);
        listener = null;
        // The next getInstance call creates a new manager with fresh state.
        instance = null;
    }

    /**
     * Synchronized, so two concurrent calls cannot both pass the null check and create two
     * loaders.
     */
    public synchronized void loadBanner(Activity context) {
        if (context == null) {
            return;
        }
        if (AppStateChecker.isAdFree(context)) {
            return;
        }
        // An existing loader, whether still loading or already loaded, blocks a second request.
        if (bannerAd != null) {
            return;
        }
        AdRequest adRequest = new AdRequest(new BannerAdListener() {

            @Override
            public void onAdLoaded(Context context, View bannerView) {
                // Logs every delivery, including a null view, which is otherwise ignored.
                Logger.tag("RestBannerAds").log("onAdLoad view=" + bannerView);
                if (bannerView != null) {
                    clickCount = 0;
                    RestBannerAdManager.this.bannerView = bannerView;
                    if (listener != null) {
                        listener.onBannerLoaded();
                    }
                }
            }


            @Override
            public void onAdClicked(Context context) {
                // Click counting applies only in debug mode.
                if (!AdSettings.debugMode) {
                    return;
                }
                // 点击达到两次后移除并销毁当前Banner
                clickCount++;
                if (clickCount >= 2) {
                    removeFromParent(bannerView);
                    if (context instanceof Activity) {
                        destroyBanner((Activity) context);
                    }
                    clickCount = 0;
                }
            }

            @Override
            public void onAdLoadFailed(Context context, AdError adError) {
                // destroyBanner takes an Activity; with any other Context the failed loader is not
                // destroyed here and bannerAd stays set.
                if (context instanceof Activity) {
                    destroyBanner((Activity) context);
                }
            }
        });
        bannerAd = new BannerAdLoader();
        bannerAd.load(context, AdConfig.getRestBannerRequestList(context, adRequest), AdSettings.debugMode);
        loadTime = System.currentTimeMillis();
    }

    public void setListener(RestBannerLoadListener listener) {
        this.listener = listener;
    }

    public boolean showBanner(Activity context, ViewGroup parentLayout, int bg, String placement) {
        if (AppStateChecker.isAdFree(context)) {
            return false;
        }
        if (parentLayout == null) {
            return false;
        }
        try {
            // Unlike the main banner manager, both the queued view and its loader must exist.
            // Example: a current banner shown 35 s ago gives 35000 > 30000, so the old loader is
            // destroyed and the queued pair becomes current with a new shownTime.
            if ((System.currentTimeMillis() - shownTime) > 30 * 1000 && nextBannerView != null && nextBannerAd != null) {
                if (bannerAd != null) {
                    bannerAd.destroy(context);
                    bannerAd = null;
                }
                bannerAd = nextBannerAd;
                nextBannerAd = null;
                bannerView = nextBannerView;
                nextBannerView = null;
                shownTime = System.currentTimeMillis();
            }

            if (bannerView != null) {
                // Only the first display records shownTime, so later calls keep the original
                // 30-second window.
                if (!hasShown) {
                    shownTime = System.currentTimeMillis();
                }
                hasShown = true;
                parentLayout.removeAllViews();
                // Detaches the banner from any previous container first, since addView rejects a
                // view that already has a parent.
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                parentLayout.addView(bannerView);
                bannerView.setBackgroundResource(bg);
                if (parentLayout.getVisibility() != View.VISIBLE) {
                    parentLayout.setVisibility(View.VISIBLE);
                }
                // Logs a display event under the caller's placement name before reporting success.
                Analytics2.logEvent(context, placement, "");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface RestBannerLoadListener {
        void onBannerLoaded();
    }

}
