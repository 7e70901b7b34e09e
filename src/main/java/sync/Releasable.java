/*
 * A one-way release flag that callers can trigger and query.
 */
package sync;

public interface Releasable {
    boolean isReleased();

    void release();
}
