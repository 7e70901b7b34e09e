/*
 * Implements a one-shot latch. release sets an atomic flag under the monitor and wakes a waiting
 * thread, and awaitRelease2 blocks on that monitor until the flag is set. Once released, it stays
 * released.
 */
package sync;

import java.util.concurrent.atomic.AtomicBoolean;

import app.log.Logger;

import kotlin.Unit;

public final class ReleaseSemaphore implements Releasable {

    public final Object monitor = new Object();
    public final AtomicBoolean released = new AtomicBoolean(false);

    @Override
    public boolean isReleased() {
        synchronized (monitor) {
            return released.get();
        }
    }

    @Override
    public void release() {
        synchronized (monitor) {
            // compareAndSet lets only the first release call notify; later calls change nothing.
            if (released.compareAndSet(false, true)) {
                // notify wakes a single waiter, which matches the one-thread use described below.
                monitor.notify();
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Blocks (parks) the caller from proceeding the execution, until yet release() method is invoked.
     * Only one thread should obtain and use this semaphore.
     */
    @SuppressWarnings("unused")
    public void awaitRelease2() {
        synchronized (monitor) {
            // The loop rechecks the flag after each wake, so a spurious wakeup or an interrupt
            // goes back to waiting unless release has happened.
            while (!released.get()) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    if (!released.get()) {
                        Logger.INSTANCE.tag("Fc#Semaphore").log(e, "awaitRelease() has been interrupted abruptly " +
                                " while it wasn't released by the release() method.");
                    }
                }
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    public static final Lock lock = new Lock();

    public static final class Lock {
    }

}
