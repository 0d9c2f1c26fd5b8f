// The app's chart pieces (app.chart, not in the first commit), written with the chart stand-in:
// draws the shown data sets inside the chart: a straight or smoothed line through the points,
// the fill drawable under it, circles on the points, values and the highlight line when asked.
package app.chart;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.charts.LineChart;

import y5.j_2;
import y5.l_2;

/**
 * Draws the chart's line data: each visible set with entries gets one path built in screen pixels
 * through viewport.px and viewport.py, an optional fill under it, the stroked line, then circles,
 * value labels and a vertical highlight line. The whole pass is clipped to the content rectangle
 * between save and restore, so lines running past the visible range are cut at its edges and the
 * clip does not affect later drawing.
 */
public class CycleChartRenderer extends LineChart.Renderer {
    private final LineChart chart;
    private final LineChart.Viewport viewport;

    public CycleChartRenderer(LineChart chart, ValueAnimator animator, LineChart.Viewport viewport) {
        this.chart = chart;
        this.viewport = viewport;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until line data has been set.
        if (chart.getLineData() == null) return;
        canvas.save();
        canvas.clipRect(viewport.content);
        for (l_2 set : chart.getLineData().sets) {
            if (set.visible && !set.entries.isEmpty()) drawSet(canvas, set);
        }
        canvas.restore();
    }

    private void drawSet(Canvas canvas, l_2 set) {
        Path path = new Path();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < set.entries.size(); i++) {
            j_2 e = set.entries.get(i);
            float x = viewport.px(e.x), y = viewport.py(e.y);
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.mode == l_2.a_2.CUBIC_BEZIER) {
                float mid = (prevX + x) / 2;
                path.cubicTo(mid, prevY, mid, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            // After the loop these hold the last point, where the fill path turns down.
            prevX = x;
            prevY = y;
        }
        if (set.drawFilled && set.fillDrawable != null) {
            // The fill is the line's path closed along the bottom edge, from the last point's x
            // back to the first point's x.
            Path fill = new Path(path);
            fill.lineTo(prevX, viewport.content.bottom);
            fill.lineTo(viewport.px(set.entries.get(0).x), viewport.content.bottom);
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            // The drawable is laid out over the whole content area and only the part inside the
            // clip shows.
            set.fillDrawable.setBounds((int) viewport.content.left, (int) viewport.content.top,
                    (int) viewport.content.right, (int) viewport.content.bottom);
            set.fillDrawable.draw(canvas);
            // Restoring here removes the fill clip before the line is stroked.
            canvas.restore();
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.color);
        paint.setStrokeWidth(chart.dp(set.lineWidthDp));
        canvas.drawPath(path, paint);
        // The same paint is reused, so the circles and text are solid rather than outlined.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(chart.sp(set.valueTextSizeSp));
        paint.setTextAlign(Paint.Align.CENTER);
        for (j_2 e : set.entries) {
            float x = viewport.px(e.x), y = viewport.py(e.y);
            if (set.drawCircles) {
                paint.setColor(set.circleColor);
                canvas.drawCircle(x, y, chart.dp(set.circleRadiusDp), paint);
                if (set.drawHole) {
                    // The hole is a white circle of holeRadiusDp drawn over the point's circle.
                    paint.setColor(0xFFFFFFFF);
                    canvas.drawCircle(x, y, chart.dp(set.holeRadiusDp), paint);
                }
            }
            if (set.drawValues) {
                paint.setColor(set.valueTextColor);
                // The value text is centred 6 dp above its point.
                canvas.drawText(String.valueOf(e.y), x, y - chart.dp(6), paint);
            }
        }
        j_2 highlighted = chart.getHighlighted();
        // Only the set whose entries contain the highlighted entry draws the line, which runs the
        // full content height.
        if (set.drawHighlight && highlighted != null && set.entries.contains(highlighted)) {
            paint.setColor(set.highlightColor);
            float x = viewport.px(highlighted.x);
            canvas.drawLine(x, viewport.content.top, x, viewport.content.bottom, paint);
        }
    }
}
