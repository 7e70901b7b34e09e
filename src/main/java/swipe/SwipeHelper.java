/*
 * Bundles ItemTouchHelper with a SwipeCallback and exposes the callback's drag and swipe switches,
 * so callers toggle behaviour on the helper rather than on the callback.
 */
package swipe;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Class for combining drag and drop/swipe listeners with {@link RecyclerView}.
 *
 */
public class SwipeHelper extends ItemTouchHelper {

    public SwipeCallback callback;

    public SwipeHelper() {
        // The no-argument form creates its own callback, with drag and swipe both off until a
        // setter enables them.
        this(new SwipeCallback());
    }

    public void setDragEnabled(boolean isDragEnabled) {
        callback.setDragEnabled(isDragEnabled);
    }

    public void setSwipeEnabled(boolean isSwipeEnabled) {
        callback.setSwipeEnabled(isSwipeEnabled);
    }

    public void setStateListener(DragState listener) {
        callback.onStateChanged(listener);
    }

    public void setMoveListener(MoveEvent listener) {
        callback.onMoved(listener);
    }

    public void setClearListener(ClearEvent listener) {
        callback.onCleared(listener);
    }

    public SwipeHelper(SwipeCallback callback) {
        super(callback);
        // The callback is kept so the setters reach the same callback instance that the base class
        // uses.
        this.callback = callback;
    }
}
