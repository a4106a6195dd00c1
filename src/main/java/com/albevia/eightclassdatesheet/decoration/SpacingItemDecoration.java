/*
 * Item decoration that adds vertical space above a single item in a RecyclerView and leaves all
 * others flush.
 */
package com.albevia.eightclassdatesheet.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zeroing every side makes the offsets depend only on the position check below.
        outRect.bottom = 0;
        outRect.top = 0;
        outRect.left = 0;
        outRect.right = 0;
        // Add top spacing only to the item at position 1
        if(parent.getChildAdapterPosition(view) == 1)
            outRect.top = spacing;
    }
}
