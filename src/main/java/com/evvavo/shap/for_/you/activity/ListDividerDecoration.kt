/*
 * Draws a horizontal divider drawable under each visible RecyclerView child except the last. The
 * divider spans the parent's padded width, narrowed on each side by an optional inset. If the
 * drawable resource fails to load, nothing is drawn.
 */
package com.evvavo.shap.for_.you.activity

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvavo.shap.for_.you.R

class ListDividerDecoration : RecyclerView.ItemDecoration {
    private var divider: Drawable? = null
    private var startInset = 0
    private var endInset = 0

    constructor(context: Context) {
        this.divider = ContextCompat.getDrawable(context, R.drawable.ic_divider_h)
    }

    // Both insets are read from the second dimension resource.
    constructor(context: Context, marginRes: Int, insetRes: Int) : this(context) {
        endInset = context.getResources().getDimensionPixelSize(insetRes)
        startInset = endInset
    }

    /**
     * Drawing runs after the children are drawn, so each divider overlays the content. It sits
     * just below the child's bottom margin and is as tall as the drawable's intrinsic height.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        val left = parent.getPaddingLeft()
        val right = parent.getWidth() - parent.getPaddingRight()
        // The loop stops one before the last child, so 5 visible children get 4 dividers. One or
        // zero children get none.
        for (i in 0 until parent.getChildCount() - 1) {
            val view = parent.getChildAt(i)
            val top =
                view.getBottom() + (view.getLayoutParams() as RecyclerView.LayoutParams).bottomMargin
            val bottom = drawable.getIntrinsicHeight() + top
            drawable.setBounds(left + startInset, top, right - endInset, bottom)
            drawable.draw(canvas)
        }
    }
}
