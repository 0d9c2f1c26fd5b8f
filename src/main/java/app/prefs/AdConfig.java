package app.prefs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adrequest.AdRequest;

/**
 * Which ad sources each ad kind tries, in order, and how long loaded ads stay usable. The debug ad
 * page ticks sources on and off through the shared label/value/checked arrays; a request is built
 * with the ticked sources of its kind.
 */
public final class AdConfig {
    /** A loaded ad older than this is thrown away unshown: 30 minutes. */
    private static final long AD_EXPIRE_MILLIS = 30 * 60 * 1000L;
    /** A load still pending after this is given up and started again: 60 seconds. */
    private static final long LOAD_TIMEOUT_MILLIS = 60 * 1000L;

    public static final String[] cardLabels = {"AdMob native", "Facebook native"};
    public static final String[] cardValues = {"am_native", "fb_native"};
    public static final boolean[] cardChecked = {true, true};

    public static final String[] bannerLabels = {"AdMob banner", "Facebook banner"};
    public static final String[] bannerValues = {"am_banner", "fb_banner"};
    public static final boolean[] bannerChecked = {true, true};

    public static final String[] fullLabels = {"AdMob interstitial", "Facebook interstitial"};
    public static final String[] fullValues = {"am_interstitial", "fb_interstitial"};
    public static final boolean[] fullChecked = {true, true};

    public static final String[] videoLabels = {"AdMob reward video", "Facebook reward video"};
    public static final String[] videoValues = {"am_reward", "fb_reward"};
    public static final boolean[] videoChecked = {true, true};

    private AdConfig() {
    }

    public static long getAdExpireTime(Context context) {
        return AD_EXPIRE_MILLIS;
    }

    /** The splash ad's cache life, the same as any loaded ad's. */
    public static long getCacheExpireMillis(Context context) {
        return AD_EXPIRE_MILLIS;
    }

    public static long getLoadTimeout(Context context) {
        return LOAD_TIMEOUT_MILLIS;
    }

    /** The ticked values, in order; e.g. values {a, b} with checked {false, true} give [b]. */
    static List<String> checkedSources(String[] values, boolean[] checked) {
        List<String> sources = new ArrayList<>();
        for (int i = 0; i < values.length && i < checked.length; i++) {
            if (checked[i]) {
                sources.add(values[i]);
            }
        }
        return sources;
    }

    private static AdRequest withSources(AdRequest request, String[] values, boolean[] checked) {
        return request.addSources(checkedSources(values, checked));
    }

    // Banners: the home/list banner cache, the banner controller, the base screen's banner.
    public static AdRequest buildRequest(Context context, AdRequest request) {
        return withSources(request, bannerValues, bannerChecked);
    }

    public static AdRequest buildBannerRequest(Context context, AdRequest request) {
        return withSources(request, bannerValues, bannerChecked);
    }

    public static AdRequest getBannerRequestList(Context context, AdRequest request) {
        return withSources(request, bannerValues, bannerChecked);
    }

    public static AdRequest getRestBannerRequestList(Context context, AdRequest request) {
        return withSources(request, bannerValues, bannerChecked);
    }

    public static AdRequest create(Context context, AdRequest request) {
        return withSources(request, bannerValues, bannerChecked);
    }

    // Full-screen: the splash ad and the other interstitials.
    public static AdRequest createRequest(Context context, AdRequest request) {
        return withSources(request, fullValues, fullChecked);
    }

    public static AdRequest getInterstitialRequestList(Context context, AdRequest request) {
        return withSources(request, fullValues, fullChecked);
    }

    public static AdRequest getRewardVideoRequestList(Context context, AdRequest request) {
        return withSources(request, videoValues, videoChecked);
    }

    /** The exit card (native ad). */
    public static AdRequest getRequestList(Context context, AdRequest request) {
        return withSources(request, cardValues, cardChecked);
    }
}
