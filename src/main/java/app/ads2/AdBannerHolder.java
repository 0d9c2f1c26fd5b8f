/*
 * Ad item whose listener is asked to render a banner into a supplied ViewGroup.
 */
package app.ads2;

import android.view.ViewGroup;

public final class AdBannerHolder extends AdBaseItem {
  

    private AdBannerListener listener;

    public interface AdBannerListener {

        void onRender(ViewGroup root);
    }

    public AdBannerListener getListener() {
        return listener;
    }
}
