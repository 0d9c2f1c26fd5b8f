/*
 * Draws one colored arc tail on a ring inset by the stroke width, ending at the angle given
 * through setProgressAngle. Color and stroke width come from styled attributes, with the theme's
 * primary color and 4 dp as fallbacks. onSizeChanged builds the arc bounds, so it must run before
 * the first draw.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import app.R;
import app.prefs.ThemeResources;

public class ProgressRing extends View {
	private int viewWidth;
	private int viewHeight;

	private Paint paint;
	private int ringColor;
	private int strokeWidth;
	private RectF arcBounds;
	private int progressAngle;

	public ProgressRing(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressRing(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressRing);
		// Indexes 0 and 1 are read by position from the ProgressRing styleable array.
		ringColor = a.getColor(0, ThemeResources.instance.getPrimaryColor());
		strokeWidth = a.getDimensionPixelSize(1, defaultStrokeWidth(context));
		a.recycle();
		paint.setAntiAlias(true);
	}

	public static int defaultStrokeWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, density 2.0 gives 8 px.
		return Math.round(4 * dm.density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rotates so that 0 degrees points up instead of right; the matching rotate after drawing
		// restores the canvas.
		canvas.rotate(-90, viewWidth / 2, viewHeight / 2);
		paint.setColor(ringColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// Start = max(0, p - min(360 - p, 80)) and sweep = p - start. So p=100 draws 20..100, p=30
		// draws 0..30, p=320 draws only 280..320 and p=360 draws nothing: the tail is at most 80
		// degrees and shrinks as it nears the full circle.
		canvas.drawArc(arcBounds,
				Math.max(0, progressAngle - Math.min(360 - progressAngle, 80)),
				progressAngle - Math.max(0, progressAngle - Math.min(360 - progressAngle, 80)), false, paint);
		canvas.rotate(90, viewWidth / 2, viewHeight / 2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// Inset by a full stroke width on each side so the stroke, which is centered on the path,
		// stays inside the view.
		arcBounds = new RectF(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);
	}

	public void setProgressAngle(int progressAngle) {
		this.progressAngle = progressAngle;
		invalidate();
	}
}
