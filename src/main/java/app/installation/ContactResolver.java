/*
 * An implementation receives either a changed entry or an exception, and a false return keeps it
 * registered for later changes.
 */
package app.installation;

import com.google.firebase.installations.local.PersistedInstallationEntry;

/**
 * Listener on installation-entry state changes; each method returns true once it has settled
 * its pending result and can be removed.
 */
public interface ContactResolver {
    boolean handleEntry(PersistedInstallationEntry entry);

    boolean handleFailure(Exception exception);
}
