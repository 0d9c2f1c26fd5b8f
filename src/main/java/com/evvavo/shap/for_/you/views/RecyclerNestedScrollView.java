/*
 * Lets horizontal drags reach the children instead of being taken for vertical scrolling. A down
 * event records the start point. Once a move drifts more horizontally than vertically by more than
 * the slop, interception is declined for the rest of the gesture.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.prefs.ScreenUtils;

public class RecyclerNestedScrollView extends androidx.core.widget.NestedScrollView {
	int touchSlop;
	float downX;
	float downY;
	boolean horizontalDrag = false;

	public RecyclerNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop(context);
	}

	private void initTouchSlop(Context context) {
		// The slop is 3 dp, for example 6 px at density 2.
		touchSlop = ScreenUtils.dpToPx(context, 3.0F);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		return super.dispatchTouchEvent(e);
	}

	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		return super.onInterceptHoverEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				horizontalDrag = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;

				// With a slop of 6, dx 20 and dy 5 give 15 > 6, so the gesture counts as
				// horizontal; dx 8 and dy 5 give 3 and do not.
				if (Math.abs(dx) - Math.abs(dy) > touchSlop) {
					horizontalDrag = true;
				}

				break;
			default:break;
		}
		// The flag stays set until the next down event, so later moves back toward vertical cannot
		// make this view intercept.
		if (horizontalDrag) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
