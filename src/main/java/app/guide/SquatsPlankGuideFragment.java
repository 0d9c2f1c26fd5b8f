/*
 * One guide page serves both the squats and plank questions, chosen by the "tag" fragment
 * argument. It fills the shared layout with the matching image, labels and edge thresholds, then
 * lets the user pick one of three positions on a GuideSeekBar. Moving the seek bar only swaps
 * which of three level labels is visible. Next stores the selected circle as the squat or plank
 * count, logs one of four event names and asks the hosting guide activity to advance. Views are
 * looked up through getViewById and memoized in foundViews until the view is destroyed.
 */
package app.guide;

import android.os.Bundle;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ids.ViewIds;

import com.evvavo.shap.for_.you.views.GuideSeekBar;

import analytics.Analytics2;

import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class SquatsPlankGuideFragment extends BaseGuideFragment {

    public static final Companion Companion = new Companion();
    /**
     * Both tags are exposed through Companion so callers can set the "tag" argument that
     * setupListeners compares against.
     */
    private static final String SquatsTag = "GuideSquatsFragment";
    private static final String PlankTag = "GuidePlankFragment";
    public Map<Integer, View> foundViews = new LinkedHashMap<>();

    @Override
    public int getLayoutResId() {
        // guide page layout shared by the squats and plank levels
        return 2131558628;
    }

    @Override
    public void initViews() {
        // Nothing to do here as we're handling everything in setupListeners
    }
    
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupListeners() {
        // With arguments but no "tag" key the page defaults to squats; with no arguments at all
        // tag is null, which fails the equality check and shows the plank content.
        final String tag = getArguments() != null ? getArguments().getString("tag", SquatsTag) : null;

        // Next is enabled at once, so the seek bar's initial position can be saved without any
        // interaction.
        updateNextButton();

        // The squats branch labels thresholds as plain counts (20 and 40), the plank branch as
        // seconds (20 and 60); each value is inserted into a format string and repeated on the
        // seek bar's edge labels.
        if (Objects.equals(tag, SquatsTag)) {
            ((ImageView) getViewById(ViewIds.image)).setImageResource(WorkoutUtils.isGenderMale(getContext()) ? 2131231364 : 2131231363);
            ((TextView) getViewById(ViewIds.tvLabel0)).setText(getString(2131821189));
            // R.string.less_than
            ((TextView) getViewById(ViewIds.tvLabel1)).setText(String.format(getString(2131820919), "20"));
            ((TextView) getViewById(ViewIds.tvLabel2)).setText(getString(2131821190));
            // R.string.over_seconds
            ((TextView) getViewById(ViewIds.tvLabel3)).setText(String.format(getString(2131821000), "40"));

            ((TextView) getViewById(ViewIds.tvLeftLabel)).setText("<20");
            ((TextView) getViewById(ViewIds.tvRightLabel)).setText(">40");
            ((TextView) getViewById(ViewIds.title)).setText(getString(2131820879));
        } else {
            ((ImageView) getViewById(ViewIds.image)).setImageResource(WorkoutUtils.isGenderMale(getContext()) ? 2131231320 : 2131231319);
            ((TextView) getViewById(ViewIds.tvLabel0)).setText(getString(2131821015));
            // R.string.less_than_x_sec
            ((TextView) getViewById(ViewIds.tvLabel1)).setText(String.format(getString(2131820920), "20"));
            ((TextView) getViewById(ViewIds.tvLabel2)).setText(getString(2131821016));
            // R.string.over_x_sec
            ((TextView) getViewById(ViewIds.tvLabel3)).setText(String.format(getString(2131821001), "60"));

            ((TextView) getViewById(ViewIds.tvLeftLabel)).setText("<20s");
            ((TextView) getViewById(ViewIds.tvRightLabel)).setText(">60s");
            ((TextView) getViewById(ViewIds.title)).setText(getString(2131820878));
        }

        getViewById(ViewIds.next).setOnClickListener(v -> {
            if (Objects.equals(tag, SquatsTag)) {
                // The stored value is the seek bar's circle index itself, because this page has no
                // pager.
                WorkoutUtils.saveSquatCount(requireActivity(), ((GuideSeekBar) getViewById(ViewIds.guideSeekBar)).getCurrentSelectCircle());
            } else {
                WorkoutUtils.savePlankCount(requireActivity(), ((GuideSeekBar) getViewById(ViewIds.guideSeekBar)).getCurrentSelectCircle());
            }

            // A weight-loss preference of true gives "newguide1_squat_level" or
            // "newguide1_plank_level", false gives the matching "newguide2_" name; the value is
            // the level name.
            Analytics2.logEvent(getContext(), UserPrefs.getBoolean2(getContext(), HelpGuideFragment.Companion.getWeightLossKey(), true) ? Objects.equals(tag, SquatsTag) ? "newguide1_squat_level" : "newguide1_plank_level" : Objects.equals(tag, SquatsTag) ? "newguide2_squat_level" : "newguide2_plank_level", getSelectedLevel());
            // Skipped when the host is not a NewGuideActivity.
            if (getGuideActivity() != null) {
                getGuideActivity().goNext();
            }
        });

        ((GuideSeekBar) getViewById(ViewIds.guideSeekBar)).setOnSelectedListener(level -> {
            // Only the visible label changes here; the value read on Next is the seek bar's own
            // selection.
            if (level == GuideSeekBar.SELECT_LEFT) {
                showBeginnerLabel();
            } else if (level == GuideSeekBar.SELECT_CENTER) {
                showIntermediateLabel();
            } else {
                showAdvancedLabel();
            }
        });
    }

        
    private void updateNextButton() {
        // background depends on the user's gender
        if (WorkoutUtils.isGenderMale(getContext())) {
            getViewById(ViewIds.next).setBackgroundResource(2131230870);
        } else {
            getViewById(ViewIds.next).setBackgroundResource(2131230868);
        }
        getViewById(ViewIds.next).setEnabled(true);
    }

    /**
     * SELECT_LEFT gives "beginner", SELECT_CENTER "intermediate" and any other circle "advanced".
     */
    private String getSelectedLevel() {
        int currentSelect = ((GuideSeekBar) getViewById(ViewIds.guideSeekBar)).getCurrentSelectCircle();
        String selectLevel = "beginner";
        if (currentSelect == GuideSeekBar.SELECT_LEFT) {
            selectLevel = "beginner";
        } else if (currentSelect == GuideSeekBar.SELECT_CENTER) {
            selectLevel = "intermediate";
        } else {
            selectLevel = "advanced";
        }
        return selectLevel;
    }

    private void showBeginnerLabel() {
        // Starting the fade before the visibility changes animates the swap, leaving only one of
        // the three level labels shown.
        TransitionManager.beginDelayedTransition((FrameLayout) getViewById(ViewIds.seekBarContainer), new Fade());
        getViewById(ViewIds.tvLabel1).setVisibility(View.VISIBLE);
        getViewById(ViewIds.tvLabel2).setVisibility(View.GONE);
        getViewById(ViewIds.tvLabel3).setVisibility(View.GONE);
    }

    private void showIntermediateLabel() {
        TransitionManager.beginDelayedTransition((FrameLayout) getViewById(ViewIds.seekBarContainer), new Fade());
        getViewById(ViewIds.tvLabel1).setVisibility(View.GONE);
        getViewById(ViewIds.tvLabel2).setVisibility(View.VISIBLE);
        getViewById(ViewIds.tvLabel3).setVisibility(View.GONE);
    }

    private void showAdvancedLabel() {
        TransitionManager.beginDelayedTransition((FrameLayout) getViewById(ViewIds.seekBarContainer), new Fade());
        getViewById(ViewIds.tvLabel1).setVisibility(View.GONE);
        getViewById(ViewIds.tvLabel2).setVisibility(View.GONE);
        getViewById(ViewIds.tvLabel3).setVisibility(View.VISIBLE);
    }

    @Override
    public void clearViewCache() {
        // Replaces the base clearViewCache, so the base onDestroyView empties foundViews.
        foundViews.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    
    /**
     * A hit comes from foundViews; a miss searches getView() and stores the result only when
     * found, so a call made before the view exists, or for an absent id, returns null and is
     * retried next time.
     */
    public View getViewById(int id) {
        View r = foundViews.get(id);
        if (r == null) {
            r = getView();
            if (r != null) {
                r = r.findViewById(id);
                if (r != null) {
                    foundViews.put(id, r);
                }
            }
        }
        return r;
    }
    
    public static final class Companion {
        private Companion() {}

        public final String getSquatsTag() {
            return SquatsPlankGuideFragment.SquatsTag;
        }

        public final String getPlankTag() {
            return SquatsPlankGuideFragment.PlankTag;
        }
    }
}
