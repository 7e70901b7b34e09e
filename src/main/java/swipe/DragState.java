/*
 * Single-method callback. An implementation reads actionState to tell a drag from a swipe and must
 * accept a null holder.
 */
package swipe;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when an item starts or ends being dragged or swiped (actionState is one of
 * ItemTouchHelper.ACTION_STATE_*; viewHolder is null when the gesture ended).
 */
public interface DragState {
    void onStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
