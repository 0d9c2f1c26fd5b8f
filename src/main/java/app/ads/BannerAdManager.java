/*
 * Keeps one banner ad as a process-wide singleton. loadBanner starts a BannerAdLoader whose
 * listener stores the delivered view and notifies a BannerLoadListener, and showBanner later moves
 * that view into a caller's container. Loaders and their views are held as current and next pairs,
 * and destroyBanner and destroyNextBanner release each pair together. showBanner promotes the next
 * pair once more than 30 seconds have passed since the current banner was first shown. Ad-free
 * users get no loads and no displays, and destroy releases both pairs and drops the singleton.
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
import aderror.AdError;
import adloader.BannerAdLoader;
import app.listeners.BannerAdListener;

/**
 * Banner广告
 */
public class BannerAdManager {

    private BannerLoadListener listener;
    private static BannerAdManager instance;
    private BannerAdLoader bannerAd;
    /**
     * Queued replacement pair; showBanner promotes nextBannerAd and nextBannerView to current
     * together.
     */
    private BannerAdLoader nextBannerAd;
    private View bannerView;
    private long loadTime;
    private View nextBannerView;
    /**
     * Time the current banner started being displayed; drives the 30-second rotation in
     * showBanner.
     */
    private long shownTime;
    private boolean hasShown;
    private int clickCount;
    private int pendingCount;

    /**
     * Releases the current loader and detaches its view; setting bannerAd to null is what lets
     * loadBanner start a new request.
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
     * Empties every child of the view's parent, not only the banner, so a container holding other
     * views loses them too.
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

    public static synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public void destroy(Activity activity) {
        destroyBanner(activity);
        destroyNextBanner(activity);
        listener = null;
        // Dropping the static reference makes the next getInstance call build a fresh manager with
        // all fields reset.
        instance = null;
    }

    public synchronized void loadBanner(Activity context) {
        if (context == null) {
            return;
        }
        if (AppStateChecker.isAdFree(context)) {
            return;
        }
        // A non-null loader means a request is running or a banner is held; destroyBanner clears
        // it, for example after a failed load.
        if (bannerAd != null) {
            return;
        }
        AdRequest adRequest = new AdRequest(new BannerAdListener() {

            @Override
            public void onAdLoaded(Context context, View bannerView) {
                // Only a non-null view counts as a loaded banner; the click counter restarts for
                // each new banner.
                if (bannerView != null) {
                    clickCount = 0;
                    BannerAdManager.this.bannerView = bannerView;
                    if (listener != null) {
                        listener.onBannerLoaded();
                    }
                }
            }


            @Override
            public void onAdClicked(Context context) {
                // Clicks are ignored outside debug mode.
                if (!AdSettings.debugMode) {
                    return;
                }
                // 点击达到两次后移除并销毁当前Banner
                clickCount++;
                if (clickCount >= 2) {
                    removeFromParent(bannerView);
                    // destroyBanner needs an Activity, so with a plain Context only the view is
                    // detached.
                    if (context instanceof Activity) {
                        destroyBanner((Activity) context);
                    }
                    clickCount = 0;
                }
            }

            @Override
            public void onAdLoadFailed(Context context, AdError adError) {
                if (context instanceof Activity) {
                    destroyBanner((Activity) context);
                }
            }
        });
        bannerAd = new BannerAdLoader();
        bannerAd.load(context, AdConfig.getBannerRequestList(context, adRequest), AdSettings.debugMode);
        loadTime = System.currentTimeMillis();
    }

    public void setListener(BannerLoadListener listener) {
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
            // Example: a banner shown 40 s ago with a queued view gives 40000 > 30000, so the old
            // loader is destroyed and the next pair becomes current; at 20 s the current banner
            // stays. shownTime starts at 0, so on the first call any queued view is swapped in.
            if ((System.currentTimeMillis() - shownTime) > 30 * 1000 && nextBannerView != null) {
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
                // shownTime is recorded only on the first display, so repeated calls do not
                // restart the 30-second window.
                if (!hasShown) {
                    shownTime = System.currentTimeMillis();
                }
                hasShown = true;
                parentLayout.removeAllViews();
                // A View can have only one parent, and addView would throw if the banner were
                // still attached to an earlier container.
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                parentLayout.addView(bannerView);
                bannerView.setBackgroundResource(bg);
                if (parentLayout.getVisibility() != View.VISIBLE) {
                    parentLayout.setVisibility(View.VISIBLE);
                }
                Analytics2.logEvent(context, placement, "");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface BannerLoadListener {
        void onBannerLoaded();
    }

}
