package app.command;

/**
 * Single-item callbacks take one path; onDelete, onRename, onMove and the *All callbacks take
 * arrays.
 */
public interface CommandListener {

    void onOpen(String s);

    void onOpenAll(String[] paths);

    void onClose(String s);
    void onCloseAll( String[] ss);

    void onSave(String s);
    void onSaveAll(String[] paths);

    void onDelete(String[] paths);

    void onRename(String[] paths);

    void onMove(String[] paths);

    void onCopy(String onCopy);
    void onCopyAll(String[] paths);

    void onShare(String s);

    /** The "GET,12" list as WearableHandler hands it on; it is the list onSaveAll takes. */
    default void onProgress(String[] paths) {
        onSaveAll(paths);
    }
}
