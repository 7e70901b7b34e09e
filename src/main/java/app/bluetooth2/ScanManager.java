/*
 * Finds nearby Bluetooth devices by running a BLE scan and classic discovery side by side, and
 * passes what it finds to one DeviceFoundListener together with an RSSI. startScan starts the BLE
 * subscription first. It then registers the ACTION_FOUND receiver, starts classic discovery and
 * reports bonded and GATT-connected devices that pass the keyword filter. The subscription handle,
 * adapter and context are kept in fields, so stopScan and unregisterReceiver can undo what the
 * start calls set up. As a profile service listener, it also forwards the devices a connected
 * proxy reports.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.mediatek.wearable.WearableManager;
import com.polidea.rxandroidble3.scan.ScanSettings;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import bluetooth.callback.DeviceFoundListener;

import ble.scan.ScanResult;

import log.BleLogger;
import log.LogType;

import textutil.StringUtils;

import ble.BleScanner;

public class ScanManager implements BluetoothProfile.ServiceListener {
	
	/**
	 * Overwritten on every registerReceiver call. reportKnownDevices and unregisterReceiver both
	 * use the last context saved here.
	 */
	public Context context;
	public BluetoothAdapter bluetoothAdapter;
	/**
	 * Matched by matchesFilter as case-insensitive substrings; null or empty lets every name
	 * through.
	 */
	public List filterKeywords;
	public DeviceFoundListener listener;
	public boolean scanning = false;

	public List foundDevices = new ArrayList();
	
	public List getFilterKeywords() {
		return filterKeywords;
	}
	
	/**
	 * Listens for ACTION_FOUND only. On API 26 and above it passes the instant-apps visibility
	 * flag. Any failure is printed and swallowed, so the caller is never told that registration
	 * failed.
	 */
	public void registerReceiver(Context context) {

		this.context = context;
		try {
			IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(discoveryReceiver, discoveryFilter, Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
            }else {
                context.registerReceiver(discoveryReceiver, discoveryFilter);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setFilterKeywords(List filterKeywords) {
		this.filterKeywords = filterKeywords;
	}
	public void setDeviceListener(DeviceFoundListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * BLE scanning starts before classic discovery. If startBleScan throws, discovery is skipped
	 * and the exception is dropped without a log.
	 */
	public void startScan(Context context) {
		try {
			scanning = false;
			BleLogger.getInstance().debug(LogType.CONNECT, "ScanManager", "startScan "  );
			startBleScan(context);
			startClassicDiscovery(context);		
		} catch (Exception e) {
		}
	}

	public final void startBleScan(Context context) {
		BleScanner scanner = BleScanner.getInstance(context);
        ScanSettings settings = new ScanSettings.Builder().setScanMode(2).setCallbackType(2).build();
		// While a previous subscription is still live, this returns early, so repeated startScan
		// calls keep the running scan rather than stacking a second one.
		if (scanSubscription != null && !scanSubscription.isDisposed()) {
			return;
		}
		// The handle is stored so stopScan can dispose it. After an error ends the stream, the
		// handle reports disposed and a later call subscribes again.
		scanSubscription = scanner.scan(settings).subscribe(new Consumer<ScanResult>() {
                                                              @Override
                                                              public void accept(ScanResult scanResult) {
                                                            	  // Every non-null device is logged, but only devices
                                                            	  // with a non-null name reach the listener; no
                                                            	  // keyword check is done here.
                                                            	  if (scanResult != null && scanResult.getBleDevice() != null) {
																	  if (scanResult.getBleDevice().getName() != null ) {
																		  if (listener != null) {
																			  listener.onDeviceFound(scanResult.getRssi(), scanResult.getBleDevice().getBluetoothDevice());
																		  }
																	  }
																	  BleLogger.getInstance().debug(LogType.CONNECT, "ScanManager", "accept: Address= " + scanResult.getBleDevice().getMacAddress() +"      name= " + scanResult.getBleDevice().getName());

																  }

                                                              }
                                                          },
				new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						throwable.printStackTrace();
						BleLogger.getInstance().debug(LogType.CONNECT, "ScanManager", "scan  false " + throwable.getMessage());;
					}
				}
		);
	}

	/**
	 * The receiver is registered before discovery starts so its broadcasts are caught. The default
	 * adapter is fetched only on first use. Known devices are then reported at once, without
	 * waiting for broadcasts.
	 */
	public final void startClassicDiscovery(Context context) {
		registerReceiver(context);
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		try {
			bluetoothAdapter.startDiscovery();
		} catch (Exception e) {
			e.printStackTrace();
		}
		reportKnownDevices();
	}

	/**
	 * Does not unregister the receiver; unregisterReceiver has to be called for that.
	 */
	public void stopScan() {
		BleLogger.getInstance().debug(LogType.CONNECT, "ScanManager", "stopScan "  );
		if (scanSubscription != null && !scanSubscription.isDisposed()) {
			scanSubscription.dispose();
		}
		try {
			if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.cancelDiscovery();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * Example: keywords ["Watch"] and name "My WATCH 2" lower-case to "watch" and "my watch 2",
	 * which matches, so the result is true. A null name throws inside the try and yields false.
	 */
	public final boolean matchesFilter(String deviceName) {
		if (getFilterKeywords() == null || getFilterKeywords().size() <= 0) {
			return true;
		}
		
		try {

			List<String> filterKeywords = this.getFilterKeywords();
			for (String filterKeyword : filterKeywords) {
				
				if (deviceName.toLowerCase().contains(filterKeyword.toLowerCase())) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	
	/**
	 * The receiver reports each device from ACTION_FOUND unless its major class is phone. It
	 * applies no keyword filter.
	 */
	public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BleLogger.getInstance().debug(LogType.CONNECT, "tovan_scan", "enter the onReceive!!!");
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device != null) {
					Log.d("LogDataType.CONNECT", "tovan_scan"+"onReceive " + device.getName() + "  " + device.getAddress());
					try {
						// 忽略手机类设备
						if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE) {
							return;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					BleLogger.getInstance().debug(LogType.CONNECT, "tovan_scan", "onReceive " + device.getName() + "  " + device.getAddress());
					Log.d("test11", "tovan_scan"+"onReceive " + device.getName() + "  " + device.getAddress());
					Bundle bundle = intent.getExtras();
					// -100 is used only when the intent has no extras. If there is a bundle
					// without EXTRA_RSSI, getShort returns 0 instead.
					short rssi = -100;
					if (bundle != null) {
						rssi = bundle.getShort(BluetoothDevice.EXTRA_RSSI);
					}
					if (listener != null) {
						listener.onDeviceFound(rssi, device);

					}
				}
			} 
		}
	};

	/**
	 * Bonded devices are reported first, then devices connected over GATT, each with a fixed RSSI
	 * of 1 instead of a measured one. Entries with an empty name or address are skipped. A device
	 * in both lists is reported twice.
	 */
	public void reportKnownDevices() {
		
		Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		for (BluetoothDevice entity : bondedDevices) {
			if (entity != null && !StringUtils.isEmpty(entity.getName()) && !StringUtils.isEmpty(entity.getAddress())) {
				if (matchesFilter(entity.getName())) {
					 
					if (listener != null) {
						listener.onDeviceFound(1, entity);
					}
					BleLogger.getInstance().debug(LogType.CONNECT, "ScanManager", "scan3.0 getBondedDevices "+ entity.getName());
					Log.d("TAG", "getBTProxyStatus 02 : " + entity.getName() + " " + entity.getAddress());
				} else {
					BleLogger.getInstance().debug(LogType.CONNECT, "ScanManager", "scan3.0 getBondedDevices no "+ entity.getName());
				}
			}
		}

		// Needs context already set by registerReceiver; calling this first throws a
		// NullPointerException.
		BluetoothManager bthManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		List<BluetoothDevice> devices = bthManager.getConnectedDevices(BluetoothProfile.GATT);
		for (BluetoothDevice entity : devices) {
			if (entity != null && !StringUtils.isEmpty(entity.getName()) && !StringUtils.isEmpty(entity.getAddress())) {
				if (matchesFilter(entity.getName())) {

					if (listener != null) {
						listener.onDeviceFound(1, entity);
					}
					BleLogger.getInstance().debug(LogType.CONNECT, "ScanManager", "scan3.0 getBondedDevices "+ entity.getName());
					Log.d("TAG", "getBTProxyStatus 02 : " + entity.getName() + " " + entity.getAddress());
				} else {
					BleLogger.getInstance().debug(LogType.CONNECT, "ScanManager", "scan3.0 getBondedDevices no "+ entity.getName());
				}
			}
		}
	}

	/**
	 * By Java precedence the test reads "not available, or (LE remote device set and not
	 * disconnected on this proxy)". When it holds, every connected device of the proxy goes to the
	 * listener unfiltered.
	 */
	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		try {
			if (proxy != null) {

				if (!WearableManager.getInstance().isAvailable() || WearableManager.getInstance().getLERemoteDevice() != null 
						&& proxy.getConnectionState(WearableManager.getInstance().getLERemoteDevice()) != BluetoothProfile.STATE_DISCONNECTED) {
					List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
					if (mDevices != null && mDevices.size() > 0) {
						for (BluetoothDevice de : mDevices) {
							if (listener != null) {
								listener.onDeviceFound(1, de);
								BleLogger.getInstance().debug(LogType.CONNECT, "ScanManager", "scan3.0 name "+de.getName());
							}
						}
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(int profile) {
	}

    /**
     * Uses the context saved last. Unregistering a receiver that is not registered throws, and
     * that exception is swallowed here.
     */
    public void unregisterReceiver() {
		if (context != null) {
			try{
				context.unregisterReceiver(discoveryReceiver);
			} catch (Exception e) {
			}
		}
    }
    
	/**
	 * Stays null until the first startBleScan call.
	 */
	public Disposable scanSubscription;

}
