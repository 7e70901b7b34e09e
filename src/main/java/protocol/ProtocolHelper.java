/*
 * Keeps a FIFO of command bodies. CommandSender.write appends through the package-private onSent,
 * while code outside the package can only finish, clear or count entries. There is one lazily
 * created instance, and every method locks on it, so concurrent adds, releases and counts see a
 * consistent queue.
 */
package protocol;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the text commands sent to the watch that are still waiting for their step to finish.
 * release() finishes the oldest one, cancel() drops all of them (link lost or reset).
 */
public final class ProtocolHelper {

    private static ProtocolHelper instance;

    private final Deque<String> pending = new ArrayDeque<>();

    public static synchronized ProtocolHelper getInstance() {
        if (instance == null) {
            instance = new ProtocolHelper();
        }
        return instance;
    }

    synchronized void onSent(String body) {
        pending.addLast(body);
    }

    /** The oldest pending command is done. */
    public synchronized void release() {
        // On an empty queue pollFirst returns null, so an extra release does nothing and the count
        // stays at 0.
        pending.pollFirst();
    }

    /** Drops every pending command. */
    public synchronized void cancel() {
        pending.clear();
    }

    public synchronized int getPendingCount() {
        return pending.size();
    }
}
