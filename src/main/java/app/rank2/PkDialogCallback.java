/*
 * Defaults pass onRankUpdated and onResult into onComplete, and onComplete into an empty onDone,
 * so one override catches every signal unless onComplete is overridden without calling onDone.
 */
package app.rank2;

/**
 * One-shot completion callback of the rank / pay-list loaders. Loaders call onComplete,
 * onRankUpdated or onResult; screens override onComplete or onDone.
 */
public interface PkDialogCallback {
    default void onComplete() {
        onDone();
    }

    default void onDone() {
    }

    default void onRankUpdated() {
        onComplete();
    }

    default void onResult() {
        onComplete();
    }
}
