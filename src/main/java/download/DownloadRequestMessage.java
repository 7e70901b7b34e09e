/*
 * Immutable message carrying four values set once at construction. It has no logic, so what serial
 * and kind mean is up to the code that posts and reads it.
 */
package download;

/**
 * Asks the main service to download a file (dial, game or firmware) for the band.
 * serial 1 marks a request to start; kind is the file kind (-1 = none).
 */
public class DownloadRequestMessage {
    private final int serial;
    private final int kind;
    private final String title;
    private final String url;

    public DownloadRequestMessage(int serial, int kind, String title, String url) {
        this.serial = serial;
        this.kind = kind;
        this.title = title;
        this.url = url;
    }

    public int getSerial() {
        return serial;
    }

    public int getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
