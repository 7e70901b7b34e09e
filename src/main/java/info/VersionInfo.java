/*
 * Shared holder of version metadata, created on the first getInstance call. toString prints the
 * name, size, delta id, checksum and delta URL on separate lines, but not the target path, source
 * URL or extras.
 */
package info;

import java.util.HashMap;

public class VersionInfo {
    public static VersionInfo instance;
    public String versionName;
    public long fileSize;
    public String md5sum;
    public String deltaId;
    public String deltaUrl;

    public String targetPath;
    public String sourceUrl;
    /**
     * Starts empty so that entries can be added without a null check.
     */
    public HashMap extras = new HashMap();

    public static VersionInfo getInstance() {
        if (instance == null) {
            synchronized (VersionInfo.class) {
                instance = new VersionInfo();
            }
        }
        return instance;
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "\nversionName='" + versionName + '\'' +
                "\n, fileSize=" + fileSize +
                "\n, deltaID='" + deltaId + '\'' +
                "\n, md5sum='" + md5sum + '\'' +
                "\n, deltaUrl='" + deltaUrl + '\'' +
                "\n}";
    }
}
