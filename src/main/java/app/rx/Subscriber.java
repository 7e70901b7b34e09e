/*
 * Receives a Publisher's signals: the Subscription handle, each item, completion, or an error.
 */
package app.rx;

public interface Subscriber {
    void onComplete();

    void onError(Throwable error);

    void onNext(Object item);

    void onSubscribe(Subscription subscription);
}
