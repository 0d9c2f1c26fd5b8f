// Stand-in for the ad network SDK, which is not served. No ad network can be reached here, so
// every load ends, on the main thread, in the listener's failure callback ("no fill"): nothing is
// ever loaded, shown, clicked or rewarded. A loader destroyed before that callback runs stays silent.
package adloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import aderror.AdError;
import adrequest.AdRequest;

abstract class NoFillLoader {
    static final String NO_FILL = "no fill: no ad network is served";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    /** Starts a load; the outcome arrives through the request's listener. */
    public void load(Context context, AdRequest request, boolean debug) {
        destroyed = false;
        if (request == null) {
            return;
        }
        Object listener = request.getListener();
        handler.post(() -> {
            if (!destroyed) {
                fail(context, listener, new AdError(NO_FILL));
            }
        });
    }

    /** Calls the failure callback of the listener type this loader takes. */
    abstract void fail(Context context, Object listener, AdError error);

    public boolean isLoaded() {
        return false;
    }

    /** A shown ad would stop refreshing while its screen is paused; none is ever shown. */
    public void pause() {
    }

    /** Counterpart of pause(). */
    public void resume() {
    }

    public void destroy(Context context) {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
