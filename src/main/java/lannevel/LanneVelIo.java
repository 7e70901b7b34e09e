/*
 * Carries out the DeviceSession operations for ZhBracelet bands by forwarding each one to the
 * bound ZhBraceletService and its BleProtocol. Every call looks the service up again through
 * BleManager's mode 3 handler. While the service is unbound, a call does nothing or reports 0 or
 * -1, and a bind is started for later calls. The last requested address is kept upper-cased and
 * also feeds a fallback GATT state check. Only getBatteryPercentage waits for a reply; every other
 * command returns at once.
 */
package lannevel;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.ble.entity.cmd.ReminderCommand;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;
import com.melrenia.zhbraceletsdk.service.BleProtocol;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import app.ble2.BleManager;
import bracelet.BraceletServiceManager;
import bracelet.sync.BraceletResponseListener;
import session.DeviceSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Session of mode 3: bands of the ZhBracelet SDK, reached through the bracelet service that
 * BraceletServiceManager binds. Connection requests go to the service; data comes back through
 * BraceletResponseListener.
 */
public class LanneVelIo implements DeviceSession {

    /**
     * Null until the first non-empty address reaches reConnect; getDeviceAddress shows it as empty
     * then.
     */
    public String address;

    private ZhBraceletService service() {
        Object handler = BleManager.getInstance().getMode3Handler();
        // Any other handler kind, or none, means no service, so every command is skipped.
        if (handler instanceof BraceletServiceManager) {
            BraceletServiceManager manager = (BraceletServiceManager) handler;
            ZhBraceletService service = manager.getService2();
            if (service == null && BleManager.getInstance().getApplication() != null) {
                // Binding is asynchronous; the next request finds the service.
                manager.bindBraceletService(BleManager.getInstance().getApplication());
            }
            // Still null right after a bind was started, so the current request is dropped.
            return service;
        }
        return null;
    }

    @Override
    public void reConnect(String address) {
        // Null or empty addresses are ignored and the previous address is kept.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // Upper-cased because BluetoothAdapter.getRemoteDevice, used in getConnectionState,
        // rejects lower-case addresses.
        this.address = address.toUpperCase();
        ZhBraceletService service = service();
        // The address is stored even while unbound, so state checks can use it, but this connect
        // request is lost and has to be repeated.
        if (service != null) {
            service.connect(this.address);
        }
    }

    @Override
    public void connectSelectedDevice(BluetoothDevice device) {
        if (device != null) {
            reConnect(device.getAddress());
        }
    }

    @Override
    public void disconnectDevice() {
        ZhBraceletService service = service();
        if (service != null) {
            service.disconnectDevice();
        }
    }

    @Override
    public String getDeviceAddress() {
        return address == null ? "" : address;
    }

    /** 2 connected, 1 connecting, 0 otherwise, as the service or else the GATT profile reports the band. */
    @Override
    @SuppressLint("MissingPermission")
    public int getConnectionState() {
        // The service's own flag wins; the GATT profile is asked only when the service is absent
        // or reports not connected.
        ZhBraceletService service = service();
        if (service != null && service.isConnected()) {
            return 2;
        }
        Context context = BleManager.getInstance().getApplication();
        if (context == null || TextUtils.isEmpty(address)) {
            return 0;
        }
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            // Bluetooth off counts as disconnected.
            if (adapter == null || !adapter.isEnabled()) {
                return 0;
            }
            // Example: if the system still holds a GATT link to the band while the service reports
            // not connected, the result is still 2.
            int state = manager.getConnectionState(adapter.getRemoteDevice(address), BluetoothProfile.GATT);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                return 2;
            }
            if (state == BluetoothProfile.STATE_CONNECTING) {
                return 1;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing permission or a malformed address reads as disconnected instead of
            // reaching the caller as an exception.
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isBusy() {
        // Busy state comes from the shared response listener, not from the service.
        return BraceletResponseListener.getInstance().isBusy();
    }

    /** The service's protocol, through which the commands below reach the band; null while unbound. */
    private BleProtocol protocol() {
        ZhBraceletService service = service();
        return service == null ? null : service.getProtocol();
    }

    /** Motion, sleep and heart rate of the band; the band ends the pass with a sync-complete reply. */
    @Override
    public void syncData() {
        BleProtocol p = protocol();
        if (p != null) {
            p.syncHistory();
        }
    }

    @Override
    public void syncTime() {
        BleProtocol p = protocol();
        if (p != null) {
            p.syncTime();
        }
    }

    @Override
    public void getDeviceData() {
        BleProtocol p = protocol();
        if (p != null) {
            // The reply arrives as onResponseDeviceInfo on the protocol's listeners, which is what
            // getBatteryPercentage waits for.
            p.requestDeviceInfo();
        }
    }

    /**
     * Asks the band for its device info and waits up to 5 s for the battery in the reply; -1 when not connected or
     * no reply came. The request blocks, as the default kind's does.
     */
    @Override
    public int getBatteryPercentage() {
        BleProtocol p = protocol();
        if (p == null || !isConnected()) {
            // Returns at once when unbound or not connected, so no wait happens.
            return -1;
        }
        // A one-element array lets the anonymous listener write the result; it stays -1 if no
        // reply comes within the wait.
        int[] battery = {-1};
        CountDownLatch reply = new CountDownLatch(1);
        SimplePerformerListener listener = new SimplePerformerListener() {
            @Override
            public void onResponseDeviceInfo(DeviceInfo info) {
                battery[0] = info.getDeviceBattery();
                reply.countDown();
            }
        };
        // Added before the request so a quick reply is not missed; the finally block removes it on
        // every path, including a timeout.
        p.addListener(listener);
        try {
            p.requestDeviceInfo();
            // The await result is not checked: a timeout simply leaves the value at -1.
            reply.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the result is -1 unless a reply had
            // already come.
            Thread.currentThread().interrupt();
        } finally {
            p.removeListener(listener);
        }
        return battery[0];
    }

    /** Each alarm goes as {hour, minute, repeat (bit 0 Monday .. bit 6 Sunday), on}. */
    @Override
    public void syncAlarms(List<ReminderCommand> alarms) {
        BleProtocol p = protocol();
        // A null list sends nothing, while an empty list sends an empty alarm set.
        if (p == null || alarms == null) {
            return;
        }
        ArrayList<int[]> list = new ArrayList<>();
        for (ReminderCommand alarm : alarms) {
            String bits = alarm.getRepeatBits();
            int repeat = 0;
            // Only the first seven characters count, and any character other than '1' is off.
            // Example: "1010100" gives 1 + 4 + 16 = 21, meaning Monday, Wednesday and Friday.
            for (int i = 0; bits != null && i < bits.length() && i < 7; i++) {
                repeat |= bits.charAt(i) == '1' ? 1 << i : 0;
            }
            // The minute of the day is split into hour and minute: 450 gives 7 and 30.
            list.add(new int[]{(int) (alarm.getTimeMinutes() / 60), (int) (alarm.getTimeMinutes() % 60), repeat, alarm.isEnabled() ? 1 : 0});
        }
        p.setAlarms(list);
    }

    @Override
    public void setUserInfo(DeviceCommand info) {
        BleProtocol p = protocol();
        if (p != null && info != null) {
            // Only height, weight, age and sex are passed on to the band.
            UserInfo user = new UserInfo();
            user.setUserHeight(info.getHeight());
            user.setUserWeight(info.getWeight());
            user.setUserAge(info.getAge());
            user.setUserSex(info.getSex());
            p.setUserInfo(user);
        }
    }

    /**
     * Text messages (calls, SMS, app notifications) go to the band as one text: the last text argument, with the
     * message kind given first when there is one, as in pushNotification(1, 4, text) or sendTextMessage(0, 1, name).
     */
    @Override
    public void sendMessage(int type, Object... args) {
        BleProtocol p = protocol();
        // Nothing is sent unless the last argument is a String.
        if (p == null || args == null || args.length == 0 || !(args[args.length - 1] instanceof String)) {
            return;
        }
        // Example: args {3, "Hi"} send "Hi" with kind 3, while a single "Hi" is sent with kind
        // type.
        int kind = args.length > 1 && args[0] instanceof Integer ? (Integer) args[0] : type;
        p.sendMessage((String) args[args.length - 1], kind);
    }

    /** The call was answered or ended on the phone: the band stops showing it. */
    @Override
    public void endCall() {
        BleProtocol p = protocol();
        if (p != null) {
            // Nothing is sent while the service is unbound.
            p.rejectCall();
        }
    }
}
