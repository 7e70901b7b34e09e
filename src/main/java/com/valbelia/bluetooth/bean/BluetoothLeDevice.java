package com.valbelia.bluetooth.bean;

import android.bluetooth.BluetoothDevice;

import com.valbelia.android.le.ScanRecord;

import java.util.Locale;

/**
 * Wraps a BluetoothDevice with a name, RSSI and scan record. Only the wrapped device decides
 * equality; the other fields can change freely.
 */
public class BluetoothLeDevice {

	public static final String DFU_TARGET_NAME = "DfuTarg";
	/**
	 * RSSI used when the caller supplies none, as in the name-only constructor.
	 */
	private static final int DEFAULT_RSSI = -127;

	private final BluetoothDevice device;
	private final int deviceType;

	private String name;
	private int rssi;

	private ScanRecord scanRecord;

	/**
	 * create a new BluetoothLeDevice
	 * 
	 * @param device
	 *            - BluetoothDevice
	 */
	public BluetoothLeDevice(BluetoothDevice device, int deviceType) {
		// The name is read from the device once, here; later changes on the device show up only
		// through setName.
		this(device, device.getName(), deviceType);

	}

	public String getNameOrEmpty() {
		return name == null ? "" : name;
	}

	/**
	 * create a new BluetoothLeDevice
	 * 
	 * @param device
	 *            - BluetoothDevice
	 * @param rssi
	 *            - Bluetooth RSSI
	 * @param scanRecord
	 *            - BluetoothDevice scanRecord
	 * @param deviceType
	 */
	public BluetoothLeDevice(BluetoothDevice device, int rssi,
	                         ScanRecord scanRecord, int deviceType) {
		this(device, device.getName(), rssi, scanRecord, deviceType);

	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public BluetoothLeDevice(BluetoothDevice device, int rssi,
	                         byte[] scanRecord, int deviceType) {
		this(device, rssi, ScanRecord.a(scanRecord), deviceType);
	}

	public void setScanRecord(ScanRecord scanRecord) {
		this.scanRecord = scanRecord;
	}

	/**
	 * create a new BluetoothLeDevice
	 * 
	 * @param device
	 *            - BluetoothDevice
	 * @param name
	 *            - DeviceName
	 * @param deviceType
	 */
	public BluetoothLeDevice(BluetoothDevice device, String name, int deviceType) {
		this(device, name, DEFAULT_RSSI, (ScanRecord) null, deviceType);

	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * create a new BluetoothLeDevice
	 * 
	 * @param device
	 *            - BluetoothDevice
	 * @param name
	 *            - DeviceName
	 * @param rssi
	 *            - Bluetooth RSSI
	 * @param scanRecord
	 *            - BluetoothDevice scanRecord
	 * @param deviceType
	 */
	public BluetoothLeDevice(BluetoothDevice device, String name, int rssi,
	                         ScanRecord scanRecord, int deviceType) {
		this.device = device;
		this.name = name;
		this.rssi = rssi;
		this.scanRecord = scanRecord;
		this.deviceType = deviceType;
	}

	public BluetoothLeDevice(BluetoothDevice device, String name, int rssi,
	                         byte[] scanRecord, int deviceType) {
		this(device, name, rssi, ScanRecord.a(scanRecord), deviceType);
	}

	/**
	 * Compares only the wrapped device, so two entries for the same device with different name,
	 * RSSI or scan record are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof BluetoothLeDevice) {
			return device.equals(((BluetoothLeDevice) o).device);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return device.hashCode();
	}

	/**
	 * Get DeviceAddress
	 * 
	 * @return String
	 */
	public String getAddress() {
		return device.getAddress();
	}

	/**
	 * Get BluetoothDevice
	 * 
	 * @return BluetoothDevice
	 */
	public BluetoothDevice getDevice() {
		return device;
	}

	/**
	 * Get Device Type
	 * 
	 * @return int
	 */
	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * Get Device Name
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get Bluetooth RSSI
	 * 
	 * @return int
	 */
	public int getRssi() {
		return rssi;
	}

	/**
	 * Get BluetoothDevice ScanRecord
	 * 
	 * @return byte[]
	 */
	public byte[] getScanRecord() {
		// Null when no scan record was supplied.
		return scanRecord == null ? null : scanRecord.getBytes();
	}

	public ScanRecord getScanRecord2() {
		return scanRecord;
	}

	/**
	 * DFU mode is detected by the name containing "DfuTarg". A null name counts as not in DFU
	 * mode.
	 */
	public boolean isDfuMode() {
		return getNameOrEmpty().contains(DFU_TARGET_NAME);
	}

	@Override
	public String toString() {
		// "% 4d" pads RSSI to width 4 with a space for positives, e.g. -60 gives " -60" and -127
		// gives "-127". A null name prints as "null".
		return device.getAddress()
				+ " "
				+ String.format(Locale.getDefault(), "% 4d", rssi)
				+ " "
				+ name + " " + deviceType;
	}
}
