/*
 * Item decoration that adds a fixed gap after every item except the last: a right margin for
 * horizontal lists and a bottom margin otherwise.
 */
package app.popup;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final int orientation;

    public SpacingDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        // The adapter must be set, since it is read for the count. With 4 items and spacing 8 in a
        // horizontal list, items 0 to 2 get right = 8 and item 3 gets none.
        int totalItemPosition = parent.getAdapter().getItemCount()-1;
        if (itemPosition != totalItemPosition) {

                // 마지막 아이템을 제외하고 spacing 만큼 간격을 줌
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    outRect.right = spacing;
                } else {
                    outRect.bottom = spacing;
                }
        }
    }
}
