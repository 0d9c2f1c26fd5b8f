package app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.LWActionIntroRestActivity;
import com.evvavo.shap.for_.you.activity.PlanActivity;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.evvavo.shap.for_.you.utils.AppUtils;

import java.util.ArrayList;

import app.exercise.ui.TrainingCardAdapter;
import app.home.ui.MorningModuleViewHolder;
import app.home.ui.RecentCardViewHandler;
import app.home.ui.WorkoutModuleViewHolder;
import app.progress.DayProgress;
import app.progress.LevelProgressKt;
import app.prefs.WorkoutUtils;
import format.WorkoutTextUtils;
import training.model.TrainingCard;
import workout.WorkoutData2;

/**
 * The home screen's training tab (HomeFragment2 adds it under its training tag): one card per
 * 30-day plan (levels 0-2: beginner, intermediate, advanced) with its progress, days left and next
 * day, read as PlanActivity reads a plan. A card opens its plan; its next-day button opens that
 * day's intro (a rest day's page for a rest day, the plan itself once the plan is finished).
 * Below them the recent workouts card (hidden while the history is empty), the daily morning and
 * bedtime workouts and the body-part lists with the search.
 */
public class RecentWorkoutFragment extends Fragment implements TrainingCardAdapter.CardClickListener {

    private TrainingCardAdapter adapter;
    private RecentCardViewHandler recentCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.train_fragment_training, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new TrainingCardAdapter(requireActivity(), buildCards(), this);
        ViewPager pager = view.findViewById(R.id.train_plan_pager);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        recentCard = new RecentCardViewHandler(view.findViewById(R.id.train_recent_card));
        new MorningModuleViewHolder(view.findViewById(R.id.train_morning_module));
        new WorkoutModuleViewHolder(view.findViewById(R.id.train_workout_module));
    }

    /** Progress and history made in a workout or a plan reset show when the tab comes back. */
    @Override
    public void onResume() {
        super.onResume();
        adapter.setCards(buildCards());
        recentCard.refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && adapter != null) {
            adapter.setCards(buildCards());
            recentCard.refresh();
        }
    }

    private ArrayList<TrainingCard> buildCards() {
        ArrayList<TrainingCard> cards = new ArrayList<>();
        for (int level = 0; level < 3; level++) {
            DayProgress plan = new DayProgress(level, requireContext());
            int days = plan.getUnfinishedCount();
            String daysLeft = days == 0 ? getString(R.string.days_finished)
                    : getString(days > 1 ? R.string.days_left_more : R.string.days_left_1, days + "");
            cards.add(new TrainingCard(plan.getProgressPercent(), plan.getProgressPercent() + "%", daysLeft, level, "", plan.getNextDayIndex()));
        }
        return cards;
    }

    @Override
    public void onClick(int level) {
        startActivity(new Intent(getActivity(), PlanActivity.class).putExtra("extra_workout", level));
    }

    @Override
    public void onNextDayClicked(int level, int day) {
        if (day < 0) {
            onClick(level);
            return;
        }
        Activity activity = requireActivity();
        long planId = LevelProgressKt.getPlanIdForLevel(activity, level);
        WorkoutUtils.saveDayPos(activity, day);
        WorkoutData2 data = new WorkoutData2();
        data.setWorkoutId(planId);
        data.setDay(day);
        if (LevelProgressKt.isRestDay(activity, planId, day)) {
            LWActionIntroRestActivity.Companion.start(activity, data);
            return;
        }
        data.setSessionIndex(0);
        data.setName(WorkoutCatalog.INSTANCE.getDayTitle(activity, day));
        data.setSubtitle(getString(WorkoutCatalog.INSTANCE.getPlanNameRes(planId)));
        data.setImage(WorkoutTextUtils.fromResource(activity, app.plan.WorkoutUtils.getBackgroundRes(WorkoutUtils.isGenderMale(activity), level)));
        AppUtils.launchSingleWorkoutIntro(activity, data, 1, "index");
    }
}
