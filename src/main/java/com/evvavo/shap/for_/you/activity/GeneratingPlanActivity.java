package com.evvavo.shap.for_.you.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavo.shap.for_.you.R;

/**
 * Shown when the new-user guide is answered: "generating your plan" with a progress bar for a
 * moment, then the guide's result screen (NewSetupProfileActivity) opens and this screen closes.
 */
public final class GeneratingPlanActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();
    static final long SHOW_MS = 2000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openResult = this::openResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generating_plan);
        handler.postDelayed(openResult, SHOW_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openResult);
        super.onDestroy();
    }

    private void openResult() {
        NewSetupProfileActivity.Launcher.start(this);
        finish();
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, GeneratingPlanActivity.class));
        }
    }
}
