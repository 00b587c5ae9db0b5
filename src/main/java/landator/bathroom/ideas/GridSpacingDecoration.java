/*
 * Pads every side of each RecyclerView item equally, so neighbouring cells end up two gaps apart
 * and the outer edge one gap.
 */
package landator.bathroom.ideas;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of one density-independent pixel around each grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;

    public GridSpacingDecoration(Context context)
    {
        // Density is pixels per dp, and rounding gives whole pixels: 2.625 becomes 3, and 0.75
        // becomes 1.
        spacing = Math.round(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
