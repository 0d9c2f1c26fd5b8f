/*
 * Pause screen fragment that shows a rest banner in its cardView. On view creation it asks the
 * banner manager to show a banner at once and reveals the card if that succeeds. It also registers
 * a load listener, so a banner that arrives later is shown then. That listener is cleared in
 * onDestroyView.
 */
package app.home;

import android.os.Bundle;

import app.action.PauseFragment;
import app.ads.RestBannerAdManager;

public class PauseButtonFragment extends PauseFragment {
    private void showPauseButton() {
        try {
            // The load callback can arrive after the fragment has been detached, when
            // requireActivity would throw.
            if (!isAdded()) {
                return;
            }
            this.cardView.setVisibility(0);
            RestBannerAdManager.getInstance().showBanner(requireActivity(), this.cardView, 2131231607, "pause");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getBackgroundRes() {
        return 2131231609;
    }

    @Override
    public void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        if (RestBannerAdManager.getInstance().showBanner(requireActivity(), this.cardView, 2131231607, "pause")) {
            this.cardView.setVisibility(0);
        }
        RestBannerAdManager.getInstance().setListener(new RestBannerAdManager.RestBannerLoadListener() {
            @Override
            public final void onBannerLoaded() {
                PauseButtonFragment.this.showPauseButton();
            }
        });
    }

    @Override
    public void onDestroyView() {
        RestBannerAdManager.getInstance().setListener(null);
        super.onDestroyView();
    }
}
