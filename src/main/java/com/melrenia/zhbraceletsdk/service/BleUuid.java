/*
 * Fixed GATT UUIDs: a service with its write and notify characteristics, the descriptor
 * enableNotification writes, and another service and characteristic pair.
 */
package com.melrenia.zhbraceletsdk.service;

import java.util.UUID;

public abstract class BleUuid {

	public static final java.util.UUID serviceUuid = java.util.UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
	public static final java.util.UUID writeUuid = java.util.UUID.fromString("00000002-0000-1000-8000-00805f9b34fb");
	public static final java.util.UUID notifyUuid = java.util.UUID.fromString("00000003-0000-1000-8000-00805f9b34fb");
	/**
	 * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
	 * to it turns notifications on.
	 */
	public static final java.util.UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	public static final java.util.UUID dataServiceUuid = java.util.UUID.fromString("00003d01-0000-1000-8000-00805f9b34fb");
	public static final java.util.UUID dataCharUuid =  java.util.UUID.fromString("00003d02-0000-1000-8000-00805f9b34fb");
}
