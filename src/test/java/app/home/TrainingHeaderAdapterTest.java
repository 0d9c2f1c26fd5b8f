/*
 * Binds one header holder to two entries and checks the count label, elapsed time and score. It
 * then checks that the two buttons reach the two methods of the confirm listener. The listener
 * appends one word per call to a shared builder, so both which method ran and the order of the
 * calls are checked as a single string.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appcontext.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class TrainingHeaderAdapterTest {

    /**
     * Collects "again " and "share " in the order the listener is called.
     */
    private final StringBuilder clicks = new StringBuilder();

    @Test
    public void headerShowsCountUnitTimeAndScoreAndRoutesItsButtons() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The theme wrapper gives the inflated layout the app theme attributes it resolves.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        TrainingHeaderAdapter adapter = new TrainingHeaderAdapter(new ConfirmListener() {
            @Override
            public void onConfirm() {
                clicks.append("again ");
            }

            @Override
            public void onCancel() {
                clicks.append("share ");
            }
        });
        TrainingHeaderAdapter.ViewHolder holder = adapter.onCreateViewHolder(LayoutInflater.from(context), new FrameLayout(context));

        // A count of 1 picks the singular label. 125000 ms is 125 s, which shows as 02:05, and
        // 12.345 is shown with one decimal as 12.3.
        adapter.onBindViewHolder(holder, new LevelEntry("Day 1", 12.345, 125000L, 1));
        assertEquals(context.getString(R.string.k_guide_exercise), text(holder, R.id.countUnitText));
        assertEquals("02:05", text(holder, R.id.timeText));
        assertEquals("12.3", text(holder, R.id.scoreText));

        // A count of 2 picks the plural label, and 3600000 ms is exactly 60 minutes with no
        // seconds.
        adapter.onBindViewHolder(holder, new LevelEntry("Day 1", 0, 3600000L, 2));
        assertEquals(context.getString(R.string.k_guide_exercises), text(holder, R.id.countUnitText));
        assertEquals("minutes are not capped at 59", "60:00", text(holder, R.id.timeText));

        holder.itemView.findViewById(R.id.actionButton).performClick();
        holder.itemView.findViewById(R.id.closeButton).performClick();
        // The action button calls onConfirm and the close button calls onCancel, once each.
        assertEquals("again share ", clicks.toString());
    }

    private static String text(TrainingHeaderAdapter.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
