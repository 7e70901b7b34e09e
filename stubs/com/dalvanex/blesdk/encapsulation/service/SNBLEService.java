// Stand-in for the Dalvanex BLE SDK's com.dalvanex.blesdk.encapsulation.service.SNBLEService: the SDK service holding the band link, parsing SN frames and dispatching them to listeners.
package com.dalvanex.blesdk.encapsulation.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalvanex.BleCore;
import com.dalvanex.EventHelper;
import com.dalvanex.PrefsStore;
import com.dalvanex.SportModeReceiver;
import com.dalvanex.blesdk.decode.entity.device.DeviceInfoBean;
import com.dalvanex.blesdk.decode.entity.health.HeartRateBean;
import com.dalvanex.blesdk.decode.entity.health.HeartRateValue;
import com.dalvanex.blesdk.decode.entity.sleep.SleepBean;
import com.dalvanex.blesdk.decode.entity.sport.SportBean;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.interfaces.OnDeviceConnectListener;
import com.dalvanex.blesdk.interfaces.OnDeviceDataReceiveListener;
import com.dalvanex.blesdk.interfaces.OnDeviceEventListener;
import com.dalvanex.blesdk.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Band replies (see SNCMD for the frame): 07 01 real-time steps(4) calories(2) distance(2) -> 0x100000;
 * 07 02 day record: day(4 s since 2000) steps(4) calories(2) distance(2) then 24 hourly step counts(2 each)
 * -> 0x100001 [List&lt;SportBean&gt;]; 07 03 day(4) count(1) then count x (minute of day(2), bpm(1)) -> 0x100003;
 * 07 04 day(4) count(1) then count x (start minute of day(2), minutes(2), status 1 deep/2 light/3 awake)
 * -> 0x100002; 07 05 bpm(1) -> 0x200002; 07 0B / 07 F9 01 sport mode records (SportModeReceiver) -> 0x100008;
 * 08 01 version(2) battery(1) -> 0x200008; 09 event(3) -> OnDeviceEventListener.
 */
public class SNBLEService extends Service {
    /** GATT service and characteristics of the band (write / notify); the CCC descriptor is the standard 0x2902. */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fa00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fa01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fa02-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final Client CLIENT = new Client();

    public static void startService(Context context, Class<SNBLEService> cls) {
        CLIENT.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            context.startService(new Intent(context, cls));
        } catch (RuntimeException e) {
            // Background start not allowed: the client works without the service object.
        }
    }

    public static void stopService(Context context, Class<SNBLEService> cls) {
        CLIENT.disconnect();
        try {
            context.stopService(new Intent(context, cls));
        } catch (RuntimeException ignored) {
        }
    }

    public static void resetState() {
        CLIENT.disconnect();
    }

    public static boolean isScanning() {
        return false;
    }

    public static boolean isConnecting() {
        return CLIENT.state == Client.CONNECTING;
    }

    public static Client getClient() {
        return CLIENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /** The link to one band: connect, send command frames, and the parsed data to the listeners. */
    public static final class Client {
        static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;

        private final List<OnDeviceConnectListener> connectListeners = new CopyOnWriteArrayList<>();
        private final List<OnDeviceDataReceiveListener> dataListeners = new CopyOnWriteArrayList<>();
        private final List<OnDeviceEventListener> eventListeners = new CopyOnWriteArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private final SportModeReceiver sportModeReceiver = new SportModeReceiver();
        volatile int state = DISCONNECTED;
        Context context;
        private bandsim.BandLink bandLink;
        private BluetoothGatt gatt;
        private BluetoothGattCharacteristic writeChar;

        public void addConnectListener(OnDeviceConnectListener l) {
            if (!connectListeners.contains(l)) {
                connectListeners.add(l);
            }
        }

        public void addDataListener(OnDeviceDataReceiveListener l) {
            if (!dataListeners.contains(l)) {
                dataListeners.add(l);
            }
        }

        public void removeDataListener(OnDeviceDataReceiveListener l) {
            dataListeners.remove(l);
        }

        public void addEventListener(OnDeviceEventListener l) {
            if (!eventListeners.contains(l)) {
                eventListeners.add(l);
            }
        }

        public synchronized void connect(String address) {
            if (state != DISCONNECTED) {
                disconnect();
            }
            state = CONNECTING;
            PrefsStore.putString("deviceMac", address);
            bandsim.BandLinks.Band band = bandsim.BandLinks.find(address);
            if (band != null) {
                final bandsim.BandLink link = band.open();
                bandLink = link;
                link.connect(new bandsim.BandLink.Listener() {
                    @Override
                    public void onReceive(byte[] data) {
                        main.post(() -> onFrame(data));
                    }

                    @Override
                    public void onStateChanged(boolean connected) {
                        main.post(() -> onLinkState(link, connected));
                    }
                });
                return;
            }
            BluetoothAdapter adapter = BleCore.getBluetoothAdapter();
            if (adapter == null || context == null) {
                state = DISCONNECTED;
                main.post(() -> {
                    for (OnDeviceConnectListener l : connectListeners) {
                        l.onFailed(1);
                    }
                });
                return;
            }
            BluetoothDevice device = adapter.getRemoteDevice(address.toUpperCase());
            gatt = device.connectGatt(context, false, gattCallback);
        }

        public synchronized void disconnect() {
            boolean wasUp = state != DISCONNECTED;
            state = DISCONNECTED;
            if (bandLink != null) {
                bandsim.BandLink l = bandLink;
                bandLink = null;
                l.disconnect();
            }
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
                writeChar = null;
            }
            if (wasUp) {
                main.post(() -> {
                    for (OnDeviceConnectListener l : connectListeners) {
                        l.onDisconnected();
                    }
                });
            }
        }

        public synchronized boolean sendCMD(byte[] frame) {
            if (frame == null || state != CONNECTED) {
                return false;
            }
            if (bandLink != null) {
                bandLink.write(frame);
                return true;
            }
            if (gatt != null && writeChar != null) {
                writeChar.setValue(frame);
                return gatt.writeCharacteristic(writeChar);
            }
            return false;
        }

        public boolean sendCMD(List<byte[]> frames) {
            boolean ok = frames != null;
            if (frames != null) {
                for (byte[] f : frames) {
                    ok &= sendCMD(f);
                }
            }
            return ok;
        }

        private void onLinkState(bandsim.BandLink link, boolean connected) {
            synchronized (this) {
                if (link != bandLink) {
                    return;
                }
                if (!connected) {
                    bandLink = null;
                }
                state = connected ? CONNECTED : DISCONNECTED;
            }
            for (OnDeviceConnectListener l : connectListeners) {
                if (connected) {
                    l.onConnected();
                    l.onNotifyEnable();
                } else {
                    l.onDisconnected();
                }
            }
        }

        private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    main.post(() -> {
                        for (OnDeviceConnectListener l : connectListeners) {
                            l.onConnected();
                        }
                    });
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    boolean failed = state == CONNECTING;
                    synchronized (Client.this) {
                        if (g != gatt) {
                            return;
                        }
                        gatt = null;
                        writeChar = null;
                        state = DISCONNECTED;
                    }
                    g.close();
                    main.post(() -> {
                        for (OnDeviceConnectListener l : connectListeners) {
                            if (failed) {
                                l.onFailed(status);
                            } else {
                                l.onDisconnected();
                            }
                        }
                    });
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                BluetoothGattService service = g.getService(SERVICE_UUID);
                if (service == null) {
                    g.disconnect();
                    return;
                }
                writeChar = service.getCharacteristic(WRITE_UUID);
                BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
                if (writeChar == null || notify == null) {
                    g.disconnect();
                    return;
                }
                g.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor ccc = notify.getDescriptor(CCC_UUID);
                if (ccc != null) {
                    ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(ccc);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                state = CONNECTED;
                main.post(() -> {
                    for (OnDeviceConnectListener l : connectListeners) {
                        l.onNotifyEnable();
                    }
                });
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                byte[] value = c.getValue();
                main.post(() -> onFrame(value));
            }
        };

        private static int u16(byte[] d, int i) {
            return ((d[i] & 0xFF) << 8) | (d[i + 1] & 0xFF);
        }

        private static long u32(byte[] d, int i) {
            return ((long) u16(d, i) << 16) | u16(d, i + 2);
        }

        private static Calendar deviceDay(long seconds) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(2000, 0, 1, 0, 0, 0);
            c.add(Calendar.SECOND, (int) seconds);
            return c;
        }

        private void dispatch(int type, Object value) {
            for (OnDeviceDataReceiveListener l : dataListeners) {
                l.onDeviceDataChanged(type, value);
            }
        }

        /** Parses one SN frame from the band; unknown or short frames are dropped. */
        void onFrame(byte[] d) {
            if (d == null || d.length < 3 || d[0] != SNCMD.HEAD) {
                return;
            }
            int group = d[1] & 0xFF;
            int key = d[2] & 0xFF;
            try {
                if (group == SNCMD.GROUP_DATA) {
                    if (key == SNCMD.KEY_SPORT_MODE || key == SNCMD.KEY_END) {
                        sportModeReceiver.onSportData(d);
                        if (key == SNCMD.KEY_END && !sportModeReceiver.sportModes.isEmpty()) {
                            dispatch(0x100008, new ArrayList<>(sportModeReceiver.sportModes));
                        }
                    } else if (key == SNCMD.KEY_REALTIME_SPORT) {
                        SportBean bean = new SportBean();
                        bean.setStepTotal((int) u32(d, 3));
                        bean.setCalorieTotal(u16(d, 7));
                        bean.setDistanceTotal(u16(d, 9));
                        dispatch(0x100000, bean);
                    } else if (key == SNCMD.KEY_HISTORY_SPORT) {
                        SportBean bean = new SportBean();
                        bean.setDate(DateUtil.getDate("yyyy-MM-dd", deviceDay(u32(d, 3))));
                        bean.setStepTotal((int) u32(d, 7));
                        bean.setCalorieTotal(u16(d, 11));
                        bean.setDistanceTotal(u16(d, 13));
                        List<SportBean.StepBean> steps = new ArrayList<>();
                        List<SportBean.CalorieBean> calories = new ArrayList<>();
                        List<SportBean.DistanceBean> distances = new ArrayList<>();
                        int total = Math.max(1, bean.getStepTotal());
                        for (int i = 15; i + 1 < d.length; i += 2) {
                            int s = u16(d, i);
                            steps.add(new SportBean.StepBean(s));
                            calories.add(new SportBean.CalorieBean(bean.getCalorieTotal() * s / total));
                            distances.add(new SportBean.DistanceBean(bean.getDistanceTotal() * s / total));
                        }
                        bean.setSteps(steps);
                        bean.setCalories(calories);
                        bean.setDistances(distances);
                        List<SportBean> list = new ArrayList<>();
                        list.add(bean);
                        dispatch(0x100001, list);
                    } else if (key == SNCMD.KEY_HISTORY_HEART) {
                        Calendar day = deviceDay(u32(d, 3));
                        int count = d[7] & 0xFF;
                        HeartRateBean bean = new HeartRateBean();
                        bean.setDate(DateUtil.getDate("yyyy-MM-dd", day));
                        List<HeartRateBean.HeartRateDetailsBean> details = new ArrayList<>();
                        for (int i = 0, p = 8; i < count && p + 2 < d.length; i++, p += 3) {
                            Calendar t = (Calendar) day.clone();
                            t.add(Calendar.MINUTE, u16(d, p));
                            details.add(new HeartRateBean.HeartRateDetailsBean(DateUtil.getDate("yyyy-MM-dd HH:mm:ss", t), d[p + 2] & 0xFF));
                        }
                        bean.setHeartRateDetails(details);
                        List<HeartRateBean> list = new ArrayList<>();
                        list.add(bean);
                        dispatch(0x100003, list);
                    } else if (key == SNCMD.KEY_HISTORY_SLEEP) {
                        Calendar day = deviceDay(u32(d, 3));
                        int count = d[7] & 0xFF;
                        SleepBean bean = new SleepBean();
                        bean.setDate(DateUtil.getDate("yyyy-MM-dd", day));
                        List<SleepBean.SleepDetailsBean> details = new ArrayList<>();
                        int deep = 0, light = 0, awake = 0;
                        for (int i = 0, p = 8; i < count && p + 4 < d.length; i++, p += 5) {
                            int start = u16(d, p);
                            int minutes = u16(d, p + 2);
                            int status = d[p + 4] & 0xFF;
                            Calendar b = (Calendar) day.clone();
                            b.add(Calendar.MINUTE, start);
                            Calendar e = (Calendar) b.clone();
                            e.add(Calendar.MINUTE, minutes);
                            SleepBean.SleepDetailsBean detail = new SleepBean.SleepDetailsBean();
                            detail.setBeginDateTime(DateUtil.getDate("yyyy-MM-dd HH:mm:ss", b));
                            detail.setEndDateTime(DateUtil.getDate("yyyy-MM-dd HH:mm:ss", e));
                            detail.getSleepData().add(new SleepBean.SleepDetailsBean.SleepData(minutes, status, status));
                            details.add(detail);
                            if (status == 1) {
                                deep += minutes;
                            } else if (status == 2) {
                                light += minutes;
                            } else {
                                awake += minutes;
                            }
                        }
                        bean.setSleepDetailsBeans(details);
                        bean.setDeepTotal(deep);
                        bean.setLightTotal(light);
                        bean.setSoberTotal(awake);
                        List<SleepBean> list = new ArrayList<>();
                        list.add(bean);
                        dispatch(0x100002, list);
                    } else if (key == SNCMD.KEY_REALTIME_HEART) {
                        HeartRateValue value = new HeartRateValue();
                        value.setHeartRate(d[3] & 0xFF);
                        dispatch(0x200002, value);
                    }
                } else if (group == SNCMD.GROUP_INFO) {
                    DeviceInfoBean bean = new DeviceInfoBean();
                    bean.setDeviceVersion(u16(d, 3));
                    bean.setBattery(d[5] & 0xFF);
                    dispatch(0x200008, bean);
                } else if (group == 0x09) {
                    int event = ((d[3] & 0xFF) << 16) | u16(d, 4);
                    for (OnDeviceEventListener l : eventListeners) {
                        l.onDeviceEventChanged(event);
                    }
                    EventHelper.sendCode(event);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // short frame: dropped
            }
        }
    }
}
