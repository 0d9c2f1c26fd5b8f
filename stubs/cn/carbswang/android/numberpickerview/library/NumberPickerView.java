/*
 * Stand-in for the NumberPickerView library (cn.carbswang.android:NumberPickerView), which is not
 * served by any registry. Written from the app's callers, not from the library: a vertical wheel
 * that shows displayed values for the values min..max (value - min indexes the labels), keeps the
 * picked value, and tells its listeners when the user moves it. A tap in the upper or lower third
 * steps one back or forward; a vertical drag steps one per row height. Stepping past either end
 * wraps round to the other. setValue and the range setters never call the listeners.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    private static final int SHOWN_ROWS = 3;

    private String[] displayedValues;
    private int minValue;
    private int maxValue;
    private int value;
    private Typeface contentTextTypeface;
    private OnValueChangeListener onValueChangeListener;
    private OnValueChangeListenerInScrolling onValueChangeListenerInScrolling;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public void setDisplayedValues(String[] values) {
        displayedValues = values;
        invalidate();
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    /** Raises the value to the new minimum if it was below it. */
    public void setMinValue(int min) {
        minValue = min;
        if (value < min) {
            value = min;
        }
        invalidate();
    }

    public int getMinValue() {
        return minValue;
    }

    /** Lowers the value to the new maximum if it was above it. */
    public void setMaxValue(int max) {
        maxValue = max;
        if (value > max) {
            value = max;
        }
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    /** Clamps into min..max. Listeners are not called. */
    public void setValue(int newValue) {
        value = Math.max(minValue, Math.min(maxValue, newValue));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setContentTextTypeface(Typeface typeface) {
        contentTextTypeface = typeface;
        invalidate();
    }

    public Typeface getContentTextTypeface() {
        return contentTextTypeface;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        onValueChangeListenerInScrolling = listener;
    }

    /** The label shown for a value: its displayed value, or the number itself without labels. */
    private String labelOf(int v) {
        int index = v - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(v);
    }

    private int wrap(int v) {
        int count = maxValue - minValue + 1;
        if (count <= 0) {
            return minValue;
        }
        return minValue + Math.floorMod(v - minValue, count);
    }

    /** A user move of steps rows: each step is reported while scrolling, the whole move once. */
    private void moveBy(int steps) {
        if (steps == 0 || maxValue <= minValue) {
            return;
        }
        int start = value;
        int direction = steps > 0 ? 1 : -1;
        for (int i = 0; i != steps; i += direction) {
            int old = value;
            value = wrap(value + direction);
            if (onValueChangeListenerInScrolling != null) {
                onValueChangeListenerInScrolling.onValueChangeInScrolling(this, old, value);
            }
        }
        invalidate();
        if (value != start && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, start, value);
        }
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) SHOWN_ROWS
                : 48 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float row = rowHeight();
                float dy = event.getY() - downY;
                if (Math.abs(dy) >= row / 2) {
                    // Dragging up brings the next values into the middle.
                    moveBy(-Math.round(dy / row));
                } else if (event.getY() < row) {
                    moveBy(-1);
                } else if (event.getY() > row * (SHOWN_ROWS - 1)) {
                    moveBy(1);
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize(Math.round(80 * density), widthMeasureSpec);
        int height = resolveSize(Math.round(SHOWN_ROWS * 48 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerX = getWidth() / 2f;
        paint.setTypeface(contentTextTypeface);
        for (int i = -1; i <= 1; i++) {
            boolean picked = i == 0;
            if (!picked && maxValue <= minValue) {
                continue;
            }
            paint.setColor(picked ? Color.BLACK : Color.GRAY);
            paint.setTextSize(row * (picked ? 0.55f : 0.4f));
            float baseline = row * (1.5f + i) - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(labelOf(wrap(value + i)), centerX, baseline, paint);
        }
    }
}
