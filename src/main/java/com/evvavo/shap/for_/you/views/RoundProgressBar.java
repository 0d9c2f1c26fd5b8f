/*
 * A circular progress indicator: a full ring in one color, then progress in another color as a
 * stroked arc or a filled pie slice, and optionally a centered percentage text. All appearance
 * values are read from styled attributes with fallback defaults. setProgress clamps to max and
 * posts a redraw. The other setters only store values, which take effect at the next draw.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.R;

public class RoundProgressBar extends View {
	private int circleColor;
	private int progressColor;
	private float roundWidth;
	private float textSize;
	private int textColor;
	private int max;
	private int progress;
	private boolean textVisible;
	private Paint paint;
	private int style;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);// get all custom layout properties
		// Attributes are read by fixed index into the RoundProgressBar styleable array, so the
		// indices must match its declared order.
		circleColor = mTypedArray.getColor(4, 0xFFFF0000);
		progressColor = mTypedArray.getColor(5, 0xFF00FF00);
		textColor = mTypedArray.getColor(8, 0xFF00FF00);
		// The fallbacks of 15 and 5 are raw pixels, not scaled by density.
		textSize = mTypedArray.getDimension(11, 15);
		roundWidth = mTypedArray.getDimension(6, 5);
		max = mTypedArray.getInteger(2, 100);
		textVisible = mTypedArray.getBoolean(10, true);
		// Style 0 draws a stroked arc and 1 a filled pie; any other value draws only the base ring
		// and the text.
		style = mTypedArray.getInt(7, 0);
		mTypedArray.recycle();

	}

	public int getCricleColor() {
		return circleColor;
	}

	public int getCricleProgressColor() {
		return progressColor;
	}

	/**
	 * getMax, getProgress, setMax and setProgress share the view's monitor, so setProgress reads
	 * and clamps against max without a concurrent setMax in between.
	 */
	public synchronized int getMax() {
		return max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The circle is centered at (width/2, width/2), and the radius leaves room for half the
		// stroke: width 200 with ring width 10 gives radius 95.
		int centre = getWidth() / 2;
		int radius = (int) (centre - roundWidth / 2);
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(progressColor);
		switch (style) {
			case 0:
				RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
				paint.setStrokeWidth(roundWidth);
				paint.setStyle(Paint.Style.STROKE);
				// The sweep uses integer math starting at the top: progress 25 of max 100 gives
				// 360*25/100 = 90 degrees, and a max of 0 falls back to no sweep.
				canvas.drawArc(oval, -90, max > 0 ? 360 * progress / max : 0, false, paint);
				break;
			case 1:
				// The pie fills the whole width-sized square out to the edge, regardless of ring
				// width, and is skipped at zero progress.
				RectF oval2 = new RectF(centre - centre, centre - centre, centre + centre, centre + centre);
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(roundWidth);
				if (progress != 0) {
					canvas.drawArc(oval2, -90, max > 0 ? 360 * progress / max : 0, true, paint);
				}
				break;
			default:
				break;
		}

		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		paint.setTypeface(font);
		// The percentage truncates: 2 of 3 gives 66%.
		int percent = (int) (((float) progress / (float) max) * 100);
		float textWidth = paint.measureText(percent + "%");

		if (textVisible) {
			paint.setStyle(Paint.Style.FILL);
			// The baseline is lowered by 2/5 of the text size so the digits sit roughly centered
			// vertically.
			canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize * 2 / 5, paint);
		}

	}

	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.progressColor = cricleProgressColor;
	}

	public synchronized void setMax(int max) {
		// Zero is accepted; with max 0 the arc sweeps fall back to 0.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, so 150 with max 100 stores 100; postInvalidate schedules
		// the redraw, so this can be called off the UI thread.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	/**
	 * Stored without invalidating, like the other plain setters; the next redraw picks it up.
	 */
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
