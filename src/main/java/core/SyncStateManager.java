/*
 * Process-wide singleton with a syncing flag and the start time of the latest sync. onSyncStart
 * sets both and posts a SyncEvent on the default EventBus. onSyncEnd only clears the flag and
 * posts nothing, so the start time keeps its last value. Both fields are volatile, so a reader on
 * any thread sees the latest write.
 */
package core;

import org.greenrobot.eventbus.EventBus;

import event.SyncEvent;

/**
 * Tracks whether a data sync with the band is running and tells the screens (SyncEvent) when one
 * starts, so they can show the sync indicator.
 */
public class SyncStateManager {
    private static SyncStateManager instance;

    private volatile boolean syncing;
    private volatile long syncStartTime;

    public static synchronized SyncStateManager getInstance() {
        if (instance == null) {
            instance = new SyncStateManager();
        }
        return instance;
    }

    public void onSyncStart() {
        syncing = true;
        syncStartTime = System.currentTimeMillis();
        EventBus.getDefault().post(new SyncEvent());
    }

    public void onSyncEnd() {
        syncing = false;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public long getSyncStartTime() {
        return syncStartTime;
    }
}
