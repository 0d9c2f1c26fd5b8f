/*
 * Shows a yes/no onboarding question with a gender-dependent illustration and records the chosen
 * answer key in selectedAnswer. updateSelection is the one place that highlights an answer view
 * and stores the key. Tapping an answer calls it, logs an analytics event and asks the guide
 * activity to advance. The answer is written to saved state and reapplied in onViewStateRestored,
 * and views come from a cache cleared in onDestroyView.
 */
package app.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.NewGuideActivity;

import app.ids.ViewIds;

import analytics.Analytics2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

public final class GuideSedentaryLifestyleFragment extends BaseGuideFragment {

    private static final String TAG = "GuideSedentaryLifestyleFragment";

    private static final String KEY_YES = "key_sedentary_lifestyle_yes";
    private static final String KEY_NO = "key_sedentary_lifestyle_no";

    /**
     * The key last passed to updateSelection; null until setupListeners or a restore sets it.
     */
    private String selectedAnswer;
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        cachedViews.clear();
    }

    @Override
    public int getLayoutResId() {
        return 2131558629;
    }

    @Override
    public void initViews() {}


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If nothing was selected yet, a null string is stored, and onViewStateRestored then
        // restores nothing.
        outState.putString("currentSelected", selectedAnswer);
    }

    @Override
    public void setupListeners() {
        boolean isMan = WorkoutUtils.isGenderMale(getContext());
        if (isMan) {
            ((ImageView) findCachedViewById(ViewIds.iv_sedentary_lifestyle)).setImageResource(2131231529);
        } else {
            ((ImageView) findCachedViewById(ViewIds.iv_sedentary_lifestyle)).setImageResource(2131231528);
        }

        // Capitalize the first letter of each answer
        String tdNo = getString(R.string.td_no);
        String noUpperCase = "";
        // A string longer than one character gets its first character upper-cased and the rest
        // lower-cased, so "yES" becomes "Yes"; a one-character or empty string is just
        // upper-cased.
        if (tdNo.length() > 1) {
            String format = tdNo.substring(0, 1).toUpperCase();
            String next = tdNo.substring(1).toLowerCase();
            noUpperCase = format + next;
        } else {
            noUpperCase = tdNo.toUpperCase();
        }
        ((TextView) findCachedViewById(ViewIds.tv_no)).setText(noUpperCase);

        String tdYes = getString(R.string.td_yes);
        String yesUpperCase = "";
        if (tdYes.length() > 1) {
            String format = tdYes.substring(0, 1).toUpperCase();
            String next = tdYes.substring(1).toLowerCase();
            yesUpperCase = format + next;
        } else {
            yesUpperCase = tdYes.toUpperCase();
        }
        ((TextView) findCachedViewById(ViewIds.tv_yes)).setText(yesUpperCase);


        // Each answer handler selects, logs and advances at once, so the highlight shows only
        // until the next step appears. The event name follows the weight-loss preference switch
        // used in the yoga step, and the logged value differs per answer.
        findCachedViewById(ViewIds.tv_no).setOnClickListener(v -> {
            updateSelection(KEY_NO);
            Analytics2.logEvent(getContext(), UserPrefs.getBoolean(getContext(), HelpGuideFragment.Companion.getWeightLossKey(), true) ? "newguide1_sedentary" : "newguide2_sedentary","否");
            NewGuideActivity activity = getGuideActivity();
            if (activity != null) {
                activity.goNext();
            }
        });

        findCachedViewById(ViewIds.tv_yes).setOnClickListener(v -> {
            updateSelection(KEY_YES);
            Analytics2.logEvent(getContext(), UserPrefs.getBoolean(getContext(), HelpGuideFragment.Companion.getWeightLossKey(), true) ? "newguide1_sedentary" : "newguide2_sedentary","是");
            NewGuideActivity activity = getGuideActivity();
            if (activity != null) {
                activity.goNext();
            }
        });
        // Highlights yes by default each time listeners are set up, before any user choice.
        updateSelection(KEY_YES);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // A saved key is reapplied through updateSelection, so the highlight and selectedAnswer
        // both match it; without a saved key nothing changes.
        super.onViewStateRestored(savedInstanceState);
        String key = null;
        if (savedInstanceState != null) {
            key = savedInstanceState.getString("currentSelected", null);
        }
        if (key != null) {
            updateSelection(key);
        }
    }

    /**
     * Any key other than KEY_YES is treated as no, so an unknown restored key highlights the no
     * button. The chosen view gets a gender-dependent background and the other view gets the
     * shared unselected one.
     */
    private void updateSelection(String key) {

        // Update UI for YES
        if (Objects.equals(key, KEY_YES)) {
            if (WorkoutUtils.isGenderMale(getContext())) {
                findCachedViewById(ViewIds.tv_yes).setBackgroundResource(2131230977);
            } else {
                findCachedViewById(ViewIds.tv_yes).setBackgroundResource(2131230976);
            }
            findCachedViewById(ViewIds.tv_no).setBackgroundResource(2131230975);
        }
        // Update UI for NO
        else {
            if (WorkoutUtils.isGenderMale(getContext())) {
                findCachedViewById(ViewIds.tv_no).setBackgroundResource(2131230977);
            } else {
                findCachedViewById(ViewIds.tv_no).setBackgroundResource(2131230976);
            }
            findCachedViewById(ViewIds.tv_yes).setBackgroundResource(2131230975);
        }
        selectedAnswer = key;
    }

    /**
     * Works like the yoga step's cache: only found views are stored, and null is returned when the
     * root view or the id is missing.
     */
    public View findCachedViewById(int viewId) {

        Map<Integer, View> map = this.cachedViews;
        View cachedView = map.get(viewId);
        if (cachedView == null) {
            View fragmentView = getView();

            if (fragmentView != null) {
                cachedView = fragmentView.findViewById(viewId);
                if (cachedView != null) {
                    map.put(viewId, cachedView);
                    return cachedView;
                }
            }
            cachedView = null;
        }
        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final Companion Companion = new Companion();

    public final static class Companion {
        private Companion() {
        }

        public final String getTag() {
            return TAG;
        }
    }
}
