/*
 * Single-method callback that receives the holder whose drag or swipe has just been cleared.
 */
package swipe;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the drag or swipe of an item is over and its view is back to normal.
 */
public interface ClearEvent {
    void onCleared(RecyclerView.ViewHolder viewHolder);
}
