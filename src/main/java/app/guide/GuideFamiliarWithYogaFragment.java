/*
 * Shows a three-choice onboarding step about how familiar the user is with yoga, and keeps the
 * choice in a list of NewGuideItem objects that onCreate builds from any saved keys. A click on a
 * level goes through toggleLevel, which refuses to clear the last selected item. The click handler
 * then clears the other two, so a click leaves one level selected, and updateLevelView repaints
 * each row from its item. onSaveInstanceState writes the selected keys back for initLevels to
 * read. The Next button logs the chosen level before asking the guide activity to advance, and
 * rows are looked up through a view cache that onDestroyView empties.
 */
package app.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ids.ViewIds;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.NewGuideActivity;
import com.evvavo.shap.for_.you.data.NewGuideItem;
import com.evvavo.shap.for_.you.utils.TextSizeFitter;

import app.theme.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import analytics.Analytics2;
import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

import app.anim.AnimatorFactory;
import app.language.LocaleUtils;
import font.FontUtil;

public class GuideFamiliarWithYogaFragment extends BaseGuideFragment {

    /**
     * Keys restored in onCreate; null means there was no saved state, which makes initLevels
     * preselect only the beginner level, and initLevels resets it to null once used.
     */
    private List<String> savedSelection;

    private static final String TAG = "GuideFamiliarWithYogaFragment";
    /**
     * Title strings of the three levels in display order, filled by initLevels and measured
     * together by autoFitLevelText so all rows share one text size.
     */
    private final List<String> levelLabels = new ArrayList<>();
    /**
     * Views found by findCachedViewById, keyed by id; they belong to the current view hierarchy,
     * which is why onDestroyView clears the map.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    /**
     * These keys are stored in each item, written to saved state and mapped to analytics names in
     * getLevelName, so changing a value affects restore and that mapping.
     */
    private static final String KEY_ADVANCED =  "key_familiar_with_yoga3";
    private static final String KEY_BEGINNER =  "key_familiar_with_yoga1";
    private static final String KEY_INTERMEDIATE =  "key_familiar_with_yoga2";

    /**
     * The three levels in fixed order beginner, intermediate, advanced; onResume and the click
     * handlers address them by index 0 to 2 paired with the level_1 to level_3 views, so this
     * order must match those ids.
     */
    private List<NewGuideItem> levelItems;

    /**
     * Plays two AnimatorFactory animators on the same view together; setDuration on the set
     * applies 600 ms to both children, replacing whatever durations the factory gave them.
     */
    private Animator createFadeSet(View view) {

        Animator fadeIn = AnimatorFactory.createAnimator(view, false, null);
        Animator fadeOut = AnimatorFactory.createRangeAnimator(view, 1f, 0f, false, null);


        // Gộp thành set
        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeIn, fadeOut);
        set.setDuration(600);
        return set;
    }

    @Override
    public void clearViewCache() {
        cachedViews.clear();
    }

    @Override
    public void initViews() {}

    @Override
    public void onResume() {
        // Repaints all three rows from levelItems, which onCreate already built, so the rows match
        // the model whenever the fragment returns to the foreground.
        super.onResume();
        NewGuideItem infoLv1 = levelItems.get(0);
        updateLevelView(infoLv1, findCachedViewById(ViewIds.level_1));

        NewGuideItem infoLv2 = levelItems.get(1);
        updateLevelView(infoLv2, findCachedViewById(ViewIds.level_2));

        NewGuideItem infoLv3 = levelItems.get(2);
        updateLevelView(infoLv3, findCachedViewById(ViewIds.level_3));
    }

    @Override
    public int getLayoutResId() {
        return 2131558623;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved keys must be read before initLevels runs, because initLevels uses them to set
        // each item's initial selected flag.
        super.onCreate(savedInstanceState);
        savedSelection = null;
        if (savedInstanceState != null) {
            savedSelection = savedInstanceState.getStringArrayList("selected_data");
        }
        initLevels();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores keys, not titles, under the name onCreate reads; with intermediate chosen the
        // saved list is [key_familiar_with_yoga2].
        super.onSaveInstanceState(outState);

        // Save multi-selection (array)
        ArrayList<String> selected = new ArrayList<>();
        selected.addAll(getSelectedLabels());
        outState.putStringArrayList("selected_data", selected);


    }

    @Override
    public void setupListeners() {
        // All three row handlers follow one pattern: toggle the clicked item, store its index
        // through saveLevelPos even when toggleLevel ignored the click, and, if the item is now
        // selected, clear and repaint the other two. With beginner selected, clicking advanced
        // selects it, saves position 2, and then clears beginner and intermediate. Clicking
        // advanced again is refused by toggleLevel, but position 2 is saved again.
        findCachedViewById(ViewIds.level_1).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NewGuideItem info = (NewGuideItem) levelItems.get(0);
                toggleLevel(info, findCachedViewById(ViewIds.level_1));
                WorkoutUtils.saveLevelPos(getActivity(), 0);
                if (levelItems.get(0).isSelected()) {
                    ((NewGuideItem) levelItems.get(1)).setSelected(false);
                    ((NewGuideItem) levelItems.get(2)).setSelected(false);

                    NewGuideItem normalInfo = (NewGuideItem) levelItems.get(1);
                    updateLevelView(normalInfo, findCachedViewById(ViewIds.level_2));

                    NewGuideItem chorusInfo = (NewGuideItem) levelItems.get(2);
                    updateLevelView(chorusInfo, findCachedViewById(ViewIds.level_3));
                }
            }
        });

        findCachedViewById(ViewIds.level_2).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NewGuideItem info = (NewGuideItem) levelItems.get(1);
                toggleLevel(info, findCachedViewById(ViewIds.level_2));
                WorkoutUtils.saveLevelPos(getActivity(), 1);
                if (levelItems.get(1).isSelected()) {
                    ((NewGuideItem) levelItems.get(0)).setSelected(false);
                    ((NewGuideItem) levelItems.get(2)).setSelected(false);

                    NewGuideItem normalInfo = (NewGuideItem) levelItems.get(0);
                    updateLevelView(normalInfo, findCachedViewById(ViewIds.level_1));

                    NewGuideItem chorusInfo = (NewGuideItem) levelItems.get(2);
                    updateLevelView(chorusInfo, findCachedViewById(ViewIds.level_3));
                }
            }
        });

        findCachedViewById(ViewIds.level_3).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                NewGuideItem info = (NewGuideItem) levelItems.get(2);
                toggleLevel(info, findCachedViewById(ViewIds.level_3));
                WorkoutUtils.saveLevelPos(getActivity(), 2);
                if (levelItems.get(2).isSelected()) {
                    ((NewGuideItem) levelItems.get(0)).setSelected(false);
                    ((NewGuideItem) levelItems.get(1)).setSelected(false);

                    NewGuideItem normalInfo = (NewGuideItem) levelItems.get(0);
                    updateLevelView(normalInfo, findCachedViewById(ViewIds.level_1));

                    NewGuideItem chorusInfo = (NewGuideItem) levelItems.get(1);
                    updateLevelView(chorusInfo, findCachedViewById(ViewIds.level_2));
                }
            }
        });


        // Next is enabled here unconditionally, whatever the current selection is.
        enableNextButton();
        findCachedViewById(ViewIds.tv_next).setOnClickListener(v -> {
            // The event name depends on a boolean preference that defaults to true, and the value
            // comes from getLevelName, which is empty when nothing is selected.
            Analytics2.logEvent(getContext(),UserPrefs.getBoolean(getContext(), HelpGuideFragment.Companion.getWeightLossKey(), true) ? "newguide1_yoga_level" : "newguide2_yoga_level",getLevelName());
            NewGuideActivity activity = getGuideActivity();
            if (activity != null) {
                activity.goNext();
            }
        });
        // Posting delays the fitting until after the pending layout pass, when the title views
        // have been measured; autoFitLevelText rechecks isAdded because the fragment may be
        // detached by then.
        findCachedViewById(ViewIds.tv_next).post(() -> autoFitLevelText(this));

        // Starts the entrance animation of all three rows each time listeners are set up.
        Animator animator = createLevelsAnimator();
        if (animator != null) {
            animator.start();
        }

    }

    /**
     * Works only for a Japanese locale. It computes one text size from all three labels, measured
     * against level_1's title view with a one-line limit. It then applies that size and a
     * single-line limit to every row's title so all titles match.
     */
    private static final void autoFitLevelText(GuideFamiliarWithYogaFragment fragment) {
        if (fragment.isAdded()) {
            String language = LocaleUtils.getCurrentLocale().getLanguage();
            if ("ja".equals(language.toLowerCase())) {
                TextSizeFitter.Companion companion = TextSizeFitter.companion;
                List<String> levels = fragment.levelLabels;
                View levelView = fragment.findCachedViewById(ViewIds.level_1);
                TextView titleView = (TextView) levelView.findViewById(ViewIds.tv_item_familiar_with_yoga_title);

                // Tự động resize text toàn bộ list level
                float size = companion.fitTextSizeForList(levels, titleView, 1);

                levelView = fragment.findCachedViewById(ViewIds.level_1);
                titleView = (TextView) levelView.findViewById(ViewIds.tv_item_familiar_with_yoga_title);
                titleView.setMaxLines(1);
                titleView.setTextSize(0, size);
                levelView = fragment.findCachedViewById(ViewIds.level_2);
                titleView = (TextView) levelView.findViewById(ViewIds.tv_item_familiar_with_yoga_title);
                titleView.setMaxLines(1);
                titleView.setTextSize(0, size);
                levelView = fragment.findCachedViewById(ViewIds.level_3);
                titleView = (TextView) levelView.findViewById(ViewIds.tv_item_familiar_with_yoga_title);
                titleView.setMaxLines(1);
                titleView.setTextSize(0, size);
            }
        }
    }

    /**
     * The three per-row sets run in parallel, so all rows animate at the same time rather than one
     * after another.
     */
    private Animator createLevelsAnimator() {
        AnimatorSet mainSet = new AnimatorSet();
        mainSet.playTogether(createFadeSet(findCachedViewById(ViewIds.level_1)), // level_1
                createFadeSet(findCachedViewById(ViewIds.level_2)), // level_2
                createFadeSet(findCachedViewById(ViewIds.level_3)) // level_3
        );
        return mainSet;
    }

    /**
     * Maps the first selected key to an analytics name; because getSelectedLabels follows list
     * order, the lowest selected level wins. Any key other than beginner or intermediate yields
     * "advanced", and an empty selection yields an empty string.
     */
    private  String getLevelName() {
        String name = "";
        if (!this.getSelectedLabels().isEmpty()) {
            String key = (String) this.getSelectedLabels().get(0);
            if (Objects.equals(key, KEY_BEGINNER)) {
                name = "beginner";
            } else if (Objects.equals(key, KEY_INTERMEDIATE)) {
                name = "intermediate";
            } else {
                name = "advanced";
            }
        }

        return name;
    }

    /**
     * Without saved state, beginner starts selected and the others do not. With saved state, an
     * item is selected exactly when its key is in the saved list, so [key_familiar_with_yoga3]
     * selects only advanced. savedSelection is cleared afterwards so it cannot be applied a second
     * time.
     */
    private void initLevels() {
        levelItems = Arrays.asList(
                new NewGuideItem(KEY_BEGINNER, 2131231283,
                        getString(R.string.only_heard_about),
                        savedSelection != null ? savedSelection.contains(KEY_BEGINNER) :
                                true),
                new NewGuideItem(KEY_INTERMEDIATE, 2131231285,
                        getString(R.string.practiced_several_times),
                        savedSelection != null ? savedSelection.contains(KEY_INTERMEDIATE) :
                                false),
                new NewGuideItem(KEY_ADVANCED, 2131231287,
                        getString(R.string.im_experienced),
                        savedSelection != null ? savedSelection.contains(KEY_ADVANCED) :
                                false)
        );

        levelLabels.add(getString(R.string.only_heard_about));
        levelLabels.add(getString(R.string.practiced_several_times));
        levelLabels.add(getString(R.string.im_experienced));
        savedSelection = null;
    }




    /**
     * Chooses the Next background from the stored gender, the same check updateLevelView uses for
     * selected rows, then enables the button.
     */
    private void enableNextButton() {
        if (WorkoutUtils.isGenderMale(getContext())) {
            findCachedViewById(ViewIds.tv_next).setBackgroundResource(2131230870);
        } else {
            findCachedViewById(ViewIds.tv_next).setBackgroundResource(2131230868);
        }
        findCachedViewById(ViewIds.tv_next).setEnabled(true);
    }

    /**
     * The count includes this item itself, so clicking the only selected level returns early and a
     * click never leaves zero levels selected.
     */
    private void toggleLevel(NewGuideItem info, View clickedView) {
        // nếu đang chọn → bỏ chọn
        if (info.isSelected()) {
            int count = 0;
            for (NewGuideItem i : levelItems) {
                if (i.isSelected()) count++;
            }
            // Nếu chỉ còn 1 thì không cho bỏ chọn
            if (count <= 1) return;
        }

        // chọn/bỏ chọn level được click
        info.setSelected(!info.isSelected());
        updateLevelView(info, clickedView);
    }

    /**
     * Repaints one row from its item. When the item is selected, it uses a gender-dependent
     * background and sets the selected title colour, font style, checkbox visibility and icon
     * tint. When it is not selected, it uses fixed alternatives for each of these. Steps that need
     * a context are skipped when getContext returns null, and the checkbox state and title text
     * are set in every case.
     */
    private void updateLevelView(NewGuideItem info, View view) {
        ((ImageView) view.findViewById(ViewIds.iv_item_familiar_with_yoga_icon)).setImageResource(info.getImgRes());
        if (info.isSelected()) {
            view.setBackgroundResource(
                    WorkoutUtils.isGenderMale(getContext()) ?
                            2131230912 :  // nam
                            2131230911     // nữ
            );

            TextView titleView = (TextView) view.findViewById(ViewIds.tv_item_familiar_with_yoga_title);
            titleView.setTextColor(getResources().getColor(2131099728));

            TextView fontTitleView = (TextView) view.findViewById(ViewIds.tv_item_familiar_with_yoga_title);
            Context context = this.getContext();
            // With no context, the typeface passed to the title is null.
            Typeface typeface = context != null ? FontUtil.getFont(context, R.style.TextAppearance_Compat_Notification_Line2) : null;
            fontTitleView.setTypeface(typeface);
            ((CheckBox) view.findViewById(ViewIds.cb_item_familiar_with_yoga)).setVisibility(0);

            Context iconContext = this.getContext();
            if (iconContext != null) {
                ImageView iconView = (ImageView) view.findViewById(ViewIds.iv_item_familiar_with_yoga_icon);
                int color = ContextCompat.getColor(iconContext, 2131099728);
                iconView.setColorFilter(color);
            }
        } else {
            view.setBackgroundResource(2131230910);
            TextView titleView = (TextView) view.findViewById(ViewIds.tv_item_familiar_with_yoga_title);
            titleView.setTextColor(getResources().getColor(2131099719));

            TextView fontTitleView = (TextView) view.findViewById(ViewIds.tv_item_familiar_with_yoga_title);
            Context context = this.getContext();
            Typeface typeface = context != null ? FontUtil.getFont(context, R.style.TextAppearance_Compat_Notification_Title) : null;
            fontTitleView.setTypeface(typeface);
            ((CheckBox) view.findViewById(ViewIds.cb_item_familiar_with_yoga)).setVisibility(8);

            Context iconContext = this.getContext();
            if (iconContext != null) {
                ImageView iconView = (ImageView) view.findViewById(ViewIds.iv_item_familiar_with_yoga_icon);
                int color = ContextCompat.getColor(iconContext, 2131099929);
                iconView.setColorFilter(color);
            }

        }

        Context directionContext = this.getContext();
        // Title alignment follows the layout direction, and it is only updated while the fragment
        // is added.
        if (directionContext != null) {
            if (this.isAdded()) {
                if (app.theme.LocaleUtils.isRtl(directionContext)) {
                    ((TextView) view.findViewById(ViewIds.tv_item_familiar_with_yoga_title)).setGravity(8388613);
                } else {
                    ((TextView) view.findViewById(ViewIds.tv_item_familiar_with_yoga_title)).setGravity(8388611);
                }
            }
        }

        ((CheckBox) view.findViewById(ViewIds.cb_item_familiar_with_yoga)).setChecked(info.isSelected());
        ((TextView) view.findViewById(ViewIds.tv_item_familiar_with_yoga_title)).setText(info.getTitle());

    }

    public List<String> getSelectedLabels(){
        // Builds a new list of the selected keys, not titles, in list order on each call; saved
        // state and getLevelName both read it.
        List<String> selected = new ArrayList<>();
        for (NewGuideItem i : levelItems) {
            if (i.isSelected()) selected.add(i.getKey());
        }
        return selected;
    }


    // -----------------------------View Cache-----------------------------

    @Override
    public void onDestroyView() {
        // Clearing after the superclass teardown drops references to the old hierarchy, so later
        // lookups search the new root view.
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Returns the cached view for an id, or looks it up in the fragment's root view and caches it
     * only when found. It returns null before the root view exists or when the id is absent.
     * Callers here use the result directly, so they must run while the view exists.
     */
    public View findCachedViewById(int viewId) {
        Map<Integer, View> viewCache = cachedViews;
        View cachedView = viewCache.get(viewId);
        if (cachedView == null) {
            View view = getView();
            cachedView = null;
            if (view != null) {
                View v = view.findViewById(viewId);
                cachedView = null;
                if (v != null) {
                    viewCache.put(viewId, v);
                    cachedView = v;
                }
            }
        }
        return cachedView;
    }

    /**
     * Static holder that exposes this fragment's tag string through getTag.
     */
    public final static class Companion {
        private Companion() {
        }

        public final String getTag() {
            return TAG;
        }
    }

    public static final Companion Companion = new Companion();


}
