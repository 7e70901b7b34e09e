package settings;

/**
 * State of the self-upgrade service's package download.
 */
public enum DownloadState {
    /** Nothing downloaded yet. */
    INITIAL
}
