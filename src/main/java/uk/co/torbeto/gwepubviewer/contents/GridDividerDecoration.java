/*
 * Draws a 1 px grey line under each visible row, inset 20 px on both sides within the list's
 * padding. It also reserves that pixel below every item, so the lines never cover content.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import uk.co.torbeto.gwepubviewer.ColorResources;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public GridDividerDecoration() {
        divider = new ColorDrawable(ColorResources.frag_contents_divider_grey);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Example: a width of 1080 with no padding gives a line from x 20 to x 1060.
        int left = parent.getPaddingLeft()+20;
        int right = parent.getWidth() - parent.getPaddingRight()-20;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line sits just past the child's bottom margin, inside the 1 px gap that
            // getItemOffsets leaves.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + 1;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.set(0, 0, 0, 1);
    }
}
