/*
 * Declares a comparable stage that exposes its Priority config and an Observable tied to a
 * Releasable.
 */
package app.queue;

import sync.Releasable;

import io.reactivex.rxjava3.core.Observable;

public interface ScaleStage extends Comparable<ScaleStage> {
    Priority getConfig();

    Observable observe(Releasable releasable);
}
