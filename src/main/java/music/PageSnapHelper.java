/*
 * Snaps a RecyclerView grid to whole pages of rowCount × columnCount items. On a fling,
 * findTargetSnapPosition takes the child with the smallest start, computes its page, moves one
 * page in the fling direction and returns that page's first adapter position; the scroller from
 * createSnapScroller then aligns the target's start with the start edge. When scrolling settles,
 * findSnapView picks the child whose start is nearest the start edge and
 * calculateDistanceToFinalSnap returns the offset. OrientationHelpers are cached and rebuilt when
 * the layout manager changes.
 */
package music;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * 根据一页中的行数和列数来实现每页Item的数量，重写原有
 * 滑动的情况
 */
public class PageSnapHelper extends SnapHelper {

    /**
     * Both counts must be positive, since findTargetSnapPosition divides by their product.
     */
    private   int columnCount = 1;
    private  int rowCount = 1;

    private  OrientationHelper verticalHelper;

    private OrientationHelper horizontalHelper;
    /**
     * Set by attachToRecyclerView; the snap scroller takes its context and layout manager from it.
     */
    private  RecyclerView recyclerView;

    public PageSnapHelper(int rowCount,int columnCount)
    {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    /**
     * 用于计算每个itemView到RecyclerView的距离
     *
     * @param layoutManager 布局管理器
     * @param targetView    目标View
     * @param helper        辅助管理器
     */
    private int calculateDistanceToStart(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        // With clipToPadding, items align to the inner padding edge: a decorated start of 120 with
        // 20 padding gives a scroll of 100.
        if (layoutManager.getClipToPadding()) {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        } else {
            return helper.getDecoratedStart(targetView);
        }
    }

    /**
     * 获取RecyclerView的第一个ItemView
     *
     * @param layoutManager 布局管理器
     * @param helper        辅助管理器
     * @return First ItemView
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        // Picks the child with the smallest decorated start, which can be negative for a child
        // partly scrolled off; padding is ignored and ties keep the earlier child. Starts -30 and
        // 50 select the -30 child.
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestView = null;
        int start = Integer.MAX_VALUE;
        int absDistance;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            absDistance = childStart;
            if (absDistance < start) {
                start = absDistance;
                closestView = child;
            }
        }
        return closestView;
    }

    /**
     * 垂直方向 OrientationHelper 的初始化
     *
     * @param layoutManager 布局管理器
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // Rebuilt whenever a different layout manager is passed, so the cached helper always
        // measures the current one.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * 水平方向 OrientationHelper 的初始化
     *
     * @param layoutManager 布局管理器
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    /**
     * Compares each child's start, not its center, with the start edge; with edge 0, children at
     * -40 and 260 give the -40 child.
     */
    private View findNearestView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestView = null;
        int closestDistance = Integer.MAX_VALUE;
        //起始位置（clipToPadding 时为 padding 之后）
        int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding();
        } else {
            center = 0;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child);
            int offset = Math.abs(childCenter - center);
            if (offset < closestDistance) {
                closestDistance = offset;
                closestView = child;
            }
        }
        return closestView;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // The superclass attaches its fling and scroll listeners first; the field is stored
        // afterwards for the scroller.
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = calculateDistanceToStart(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = calculateDistanceToStart(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // Without scroll vector support no scroller is built, so this helper does not snap the
        // fling.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {

                PageSnapHelper pageSnapHelper = PageSnapHelper.this;
                int[] snapDistances = pageSnapHelper.calculateDistanceToFinalSnap(pageSnapHelper.recyclerView.getLayoutManager(), targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // Time comes from the larger axis distance; when it is 0 the action keeps the
                // scroller's default.
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 100 ms per inch: at 480 dpi each pixel takes about 0.208 ms.
                return 100f / (float) displayMetrics.densityDpi;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Caps scrolling time at 100 ms; since calculateTimeForDeceleration divides that
                // by 0.3356 and rounds up, a snap lasts at most 298 ms.
                return Math.min(100, super.calculateTimeForScrolling(dx));
            }
        };
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical scrolling is checked first, so a manager scrolling both ways snaps vertically.
        if (layoutManager.canScrollVertically()) {
            return findNearestView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findNearestView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }


    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        final int itemCount = layoutManager.getItemCount();
        // An empty adapter has no page to snap to.
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView;
        OrientationHelper helper;
        if (layoutManager.canScrollVertically()) {
            helper = getVerticalHelper(layoutManager);
            currentView = findStartView(layoutManager, helper);
        } else if (layoutManager.canScrollHorizontally()) {
            helper = getHorizontalHelper(layoutManager);
            currentView = findStartView(layoutManager, helper);
        } else {
            currentView = null;
        }
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }
        final int currentPosition = layoutManager.getPosition(currentView);
        // The start child may not be bound to an adapter position yet.
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        //根据行数与列数获得当前页，已经滑动过多少页了
        int currentPage = currentPosition / (columnCount * rowCount);
        // A positive velocity on the scrolling axis counts as moving toward the end.
        boolean forwardDirection;
        if (layoutManager.canScrollHorizontally()) {
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }

        // The layout is treated as reversed when the vector toward the last item points in a
        // negative direction.
        boolean reverseLayout = false;
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            final PointF vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }

        // A backward fling keeps the current page, returning its first position. With 2 rows and 3
        // columns (6 per page), start position 8 is page 1; a forward fling returns 12, a backward
        // one 6, and a forward fling in a reversed layout returns 0.
        if (reverseLayout) {
            currentPage = forwardDirection ? --currentPage : currentPage;
        } else {
            currentPage = forwardDirection ? ++currentPage : currentPage;
        }
        return currentPage * (columnCount * rowCount);
    }

}
