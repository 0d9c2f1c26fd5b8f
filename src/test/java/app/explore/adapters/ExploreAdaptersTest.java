/*
 * Robolectric tests for the explore-page adapters. Each view holder is created against a detached
 * FrameLayout and bound directly, with no RecyclerView around it. The tests cover
 * WorkoutTagAdapter's tag chips, its swap row and its per-workout description fold. They also
 * cover CoverAdapter's minute rounding and width, WorkoutListDelegate's start button, and how
 * ListItemAdapter picks a header or a plain row from currentDay. setUp gives the application an
 * AppCompat theme and registers it with AppContextHolder before anything is inflated.
 */
package app.explore.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.data.IntroductionStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.exercise.ui.ListItemAdapter;
import appcontext.AppContextHolder;
import training.model.TrainingProgress;
import listeners.ItemClickListener;
import training.model.WorkoutTags;
import workout.WorkoutData2;
import workout.WorkoutListData;

@RunWith(RobolectricTestRunner.class)
public class ExploreAdaptersTest {
    /**
     * Application context shared by all tests, themed in setUp.
     */
    private Application context;
    /**
     * Parent passed to onCreateViewHolder for layout parameters; it is never attached to a window.
     */
    private FrameLayout parent;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // AppCompat widgets in the layouts need an AppCompat theme to inflate.
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppContextHolder.init(context);
        parent = new FrameLayout(context);
    }

    /**
     * Minimal tag model: only id and name are set.
     */
    private static WorkoutListData tag(long id, String name) {
        WorkoutListData data = new WorkoutListData();
        data.id = id;
        data.name = name;
        return data;
    }

    @Test
    public void tagRowShowsOneChipPerTagAndTheSwapRowOnlyWithItsListener() {
        List<WorkoutListData> clicked = new ArrayList<>();
        ItemClickListener<WorkoutListData> onTag = (item, position) -> clicked.add(item);
        // The binder always fills the description with a three-line text.
        TextViewBinder binder = (title, description, icon) -> description.setText("Line one\nline two\nline three");
        // Workout 38 with no swap listener (fourth argument) and no skip listener (fifth).
        WorkoutTagAdapter adapter = new WorkoutTagAdapter(38L, binder, onTag, null, null);
        WorkoutTagAdapter.TagViewHolder holder = adapter.onCreateViewHolder(LayoutInflater.from(context), parent);

        WorkoutListData abs = tag(7, "Abs");
        adapter.onBindViewHolder(holder, new WorkoutTags(Arrays.asList(abs, tag(9, "Legs"))));
        android.view.ViewGroup tags = holder.itemView.findViewById(R.id.f_tags);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(2, tags.getChildCount());
        // Without a swap listener the extra row stays hidden.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.cl_extra_item).getVisibility());
        // Tapping the first chip hands its own model, not the second tag's, to the tag listener.
        tags.getChildAt(0).performClick();
        assertEquals(Collections.singletonList(abs), clicked);

        // A rebind with no tags empties the recycled flow and hides it.
        adapter.onBindViewHolder(holder, new WorkoutTags(Collections.emptyList()));
        assertEquals(0, tags.getChildCount());
        assertEquals(View.GONE, tags.getVisibility());

        // The same holder rebound by an adapter that has a swap listener shows the extra row even
        // with no tags.
        WorkoutTagAdapter withSwap = new WorkoutTagAdapter(38L, binder, onTag, v -> { }, null);
        withSwap.onBindViewHolder(holder, new WorkoutTags(Collections.emptyList()));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.cl_extra_item).getVisibility());
        holder.itemView.findViewById(R.id.iv_skip).performClick(); // no skip listener: nothing happens
    }

    @Test
    public void aTapFoldsTheDescriptionAndTheFoldIsRememberedPerWorkout() {
        TextViewBinder binder = (title, description, icon) -> description.setText("text");
        WorkoutTagAdapter adapter = new WorkoutTagAdapter(55L, binder, (item, position) -> { }, null, null);
        WorkoutTagAdapter.TagViewHolder holder = adapter.onCreateViewHolder(LayoutInflater.from(context), parent);
        WorkoutTags none = new WorkoutTags(Collections.emptyList());
        adapter.onBindViewHolder(holder, none);
        TextView description = holder.itemView.findViewById(R.id.tv_instruction_des);
        assertEquals(Integer.MAX_VALUE, description.getMaxLines()); // unseen workouts open unfolded

        // Tapping the row folds the description to two lines and stores the fold for workout 55
        // only; workout 56 keeps the default.
        holder.itemView.performClick();
        assertEquals(2, description.getMaxLines());
        assertFalse(IntroductionStateManager.INSTANCE.isEnabled(context, 55L));
        assertTrue(IntroductionStateManager.INSTANCE.isEnabled(context, 56L));

        // A fresh holder for the same workout reads the stored fold, so it opens already folded.
        WorkoutTagAdapter.TagViewHolder again = adapter.onCreateViewHolder(LayoutInflater.from(context), parent);
        adapter.onBindViewHolder(again, none);
        assertEquals(2, ((TextView) again.itemView.findViewById(R.id.tv_instruction_des)).getMaxLines());
    }

    @Test
    public void coverCardRoundsTheMinutesAndTheListStartButtonOpensTheFirstWorkout() {
        WorkoutData2 first = new WorkoutData2(38, "Abs Beginner", "icons/38.png", 1, 1, 0, 0);
        first.setDuration(450); // 7.5 minutes
        // Cover layout, width 200 and no listener; the width ends up in the cover view's layout
        // params.
        CoverAdapter cover = new CoverAdapter(R.layout.explore_item_cover, 200, null);
        CoverAdapter.CoverViewHolder coverHolder = cover.onCreateViewHolder(LayoutInflater.from(context), parent);
        cover.onBindViewHolder(coverHolder, first);
        // 450 seconds is 7.5 minutes, shown as "8 min", so a half minute rounds up.
        assertEquals("8 min", ((TextView) coverHolder.itemView.findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals(200, coverHolder.itemView.findViewById(R.id.cover).getLayoutParams().width);

        WorkoutListData module = new WorkoutListData();
        module.workoutDataList.add(first);
        module.workoutDataList.add(new WorkoutData2(969, "Full Body Stretch", "icons/969.png", 8, 2, 1, 3));
        List<Object> opened = new ArrayList<>();
        // Row taps record a string and view taps record the item itself, so the result shows which
        // path fired.
        WorkoutListDelegate delegate = new WorkoutListDelegate(new ItemClickListener<WorkoutData2>() {
            @Override
            public void onItemClick(WorkoutData2 item, int position) {
                opened.add("row " + item.getId());
            }

            @Override
            public void onItemViewClick(WorkoutData2 item, int position, View view) {
                opened.add(item);
            }
        });
        WorkoutListDelegate.WorkoutListHolder holder = delegate.onCreateViewHolder(LayoutInflater.from(context), parent);
        delegate.onBindViewHolder(holder, module);
        // The inner list gets one row per workout in the module.
        assertEquals(2, ((RecyclerView) holder.itemView.findViewById(R.id.workoutList)).getAdapter().getItemCount());
        // The start button takes the view-click path with the first workout and does not fire the
        // row path.
        holder.itemView.findViewById(R.id.startButton).performClick();
        assertEquals(1, opened.size());
        assertSame(first, opened.get(0));
    }

    @Test
    public void debugConfigListPicksTheRowKindFromCurrentDay() {
        TrainingProgress header = new TrainingProgress();
        // A nonzero current day makes this item a header; the zero on the next item makes it a
        // plain row.
        header.setCurrentDay(5);
        header.setLabel("Ads");
        TrainingProgress row = new TrainingProgress();
        row.setCurrentDay(0);
        row.setLabel("CardAds Config");
        row.setSummary("on");
        ListItemAdapter adapter = new ListItemAdapter(context, new ArrayList<>(Arrays.asList(header, row)));

        View headerView = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, headerView.findViewById(R.id.list_item_header).getVisibility());
        assertEquals("Ads", ((TextView) headerView.findViewById(R.id.list_item_header)).getText().toString());
        assertEquals(View.GONE, headerView.findViewById(R.id.list_item_layout).getVisibility());

        // The recycled header view turns into a plain row: no switch, no empty description line.
        View rowView = adapter.getView(1, headerView, parent);
        assertSame(headerView, rowView);
        assertEquals(View.GONE, rowView.findViewById(R.id.list_item_header).getVisibility());
        assertEquals("CardAds Config", ((TextView) rowView.findViewById(R.id.list_item_title)).getText().toString());
        assertEquals(View.GONE, rowView.findViewById(R.id.list_item_radio_container).getVisibility());
        assertEquals(View.GONE, rowView.findViewById(R.id.list_item_description).getVisibility());
    }
}
