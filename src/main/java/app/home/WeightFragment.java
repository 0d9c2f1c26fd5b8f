/*
 * Shows a rest-time banner ad inside an exercise video screen, but only while the fragment is
 * resumed. On resume it asks the shared ad manager to load and show a banner in adContainer, and
 * registers a callback that shows it again later. On pause that callback is removed. When
 * bannerMode is 0, the container is made visible whenever a banner is shown.
 */
package app.home;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import base.ExerciseVideoFragment;
import app.ads.RestBannerAdManager;

public final class WeightFragment extends ExerciseVideoFragment {
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the callback set in onResume, so the shared manager stops calling into this
        // fragment while it is paused.
        RestBannerAdManager.getInstance().setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        RestBannerAdManager.getInstance().loadBanner(getHostActivity());
        if (RestBannerAdManager.getInstance().showBanner(getHostActivity(), adContainer, 2131231607, "exe")) {
            // The container is made visible only in mode 0; in any other mode its visibility is
            // left as it is.
            if (bannerMode == 0)
                adContainer.setVisibility(View.VISIBLE);
        }
        RestBannerAdManager.getInstance().setListener(() -> {
            try {
                // The manager may fire the callback after the fragment has detached, so the views
                // must not be touched then.
                if (!isAttached())
                    return;
                if (bannerMode == 0)
                    adContainer.setVisibility(View.VISIBLE);
                RestBannerAdManager.getInstance().showBanner(getHostActivity(), adContainer, 2131231607, "exe");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Keyed by integer and emptied in onDestroyView, so no views outlive the fragment's view
     * hierarchy.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    public void clearViewCache() {
        viewCache.clear();
    }
}
