/*
 * Draws a horizontal BMI scale of six coloured segments with a dark marker at the current BMI.
 * Segment widths and start/end positions are computed from the measured size inside onDraw while a
 * cached width or height is still zero, and reused after that. The marker is placed by linear
 * interpolation inside the segment whose two thresholds surround the value set by setCurrentBmi.
 * The six weights plus five gaps of 0.0034 of the width sum to 1.0, so the bar spans the full
 * width.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evvavo.shap.for_.you.R;

public class BMIView extends View {
    private float[] segmentWidths;
    /**
     * Seven boundaries for six segments: segment i covers values above thresholds[i] up to and
     * including thresholds[i + 1].
     */
    private final float[] bmiThresholds = { 15, 16, 18.5f, 25, 30, 35, 40 };
    /**
     * The fraction of the view width given to each segment. This array needs the same length as
     * colors and one entry fewer than bmiThresholds.
     */
    private float[] segmentWeights = { 0.14f, 0.235f, 0.156f, 0.156f, 0.156f, 0.14f  };
    private int[] colors;
    private float gapRatio = 0.0034f;
    private float barHeightRatio = 0.8f;
    private float barWidth, segmentGap;
    private Paint paint;
    private float measuredWidth = 0, measuredHeight = 0;
    /**
     * The start and end x of each segment, stored in pairs: entries 2i and 2i + 1 belong to
     * segment i.
     */
    private float[] segmentBounds = new float[segmentWeights.length * 2];
    /**
     * The marker position used until setCurrentBmi is called.
     */
    private float currentBmi = 18;
    private int indicatorColor = Color.parseColor("#DE000000");
    private float indicatorRatio = 0.0132f;


    public BMIView(Context context, AttributeSet attrs) {
        super(context, attrs);
                segmentWidths = new float[segmentWeights.length];
        initPaint(context);
    }

    private void drawSegments(Canvas canvas) {
        // The stroke width sets the bar's thickness: barWidth is 0.8 of the height, so the bar is
        // 0.4 of the height thick and centred vertically.
        paint.setStrokeWidth(barWidth / 2);
        for (int i = 0; i < segmentBounds.length / 2; i++) {
            paint.setColor(colors[i]);
            canvas.drawLine(segmentBounds[i * 2], measuredHeight / 2, segmentBounds[i * 2 + 1], measuredHeight / 2, paint);
        }
    }

    private void drawIndicator(Canvas canvas) {
        // Clamps the stored value itself into 15..40, so a BMI outside that range stays pinned at
        // an end of the scale.
        if (currentBmi < bmiThresholds[0]) {
            currentBmi = bmiThresholds[0];
        } else {
            if (currentBmi > bmiThresholds[6]) {
                currentBmi = bmiThresholds[6];
            }
        }

        // Stays at the bar's left edge when no segment matches. That happens for exactly 15,
        // because each test excludes the lower bound.
        float indicatorX = segmentBounds[0];
        for (int i = 0; i < bmiThresholds.length - 1; i++) {
            if (currentBmi > bmiThresholds[i] && currentBmi <= bmiThresholds[i + 1]) {
                float range = bmiThresholds[i + 1] - bmiThresholds[i];
                float fraction = (currentBmi - bmiThresholds[i]) / range;
                // With a width of 1000, segment 2 starts at 140 + 3.4 + 235 + 3.4 = 381.8 and is
                // 156 wide. BMI 22 gives a fraction of 3.5 / 6.5 ≈ 0.538, so x ≈ 381.8 + 84 ≈
                // 465.8.
                indicatorX = segmentBounds[i * 2] + (segmentWidths[i] * fraction);
                break;
            }
        }

        float width = indicatorRatio * measuredWidth;
        paint.setColor(indicatorColor);
        paint.setStrokeWidth(measuredHeight / 2);

        // The marker is 0.0132 of the width wide, centred on indicatorX, and half the height
        // thick, so it stands out over the thinner bar.
        canvas.drawLine(indicatorX - width / 2, measuredHeight / 2, indicatorX + width - width / 2, measuredHeight / 2, paint);
    }

    private void computeSegments() {
        for (int i = 0; i < segmentWeights.length; i++) {
            segmentWidths[i] = measuredWidth * segmentWeights[i];
        }
        barWidth = measuredHeight * barHeightRatio;
        segmentGap = measuredWidth * gapRatio;

        // Each segment starts one gap after the previous one ends, and no gap comes before the
        // first.
        float prevX = 0;
        for (int i = 0; i < segmentWidths.length; i++) {
            segmentBounds[i * 2] = prevX;
            segmentBounds[i * 2 + 1] = prevX + segmentWidths[i];
            prevX += segmentWidths[i] + segmentGap;
        }
    }

    private void initPaint(Context context) {
        colors = new int[]{
                ContextCompat.getColor(context, R.color.bmi_1),
                ContextCompat.getColor(context, R.color.bmi_2),
                ContextCompat.getColor(context, R.color.bmi_3),
                ContextCompat.getColor(context, R.color.bmi_4),
                ContextCompat.getColor(context, R.color.bmi_5),
                ContextCompat.getColor(context, R.color.bmi_6),
        };

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size is read only while a cached value is zero, so the segment geometry is not
        // recomputed after the first draw with a nonzero size.
        if (measuredWidth == 0 || measuredHeight == 0) {
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            computeSegments();
        }

        drawSegments(canvas);
        drawIndicator(canvas);
    }

    public void setCurrentBmi(float bmi) {
        currentBmi = bmi;
        // Requests a redraw so the marker moves on the next frame.
        invalidate();
    }
}
