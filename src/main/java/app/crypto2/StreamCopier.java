/*
 * Copies a whole file into a caller's stream and returns the byte count. The file is always
 * closed, while the output stream is flushed but left open.
 */
package app.crypto2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class StreamCopier {
    public static int bufferSize = 32768;

    public static int copyFileTo(String filepath, OutputStream outStream) throws IOException {
        FileInputStream inputStream = new FileInputStream(filepath);
        try {
            int bytesRead;
            int totalCount;
            byte[] buf = new byte[bufferSize];

            // Reads up to bufferSize bytes per pass, so a 70000-byte file takes reads of 32768,
            // 32768 and 4464 bytes.
            for(totalCount = 0; (bytesRead = inputStream.read(buf)) != -1; totalCount += bytesRead) {
                outStream.write(buf, 0, bytesRead);
            }

            outStream.flush();
            return totalCount;
        } finally {
            inputStream.close();
        }
    }
}
