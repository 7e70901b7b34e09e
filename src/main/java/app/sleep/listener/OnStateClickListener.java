/*
 * Defaults pass select to onStyleSelected and that to an empty onStateClick, so overriding
 * onStateClick catches all three calls unless onStyleSelected is overridden.
 */
package app.sleep.listener;

/**
 * Tap on an item of a state or style grid, with its position. Adapters call onStateClick or
 * select; hosts override onStateClick or onStyleSelected.
 */
public interface OnStateClickListener {
    default void onStateClick(int position) {
    }

    default void onStyleSelected(int position) {
        onStateClick(position);
    }

    default void select(int position) {
        onStyleSelected(position);
    }
}
