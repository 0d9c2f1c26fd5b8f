/*
 * Builds one month calendar item, binds it to today's month and checks that its grid holds whole
 * weeks and that today's cell counts a workout stored just before. The workout goes in through the
 * history repository and the holder loads it on its own, so the main looper is advanced before any
 * cell is read. Cells are read through their content descriptions, which give the day and, in
 * brackets, the workout count.
 */
package app.history.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.evvavo.shap.for_.you.R;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.plan.HistoryRepository;
import appcontext.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class CalendarMonthHolderTest {

    @Test
    public void monthGridHasWholeWeeksAndTodaysCellCountsItsWorkoutsOnceLoaded() {
        // Inflating the calendar layout needs the app theme, which the bare application context
        // does not carry.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        AppContextHolder.init(context);
        long now = System.currentTimeMillis();
        // Start and end are both now, so the workout falls on today's cell.
        HistoryRepository.addWorkout(context, new TdWorkout(now, now, 600_000L, 0L, 653L, 0, 1, 0, 0, 10, 10, 10, 50.0, 10.0));

        View item = LayoutInflater.from(context).inflate(R.layout.item_history_calendar, new FrameLayout(context), false);
        CalendarMonthHolder holder = new CalendarMonthHolder(item);
        holder.bind(context);
        // The load finishes after the bind call returns; 400 ms of looper time lets it finish and
        // update the cells.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);

        List<String> cells = new ArrayList<>();
        // Each child of the container is one week row, and every row must hold exactly 7 cells.
        for (int r = 0; r < holder.weekContainer.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) holder.weekContainer.getChildAt(r);
            assertEquals(7, row.getChildCount());
            for (int c = 0; c < 7; c++) {
                cells.add(String.valueOf(row.getChildAt(c).getContentDescription()));
            }
        }
        Calendar today = Calendar.getInstance();
        int daysInMonth = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The grid has room for every day and fewer than 14 extra cells, so the padding before and
        // after the month is each under a week; 31 days starting on the seventh weekday gives 6 +
        // 31 = 37, padded to 42, and 42 - 31 = 11.
        assertTrue(cells.size() >= daysInMonth && cells.size() - daysInMonth < 7 + 7);
        assertTrue(cells.toString(), cells.contains(today.get(Calendar.DAY_OF_MONTH) + " (1)"));
        // The first weekday label is S.
        assertEquals("S", holder.weekLabel1.getText().toString());
    }
}
