package com.evvavo.shap.for_.you.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.event.PlanChangedEvent
import app.prefs.WorkoutUtils
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import org.greenrobot.eventbus.EventBus
import workout.WorkoutData2

/**
 * A plan's rest day (a day with no actions): its day title and a rest note. "Finished" marks the day
 * done, as a finished workout does (progress 100 under step 1000), so the plan moves on.
 */
class LWActionIntroRestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rest_day)
        val data = intent.getSerializableExtra(EXTRA_WORKOUT) as? WorkoutData2
        if (data == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_rest_title).text = WorkoutCatalog.INSTANCE.getDayTitle(this, data.day)
        findViewById<TextView>(R.id.tv_rest_finished).setOnClickListener {
            WorkoutUtils.recordProgress(this, data.id, data.day, 1000, 100)
            EventBus.getDefault().post(PlanChangedEvent())
            finish()
        }
    }

    companion object {
        const val EXTRA_WORKOUT = "extra_workout_data"

        @JvmStatic
        fun start(context: Context, data: WorkoutData2) {
            val intent = Intent(context, LWActionIntroRestActivity::class.java)
            intent.putExtra(EXTRA_WORKOUT, data)
            context.startActivity(intent)
        }
    }
}
