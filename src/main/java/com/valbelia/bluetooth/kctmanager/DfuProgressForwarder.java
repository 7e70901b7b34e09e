/*
 * Adapts the DFU library's progress listener to the app's IDFUProgressCallback. Every listener
 * event is wrapped in a Runnable and handed to the controller's postOnMain, so the callback runs
 * when that posted task runs rather than inside the listener call. Arguments are captured as final
 * locals and passed to the callback method of the same name unchanged. Events are posted one at a
 * time in the order the listener receives them.
 */
package com.valbelia.bluetooth.kctmanager;

import com.valbelia.bluetooth.KctBluetoothController;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;

import no.nordicsemi.android.dfu.DfuProgressListener;

public class DfuProgressForwarder implements DfuProgressListener {
	private IDFUProgressCallback callback;
	/**
	 * Despite its name this holds the controller; every event goes through its postOnMain.
	 */
	private KctBluetoothController handler;

	/**
	 * The controller is used at each listener call and the callback only inside each posted task,
	 * so both must be set before events arrive.
	 */
	public DfuProgressForwarder(KctBluetoothController controller, IDFUProgressCallback callback) {
		this.callback = callback;
		handler = controller;

	}

	@Override
	public void onDeviceConnected(final String deviceAddress) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onDeviceConnected(deviceAddress);
			}
		});
	}

	@Override
	public void onDeviceConnecting(final String deviceAddress) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onDeviceConnecting(deviceAddress);
			}
		});
	}

	@Override
	public void onDeviceDisconnected(final String deviceAddress) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onDeviceDisconnected(deviceAddress);
			}
		});
	}

	@Override
	public void onDeviceDisconnecting(final String deviceAddress) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onDeviceDisconnecting(deviceAddress);
			}
		});
	}

	@Override
	public void onDfuAborted(final String deviceAddress) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onDfuAborted(deviceAddress);
			}
		});
	}

	@Override
	public void onDfuCompleted(final String deviceAddress) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onDfuCompleted(deviceAddress);
			}
		});
	}

	@Override
	public void onDfuProcessStarted(final String deviceAddress) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onDfuProcessStarted(deviceAddress);
			}
		});
	}

	@Override
	public void onDfuProcessStarting(final String deviceAddress) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onDfuProcessStarting(deviceAddress);
			}
		});
	}

	@Override
	public void onEnablingDfuMode(final String deviceAddress) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onEnablingDfuMode(deviceAddress);
			}
		});
	}

	@Override
	public void onError(final String deviceAddress, final int error,
			final int errorType, final String message) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onError(deviceAddress, error, errorType, message);
			}
		});
	}

	@Override
	public void onFirmwareValidating(final String deviceAddress) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onFirmwareValidating(deviceAddress);
			}
		});
	}

	@Override
	public void onProgressChanged(final String deviceAddress,
			final int percent, final float speed, final float avgSpeed,
			final int currentPart, final int partsTotal) {
		handler.postOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onProgressChanged(deviceAddress, percent, speed,
						avgSpeed, currentPart, partsTotal);
			}
		});
	}
}
