/*
 * Supplies ItemTouchHelper with drag and swipe rules for a RecyclerView. Movement directions are
 * chosen from the layout manager's type and orientation. Two flags switch drag and swipe on or
 * off. A swiped item fades as it moves.
 */
package swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback {
    /**
     * Both flags start false, so isLongPressDragEnabled and isItemViewSwipeEnabled report neither drag nor swipe until a setter enables
     * them.
     */
    public boolean dragEnabled, swipeEnabled;

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper the move was not applied, so the adapter order
        // stays as it is.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled(){
        return swipeEnabled;
    }

    /**
     * check {@link RecyclerView.LayoutManager} for fetching the orientation of recyclerview.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder viewHolder) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager is tested first because it extends LinearLayoutManager and would
        // otherwise take the linear branch.
        if (layoutManager instanceof GridLayoutManager) {
            // In a grid, drag is allowed in all four directions and swipe goes across the
            // orientation: up and down for a horizontal grid, left and right for a vertical one.
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == RecyclerView.HORIZONTAL) {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            } else {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == RecyclerView.HORIZONTAL) {
                // A linear list drags along its orientation and swipes across it; for example, a
                // vertical list drags up and down and swipes left and right.
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            } else {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

        }

        // Any other layout manager, or none, gets no drag or swipe directions.
        return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    public void onStateChanged(DragState state) {

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float distX, float distY, int state, boolean active) {
        // Only swipe frames change alpha; drag and idle frames leave the view's alpha as it is.
        if (state == ItemTouchHelper.ACTION_STATE_SWIPE) {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            float alpha = 1.0f;
            if (layoutManager instanceof LinearLayoutManager) {
                // fade the item out along the swipe direction, which is across the list orientation
                switch (((LinearLayoutManager) layoutManager).getOrientation()) {
                    case RecyclerView.HORIZONTAL:
                        // Alpha falls linearly with distance: a 200-pixel-tall item moved 50
                        // pixels gives 1 - 50/200 = 0.75.
                        alpha = 1f - Math.abs(distY) / (float) viewHolder.itemView.getHeight();
                        break;

                    case RecyclerView.VERTICAL:
                        // The same rule applies in width: a 400-pixel-wide item swiped 300 pixels
                        // gives 1 - 300/400 = 0.25.
                        alpha = 1f - Math.abs(distX) / (float) viewHolder.itemView.getWidth();
                        break;
                }
            }
            viewHolder.itemView.setAlpha(alpha);
        }
        // The base call applies the translation that actually moves the item, after the alpha has
        // been set.
        super.onChildDraw(c, recyclerView, viewHolder, distX, distY, state, active);
    }

    public void onMoved(MoveEvent listener) {
    }

    public void onCleared(ClearEvent listener) {
    }
}
