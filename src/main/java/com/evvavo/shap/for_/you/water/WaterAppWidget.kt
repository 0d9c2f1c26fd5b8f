/*
 * Fills the home-screen water widget with today's amount and the target from DrinkModelCenter's
 * intervalFactors. The system's onUpdate and the app's update call share render. render builds one
 * RemoteViews holding that text and applies it to all the given widget ids at once.
 */
package com.evvavo.shap.for_.you.water

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import app.lanredor.DrinkModelCenter
import com.evvavo.shap.for_.you.R

/**
 * The home-screen water widget: today's intake against the goal, as the drink model last stored
 * them. update() redraws every placed widget; with none placed it does nothing.
 */
class WaterAppWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        render(context, appWidgetManager, appWidgetIds)
    }

    companion object {
        @JvmStatic
        fun update(context: Context) {
            val manager = AppWidgetManager.getInstance(context) ?: return
            val ids = manager.getAppWidgetIds(ComponentName(context, WaterAppWidget::class.java))
            if (ids == null || ids.isEmpty()) return
            render(context, manager, ids)
        }

        private fun render(context: Context, manager: AppWidgetManager, ids: IntArray) {
            val factors = DrinkModelCenter.getInstance(context).intervalFactors
            val views = RemoteViews(context.packageName, R.layout.widget_water)
            views.setTextViewText(
                R.id.widget_water_progress,
                "${factors.todayDrinkCapacity} / ${factors.drinkTargetCapacity}"
            )
            manager.updateAppWidget(ids, views)
        }
    }
}
