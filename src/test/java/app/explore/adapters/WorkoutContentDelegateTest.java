/*
 * Checks that the workout row delegate fills its title, duration and tag views from a workout
 * model and resets them when one holder is bound again. Two real modules come from the module
 * store and have their duration and subtitle overwritten before binding. The first bind uses a
 * delegate built with true as its second argument, and the second uses one built with false, on
 * the same holder.
 */
package app.explore.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import explorecore.ModuleStore;
import workout.WorkoutData2;

@RunWith(RobolectricTestRunner.class)
public class WorkoutContentDelegateTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theRowShowsTitleOrSubtitleRoundedMinutesAndTheLabelOnlyWhenThereIsOne() {
        Application app = RuntimeEnvironment.getApplication();
        WorkoutData2 labelled = ModuleStore.getInstance().getModule(app, 969L);
        // A duration of 90 must read as "2 min", so the minutes are rounded rather than cut down;
        // the later 0 shows as "0 min" instead of being hidden.
        labelled.setDuration(90);
        labelled.setSubtitle("Stretch");
        // With true here the title view shows the module title, and the subtitle is joined to the
        // minutes after a bullet.
        WorkoutContentDelegate titled = new WorkoutContentDelegate(7L, true, null);
        WorkoutContentDelegate.WorkoutContentHolder holder =
                titled.onCreateViewHolder(LayoutInflater.from(app), new FrameLayout(app));
        titled.onBindViewHolder(holder, labelled);
        assertEquals("Full Body Stretch", text(holder.itemView, R.id.titleText));
        assertEquals("2 min • Stretch", text(holder.itemView, R.id.durationText));
        // Module 969 carries a label, so the tag reads NEW and is shown.
        assertEquals("NEW", text(holder.itemView, R.id.tagText));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tagText).getVisibility());

        // The same holder reused for a workout without a label and without preferTitle.
        WorkoutData2 plain = ModuleStore.getInstance().getModule(app, 38L);
        plain.setSubtitle("Core");
        plain.setDuration(0);
        // With false the subtitle itself becomes the title and the minutes stand alone.
        new WorkoutContentDelegate(7L, false, null).onBindViewHolder(holder, plain);
        assertEquals("Core", text(holder.itemView, R.id.titleText));
        assertEquals("0 min", text(holder.itemView, R.id.durationText));
        // The tag becomes INVISIBLE, not GONE, and this bind must clear the VISIBLE state left by
        // the first one.
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.tagText).getVisibility());
    }
}
