/*
 * Links an Android app to a bracelet over Bluetooth LE: it sends command frames, reassembles
 * notification packets into frames, decodes them and reports the results to registered listeners.
 * Outgoing commands are built by BleCommandBuilder and written in 20-byte pieces to one
 * characteristic. Screensaver image data goes through a second characteristic: first a header with
 * an 8-bit checksum, then, 3 seconds later, 20-byte packets from a background task with retries
 * and a tunable delay. Incoming packets move through the shared fields frameBuffer, frameState,
 * frameOffset, frameRemaining and frameComplete. A complete frame is then dispatched on its
 * subtype byte. Some replies trigger follow-up writes, such as device info leading to a
 * screensaver info request and then a settings write.
 */
package com.melrenia.zhbraceletsdk.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.SwitchInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

public class BleProtocol {

    public final String tag = "BleProtocol.class";
    public Context context;

    public AddressStore settings;

    //连接
    public BluetoothGatt gatt;
    /**
     * Callbacks receive every decoded result through PerformerNotifier; addListener skips an entry
     * already present by equals, so a listener is never notified twice per event.
     */
    public ArrayList<SimplePerformerListener> listeners;

    /**
     * The Handler is made with the no-argument constructor, so it binds to the Looper of the
     * constructing thread; that thread must have one, and every delayed post in this class runs
     * there.
     */
    public BleProtocol(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
        settings = new AddressStore(context);
        handler = new Handler();
    }

    public void addListener(SimplePerformerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SimplePerformerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Must be set before any write; each write method returns false while it is null.
     */
    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    //读取通知
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        // Only the notify characteristic is handled. An empty payload is not fed to readData, but
        // a frame completed earlier is still dispatched. frameComplete is cleared before
        // handleFrame so the same frame is not handled twice.
        if (characteristic.getUuid().equals(BleUuid.notifyUuid)) {
            byte[] data = characteristic.getValue();
            if (data.length > 0) {
                readData(data);
            }
            if (frameComplete) {
                frameComplete = false;
                handleFrame(frameBuffer);
            }
        }
    }

    //写数据，按 20 字节分包
    public boolean writeRawData(byte[] data) {
        if (gatt == null) {
            return false;
        }
        // Writes go to the command service and characteristic. The method blocks its caller,
        // sleeping 80 ms after each piece; for example, 45 bytes become pieces of 20, 20 and 5 and
        // take about 240 ms.
        BluetoothGattService service = gatt.getService(BleUuid.serviceUuid);
        if (service != null) {
            BluetoothGattCharacteristic chars = service.getCharacteristic(BleUuid.writeUuid);
            if (chars != null) {
                byte[] arr;
                int bit = 0;
                int count = data.length;
                boolean flag = false;
                while (count > 0) {
                    // The last piece takes only the bytes left. With 45 bytes, bit is 40 and count
                    // is 5 on the third pass, so arr holds data[40..44].
                    if (count < 20) {
                        arr = new byte[count];
                        for (int i = 0; i < count; i++) {
                            arr[i] = data[bit + i];
                        }
                        chars.setValue(arr);
                    } else {
                        arr = new byte[20];
                        for (int i = 0; i < 20; i++) {
                            arr[i] = data[bit + i];
                        }
                        chars.setValue(arr);
                    }
                    // Only the result of the last writeCharacteristic is kept and returned, so an
                    // earlier refused piece does not show in the return value.
                    flag = gatt.writeCharacteristic(chars);

                    bit += 20;
                    count -= 20;

                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return flag;
            }
        }
        return false;
    }


    //校验测试
    public byte calculateCrc(byte[] data) {
        // Starts from zero and folds each byte in order, so a different byte order gives a
        // different checksum. An empty array yields 0.
        byte sum = 0;
        for (byte datum : data) {
            sum = crcStep(datum, sum);
        }
        return sum;
    }

    public final byte crcStep(byte data, byte sum) {
        // XORs the byte into the running value, then shifts left eight times. When the bit shifted
        // out of position 7 was set, the result is XORed with 0x97, which gives a bitwise 8-bit
        // checksum step.
        byte temp = (byte) (data ^ sum);
        for (int i = 0; i < 8; i++) {
            // The top bit is read before the shift, since the shift into a byte discards it.
            int i1 = temp & 0x80;
            temp <<= 1;
            if (i1 != 0) {
                temp ^= 0x97;
            }
        }
        return temp;
    }


    //添加喝水
    public void setDrinkInfo(DrinkInfo drinkInfo) {
        // Each setter below only builds a command and writes it through the command
        // characteristic, ignoring the write result; any reply arrives later through handleFrame.
        byte[] data = BleCommandBuilder.getDrinkCommand(drinkInfo);
        writeRawData(data);
    }

    public void setMedicalInfo(MedicalInfo medicalInfo) {
        byte[] data = BleCommandBuilder.getMedicalCommand(medicalInfo);
        writeRawData(data);
    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {
        byte[] data = BleCommandBuilder.getMeetingCommand(meetingInfo);
        writeRawData(data);
    }

    public void setMesureInfo(MesureInfo mesureInfo) {
        byte[] data = BleCommandBuilder.getMesureCommand(mesureInfo);
        writeRawData(data);
    }

    public void setSitInfo(SitInfo sitInfo) {
        byte[] data = BleCommandBuilder.getSitCommand(sitInfo);
        writeRawData(data);
    }

    public void setSwitchInfo(SwitchInfo switchInfo) {
        byte[] data = BleCommandBuilder.getSwitchCommand(switchInfo);
        writeRawData(data);
    }

    public void setDoNotDisturb(boolean show) {
        byte[] data = BleCommandBuilder.getDoNotDisturbCommand(show);
        writeRawData(data);
    }

    public void setRealTimeSync(boolean bool) {
        byte[] data = BleCommandBuilder.getRealTimeSyncCommand(bool);
        writeRawData(data);
    }

    public void syncSleep() {
        byte[] data = BleCommandBuilder.getSleepSyncCommand();
        writeRawData(data);
    }


    public void setHeartMeasure(boolean bool) {
        byte[] data = BleCommandBuilder.getHeartMeasureCommand(bool);
        writeRawData(data);
    }

    public void shutdown() {
        byte[] data = BleCommandBuilder.getShutdownCommand();
        writeRawData(data);
    }

    public void restart() {
        byte[] data = BleCommandBuilder.getRestartCommand();
        writeRawData(data);
    }

    public void syncMotion() {
        byte[] data = BleCommandBuilder.getMotionSyncCommand();
        writeRawData(data);
    }

    public void syncHeartData() {
        byte[] data = BleCommandBuilder.getHeartSyncCommand();
        writeRawData(data);
    }

    public void syncOfflineBloodPressure() {
        // Fresh zeroed 400-byte buffers are installed before the request, so the reply is
        // assembled over zeros. frameState and frameOffset are left as they are.
        frameBuffer = new byte[400];
        savedFrame = new byte[400];
        byte[] data = BleCommandBuilder.getOfflineBloodPressureCommand();
        writeRawData(data);
    }

    public void rejectCall() {
        byte[] data = BleCommandBuilder.getRejectCallCommand();
        writeRawData(data);
    }

    public void setHeartRateInterval(int interval) {
        byte[] data = BleCommandBuilder.getHeartRateIntervalCommand(interval);
        writeRawData(data);
    }


    public void requestScreensaverInfo() {
        frameBuffer = new byte[400];
        savedFrame = new byte[400];

        byte[] data = BleCommandBuilder.getScreensaverInfoCommand();
        writeRawData(data);
    }

    public void syncHistory() {
        frameBuffer = new byte[400];
        savedFrame = new byte[400];
        byte[] data = BleCommandBuilder.getHistorySyncCommand();
        writeRawData(data);
    }

    /**
     * autoSync makes sendScreensaver start the packet transfer by itself after the header;
     * pendingData holds the image bytes the background task reads by index.
     */
    public final boolean autoSync = true;
    public byte[] pendingData;

    public final boolean sendEnabled = true;
    public final boolean notifyEnabled = true;

    //根据起始日期计算当天所处阶段
    public int computeCycleStage(String startTime) {
        // Reads the four phase lengths that updateCycleSettings stores. Their sum is the cycle
        // length used as the modulus, so it must be positive or the modulo throws
        // ArithmeticException.
        int restInt = settings.getSafeDaysBefore();
        int prayerInt = settings.getOvulationDays();
        int rememberInt = settings.getSafeDaysAfter();

        int resourceInt = settings.getPeriodDays();
        int restInterval = restInt + resourceInt;
        int prayerInterval = prayerInt + restInterval;
        int rememberInterval = rememberInt + prayerInterval;

        String account = settings.getStartDate();
        int day = BraceletDataUtil.daysBetween(startTime, account);
        // Turns the day difference into a 1-based day within the cycle. With lengths 5, 4, 10 and
        // 9 the bounds are 5, 9, 19 and 28; a difference of 30 gives 30 % 28 + 1 = 3, which is
        // stage 1. A negative difference can give a value of zero or less, which falls through to
        // -1.
        int currentDay = day % rememberInterval + 1;

        if (currentDay > 0 && currentDay <= resourceInt) {
            return 1;
        } else if (currentDay > resourceInt && currentDay <= restInterval) {
            return 2;
        } else if (currentDay > restInterval && currentDay <= prayerInterval) {
            return 3;
        } else if (currentDay > prayerInterval && currentDay <= rememberInterval) {
            // The phases before and after the 10-day stretch both map to stage 2, so only four
            // stored lengths yield three stage codes.
            return 2;
        } else {
            return -1;
        }
    }

    public int getCycleStage(String startTime) {
        return computeCycleStage(startTime);
    }

    public final void updateCycleSettings() {
        // Out-of-range stored values are replaced before use: cycle length outside 15..100 becomes
        // 28, period length outside 2..14 becomes 5. With no start date, nothing is stored and the
        // previous phase lengths stay.
        int account = settings.getCycleLength();
        int integer = settings.getPeriodLength();
        String account1 = settings.getStartDate();
        if (account < 15 || account > 100) {
            account = 7 * 4;
        }
        if (integer < 2 || integer > 14) {
            integer = 5;
        }
        if (TextUtils.isEmpty(account1)) {
            return;
        } else {
            int restNumberChapter = integer;
            // Splits the cycle so the four stored lengths always add up to it. For cycle 28 and
            // period 5: remaining 23, 23 - 19 = 4 days before, 10 middle days and 9 after, so
            // 5+4+10+9 = 28.
            int remaining = account - integer;
            int remNumberChapter = remaining - 19;
            int prayNumberChapter;
            // Short cycles drop the first phase and shrink the middle one instead. For cycle 20
            // and period 5: remaining 15, 15 - 19 < 0, so the middle becomes 15 - 9 = 6 and
            // 5+0+6+9 = 20.
            if (remNumberChapter < 0) {
                prayNumberChapter = remaining - 9;
                remNumberChapter = 0;
            } else {
                prayNumberChapter = 10;
            }

            settings.setPeriodDays(restNumberChapter);
            settings.setSafeDaysBefore(remNumberChapter);
            settings.setOvulationDays(prayNumberChapter);
            settings.setSafeDaysAfter(9);
        }
    }


    /**
     * Built from the stored screensaver values, so it reflects the screen size, time area, shape
     * and send status saved by the parse and result methods.
     */
    public void sendScreensaverSettings() {
        LogUtil.log(tag, "设置屏保设置");
        byte[] data = BleCommandBuilder.getScreensaverSettingsCommand(settings);
        writeRawData(data);
    }

    public void sendCycleSettings() {
        // The phase lengths are recomputed and stored first, so the command is always built from
        // lengths derived from the current cycle and period settings.
        updateCycleSettings();
        byte[] data = BleCommandBuilder.getCycleSettingsCommand(settings);
        writeRawData(data);
    }


    public void setUserCalibration(UserCalibration userCalibration) {
        // Kept so parseHeart can pass the user's nonzero calibration values to the decoder in
        // place of its defaults.
        this.calibration = userCalibration;
        byte[] data = BleCommandBuilder.getUserCalibrationCommand(userCalibration);
        writeRawData(data);
    }

    public void setUserInfo(UserInfo user) {
        // Kept so parseMotion can use the user's nonzero height and weight in place of 170 and 65.
        this.userInfo = user;
        byte[] data = BleCommandBuilder.getUserInfoCommand(user);
        writeRawData(data);
    }


    public void setAlarms(ArrayList list) {
        byte[] data = BleCommandBuilder.getAlarmCommand(list);
        writeRawData(data);
    }

    public void setUnitSystem(boolean bool) {
        byte[] data = BleCommandBuilder.getUnitCommand(bool);
        writeRawData(data);
    }


    public void syncTime() {
        byte[] data = BleCommandBuilder.getTimeSyncCommand();
        writeRawData(data);
    }


    public void setTargetSteps(int p) {
        byte[] data = BleCommandBuilder.getTargetStepsCommand(p);
        writeRawData(data);
    }


    public void requestDeviceInfo() {
        frameBuffer = new byte[400];
        savedFrame = new byte[400];
        byte[] data = BleCommandBuilder.getDeviceInfoCommand();
        writeRawData(data);
    }


    public void setNightMode(boolean bool) {
        byte[] data = BleCommandBuilder.getNightModeCommand(bool);
        writeRawData(data);
    }


    /**
     * Reassembly state shared by readData and onCharacteristicChanged. frameState is 0 while
     * waiting for a frame start and 1 while collecting its rest. frameOffset is the next write
     * position and frameRemaining the bytes still expected. frameComplete marks a frame ready for
     * handleFrame.
     */
    public byte[] frameBuffer = new byte[400];
    public byte[] savedFrame = new byte[400];
    public int frameState = 0;
    public int frameOffset = 0;
    public int frameRemaining = 0;
    public boolean frameComplete = false;


    /**
     * Runs the screensaver packet loop off the main thread. AsyncTask posts progress and the
     * result back to the thread that owns its Looper, where listeners get percentage updates.
     */
    public class TransmitTask extends AsyncTask<Void, Integer, Integer> {

        public String status = "";
        public long startTime, endTime;
        public Context context;

        public TransmitTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {

            //计算一下包的个数是多少
            int data_lenght = BraceletDataUtil.packetCount(pendingData);
            //计算出余数
            int data_remainder = BraceletDataUtil.remainderLength(pendingData);

            LogUtil.log(tag, "发送数据 data_lenght = " + data_lenght);
            LogUtil.log(tag, "发送数据 data_remainder = " + data_remainder);

            status = "";

            int fail_count = 0;

            // Packet i covers pendingData[i*20 .. i*20+19]. A failed send lowers i so the same
            // packet is tried again after retryDelayMs.
            for (int i = 0; i < data_lenght; i++) {

                if (i == 0) {
                    startTime = System.currentTimeMillis();
                }

                // The last index sends only the remainder bytes, and only when remainderLength is
                // above zero; otherwise nothing is sent for that index and the loop ends.
                if (i == data_lenght - 1) {
                    //最后的数据
                    if (data_remainder > 0) {
                        byte[] end_bag = new byte[data_remainder];
                        for (int j = 0; j < data_remainder; j++) {
                            end_bag[j] = pendingData[i * 20 + j];
                        }
                        boolean b = sendDataPacket(end_bag);
                        if (b) {
                            fail_count = 0;
                            publishProgress(i);
                        } else {
                            i--;
                            fail_count++;
                            waitRetryDelay();
                        }
                    }
                } else {
                    byte[] bag = new byte[20];
                    for (int j = 0; j < 20; j++) {
                        bag[j] = pendingData[i * 20 + j];
                    }
                    boolean b = sendDataPacket(bag);

                    if (b) {
                        fail_count = 0;
                        publishProgress(i);
                    } else {
                        fail_count++;
                        i--;
                        waitRetryDelay();
                    }
                    // Non-last packets wait packetDelayMs after every attempt, on top of the retry
                    // delay after a failure.
                    waitPacketDelay();
                }

                // fail_count is reset by each success, so the transfer is abandoned only after
                // more than 200 failures in a row on the same packet.
                if (fail_count > 200) {
                    onScreensaverFailed();
                    LogUtil.log(tag, "发送数据 i = " + i + "  失败 =");
                    break;
                }
            }

            endTime = System.currentTimeMillis();

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //百分比
            int data_lenght = BraceletDataUtil.packetCount(pendingData);
            // Percent of packets sent so far: with 50 packets, a report for index 24 gives (24 +
            // 1) / 50 * 100 = 50.
            float livePercentage = (float) (values[0] + 1) / data_lenght * 100;
            PerformerNotifier.notifyScreensaverProgress(listeners, livePercentage);
        }

        @Override
        protected void onPostExecute(Integer s) {
            LogUtil.log(tag, "onPostExecute transmissionProgress = " + transmissionProgress);
            LogUtil.log(tag, "已发送 = " + transmissionProgress);
        }
    }

    /**
     * Both delays start at 20 ms and are reset from the transfer level on each sendScreensaver
     * call.
     */
    public int packetDelayMs = 20;
    public int retryDelayMs = 20;

    /**
     * Indexed by the stored transfer level; a higher level means a shorter wait between packets.
     */
    public final int[] screensaverDelays = {40, 30, 25, 20, 10};


    public void updateTransmitDelay() {
        // The level is clamped to 0..4 so it always indexes the table. For example, level 7
        // becomes 4 and gives 10 ms, level 2 gives 25 ms; retries use the same delay.
        int level = settings.getTransferLevel();
        if (level < 0) {
            level = 0;
        } else if (level > 4) {
            level = 4;
        }
        packetDelayMs = screensaverDelays[level];
        retryDelayMs = packetDelayMs;
    }

    public void waitPacketDelay() {
        try {
            Thread.sleep(packetDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void waitRetryDelay() {
        try {
            Thread.sleep(retryDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void onScreensaverFailed() {
        // Stores the failed state at once, then after 150 ms on the handler thread writes the
        // screensaver settings and tells listeners the send failed. A running transfer task is
        // then cancelled with interruption and dropped.
        settings.setSendStatus(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendScreensaverSettings();
                PerformerNotifier.notifyScreensaverState(listeners, false);
            }
        }, 150);
        // This can be reached from inside the task's own loop, after repeated failures;
        // cancel(true) then interrupts the sleeps of that same task.
        if (transmitTask != null && !transmitTask.isCancelled() && transmitTask.getStatus() == AsyncTask.Status.RUNNING) {
            transmitTask.cancel(true);
            transmitTask = null;
        }
    }

    public void onScreensaverSucceeded() {
        // Stores the success state and, 150 ms later, sends the updated settings and reports
        // success to listeners.
        settings.setSendStatus(1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendScreensaverSettings();
                PerformerNotifier.notifyScreensaverState(listeners, true);
            }
        }, 150);
    }


    public void sendScreensaver(byte[] data) {
        // Delays are set from the transfer level first, so the task started later uses them.
        updateTransmitDelay();

        pendingData = data;
        // The checksum covers the whole image and goes in the header, before any image packet is
        // sent.
        byte crc = calculateCrc(data);
        LogUtil.log(tag, "crc = " + (crc & 0xFF));

        int outputX = settings.getOutputX();
        int outputY = settings.getOutputY();
        LogUtil.log(tag, "屏保 = OutputX = " + outputX);
        LogUtil.log(tag, "屏保 = OutputY = " + outputY);
        //发送屏保数据头
        sendScreensaverHeader(outputX, outputY, crc);
        //发送正式数据
        if (autoSync) {
            // The 3000 ms gap between the header and the first packet is kept by the handler; the
            // header write's result is not checked before the transfer starts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTransmit();
                }
            }, 3000L);
        }
    }

    public void sendScreensaverHeader(int outputX, int outputY, byte crc) {
        // Uses the data characteristic in one write, not the 20-byte chunked command path.
        byte[] data = BleCommandBuilder.getScreensaverHeaderCommand(outputX, outputY, crc);
        writeDataPacket(data);
    }

    public void startTransmit() {
        // Each call makes a new task, since an AsyncTask runs only once; the previous reference is
        // replaced without being cancelled.
        transmissionProgress = 0;
        transmitTask = new TransmitTask(context);
        transmitTask.execute();
    }

    public void sendMessage(String content, int type) {
        byte[] data = BleCommandBuilder.getMessageCommand(content, type);
        writeRawData(data);
    }


    //拼接分包接收的数据
    public void readData(byte[] receive) {

        // Case 0 accepts only a packet of 4 to 400 bytes starting with 0xAB; anything else is
        // dropped and the state stays 0.
        switch (frameState) {
            case 0:
                if (receive.length < 4 || receive.length > frameBuffer.length) {
                    return;
                }
                int data_type = receive[0] & 0xFF;
                if (data_type != 0xAB) {
                    return;
                }

                frameOffset = 0;
                // The first 100 bytes of savedFrame are laid into frameBuffer before the packet,
                // so bytes past a short frame come from that copy rather than from the previous
                // frame.
                System.arraycopy(savedFrame, 0, frameBuffer, 0, 100);
                System.arraycopy(receive, 0, frameBuffer, frameOffset, receive.length);//把这一包数据移动过去
                frameOffset += receive.length;//计算出长度 算出偏移量

                int count1 = receive[2] & 0xFF;
                int count2 = receive[3] & 0xFF;

                // Bytes 2 and 3 form a big-endian payload length, and the whole frame is that
                // length plus 8. Example: a 20-byte first packet with length 32 leaves 32 + 8 - 20
                // = 20 bytes, so one more 20-byte packet completes it.
                int len = count1 << 8 | count2;//包的长度

                len = len + 8 - receive.length;//算出余量
                frameRemaining = len;

                if (frameRemaining <= 0) {
                    frameState = 0;
                    frameOffset = 0;
                    frameComplete = true;
                } else {
                    frameState = 1;
                    frameComplete = false;
                }

                break;
            case 1:

                // A continuation that would run past the 400-byte buffer drops the whole frame and
                // returns to waiting for a start packet.
                if (frameOffset < 0 || frameOffset + receive.length > frameBuffer.length) {
                    frameState = 0;
                    frameOffset = 0;
                    frameRemaining = 0;
                    frameComplete = false;
                    return;
                }
                System.arraycopy(receive, 0, frameBuffer, frameOffset, receive.length);
                frameOffset += receive.length;
                // A longer packet than expected drives the count below zero; any value of zero or
                // less completes the frame.
                frameRemaining -= receive.length;

                if (frameRemaining <= 0) {
                    frameState = 0;
                    frameComplete = true;
                } else {
                    frameComplete = false;
                }

                break;
        }
    }

    public void handleFrame(byte[] receive) {
        // Frames are handled only with start byte 0xAB and byte 8 equal to 3. Byte 10 picks the
        // handler, and unknown subtypes are ignored.
        int type1 = receive[0] & 0xFF;
        if (type1 != 0xAB) {
            return;
        }

        int type2 = receive[8] & 0xFF;
        if (type2 != 3) {
            return;
        }

        int subtype = receive[10] & 0xFF;
        switch (subtype) {
            //运动
            case 2:
                LogUtil.log(tag, "回调=运动=============");
                parseMotion(receive);
                break;
            //睡眠
            case 3:
                LogUtil.log(tag, "回调=睡眠=============");
                parseSleep(receive);
                break;
            //完成
            case 4:
                LogUtil.log(tag, "回调=完成=============");
                PerformerNotifier.notifyComplete(listeners);
                break;
            //找手机
            case 7:
                LogUtil.log(tag, "回调=找手机=============");
                PerformerNotifier.notifyFindPhone(listeners);
                break;
            //拍照
            case 6:
                LogUtil.log(tag, "回调=拍照=============");
                PerformerNotifier.notifyPhoto(listeners);
                break;
            //我的设备
            case 8:
                LogUtil.log(tag, "回调=设备信息=============");
                parseDeviceInfo(receive);
                break;
            case 9:
                LogUtil.log(tag, "回调=MAC地址=============");
                parseDeviceCheck(receive);
                break;
            case 11:
                LogUtil.log(tag, "回调=键测量返回心率=============");
                parseHeart(receive);
                break;
            case 13:
                LogUtil.log(tag, "回调=运动心率=============");
                parseWoHeart(receive);
                break;
            //拒绝来电
            case 12:
                LogUtil.log(tag, "回调=来电拒接=============");
                PerformerNotifier.notifyCloseCall(listeners);
                break;
            //血压
            case 16:
                LogUtil.log(tag, "回调=离线血压=============");
                parseOfflineBloodPressure(receive);
                break;
            //屏保
            case 14:
                LogUtil.log(tag, "回调=屏保设置=============");
                parseScreensaverInfo(receive);
                // The screensaver values are stored first, so the settings write 200 ms later
                // carries the new screen geometry.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendScreensaverSettings();
                    }
                }, 200);
                break;
            case 15:
                LogUtil.log(tag, "回调=发送状态=============");
                parseSendStatus(receive);
                break;
            case 23:
                LogUtil.log(tag, "回调=设置状态回调=============");
                parseSettingStatus(receive);
                break;
        }
    }

    public final void parseSettingStatus(byte[] receive) {
        // The local tag reads byte 13 and hides the logging field, so the logs use this.tag.
        int tag = receive[13] & 0xFF;
        LogUtil.log(this.tag, "回调=设置状态回调===========tag = " + tag);
        String result = BleCommandBuilder.getResultText(tag);
        LogUtil.log(this.tag, "回调=设置状态回调===========result == " + result);
    }

    //离线血压
    public final void parseOfflineBloodPressure(byte[] receive) {
        // Listeners hear only about a non-null, non-empty list; an empty reply is logged nowhere
        // and dropped.
        List data = BleCommandBuilder.parseOfflineBloodPressure(receive);
        if (data != null && data.size() > 0) {
            LogUtil.log(tag, "data = " + data.toString());
            PerformerNotifier.notifyOffBpList(listeners, data);
        }
    }

    public final void parseSendStatus(byte[] receive) {
        // Byte 13 equal to 1 counts as success; any other value takes the failure path, which also
        // cancels a running transfer.
        int is_success = receive[13] & 0xFF;
        LogUtil.log(tag, "ble 同步数据 = is_success = " + is_success);
        if (is_success == 1) {
            onScreensaverSucceeded();
        } else {
            onScreensaverFailed();
        }
    }

    //更新屏保样式
    public final void parseScreensaverInfo(byte[] receive) {

        // The device's screen shape and the screen and time-area sizes are saved before listeners
        // are told, so a settings write started by a listener uses the new values.
        ScreensaverInfo data = BleCommandBuilder.parseScreensaverInfo(receive);
        if (data == null) {
            return;
        }

        LogUtil.log(tag, "Screen Height = " + data.getScreenHeight());
        LogUtil.log(tag, "Screen Width = " + data.getScreenWidth());

        LogUtil.log(tag, "Time Width = " + data.getTimeWidth());
        LogUtil.log(tag, "Time Height = " + data.getTimeHeight());

        LogUtil.log(tag, "Screen Shape = " + data.getScreenShape());

        settings.setScreenShape(data.getScreenShape());

        settings.setScreenWidth(data.getScreenWidth());
        settings.setScreenHeight(data.getScreenHeight());

        settings.setTimeWidth(data.getTimeWidth());
        settings.setTimeHeight(data.getTimeHeight());

        PerformerNotifier.notifyScreensaverInfo(listeners, data);
    }


    //运动心率
    public final void parseWoHeart(byte[] receive) {
        // Listeners are notified only when the date passes isValidDate and isSleepDataEmpty
        // returns true for the heart data list.
        WoHeartInfo data = BleCommandBuilder.parseWoHeartInfo(receive);
        if (data == null) {
            return;
        }

        String woHeartDate = data.getWoHeartDate();
        if (!BraceletDataUtil.isValidDate(woHeartDate)) {
            return;
        }
        if (!BraceletDataUtil.isSleepDataEmpty(data.getWoHeartData())) {
            return;
        }
        LogUtil.log(tag, "date = " + data.getWoHeartDate());
        LogUtil.log(tag, "Maximum sleep = " + data.getWoHeartSleepMax());
        LogUtil.log(tag, "Minimum sleep = " + data.getWoHeartSleepMin());
        LogUtil.log(tag, "Sleep average = " + data.getWoHeartSleepAvg());
        LogUtil.log(tag, "Full day = " + data.getWoHeartDayMax());
        LogUtil.log(tag, "The smallest day = " + data.getWoHeartDayMin());
        LogUtil.log(tag, "Full day average = " + data.getWoHeartDayAvg());
        LogUtil.log(tag, "up to date = " + data.getWoHeartRecent());
        LogUtil.log(tag, "data = " + data.getWoHeartData().toString());
        PerformerNotifier.notifyWoHeartInfo(listeners, data);
    }


    public final void parseHeart(byte[] receive) {

        UserCalibration userCalibration = calibration;
        // Defaults of 70, 120 and 70 are used for any calibration value that is zero or when no
        // calibration was set.
        int heartRate = 70;
        int superPressure = 120;
        int debtPressure = 70;
        if (userCalibration != null) {
            heartRate = userCalibration.getUserCalibrationHR() != 0 ? userCalibration.getUserCalibrationHR() : heartRate;
            superPressure = userCalibration.getUserCalibrationSBP() != 0 ? userCalibration.getUserCalibrationSBP() : superPressure;
            debtPressure = userCalibration.getUserCalibrationDBP() != 0 ? userCalibration.getUserCalibrationDBP() : debtPressure;
        }

        HeartInfo data = BleCommandBuilder.parseHeartInfo(receive, heartRate, superPressure, debtPressure);
        if (data != null) {
            LogUtil.log(tag, "heart rate = " + data.getHeartInfoHR());
            LogUtil.log(tag, "systolic pressure = " + data.getHeartInfoSBP());
            LogUtil.log(tag, "diastolic pressure = " + data.getHeartInfoDBP());
        }

        // Listeners are notified even when decoding gave null.
        PerformerNotifier.notifyHeartInfo(listeners, data);
    }

    public final void parseDeviceCheck(byte[] receive) {
        // The check result goes to listeners whether it passed or failed; only the log line
        // differs.
        boolean check = BraceletDataUtil.verifyChecksumAlt(receive);
        if (check) {
            LogUtil.log(tag, "device check = true");
        } else {
            LogUtil.log(tag, "device check = false");
        }
        PerformerNotifier.notifyCheckDevice(listeners, check);

    }

    //设备信息
    public final void parseDeviceInfo(byte[] receive) {

        // When the device reports screensaver support, a screensaver info request is sent before
        // listeners are told. Its reply, subtype 14, then leads to a settings write.
        DeviceInfo data = BleCommandBuilder.parseDeviceInfo(receive);
        if (data == null) {
            return;
        }

        LogUtil.log(tag, "Electricity = " + data.getDeviceBattery());
        LogUtil.log(tag, "Types of = " + data.getDeviceType());

        LogUtil.log(tag, "version number = " + data.getDeviceVersionNumber());
        LogUtil.log(tag, "Version name = " + data.getDeviceVersionName());

        LogUtil.log(tag, "Is Support Blood = " + data.isSupportBlood());
        LogUtil.log(tag, "Is Support Screensaver = " + data.isSupportScreensaver());
        LogUtil.log(tag, "Is Support Weather = " + data.isSupportWeather());

        if (data.isSupportScreensaver()) {
            requestScreensaverInfo();
        }

        PerformerNotifier.notifyDeviceInfo(listeners, data);
    }

    public final void parseSleep(byte[] receive) {

        SleepInfo data = BleCommandBuilder.parseSleepInfo(receive);
        if (data == null) {
            return;
        }

        // Sleep records with a date that fails isValidDate are dropped without notifying
        // listeners.
        String sleepDate = data.getSleepDate();
        if (!BraceletDataUtil.isValidDate(sleepDate)) {
            return;
        }

        LogUtil.log(tag, "date = " + data.getSleepDate());
        LogUtil.log(tag, "Total sleep time = " + data.getSleepTotalTime());
        LogUtil.log(tag, "Deep sleep time = " + data.getSleepDeepTime());
        LogUtil.log(tag, "Shallow sleep time = " + data.getSleepLightTime());

        LogUtil.log(tag, "Day and night = " + data.getSleepStayupTime());
        LogUtil.log(tag, "Day and night a wake up times = " + data.getSleepWakingNumber());

        LogUtil.log(tag, "data = " + data.getSleepData().toString());
        LogUtil.log(tag, "total time = " + data.getTotalTime());

        PerformerNotifier.notifySleepInfo(listeners, data);
    }

    public final void parseMotion(byte[] receive) {

        // Defaults of 170 and 65 are passed to the decoder unless userInfo holds nonzero height
        // and weight.
        int motionCount = 170;
        int motionWeight = 65;
        if (userInfo != null) {
            //用户的身高
            motionCount = userInfo.getUserHeight() != 0 ? userInfo.getUserHeight() : motionCount;
            //用户的体重
            motionWeight = userInfo.getUserWeight() != 0 ? userInfo.getUserWeight() : motionWeight;
        }

        MotionInfo data = BleCommandBuilder.parseMotionInfo(receive, motionCount, motionWeight);

        if (data == null) {
            return;
        }

        String motionDate = data.getMotionDate();
        // Motion records with an invalid date are dropped after decoding, so listeners see only
        // dated records.
        if (!BraceletDataUtil.isValidDate(motionDate)) {
            return;
        }

        LogUtil.log(tag, "date = " + data.getMotionDate());
        LogUtil.log(tag, "Calories = " + LogUtil.formatFloat(0, data.getMotionCalorie()) + " kml");
        LogUtil.log(tag, "distance = " + LogUtil.formatFloat(2, data.getMotionDistance()) + " km");
        LogUtil.log(tag, "Step count = " + data.getMotionStep());
        LogUtil.log(tag, "data = " + data.getMotionData().toString());

        PerformerNotifier.notifyMotionInfo(listeners, data);
    }

    public TransmitTask transmitTask;

    /**
     * Reset to 0 by startTransmit; the task only logs it when it finishes.
     */
    public int transmissionProgress = 0;

    public boolean writeDataPacket(byte[] data) {
        if (gatt == null) {
            return false;
        }
        // The data service and characteristic serve the screensaver header and packets. One write
        // is made per call, and the result of writeCharacteristic is returned so the task can
        // retry.
        BluetoothGattService service = gatt.getService(BleUuid.dataServiceUuid);
        if (service != null) {
            BluetoothGattCharacteristic character = service.getCharacteristic(BleUuid.dataCharUuid);
            if (character != null) {
                character.setValue(data);
                return gatt.writeCharacteristic(character);
            }

        }
        return false;
    }

    /**
     * The transfer loop's retry counting depends on this return value.
     */
    public boolean sendDataPacket(byte[] data) {
        return writeDataPacket(data);
    }

    public UserInfo userInfo;
    public UserCalibration calibration;

    /**
     * Every delayed action runs on this Handler: the transfer start, the settings writes and the
     * listener notices after a send result.
     */
    public Handler handler;


}
