/*
 * onComplete calls onSuccess and onError calls onFail, so overriding either level works, and every
 * method is a no-op by default.
 */
package app.dial.cache;

/**
 * Outcome of a DialCacheManager queue run. The manager calls onComplete / onError; screens may
 * override those or onSuccess / onFail.
 */
public interface DialCallback {
    default void onComplete() {
        onSuccess();
    }

    default void onError() {
        onFail();
    }

    default void onSuccess() {
    }

    default void onFail() {
    }
}
