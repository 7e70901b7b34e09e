/*
 * Contract for sending an update file to the band. observeStates reports each Stage with its
 * progress, while the Completable from startDfu covers the transfer as a whole. close releases the
 * manager, so it is the last call made on it.
 */
package dfu;

import android.net.Uri;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

/**
 * Sends a firmware, dial or game file to the connected band and reports the stages it goes
 * through. Created by the client SDK (createDfuManager).
 */
public interface FcDfuManager {

    /** Kind of file sent. */
    enum FileType {
        FIRMWARE,
        DIAL,
        GAME
    }

    /** Stage of an update, in order. */
    enum Stage {
        PREPARE_FILE,
        DOWNLOAD_FILE,
        PREPARE_DFU,
        DFU_ING
    }

    /** A stage and its progress (0-100; -1 while the band restarts). */
    interface StateProgress {
        Stage getStage();

        int getProgress();
    }

    Observable<StateProgress> observeStates();

    /**
     * Sends the file at uri. binFlag is the dial/game slot byte (0 for firmware); force skips the
     * version check.
     */
    Completable startDfu(FileType type, Uri uri, byte binFlag, boolean force);

    /** Stops any running update and releases the manager. */
    void close();
}
