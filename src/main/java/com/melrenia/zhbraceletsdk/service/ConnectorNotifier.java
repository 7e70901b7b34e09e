/*
 * Calls onConnect or onDisconnect on each ConnectorListener synchronously in list order;
 * BaseBraceletService calls these from its GATT callback.
 */
package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;

import java.util.ArrayList;

public abstract class ConnectorNotifier {
	public static void notifyConnected(ArrayList<ConnectorListener> listeners) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onConnect();
		}
	}
	
	public static void notifyDisconnected(ArrayList<ConnectorListener> listeners) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onDisconnect();
		}
	}
}
