/*
 * A three-stop selector. Touches anywhere in the layout move a thumb view along a track and a
 * progress view whose width follows it. Dragging moves the thumb directly through setMoveProgress.
 * On release a stop is picked from fling velocity or position and passed to setProgress, which
 * animates to the stop, swaps mark backgrounds, notifies the listener only when the stop changes
 * and records currentSelect. The gender preference picks alternate drawables at inflation and on
 * each right-side update.
 */
package com.evvavo.shap.for_.you.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evvavo.shap.for_.you.R;

import logging.Logger;
import app.prefs.WorkoutUtils;

public class GuideSeekBar extends ConstraintLayout {

    /**
     * Stop identifiers accepted by setProgress and reported to OnSelectedListener; any other value
     * matches no branch and animates to the left position without notifying.
     */
    public static int SELECT_LEFT = 1;
    public static int SELECT_CENTER = 2;
    public static int SELECT_RIGHT = 3;
    private static final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private OnSelectedListener selectListener;
    /**
     * Starts from a dimension resource and is replaced by the measured thumb width once the thumb
     * has been laid out.
     */
    private int thumbWidth = 0;
    /**
     * Smallest progress width in pixels; drags left of it are clamped here, and the left stop uses
     * the same width.
     */
    private int trackOffset = 0;
    private VelocityTracker velocityTracker;
    private View startTick;
    private View thumb;
    private View progressBar;
    private View endMark;
    private View centerMark;
    private View selectMark;
    private WidthSetter widthSetter;

    /**
     * Starts at left, so an initial setProgress(SELECT_LEFT) fires no callback.
     */
    private int currentSelect = SELECT_LEFT;

    public GuideSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_guide_seek_bar, this, true);
        startTick = findViewById(R.id.start_tick);
        progressBar = findViewById(R.id.progress);
        widthSetter = new WidthSetter(progressBar);
        endMark = findViewById(R.id.end_mark);
        selectMark = findViewById(R.id.select_mark);
        centerMark = findViewById(R.id.center_mark);
        thumb = findViewById(R.id.thumb);
        if (WorkoutUtils.isGenderMale(getContext())) {
            progressBar.setBackgroundResource(R.drawable.male_guide_sc_progressbar);
            thumb.setBackgroundResource(R.drawable.male_guide_sc_thumb);
            endMark.setBackgroundResource(R.drawable.male_guide_sc_mark_left);
        }
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        thumbWidth = (int) getResources().getDimension(R.dimen.guide_seekbar_thumb_width);
        // Posted because the thumb's width is 0 before its first layout pass; until then the
        // resource value stays in use.
        thumb.post(() -> updateThumbWidth());
        trackOffset = (int) getResources().getDimension(R.dimen.guide_seekbar_track_min_value);
    }

    private void updateThumbWidth() {
        thumbWidth = thumb.getWidth();
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void animateThumbTo(int width, int targetTranslateX) {
        // The progress width jumps at once, while only the thumb translation is animated over 80
        // ms.
        widthSetter.setWidth(width);
        ObjectAnimator anim = ObjectAnimator
                .ofFloat(thumb, "translationX", thumb.getTranslationX(), targetTranslateX);
        // Cancels a still-running translationX animation on the same thumb when this one starts,
        // so quick successive stops do not fight.
        anim.setAutoCancel(true);
        anim.setDuration(80);
        anim.setInterpolator(interpolator);
        anim.start();
    }

    public int getCurrentSelectCircle() {
        return currentSelect;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every touch, so children of the inflated layout never receive touch events and
        // all input reaches onTouchEvent.
        return true;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // The position snap splits the width into quarters: with width 400, left is 100 and right
        // is 300, so a slow release at x=250 selects the center.
        int left = getWidth() / 4;
        int right = getWidth() / 4 + getWidth() / 2;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event, including DOWN, is fed to the tracker so the velocity at release covers the
        // whole gesture.
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                setMoveProgress(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                VelocityTracker tracker = velocityTracker;
                final int pointerId = event.getPointerId(0);
                // Velocity is in pixels per second, capped at maxFlingVelocity; positive means
                // moving right.
                tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final float velocity = tracker.getXVelocity(pointerId);
                // A fling moves one stop in its direction from the half it was released in. On a
                // 400-wide bar, a release at x=120 at +2000 px/s gives center and at -2000 gives
                // left. A fling released exactly at the midpoint matches neither branch, so no
                // stop is selected and the thumb stays where it was dragged.
                if (Math.abs(velocity) > minFlingVelocity) {
                    if (x < getWidth() / 2) {
                        if (velocity > 0) {
                            setProgress(SELECT_CENTER);
                        } else {
                            setProgress(SELECT_LEFT);
                        }
                    } else if (x > getWidth() / 2) {
                        if (velocity > 0) {
                            setProgress(SELECT_RIGHT);
                        } else {
                            setProgress(SELECT_CENTER);
                        }
                    }
                } else {
                    if (x < left) {
                        setProgress(SELECT_LEFT);
                    } else if (x >= left && x < right) {
                        setProgress(SELECT_CENTER);
                    } else if (x >= right) {
                        setProgress(SELECT_RIGHT);
                    }
                }
                // Recycled on both UP and CANCEL; the next gesture obtains a fresh tracker.
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    public void setMoveProgress(float moveX) {
        // Turns the finger x into a progress width and a thumb translation. At or left of
        // trackOffset the thumb sits at 0. Within thumbWidth of the right edge both snap to the
        // end. Otherwise the thumb's left edge follows the finger.
        float translateX = 0;
        if (moveX <= trackOffset) {
            moveX = trackOffset;
            translateX = 0;
        } else if (moveX == getWidth() / 2) {
            moveX = getWidth() / 2;
            translateX = getWidth() / 2 - thumbWidth / 2;
        } else if (moveX >= getWidth() - thumbWidth) {
            moveX = getWidth();
            translateX = getWidth() - thumbWidth;
        } else {
            translateX = moveX;
        }
        // From the midpoint on, selectMark takes the same gender-dependent drawable that
        // setProgress uses for the right stop; left of it the plain mark shape is restored.
        if (moveX >= getWidth() / 2) {
            if (WorkoutUtils.isGenderMale(getContext())) {
                selectMark.setBackgroundResource(R.drawable.male_guide_sc_mark_left);
            } else {
                selectMark.setBackgroundResource(R.drawable.male_guide_sc_mark_right);
            }
        } else {
            selectMark.setBackgroundResource(R.drawable.shape_guide_sc_mark);
        }
        widthSetter.setWidth(moveX);
        thumb.setTranslationX(translateX);

    }

    public void setOnSelectedListener(OnSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setProgress(int pos) {
        Logger.log("setProgress =" + pos);
        // The defaults are the left stop's values: minimal width and no translation.
        int moveX = trackOffset;
        int translateX = 0;
        if (pos == SELECT_LEFT) {
            selectMark.setBackgroundResource(R.drawable.shape_guide_sc_mark);
            centerMark.setBackgroundResource(R.drawable.shape_guide_sc_mark);
            if (currentSelect != pos && selectListener != null) {
                selectListener.onSelected(SELECT_LEFT);
            }
        } else if (pos == SELECT_CENTER) {
            moveX = getWidth() / 2;
            // Centers the thumb on the midpoint: width 400 and thumb 40 give a translation of 180.
            translateX = getWidth() / 2 - thumbWidth / 2;
            centerMark.setBackgroundResource(R.drawable.shape_guide_sc_mark);
            if (currentSelect != pos && selectListener != null) {
                selectListener.onSelected(SELECT_CENTER);
            }
        } else if (pos == SELECT_RIGHT) {
            moveX = getWidth();
            // The thumb ends flush with the right edge, for example 400 - 40 = 360.
            translateX = getWidth() - thumbWidth;
            if (WorkoutUtils.isGenderMale(getContext())) {
                selectMark.setBackgroundResource(R.drawable.male_guide_sc_mark_left);
            } else {
                selectMark.setBackgroundResource(R.drawable.male_guide_sc_mark_right);
            }
            if (currentSelect != pos && selectListener != null) {
                selectListener.onSelected(SELECT_RIGHT);
            }
        }

        animateThumbTo(moveX, translateX);
        // Updated after the listener calls, so the change checks above compare against the
        // previous stop.
        currentSelect = pos;
    }

    private class WidthSetter {
        private View view;

        public WidthSetter(View target) {
            this.view = target;
        }

        public void setWidth(float width) {
            // Writes straight into the view's existing layout params, so it relies on the progress
            // view having them, which holds once it is inflated into its parent.
            view.getLayoutParams().width = (int) width;
            view.requestLayout();
        }
    }

    public interface OnSelectedListener {
        public void onSelected(int num);
    }

}
