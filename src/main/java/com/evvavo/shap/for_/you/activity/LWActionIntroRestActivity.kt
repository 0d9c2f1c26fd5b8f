package com.evvavo.shap.for_.you.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.prefs.WorkoutUtils
import base.BaseActivity
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import workout.WorkoutData2

/**
 * The intro of a plan's rest day (a day with no actions): its title over a rest note. "Done" records
 * the day as finished (progress 100, as a finished workout does), so the plan moves on past it.
 */
class LWActionIntroRestActivity : BaseActivity() {
    private var workoutData: WorkoutData2? = null

    override fun getLayoutRes(): Int = R.layout.activity_rest_day

    override fun getScreenName(): String = "LWActionIntroRestActivity"

    override fun initData() {
        workoutData = intent.getSerializableExtra(EXTRA_DATA) as? WorkoutData2
    }

    override fun initViews() {
        // Started without a day: nothing to show.
        val data = workoutData ?: run { finish(); return }
        findViewById<TextView>(R.id.rest_day_title).text = WorkoutCatalog.INSTANCE.getDayTitle(this, data.day)
        findViewById<View>(R.id.rest_day_done).setOnClickListener {
            WorkoutUtils.recordProgress(this, data.workoutId, data.day, 1000, 100)
            finish()
        }
    }

    override fun initEvents() {
    }

    companion object {
        private const val EXTRA_DATA = "workout_data"

        /** Opens the rest day of data's plan (workoutId) and day. */
        @JvmStatic
        fun start(context: Context, data: WorkoutData2) {
            val intent = Intent(context, LWActionIntroRestActivity::class.java)
            intent.putExtra(EXTRA_DATA, data)
            context.startActivity(intent)
        }
    }
}
