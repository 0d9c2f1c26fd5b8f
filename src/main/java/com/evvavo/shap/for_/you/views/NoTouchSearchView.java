package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SearchView;

/**
 * A search box shown as a bar: it keeps touches from its own field and buttons and does not handle
 * them, so a tap reaches the layout around it, whose click opens the search page.
 */
public class NoTouchSearchView extends SearchView {

    public NoTouchSearchView(Context context) {
        super(context);
    }

    public NoTouchSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
