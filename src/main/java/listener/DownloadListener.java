package listener;

/** Receives the progress of one DownloadTask of the self-upgrade service (DLService). */
public interface DownloadListener {
}
