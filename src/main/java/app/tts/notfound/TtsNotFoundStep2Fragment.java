/*
 * Second step of the flow shown when text-to-speech is missing. It fills a "2/2" step label and
 * shows the device locale's display language, adding the country in parentheses when there is one.
 * It also wires a next button that advances the hosting TTSNotFoundActivity and logs an event.
 * Every view is fetched through a per-instance id-to-view cache, which clearViewCache empties when
 * the view is destroyed.
 */
package app.tts.notfound;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.zj.lib.tts.TtsManager;
import com.evvavo.shap.for_.you.R;
import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

import java.util.HashMap;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TtsNotFoundStep2Fragment extends TtsNotFoundBaseFragment {
    /**
     * Shared factory built through the marker constructor with null, which only delegates to the
     * private no-argument constructor.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Map from view id to View, created lazily on the first lookup and emptied, but not released,
     * by clearViewCache.
     */
    private HashMap _$_findViewCache;

    private final void bindNextButton() {
        ((TextView) _$_findCachedViewById(R.id.tv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The host may be absent, for example once the fragment is detached; nextStep is
                // then skipped, but the click is still logged.
                TTSNotFoundActivity activity = TtsNotFoundStep2Fragment.this.getTtsNotFoundActivity();
                if (activity != null) {
                    activity.nextStep();
                }
                TtsManager.getInstance().logEvent("TTSNotFoundStep2Fragment", "click next");
            }
        });
    }

    private final void showLocaleLanguage() {
        // Leaves tv_language as laid out when isAdded() is false or the configuration carries no
        // locale.
        if (!isAdded()) {
            return;
        }
        Resources resources = getResources();
        Locale locale = resources.getConfiguration().locale;
        if (locale == null) {
            return;
        }
        CharSequence displayCountry = locale.getDisplayCountry();
        if (!(displayCountry.length() > 0)) {
            ((TextView) _$_findCachedViewById(R.id.tv_language)).setText(locale.getDisplayLanguage());
            return;
        }
        String languageText = locale.getDisplayLanguage() + '(' + locale.getDisplayCountry() + ')';
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_language);
        textView.setText(languageText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping cached views after super.onDestroyView() makes later lookups go through getView() again instead
        // of returning views from the old layout.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tts_not_found_step2;
    }

    @Override
    public void setupViews() {
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_step);
        // The step string takes the fixed "2/2" as its format argument.
        textView.setText(getString(R.string.tts_step_x, "2/2"));
        showLocaleLanguage();
        bindNextButton();
        TtsManager.getInstance().logEvent("TTSNotFoundStep2Fragment", "show");
    }

    /**
     * Cache keyed by view id. When getView() is null, nothing is cached and null is returned. A null
     * lookup result is stored but reads as a miss, so it is searched again next time.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A stored null reads the same as a missing key, so ids absent from the layout are
        // searched again on every call.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            // The result is stored even when findViewById returns null.
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Each call returns a new fragment with no arguments set.
         */
        public final TtsNotFoundStep2Fragment newInstance() {
            return new TtsNotFoundStep2Fragment();
        }
    }
}
