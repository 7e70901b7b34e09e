/*
 * Immutable wrapper around one Context, which is fixed at construction and returned unchanged by
 * getContext; it holds no dialog state of its own.
 */
package stats.adapter;

import android.content.Context;

/**
 * Context holder handed to StatsAdapter when the statistics service client is built.
 */
public class SyncProgressDialog {
    private final Context context;

    public SyncProgressDialog(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
