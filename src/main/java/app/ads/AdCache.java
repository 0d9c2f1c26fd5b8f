/*
 * Keeps up to two banner ads: a first slot whose view is displayed and a second slot loaded in the
 * background that later takes its place. loadFirst and loadSecond start loads; their callbacks
 * store the loaded view in a slot and notify the registered AdLoadListener, a failed load destroys
 * its slot, and in debug mode two dismissals also destroy it. showCached puts the first slot's
 * view into a container, first moving the second slot into the first when more than 30 seconds
 * have passed since the last display or rotation. All state is held in fields of a lazily created
 * singleton, and only loadFirst and loadSecond hold the instance lock.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import analytics.Analytics2;

import aderror.AdError;

import settings.AdSettings;

import app.listeners.BannerAdListener;

import adloader.BannerAdLoader;

import app.prefs.AdConfig;

import adrequest.AdRequest;

import app.prefs.ScreenUtils;

import app.state.AppStateChecker;

/**
 * Banner ad cache with two slots (first/second).
 */
public class AdCache {
    /**
     * Created by getInstance and set to null by releaseAll, so the next getInstance builds an
     * empty cache.
     */
    private static AdCache instance;

    public interface AdLoadListener {
        void onAdReady();
    }

    private BannerAdLoader firstAd;
    private View firstView;
    private BannerAdLoader secondAd;
    private View secondView;
    /**
     * Set by both loadFirst and loadSecond, so either call pushes back the next loadSecond by
     * 30,000 ms.
     */
    private long lastLoadTime;
    /**
     * Time the current first-slot view was first displayed, or of the last rotation; rotation
     * needs more than 30,000 ms since this value.
     */
    private long lastShowTime;
    /**
     * Becomes true at the first successful showCached; once true, rotation no longer needs
     * firstView to be null.
     */
    private boolean viewShown;
    private AdLoadListener listener;
    /**
     * Dismissals counted in debug mode only; reaching 2 destroys the slot.
     */
    private int firstFailCount;
    private int secondFailCount;

    /**
     * Does nothing when no first loader is held; otherwise it detaches the view and destroys the
     * loader, so the slot is empty for the next loadFirst.
     */
    private void destroyFirst(Activity activity) {
        if (firstAd != null) {
            detachView(firstView);
            firstView = null;
            firstAd.destroy(activity);
            firstAd = null;
            firstFailCount = 0;
        }
    }

    /** Removes all views from the parent of the given view. */
    private void detachView(View view) {
        // A view without a parent is left as is; with a parent, every child of that parent is
        // removed, not only this view.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeAllViews();
        }
    }

    /**
     * Also called by loadSecond to drop the previous second loader before a new one is stored.
     */
    private void destroySecond(Activity activity) {
        if (secondAd != null) {
            detachView(secondView);
            secondView = null;
            secondAd.destroy(activity);
            secondAd = null;
            secondFailCount = 0;
        }
    }

    /** Return singleton instance, lazily creating on first access */
    public static synchronized AdCache getInstance() {
        if (instance == null) instance = new AdCache();
        return instance;
    }

    /**
     * Release both ad slots and clear singleton.
     */
    public void releaseAll(Activity activity) {
        // The anonymous listeners keep a reference to this object, so callbacks from loaders still
        // running afterwards write to this old cache, not to the one the next getInstance creates.
        destroyFirst(activity);
        destroySecond(activity);
        listener = null;
        instance = null;
    }

    /**
     * Load the first ad unless one is already loaded.
     */
    public synchronized void loadFirst(Activity activity) {
        // A null activity or a restricted state returns without loading or touching lastLoadTime.
        if (activity == null || AppStateChecker.isRestricted(activity)) return;
        // A held loader blocks a new load even while its view has not arrived yet; a failed load
        // destroys it, which lets the next call try again.
        if (firstAd != null) return;

        AdRequest request = new AdRequest(new BannerAdListener() {
            @Override
            public void onAdLoaded(Context ctx, View view) {
                if (view != null) {
                    firstFailCount = 0;
                    firstView = view;
                    // Only a non-null view resets the count and notifies the listener; a null view
                    // is ignored.
                    if (listener != null) {
                        listener.onAdReady();
                    }
                }
            }
            @Override
            public void onAdDismissed(Context ctx) {
                // Outside debug mode dismissals are not counted.
                if (!AdSettings.debugMode) return;
                firstFailCount++;
                // Example: the first dismissal takes the count from 0 to 1 and keeps the ad; the
                // second makes it 2, detaches the view, destroys the slot when ctx is an Activity
                // and sets the count back to 0.
                if (firstFailCount >= 2) {
                    detachView(firstView);
                    if (ctx instanceof Activity) destroyFirst((Activity) ctx);
                    firstFailCount = 0;
                }
            }
            @Override
            public void onAdLoadFailed(Context ctx, AdError error) {
                if (ctx instanceof Activity) {
                    destroyFirst((Activity) ctx);
                }
            }
        });
        // Stored before load is called, so a failure callback reaching destroyFirst finds this
        // loader to destroy.
        firstAd = new BannerAdLoader();
        firstAd.load(activity, AdConfig.buildRequest(activity, request), AdSettings.debugMode);
        // Starts the 30-second wait that loadSecond checks.
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Load the second ad (cooldown: must wait 30s after the last load).
     */
    public synchronized void loadSecond(Activity activity) {
        if (activity == null || AppStateChecker.isRestricted(activity)) return;
        // The guard checks for a view, not a loader: a second load still in flight can be replaced
        // once the cooldown has passed.
        if (secondView != null) return;

        // Enforce 30-second cooldown between consecutive loads
        if (System.currentTimeMillis() - lastLoadTime < 30000L) return;

        // Kept in a final local so the callbacks can test which slot holds this loader when they
        // run.
        final BannerAdLoader loader = new BannerAdLoader();
        AdRequest request = new AdRequest(new BannerAdListener() {
            @Override
            public void onAdLoaded(Context ctx, View view) {
                if (view != null) {
                    // Identity check against firstAd: once showCached has rotated this loader into
                    // the first slot, its results go to the first slot; otherwise they go to the
                    // second.
                    if (firstAd == loader) {
                        firstFailCount = 0;
                        firstView = view;
                    } else {
                        secondFailCount = 0;
                        secondView = view;
                    }
                    if (listener != null) {
                        listener.onAdReady();
                    }
                }
            }
            @Override
            public void onAdDismissed(Context ctx) {
                if (!AdSettings.debugMode) return;
                // Same identity check for dismissals; the return keeps the second slot's count
                // untouched.
                if (firstAd == loader) {
                    firstFailCount++;
                    if (firstFailCount >= 2) {
                        detachView(firstView);
                        if (ctx instanceof Activity) destroyFirst((Activity) ctx);
                        firstFailCount = 0;
                    }
                    return;
                }
                secondFailCount++;
                if (secondFailCount >= 2) {
                    detachView(secondView);
                    if (ctx instanceof Activity) destroySecond((Activity) ctx);
                    secondFailCount = 0;
                }
            }
            @Override
            public void onAdLoadFailed(Context ctx, AdError error) {
                // Destroys whichever slot holds this loader at the time the failure arrives.
                if (ctx instanceof Activity) {
                    if (firstAd == loader) {
                        destroyFirst((Activity) ctx);
                    } else {
                        destroySecond((Activity) ctx);
                    }
                }
            }
        });
        // Runs only after the guards pass, so the previous second loader is dropped just before
        // its replacement is stored.
        destroySecond(activity);
        secondAd = loader;
        secondAd.load(activity, AdConfig.buildRequest(activity, request), AdSettings.debugMode);
        lastLoadTime = System.currentTimeMillis();
    }

    /** Register a listener to be called when an ad becomes ready for display. */
    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Show a cached banner ad in the given container.
     * Logic:
     *   1. Check 30s rotation: if the second slot has a view and 30s have elapsed,
     *      destroy the old first ad and move second→first.
     *   2. Display first-slot ad if available.
     *   3. Fire analytics with the given placement tag.
     */
    public boolean showCached(Activity activity, ViewGroup container, int bgRes, String adPos) {
        // Nothing is attached and false is returned when the state is restricted or the container
        // is null.
        if (AppStateChecker.isRestricted(activity) || container == null) return false;
        try {
            // 30s rotation (only if the second slot actually has a view)
            if ((viewShown || firstView == null) && System.currentTimeMillis() - lastShowTime > 30000L && secondView != null) {
                // Destroy the old first ad
                if (firstAd != null) {
                    // The old first view is not detached here; removeAllViews below clears it when
                    // it sits in the same container.
                    firstAd.destroy(activity);
                    firstAd = null;
                }
                if (secondAd != null) {
                    // The loader moves with its view, and its callbacks then address the first
                    // slot through their identity check.
                    firstAd = secondAd;
                    secondAd = null;
                }
                firstView = secondView;
                secondView = null;
                // Rotation restarts the clock. Example: shown at t=0s with a second view ready at
                // t=10s, calls at t=20s keep the first view and a call at t=31s swaps.
                lastShowTime = System.currentTimeMillis();
            }

            if (firstView != null) {
                // Only the first display sets the time, so repeated calls do not delay the next
                // rotation.
                if (!viewShown) lastShowTime = System.currentTimeMillis();
                viewShown = true;

                // Attach view to container
                container.removeAllViews();
                ViewGroup oldParent = (ViewGroup) firstView.getParent();
                // The old parent must be emptied because a view that already has a parent cannot
                // be added to another ViewGroup.
                if (oldParent != null) oldParent.removeAllViews();

                // Text ad panel inside the banner view
                ViewGroup inner = firstView.findViewById(2131361959);
                // When the panel exists its height is set to 76 dp, converted to pixels for this
                // activity.
                if (inner != null) {
                    inner.getLayoutParams().height = ScreenUtils.dpToPx(activity, 76.0F);
                }
                container.addView(firstView);
                firstView.setBackgroundResource(bgRes);
                // The container is made visible only when it is not already.
                if (container.getVisibility() != View.VISIBLE) container.setVisibility(View.VISIBLE);

                // Analytics
                Analytics2.logEvent(activity, adPos, "");
                // The event is logged once per successful display, under the given placement tag.
                return true;
            }
            // Without a first-slot view the container is left unchanged.
            return false;
        } catch (Exception e) {
            // Any exception, such as a parent that is not a ViewGroup, is printed and reported as
            // false.
            e.printStackTrace();
            return false;
        }
    }
}
