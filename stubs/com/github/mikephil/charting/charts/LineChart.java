// Stand-in for MPAndroidChart's line chart view (the chart library, not served): it holds the line
// data, the axes and the visible window over x (zoom and pan), draws through the renderers set on
// it (y axis, lines, x axis) and shows the marker view over the tapped or highlighted point.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import x5.ComponentBase;
import x5.i_2;
import x5.j_2;
import y5.k_2;
import y5.l_2;

public class LineChart extends View {

    /** Draws one part of the chart. */
    public abstract static class Renderer {
        public abstract void draw(Canvas canvas);
    }

    /** A view shown over the highlighted point, filled from it. */
    public abstract static class MarkerView extends FrameLayout {
        public MarkerView(Context context) {
            super(context);
        }

        public abstract void refreshContent(y5.j_2 entry);
    }

    /**
     * Maps values to pixels: x from the visible window [lowX, lowX + range) and y from the axis range
     * onto the content rectangle. Zoom divides the whole x span by scaleX.
     */
    public static class Viewport {
        public final RectF content = new RectF();
        public float xMin, xMax = 1, lowX, scaleX = 1, yMin, yMax = 1, density = 1;

        public float range() {
            return (xMax - xMin) / scaleX;
        }

        public float px(float x) {
            return content.left + (x - lowX) / range() * content.width();
        }

        public float py(float y) {
            return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
        }

        public float xAt(float px) {
            return lowX + (px - content.left) / content.width() * range();
        }

        /** Puts x at the left edge, kept inside the data. */
        public void moveTo(float x) {
            lowX = Math.max(xMin, Math.min(x, xMax - range()));
        }
    }

    private final Viewport viewport = new Viewport();
    private final j_2 axisLeft = new j_2();
    private final j_2 axisRight = new j_2();
    private final i_2 xAxis = new i_2();
    private final ComponentBase legend = new ComponentBase();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final ArrayList<Runnable> jobs = new ArrayList<>();
    private final ScaleGestureDetector pinch;
    private k_2 data;
    private Renderer renderer, xRenderer, yRenderer;
    private MarkerView marker;
    private y5.j_2 highlighted;
    private String noDataText = "";
    private boolean drawGridBackground;
    private int gridBackgroundColor = Color.WHITE;
    private boolean scaleXEnabled = true;
    private float downX, lastX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewport.density = getResources().getDisplayMetrics().density;
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleXEnabled) return false;
                float focus = viewport.xAt(detector.getFocusX());
                viewport.scaleX = Math.max(1f, viewport.scaleX * detector.getScaleFactor());
                viewport.moveTo(focus - viewport.range() / 2);
                invalidate();
                return true;
            }
        });
    }

    public float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public float sp(float value) {
        return value * getResources().getDisplayMetrics().scaledDensity;
    }

    public j_2 getAxisLeft() { return axisLeft; }

    public j_2 getAxisRight() { return axisRight; }

    public i_2 getXAxis() { return xAxis; }

    public ComponentBase getLegend() { return legend; }

    public Viewport getViewPortHandler() { return viewport; }

    /** The value mapping of an axis side (both sides share the left axis' range here). */
    public Viewport e(j_2.a_2 side) { return viewport; }

    public ValueAnimator getAnimator() { return animator; }

    /** Moves asked for before the view had a size; this chart works in values, so they run at once. */
    public ArrayList<Runnable> getJobs() { return jobs; }

    public k_2 getLineData() { return data; }

    public y5.j_2 getHighlighted() { return highlighted; }

    public void setData(k_2 data) {
        this.data = data;
        viewport.xMin = Float.MAX_VALUE;
        viewport.xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (l_2 set : data.sets) {
            for (y5.j_2 e : set.entries) {
                viewport.xMin = Math.min(viewport.xMin, e.x);
                viewport.xMax = Math.max(viewport.xMax, e.x);
                if (set.visible) {
                    yMin = Math.min(yMin, e.y);
                    yMax = Math.max(yMax, e.y);
                }
            }
        }
        if (viewport.xMin > viewport.xMax) { viewport.xMin = 0; viewport.xMax = 1; }
        if (viewport.xMax == viewport.xMin) viewport.xMax += 1;
        viewport.yMin = axisLeft.min != null ? axisLeft.min : yMin <= yMax ? yMin : 0;
        viewport.yMax = axisLeft.max != null ? axisLeft.max : yMin <= yMax ? yMax : 1;
        if (viewport.yMax <= viewport.yMin) viewport.yMax = viewport.yMin + 1;
        viewport.moveTo(viewport.lowX);
        invalidate();
    }

    /** Clears the data and the highlight. */
    public void h() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** Shows the whole x span again. */
    public void G() {
        viewport.scaleX = 1;
        viewport.lowX = viewport.xMin;
        invalidate();
    }

    /** Zooms x by a factor (y keeps its range) around the x value given. */
    public void Z(float scaleX, float scaleY, float x, float y) {
        viewport.scaleX = Math.max(1f, viewport.scaleX * scaleX);
        viewport.moveTo(x - viewport.range() / 2);
        invalidate();
    }

    /** Puts x at the left edge. */
    public void W(float x) {
        viewport.moveTo(x);
        invalidate();
    }

    /** Centres the view on x. */
    public void E(float x, float y, j_2.a_2 side) {
        viewport.moveTo(x - viewport.range() / 2);
        invalidate();
    }

    /** Highlights the point at x of a data set (none when it has no point there). */
    public void p(float x, int dataSetIndex) {
        highlighted = null;
        if (data != null && dataSetIndex < data.sets.size()) {
            for (y5.j_2 e : data.e(dataSetIndex).entries) {
                if (e.x == x) highlighted = e;
            }
        }
        invalidate();
    }

    public void setNoDataText(String text) { noDataText = text; }

    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; }

    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }

    /** This chart never zooms on a double tap, so only false is meaningful. */
    public void setDoubleTapToZoomEnabled(boolean enabled) { }

    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }

    /** y always keeps the axis range. */
    public void setScaleYEnabled(boolean enabled) { }

    /** No description text is drawn. */
    public void setDescription(String description) { }

    public void setRenderer(Renderer renderer) { this.renderer = renderer; }

    public void setXAxisRenderer(Renderer renderer) { xRenderer = renderer; }

    public void setRendererLeftYAxis(Renderer renderer) { yRenderer = renderer; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewport.content.set(dp(44), dp(24), w - dp(12), h - dp(28));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (data == null) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(sp(14));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(viewport.content, paint);
        }
        boolean behind = axisLeft.limitLinesBehindData;
        if (behind && yRenderer != null) yRenderer.draw(canvas);
        if (renderer != null) renderer.draw(canvas);
        if (!behind && yRenderer != null) yRenderer.draw(canvas);
        if (xRenderer != null) xRenderer.draw(canvas);
        if (marker != null && highlighted != null) {
            marker.refreshContent(highlighted);
            marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            canvas.save();
            canvas.translate(viewport.px(highlighted.x) - marker.getMeasuredWidth() / 2f,
                    Math.max(0, viewport.py(highlighted.y) - marker.getMeasuredHeight() - dp(8)));
            marker.draw(canvas);
            canvas.restore();
        }
    }

    /** Dragging pans x, pinching zooms x, a tap highlights the first data set's point there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) return false;
        pinch.onTouchEvent(event);
        if (pinch.isInProgress()) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                viewport.moveTo(viewport.lowX - (event.getX() - lastX) / viewport.content.width() * viewport.range());
                lastX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < dp(8)) p(Math.round(viewport.xAt(event.getX())), 0);
                break;
        }
        return true;
    }
}
