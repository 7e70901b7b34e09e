/*
 * Single-method callback that takes two adapter positions, the source first.
 */
package swipe;

/**
 * Told when a dragged item is moved over another position; true when the move was taken.
 */
public interface MoveEvent {
    boolean onMoved(int fromPosition, int toPosition);
}
