/*
 * Sets horizontal gaps around the items of a RecyclerView, with edgeSpacing at the outer ends of
 * the list and innerSpacing before every item after the first.
 */
package ui.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    final int edgeSpacing;
    final int innerSpacing;

    ItemSpacingDecoration(int edgeSpacing, int innerSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.innerSpacing = innerSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        try {
            int position = parent.getChildAdapterPosition(view);
            // With three items, position 0 gets left=edge, position 1 gets left=inner, and
            // position 2 gets left=inner and right=edge. A single item takes only the first
            // branch, so it has no right gap.
            if (position == 0) {
                outRect.left = this.edgeSpacing;
            } else if (position >= parent.getAdapter().getItemCount() - 1) {
                outRect.left = this.innerSpacing;
                outRect.right = this.edgeSpacing;
            } else {
                outRect.left = this.innerSpacing;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
