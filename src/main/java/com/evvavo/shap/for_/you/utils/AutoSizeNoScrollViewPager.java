/*
 * Lets the pager take the height of its tallest page when its parent does not fix one, by
 * measuring the pages first and then measuring itself at that exact height.
 */
package com.evvavo.shap.for_.you.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A NoScrollViewPager whose height, when not fixed, fits its tallest page. */
public class AutoSizeNoScrollViewPager extends NoScrollViewPager {

    public AutoSizeNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each page report its full natural height; with no children the
                // height stays 0.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
