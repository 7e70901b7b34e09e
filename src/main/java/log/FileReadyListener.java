/*
 * Receives the exported log file; exportLogs calls it from its background executor thread.
 */
package log;

import java.io.File;

public interface FileReadyListener {
    void onFileReady(File file);
}
