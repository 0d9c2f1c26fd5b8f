/*
 * Shows one banner ad in a container given by the caller. loadInto records the container and
 * starts a load only when no loader is held. The loader's callbacks put the loaded view into
 * whichever container was recorded last, drop the loader reference on failure so a later loadInto
 * can retry, and in debug mode call reset after two dismissals. reset empties the container and
 * destroys the loader.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import aderror.AdError;

import settings.AdSettings;

import app.listeners.BannerAdListener;

import adloader.BannerAdLoader;

import app.prefs.AdConfig;

import adrequest.AdRequest;

import prefs.AdPrefs;

import app.state.AppStateChecker;

public final class BannerAdController {
    /**
     * Fixed at construction and used for the enabled setting, the restriction check, loading and
     * destroying.
     */
    private final Activity activity;
    private BannerAdLoader adInstance;
    /**
     * Replaced by each loadInto that passes its checks; onAdLoaded reads it when the view arrives,
     * so the view goes into the latest container.
     */
    private ViewGroup container;
    /**
     * Dismissals counted in debug mode; set to 0 by a successful load and by reset.
     */
    private int failCount;

    public BannerAdController(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    protected final ViewGroup getContainer() {
        return this.container;
    }

    public final int getFailCount() {
        return this.failCount;
    }

    public final void reset() {
        // Any exception while clearing or destroying is printed and swallowed, so callers never
        // see it.
        try {
            if (this.container != null) {
                ViewGroup viewGroupContainer = this.container;
                if (viewGroupContainer != null) {
                    viewGroupContainer.removeAllViews();
                }
            }
            BannerAdLoader bannerAdLoader = this.adInstance;
            if (bannerAdLoader != null) {
                bannerAdLoader.destroy(this.activity);
            }
            this.failCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadInto(ViewGroup viewGroupContainer) {
        // Checks run in order: ads enabled, not restricted, non-null container; if any fails, the
        // recorded container stays as it was.
        if (!AdPrefs.getInstance(this.activity).adEnabled) {
            return;
        }
        if (AppStateChecker.isRestricted(this.activity)) {
            return;
        }
        if (viewGroupContainer == null) {
            return;
        }
        container = viewGroupContainer;
        // adInstance is cleared only when a load fails, so a new load starts only on the first call
        // that passes the checks or after a failed load.
        if (this.adInstance == null) {
            AdRequest adRequest = new AdRequest(new BannerAdListener() {
                @Override
                public void onAdDismissed(Context context) {
                    // Throws NullPointerException when called with a null context.
                    Intrinsics.checkNotNullParameter(context, "context");
                    if (!AdSettings.debugMode) {
                        return;
                    }
                    // Example: the first dismissal takes the count from 0 to 1; the second makes
                    // it 2 and triggers reset, which also sets it back to 0.
                    BannerAdController.this.setFailCount(BannerAdController.this.getFailCount() + 1);
                    if (BannerAdController.this.getFailCount() >= 2) {
                        BannerAdController.this.reset();
                    }
                }

                @Override
                public void onAdLoadFailed(Context context, AdError message) {
                    Intrinsics.checkNotNullParameter(context, "context");
                    Intrinsics.checkNotNullParameter(message, "message");
                    // Clearing the loader lets the next loadInto start a fresh load; the container
                    // keeps whatever it showed.
                    BannerAdController.this.adInstance = null;
                }

                @Override
                public void onAdLoaded(Context context, View view) {
                    ViewGroup containerContainer;
                    Intrinsics.checkNotNullParameter(context, "context");
                    // A null view leaves the container and failCount as they were.
                    if (view == null) {
                        return;
                    }
                    containerContainer = BannerAdController.this.getContainer();
                    if (containerContainer != null) {
                        BannerAdController.this.setFailCount(0);
                        ViewGroup containerContainer2 = BannerAdController.this.getContainer();
                        if (containerContainer2 != null) {
                            // 0 is View.VISIBLE.
                            containerContainer2.setVisibility(0);
                        }
                        ViewGroup containerContainer3 = BannerAdController.this.getContainer();
                        if (containerContainer3 != null) {
                            // Old children are removed first so only the new banner remains.
                            containerContainer3.removeAllViews();
                        }
                        ViewGroup containerContainer4 = BannerAdController.this.getContainer();
                        if (containerContainer4 != null) {
                            containerContainer4.addView(view);
                        }
                    }
                }
            });
            BannerAdLoader bannerAdLoader = new BannerAdLoader();
            // Stored before load so that a failure callback arriving during load sets it to null
            // afterward instead of being overwritten.
            this.adInstance = bannerAdLoader;
            Activity activity = this.activity;
            bannerAdLoader.load(activity, AdConfig.buildBannerRequest(activity, adRequest), AdSettings.debugMode);
        }
    }

    public final void setFailCount(int i) {
        this.failCount = i;
    }
}
