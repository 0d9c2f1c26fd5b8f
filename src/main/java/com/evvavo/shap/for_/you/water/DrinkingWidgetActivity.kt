package com.evvavo.shap.for_.you.water

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evvavo.shap.for_.you.R

/**
 * How to put the water widget on the home screen. Where the launcher can pin widgets (Android 8
 * and later), "Add" asks it to pin WaterAppWidget; elsewhere the text tells how to add it by hand.
 */
class DrinkingWidgetActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drinking_widget)
        findViewById<View>(R.id.iv_close).setOnClickListener { finish() }
        val add = findViewById<View>(R.id.tv_widget_add)
        val manager = AppWidgetManager.getInstance(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isRequestPinAppWidgetSupported) {
            add.setOnClickListener {
                manager.requestPinAppWidget(ComponentName(this, WaterAppWidget::class.java), null, null)
            }
        } else {
            add.visibility = View.GONE
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DrinkingWidgetActivity::class.java))
        }
    }
}
