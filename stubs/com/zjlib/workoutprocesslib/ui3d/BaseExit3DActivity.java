// Stand-in for the maker's workout-process library (com.zjlib.workoutprocesslib), which is not
// served: the screen asking whether to leave the workout. Its choices come back as the result:
// 300 quit, 301 quit and count the workout as ended; back keeps the workout going.
package com.zjlib.workoutprocesslib.ui3d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavo.shap.for_.you.R;

public class BaseExit3DActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** info ("workout->position->action") goes along as the extra "info". */
        public void start(Activity activity, int requestCode, String info) {
            activity.startActivityForResult(new Intent(activity, BaseExit3DActivity.class).putExtra("info", info), requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BasePause3DActivity.choices(this, new int[]{R.string.player_resume, R.string.player_exit, R.string.zen_end_workout},
                new int[]{RESULT_CANCELED, 300, 301}));
    }
}
