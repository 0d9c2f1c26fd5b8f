package com.evvavo.shap.for_.you.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.evvavo.shap.for_.you.R;

import base.BaseActivity;

/**
 * The workout history screen (opened from the report tab and, after a workout, from the result
 * screen). Opened from the result screen, which closes the screens behind it, going back opens the
 * home screen again.
 */
public class LWHistoryActivity extends BaseActivity {
    private static final String EXTRA_FROM_RESULT = "from_result";
    /** The home screen, named by class name: it comes into the build with the start piece. */
    private static final String HOME_ACTIVITY = "com.evvavo.shap.for_.you.LWIndexActivity";

    public static void start(Context context, boolean fromResult) {
        Intent intent = new Intent(context, LWHistoryActivity.class);
        intent.putExtra(EXTRA_FROM_RESULT, fromResult);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_lw_history;
    }

    @Override
    public String getScreenName() {
        return "LWHistoryActivity";
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.k_guide_history);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void initEvents() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(EXTRA_FROM_RESULT, false)) {
            startActivity(new Intent().setClassName(this, HOME_ACTIVITY));
        }
        super.onBackPressed();
    }
}
