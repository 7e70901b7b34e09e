/*
 * Demand-based flow control between a publisher and one subscriber.
 */
package app.rx;

/**
 * Link between a publisher and a {@link Subscriber}: demand is signalled with request, and
 * cancel stops further items.
 */
public interface Subscription {
    void request(long n);

    void cancel();
}
