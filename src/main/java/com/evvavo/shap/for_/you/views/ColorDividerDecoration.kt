package com.evvavo.shap.for_.you.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Paints a solid color divider below each row, optionally indented from both sides.
 *
 * The [Paint] is created once at construction and reused for every draw.
 *
 * @param color divider color (in any format accepted by [Paint.setColor]).
 * @param leftOffsetPx px to skip at the start of each row before drawing.
 * @param rightOffsetPx px to stop before the end of each row.
 * @param dividerHeightPx divider height, also reserved below each row via [getItemOffsets].
 */
class ColorDividerDecoration(
    private val color: Int,
    private val leftOffsetPx: Int,
    private val rightOffsetPx: Int,
    private val dividerHeightPx: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = this@ColorDividerDecoration.color
        strokeWidth = dividerHeightPx.toFloat()
        style = Paint.Style.FILL
        flags = Paint.ANTI_ALIAS_FLAG
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Reserves dividerHeightPx under every row, the last one included, so the divider drawn in
        // onDraw has room and never overlaps the next row.
        outRect.bottom = dividerHeightPx
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // Nothing is drawn until a layout manager is attached.
        parent.layoutManager ?: return
        canvas.save()
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            // Start sits at the row's outer left edge, margin included, plus the indent. For
            // example, left=16, leftMargin=8 and leftOffsetPx=24 give startX=32. The end uses the
            // view's right edge, not its margin.
            val startX = child.left - layoutParams.leftMargin + leftOffsetPx
            val endX = child.right - rightOffsetPx
            // Starts below the bottom margin and fills the gap reserved in getItemOffsets.
            val top = child.bottom + layoutParams.bottomMargin
            val bottom = top + dividerHeightPx
            canvas.drawRect(startX.toFloat(), top.toFloat(), endX.toFloat(), bottom.toFloat(), paint)
        }
        canvas.restore()
    }
}
