package app.lanredor

import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar

/** Toolbar helpers of the water screens. */
object ToolbarUtils {
    /**
     * Moves the toolbar's content below a status bar the layout draws under: the inset is added to
     * the top padding, and to a fixed height so the content keeps its room.
     */
    @JvmStatic
    fun setTopInset(toolbar: Toolbar, inset: Int) {
        toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + inset, toolbar.paddingRight, toolbar.paddingBottom)
        val params = toolbar.layoutParams ?: return
        if (params.height > 0) {
            params.height += inset
            toolbar.layoutParams = params
        } else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            toolbar.requestLayout()
        }
    }
}
