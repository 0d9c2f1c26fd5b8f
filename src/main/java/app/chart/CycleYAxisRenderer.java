// The app's chart pieces (app.chart, not in the first commit), written with the chart stand-in:
// the weight axis: evenly spaced grid lines over the axis range with their labels left of the
// chart, and the axis' limit lines (the average weight), dashed when asked.
package app.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.LineChart;

import x5.g_2;
import x5.j_2;

/**
 * Draws the y axis: count evenly spaced values from yMin to yMax, each with an optional grid line
 * and a label right-aligned left of the content, then the axis line on the left edge, then each
 * limit line across the content at its value.
 */
public class CycleYAxisRenderer extends LineChart.Renderer {
    private final LineChart.Viewport viewport;
    private final j_2 axis;

    public CycleYAxisRenderer(LineChart.Viewport viewport, j_2 axis, LineChart.Viewport transformer) {
        this.viewport = viewport;
        this.axis = axis;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!axis.enabled) return;
        float density = viewport.density;
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(axis.textColor);
        text.setTextSize(axis.textSizeSp * density);
        text.setTypeface(axis.typeface);
        text.setTextAlign(Paint.Align.RIGHT);
        // At least two values keeps count - 1 from being zero and puts lines at both ends.
        int count = Math.max(2, axis.labelCount);
        for (int i = 0; i < count; i++) {
            // With yMin 50, yMax 70 and count 5 the values are 50, 55, 60, 65 and 70.
            float value = viewport.yMin + (viewport.yMax - viewport.yMin) * i / (count - 1);
            float y = viewport.py(value);
            if (axis.drawGridLines) {
                line.setColor(axis.gridColor);
                line.setStrokeWidth(axis.gridLineWidth * density);
                canvas.drawLine(viewport.content.left, y, viewport.content.right, y, line);
            }
            // The top value gets a label only when drawTopLabel is set.
            if (i < count - 1 || axis.drawTopLabel) {
                // The label ends xOffsetDp left of the content, and adding a third of the text
                // size lowers it toward the grid line's middle.
                canvas.drawText(axis.label(value), viewport.content.left - axis.xOffsetDp * density, y + text.getTextSize() / 3, text);
            }
        }
        if (axis.drawAxisLine) {
            line.setColor(axis.axisLineColor);
            // The width is set again because the grid lines changed it.
            line.setStrokeWidth(axis.axisLineWidth * density);
            canvas.drawLine(viewport.content.left, viewport.content.top, viewport.content.left, viewport.content.bottom, line);
        }
        for (g_2 limit : axis.limitLines) {
            line.setColor(limit.color);
            line.setStrokeWidth(limit.widthDp * density);
            // The first two dash numbers are the on and off lengths and the third the phase; a
            // null dash clears an effect left by an earlier limit line, since one paint is shared.
            line.setPathEffect(limit.dash == null ? null : new DashPathEffect(new float[] {limit.dash[0], limit.dash[1]}, limit.dash[2]));
            float y = viewport.py(limit.value);
            canvas.drawLine(viewport.content.left, y, viewport.content.right, y, line);
        }
    }
}
