/*
 * Minimal source contract in which subscribe registers a Subscriber for its signals.
 */
package app.rx;

public interface Publisher {
    void subscribe(Subscriber subscriber);
}
