/*
 * Turns data and events from a watch's BLE SDK into app records and passes each one to a single
 * DataCallback as an integer result code plus a string, usually Gson JSON. Connection callbacks
 * report link state and arm a delayed sync; onDeviceDataChanged sends each data type to a handler
 * method that reads SDK beans through SNDeviceData. The handlers build records tagged with the
 * user and device IDs from BleManager's command object. A shared main-thread Handler and Runnable
 * link the two halves: a sync queued when notifications are enabled is dropped when device info
 * arrives first.
 */
package app.watch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.ble.entity.data.DailyStepsRecord;
import com.dorlebex.ble.entity.data.DeviceDetails;
import com.dorlebex.ble.entity.data.HeartRateRecord;
import com.dorlebex.ble.entity.data.HealthRecord;
import com.dorlebex.ble.entity.data.MotionReport;
import com.dorlebex.ble.entity.data.MotionSample;
import com.dorlebex.ble.entity.data.SleepRecord;
import com.dorlebex.ble.entity.data.SleepSegment;
import com.dorlebex.ble.entity.data.SleepWrapper;
import com.dorlebex.ble.entity.data.SportRecord;
import com.dorlebex.ble.entity.data.SportWrapper;
import com.dalvanex.blesdk.decode.entity.device.DeviceInfoBean;
import com.dalvanex.blesdk.decode.entity.health.BloodOxygenValue;
import com.dalvanex.blesdk.decode.entity.health.BloodPressureValue;
import com.dalvanex.blesdk.decode.entity.health.HeartRateBean;
import com.dalvanex.blesdk.decode.entity.health.HeartRateValue;
import com.dalvanex.blesdk.decode.entity.sleep.SleepBean;
import com.dalvanex.blesdk.decode.entity.sport.SportBean;
import com.dalvanex.blesdk.decode.entity.sport.SportModeBean;
import com.dalvanex.blesdk.interfaces.OnDeviceConnectListener;
import com.dalvanex.blesdk.interfaces.OnDeviceDataReceiveListener;
import com.dalvanex.blesdk.interfaces.OnDeviceEventListener;
import com.dalvanex.blesdk.util.SNDeviceData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ble2.AppConfigurator;
import app.ble2.BleManager;
import app.util.CallManager;
import app.util.DateUtils;
import bluetooth.callback.DataCallback;
import log.BleLogger;
import log.LogType;

public class WatchDataParser implements OnDeviceDataReceiveListener, OnDeviceEventListener, OnDeviceConnectListener, parser.WatchParser {


    /**
     * Lazily set by getInstance; the class is used as a process-wide singleton.
     */
    public static     WatchDataParser instance;
    /**
     * Every result leaves through this callback; when it is null, each handler builds its records
     * and then discards them.
     */
    public DataCallback listener;
    public DataCallback
    getListener() { return listener;

    }

    /**
     * Bound to the main looper, so syncRunnable always runs on the UI thread, whatever thread
     * posted it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Starts the protocol sync and then runs mode-2 setup on the application context. It runs only
     * if handleDeviceInfo has not removed it during the 8-second delay.
     */
    public Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            BleManager.getInstance().getProtocol().startSync();
            AppConfigurator.getInstance().initMode2(BleManager.getInstance().getApplication());

        }
    };

    /**
     * Creates the instance on first call and returns the same object on every later call.
     */
    public static WatchDataParser getInstance() {
        if (instance == null) {
            instance = new WatchDataParser();
        }
        return instance;
    }

    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailed(int i) {
        // Asks the protocol to reconnect to the device ID held by the BLE command object; the
        // failure code in i is ignored.
        BleManager.getInstance().getProtocol().reconnect(BleManager.getInstance().getBleCommand().getDeviceId());

        Log.d("jdoe", "onFailed: ");
    }


    @Override
    public void onNotifyEnable() {

        if (listener != null) {
            // Result code 32 with an empty payload reports that notifications are ready, before
            // the protocol is told.
            listener.onResult(32, "");
        }
        BleManager.getInstance().getProtocol().onNotifyReady();
        // Each call queues another sync 8000 ms later; removeCallbacks in handleDeviceInfo clears
        // every queued copy at once.
        handler.postDelayed(syncRunnable, 8000);
        Log.d("jdoe", "onNotifyEnable: ");
    }

    @Override
    public void onConnected() {
        Log.d("jdoe", "onConnected: ");
    }

    @Override
    public void onDisconnected() {
        if (listener != null) {
            // Result code 25 with an empty payload reports the disconnect to the listener.
            listener.onResult(25, "");
        }
        Log.d("jdoe", "onDisconnected: ");
    }


    @Override
    public void onDeviceEventChanged(int i) {
        BleLogger.getInstance().debug(LogType.CONNECT, "nuvora019", "onDeviceEventChanged: " + i);
        // This early return runs before the switch, so the call-ending case is also skipped while
        // no listener is set.
        if (listener == null) return;

        switch (i) {
            case 0x200000:
                listener.onResult(16, "1");
                break;
            case 0x200005:
                // This case ends the phone call directly and sends nothing to the listener.
                CallManager.endCall();
                break;
            case 0x200007:
                listener.onResult(19, "1");
                break;
            case 0x200009:
                listener.onResult(20, "1");
                break;
            case 0x200010:
                listener.onResult(21, "1");
                break;
            case 0x200011:
                listener.onResult(22, "1");
                break;
            default:
                break;
        }

    }


    @Override
    public void onDeviceDataChanged(int type, Object... objects) {
        // Routes each SDK data type to its handler; every handler reads its payload from the same
        // varargs array through SNDeviceData.
        switch (type) {
            case 0x100001:
                handleSteps(objects);
                break;
            case 0x200002:
                BleLogger.getInstance().debug(LogType.SYNC_DATA, "nuvora_heartrate", "WatchDataParse019mini 实时体检心率");
                handleHeartRate(objects);
                break;
            case 0x100002:
                handleSleep(objects);
                break;
            case 0x200003:
                handleBloodOxygen(objects);
                break;
            case 0x100008:
                handleSportMode(objects);
                break;
            case 0x200004:
                handleBloodPressure(objects);
                break;
            case 0x100003:
                handleHeartRateList(objects);
                break;

            // These two types are ignored on purpose and are not logged, unlike the default
            // branch.
            case 0x100000:
            case 0x200001:
                break;
            case 0x200008:
                handleDeviceInfo(objects);
                break;
            default:
                BleLogger.getInstance().debug(LogType.CONNECT, "nuvora019", "onDeviceDataChanged: ");
                break;
        }

    }

    public final void handleDeviceInfo(Object[] objects) {
        // Device info arriving cancels the pending delayed sync from onNotifyEnable, so startSync
        // is not called from that path.
        handler.removeCallbacks(syncRunnable);
        DeviceInfoBean deviceInfoBean = SNDeviceData.getDeviceInfoBean(objects);
        if (deviceInfoBean!= null){
            // The version is turned into a string by appending ""; the remaining fields are fixed
            // values. The result is sent as JSON under code 4101.
            DeviceDetails deviceDetails = new DeviceDetails(BleManager.getInstance().getBleCommand().getDeviceId(),
                    BleManager.getInstance().getBleCommand().getUserId(),
                    BleManager.getInstance().getBleCommand().getDeviceAddress(),
                    "NuvoraWatch",
                    deviceInfoBean.getDeviceVersion()+"",true,null,null,"",0L,0L,0L);
            if (listener != null) {
                 listener.onResult(4101, new Gson().toJson(deviceDetails));
            }
        }

    }

    public final void handleHeartRate(Object[] objects) {
        Log.d("nuvora_heartrate", "EventBus 发送");
        // A single live reading, sent under code 4099 as the bare number, not JSON.
        HeartRateValue heartRateValue = SNDeviceData.getHeartRateValue(objects);
        if (listener != null) {
            listener.onResult(4099, String.valueOf(heartRateValue.getHeartRate()));
        }
    }

    // 过滤掉0值,整合一个时间段的数据成一个集合;
    public final void handleHeartRateList(Object[] objects) {
        List<HeartRateBean> heartRateBeanList = SNDeviceData.getHeartRateBean(objects);
        for (HeartRateBean heartRateBean : heartRateBeanList) {
            List<HeartRateRecord> list = new ArrayList<>();
            // Stays false for every record built here.
            boolean isLastDay = false;
            List<HeartRateBean.HeartRateDetailsBean> inputList = heartRateBean.getHeartRateDetails();
            for (int i = 0; i < inputList.size(); ++i) {
                if (inputList.get(i).getValue() != 0) {
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(DateUtils.parseMillis(inputList.get(i).getDateTime(), "yyyy-MM-dd HH:mm:ss"));
                    // Seconds since local midnight; for example 08:30:15 gives 8*3600 + 30*60 + 15
                    // = 30615.
                    int seconds = mCalendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + mCalendar.get(Calendar.MINUTE) * 60 + mCalendar.get(Calendar.SECOND);
                    HeartRateRecord heartRateRecord = new HeartRateRecord(BleManager.getInstance().getBleCommand().getUserId(),
                            BleManager.getInstance().getBleCommand().getDeviceId(), isLastDay, inputList.get(i).getDateTime(), seconds, inputList.get(i).getValue(), null);
                    list.add(heartRateRecord);
                }
            }
            // The list is declared inside the bean loop, so each 4098 callback carries only
            // that bean's non-zero records.
            if (list.size() > 0) {
                if (listener != null) {
                    listener.onResult(4098, new Gson().toJson(list));
                }
            }
        }
        if (listener != null) {
            // Sent once after all beans, even when none produced a record, and so it marks the end
            // of the heart-rate batch.
            listener.onResult(1, "Sync Data over");
        }
    }


    public final void handleSleep(Object[] objects) {
        List<SleepBean> sleepBeanList = SNDeviceData.getSleepBean(objects);
        try {
            // Logging is wrapped so that a serialization failure cannot stop the records from
            // being built.
            BleLogger.getInstance().debug(LogType.SYNC_DATA, "LOWatchParser", new Gson().toJson(sleepBeanList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (SleepBean sleepBean : sleepBeanList) {
            long sleepMillis;
            int startTimeMinute = 0;
            int endTimeMinute = 0;
            String dateStr = sleepBean.getDate();
            // Year, month and day come from the bean's date in the device's default time zone;
            // Calendar months are 0-based, hence the +1.
            sleepMillis = DateUtils.parseDateMillis(dateStr);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(sleepMillis);
            int year = mCalendar.get(Calendar.YEAR);
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            SleepWrapper sleepWrapper = new SleepWrapper();

            // A bean with no detail list produces no record and no callback.
            if (sleepBean.getSleepDetailsBeans() != null) {

                for (int i = 0; i < sleepBean.getSleepDetailsBeans().size(); i++) {
                    SleepBean.SleepDetailsBean item = sleepBean.getSleepDetailsBeans().get(i);

                    // The start comes from the first detail's begin time, in minutes of the day;
                    // with one detail, the same item also supplies the end.
                    if (i == 0) {

                        //开始时间
                        String beginDateTime = item.getBeginDateTime();
                        long beginTimeMillis = DateUtils.parseMillis(beginDateTime, "yyyy-MM-dd HH:mm:ss");
                        mCalendar.setTimeInMillis(beginTimeMillis);
                        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
                        int hourToMinute = hour * 60;
                        int minute = mCalendar.get(Calendar.MINUTE);
                        startTimeMinute = hourToMinute + minute;


                    }

                    // The end comes from the last detail's end time, so a night that crosses
                    // midnight can have an end minute smaller than its start minute.
                    if (i == sleepBean.getSleepDetailsBeans().size() - 1) {
                        //结束时间
                        String endDateTime = item.getEndDateTime();
                        long endTimeMillis = DateUtils.parseMillis(endDateTime, "yyyy-MM-dd HH:mm:ss");
                        mCalendar.setTimeInMillis(endTimeMillis);
                        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
                        int hourToMinute = hour * 60;
                        int minute = mCalendar.get(Calendar.MINUTE);
                        endTimeMinute = hourToMinute + minute;
                    }

                }

                SleepRecord s = new SleepRecord(BleManager.getInstance().getBleCommand().getUserId(),
                        BleManager.getInstance().getBleCommand().getDeviceId(), startTimeMinute, endTimeMinute,
                        sleepBean.getDeepTotal() + sleepBean.getLightTotal() + sleepBean.getSoberTotal(),
                        sleepBean.getDeepTotal(),
                        sleepBean.getLightTotal(),
                        sleepBean.getSoberTotal(),
                        sleepBean.getDate(), year, month, day);

                sleepWrapper.setSleep(s);

                List<SleepSegment> list = new ArrayList<>();
                // Segments are chained: each one starts where the previous kept segment ended,
                // beginning at the session start minute.
                int preTime = startTimeMinute;

                for (int i = 0; i < sleepBean.getSleepDetailsBeans().size(); i++) {

                    for (int j = 0; j < sleepBean.getSleepDetailsBeans().get(i).getSleepData().size(); j++) {
                        SleepBean.SleepDetailsBean.SleepData sleepData = sleepBean.getSleepDetailsBeans().get(i).getSleepData().get(j);
                        int d = sleepData.getMinutes() + preTime;

                        // Entries whose value and minutes are both zero are skipped and do not
                        // move preTime.
                        if (!(sleepData.getValue() == 0 && sleepData.getMinutes() == 0)) {
                            // Both ends wrap at 1440 minutes; for example preTime 1380 (23:00)
                            // plus 90 minutes gives d 1470, stored as a segment from 1380 to 30.
                            SleepSegment sleepSegment = new SleepSegment(0L, preTime % 1440, d % 1440, getSleepStatus(sleepData.getStatus()));
                            list.add(sleepSegment);
                            preTime = d;
                        }

                    }

                }

                sleepWrapper.setList(list);

                if (listener != null) {
                    // One 4100 callback is sent per sleep bean, holding the summary and its
                    // segments.
                    listener.onResult(4100, new Gson().toJson(sleepWrapper));
                }


            }

        }

    }

    public final void handleBloodPressure(Object[] objects) {
        BloodPressureValue bloodPressureValue = SNDeviceData.getBloodPressureValue(objects);

        if (bloodPressureValue != null) {

            HealthRecord record = new HealthRecord(BleManager.getInstance().getBleCommand().getUserId(),
                    BleManager.getInstance().getBleCommand().getDeviceId(),
                    1, bloodPressureValue.getDiastolic() + "," + bloodPressureValue.getSystolic(),
                    System.currentTimeMillis(),
                    System.currentTimeMillis(), System.currentTimeMillis());
            if (listener != null) {
                listener.onResult(4103, new Gson().toJson(record));
            }
            BleLogger.getInstance().debug(LogType.SYNC_DATA, "nuvora019", "bloodPressure: " + bloodPressureValue.getDiastolic() + "," + bloodPressureValue.getSystolic());
        }
    }

    public final void handleBloodOxygen(Object[] objects) {
        BloodOxygenValue bloodOxygenValue = SNDeviceData.getBloodOxygenValue(objects);


        HealthRecord record = new HealthRecord(BleManager.getInstance().getBleCommand().getUserId(),
                BleManager.getInstance().getBleCommand().getDeviceId(),
                2, bloodOxygenValue.getBloodOxygen() + "",
                System.currentTimeMillis(),
                System.currentTimeMillis(), System.currentTimeMillis());
        BleLogger.getInstance().debug(LogType.SYNC_DATA, "nuvora019", "bloodOxygenValue: " + bloodOxygenValue.getBloodOxygen());

        if (listener != null) {
            listener.onResult(4102, new Gson().toJson(record));
        }
    }

    public final void handleSportMode(Object[] objects) {

        List<SportModeBean> sportModeBeanList = SNDeviceData.getSportModeBean(objects);
        try {
            BleLogger.getInstance().debug(LogType.SYNC_DATA, "LOWatchParser", new Gson().toJson(sportModeBeanList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<SportWrapper> wrapperList = new ArrayList<>();
        for (SportModeBean sportModeBean : sportModeBeanList) {

            // Modes are mapped to app sport codes before the record is built.
            int sportMode = mapSportMode(sportModeBean.getModeType());
            if (sportMode == -1)
                continue;

            SportWrapper sportWrapper = new SportWrapper();

            // The date must be "year-month-day" with three numeric parts, or the Integer.parseInt
            // calls below throw.
            String[] split = sportModeBean.getDate().split("-");

            //开始时间
            String beginDateTime = sportModeBean.getBeginDateTime();
            long beginTimeMillis = DateUtils.parseMillis(beginDateTime, "yyyy-MM-dd HH:mm:ss");
            long startTime = DateUtils.toUtcMillis(beginTimeMillis);
            //结束时间
            String endDateTime = sportModeBean.getEndDateTime();
            long endTimeMillis = DateUtils.parseMillis(endDateTime, "yyyy-MM-dd HH:mm:ss");
            long endTime = DateUtils.toUtcMillis(endTimeMillis);
            // Duration in whole seconds from the UTC-adjusted start and end; for example a
            // 25-minute session gives 1500.
            String totalTime = String.valueOf((endTime - startTime) / 1000);
            int time = Integer.parseInt(totalTime);

            //速度
            float speed = calculateSpeed(sportModeBean.getModeType(), sportModeBean.getDistance(), time);
            SportRecord s = new SportRecord(BleManager.getInstance().getBleCommand().getUserId(),
                    BleManager.getInstance().getBleCommand().getDeviceId(),
                    sportModeBean.getStep(),
                    sportModeBean.getCalorie() / 1000f,
                    sportModeBean.getDistance() / 1f,
                    0.0f, speed,
                    sportModeBean.getHeartRateAvg(),
                    sportModeBean.getHeartRateMax(), time, startTime / 1000, endTime / 1000, Integer.parseInt(split[0]),
                    Integer.parseInt(split[1]), Integer.parseInt(split[2]), sportModeBean.getDate(), sportMode);

            sportWrapper.setSport(s);

            wrapperList.add(sportWrapper);


        }
        // The sport list is sent as one 4104 callback, and only when it is not empty.
        if (wrapperList.size() > 0) {
            if (listener != null) {
                listener.onResult(4104, new Gson().toJson(wrapperList));
            }
        }
    }

    /**
     * 0x02 maps to 1, 0x04 to 2, 0x0B to 18 and 0x0A to 7; any other mode maps to 0.
     */
    public final int mapSportMode(int modeType) {
        switch (modeType) {
            case 0x02:
                return 1;
            case 0x04:
                return 2;
            case 0x0B:
                return 18;
            case 0x0A:
                return 7;

            default:
                break;

        }
        return 0;
    }

    // Seconds per kilometre; the mode type does not change the result.
    public final float calculateSpeed(int modeType, int distance, int time) {

        if (distance == 0){
            return 0;
        }
        // For example 5000 over 1500 seconds gives 5.0 km and 300 seconds per km; a zero distance
        // returns 0 before the division.
        float mis = distance / 1000f;
        return time / mis;
    }


    public final void handleSteps(Object[] objects) {

        List<SportBean> sportBeanList = SNDeviceData.getSportBean(objects);
        for (int i = 0; i < sportBeanList.size(); i++) {
            SportBean bean = sportBeanList.get(i);
            MotionReport motionReport = new MotionReport();
            long sportMillis;
            String dateStr = bean.getDate();
            sportMillis = DateUtils.parseDateMillis(dateStr);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(sportMillis);
            int year = mCalendar.get(Calendar.YEAR);
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            int distanceTotal = bean.getDistanceTotal();
            // The last argument uses integer arithmetic, dividing before multiplying; for example
            // 1000 / 66 = 15, then 15 * 60 = 900.
            DailyStepsRecord s = new DailyStepsRecord(BleManager.getInstance().getBleCommand().getUserId(),
                    BleManager.getInstance().getBleCommand().getDeviceId(), bean.getDate(), year,
                    month, day, bean.getStepTotal(), bean.getCalorieTotal(), distanceTotal, bean.getDistanceTotal() / 66 * 60);
            motionReport.setDailySteps(s);

            List<SportBean.StepBean> steps = bean.getSteps();
            List<SportBean.CalorieBean> calories = bean.getCalories();
            List<SportBean.DistanceBean> distances = bean.getDistances();

            List<MotionSample> sampleList = new ArrayList<>();
            // The calorie and distance lists are indexed by the step index, so each must be at
            // least as long as steps or get(j) throws IndexOutOfBoundsException.
            for (int j = 0; j < steps.size(); j++) {
                int quantity = steps.get(j).getValue();
                int calorie = calories.get(j).getValue();
                int distance = distances.get(j).getValue();
                // Sample j covers the fixed slot j*30 to (j+1)*30, so the second sample spans 30
                // to 60.
                int startTime = j * 30;
                int endTime = (j + 1) * 30;
                int duration = 30;
                MotionSample motionSample = new MotionSample(0, quantity, calorie, distance, startTime, endTime, duration);
                sampleList.add(motionSample);
            }
            motionReport.setList(sampleList);


            if (listener != null) {
                // One 4097 callback is sent per day bean, holding the daily totals and the
                // samples.
                listener.onResult(4097, new Gson().toJson(motionReport));
            }


        }

    }

    /**
     * Status 0x00 becomes 1, 0x01 becomes 2, and any other status becomes 0.
     */
    public final int getSleepStatus(int status) {
        switch (status) {
            case 0x00: {
                return 1;
            }

            case 0x01: {
                return 2;
            }

            default:
                return 0;
        }
    }
}
