/*
 * Connects mode-1 bands through the KCT controller and the shared WearableHandler. attach makes
 * sure the caller ends up with a WatchService session and hands the first data listener to the
 * handler, which then starts its dispatcher. initialize builds the KCT controller once, registers
 * the same handler as wearable listener and adds the command channel as a wearable controller. It
 * also routes every frame the band sends to the KCT parser, whose results only reach the debug
 * log. The two methods share state only through the WearableHandler and WearableManager
 * singletons.
 */
package legacy;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.mediatek.wearable.WearableManager;
import com.valbelia.bluetooth.KctBluetoothController;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.command.KCTBluetoothCommand;

import java.util.Arrays;

import bluetooth.callback.DataCallback;
import bluetooth2.WearableHandler;
import connection.DeviceConnector;
import log.BleLogger;
import log.LogType;
import protocol.CommandSender;
import session.DeviceSession;
import watch.WatchService;

/**
 * Connector of mode 1: the KCT (valbelia / MediaTek wearable) bands. Starts the KCT controller
 * and routes the wearable events to the app listener through WearableHandler.
 */
public class LegacyConnector implements DeviceConnector {

    /**
     * Null until initialize runs; once set, later initialize calls return at once.
     */
    public KctBluetoothController controller;

    @Override
    public DeviceSession attach(DeviceSession session, DataCallback listener) {
        // A null session or any other session type is replaced by a fresh WatchService, and that
        // new object is what the caller gets back.
        if (session == null || !(session instanceof WatchService)) {
            session = new WatchService();
        }
        WearableHandler handler = WearableHandler.getInstance();
        // The first listener is kept, as for the other connectors.
        if (handler.getCallback() == null && listener != null) {
            handler.setCallback(listener);
            // The dispatcher is started only together with the first callback, so later attach
            // calls neither replace the listener nor start it again.
            handler.initDispatcher();
        }
        return session;
    }

    @Override
    public void initialize(Application application) {
        // Keeps a second initialize call from registering the wearable listener and controller
        // twice.
        if (controller != null) {
            return;
        }
        controller = new KctBluetoothController(application);
        WearableManager.getInstance().registerWearableListener(WearableHandler.getInstance());
        WearableManager.getInstance().addController(CommandSender.getChannel());
        // Frames the band sends over the KCT link go to the KCT parser; the tree has no consumer of its results
        // besides the SDK log.
        controller.addConnectListener(new IConnectListener() {
            @Override
            public void onConnectState(int state) {
            }

            @Override
            public void onConnectDevice(BluetoothDevice device) {
            }

            @Override
            public void onScanDevice(BluetoothLeDevice device) {
            }

            @Override
            public void onCommand_d2a(byte[] command) {
                // Each frame is parsed with the application context; the callback only joins type,
                // success and the nested values into one log line.
                KCTBluetoothCommand.getInstance().d2a_command_Parse(application, command, (type, success, values) ->
                        BleLogger.getInstance().debug(LogType.SDK_DATA, "KCTBluetoothCommand", type + " " + success + " " + Arrays.deepToString(values)));
            }
        });
    }
}
