package listener;

/** Receives the result of the version check of the self-upgrade service (DLService). */
public interface VersionCheckListener {
}
