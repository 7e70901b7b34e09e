/*
 * Result of DialGenerator.generateDial: the created file's path, or a failure.
 */
package app.dfu;

public interface DialCallback {
    void onCreated(String s);
    void error();
}
