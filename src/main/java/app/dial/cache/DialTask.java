/*
 * One queued dial: path is the download source and names its cache files; url goes to the MD5
 * check.
 */
package app.dial.cache;

public class DialTask {
    public String path;
    public String url;



    public String getUrl() {
        return this.url;
    }

    public String getPath() {
        return this.path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
