/*
 * Groups static entry points that pair a CommandListener with one path or an array of paths for
 * open, close, save and delete; each returns without touching the listener or its arguments.
 */
package app.command;

public abstract class CommandRouter {

    public static void dispatchOpen(CommandListener callback, String path) {
    }

    public static void dispatchClose(CommandListener commandListener, String path) {
    }

    public static void dispatchBatchClose(CommandListener callback, String[] paths) {
    }

    public static void dispatchSave(CommandListener callback, String paths) {
    }

    public static void dispatchBatchSave(CommandListener callback,
            String[] paths) {
    }

    public static void dispatchDelete(CommandListener callback,
            String[] paths) {
    }
}
