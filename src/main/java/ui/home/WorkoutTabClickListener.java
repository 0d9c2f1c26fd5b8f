/*
 * Attaches one listener to six category tabs inside the given view. On a tap, it chooses a source
 * id from the tab and from whether WorkoutUtils reports a male user, then opens the explore-more
 * screen with that id and "tab" as the origin.
 */
package ui.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.prefs.WorkoutUtils;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.ExploreMoreWorkoutsActivity;

/**
 * Click listener for the workout category tabs.
 */
public class WorkoutTabClickListener implements View.OnClickListener {
    private final View view;
    private final Context context;

    public WorkoutTabClickListener(View view) {
        this.view = view;
        this.context = view.getContext();
        // Setup runs in the constructor, so the view must already contain all six tab ids, or
        // setupTabListeners fails on a null.
        setupTabListeners();
    }

    private void setupTabListeners() {
        TextView tabMorning = view.findViewById(R.id.tv_tab_morning);
        TextView tabSleepy = view.findViewById(R.id.tv_tab_sleepy);
        TextView tabAbs = view.findViewById(R.id.tv_tab_abs);
        TextView tabBoost = view.findViewById(R.id.tv_tab_boost);
        TextView tabExercises = view.findViewById(R.id.tv_tab_exercises);
        TextView tabStretching = view.findViewById(R.id.tv_tab_stretching);

        tabMorning.setOnClickListener(this);
        tabSleepy.setOnClickListener(this);
        tabBoost.setOnClickListener(this);
        tabAbs.setOnClickListener(this);
        tabExercises.setOnClickListener(this);
        tabStretching.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int sourceId = 0;
        // Gender is read on each tap rather than once, so a change in that setting takes effect on
        // the next tap.
        boolean isMale = WorkoutUtils.isGenderMale(context);
        switch (v.getId()) {
            case R.id.tv_tab_morning:
                // Most tabs choose between two ids by gender; for example, a male user tapping abs
                // gets 821, and anyone else gets 815.
                sourceId = isMale ? 820 : 813;
                break;
            case R.id.tv_tab_sleepy:
                // The sleepy tab uses one id for everyone.
                sourceId = 814;
                break;
            case R.id.tv_tab_abs:
                sourceId = isMale ? 821 : 815;
                break;
            case R.id.tv_tab_boost:
                sourceId = isMale ? 822 : 816;
                break;
            case R.id.tv_tab_exercises:
                sourceId = isMale ? 823 : 818;
                break;
            case R.id.tv_tab_stretching:
                sourceId = isMale ? 824 : 819;
                break;
        }
        
        // A view id outside the six tabs leaves sourceId at 0, and the screen is still started
        // with it.
        ExploreMoreWorkoutsActivity.start(context, sourceId, "tab");
    }
}
