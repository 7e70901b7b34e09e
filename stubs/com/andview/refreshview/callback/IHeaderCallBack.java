// Stand-in for XRefreshView's com.andview.refreshview.callback.IHeaderCallBack: what a custom pull-to-refresh header is told.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    /** offset is the header's visible height fraction, offsetY the pull in pixels, deltaY the last step. */
    void onHeaderMove(double offset, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    /** Pull distance that arms a refresh, in pixels. */
    int getHeaderHeight();
}
