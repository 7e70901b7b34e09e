// Stands in for the Melrenia ZhBracelet SDK interface com.melrenia.zhbraceletsdk.linstener.ConnectorListener: connection up/down events.
package com.melrenia.zhbraceletsdk.linstener;

public interface ConnectorListener {
    void onConnect();

    void onDisconnect();

    /** No connection attempt could be started (no adapter or no address). */
    void onConnectFailed();
}
