// Stand-in for the maker's workout-process library (com.zjlib.workoutprocesslib), which is not
// served: the pause screen over a running workout. Its choices come back as the result: 1000
// restart the exercise, 1001 quit, 1002 resume (back also resumes, with no result).
package com.zjlib.workoutprocesslib.ui3d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavo.shap.for_.you.R;

public class BasePause3DActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, BasePause3DActivity.class), requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(choices(this, new int[]{R.string.player_resume, R.string.zen_restart, R.string.player_exit},
                new int[]{1002, 1000, 1001}));
    }

    /** A column of buttons, each closing the screen with its result code. */
    static LinearLayout choices(Activity activity, int[] labels, int[] results) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(activity);
            button.setText(labels[i]);
            final int result = results[i];
            button.setOnClickListener(v -> {
                activity.setResult(result);
                activity.finish();
            });
            column.addView(button);
        }
        return column;
    }
}
