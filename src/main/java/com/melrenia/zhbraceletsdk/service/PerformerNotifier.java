/*
 * Broadcasts device responses to every SimplePerformerListener in a list, one static method per
 * listener callback, each passing its payload as given. Every method loops by index, calling
 * listeners synchronously in list order and re-reading size() on each pass: a listener added
 * during the loop is also called, a removal can skip the next one, an exception stops the rest,
 * and a null list throws.
 */
package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

public abstract class PerformerNotifier {
	/**
	 * Events without a payload only invoke the matching callback on each listener.
	 */
	public static void notifyComplete(ArrayList<SimplePerformerListener> listeners) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseComplete();
		}
	}
	
	public static void notifyCloseCall(ArrayList<SimplePerformerListener> listeners) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseCloseCall();
		}
	}
	
	public static void notifyFindPhone(ArrayList<SimplePerformerListener> listeners) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseFindPhone();
		}
	}
	
	/**
	 * The flag goes to each listener as received; nothing here keeps the current state.
	 */
	public static void notifyScreensaverState(ArrayList<SimplePerformerListener> listeners, boolean b) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseScreensaverState(b);
		}
	}
	
	public static void notifyPhoto(ArrayList<SimplePerformerListener> listeners) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponsePhoto();
		}
	}
	
	public static void notifyCheckDevice(ArrayList<SimplePerformerListener> listeners, boolean b) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseCheckDevice(b);
		}
	}
	
	/**
	 * The list is raw, so no element type is checked here.
	 */
	public static void notifyOffBpList(ArrayList<SimplePerformerListener> listeners, List list) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseOffBpList(list);
		}
	}
	
	/**
	 * The same info object reaches each listener in turn, so a change one listener makes to it is
	 * seen by those after it.
	 */
	public static void notifyWoHeartInfo(ArrayList<SimplePerformerListener> listeners, WoHeartInfo info) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseWoHeartInfo(info);
		}
	}
	
	public static void notifySleepInfo(ArrayList<SimplePerformerListener> listeners, SleepInfo info) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseSleepInfo(info);
		}
	}
	
	public static void notifyScreensaverInfo(ArrayList<SimplePerformerListener> listeners, ScreensaverInfo info) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseScreensaverInfo(info);
		}
	}
	
	public static void notifyMotionInfo(ArrayList<SimplePerformerListener> listeners, MotionInfo info) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseMotionInfo(info);
		}
	}
	
	public static void notifyHeartInfo(ArrayList<SimplePerformerListener> listeners, HeartInfo info) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseHeartInfo(info);
		}
	}
	
	public static void notifyDeviceInfo(ArrayList<SimplePerformerListener> listeners, DeviceInfo info) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onResponseDeviceInfo(info);
		}
	}
	
	/**
	 * The progress value is forwarded as given; no range is checked or clamped.
	 */
	public static void notifyScreensaverProgress(ArrayList<SimplePerformerListener> listeners, float i) {
		for (int j = 0; j < listeners.size(); j++) {
			listeners.get(j).onResponseScreensaverProgress(i);
		}
	}
}
