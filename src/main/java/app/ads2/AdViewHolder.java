/*
 * Ad item carrying a listener that renders its content into a supplied ViewGroup root.
 */
package app.ads2;

import android.view.ViewGroup;

public final class AdViewHolder extends AdBaseItem {
   

    private AdRenderListener listener;

    public interface AdRenderListener {

        void onRender(ViewGroup root);
    }

    public AdRenderListener getListener() {
        return listener;
    }
}
