/*
 * Shared holder of a session status code and label, created on the first getInstance call and
 * reused afterward.
 */
package info;

public class SessionInfo {
    public static SessionInfo instance;
    public int status;
    public String label;

    public static SessionInfo getInstance() {
        if (instance == null) {
            synchronized (VersionInfo.class) {
                instance = new SessionInfo();
            }
        }
        return instance;
    }
}
