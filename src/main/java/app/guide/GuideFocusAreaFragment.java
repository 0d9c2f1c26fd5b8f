/*
 * Runs the focus-area step of the new-user guide, where the user toggles four body areas and moves
 * on once at least one is picked. onCreate reads any saved keys and initItems builds the
 * gender-specific list of four items; index i of guideItems is always paired with the view
 * status_(i+1). setupListeners needs the view to exist, because findCachedView returns null
 * without one. It wires the toggles and the next button, starts the entrance animation and posts
 * the text fitting. onResume repaints all four views, onSaveInstanceState writes the selected keys
 * back, and onDestroyView empties viewCache so a new view hierarchy is looked up again.
 */
package app.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ids.ViewIds;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.NewGuideActivity;
import com.evvavo.shap.for_.you.data.NewGuideItem;
import com.evvavo.shap.for_.you.utils.TextSizeFitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import app.prefs.WorkoutUtils;

import analytics.Analytics;
import app.anim.AnimatorFactory;
import app.theme.DebouncedClickListener;

/**
 * Focus Area User Screen - allows user to select training focus areas.
 */
public final class GuideFocusAreaFragment extends BaseGuideFragment {

    /**
     * Kotlin-style companion whose only job is handing out TAG through getTag.
     */
    public static final Companion Companion = new Companion(null);

    private static final String TAG = "GuideFocusAreaFragment";

    /**
     * These keys identify items in NewGuideItem, in the saved-state list and in
     * buildSelectionSummary, so changing one breaks restored selections and analytics labels
     * together.
     */
    private static final String armKey = "key_focus_area_arm";
    private static final String bellyKey = "key_focus_area_belly";
    private static final String chestKey = "key_focus_area_chest";
    private static final String legKey = "key_focus_area_leg";
    private static final String buttKey = "key_focus_area_butt";

    /**
     * Always four items once initItems has run; the order is arm, chest, belly, leg for male users
     * and arm, belly, butt, leg otherwise.
     */
    private List<NewGuideItem> guideItems;
    /**
     * Null means there was no saved state; initItems consumes it and sets it back to null.
     */
    private List<String> selectedKeys;      // keys restored from the saved state
    /**
     * Holds all four titles whatever is selected, so every status view is sized against the same
     * set of strings.
     */
    private final List<String> selectedLabels = new ArrayList<>();  // item titles, used to fit the title text size

    /**
     * Keyed by view id and filled lazily by findCachedView; it must be emptied whenever the view
     * hierarchy goes away.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Entrance animation of one status item.
     */
    private Animator createStatusAnimator(View target) {
        // Both animators come from AnimatorFactory for the same target view and are played
        // together below.
        Animator first = AnimatorFactory.createAnimator(
                target,
                false,
                null
        );

        Animator second = AnimatorFactory.createRangeAnimator(
                target,
                1.0f,
                0.0f,
                false,
                null
        );

        // AnimatorSet.setDuration applies 600 ms to each child, overriding whatever duration the
        // factory gave them.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(first, second);
        set.setDuration(600L);

        return set;
    }

    /**
     * Shows an item's title, check box and colours for its selection state.
     */
    private void updateItemView(NewGuideItem item, View itemView) {
        // Selected items get a gender-dependent coloured background, white text, a visible check
        // box and the Line2 text appearance font.
        if (item.isSelected()) {
            itemView.setBackgroundResource(
                    WorkoutUtils.isGenderMale(getContext())
                            ? R.drawable.selection_item_bkg_red
                            : R.drawable.selection_item_bkg_pink
            );

            ((TextView) itemView.findViewById(ViewIds.tv_item_focus_area_title))
                    .setTextColor(getResources().getColor(R.color.white_100));

            ((CheckBox) itemView.findViewById(ViewIds.cb_item_focus_area))
                    .setVisibility(View.VISIBLE);

            // Without a Context the typeface is set to null rather than looked up.
            TextView tv = itemView.findViewById(ViewIds.tv_item_focus_area_title);
            Context ctx = getContext();
            tv.setTypeface(ctx != null
                    ? font.FontUtil.getFont(ctx, R.style.TextAppearance_Compat_Notification_Line2)
                    : null);
        } else {
            // Unselected items use a white background and black text, and the check box is GONE so
            // it takes no layout space.
            itemView.setBackgroundResource(R.drawable.selection_item_bkg_white);

            ((TextView) itemView.findViewById(ViewIds.tv_item_focus_area_title))
                    .setTextColor(getResources().getColor(R.color.black_100));

            ((CheckBox) itemView.findViewById(ViewIds.cb_item_focus_area))
                    .setVisibility(View.GONE);

            TextView tv = itemView.findViewById(ViewIds.tv_item_focus_area_title);
            Context ctx = getContext();
            tv.setTypeface(ctx != null
                    ? font.FontUtil.getFont(ctx, R.style.TextAppearance_Compat_Notification_Title)
                    : null);
        }

        // Align the title to the layout direction
        Context ctx = getContext();
        // Gravity is only adjusted when a Context exists and isAdded() holds; otherwise the earlier
        // gravity stays.
        if (ctx != null && isAdded()) {
            // RTL locales get END gravity and other locales get START, so the title hugs the
            // leading edge either way.
            if (app.theme.LocaleUtils.isRtl(ctx)) {
                ((TextView) itemView.findViewById(ViewIds.tv_item_focus_area_title))
                        .setGravity(Gravity.END);
            } else {
                ((TextView) itemView.findViewById(ViewIds.tv_item_focus_area_title))
                        .setGravity(Gravity.START);
            }
        }

        ((CheckBox) itemView.findViewById(ViewIds.cb_item_focus_area))
                .setChecked(item.isSelected());

        ((TextView) itemView.findViewById(ViewIds.tv_item_focus_area_title))
                .setText(item.getTitle());
    }

    /**
     * Flips one item, repaints its view, then scans the whole list to set the next button. For
     * example, if only arm is selected and the user taps it, no item is selected afterwards and
     * the button is disabled.
     */
    private void toggleItem(NewGuideItem item, View itemView) {
        item.setSelected(!item.isSelected());

        updateItemView(item, itemView);

        // findFirst stops at the first selected item, because only whether one exists matters.
        Optional<NewGuideItem> anySelected = guideItems.stream()
                .filter(NewGuideItem::isSelected)
                .findFirst();

        if (anySelected.orElse(null) != null) {
            enableNextButton();
        } else {
            disableNextButton();
        }
    }

    /**
     * A disabled button gets the unselected background and no longer reacts to taps, so
     * onNextClicked cannot run with an empty selection through it.
     */
    private void disableNextButton() {
        int nextId = ViewIds.btn_next;
        ((TextView) findCachedView(nextId))
                .setBackgroundResource(R.drawable.unselected_next_bg);
        ((TextView) findCachedView(nextId))
                .setEnabled(false);
    }

    /**
     * Both branches look up the same button and differ only in the background chosen for the
     * user's gender.
     */
    private void enableNextButton() {
        int bgRes;
        int viewId = ViewIds.btn_next;
        TextView nextBtn;

        if (WorkoutUtils.isGenderMale(getContext())) {
            bgRes = R.drawable.select_next_bg_blue;
            nextBtn = (TextView) findCachedView(viewId);
        } else {
            bgRes = R.drawable.select_next_bg_pink;
            nextBtn = (TextView) findCachedView(viewId);
        }

        nextBtn.setBackgroundResource(bgRes);
        ((TextView) findCachedView(ViewIds.btn_next)).setEnabled(true);
    }

    /**
     * Builds the analytics value from the selected focus areas, separated by ";".
     */
    private String buildSelectionSummary() {
        // Walks the selected keys in list order and maps each to a gender-prefixed label. For
        // example, a male user with arm and leg selected gets "男-arm;男-leg;" and then
        // "男-arm;男-leg" after trimming. No selection yields an empty string.
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = getSelectedNames().iterator();

        while (it.hasNext()) {
            String key = it.next();
            String label = "";

            // Keys that match none of the five constants fall through to continue and add nothing,
            // not even a separator.
            if (kotlin.jvm.internal.Intrinsics.areEqual(key, armKey)) {
                label = WorkoutUtils.isGenderMale(getContext())
                        ? "男-arm"
                        : "女-arm";
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(key, bellyKey)) {
                label = WorkoutUtils.isGenderMale(getContext())
                        ? "男-belly"
                        : "女-belly";
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(key, chestKey)) {
                // Chest appears only in the male list, and its label does not consult the gender.
                label = "男-chest";
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(key, legKey)) {
                label = WorkoutUtils.isGenderMale(getContext())
                        ? "男-leg"
                        : "女-leg";
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(key, buttKey)) {
                // Butt appears only in the non-male list, and its label does not consult the
                // gender.
                label = "女-butt";
            } else {
                continue;
            }

            sb.append(label);
            sb.append(";");
        }

        String result = sb.toString();

        // Cut the string at its last ";" to drop the trailing separator.
        if (result.endsWith(";")) {
            // Cutting at lastIndexOf removes only the final separator and leaves the inner ones in
            // place.
            int startIndex = 0;
            int endIndex = result.lastIndexOf(";");

            result = result.substring(startIndex, endIndex);
        }

        return result;
    }

    /**
     * Builds the four items and their titles for the current gender. With no saved state, arm
     * starts selected and the rest unselected. With saved keys, an item is selected only if its
     * key is listed. For example, a restored ["key_focus_area_leg"] selects leg alone, and a
     * restored empty list selects nothing, so the next button starts disabled.
     */
    private void initItems() {
        if (WorkoutUtils.isGenderMale(getContext())) {
            // 男生（M 类型）
            guideItems = kotlin.collections.CollectionsKt.mutableListOf(
                    new NewGuideItem(
                            armKey,
                            0,
                            getString(R.string.arm),
                            selectedKeys == null || selectedKeys.contains(armKey)
                    ),
                    new NewGuideItem(
                            chestKey,
                            0,
                            getString(R.string.chest),
                            selectedKeys != null && selectedKeys.contains(chestKey)
                    ),
                    new NewGuideItem(
                            bellyKey,
                            0,
                            getString(R.string.belly),
                            selectedKeys != null && selectedKeys.contains(bellyKey)
                    ),
                    new NewGuideItem(
                            legKey,
                            0,
                            getString(R.string.leg),
                            selectedKeys != null && selectedKeys.contains(legKey)
                    )
            );

            // titles used for text sizing
            selectedLabels.add(getString(R.string.arm));
            // The titles are appended in the same order as the items; this list is only read by
            // adjustTextSize.
            selectedLabels.add(getString(R.string.chest));
            selectedLabels.add(getString(R.string.belly));
            selectedLabels.add(getString(R.string.leg));

        } else {
            // 女生（F 类型）
            guideItems = kotlin.collections.CollectionsKt.mutableListOf(
                    new NewGuideItem(
                            armKey,
                            0,
                            getString(R.string.arm),
                            selectedKeys == null || selectedKeys.contains(armKey)
                    ),
                    new NewGuideItem(
                            bellyKey,
                            0,
                            getString(R.string.belly),
                            selectedKeys != null && selectedKeys.contains(bellyKey)
                    ),
                    new NewGuideItem(
                            buttKey,
                            0,
                            getString(R.string.butt),
                            selectedKeys != null && selectedKeys.contains(buttKey)
                    ),
                    new NewGuideItem(
                            legKey,
                            0,
                            getString(R.string.leg),
                            selectedKeys != null && selectedKeys.contains(legKey)
                    )
            );

            // titles used for text sizing
            selectedLabels.add(getString(R.string.arm));
            selectedLabels.add(getString(R.string.belly));
            selectedLabels.add(getString(R.string.butt));
            selectedLabels.add(getString(R.string.leg));
        }

        // Clearing it ensures the restored keys affect only this first build of the list.
        selectedKeys = null;
    }

    /**
     * Logs the selection summary under "newguide1_area" before asking the activity to advance. A
     * null activity means only the event is logged.
     */
    private static void onNextClicked(GuideFocusAreaFragment fragment, View v) {
        Context ctx = fragment.getContext();
        String componentName = "newguide1_area";

        Analytics.logEvent(
                ctx,
                componentName,
                fragment.buildSelectionSummary()
        );

        NewGuideActivity act = fragment.getGuideActivity();
        if (act != null) {
            act.goNext();
        }
    }

    /**
     * Measures all titles against status_1's title view and then applies the single resulting size
     * to all four, so the chips match even when one title is longer.
     */
    private static void adjustTextSize(GuideFocusAreaFragment fragment) {
        // This runs from a posted callback and may execute later; nothing is done unless isAdded()
        // holds.
        if (!fragment.isAdded()) {
            return;
        }

        // The arguments 0, 4 and null are passed through to TextSizeFitter's default-argument
        // overload unchanged.
        float newSize = TextSizeFitter.Companion.fitTextSizeForList$default(
                TextSizeFitter.companion,
                fragment.selectedLabels,
                (TextView) fragment.findCachedView(ViewIds.status_1)
                        .findViewById(ViewIds.tv_item_focus_area_title),
                0,
                4,
                null
        );

        ((TextView) fragment.findCachedView(ViewIds.status_1)
                .findViewById(ViewIds.tv_item_focus_area_title))
                .setTextSize(0, newSize);

        ((TextView) fragment.findCachedView(ViewIds.status_2)
                .findViewById(ViewIds.tv_item_focus_area_title))
                .setTextSize(0, newSize);

        ((TextView) fragment.findCachedView(ViewIds.status_3)
                .findViewById(ViewIds.tv_item_focus_area_title))
                .setTextSize(0, newSize);

        ((TextView) fragment.findCachedView(ViewIds.status_4)
                .findViewById(ViewIds.tv_item_focus_area_title))
                .setTextSize(0, newSize);
    }

    /**
     * Each status view gets its own 600 ms set, and all four start at once, so the order of
     * arguments to playTogether has no visible effect.
     */
    private Animator createEntranceAnimator() {
        AnimatorSet set = new AnimatorSet();

        View status1 = findCachedView(ViewIds.status_1);

        View status2 = findCachedView(ViewIds.status_2);

        View status3 = findCachedView(ViewIds.status_3);

        View status4 = findCachedView(ViewIds.status_4);

        // all four status items animate together
        set.playTogether(
                createStatusAnimator(status4),
                createStatusAnimator(status3),
                createStatusAnimator(status2),
                createStatusAnimator(status1)
        );

        return set;
    }

    /**
     * Saved keys must be read before initItems, because that is where they decide the initial
     * selection; the key has to match the one written in onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            String KEY = "selected_data";
            selectedKeys = savedInstanceState.getStringArrayList(KEY);
        }

        initItems();
    }

    /**
     * Shows the activity's top image while this step has a view; onDestroyView hides it again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        NewGuideActivity act = getGuideActivity();
        if (act != null) {
            act.setTopImageVisible(true);
        }

        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    /**
     * The top image is hidden before super.onDestroyView runs.
     */
    @Override
    public void onDestroyView() {
        NewGuideActivity act = getGuideActivity();
        if (act != null) {
            act.setTopImageVisible(false);
        }

        super.onDestroyView();
        // findCachedView trusts cached entries over getView(), so views of this hierarchy must not
        // outlive it.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void initViews() {
        // no-op
    }

    /**
     * Repaints each view from its item by index, which picks up toggles and restored state. This
     * relies on guideItems holding four items and on the view already existing.
     */
    @Override
    public void onResume() {
        super.onResume();

        // update UI for current selection state
        updateItemView(guideItems.get(0), findCachedView(ViewIds.status_1));
        updateItemView(guideItems.get(1), findCachedView(ViewIds.status_2));
        updateItemView(guideItems.get(2), findCachedView(ViewIds.status_3));
        updateItemView(guideItems.get(3), findCachedView(ViewIds.status_4));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_new_guide_focus_area;
    }

    /**
     * Writes the keys of the currently selected items, in list order, under the key that onCreate
     * reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ArrayList<String> keys = new ArrayList<>();
        keys.addAll(getSelectedNames());

        String KEY = "selected_data";
        outState.putStringArrayList(KEY, keys);
    }

    /**
     * Returns the keys of the selected items, in list order.
     */
    public List<String> getSelectedNames() {
        // An empty list means nothing is selected; both setupListeners and buildSelectionSummary
        // depend on this.
        return guideItems.stream()
                .filter(NewGuideItem::isSelected)
                .map(NewGuideItem::getKey)
                .collect(Collectors.toList());
    }

    /**
     * Each listener reads the same guideItems index as the view it is attached to, so the item
     * order from initItems must match status_1 through status_4.
     */
    @Override
    public void setupListeners() {
        // Status 1 click
        findCachedView(ViewIds.status_1).setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        toggleItem(guideItems.get(0), findCachedView(ViewIds.status_1));
                    }
                }
        );

        // Status 2 click
        findCachedView(ViewIds.status_2).setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        toggleItem(guideItems.get(1), findCachedView(ViewIds.status_2));
                    }
                }
        );

        // Status 3 click
        findCachedView(ViewIds.status_3).setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        toggleItem(guideItems.get(2), findCachedView(ViewIds.status_3));
                    }
                }
        );

        // Status 4 click
        findCachedView(ViewIds.status_4).setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        toggleItem(guideItems.get(3), findCachedView(ViewIds.status_4));
                    }
                }
        );

        // Next button
        if (getSelectedNames().isEmpty()) {
            // The button's first state comes from the current selection, which may be the default
            // arm choice or a restored set.
            disableNextButton();
        } else {
            enableNextButton();
        }
        ((TextView) findCachedView(ViewIds.btn_next))
                .setOnClickListener(v -> onNextClicked(this, v));

        // entrance animation for the 4 status chips
        Animator anim = createEntranceAnimator();
        // Starts right after the listeners are attached, so all four chips animate in together.
        if (anim != null) {
            anim.start();
        }

        // after a layout pass, auto-size the status chip text
        ((TextView) findCachedView(ViewIds.btn_next))
                .post(() -> adjustTextSize(this));
    }

    /**
     * Mirrors a Kotlin companion object, with the marker constructor delegating to the private
     * one.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final String getTag() {
            return TAG;
        }
    }

    /**
     * A cached entry is returned without checking it against the current getView(). On a miss, the
     * view is searched under the root, and only a found view is cached, so a missing id is
     * searched again on every call. With no root view the result is null and nothing is cached.
     */
    public View findCachedView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(viewId);
                if (view != null) {
                    viewCache.put(viewId, view);
                }
                return view;
            } else {
                return null;
            }
        } else {
            return view;
        }
    }
}
