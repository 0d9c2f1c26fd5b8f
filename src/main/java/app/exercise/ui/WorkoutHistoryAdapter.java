/*
 * Drives a workout history list in a RecyclerView, where each HistoryItem's getType picks a month
 * calendar header, a stats summary row or a single workout row. Binding casts the item to the
 * subtype its holder expects, SegmentRecord for stats and TdWorkout for workouts, so an item's
 * type must match its class. Tapping a workout routes by its id to a plan day, a bonus course or
 * an explore module, and opens the matching intro or detail screen. The more button leads through
 * a popup and a confirm dialog to deleting the record and posting EventBus events. The context
 * must be an Activity, because launching intros and showing the popup both cast it.
 */
package app.exercise.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import workout.WorkoutData2;
import workout.WorkoutListData;

import model.ExerciseItem;

import com.evvavo.shap.for_.you.activity.CourseDetailActivity;
import com.evvavo.shap.for_.you.activity.LWActionIntroActivity;
import com.evvavo.shap.for_.you.activity.LWActionIntroRestActivity;
import com.evvavo.shap.for_.you.data.Course;
import com.evvavo.shap.for_.you.data.CourseRepository;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.views.DimmedPopupHelper;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import explorecore.ModuleStore;
import format.WorkoutTextUtils;
import app.event.DataSyncEvent;
import app.event.HistoryUpdateEvent;
import app.history.calendar.CalendarMonthHolder;
import app.history.calendar.WorkoutItemHolder;
import app.history.calendar.WorkoutStatsHolder;
import analytics.EventLogger;
import app.plan.HistoryRepository;
import app.plan.WorkoutUtils;
import app.prefs.DateUtils;
import app.prefs.UnitConverter2;
import explore.ExploreManager;
import stats.model.HistoryItem;
import stats.model.SegmentRecord;
import workout.WorkoutManager;

public class WorkoutHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HistoryItem> items;
    private Context context;

    public WorkoutHistoryAdapter(Context context, ArrayList<HistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Wraps the one workout in a WorkoutListData list and opens the intro screen with it; the
     * fixed arguments are passed through as they stand.
     */
    private void startIntro(WorkoutData2 workoutData) {
        WorkoutListData workoutListData = new WorkoutListData();
        workoutListData.workoutDataList.add(workoutData);

        LWActionIntroActivity.launchFrom((Activity) context, 0, workoutListData, 4,
                "hs");
    }

    /**
     * Formats a duration as mm:ss clock text and adds an hours part only when there is at least
     * one full hour. For example, 3725000 ms is 3725 s, which is 1 hour with 125 s left, giving
     * "1:02:05", while 125000 ms gives "02:05". Fractions of a second are dropped.
     */
    private String formatDuration(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / (60 * 60);
        StringBuilder builder = null;
        if (hours > 0) {
            builder = new StringBuilder();
            builder.append(hours);
            builder.append(":");
            seconds = seconds % (60 * 60);
        }
        if (builder == null) {
            builder = new StringBuilder();
        }
        long minutes = seconds / 60;
        seconds = seconds % 60;
        builder.append(String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds));
        return builder.toString();
    }

    /**
     * Formats a timestamp in the device locale. Dates in the current year use a month-and-day
     * pattern, other dates use the locale's full date pattern, and ", h:mma" is appended when
     * showTime is set.
     */
    private String formatDateTime(long milliseconds, boolean showTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        Locale locale = context.getResources().getConfiguration().locale;
        SimpleDateFormat fmt;
        if (DateUtils.isThisYear(milliseconds)) {
            fmt = new SimpleDateFormat(DateUtils.getMonthDayPattern(locale) + (showTime ? ", h:mma" : ""), locale);
        } else {
            fmt = new SimpleDateFormat(DateUtils.getDateFormat(locale).toPattern() + (showTime ? ", h:mma" : ""), locale);
        }
        return fmt.format(calendar.getTime());
    }

    /**
     * Both ends pass through DateUtils.convertTime, are formatted without times and are joined as
     * "start - end".
     */
    private String formatDateRange(long startTime, long endTime) {
        String minDateStr = formatDateTime(DateUtils.convertTime(startTime), false);
        String maxDateStr = formatDateTime(DateUtils.convertTime(endTime), false);
        return String.format("%s - %s", minDateStr, maxDateStr);
    }

    /**
     * Callback for module fetches: a null result is ignored; otherwise the session index is set to
     * 0 before the intro opens.
     */
    private void startSession(WorkoutData2 workoutData) {
        if (workoutData != null) {
            workoutData.setSessionIndex(0);
            startIntro(workoutData);
        }
    }

    /**
     * Logs an analytics event, then routes by workout id. Plan ids open the plan day, bonus plan
     * ids open the course detail, and any other id is treated as an explore module that is fetched
     * asynchronously and started through startSession.
     */
    private void onWorkoutClick(TdWorkout workout, View v) {
        EventLogger.logEvent(context, "从历史列表进入锻炼界面");
        if (WorkoutCatalog.INSTANCE.isPlanId(workout.getWorkoutId())) {
            List<ExerciseItem> configs = WorkoutManager.getInstance().getRestConfigs(context, workout.getWorkoutId());
            // Without rest configs for the plan, the tap does nothing.
            if (configs == null || configs.isEmpty()) {
                return;
            }
            // The day value is used directly as the index into the plan's configs, so it must lie
            // within the list's range.
            ExerciseItem config = configs.get(workout.getDay());
            // a day without actions is a rest day
            if (config.actionList.isEmpty()) {
                // The rest day's position is saved before the rest intro opens; that screen
                // receives only the id and the day.
                app.prefs.WorkoutUtils.saveDayPos(context, workout.getDay());
                WorkoutData2 workoutData = new WorkoutData2();
                workoutData.setWorkoutId(workout.getWorkoutId());
                workoutData.setDay(workout.getDay());
                LWActionIntroRestActivity.Companion.start(context, workoutData);
            } else {
                // Builds full intro data for a training day: the plan name as subtitle, the day's
                // title as name, and a background image chosen from the user's image style and the
                // plan's index.
                WorkoutData2 workoutData = new WorkoutData2();
                workoutData.setWorkoutId(workout.getWorkoutId());
                workoutData.setDay(workout.getDay());
                workoutData.setSessionIndex(0);
                workoutData.setSubtitle(context.getString(WorkoutCatalog.INSTANCE.getPlanNameRes(workout.getWorkoutId())));
                workoutData.setName(WorkoutCatalog.INSTANCE.getDayTitle(context, workout.getDay()));
                workoutData.setImage(WorkoutTextUtils
                    .fromResource(context, WorkoutUtils.getBackgroundRes(
                        app.prefs.WorkoutUtils.getImageStyle(context),
                        WorkoutCatalog.INSTANCE.getPlanIndex(workout.getWorkoutId()))));
                startIntro(workoutData);
            }
        } else if (WorkoutCatalog.INSTANCE.isBonusPlan(workout.getWorkoutId())) {
            Course course = CourseRepository.getInstance().getCourseById(workout.getWorkoutId());
            if (course != null) {
                CourseDetailActivity.start(context, course);
            }
        } else {
            ExploreManager.fetchModule(context, workout.getWorkoutId(), this::startSession);
        }
    }

    /**
     * The delete flow: this opens a dimmed popup anchored at the tapped view, the popup's action
     * opens a confirm dialog, and the dialog's positive button calls deleteWorkout.
     */
    private void onMoreClick(TdWorkout workout, View v) {
        showDeleteMenu(workout, v);
    }

    private void confirmDelete(TdWorkout workout) {
        showDeleteDialog(workout);
    }

    /**
     * Removes the record by its id, then posts a HistoryUpdateEvent and a DataSyncEvent; the
     * adapter's own list is not changed here.
     */
    private void deleteWorkout(TdWorkout workout, DialogInterface dialog, int i) {
        EventLogger.logEvent(context, "刪除运动记录");
        HistoryRepository.removeWorkout(context, workout.getId());
        org.greenrobot.eventbus.EventBus.getDefault().post(HistoryUpdateEvent.INSTANCE);
        org.greenrobot.eventbus.EventBus.getDefault().post(new DataSyncEvent());
    }

    private void showDeleteMenu(TdWorkout workout, View v) {
        DimmedPopupHelper.showPopup((Activity) context, v, () -> confirmDelete(workout));
    }

    private void showDeleteDialog(TdWorkout workout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(2131820729));
        builder.setPositiveButton(2131820728, (dialog, i) -> deleteWorkout(workout, dialog, i));
        // The negative button has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(2131820637, null).show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself and is read by onCreateViewHolder: 0, 1, or any
        // other value for a workout row.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryItem item = items.get(position);
        // Null entries are skipped, leaving whatever the recycled holder showed before.
        if (item == null) {
            return;
        }
        if (holder instanceof CalendarMonthHolder) {
            CalendarMonthHolder monthHolder = (CalendarMonthHolder) holder;
            monthHolder.bind(context);
        } else if (holder instanceof WorkoutStatsHolder) {
            WorkoutStatsHolder statsHolder = (WorkoutStatsHolder) holder;
            SegmentRecord segmentRecord = (SegmentRecord) item;
            AppUtils.setTextOrEmpty(statsHolder.statValue1, formatDateRange(segmentRecord.getStart(), segmentRecord.getEnd()));
            int repeats = segmentRecord.getRepeats();
            // Picks one of two unit strings for the repeat count: repeats of 3 take the first,
            // while 1 or 0 take the second.
            String suffix = repeats > 1 ? context.getResources().getString(2131821338) :
                            context.getResources().getString(2131821335);
            AppUtils.setTextOrEmpty(statsHolder.statValue2, formatDuration(segmentRecord.getElapsedMillis()));
            // Calories are printed with one decimal place, followed by a unit string.
            AppUtils.setTextOrEmpty(statsHolder.statValue3, UnitConverter2.formatDecimal(1, segmentRecord.getCalories()) +
                  context.getString(2131821125));
            AppUtils.setTextOrEmpty(statsHolder.statValue4, repeats + " " + suffix);
        } else if (holder instanceof WorkoutItemHolder) {
            WorkoutItemHolder itemHolder = (WorkoutItemHolder) holder;
            TdWorkout workout = (TdWorkout) item;
            String title = "";
            int day = workout.getDay();
            // Title and picture depend on the kind of id. Plans and bonus plans use a resource
            // icon in imageView, and any other id uses iconView filled from the module's data.
            if (WorkoutCatalog.INSTANCE.isPlanId(workout.getWorkoutId())) {
                title = WorkoutCatalog.INSTANCE.getDayLabel(context, WorkoutCatalog.INSTANCE.getPlanIndex(workout.getWorkoutId()), day);
                itemHolder.imageView.setImageResource(WorkoutCatalog.INSTANCE.getIconRes(WorkoutCatalog.INSTANCE.getPlanIndex(workout.getWorkoutId()), app.prefs.WorkoutUtils.getImageStyle(context)));
                itemHolder.imageView.setVisibility(View.VISIBLE);
                itemHolder.iconView.setVisibility(View.GONE);
            } else if (WorkoutCatalog.INSTANCE.isBonusPlan(workout.getWorkoutId())) {
                title = CourseRepository.getInstance().getCourseName(workout.getWorkoutId());
                itemHolder.imageView.setImageResource(WorkoutCatalog.INSTANCE.getPlanIcon(workout.getWorkoutId()));
                itemHolder.imageView.setVisibility(View.VISIBLE);
                itemHolder.iconView.setVisibility(View.GONE);
            } else {
                itemHolder.imageView.setVisibility(View.GONE);
                itemHolder.iconView.setVisibility(View.VISIBLE);
                // If no module is found, the title stays empty and iconView stays visible with
                // whatever it showed before.
                WorkoutData2 workoutData = ModuleStore.getInstance().getModule(context, workout.getWorkoutId());
                if (workoutData != null) {
                    String gifPic = workoutData.getIcon();
                    String workoutPic = workoutData.getImage();
                    // Image preference is the icon string first, then the module image, then a
                    // gradient. With none of them, the icon view is hidden but keeps its space.
                    if (!TextUtils.isEmpty(gifPic)) {
                        itemHolder.iconView.setImage(gifPic);
                    } else if (!TextUtils.isEmpty(workoutPic)) {
                        itemHolder.iconView.setImage(workoutPic);
                    } else if (workoutData.getGradient() != null) {
                        itemHolder.iconView.setGradient(workoutData.getGradient());
                    } else {
                        itemHolder.iconView.setVisibility(View.INVISIBLE);
                    }
                    title = workoutData.getName();
                }
            }
            itemHolder.titleView.setText(title);
            itemHolder.subtitleView.setText(formatDuration(workout.getDuring()));
            itemHolder.countView.setVisibility(View.VISIBLE);
            // Calories get one decimal place, followed by text chosen from the workout's level.
            itemHolder.countView.setText(UnitConverter2.formatDecimal(1, workout.getCalories()) +
                                         WorkoutUtils.getWorkoutTitle(context, workout.getLevel()));
            String time = formatDateTime(workout.getEndTime(), true);
            itemHolder.timeView.setText(time);
            // Listeners are set again on every bind, so a recycled holder acts on the workout it
            // now shows.
            itemHolder.itemView.setOnClickListener(v -> onWorkoutClick(workout, v));
            itemHolder.badgeView.setOnClickListener(v -> onMoreClick(workout, v));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the calendar header, 1 is the stats row, and every other value is a workout
        // row.
        switch (viewType) {
            case 0:
                View headerView =
                        LayoutInflater.from(parent.getContext()).inflate(2131558643, parent, false);
                return new CalendarMonthHolder(headerView);
            case 1:
                View statView =
                        LayoutInflater.from(parent.getContext()).inflate(2131558655, parent, false);
                return new WorkoutStatsHolder(statView);
            default:
                View itemView =
                        LayoutInflater.from(parent.getContext()).inflate(2131558656, parent, false);
                return new WorkoutItemHolder(itemView);
        }
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the
     * RecyclerView to show the new items.
     */
    public void setItems(ArrayList<HistoryItem> items) {
        this.items = items;
    }
}
