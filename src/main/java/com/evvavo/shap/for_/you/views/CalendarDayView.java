/*
 * Draws one calendar cell from a CalendarDay given through setData. The constructor fixes the cell
 * size and the month number used to dim days of neighbouring months. setData stores the day,
 * updates the content description and asks for a redraw. onDraw paints the marks and the centred
 * number from the stored day, and draws nothing until setData has been called.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import app.prefs.ThemeResources;
import training.model.CalendarDay;

/**
 * One day cell of the history calendar, width x height: the day number, dimmed when the day lies
 * outside the month shown; a filled circle behind it on a day with workouts and a ring on the
 * selected day. Its content description tells the same (the day, and how many workouts).
 */
public final class CalendarDayView extends View {
    private final int cellWidth;
    private final int cellHeight;
    private final int shownMonth;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CalendarDay day;

    public CalendarDayView(Context context, int width, int height, int shownMonth) {
        super(context);
        this.cellWidth = width;
        this.cellHeight = height;
        this.shownMonth = shownMonth;
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 14 scaled pixels, so it follows the user's font scale.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(CalendarDay day) {
        this.day = day;
        // A null workout list counts as no workouts; e.g. day 5 with 2 workouts reads "5 (2)",
        // with none just "5".
        int count = day.workouts == null ? 0 : day.workouts.size();
        setContentDescription(count > 0 ? day.day + " (" + count + ")" : String.valueOf(day.day));
        invalidate();
    }

    public boolean isInShownMonth() {
        return day != null && day.month == shownMonth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the fixed cell size unless the parent's spec is EXACTLY, or AT_MOST
        // and smaller; in those cases the spec wins.
        setMeasuredDimension(resolveSize(cellWidth, widthMeasureSpec), resolveSize(cellHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (day == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The marks span 40% of the shorter side; e.g. a 100 x 80 cell gets a radius of 32.
        float radius = Math.min(getWidth(), getHeight()) * 0.4f;
        int accent = ThemeResources.instance.getPrimaryColor();
        boolean hasWorkouts = day.workouts != null && !day.workouts.isEmpty();
        if (hasWorkouts) {
            markPaint.setStyle(Paint.Style.FILL);
            markPaint.setColor(accent);
            canvas.drawCircle(cx, cy, radius, markPaint);
        }
        // The ring is drawn after the fill, so on a selected day with workouts it sits on top of
        // the circle of the same colour.
        if (day.selected) {
            markPaint.setStyle(Paint.Style.STROKE);
            markPaint.setStrokeWidth(radius * 0.12f);
            markPaint.setColor(accent);
            canvas.drawCircle(cx, cy, radius, markPaint);
        }
        int textColor = hasWorkouts ? Color.WHITE : Color.BLACK;
        textPaint.setColor(isInShownMonth() ? textColor : Color.LTGRAY);
        // Shifting the baseline by half of descent plus ascent centres the text's height on cy.
        canvas.drawText(String.valueOf(day.day), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
