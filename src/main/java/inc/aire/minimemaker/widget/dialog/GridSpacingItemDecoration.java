/*
 * Adds spacing around items in a RecyclerView that uses a GridLayoutManager, choosing the left and
 * right insets by the column an item falls in. The first column gets only a left inset and the
 * last column only a right inset. Columns in between get both middle values, and every offset item
 * gets the same top and bottom.
 */
package inc.aire.minimemaker.widget.dialog;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int firstColumnLeft;
    private int lastColumnRight;
    private int middleLeft;
    private int middleRight;
    private int top;
    private int bottom;

    public GridSpacingItemDecoration(int firstColumnLeft, int lastColumnRight, int middleLeft, int middleRight, int top, int bottom) {
        this.firstColumnLeft = firstColumnLeft;
        this.lastColumnRight = lastColumnRight;
        this.middleLeft = middleLeft;
        this.middleRight = middleRight;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The cast requires the parent's layout manager to be a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);

        // items spanning the whole row get no offsets
        if (layoutManager.getSpanSizeLookup() == null || layoutManager.getSpanSizeLookup().getSpanSize(position) != spanCount) {
            int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(position, spanCount);

            // The column decides the insets. With spanCount 3, index 0 takes firstColumnLeft,
            // index 2 takes lastColumnRight, and index 1 takes the middle pair.
            if (spanIndex == 0) {
                outRect.set(firstColumnLeft, top, 0, bottom);
            } else {
                if (spanIndex == spanCount - 1) {
                    outRect.set(0, top, lastColumnRight, bottom);
                } else {
                    outRect.set(middleLeft, top, middleRight, bottom);
                }
            }
        }
    }
}
