/*
 * Runs the shared lifecycle for guide pages: a subclass supplies a layout id plus initViews and
 * setupListeners, and this class inflates that layout, keeps it through a weak reference and
 * returns the same view from later onCreateView calls while it is still reachable. initViews and
 * setupListeners run only in the first onViewCreated after a fresh inflation. onDestroyView
 * detaches the kept view from its parent so it can be reattached, and each overridden lifecycle
 * callback logs its class name to the "new_guide" channel. The hosting activity is captured in
 * onAttach so pages can advance the guide.
 */
package app.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvavo.shap.for_.you.activity.NewGuideActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import logging.Logger;

/**
 * Base class for all guide fragments that implements ViewCache functionality
 */
public abstract class BaseGuideFragment extends Fragment {
    public static final Companion Companion = new Companion();
    /**
     * Weak so the inflated hierarchy can still be garbage collected; once it is cleared,
     * onCreateView inflates again and onViewCreated reruns the setup.
     */
    private WeakReference<View> cachedView;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private NewGuideActivity guideActivity;
    private static final String LOG_TAG = "new_guide";

    public abstract int getLayoutResId();
    public abstract void initViews();
    public abstract void setupListeners();

    /**
     * Clears the cache of looked-up views; called when the view is destroyed.
     */
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Helper method to find a view by ID using the cached view hierarchy
     *
     * @param viewId The ID of the view to find
     * @return The view if found, null otherwise
     */
    protected View findCachedViewById(int viewId) {
        View view = cachedView != null ? cachedView.get() : null;
        if (view != null) {
            return view.findViewById(viewId);
        }
        return null;
    }

    protected NewGuideActivity getGuideActivity() {
        return guideActivity;
    }

    protected void setGuideActivity(NewGuideActivity activity) {
        this.guideActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves guideActivity null, so callers must null-check getGuideActivity()
        // before advancing.
        setGuideActivity(context instanceof NewGuideActivity ? (NewGuideActivity) context : null);
        Logger.channel(LOG_TAG).log(getClass().getSimpleName() + " onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.channel(LOG_TAG).log(getClass().getSimpleName() + " onCreate");
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        Logger.channel(LOG_TAG).log(getClass().getSimpleName() + " onCreateView");
        if (cachedView == null || cachedView.get() == null) {
            // No parent is passed, so the view comes back unattached and the fragment manager adds
            // it to the container.
            View view = inflater.inflate(getLayoutResId(), null);
            return view;
        } else {
            return cachedView.get();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.channel(LOG_TAG).log(getClass().getSimpleName() + " onViewCreated " + (cachedView != null ? cachedView.get() : null));
        // Only a freshly inflated view is set up; a reused view keeps the listeners it already
        // has.
        if (cachedView == null || cachedView.get() == null) {
            cachedView = new WeakReference<>(view);
            initViews();
            setupListeners();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.channel(LOG_TAG).log(getClass().getSimpleName() + " onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.channel(LOG_TAG).log(getClass().getSimpleName() + " onDestroyView");
        // A View may have only one parent, so the kept view is removed from its container here;
        // otherwise adding it again after the next onCreateView would throw.
        ViewParent p = null;
        View view = cachedView != null ? cachedView.get() : null;
        if (view != null) {
            p = view.getParent();
        }
        if (p != null && p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(cachedView.get());
        }
        // Dispatches to any subclass override, so a subclass that clears its own map has it
        // emptied here too.
        clearViewCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.channel(LOG_TAG).log(getClass().getSimpleName() + " onDetach");
    }

    public static final class Companion {
        private Companion() {}
    }
}
