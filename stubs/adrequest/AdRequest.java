// Stand-in for the ad network SDK, which is not served: one ad request, i.e. the listener that
// hears the outcome and the ad sources (network keys) to try in order.
package adrequest;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    private final Object listener;
    private final List<String> sources = new ArrayList<>();

    public AdRequest(app.listeners.BannerAdListener listener) {
        this.listener = listener;
    }

    public AdRequest(adlistener.InterstitialAdListener listener) {
        this.listener = listener;
    }

    public AdRequest(adlistener.AdListener listener) {
        this.listener = listener;
    }

    public Object getListener() {
        return listener;
    }

    /** The ad sources to try, in order. */
    public List<String> getSources() {
        return sources;
    }

    public AdRequest addSources(List<String> keys) {
        sources.addAll(keys);
        return this;
    }
}
