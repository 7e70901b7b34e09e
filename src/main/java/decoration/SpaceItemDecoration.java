/*
 * Gives every list item except the one at adapter position 0 a fixed top offset in pixels, so gaps
 * fall only between cards.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical gap of a fixed pixel size between the cards of a vertical list (none above the first).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed reports NO_POSITION (-1), so it also gets no gap.
        outRect.top = position > 0 ? space : 0;
    }
}
