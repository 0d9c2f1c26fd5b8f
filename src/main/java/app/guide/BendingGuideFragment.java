/*
 * Guide page where the user picks a bending level from three choices, shown both as a three-page
 * image pager and as a three-position GuideSeekBar kept in step with each other. Swiping the pager
 * calls selectLevel, which moves the seek bar and swaps the visible label, while tapping the seek
 * bar moves the pager and swaps the label. Next saves the pager's current index, logs the chosen
 * level name and asks the hosting guide activity to advance. View lookups go through getViewById,
 * which memoizes findViewById results in foundViews until the view is destroyed.
 */
package app.guide;

import android.content.Context;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ids.ViewIds;

import com.evvavo.shap.for_.you.views.GuideSeekBar;

import analytics.Analytics2;

import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;


import java.util.LinkedHashMap;
import java.util.Map;

public final class BendingGuideFragment extends BaseGuideFragment {

    public static final Companion Companion = new Companion();
    private static final String TAG = "GuideBendingKnessFragment";
    /**
     * Map from view id to found view for getViewById; only non-null lookups are stored.
     */
    public Map<Integer, View> foundViews = new LinkedHashMap<>();

    @Override
    public int getLayoutResId() {
        // guide page layout for the bending level
        return 2131558621;
    }
    
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initViews() {
        // Nothing to do here as we're handling everything in setupListeners
    }

    @Override
    public void setupListeners() {
        // Next is enabled up front, so a level can be confirmed without touching the controls, in
        // which case page 0 is what gets saved.
        updateNextButton();
        ((ViewPager) getViewById(ViewIds.viewPager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed at three, one page per level, so instantiateItem only sees positions 0 to
                // 2.
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final ImageView view = new ImageView(requireActivity());
                int res = 0;
                // one image per level, male or female variant
                switch (position) {
                    case 0:
                        res = WorkoutUtils.isGenderMale(getContext()) ? 2131231206 : 2131231203;
                        view.setImageResource(res);
                        break;
                    case 1:
                        res = WorkoutUtils.isGenderMale(getContext()) ? 2131231207 : 2131231204;
                        view.setImageResource(res);
                        break;
                    case 2:
                        res = WorkoutUtils.isGenderMale(getContext()) ? 2131231208 : 2131231205;
                        view.setImageResource(res);
                        break;
                }
                // The adapter, not the pager, adds the page to the container; destroyItem removes
                // that same view.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        ((ViewPager) getViewById(ViewIds.viewPager)).setOffscreenPageLimit(2);
        ((ViewPager) getViewById(ViewIds.viewPager)).setCurrentItem(0);
        ((ViewPager) getViewById(ViewIds.viewPager)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Fires on swipes and also when the seek bar listener calls setCurrentItem with a
            // different index, so both controls end on the same level.
            @Override
            public void onPageSelected(int position) {
                selectLevel(position);
            }
        });

        // Saves the pager index (0, 1 or 2) as the bending count, then logs "newguide1_bend_level"
        // when the weight-loss preference reads true and "newguide2_bend_level" otherwise, with
        // the seek bar's level name as the value.
        getViewById(ViewIds.next).setOnClickListener(v -> {
            WorkoutUtils.saveBendingCount(requireActivity(), ((ViewPager) getViewById(ViewIds.viewPager)).getCurrentItem());
            Analytics2.logEvent(getContext(), UserPrefs.getBoolean2(getContext(), HelpGuideFragment.Companion.getWeightLossKey(), true) ? "newguide1_bend_level" : "newguide2_bend_level", getSelectedLevel());
            // Skipped when the host is not a NewGuideActivity, so Next then only saves and logs.
            if (getGuideActivity() != null) {
                getGuideActivity().goNext();
            }
        });

        ((GuideSeekBar) getViewById(ViewIds.guideSeekBar)).setOnSelectedListener(level -> {
            // Seek bar to pager: SELECT_LEFT maps to page 0, SELECT_CENTER to page 1 and any other
            // value to page 2.
            if (level == GuideSeekBar.SELECT_LEFT) {
                ((ViewPager) getViewById(ViewIds.viewPager)).setCurrentItem(0);
                showBeginnerLabel();
            } else if (level == GuideSeekBar.SELECT_CENTER) {
                ((ViewPager) getViewById(ViewIds.viewPager)).setCurrentItem(1);
                showIntermediateLabel();
            } else {
                ((ViewPager) getViewById(ViewIds.viewPager)).setCurrentItem(2);
                showAdvancedLabel();
            }
        });

        Context context = getContext();
        // Swapping START and END in right-to-left locales keeps the left label aligned to the left
        // edge and the right label to the right edge in either direction.
        if (context != null) {
            if (isAdded()) {
                boolean isRtlDirection = app.theme.LocaleUtils.isRtl(context);
                if (isRtlDirection) {
                    ((TextView) getViewById(ViewIds.tvLeftLabel)).setGravity(Gravity.END);
                    ((TextView) getViewById(ViewIds.tvRightLabel)).setGravity(Gravity.START);
                } else {
                    ((TextView) getViewById(ViewIds.tvLeftLabel)).setGravity(Gravity.START);
                    ((TextView) getViewById(ViewIds.tvRightLabel)).setGravity(Gravity.END);
                }
            }
        }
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
     * Maps the selected circle to the analytics value; for example SELECT_CENTER gives
     * "intermediate", and anything other than SELECT_LEFT or SELECT_CENTER gives "advanced".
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
        // The fade starts before the visibility changes so the swap is animated inside the seek
        // bar container; exactly one of the three labels stays visible.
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
        // Overrides the base version, so the base onDestroyView empties foundViews rather than
        // viewCache.
        foundViews.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Pager to seek bar: page 0 selects SELECT_LEFT, page 1 SELECT_CENTER and any other index
     * SELECT_RIGHT, updating the visible label as well.
     */
    private void selectLevel(int selectionType) {
        switch (selectionType) {
            case 0:
                showBeginnerLabel();
                ((GuideSeekBar) getViewById(ViewIds.guideSeekBar)).setProgress(GuideSeekBar.SELECT_LEFT);
                break;
            case 1:
                showIntermediateLabel();
                ((GuideSeekBar) getViewById(ViewIds.guideSeekBar)).setProgress(GuideSeekBar.SELECT_CENTER);
                break;
            default:
                showAdvancedLabel();
                ((GuideSeekBar) getViewById(ViewIds.guideSeekBar)).setProgress(GuideSeekBar.SELECT_RIGHT);
                break;
        }
    }
    
    /**
     * A hit comes from foundViews; a miss searches the current root and caches the result. Before
     * a view exists, or for an id absent from the layout, it returns null and caches nothing, so
     * later calls retry.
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

        public final String getTag() {
            return BendingGuideFragment.TAG;
        }
    }
}
