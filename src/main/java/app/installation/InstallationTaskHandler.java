/*
 * Completes a task with the installation id once a persisted entry is unregistered, registered or
 * errored, and leaves failures unhandled.
 */
package app.installation;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallationEntry;

/**
 * 实现ContactResolver接口，持有一个TaskCompletionSource
 */
public class InstallationTaskHandler implements ContactResolver {

    public final TaskCompletionSource completionSource;

    public InstallationTaskHandler(TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public boolean handleEntry(PersistedInstallationEntry e) {
        if (e.isUnregistered() || e.isRegistered() || e.isErrored()) {
            // trySetResult returns false instead of throwing when the task is already done, so
            // later entries are harmless.
            completionSource.trySetResult(e.getFirebaseInstallationId());
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean handleFailure(Exception exception) {
        // Returning false for every exception leaves the task incomplete.
        return false;
    }

}
