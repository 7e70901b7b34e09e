/*
 * Central singleton for the device link. It keeps the Application, the connection mode, the data
 * listener and one DeviceConnector per mode, and turns them into the current DeviceSession.
 * selectProtocol picks the connector for the mode, lets it attach the listener and stores the
 * session it returns. getProtocol and its aliases run that selection again on every call. init
 * must run before start, cacheNotification and mode 1 selection, because all three read the stored
 * Application.
 */
package app.ble2;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import bluetooth.callback.DataCallback;
import app.bluetooth2.ScanManager;
import app.connector.FcClient;
import app.device.WristbandSyncManager;
import bracelet.BraceletServiceManager;
import com.google.gson.Gson;
import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.ble.entity.cmd.NotificationCommand;
import com.dorlebex.ble.message.MissedCallMonitor;
import app.log.Logger;
import log.BleLogger;
import log.LogType;
import prefs.PreferenceHelper;
import connection.DeviceConnector;
import session.DeviceSession;
import call.CallNotifier;
import generic.GenericConnector;
import legacy.LegacyConnector;

public class BleManager {
    private static final String TAG = "dev_BLEManager";
    public static final String TAG_call = "call Service";


    /**
     * The current session, replaced by whatever the chosen connector's attach returns on each
     * selection.
     */
    public DeviceSession protocol;
    public long timestamp = 0;
    /**
     * The values 1, 2 and 3 choose the matching connector; any other value takes the default
     * WristbandSyncManager branch.
     */
    public int mode;
    public DeviceCommand bleCommand;


    public ScanManager dataHandler;

    public DataCallback listener;

    public StringBuffer logBuffer = new StringBuffer();


    public Application application;

    public DeviceConnector mode1Handler;

    public DeviceConnector mode2Handler;

    public DeviceConnector mode3Handler;

    public String deviceAddress;


    public boolean ready = false;

    /**
     * Created once by initPhoneStateListener and reset to null if that setup throws, so a later
     * call can try again.
     */
    public MissedCallMonitor phoneStateListener;

    public static BleManager instance = null;

    public static BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
            Log.d(TAG, " create getInstance: ");

        }
        return instance;
    }


    public void cacheNotification(NotificationCommand notification) {

        // The command is serialized to JSON with Gson and stored under a fixed preference key. It
        // reads the stored Application, so init must have run first.
        PreferenceHelper.put(BleManager.getInstance().getApplication(), "KEY_NOTIFICATION3", new Gson().toJson(notification));
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    public void initLogger() {
        // Each call registers one more listener, so calling this twice writes every log line twice
        // to both logcat and BleLogger.
        Logger.addListener(new Logger.LogListener() {
            @Override
            public void onLog(int priority, String tag, String message, Throwable t) {
                Log.d("TAG_log", "log: " + priority + "  " + tag + "  " + message);
                BleLogger.getInstance().debug(LogType.SDK_DATA, "log", " log: " + priority + " " + tag + " " + message);
            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;


        // Selection runs at once and attaches whatever listener is set now, so setListener should
        // be called before setMode.
        selectProtocol();
    }


    public void initPhoneStateListener() {
        try {
            if (phoneStateListener == null) {
                phoneStateListener = new MissedCallMonitor(application);
                // If application is still null because init has not run, this line throws inside
                // the try, and the catch clears the field.
                TelephonyManager mTelephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyManager != null) {
                    mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
            BleLogger.getInstance().debug(LogType.CONNECT, TAG_call, "init call service");
            Log.d(TAG_call, "init call service");
        } catch (Exception e) {
            // The failure is printed and the field is cleared, so the next call starts the setup
            // over.
            e.printStackTrace();
            phoneStateListener = null;
        }

    }

    public void autoConnect() {
        // The listener is passed on only in mode 4, only while CallNotifier has no handler, and
        // only if the listener is not null.
        if (getMode() == 4) {
            if (CallNotifier.getInstance().getHandler() == null) {
                if (listener != null) {
                    CallNotifier.getInstance().setListener(listener);
                }

            }

        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public void sendPing() {
        if (CallNotifier.getInstance().getHandler() != null) {
            // The ping is sent only when CallNotifier already has a handler; otherwise this method
            // does nothing.
            CallNotifier.getInstance().getHandler().send(0x5001, "");
        }

    }

    public Application getApplication() {
        return application;
    }

    public boolean isReady() {
        return ready;
    }

    public int[] getErrorCodes(Throwable error) {
        // Goes through getProtocol, so it also reruns selection and reattaches the listener before
        // converting the error.
        return getProtocol().toDfuErrorCodes(error);

    }

    public FcClient getRxClient() {
        return AppConfigurator.getInstance().getRxClient();
    }

    public DeviceCommand getBleCommand() {
        // Created lazily, and setBleCommand ignores null, so this getter never returns null.
        if (bleCommand == null) {
            bleCommand = new DeviceCommand();
        }
        return bleCommand;
    }

    public DeviceConnector getMode2Handler() {
        // Created lazily through initMode2Handler. The field stays null if reflection fails, so
        // callers must check the result.
        if (mode2Handler == null) {
            initMode2Handler();
        }

        return mode2Handler;
    }

    public DataCallback getListener() {
        return listener;
    }

    public int getMode() {

        return mode;
    }

    public ScanManager getDataHandler(Context mCon) {
        if (dataHandler == null) {
            dataHandler = new ScanManager();
        }
        return dataHandler;
    }

    public DeviceSession getProtocol() {
        // Not a plain getter. Every call reruns selectProtocol, which reattaches the listener, and
        // in the default mode calls attachListener again.
        return selectProtocol();
    }

    /** Names other screens use for the current session (getProtocol). */
    public DeviceSession getDevice() {
        return getProtocol();
    }

    public DeviceSession getDeviceSession() {
        return getProtocol();
    }

    public DeviceSession getCommandManager() {
        return getProtocol();
    }

    /** The connection mode (4 = MediaTek text-protocol watch), as BLEController compares it. */
    public int getConnectState() {
        return getMode();
    }

    public DeviceConnector getMode3Handler() {
        if (mode3Handler == null) {
            initMode3Handler();
        }

        return mode3Handler;
    }


    public final void initMode2Handler() {

        try {
            // Built by reflection. The cast requires GenericConnector to be a DeviceConnector with
            // an accessible no-argument constructor; any failure is only printed, and the field
            // stays null.
            Class<?> clazz = GenericConnector.class;
            mode2Handler = (DeviceConnector) clazz.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Application application) {
        this.application = application;
        // The client is configured first; then the mode 3 and mode 2 connectors are created if
        // needed and initialized with the application.
        AppConfigurator.getInstance().init(application);
        AppConfigurator.getInstance().initMode3(application);
        AppConfigurator.getInstance().initMode2(application);


    }

    public void start() {

        // Relies on init having stored the application first.
        initPhoneStateListener();


    }


    public DeviceSession selectProtocol() {
        switch (mode) {
            case 3:
                // Modes 2 and 3 initialize their connectors in init, so here the connector is only
                // created if it is missing.
                if (mode3Handler == null) {
                    initMode3Handler();
                }
                if (mode3Handler != null) {
                    // The connector receives the previous session and the listener, and its return
                    // value becomes the current session.
                    protocol = mode3Handler.attach(protocol, listener);
                }
                break;
            case 2:
                if (mode2Handler == null) {
                    initMode2Handler();
                }
                if (mode2Handler != null) {
                    protocol = mode2Handler.attach(protocol, listener);
                }
                break;
            case 1:
                // The mode 1 connector is initialized here, and only on the call that creates it.
                if (mode1Handler == null) {
                    initMode1Handler();
                    mode1Handler.initialize(application);
                }
                if (mode1Handler != null) {
                    protocol = mode1Handler.attach(protocol, listener);
                }
                break;
            default:
                // A session left by another mode's connector is replaced with a new
                // WristbandSyncManager; a session already of that type is kept.
                if (protocol == null || !(protocol instanceof WristbandSyncManager)) {
                    protocol = new WristbandSyncManager();

                }
                // Runs on every selection, not only when the session is new.
                protocol.attachListener();
                // The same hand-off as in autoConnect, but it applies to every mode outside 1 to 3
                // and passes the listener even when it is null.
                if (CallNotifier.getInstance().getHandler() == null) {
                    CallNotifier.getInstance().setListener(listener);

                }
                break;
        }


        return protocol;
    }

    public final void initMode3Handler() {
        try {
            Class<?> clazz = BraceletServiceManager.class;
            mode3Handler = (DeviceConnector) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initMode1Handler() {
        try {
            Class<?> clazz = LegacyConnector.class;
            mode1Handler = (DeviceConnector) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public boolean isBusy() {
        // Delegates to the current session after rerunning selection.
        return getProtocol().isFeature286Supported();
    }

    public boolean isEnabled() {
        return getProtocol().isFeature287Supported();
    }


    public void setReady(boolean ready) {
        this.ready = ready;
    }


    public void setLogEnabled(boolean enabled) {
        // Does nothing until AppConfigurator.init has built the client.
        if (getRxClient() != null) {
            getRxClient().setLogging(enabled);

        }
    }

    public void setBleCommand(DeviceCommand bleCommand) {
        // A null argument is ignored, so the existing command object is kept.
        if (bleCommand != null) {
            this.bleCommand = bleCommand;
        }
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

}
