/*
 * Draws a scrollable ruler of tick marks, horizontal or vertical, whose centre marks the selected
 * value, and turns drags and flings into value changes. Every tick position derives from
 * currPointOffset, the pixel distance from the minValue tick to the centre. Touch moves and
 * Scroller steps add a delta to it in applyDragOffset, which clamps it to the optional bounds and
 * rounds the value to the nearest tick. snapToNearest then sets the offset exactly on that tick.
 * The constructor and setRange run alignOptionalBounds and recalculateRange, which fix the tick
 * count, the bound offsets and the major-tick phase before drawing, and each value change reaches
 * the listener through a posted callback.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.LinkedHashMap;
import java.util.Map;

import com.evvavo.shap.for_.you.R;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class RulerView extends View {
    /**
     * Property metadata handed to the three notNull delegates, indexed 0 for isHorizontal, 1 for
     * perValue and 2 for startOffset; each getter and setter below must use the matching index.
     */
    static final KProperty<?>[] DELEGATED_PROPERTIES = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(RulerView.class, "isHorizontal", "isHorizontal()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(RulerView.class, "perValue", "getPerValue()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(RulerView.class, "startOffset", "getStartOffset()I", 0))};
    public static final Companion Companion = new Companion();

    public Map<Integer, View> viewCache;
    private ValueFormatter formatter;

    private boolean ticksOnTop;
    private float selectedValue;
    private float targetValue;
    private float minValue;
    private float maxValue;
    private float minOptionalValue;
    private float maxOptionalValue;
    private float cornerRadius;
    private float textMargin;
    private float textSize;
    private float textOffset;
    private float tickWidth;
    private float tickSpacing;
    private float minorTickLength;
    private float mediumTickLength;
    private float majorTickLength;
    private int textColor;
    private int highlightColor;
    private int minorTickColor;
    private int majorTickColor;
    private int subdivisions;
    private boolean fadeEdges;
    private OnValueChangeListener valueChangeListener;
    private GradientDrawable shadowDrawable;
    private int[] shadowColors;

    /**
     * Number of ticks drawn, one per perValue / subdivisions step from minValue to maxValue with
     * both ends included; set by recalculateRange.
     */
    private int tickCount;
    /**
     * The centre of the view is the selected point, so this offset grows as the selected value
     * grows.
     */
    private float currPointOffset;
    /**
     * Pixel offsets of the optional bounds, the limits that dragging and flinging are clamped to;
     * computed in recalculateRange.
     */
    private float maxOptionalOffset;
    private float minOptionalOffset;

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * Last touch or scroller coordinate along the ruler axis, and the pending pixel change that
     * applyDragOffset adds to currPointOffset.
     */
    private int lastTouch;
    private int touchDelta;
    private int minFlingVelocity;

    private Paint textPaint;
    private Paint tickPaint;
    private Paint highlightPaint;


    /**
     * Reading a notNull delegate before its setter has run throws, so the constructor must set
     * orientation and perValue before anything reads them, and recalculateRange must set
     * startOffset before drawing.
     */
    private final ReadWriteProperty<Object, Boolean> horizontalDelegate;

    private boolean isHorizontal() {
        return horizontalDelegate.getValue(this, DELEGATED_PROPERTIES[0]);
    }

    /**
     * Holds the value covered by one major span, the per-tick value times subdivisions, not the
     * per-tick value itself.
     */
    private final ReadWriteProperty<Object, Float> perValueDelegate;

    private float getPerValue() {
        return perValueDelegate.getValue(this, DELEGATED_PROPERTIES[1]);
    }

    /**
     * Index shift for tick classes: tick i is major when startOffset + i is a multiple of
     * subdivisions.
     */
    private final ReadWriteProperty<Object, Integer> startOffsetDelegate;

    private int getStartOffset() {
        return startOffsetDelegate.getValue(this, DELEGATED_PROPERTIES[2]);
    }

    private int orientation;

    public static final class Companion {
        private Companion() {

        }
    }

    public interface OnValueChangeListener {
        /**
         * doAnim is true only for calls from setRange; drags, flings, snaps and setValue pass
         * false.
         */
        void onValueChanged(float value, boolean doAnim);
    }

    public interface ValueFormatter {
        String format(float value);
    }

    private final class DefaultValueFormatter implements ValueFormatter {

        @Override
        public String format(float value) {
            // Uses Kotlin's roundToInt, where ties go toward positive infinity, so 12.5 prints as
            // 13 and 12.4 as 12.
            return String.valueOf(MathKt.roundToInt(value));
        }
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.viewCache = new LinkedHashMap();

        // Defaults give a 0 to 200 range with 100 selected, and a negative targetValue, which
        // turns off the target highlight in drawHorizontal.
        this.selectedValue = 100.0f;
        this.maxValue = 200.0f;
        this.maxOptionalValue = this.maxValue;
        this.minOptionalValue = this.minValue;
        this.targetValue = -1.0f;
        this.shadowColors = new int[]{Color.parseColor("#88ffffff"), Color.parseColor("#00ffffff"), Color.parseColor("#88ffffff")};
        horizontalDelegate = Delegates.INSTANCE.notNull();
        this.highlightColor = Color.parseColor("#33354AD8");
        perValueDelegate = Delegates.INSTANCE.notNull();
        this.subdivisions = 10;
        this.tickSpacing = 18.0f;
        this.tickWidth = 6.0f;
        this.minorTickLength = 48.0f;
        this.mediumTickLength = 60.0f;
        this.majorTickLength = 90.0f;
        this.minorTickColor = -7829368;
        this.majorTickColor = -7829368;
        this.textColor = -16777216;
        this.textMargin = 30.0f;
        this.textSize = 30.0f;
        startOffsetDelegate = Delegates.INSTANCE.notNull();
        this.scroller = new Scroller(context);
        this.velocityTracker = VelocityTracker.obtain();

        this.textPaint = new Paint(1);
        this.tickPaint = new Paint(1);
        this.highlightPaint = new Paint(1);

        // Attributes below are read by their index in the RulerView styleable array, so each
        // number must match that array's order.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RulerView);

        fadeEdges = array.getBoolean(0, fadeEdges);
        ticksOnTop = array.getBoolean(1, ticksOnTop);

        // Orientation 0 selects horizontal and any other value vertical; this must run before
        // initPaints and updateShadowDrawable, which read isHorizontal.
        orientation = array.getInteger(12, orientation);
        setHorizontal(orientation == 0);

        cornerRadius = array.getDimension(3, cornerRadius);

        tickWidth = array.getDimension(6, tickWidth);
        // the spacing between ticks includes the tick width
        tickSpacing = array.getDimension(5, tickSpacing) + tickWidth;
        majorTickLength = array.getDimension(8, majorTickLength);
        mediumTickLength = array.getDimension(10, mediumTickLength);
        minorTickLength = array.getDimension(4, minorTickLength);
        minorTickColor = array.getColor(2, minorTickColor);
        majorTickColor = array.getColor(7, majorTickColor);

        textSize = array.getDimension(18, textSize);
        textColor = array.getColor(16, textColor);
        textMargin = array.getDimension(17, textMargin);

        selectedValue = array.getFloat(15, selectedValue);
        minValue = array.getFloat(11, minValue);
        maxValue = array.getFloat(9, maxValue);
        minOptionalValue = minValue;
        maxOptionalValue = maxValue;

        // subdivisions must be read before setPerValue, which stores the attribute's per-tick
        // value times subdivisions; with the defaults 1 and 10 it stores 10.
        subdivisions = array.getInt(14, subdivisions);

        setPerValue(array.getFloat(13, 1.0f) * subdivisions);

        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        array.recycle();

        // alignOptionalBounds needs perValue, recalculateRange sets startOffset and the offsets
        // that drawing needs, and initPaints sets the alignment and baseline offset used in
        // measuring and drawing.
        alignOptionalBounds();
        recalculateRange();
        initPaints();
        updateShadowDrawable();
    }

    private void updateCurrPointOffset() {
        // Example: min 0, selected 100, stored perValue 10, subdivisions 10 and tickSpacing 24
        // give 100 / 10 * 24 * 10 = 2400 pixels.
        currPointOffset = (selectedValue - minValue) / getPerValue() * tickSpacing * subdivisions;
    }

    private void applyDragOffset() {
        currPointOffset += touchDelta;
        // Hitting either optional bound pins the offset, drops the pending delta and stops any
        // fling, so a fling cannot keep pushing past the edge.
        if (!(currPointOffset >= maxOptionalOffset)) {
            if (currPointOffset <= minOptionalOffset) {
                currPointOffset = minOptionalOffset;
                touchDelta = 0;
                scroller.forceFinished(true);
            }
        } else {
            currPointOffset = maxOptionalOffset;
            touchDelta = 0;
            scroller.forceFinished(true);
        }

        // The value rounds to the nearest tick while the offset keeps its exact pixel, so dragging
        // stays smooth. Example: offset 2410, tickSpacing 24, stored perValue 10, subdivisions 10
        // give round(100.4) = 100 ticks, so the value is 0 + 100 * 10 / 10 = 100.
        selectedValue = minValue + MathKt.roundToInt(currPointOffset / tickSpacing) * getPerValue() / subdivisions;

        notifyValueChanged(false);
        postInvalidate();
    }

    private void snapToNearest() {
        currPointOffset += touchDelta;
        if (!(currPointOffset <= minOptionalOffset)) {
            if (currPointOffset >= maxOptionalOffset) {
                currPointOffset = maxOptionalOffset;
            }
        } else {
            currPointOffset = minOptionalOffset;
        }

        // lastTouch is reset to 0 because startFling starts the Scroller at 0, so computeScroll's
        // first delta, lastTouch minus the scroller position, begins from the same origin.
        lastTouch = 0;
        touchDelta = 0;
        selectedValue = minValue + MathKt.roundToInt(currPointOffset / tickSpacing) * getPerValue() / subdivisions;
        // Puts the offset on the exact pixel of the rounded tick so the ruler comes to rest
        // aligned; continuing the example, 2410 becomes 100 * 10 / 10 * 24 = 2400.
        currPointOffset = (selectedValue - minValue) * subdivisions / getPerValue() * tickSpacing;
        notifyValueChanged(false);
        postInvalidate();
    }

    private void startFling() {
        // Velocity is in pixels per 500 ms. The fling starts at 0 with no limits because
        // applyDragOffset clamps against the optional bounds and stops the scroller there.
        velocityTracker.computeCurrentVelocity(500);
        if (isHorizontal()) {
            float velocityX = velocityTracker.getXVelocity();
            if (Math.abs(velocityX) > minFlingVelocity) {
                scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }
        } else {
            float velocityY = velocityTracker.getYVelocity();
            if (Math.abs(velocityY) > minFlingVelocity) {
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isHorizontal()) {
            drawHorizontal(canvas);
        } else {
            drawVertical(canvas);
        }
    }

    private void drawHorizontal(Canvas canvas) {
        float height;
        int alpha = 0;
        int centerX = getWidth() / 2;
        int i = 0;
        for (int iCount = tickCount; i < iCount; i++) {
            // Tick i sits i * tickSpacing pixels right of the minValue tick, shifted so the
            // selected point lands on the centre; ticks outside the view are skipped.
            final float x = ((float) centerX - currPointOffset) + (i * tickSpacing);
            if (!(x < 0.0f) && !(x > getWidth())) {
                // Ticks where startOffset + i is a multiple of subdivisions are major, those
                // half-way between are medium, and the rest are minor; with subdivisions 10 and
                // startOffset 0, ticks 0, 10 and 20 are major and 5 and 15 are medium.
                if ((getStartOffset() + i) % subdivisions == 0) {
                    tickPaint.setColor(majorTickColor);
                    height = majorTickLength;
                } else if ((getStartOffset() + i) % (subdivisions / 2) == 0) {
                    tickPaint.setColor(minorTickColor);
                    height = mediumTickLength;
                } else {
                    tickPaint.setColor(minorTickColor);
                    height = minorTickLength;
                }
                if (fadeEdges) {
                    // Alpha falls with the square of the distance from the centre: a tick half way
                    // to the edge gets p 0.5 and alpha 63, and one at the edge gets 0.
                    float p = 1 - ((float)Math.abs(x - (float) centerX) / (float) centerX);
                    alpha = (int) (255 * p * p);
                    tickPaint.setAlpha(alpha);
                }
                if (ticksOnTop) {
                    canvas.drawRoundRect(x - (tickWidth / 2), (float) height, x + (tickWidth / 2), (float) 0, cornerRadius, cornerRadius, tickPaint);
                } else {
                    canvas.drawRoundRect(x - (tickWidth / 2), ((float) getHeight()) - ((float) height), x + (tickWidth / 2), (float) getHeight(), cornerRadius, cornerRadius, tickPaint);
                }
                if ((getStartOffset() + i) % subdivisions == 0) {
                    // The label uses the raw index i, not startOffset + i, so with min 0, stored
                    // perValue 10 and subdivisions 10, tick 20 reads 20.
                    String label = getFormatter().format(minValue + ((float) i * getPerValue()) / (float) subdivisions);
                    float ty;
                    // alpha is the value just computed for this tick; without fadeEdges the text
                    // keeps its paint's alpha.
                    if (fadeEdges) {
                        textPaint.setAlpha(alpha);
                    }
                    if (ticksOnTop) {
                        // Below top-anchored ticks the baseline sits textMargin past the tick plus
                        // twice textOffset; above bottom-anchored ticks it sits textMargin above
                        // the tick.
                        ty = ((float) height) + textMargin + (textOffset * 2);
                    } else {
                        ty = (((float) getHeight()) - ((float) height)) - textMargin;
                    }

                    canvas.drawText(label, x, ty, textPaint);
                }
            }
        }
        // highlight the distance between the current position and the target value
        if (targetValue >= (float) 0) {
            // Unrounded centre value taken from the exact offset; it shadows the field so the band
            // follows the ruler during a drag.
            float selectedValue = minValue + ((currPointOffset / tickSpacing) * getPerValue()) / subdivisions;
            if (!(targetValue == selectedValue)) {
                // x2 is the target's screen position: the value gap times subdivisions / perValue
                // gives ticks, and times tickSpacing gives pixels. Example: centre value 100,
                // target 90, stored perValue 10, subdivisions 10 and tickSpacing 24 give x2 =
                // centerX - 240.
                float x2 = (float) centerX - ((subdivisions * (selectedValue - targetValue)) / getPerValue() * tickSpacing);
                canvas.drawRect(Math.min((float) centerX, x2), ((float) getHeight()) - majorTickLength, Math.max((float) centerX, x2), (float) getHeight(), highlightPaint);
            }
        }
        // Drawn after the ticks so the gradient lies over them.
        drawShadow(canvas);
    }

    private void drawVertical(Canvas canvas) {
        int alpha = 0;
        int centerY = getHeight() / 2;
        int i = 0;
        for (int iCount = tickCount; i < iCount; i++) {
            // The vertical ruler grows upward: tick i sits i * tickSpacing pixels above the
            // minValue tick, with the selected point at the vertical centre.
            final float y = ((float) centerY + currPointOffset) - (i * tickSpacing);
            float tickLength;
            if (!(y < 0.0f) && !(y > getHeight())) {
                if ((getStartOffset() + i) % subdivisions == 0) {
                    tickPaint.setColor(majorTickColor);
                    tickLength = majorTickLength;
                } else if ((getStartOffset() + i) % (subdivisions / 2) == 0) {
                    tickPaint.setColor(minorTickColor);
                    tickLength = mediumTickLength;
                } else {
                    tickPaint.setColor(minorTickColor);
                    tickLength = minorTickLength;
                }
                if (fadeEdges) {
                    float p = 1 - ((float)Math.abs(y - (float) centerY) / (float) centerY);
                    alpha = (int) (255 * p * p);
                    tickPaint.setAlpha(alpha);
                }
                float y2 = y + (tickWidth / 2);
                float y3 = y - (tickWidth / 2);
                // ticksOnTop anchors ticks to the left edge, otherwise to the right edge; the
                // label sits textMargin beyond the tick's free end, aligned LEFT or RIGHT as set
                // in initPaints.
                if (ticksOnTop) {
                    canvas.drawRoundRect(0.0f, y3, (float) tickLength, y2, cornerRadius, cornerRadius, tickPaint);
                } else {
                    canvas.drawRoundRect(((float) getWidth()) - ((float) tickLength), y3, (float) getWidth(), y2, cornerRadius, cornerRadius, tickPaint);
                }
                if ((getStartOffset() + i) % subdivisions == 0) {
                    String dst = getFormatter().format(minValue + ((float) i * getPerValue()) / (float) subdivisions);
                    if (fadeEdges) {
                        textPaint.setAlpha(alpha);
                    }
                    float tx;
                    if (ticksOnTop) {
                        tx = ((float) tickLength) + textMargin;
                    } else {
                        tx = (((float) getWidth()) - ((float) tickLength)) - textMargin;
                    }
                    // Adding textOffset moves the baseline so the label is vertically centred on
                    // its tick.
                    canvas.drawText(dst, tx, y + textOffset, textPaint);
                }
            }
        }
        drawShadow(canvas);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While a fling runs, applyDragOffset calls postInvalidate, and the redraw calls
        // computeScroll again, which advances the Scroller by one more step.
        if (scroller.computeScrollOffset()) {
            // vertical scrolling runs against the y axis
            int currX = isHorizontal() ? scroller.getCurrX() : -scroller.getCurrY();
            if (isHorizontal()) {
                // Once the fling reaches its final position the ruler snaps to the nearest tick
                // instead of applying one more delta.
                if (scroller.getCurrX() == scroller.getFinalX()) {
                    snapToNearest();
                    return;
                }
            } else if (scroller.getCurrY() == scroller.getFinalY()) {
                snapToNearest();
                return;
            }
            // The delta is the step since the last frame; a rightward fling raises currX, giving a
            // negative delta that lowers the value, the same sign a rightward drag gives.
            touchDelta = lastTouch - currX;
            applyDragOffset();
            lastTouch = currX;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hSpecSize;
        if (isHorizontal()) {
            // 1073741824 is MeasureSpec.EXACTLY. In any other mode the horizontal height is what
            // the ticks and labels need, ceil(majorTickLength + textMargin + 2 * textOffset),
            // which is 120 plus twice textOffset with the defaults.
            hSpecSize = MeasureSpec.getMode(heightMeasureSpec) != 1073741824 ? (int) ((float) Math.ceil((majorTickLength + textMargin) + (2 * textOffset))) : MeasureSpec.getSize(heightMeasureSpec);
        } else {
            hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        // In any non-exact mode the vertical width fits the longest tick, the margin and the text
        // of String.valueOf(maxValue), such as "200.0", as measured by textPaint; the horizontal
        // width and the vertical height take the spec size.
        setMeasuredDimension(!isHorizontal() && View.MeasureSpec.getMode(widthMeasureSpec) != 1073741824 ? (int) ((float) Math.ceil((majorTickLength + textMargin) + textPaint.measureText(String.valueOf(maxValue)))) : View.MeasureSpec.getSize(widthMeasureSpec), hSpecSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        GradientDrawable gradientDrawable = shadowDrawable;
        if (gradientDrawable != null) {
            // The gradient spans the whole view; setShadowColors sets the bounds itself because
            // replacing the drawable does not trigger this callback.
            gradientDrawable.setBounds(0, 0, w, h);
        }
    }

    private void drawShadow(Canvas canvas) {
        GradientDrawable gradientDrawable = shadowDrawable;
        if (gradientDrawable != null) {
            gradientDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only the coordinate along the ruler axis is used; action values other than the four
        // cases below go to default and only update lastTouch.
        int touch = (int) (isHorizontal() ? event.getX() : event.getY());
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling so the finger takes over from the current
                // offset.
                scroller.forceFinished(true);
                lastTouch = touch;
                touchDelta = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging left horizontally, or down vertically, gives a positive delta, which
                // raises the offset and so the value.
                touchDelta = isHorizontal() ? lastTouch - touch : touch - lastTouch;
                applyDragOffset();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last move delta was already applied by applyDragOffset.
                touchDelta = 0;
                snapToNearest();
                startFling();
                // Returning here skips lastTouch = touch, so lastTouch keeps the 0 set by
                // snapToNearest, matching the fling's start position.
                return false;
            default:
                break;
        }
        lastTouch = touch;
        return true;
    }

    private void alignOptionalBounds() {
        // When each tick is a whole value, the optional bounds are made whole by rounding min down
        // and max up; with a per-tick value of 1, bounds 2.5 and 7.2 become 2 and 8.
        if (getPerValue() / subdivisions % 1 == 0.0f) {
            if (minOptionalValue % 1 != 0.0f) {
                minOptionalValue = (float) Math.floor(minOptionalValue);
            }
            if (!(maxOptionalValue % 1 == 0.0f)) {
                maxOptionalValue = (float) Math.ceil(maxOptionalValue);
            }
        }
    }

    private void updateTextBaseline() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Distance from a centre line to the baseline that centres the text: with top -28 and
        // bottom 8, (36 / 2) - 8 = 10.
        textOffset = ((fm.bottom - fm.top) / 2) - fm.bottom;
    }

    private void recalculateRange() {
        // Example: min 0, max 200, subdivisions 10 and stored perValue 10 give (2000 - 0) / 10 + 1
        // = 201 ticks, one per whole value with both ends included.
        tickCount = (int) (((maxValue * subdivisions) - (minValue * subdivisions)) / getPerValue()) + 1;
        // Same formula as updateCurrPointOffset: an optional max of 150 with the values above and
        // tickSpacing 24 gives 150 / 10 * 24 * 10 = 3600.
        maxOptionalOffset = ((maxOptionalValue - minValue) / getPerValue()) * tickSpacing * subdivisions;
        minOptionalOffset = (((minOptionalValue - minValue) / getPerValue()) * tickSpacing) * subdivisions;

        // Tick phase, so that major ticks fall on multiples of the major span. Example: min 5,
        // subdivisions 10, stored perValue 10 gives (5 % 10) * 10 / 10 = 5, which makes tick
        // 5 (value 10) major.
        setStartOffset(MathKt.roundToInt((minValue % getPerValue()) * subdivisions / getPerValue()));
        // The rounded phase can reach subdivisions itself, and any such value is divided by
        // subdivisions, so 10 with subdivisions 10 becomes 1.
        if (getStartOffset() >= subdivisions) {
            setStartOffset(getStartOffset() / subdivisions);
        }
        // Runs last because the centre offset depends on the new minValue and perValue.
        updateCurrPointOffset();
    }

    private void initPaints() {
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        tickPaint.setStrokeWidth(tickWidth);
        highlightPaint.setColor(highlightColor);
        // Horizontal labels centre on their tick; vertical ones start or end textMargin from the
        // tick, so the alignment follows which edge the ticks hug.
        if (isHorizontal()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
        } else if (ticksOnTop) {
            textPaint.setTextAlign(Paint.Align.LEFT);
        } else {
            textPaint.setTextAlign(Paint.Align.RIGHT);
        }
        updateTextBaseline();
    }

    private void updateShadowDrawable() {
        // A null colour array removes the shadow; otherwise the gradient runs along the ruler
        // axis, so the first and last colours tint the two ends.
        shadowDrawable = shadowColors == null ? null : new GradientDrawable(isHorizontal() ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
    }

    private void notifyValueChanged(boolean bySet) {
        OnValueChangeListener onValueChangeListener = this.valueChangeListener;
        if (onValueChangeListener != null) {
            // The lambda reads selectedValue when the posted task runs, not when it is posted, so
            // quick successive changes can each report the latest value.
            post(() -> onValueChangeListener.onValueChanged(selectedValue, bySet));
        }
    }

    private void setHorizontal(boolean z) {
        horizontalDelegate.setValue(this, DELEGATED_PROPERTIES[0], z);
    }

    private void setPerValue(float f) {
        perValueDelegate.setValue(this, DELEGATED_PROPERTIES[1], f);
    }

    private void setStartOffset(int i) {
        startOffsetDelegate.setValue(this, DELEGATED_PROPERTIES[2], i);
    }

    public final float getCurrPointOffset() {
        return this.currPointOffset;
    }

    public final int getHighlightColor() {
        return this.highlightColor;
    }

    public final float getMaxOptionalOffset() {
        return this.maxOptionalOffset;
    }

    public final float getMaxValue() {
        return this.maxValue;
    }

    public final float getMinOptionalOffset() {
        return this.minOptionalOffset;
    }

    public final float getMinValue() {
        return this.minValue;
    }

    public final float getSelectedValue() {
        return this.selectedValue;
    }

    public final int[] getShadowColors() {
        return this.shadowColors;
    }

    public final float getTargetValue() {
        return this.targetValue;
    }

    public final void setHighlightColor(int i) {
        this.highlightColor = i;
        this.highlightPaint.setColor(i);
        invalidate();
    }

    public final void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.valueChangeListener = onValueChangeListener;
    }

    public final void setRange(float defValue, float minValue, float maxValue, float perValue, int subdivisions, float minOpValue, float maxOpValue) {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }

        this.maxValue = maxValue;
        this.minValue = minValue;
        this.minOptionalValue = minOpValue;
        this.maxOptionalValue = maxOpValue;
        // perValue here is the per-tick value and is stored times subdivisions; perValue 0.5 with
        // subdivisions 10 stores 5, the value of one major span.
        setPerValue(perValue * subdivisions);
        this.subdivisions = subdivisions;
        alignOptionalBounds();
        // The start value is clamped to the aligned optional bounds: with bounds 10 to 150,
        // defValue 200 becomes 150 and 5 becomes 10.
        this.selectedValue = defValue < this.minOptionalValue ? this.minOptionalValue : defValue > this.maxOptionalValue ? this.maxOptionalValue : defValue;
        recalculateRange();
        // This is the only place that notifies with doAnim true.
        notifyValueChanged(true);
        invalidate();
    }

    public final void setScaleValueFormatter(ValueFormatter valueFormatter) {
        this.formatter = valueFormatter;
    }

    public final void setShadowColors(int[] iArr) {
        this.shadowColors = iArr;
        updateShadowDrawable();
        if (shadowDrawable != null) {
            shadowDrawable.setBounds(0, 0, getWidth(), getHeight());
        }
        invalidate();
    }

    public final void setTargetValue(float f) {
        // Only stores the value; the highlight band changes on the next redraw, and any negative
        // value hides it.
        this.targetValue = f;
    }

    public final void setTextTypeFace(Typeface typeface) {
        this.textPaint.setTypeface(typeface);
        // Font metrics change with the typeface, so the baseline offset used for labels is
        // recomputed.
        updateTextBaseline();
        invalidate();
    }

    public final void setValue(float f) {
        // Clamps to minValue and maxValue, not to the optional bounds that dragging uses; with a 0
        // to 200 range, 250 becomes 200.
        this.selectedValue = f < this.minValue ? this.minValue : f > this.maxValue ? this.maxValue : f;
        if (!this.scroller.isFinished()) {
            this.scroller.forceFinished(true);
        }
        updateCurrPointOffset();
        notifyValueChanged(false);
        postInvalidate();
    }

    private ValueFormatter getFormatter() {
        // A new default formatter is built on each call while none is set.
        return formatter != null ? formatter : new DefaultValueFormatter();
    }
}
