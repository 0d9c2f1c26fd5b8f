/*
 * Renders a Sunday-first month grid of CalendarDayView cells inside a RecyclerView row and lets
 * the user step between months. bind sets the weekday labels, starts at the current time, posts a
 * plain drawMonth and, 300 ms later, refreshMonth. refreshMonth loads workout history around the
 * month and redraws with drawMonthWithData so days carry their workouts. The prev and next buttons
 * shift the shared currentMonthMillis by one month and call refreshMonth again, which loads data
 * before posting the draw that reads it.
 */
package app.history.calendar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.b.fg.core.R;

import com.evvavo.shap.for_.you.views.CalendarDayView;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import analytics.EventLogger;
import app.plan.HistoryRepository;
import app.prefs.DateUtils;
import app.prefs.ThemeResources;
import training.model.CalendarDay;
import app.theme.DebouncedClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Month calendar with previous/next month navigation.
 */
public class CalendarMonthHolder extends RecyclerView.ViewHolder {

    /**
     * Subtracted from the weekday to get the leading cell count; at 0 the grid's first column is
     * Sunday.
     */
    private final int minOffset = 0;

    public LinearLayout weekContainer;
    public TextView monthTitle;

    public TextView weekLabel1;
    public TextView weekLabel2;
    public TextView weekLabel3;
    public TextView weekLabel4;
    public TextView weekLabel5;
    public TextView weekLabel6;
    public TextView weekLabel7;

    public ImageView prevButton;
    public ImageView nextButton;

    /**
     * Bound to the looper of the thread that builds the holder; all drawing and reloading after
     * bind run as messages posted to it.
     */
    private Handler monthHeader = new Handler();
    /**
     * Any instant inside the shown month; its day of month and time of day also decide which cell
     * is selected.
     */
    private long currentMonthMillis;

    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM", Locale.ENGLISH);
    /**
     * Workouts keyed by CalendarDay.dateKey for the window loadMonthData covers; null until that
     * method first runs.
     */
    private HashMap<String, ArrayList<TdWorkout>> workoutsByMonth;

    public CalendarMonthHolder(View itemView) {
        super(itemView);
        weekContainer = itemView.findViewById(R.id.week_container);
        monthTitle = itemView.findViewById(R.id.month_title);

        weekLabel1 = itemView.findViewById(R.id.week_label_1);
        weekLabel2 = itemView.findViewById(R.id.week_label_2);
        weekLabel3 = itemView.findViewById(R.id.week_label_3);
        weekLabel4 = itemView.findViewById(R.id.week_label_4);
        weekLabel5 = itemView.findViewById(R.id.week_label_5);
        weekLabel6 = itemView.findViewById(R.id.week_label_6);
        weekLabel7 = itemView.findViewById(R.id.week_label_7);

        prevButton = itemView.findViewById(R.id.btn_prev_month);
        nextButton = itemView.findViewById(R.id.btn_next_month);

        // Both arrows are tinted with the theme's primary colour; SRC_ATOP keeps their own shape.
        int primaryColor = ThemeResources.instance.getPrimaryColor();
        prevButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        nextButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void drawMonth(Context context, long monthMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthMillis);
        // Moving to day 1 keeps the time of day, so every cell computed below carries
        // monthMillis's time and the equality test can hit it.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        monthTitle.setText(monthFormat.format(calendar.getTime()));

        long firstDayMillis = calendar.getTimeInMillis();
        int currentMonth = calendar.get(Calendar.MONTH);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so weekday is 0 to 6; a month that begins on a Sunday
        // gets no leading cells.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int totalDays = DateUtils.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        // Number of leading cells before the first day of the month
        int offset;
        if (weekday < 0) {
            offset = 7;
        } else {
            offset = weekday - minOffset;
        }
        // Rows are totalCells divided by 7, rounded up. A 31-day month starting on Wednesday has
        // offset 3 and 34 cells, which is 4 full rows plus 6, so 5 rows; a 28-day February
        // starting on Sunday needs exactly 4.
        int totalCells = totalDays + offset;
        int remainder = totalCells % 7;
        int rows = totalCells / 7;
        if (remainder != 0) {
            rows += 1;
        }

        // Old rows are dropped first so each redraw replaces the grid instead of appending to it.
        weekContainer.removeAllViews();

        // Cells are square, sized to the first weekday label's width. That width is 0 until the
        // label has been laid out, and this method only runs from posted messages.
        int cellSize = weekLabel1.getWidth();
        for (int row = 0; row < rows; ++row) {
            LinearLayout weekRow = new LinearLayout(context);
            weekRow.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            weekRow.setOrientation(LinearLayout.HORIZONTAL);

            for (int col = 0; col < 7; ++col) {
                Calendar dayCal = Calendar.getInstance();
                dayCal.setTimeInMillis(firstDayMillis);
                // The day offset can be negative or pass the month end, so the first and last rows
                // show dates of the adjacent months; with offset 3, cell (0,0) falls three days
                // before day 1.
                dayCal.add(Calendar.DATE, row * 7 + col - offset);
                int monthOfDay = currentMonth;
                CalendarDay day = new CalendarDay(dayCal.getTimeInMillis());

                // Exact millisecond match, so only the cell on monthMillis's own date is selected,
                // e.g. today right after bind.
                if (dayCal.getTimeInMillis() == monthMillis) {
                    day.selected = true;
                }

                CalendarDayView dayView = new CalendarDayView(context, cellSize, cellSize, monthOfDay);
                dayView.setData(day);
                weekRow.addView(dayView);
            }

            weekContainer.addView(weekRow);
        }
    }

    /**
     * Same grid as drawMonth plus each day's workouts; workoutsByMonth must already be loaded or
     * the lookup below throws.
     */
    private void drawMonthWithData(Context context, long monthMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthMillis);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // format receives a Long here, which DateFormat treats as epoch milliseconds.
        monthTitle.setText(monthFormat.format(DateUtils.getMonthStartMillis(calendar.getTime().getTime())));

        long firstDayMillis = calendar.getTimeInMillis();
        int currentMonth = calendar.get(Calendar.MONTH);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int totalDays = DateUtils.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        // Number of leading cells before the first day of the month
        int offset;
        if (weekday < 0) {
            offset = 7;
        } else {
            offset = weekday - minOffset;
        }
        int totalCells = totalDays + offset;
        int remainder = totalCells % 7;
        int rows = totalCells / 7;
        if (remainder != 0) {
            rows += 1;
        }

        weekContainer.removeAllViews();

        int cellSize = weekLabel1.getWidth();
        for (int row = 0; row < rows; ++row) {
            LinearLayout weekRow = new LinearLayout(context);
            weekRow.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            weekRow.setOrientation(LinearLayout.HORIZONTAL);

            for (int col = 0; col < 7; ++col) {
                Calendar dayCal = Calendar.getInstance();
                dayCal.setTimeInMillis(firstDayMillis);
                dayCal.add(Calendar.DATE, row * 7 + col - offset);
                int monthOfDay = currentMonth;
                CalendarDay day = new CalendarDay(dayCal.getTimeInMillis());

                if (dayCal.getTimeInMillis() == monthMillis) {
                    day.selected = true;
                }

                // The lookup goes by dateKey, so the map's keys must use the same form CalendarDay
                // produces.
                if (workoutsByMonth.containsKey(day.dateKey)) {
                    day.workouts = workoutsByMonth.get(day.dateKey);
                }

                CalendarDayView dayView = new CalendarDayView(context, cellSize, cellSize, monthOfDay);
                dayView.setData(day);
                weekRow.addView(dayView);
            }

            weekContainer.addView(weekRow);
        }
    }

    /**
     * Loads from the 1st of the month two months back to the 1st of the month two months ahead;
     * for month M that is M−2 to M+2, so the neighbouring-month cells at the grid edges also find
     * their workouts.
     */
    private void loadMonthData(Context context, long monthMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthMillis);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        calendar.add(Calendar.MONTH, -2);
        long startMillis = calendar.getTimeInMillis();

        calendar.add(Calendar.MONTH, 4);
        long endMillis = calendar.getTimeInMillis();

        workoutsByMonth = HistoryRepository.getWorkoutsInRange(context, startMillis, endMillis);
    }

    /**
     * Loads synchronously on the calling thread, then posts the redraw; the posted task reads
     * currentMonthMillis when it runs, not when it was posted.
     */
    private void refreshMonth(final Context context) {
        loadMonthData(context, currentMonthMillis);
        monthHeader.post(new Runnable() {
            @Override
            public void run() {
                drawMonthWithData(context, currentMonthMillis);
            }
        });
    }

    public void bind(final Context context) {
        // history_week_labels needs at least seven entries, or the indexing below throws
        // ArrayIndexOutOfBoundsException.
        String[] weekdays = context.getResources().getStringArray(R.array.history_week_labels);
        weekLabel1.setText(weekdays[0]);
        weekLabel2.setText(weekdays[1]);
        weekLabel3.setText(weekdays[2]);
        weekLabel4.setText(weekdays[3]);
        weekLabel5.setText(weekdays[4]);
        weekLabel6.setText(weekdays[5]);
        weekLabel7.setText(weekdays[6]);

        currentMonthMillis = System.currentTimeMillis();
        // On the handler, the plain grid posted next runs first; 300 ms later the data load and
        // redraw replace it.
        monthHeader.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMonth(context);
            }
        }, 300);

        monthHeader.post(new Runnable() {
            @Override
            public void run() {
                drawMonth(context, currentMonthMillis);
            }
        });

        monthTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logs an analytics event; the title has no other action.
                EventLogger.log(context, "LWHistoryActivity-点击当前月份");
            }
        });

        prevButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventLogger.log(context, "LWHistoryActivity-点击上一月");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentMonthMillis);
                // Calendar.add keeps the day of month but clamps it to the target month's length,
                // so the 31st moved back into a 30-day month becomes the 30th.
                calendar.add(Calendar.MONTH, -1);
                currentMonthMillis = calendar.getTimeInMillis();
                refreshMonth(context);
            }
        });

        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventLogger.log(context, "LWHistoryActivity-点击下一月");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentMonthMillis);
                // Forward one month; after December the year rolls over inside Calendar.add.
                calendar.add(Calendar.MONTH, 1);
                currentMonthMillis = calendar.getTimeInMillis();
                refreshMonth(context);
            }
        });
    }
}
