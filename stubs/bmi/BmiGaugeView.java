// Stand-in for the maker's BMI gauge view (bmi, not served): a bar of the BMI bands from 15 to 40
// (underweight, normal, overweight, obese) with a marker at the value; 0 draws no marker.
package bmi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class BmiGaugeView extends View {
    static final double MIN = 15, MAX = 40;
    /** Band upper limits and colours: < 18.5, < 25, < 30, up to 40. */
    private static final double[] LIMITS = {18.5, 25, 30, MAX};
    private static final int[] COLORS = {0xFF4FC3F7, 0xFF66BB6A, 0xFFFFCA28, 0xFFEF5350};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundColor = Color.TRANSPARENT;
    private int unitTextColor = Color.DKGRAY;
    private double bmi;

    public BmiGaugeView(Context context) {
        super(context);
        setMinimumHeight((int) (40 * context.getResources().getDisplayMetrics().density));
    }

    public void setViewBackGroundColor(String color) {
        backgroundColor = Color.parseColor(color);
        invalidate();
    }

    public void setUnitTextColor(String color) {
        unitTextColor = Color.parseColor(color);
        invalidate();
    }

    public void setBMIValue(double value) {
        bmi = value;
        invalidate();
    }

    public double getBMIValue() {
        return bmi;
    }

    /** Where value sits along the bar, 0 to 1, clamped to the bar's range. */
    static float position(double value) {
        return (float) ((Math.max(MIN, Math.min(MAX, value)) - MIN) / (MAX - MIN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(backgroundColor);
        float top = h * 0.4f, bottom = h * 0.7f;
        double from = MIN;
        for (int i = 0; i < LIMITS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(w * position(from), top, w * position(LIMITS[i]), bottom, paint);
            from = LIMITS[i];
        }
        if (bmi > 0) {
            float x = w * position(bmi);
            paint.setColor(unitTextColor == Color.TRANSPARENT ? Color.BLACK : unitTextColor);
            canvas.drawRect(x - 3, 0, x + 3, h, paint);
        }
    }
}
