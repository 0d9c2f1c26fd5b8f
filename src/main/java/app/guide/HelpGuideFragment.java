/*
 * Shows nine goals the user can toggle during the guide and keeps each choice as a boolean
 * preference. onCreate builds goalItems with loadGoalItems from titles, icons and saved flags;
 * setupListeners binds the list to a RecyclerView through a MultiTypeAdapter with a HelperAdapter,
 * which reports taps back to a listener here. Each tap flips one item, saves its flag under the
 * item's key, logs the choice and calls updateNextButton, which allows moving on only while at
 * least one goal is selected. Once the next button is laid out, setupRecyclerView places the list
 * between the header and the button. Views are cached by id in viewCache until onDestroyView.
 */
package app.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.anim.AnimatorFactory;
import app.explore.adapters.HelperAdapter;
import app.ids.ViewIds;
import listeners.ItemClickListener;
import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.NewGuideActivity;
import com.evvavo.shap.for_.you.data.NewGuideItem;

import com.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HelpGuideFragment extends BaseGuideFragment {

    /**
     * Created in setupListeners; the item click listener reaches it through getAdapter to refresh
     * a single row.
     */
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Fixed-size list from Arrays.asList, built in onCreate; items are toggled in place, and its
     * order sets the adapter index used to pick analytics labels.
     */
    private List<NewGuideItem> goalItems;

    /**
     * Maps view ids to views found under getView(); filled by getCachedView and cleared in
     * onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guide_your_help;
    }

    @Override
    public void initViews() {
    }

    /**
     * With any goal selected the button gets the gender-specific background and becomes clickable;
     * with none it gets the disabled background and stops taking clicks. Called once in
     * setupListeners and after every toggle.
     */
    private final void updateNextButton() {
        boolean isSelected = !this.getSelectedItems().isEmpty();
        if (isSelected) {
            if (WorkoutUtils.isGenderMale(this.getContext())) {
                ((TextView) this.getCachedView(ViewIds.btn_next)).setBackgroundResource(R.drawable.global_bt_male);
            } else {
                ((TextView) this.getCachedView(ViewIds.btn_next)).setBackgroundResource(R.drawable.global_bt_female);
            }

            ((TextView) this.getCachedView(ViewIds.btn_next)).setClickable(true);
        } else {
            ((TextView) this.getCachedView(ViewIds.btn_next)).setBackgroundResource(R.drawable.shape_workout_session_disable);
            ((TextView) this.getCachedView(ViewIds.btn_next)).setClickable(false);
        }

    }

    public static final HelpGuideFragment.Companion Companion = new HelpGuideFragment.Companion();
    /**
     * One preference key per goal, each naming the stored boolean; the weight-loss key is also
     * read by HeightGuideFragment to choose its event name.
     */
    private static final String weightLossKey;

    private static final String toneUpBodyKey;
    private static final String bodyRelaxKey;
    private static final String postureCorrectionKey;
    private static final String betterSleepKey;
    private static final String painReliefKey;
    private static final String reduceAnxietyKey;
    private static final String reliveStressKey;
    private static final String improveHealthKey;
    private static final String TAG;

    public static final String getWeightLossKey() {
        return weightLossKey;
    }

    /**
     * Static bridge so the anonymous click listener can reach the private adapter.
     */
    public static final MultiTypeAdapter getAdapter(HelpGuideFragment $this) {
        return $this.multiTypeAdapter;
    }

    public static final String tag() {
        return TAG;
    }

    /**
     * Static bridge so the anonymous click listener can call the private updateNextButton.
     */
    public static final void refreshNextButton(HelpGuideFragment $this) {
        $this.updateNextButton();
    }

    /**
     * Filters goalItems to the selected items and maps each to its key, keeping list order; the
     * result is empty when nothing is selected.
     */
    private final List<String> getSelectedItems() {
        List<String> selectedKeys = new ArrayList<>();
        int size = this.goalItems.size();
        for (int index = 0; index < size; ++index) {
            NewGuideItem item = this.goalItems.get(index);
            if (item.isSelected()) {
                selectedKeys.add(item.getKey());
            }
        }

        List<NewGuideItem> selectedItems = new ArrayList<>();
        for (NewGuideItem item : this.goalItems) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }

        List<String> keys = new ArrayList<>(selectedItems.size());
        for (NewGuideItem item : selectedItems) {
            keys.add(item.getKey());
        }

        return keys;
    }

    /**
     * Reads each goal's saved flag: weight loss defaults to selected and the other eight to
     * unselected, so a first visit starts with one goal picked and the next button enabled.
     */
    private final void loadGoalItems() {
        String key = HelpGuideFragment.weightLossKey;
        String title = this.getString(R.string.weight_loss);
        boolean isSelected = UserPrefs.getBoolean(this.getContext(), key, true);

        key = HelpGuideFragment.betterSleepKey;
        String title2 = this.getString(R.string.sleep_tracker_target3);
        boolean isSelected2 = UserPrefs.getBoolean(this.getContext(), key, false);

        key = HelpGuideFragment.painReliefKey;
        String title3 = this.getString(R.string.pain_relief);
        boolean isSelected3 = UserPrefs.getBoolean(this.getContext(), key, false);

        key = HelpGuideFragment.bodyRelaxKey;
        String title4 = this.getString(R.string.body_relax_title);
        boolean isSelected4 = UserPrefs.getBoolean(this.getContext(), key, false);

        key = HelpGuideFragment.postureCorrectionKey;
        String title5 = this.getString(R.string.posture_correction);
        boolean isSelected5 = UserPrefs.getBoolean(this.getContext(), key, false);

        key = HelpGuideFragment.toneUpBodyKey;
        String title6 = this.getString(R.string.tone_up_body);
        boolean isSelected6 = UserPrefs.getBoolean(this.getContext(), key, false);

        key = HelpGuideFragment.reduceAnxietyKey;
        String title7 = this.getString(R.string.reduce_anxiety);
        boolean isSelected7 = UserPrefs.getBoolean(this.getContext(), key, false);

        key = HelpGuideFragment.reliveStressKey;
        String title8 = this.getString(R.string.relieve_stress);
        boolean isSelected8 = UserPrefs.getBoolean(this.getContext(), key, false);

        key = HelpGuideFragment.improveHealthKey;
        String title9 = this.getString(R.string.improve_health);
        boolean isSelected9 = UserPrefs.getBoolean(this.getContext(), key, false);

        // Order is weight loss, better sleep, pain relief, body relax, posture correction, tone up
        // body, reduce anxiety, relieve stress, improve health, matching the numbered labels 1 to
        // 9 in the click listener's switch.
        this.goalItems = Arrays.asList(new NewGuideItem[]{new NewGuideItem(HelpGuideFragment.weightLossKey, R.drawable.icon_kcal_flame_solid, title, isSelected), new NewGuideItem(HelpGuideFragment.betterSleepKey, R.drawable.icon_moon_solid, title2, isSelected2), new NewGuideItem(HelpGuideFragment.painReliefKey, R.drawable.icon_shuriken, title3, isSelected3), new NewGuideItem(HelpGuideFragment.bodyRelaxKey, R.drawable.icon_hammock, title4, isSelected4), new NewGuideItem(HelpGuideFragment.postureCorrectionKey, R.drawable.icon_smile_solid, title5, isSelected5), new NewGuideItem(HelpGuideFragment.toneUpBodyKey, R.drawable.icon_bicep, title6, isSelected6), new NewGuideItem(HelpGuideFragment.reduceAnxietyKey, R.drawable.icon_feather, title7, isSelected7), new NewGuideItem(HelpGuideFragment.reliveStressKey, R.drawable.icon_cloud, title8, isSelected8), new NewGuideItem(HelpGuideFragment.improveHealthKey, R.drawable.icon_heart_solid, title9, isSelected9)});
    }

    private static final void onEmptyClick(View it) {
    }

    /**
     * Plays the two AnimatorFactory animators on the view together over 600 ms, the second one
     * running between 1.0 and 0.0.
     */
    private final Animator createRevealAnimator(View view) {
        Animator fadeInScale = AnimatorFactory.createAnimator(view, false, null);
        Animator visibilityAnimator = AnimatorFactory.createRangeAnimator(view, 1.0F, 0.0F, false, null);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeInScale, visibilityAnimator);
        animatorSet.setDuration(600L);
        return animatorSet;
    }

    /**
     * Posted after the next button is laid out because it needs real heights. The first row is
     * pushed down by the header's height and each later row by spacing; bottom padding of button
     * height plus bottom space plus space_30 lets the last row scroll clear of the button. The
     * header background takes the header's height before the header is hidden (8 is View.GONE).
     */
    private static final void setupRecyclerView(HelpGuideFragment this$0, int spacing) {
        if (this$0.isAdded()) {
            ((RecyclerView) this$0.getCachedView(ViewIds.rv_help_list)).addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.top = parent.getChildAdapterPosition(view) == 0 ? this$0.getCachedView(ViewIds.layout_header).getHeight() : spacing;
                }
            });
            ((RecyclerView) this$0.getCachedView(ViewIds.rv_help_list)).setPadding(0, 0, 0, ((TextView) this$0.getCachedView(ViewIds.btn_next)).getHeight() + ((Space) this$0.getCachedView(ViewIds.space_bottom)).getHeight() + (int) this$0.getResources().getDimension(R.dimen.space_30));
            this$0.getCachedView(ViewIds.view_header_bg).getLayoutParams().height = this$0.getCachedView(ViewIds.layout_header).getHeight();
            this$0.getCachedView(ViewIds.layout_header).setVisibility(8);
        }

    }

    /**
     * Logs the goal step and advances; selections are already saved on each tap, so nothing is
     * written here, and nothing advances when no guide activity is found.
     */
    private static final void onNextClicked(HelpGuideFragment this$0, View view) {
        Analytics.logEvent(this$0.getActivity(), "newguide_goal", "");
        NewGuideActivity guideActivity = this$0.getGuideActivity();
        if (guideActivity != null) {
            guideActivity.goNext();
        }

    }

    /**
     * Empty handler; the top mask takes the click and nothing happens.
     */
    private static final void onSkipClicked(View it) {
    }

    /**
     * goalItems has to exist before setupListeners hands it to the adapter, so it is built here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadGoalItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Stores the selected keys under "selected_data"; each flag is also already in UserPrefs from
     * the tap that set it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> data = new ArrayList<>();
        data.addAll(this.getSelectedItems());
        outState.putStringArrayList("selected_data", data);
    }

    @Override
    public void setupListeners() {
        this.multiTypeAdapter = new MultiTypeAdapter();
        MultiTypeAdapter adapter = this.multiTypeAdapter;

        adapter.register(NewGuideItem.class, new HelperAdapter(new ItemClickListener<NewGuideItem>() {
            @Override
            public void onItemClick(NewGuideItem item, int index) {
                // Flips the item in place, refreshes only its row and persists the new flag under
                // the item's key.
                item.setSelected(!item.isSelected());
                MultiTypeAdapter itemAdapter = HelpGuideFragment.getAdapter(HelpGuideFragment.this);
                itemAdapter.notifyItemChanged(index);
                UserPrefs.saveBoolean(HelpGuideFragment.this.getContext(), item.getKey(), item.isSelected());
                // Only selecting is logged, not clearing. The index picks a numbered label, and
                // any index from 8 up falls to the improve-health label.
                if (item.isSelected()) {
                    Context context = HelpGuideFragment.this.getContext();
                    String eventValue;
                    switch (index) {
                        case 0:
                            eventValue = "1 weight loss";
                            break;
                        case 1:
                            eventValue = "2 better sleep quality";
                            break;
                        case 2:
                            eventValue = "3 pain relief";
                            break;
                        case 3:
                            eventValue = "4 body relax";
                            break;
                        case 4:
                            eventValue = "5 posture correction";
                            break;
                        case 5:
                            eventValue = "6 tone up body";
                            break;
                        case 6:
                            eventValue = "7 reduce anxiety";
                            break;
                        case 7:
                            eventValue = "8 relieve stress";
                            break;
                        case 8:
                        default:
                            eventValue = "9 improve health";
                    }

                    Analytics.logEvent(context, "newguide_goalchoose", eventValue);
                }

                // The button state is recomputed after every toggle, so clearing the last selected
                // goal disables it.
                HelpGuideFragment.refreshNextButton(HelpGuideFragment.this);
            }

            @Override
            public void onItemViewClick(NewGuideItem item, int index, View view) {
            }
        }));
        adapter = this.multiTypeAdapter;

        List<NewGuideItem> items = this.goalItems;

        adapter.setItems(items);
        RecyclerView helpList = (RecyclerView) this.getCachedView(ViewIds.rv_help_list);
        helpList.setLayoutManager(new LinearLayoutManager(this.getContext(), 1, false));
        // space_17 is read here and captured by the posted setupRecyclerView as the gap between
        // rows.
        int spacing = (int) this.getResources().getDimension(R.dimen.space_17);
        ((TextView) this.getCachedView(ViewIds.btn_next)).post(() -> setupRecyclerView(this, spacing));
        helpList = (RecyclerView) this.getCachedView(ViewIds.rv_help_list);
        // The reveal animation below starts as soon as the adapter is attached to the list.
        helpList.setAdapter(this.multiTypeAdapter);
        RecyclerView animatedList = (RecyclerView) this.getCachedView(ViewIds.rv_help_list);
        Animator animator = this.createRevealAnimator(animatedList);
        if (animator != null) {
            animator.start();
        }

        ((TextView) this.getCachedView(ViewIds.btn_next))
                .setOnClickListener((view) -> onNextClicked(this, view));
        // Must follow setOnClickListener, since setting a click listener makes the view clickable
        // again and would undo the disabled state.
        this.updateNextButton();
        // Both masks get click handlers so touches on them do not reach the views beneath.
        this.getCachedView(ViewIds.view_top_mask).setOnClickListener(HelpGuideFragment::onSkipClicked);
        this.getCachedView(ViewIds.view_bottom_mask).setOnClickListener(HelpGuideFragment::onEmptyClick);
    }

    /**
     * Returns the cached view or finds it under getView() and caches it; it returns null before
     * the view exists or when the id is absent, and callers use the result directly.
     */
    public View getCachedView(int viewId) {
        Map<Integer, View> viewCache = this.viewCache;
        View cachedView = viewCache.get(viewId);
        if (cachedView == null) {
            View root = this.getView();
            if (root != null) {
                cachedView = root.findViewById(viewId);
                if (cachedView != null) {
                    viewCache.put(viewId, cachedView);
                    return cachedView;
                }
            }
            cachedView = null;
        }

        return cachedView;
    }

    static {
        // Changing any of these values loses the saved selection for that goal, because
        // loadGoalItems reads the flags by key.
        TAG = "GuideHelpFragment";
        weightLossKey = "key_weight_loss";
        toneUpBodyKey = "key_tone_up_body";
        reliveStressKey = "key_relive_stress";
        bodyRelaxKey = "key_body_relax";
        postureCorrectionKey = "key_posture_correction";
        improveHealthKey = "key_improve_health";
        reduceAnxietyKey = "key_reduce_anxiety";
        betterSleepKey = "key_better_sleep";
        painReliefKey = "key_pain_relief";
    }

    /**
     * Lets other classes, such as HeightGuideFragment, read the weight-loss key and the tag
     * through HelpGuideFragment.Companion.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getWeightLossKey() {
            return HelpGuideFragment.getWeightLossKey();
        }

        public final String getTag() {
            return HelpGuideFragment.tag();
        }
    }
}
