/*
 * Shows details for one exercise by hosting a WeightFragment. The action data, workout data and
 * watch status are passed from the launching intent into the fragment's arguments. If either data
 * object is missing, no fragment is added.
 */
package com.evvavo.shap.for_.you.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import com.evvavo.shap.for_.you.R;
import com.zjlib.workouthelper.vo.ActionListVo;

import app.home.WeightFragment;

import app.screen.StatusBarUtils;

import com.zjlib.workouthelper.vo.WorkoutVo;

public class ExerciseInfoActivity extends BaseActivity {
    /**
     * Starts at 0 but is overwritten in initViews from the intent, where the default is 1.
     */
    protected int watchStatus = 0;
    private ActionListVo actionData;
    private WorkoutVo workoutData;
    private WeightFragment infoFragment;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_exercise_info;
    }

    @Override
    public String getScreenName() {
        return "ExerciseInfoActivity";
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        actionData = (ActionListVo) getIntent().getSerializableExtra("action_data");
        workoutData = (WorkoutVo) getIntent().getSerializableExtra("workout_data");
        watchStatus = getIntent().getIntExtra("info_watch_status", 1);
        // When either extra is missing, the method returns before any fragment is created, so the
        // container stays empty.
        if (actionData == null || workoutData == null) {
            return;
        }
        infoFragment = new WeightFragment();
        Bundle args = new Bundle();
        args.putSerializable("action_data", actionData);
        args.putSerializable("workout_data", workoutData);
        args.putInt("info_watch_status", watchStatus);
        infoFragment.setArguments(args);
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so a second call leaves only one fragment in the container.
        tr.replace(R.id.weight_fragment, infoFragment);
        tr.commit();
    }

    @Override
    public void initEvents() {
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.action_info_default_bg));
        StatusBarUtils.setLightStatusBar(this);
    }

    /**
     * No watch status is put in the intent here, so screens opened this way use the default of 1.
     */
    public static void start(Activity activity, WorkoutVo mWoData, ActionListVo mActionData) {
        Intent i = new Intent(activity, ExerciseInfoActivity.class);
        i.putExtra("workout_data", mWoData);
        i.putExtra("action_data", mActionData);
        activity.startActivity(i);
    }

}
