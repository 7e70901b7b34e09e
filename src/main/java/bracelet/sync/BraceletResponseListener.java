/*
 * Receives callbacks from the bracelet SDK, turns device, heart-rate, motion and sleep data into
 * the app's entity objects, and forwards them as Gson JSON through one shared DataCallback, each
 * kind under its own numeric event code. One lazily created instance holds the callback and a busy
 * flag. The connect, disconnect and connect-failure callbacks all reset that flag. User id, MAC
 * and device name come from BleManager's current command, so that command must be set before data
 * arrives. Every forwarding step checks for a callback first, so events that arrive before
 * setCallback are dropped.
 */
package bracelet.sync;

import com.google.gson.Gson;
import com.dorlebex.ble.entity.data.DailyStepsRecord;
import com.dorlebex.ble.entity.data.DeviceDetails;
import com.dorlebex.ble.entity.data.HeartRateRecord;
import com.dorlebex.ble.entity.data.MotionReport;
import com.dorlebex.ble.entity.data.MotionSample;
import com.dorlebex.ble.entity.data.SleepRecord;
import com.dorlebex.ble.entity.data.SleepSegment;
import com.dorlebex.ble.entity.data.SleepWrapper;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ble2.BleManager;
import bluetooth.callback.DataCallback;
import app.util.CallManager;
import util.DateUtils;

public class BraceletResponseListener extends SimplePerformerListener implements ConnectorListener {

    /**
     * Created on the first getInstance call and returned on every later call, so all users share
     * the same callback and busy flag.
     */
    public static BraceletResponseListener instance;
    public DataCallback callback;
    /**
     * Set from outside through setBusy; onConnect, onDisconnect and onConnectFailed each set it
     * back to false.
     */
    public boolean busy = false;

    public static BraceletResponseListener getInstance() {
        if (instance == null) {
            instance = new BraceletResponseListener();
        }
        return instance;
    }

    public DataCallback getCallback() {
        return callback;
    }

    // Maps the SDK sleep type to the stored sleep level
    public final int convertSleepType(int type) {
        // SDK type 2 becomes 1 and type 3 becomes 2; any other value, including 0 and 1, falls
        // through to 0.
        switch (type) {
            case 2:
                return 1;
            case 3:
                return 2;
        }
        return 0;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnect() {
        // The busy flag is cleared before the event is sent, so a callback that starts new work
        // already sees the listener as free.
        busy = false;
        if (callback != null)
            callback.onEvent(32, "");
    }

    @Override
    public void onDisconnect() {
        busy = false;
        if (callback != null) {
            callback.onEvent(25, "");
        }
    }

    @Override
    public void onConnectFailed() {
        busy = false;
    }

    @Override
    public void onResponseDeviceInfo(DeviceInfo deviceInfo) {
        // Combines the MAC, user id and name held by BleManager's command with the SDK's version
        // number, which concatenation with an empty string turns into text; every other field is a
        // fixed literal, null or zero.
        DeviceDetails deviceDetails = new DeviceDetails(BleManager.getInstance().getBleCommand().getDeviceMac(), BleManager.getInstance().getBleCommand().getUserId(), BleManager.getInstance().getBleCommand().getDeviceName(), "DemoBand", deviceInfo.getDeviceVersionNumber() + "", true, null, null, "", 0L,0L,0L);
        if (callback != null) {
            Gson gson = new Gson();
            callback.onEvent(4101, gson.toJson(deviceDetails));
        }
    }

    @Override
    public void onResponseHeartInfo(HeartInfo heartInfo) {
        // A null report ends the method with no event; otherwise only the single heart-rate value
        // is sent, as plain text rather than JSON.
        if (heartInfo == null) return;
        int heartRate = heartInfo.getHeartInfoHR();
        if (callback != null) {
            callback.onEvent(4099, String.valueOf(heartRate));
        }
    }

    @Override
    public void onResponseMotionInfo(MotionInfo motionInfo) {
        Calendar calendar = Calendar.getInstance();
        // The calendar is used only to split the motion date into year, month and day; MONTH is
        // zero-based, hence the +1 below.
        long timestamp = DateUtils.dateToMillis(motionInfo.getMotionDate());
        calendar.setTimeInMillis(timestamp);

        // Distance is scaled by 1000 and truncated, and the last value is that scaled distance
        // divided by 66 and times 60: a distance of 1.32 gives 1320 and (1320 / 66) * 60 = 1200.
        DailyStepsRecord dailyStepsRecord = new DailyStepsRecord(BleManager.getInstance().getBleCommand().getUserId(),
                BleManager.getInstance().getBleCommand().getDeviceMac(),
                motionInfo.getMotionDate(),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE),
                motionInfo.getMotionStep(),
                motionInfo.getMotionCalorie(),
                (int) (motionInfo.getMotionDistance() * 1000),
                (int) (((motionInfo.getMotionDistance() * 1000) / 66) * 60));

        MotionReport motionReport = new MotionReport();
        motionReport.setDailySteps(dailyStepsRecord);

        List<Integer> motionData = motionInfo.getMotionData();
        List<MotionSample> samples = new ArrayList<>();

        // Each list index is one 60-second slot, so index 2 becomes a sample from 120 to 179.
        for (int i = 0; i < motionData.size(); i++) {
            Integer data = motionData.get(i);
            // A null entry adds no sample, but its index is still used up, so later samples keep
            // their own time slots.
            if (data != null) {
                samples.add(new MotionSample(
                        0,
                        (int) (data),
                        0,
                        (int) 0,
                        (int) (i * 60),
                        (int) (i * 60) + 59,
                        (int) (60) // duration in seconds of a sample
                ));
            }
        }

        motionReport.setList(samples);

        if (callback != null) {
            Gson gson = new Gson();
            callback.onEvent(4097, gson.toJson(motionReport));
        }

    }

    @Override
    public void onResponseSleepInfo(SleepInfo sleepInfo) {
        if (sleepInfo == null) return;

        List<SleepData> sleep_data = sleepInfo.getSleepData();

        String sleep_start = "";
        String sleep_end = "";
        int sleep_start_min = 0;
        int sleep_end_min = 0;

        // If the first entry has type "0" and a second entry exists, the start is taken from the
        // second entry. Times are
        // "HH:mm", turned into minutes of the day, so "23:30" becomes 1410.
        if (sleep_data != null && sleep_data.size() > 0) {

            if (sleep_data.get(0).getSleep_type().equals("0") && sleep_data.size() > 1) {
                sleep_start = sleep_data.get(1).getStartTime();
            } else {
                sleep_start = sleep_data.get(0).getStartTime();
            }

            // The end is the start time of the last entry, because every entry marks only where a
            // phase begins.
            sleep_end = sleep_data.get(sleep_data.size()-1).getStartTime();

            String[] start_array = sleep_start.split(":");
            String[] end_array = sleep_end.split(":");

            // Both times must be "HH:mm", or parseInt and the array access throw; with no entries
            // both minute values stay 0.
            sleep_start_min = Integer.parseInt(start_array[0])*60 + Integer.parseInt(start_array[1]);
            sleep_end_min = Integer.parseInt(end_array[0])*60 + Integer.parseInt(end_array[1]);
        }

        int deep_duration = sleepInfo.getSleepDeepTime();
        int light_duration = sleepInfo.getSleepLightTime();

        int duration = deep_duration + light_duration;
        // a sleep that crosses midnight ends on the next day
        int awake_end_min = sleep_start_min > sleep_end_min ? sleep_end_min + 1440 : sleep_end_min;
        // Awake time is the span from start to end minus deep and light sleep. For example, a
        // start of 1410 and an end of 420 give 1860 - 1410 = 450, and with 200 deep and 220 light
        // that leaves 30.
        int awake_duration = ((awake_end_min - sleep_start_min) - deep_duration - light_duration);

        Calendar cal = Calendar.getInstance();
        // The report's year, month and day come from the sleep date string, not from the entry
        // times.
        cal.setTimeInMillis(DateUtils.dateToMillis(sleepInfo.getSleepDate()));

        // sleep_start & sleep_end in minutes
        SleepRecord sleep = new SleepRecord(
                BleManager.getInstance().getBleCommand().getUserId(),
                BleManager.getInstance().getBleCommand().getDeviceMac(),
                sleep_start_min,
                sleep_end_min,
                duration,
                deep_duration,
                light_duration,
                awake_duration,
                sleepInfo.getSleepDate(),
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE)
        );

        SleepWrapper sleepReport = new SleepWrapper();
        sleepReport.setSleep(sleep);

        List<SleepSegment> sleepData = new ArrayList<>();
        // Segments are built only with more than two entries; with two or fewer, setList is never
        // called and the wrapper's list stays as it was constructed.
        if (sleep_data != null && sleep_data.size() > 2) {

            // The loop stops before the last entry, since each segment ends where the next entry
            // starts; the last entry only supplies an end time.
            for (int i = 0; i < sleep_data.size() - 1; i++) {

                SleepData segment = sleep_data.get(i);

                // Entries of type "0" make no segment, but the next entry can still close the
                // previous one.
                if (segment.getSleep_type().equals("0")) continue;

                String[] start_array = segment.getStartTime().split(":");
                int sleepTime = Integer.parseInt(start_array[0])*60 + Integer.parseInt(start_array[1]);

                SleepData end = sleep_data.get(i+1);
                String[] end_array = end.getStartTime().split(":");
                // The end is not shifted across midnight, so a segment from 23:30 to 00:10 gets
                // 1410 as its start and 10 as its end.
                int wakeUpTime = Integer.parseInt(end_array[0])*60 + Integer.parseInt(end_array[1]);

                sleepData.add(new SleepSegment(
                        (long) 0,
                        sleepTime,
                        wakeUpTime,
                        convertSleepType(Integer.parseInt(segment.getSleep_type(), 10))
                ));
            }
            // assign list data to the sleepReport object
            sleepReport.setList(sleepData);
        }
        
        if (callback != null) {
            Gson gson = new Gson();
            // The wrapper is sent even when it has no segments, as long as a callback is set.
            callback.onEvent(4100, gson.toJson(sleepReport));
        }

    }

    @Override
    public void onResponseCloseCall() {
        // The bracelet's close-call request is passed straight to CallManager, with no callback
        // event.
        CallManager.endCall();
    }

    @Override
    public void onResponseOffBpList(List list) {
    }

    @Override
    public void onResponseComplete() {
        if (callback != null) {
            // Sent when the SDK reports that the sync is complete, after the data events it
            // delivered during that sync.
            callback.onEvent(1, "Sync Data over");
        }
    }

    @Override
    public void onResponseCheckDevice(boolean isSuccess) {
    }

    @Override
    public void onResponseFindPhone() {
        if (callback != null) {
            callback.onEvent(19, "1");
        }
    }

    @Override
    public void onResponsePhoto() {
        if (callback != null) {
            callback.onEvent(16, "1");
        }
    }

    @Override
    public void onResponseScreensaverInfo(ScreensaverInfo screensaverInfo) {
    }

    @Override
    public void onResponseScreensaverProgress(float progress) {
    }

    @Override
    public void onResponseScreensaverState(boolean isSupport) {
    }

    @Override
    public void onResponseWoHeartInfo(WoHeartInfo woHeartInfo) {
        if (woHeartInfo == null) return;
        // Each non-zero reading becomes one record, and all of them go out together in a single
        // event.
        List<HeartRateRecord> records = new ArrayList<>();

        List<Integer> heart_data = woHeartInfo.getWoHeartData();

        if (heart_data != null && heart_data.size() > 0) {
            for (int i = 0; i < heart_data.size(); i++) {
                // A reading of zero makes no record, but its index still fixes the time of later
                // readings.
                if (heart_data.get(i) == 0) {
                    continue;
                }
                // one sample every 5 minutes of the day
                String time = woHeartInfo.getWoHeartDate() + " " + DateUtils.padTwoDigits(i * 5 / 60) + ":" + DateUtils.padTwoDigits(i * 5 % 60) + ":00";
                // Index i stands for minute i * 5 of the day: i = 30 gives minute 150, so the time
                // is "02:30:00" on the report's date.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(DateUtils.parseToMillis(time, "yyyy-MM-dd HH:mm:ss"));

                // The parsed time is turned back into seconds since midnight, so 02:30:00 becomes
                // 2 * 3600 + 30 * 60 = 9000.
                int startTime = (cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND));
                HeartRateRecord hrRecord = new HeartRateRecord(
                        BleManager.getInstance().getBleCommand().getUserId(),
                        BleManager.getInstance().getBleCommand().getDeviceMac(),
                        false,
                        time,
                        startTime,
                        heart_data.get(i),
                        null
                );
                records.add(hrRecord);
            }
        }

        // No event is sent when every reading is zero or the data list is empty.
        if (records.size() > 0 && callback != null) {
            Gson gson = new Gson();
            callback.onEvent(4098, gson.toJson(records));
        }

    }
}
