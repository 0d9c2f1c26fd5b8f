// The app's chart pieces (app.chart, not in the first commit), written with the chart stand-in:
// the day axis: the axis line, the visible days' labels (thinned so they do not overlap) and the
// month markers (a line down the chart with the month's name at its top).
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

import x5.i_2;

/**
 * Draws the x axis: its line on the bottom edge and also the top edge, then the month markers
 * across the content, then day labels thinned to every step days. Position chooses the edges:
 * anything but BOTTOM also draws at the top, anything but TOP at the bottom.
 */
public class CycleXAxisRenderer extends LineChart.Renderer {
    private final LineChart.Viewport viewport;
    private final i_2 axis;
    private final List<CycleMarkerEntry> markers = new ArrayList<>();

    public CycleXAxisRenderer(LineChart.Viewport viewport, i_2 axis, LineChart.Viewport transformer) {
        this.viewport = viewport;
        this.axis = axis;
    }

    /**
     * This is the renderer's own list, so markers added to it show on the next draw.
     */
    public List<CycleMarkerEntry> getMarkers() {
        return markers;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!axis.enabled) return;
        float density = viewport.density;
        float left = viewport.content.left, right = viewport.content.right;
        float top = viewport.content.top, bottom = viewport.content.bottom;
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(axis.textSizeSp * density);
        text.setTypeface(axis.typeface);
        text.setTextAlign(Paint.Align.CENTER);
        line.setStrokeWidth(axis.axisLineWidth * density);
        if (axis.drawAxisLine) {
            line.setColor(axis.axisLineColor);
            canvas.drawLine(left, bottom, right, bottom, line);
            if (axis.position != i_2.a_2.BOTTOM) canvas.drawLine(left, top, right, top, line);
        }
        for (CycleMarkerEntry marker : markers) {
            float x = viewport.px(marker.x);
            // Markers outside the visible x range are skipped.
            if (x < left || x > right) continue;
            line.setColor(marker.lineColor);
            canvas.drawLine(x, top, x, bottom, line);
            text.setColor(marker.textColor);
            // The month name sits just inside the top edge, 1.2 text sizes down.
            canvas.drawText(marker.label, x, top + text.getTextSize() * 1.2f, text);
        }
        text.setColor(axis.textColor);
        float dayWidth = (right - left) / viewport.range();
        // Step is how many days one label of width "000" needs; 300 px over 30 days gives 10 px a
        // day, and if "000" measures 25 px the step is ceil(2.5) = 3. The 1 px floor keeps very
        // narrow days from making the step huge.
        int step = Math.max(1, (int) Math.ceil(text.measureText("000") / Math.max(1f, dayWidth)));
        // Runs from the first whole day at or after lowX to the last one in the visible range.
        for (int day = (int) Math.ceil(viewport.lowX); day <= viewport.lowX + viewport.range(); day++) {
            // Labels sit on multiples of step, so while scrolling they stay on the same days.
            if (day % step != 0) continue;
            float x = viewport.px(day);
            String label = axis.label(day);
            // Bottom labels sit 1.3 text sizes below the bottom edge, top labels 0.4 above the top
            // edge.
            if (axis.position != i_2.a_2.TOP) canvas.drawText(label, x, bottom + text.getTextSize() * 1.3f, text);
            if (axis.position != i_2.a_2.BOTTOM) canvas.drawText(label, x, top - text.getTextSize() * 0.4f, text);
        }
    }
}
