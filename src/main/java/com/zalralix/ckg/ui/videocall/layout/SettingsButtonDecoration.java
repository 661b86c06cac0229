/*
 * Gives the same spacing as MessageListDecoration: 12 pixels at each side of every item, 4 at the
 * top of the first and at the bottom of the last, and 6 on each side of any inner boundary, so
 * neighbours sit 12 apart.
 */
package com.zalralix.ckg.ui.videocall.layout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SettingsButtonDecoration extends RecyclerView.ItemDecoration {
    private static final int divider = 12, footer = 4, header = 4;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int last = parent.getAdapter().getItemCount() - 1;
        final int item = parent.getChildAdapterPosition(view);

        outRect.left = divider;
        outRect.right = divider;

        // When only one item exists, it gets 4 on top and 4 below.
        if (item == 0) {
            outRect.top = header;
            outRect.bottom = item == last ? footer : footer + 2;
        } else if (item == last) {
            outRect.top = footer + 2;
            outRect.bottom = header;
        } else {
            outRect.top = footer + 2;
            outRect.bottom = footer + 2;
        }
    }
}
