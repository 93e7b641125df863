/*
 * Divider decoration for a RecyclerView that keeps the framework's offsets for every row except
 * the one at the adapter's last position, which gets zero offsets so no divider space follows the
 * final item.
 */
package com.lorrarix.smartadapter.ui.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class MyDivider extends DividerItemDecoration {
    public MyDivider(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // no divider after the last item
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        }
    }
}
