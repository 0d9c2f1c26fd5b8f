/*
 * Waiting variant of the second step of the missing text-to-speech flow. setupViews sets the "2/2"
 * step label, then builds a blue underlined HTML span holding the locale's display language, plus
 * the country in parentheses when present. It places that span in the download_voice_data_x string
 * and renders it with Html.fromHtml into tv_sub_title. It then binds that subtitle and the
 * download button, so either one advances the hosting TTSNotFoundActivity and logs its own event.
 * Views come from a per-instance id cache that onDestroyView clears.
 */
package app.tts.notfound;

import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zj.lib.tts.TtsManager;
import com.evvavo.shap.for_.you.R;
import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

import java.util.HashMap;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TtsNotFoundStep2WaitingFragment extends TtsNotFoundBaseFragment {
    /**
     * Shared factory; the marker constructor with null only delegates to the private constructor.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Id-to-view map, created on first lookup and cleared in clearViewCache.
     */
    private HashMap _$_findViewCache;

    private final void bindClickListeners() {
        ((TextView) _$_findCachedViewById(R.id.tv_sub_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A null host skips nextStep, but "click down tip" is still logged, so the
                // subtitle and the button lead to the same step and differ only in the logged
                // label.
                TTSNotFoundActivity activity = TtsNotFoundStep2WaitingFragment.this.getTtsNotFoundActivity();
                if (activity != null) {
                    activity.nextStep();
                }
                TtsManager.getInstance().logEvent("TTSNotFoundStep2WaitingFragment", "click down tip");
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tv_download)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same action as the subtitle click; only the logged label "click down" differs.
                TTSNotFoundActivity activity = TtsNotFoundStep2WaitingFragment.this.getTtsNotFoundActivity();
                if (activity != null) {
                    activity.nextStep();
                }
                TtsManager.getInstance().logEvent("TTSNotFoundStep2WaitingFragment", "click down");
            }
        });
    }

    private final void showDownloadTip() {
        // Leaves tv_sub_title as laid out when isAdded() is false or the configuration has no locale.
        if (!isAdded()) {
            return;
        }
        Resources resources = getResources();
        Locale locale = resources.getConfiguration().locale;
        if (locale == null) {
            return;
        }
        // This variable first holds the country, only to test it for emptiness, and is then
        // overwritten with the markup.
        String language = locale.getDisplayCountry();
        if (!(language.length() > 0)) {
            // Without a country the span wraps only the language, e.g. <font
            // color='#004AFF'><u>English</u></font>. The other branch wraps "English(United
            // States)" the same way.
            StringBuilder builder = new StringBuilder("<font color='#004AFF'><u>");
            builder.append(locale.getDisplayLanguage());
            builder.append("</u></font>");
            language = builder.toString();
        } else {
            StringBuilder builder = new StringBuilder("<font color='#004AFF'><u>");
            builder.append(locale.getDisplayLanguage());
            builder.append('(');
            builder.append(locale.getDisplayCountry());
            builder.append(")");
            builder.append("</u></font>");
            language = builder.toString();
        }
        // The span is passed as the format argument, and Html.fromHtml then turns the font and
        // underline tags into styled text.
        String str = getString(R.string.download_voice_data_x, language);
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_sub_title);
        textView.setText(Html.fromHtml(str));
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
        return R.layout.fragment_tts_not_found_step2_waiting;
    }

    @Override
    public void setupViews() {
        // Same step label as the non-waiting step, "2/2".
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_step);
        textView.setText(getString(R.string.tts_step_x, "2/2"));
        showDownloadTip();
        // Listeners are bound after the text is set and before the "show" event is logged.
        bindClickListeners();
        TtsManager.getInstance().logEvent("TTSNotFoundStep2WaitingFragment", "show");
    }

    /**
     * Cache keyed by view id. When getView() is null, nothing is cached and null is returned. A null
     * lookup result is stored but reads as a miss, so it is searched again next time.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A cached null counts as a miss, so an id missing from the layout triggers findViewById
        // on each call.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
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
         * Returns a new, argument-free instance on each call.
         */
        public final TtsNotFoundStep2WaitingFragment newInstance() {
            return new TtsNotFoundStep2WaitingFragment();
        }
    }
}
