/*
 * Robolectric tests that drive the ad managers while no ad can be had and check what the user
 * would see. Each load reports failure through its listener, every show request answers false, and
 * banner containers stay empty. The second test then sets the purchase flag and checks that a
 * reward load answers success at once without any ad becoming ready. Both tests read the static
 * premium flag in AppStateChecker, so the @After hook puts it back to unpaid.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adcallback.InterstitialListener;
import ads.exitcard.ExitCardAds;
import app.state.AppStateChecker;

/** No ad network is served: every load fails, nothing shows, no reward; premium stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AdsNoFillTest {
    /**
     * A real activity taken through its lifecycle, passed as the context to every manager and to
     * AppStateChecker.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void resetPremium() {
        // setPurchased is static, so without this reset a later test would start out premium and
        // fail its unpaid preconditions.
        AppStateChecker.setPurchased(false);
    }

    @Test
    public void interstitialAndRewardLoadsFailAndNothingShows() {
        // Precondition: the run starts unpaid. Per the premium rule noted in the second test, a
        // paid user would load no ads, and the failure events below would not appear.
        assertFalse(AppStateChecker.isPremium(activity));
        assertFalse(AppStateChecker.isAdFree(activity));

        // Both listeners append to one list, so the final equality also checks that the
        // interstitial answer arrives before the reward answer.
        List<String> events = new ArrayList<>();
        InterstitialAdManager.getInstance().setListener(new InterstitialListener() {
            @Override
            public void onAdLoaded() {
                events.add("full loaded");
            }

            @Override
            public void onAdLoadFailed() {
                events.add("full failed");
            }
        });
        InterstitialAdManager.getInstance().loadAd(activity);
        RewardVideoAdManager reward = RewardVideoAdManager.getInstance();
        reward.setListener(new RewardVideoAdManager.RewardVideoListener() {
            @Override
            public void onLoaded(boolean success) {
                events.add("video loaded=" + success);
            }

            @Override
            public void onRewarded() {
                events.add("rewarded");
            }

            @Override
            public void onClosed() {
                events.add("video closed");
            }
        });
        reward.loadAd(activity);
        // Runs every task queued on the main looper, so any load callback posted there has fired
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one answer per load: no loaded event, no reward and no close callback.
        assertEquals(List.of("full failed", "video loaded=false"), events);
        assertFalse(InterstitialAdManager.getInstance().isAdReady(activity));
        assertFalse(reward.isAdReady(activity));
        assertFalse(reward.isRewarded());

        // Three show requests go through this one recorder; the assertion below expects exactly
        // two entries, both false, and no true.
        List<Boolean> shown = new ArrayList<>();
        reward.showAd(activity, shown::add);
        InterstitialAdManager.getInstance().showAd(activity, "quit_exercise", shown::add);
        assertFalse(InterstitialAdHelper.showInterstitial(activity, "quit_exercise", null, shown::add));
        assertEquals(List.of(false, false), shown);
        assertFalse(ExitCardAds.INSTANCE.show(activity, null));
    }

    @Test
    public void bannersStayEmptyUntilPaidThenAreNeverRequested() {
        // A container never attached to a window; its child count shows whether any banner view
        // was added.
        FrameLayout container = new FrameLayout(activity);
        BannerAdManager.getInstance().loadBanner(activity);
        AdCache.getInstance().loadFirst(activity);
        new BannerAdController(activity).loadInto(container);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BannerAdManager.getInstance().showBanner(activity, container, 0, "plan"));
        assertFalse(AdCache.getInstance().showCached(activity, container, 0, "list"));
        // None of the three loaders or the two show calls added a view.
        assertEquals(0, container.getChildCount());

        // Only a test's own call makes the user premium: then no ad is loaded and a reward
        // request answers at once as if watched.
        AppStateChecker.setPurchased(true);
        // After the flag flips, both the ad-free check and the premium state holder report paid.
        assertTrue(AppStateChecker.isAdFree(activity));
        assertTrue(AppStateChecker.getPremiumState().getValue());
        List<Boolean> loaded = new ArrayList<>();
        // Records only the load answer; reward and close are not needed for this check.
        RewardVideoAdManager.getInstance().setListener(new RewardVideoAdManager.RewardVideoListener() {
            @Override
            public void onLoaded(boolean success) {
                loaded.add(success);
            }

            @Override
            public void onRewarded() {
            }

            @Override
            public void onClosed() {
            }
        });
        RewardVideoAdManager.getInstance().loadAd(activity);
        // No looper idle comes before this check, so the premium path must call onLoaded(true)
        // synchronously inside loadAd.
        assertEquals(List.of(true), loaded);
        // Success is reported without an ad being held, so isAdReady stays false.
        assertFalse(RewardVideoAdManager.getInstance().isAdReady(activity));
    }
}
