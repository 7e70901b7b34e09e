/*
 * Runs one BLE GATT link as an Android Service and reports it to listeners. connect opens GATT
 * with GattCallback; once connected it waits 300 ms, discovers services, finds the service
 * matching BleUuid.serviceUuid, takes its write and notify characteristics, and after another 300
 * ms enables notifications. Success stores the device address in AddressStore and tells every
 * ConnectorListener; failure calls the subclass's disconnectDevice. Incoming notifications go
 * straight to BleProtocol. On disconnect the GATT is closed, listeners are told, and when an
 * address is stored a one-second LE scan runs before connect is retried with that address.
 */
package com.melrenia.zhbraceletsdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;

import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBraceletService extends Service {
	private final String logTag = "FatherBraceletService.class";
	@Override
	public void onCreate() {
		connectorListeners = new ArrayList<>();
		performerListeners = new ArrayList<>();
		store = new AddressStore(this);
		logBluetoothState();
		gattCallback = new GattCallback();
		packetHandler = new BleProtocol(this);
	}
	@Override
	public void onDestroy() {
		closeGatt();
	}
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	ArrayList<ConnectorListener> connectorListeners;
	ArrayList<SimplePerformerListener> performerListeners;
	private BluetoothGattService bluetoothService = null;
	BluetoothGatt bluetoothGatt;
	GattCallback gattCallback;
	BleProtocol packetHandler;
	AddressStore store;
	boolean bleConnected = false;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothManager bluetoothManager;
	/**
	 * Created on the thread that builds the service, so the delayed discovery, notification and
	 * scan-stop steps all run on that thread's looper.
	 */
	Handler handler = new Handler();
	
	private BluetoothGattCharacteristic writeCharacteristic;
	private BluetoothGattCharacteristic notifyCharacteristic;

	public final LocalBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
	}

	public abstract void disconnectDevice();

	public class GattCallback extends BluetoothGattCallback {

		@Override
		public void onCharacteristicChanged(
				BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Each notification goes to BleProtocol as it is; the gatt argument is not needed
			// because packetHandler was given the GATT in connect.
			packetHandler.onCharacteristicChanged(characteristic);
		}

		@Override
		public void onCharacteristicRead(
				BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, 
				int status) {
		
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
			
			if(newState == BluetoothProfile.STATE_CONNECTING) {
				BleLogger.log("FatherBraceletService.class", "STATE_CONNECTING");
			 }else if(newState == BluetoothProfile.STATE_CONNECTED) {
				BleLogger.log("FatherBraceletService.class", "已连接");
				setBleConnectState(true);
				bluetoothGatt = gatt;
				BleLogger.log("FatherBraceletService.class", "STATE_CONNECTED = " + bluetoothGatt.getDevice().getAddress() + "  Name = " + bluetoothGatt.getDevice().getName());
				// A 300 ms pause separates the connected event from service discovery on the gatt
				// that connected.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						gatt.discoverServices();
					}
				}, 300);
				
			}else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
				BleLogger.log("FatherBraceletService.class", "STATE_DISCONNECTED");
				bluetoothGatt.close();
				setBleConnectState(false);
				ConnectorNotifier.notifyDisconnected(connectorListeners);
				
				// Both branches close the GATT and clear bluetoothGatt through disconnectGatt, so
				// a later connect builds a fresh GATT; only a non-empty stored address goes on to
				// scan and reconnect.
				String address = store.getAddress();
                if (address == null || address.equals("")) {
                	gatt.close();
        			disconnectGatt(BaseBraceletService.this);
                } else {
                	gatt.close();
        			disconnectGatt(BaseBraceletService.this);
        			startScan();
                }
			}
        }

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				boolean bool = false;
				// Searches the services of bluetoothGatt, set on the connected event; if several
				// share the UUID the last one wins.
				for (BluetoothGattService localBluetoothGattService : BaseBraceletService.getServicesOf(BaseBraceletService.this)) {
					if (localBluetoothGattService.getUuid().equals(BleUuid.serviceUuid)) {
						bluetoothService = localBluetoothGattService;
						bool = true;
					}
				}
				
				// Without the service the link stays up but no listener hears onConnect.
				if(!bool) {
					return;
				}

				writeCharacteristic = bluetoothService.getCharacteristic(BleUuid.writeUuid);
				notifyCharacteristic = bluetoothService.getCharacteristic(BleUuid.notifyUuid);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						boolean enableNotificationBoolean = BaseBraceletService.enableNotificationOf( 
								BaseBraceletService.this,
								bluetoothGatt,
								BaseBraceletService.this.notifyCharacteristic);
						BleLogger.log("FatherBraceletService.class", "enableNotificationBoolean");
						if (enableNotificationBoolean) {
							BleLogger.log("FatherBraceletService.class", "使能服务 = true");

							// The address is stored only after notifications were enabled, so
							// reconnectLast targets only a device that got this far; storeAddress
							// keeps the address but not the name.
							BaseBraceletService.saveDevice(
									BaseBraceletService.this,
									gatt.getDevice().getName(),
									gatt.getDevice().getAddress());
							
							ConnectorNotifier.notifyConnected(connectorListeners);
							
						} else {
							disconnectDevice();
							BleLogger.log("FatherBraceletService.class", "使能服务 = false");
						}
					}
				}, 300);
			}
		}
	}

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice bluetoothDeivice, int rssi, byte[] bytes) {
		}
	};
	
	
	public abstract void setBleConnectState(boolean bleConnectState);

	public static void saveDevice(BaseBraceletService braceletService, String name, String address) {
		braceletService.storeAddress(name, address);
	}

	public final void storeAddress(String name, String address) {
		store.saveAddress(address);
	}
	
	public static boolean enableNotificationOf(BaseBraceletService braceletService,
			BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic Characteristic) {
		return braceletService.enableNotification(bluetoothGatt, Characteristic);
	}
	
	/**
	 * Turns notifications on locally, then writes ENABLE_NOTIFICATION_VALUE to the client
	 * configuration descriptor; the result says whether that write was started, not whether the
	 * device accepted it. A null gatt or characteristic gives false.
	 */
	public final boolean enableNotification(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic Characteristic) {
		if ((bluetoothGatt == null) || (Characteristic == null)) {
			return false;
		}
		
		bluetoothGatt.setCharacteristicNotification(Characteristic, true);
		
		BluetoothGattDescriptor localBluetoothGattDescriptor = Characteristic.getDescriptor(BleUuid.clientConfigUuid);
		localBluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		return bluetoothGatt.writeDescriptor(localBluetoothGattDescriptor);
	}
	
	/**
	 * Null until connect has created a GATT, and again after closeGatt.
	 */
	public final List<BluetoothGattService> getServices() {
		if (bluetoothGatt == null)
			return null;
		return bluetoothGatt.getServices();
	}

	public static List<BluetoothGattService> getServicesOf(
			BaseBraceletService braceletService) {
		return braceletService.getServices();
	}

	public final void logBluetoothState() {
		if (!initBluetooth()) {
			return;
		}
		
		// 10 and 12 are BluetoothAdapter.STATE_OFF and STATE_ON; transitional states log nothing.
		if (bluetoothAdapter.getState() == 10) {
			BleLogger.log("FatherBraceletService.class", "Bluetooth state = STATE_OFF");
		}
		if (bluetoothAdapter.getState() == 12) {
			BleLogger.log("FatherBraceletService.class", "Bluetooth state = STATE_ON");
		}
	}
	public final boolean initBluetooth() {
		// The manager is looked up once and cached; the adapter is re-read on every call, and a
		// null adapter gives false.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService("bluetooth");
			if (bluetoothManager == null) {
				return false;
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		return bluetoothAdapter != null;
	}
	public final void closeGatt() {
		// The subclass hears false even when no GATT is open.
		setBleConnectState(false);
		if (bluetoothGatt == null)
			return;
		bluetoothGatt.close();
		bluetoothGatt = null;
	}
	
	public void startScan() {
		scanDevices();
	}
	
	public void resetPacketHandler() {
		packetHandler.sendScreensaverSettings();
	}
	
	public void scanDevices() {
		if (bluetoothAdapter != null) {
			bluetoothAdapter.startLeScan(scanCallback);
			// The scan runs for 1000 ms, then stops and reconnects to the stored address.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					bluetoothAdapter.stopLeScan(scanCallback);
					reconnectLast();
				}
			}, 1000);
		}
	}
	
	public void reconnectLast() {
		String address = store.getAddress();
        // A null or empty stored address leaves the service disconnected.
        if (address != null && !address.equals("")) connect(address);
	}
	
	public boolean connect(String address) {
		// Any open GATT is closed and cleared first, so each call starts a new connection instead
		// of reusing the old one.
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			closeGatt();
		}
		if ((bluetoothAdapter == null) || (address == null)) {
			return false;
		}

		if (bluetoothGatt != null) {
			if (bluetoothGatt.connect()) {
				return true;
			}
			return false;
		}

		BluetoothDevice localBluetoothDevice = bluetoothAdapter
				.getRemoteDevice(address);
		if (localBluetoothDevice == null) {
			return false;
		}
		
		// autoConnect false asks for a direct connection; true here means only that the attempt
		// started, and the outcome arrives in onConnectionStateChange.
		bluetoothGatt = localBluetoothDevice.connectGatt(this, false,
				gattCallback);
		packetHandler.setGatt(bluetoothGatt);
		return true;
	}
	
	/**
	 * These static helpers let other code call closeGatt or read and set private fields; each
	 * setter returns the value it stores.
	 */
	public static void disconnectGatt(BaseBraceletService braceletService) {
		braceletService.closeGatt();
	}
	
	public static BluetoothGattService setBluetoothService(BaseBraceletService braceletService, BluetoothGattService service) {
		braceletService.bluetoothService = service;
		return service;
	}
	
	public static BluetoothGattCharacteristic setWriteCharacteristic(BaseBraceletService braceletService, BluetoothGattCharacteristic characteristic) {
		braceletService.writeCharacteristic = characteristic;
		return characteristic;
	}
	
	public static BluetoothGattCharacteristic setNotifyCharacteristic(BaseBraceletService braceletService, BluetoothGattCharacteristic characteristic) {
		braceletService.notifyCharacteristic = characteristic;
		return characteristic;
	}
	
	public static BluetoothGattService getBluetoothService(BaseBraceletService braceletService) {
		return braceletService.bluetoothService;
	}
	
	public static BluetoothGattCharacteristic getNotifyCharacteristic(BaseBraceletService braceletService) {
		return braceletService.notifyCharacteristic;
	}
	
	public static BluetoothAdapter getBluetoothAdapter(BaseBraceletService braceletService) {
		return braceletService.bluetoothAdapter;
	}
	
	public static BluetoothAdapter.LeScanCallback getScanCallback(BaseBraceletService braceletService) {
		return braceletService.scanCallback;
	}
}
