/*
 * Takes the watch's sync callbacks and turns them into JSON records for the DataCallback. It
 * rebuilds multi-packet payloads, parses them with the health parser classes and sends each result
 * under a numeric code: 4097 for steps, 4098 for heart rate, 4100 for sleep and 4101 for device
 * details. Partial packets are kept in static arrays on the parser classes, and packet index 1
 * resets each array, so a batch must start at packet 1. Calls that use the same array share that
 * state. Acknowledgements and next-item requests go back through MessageSender. User and device
 * ids come from the BleManager singleton.
 */
package app.watch.data;

import app.command.CommandListener;
import app.command.CommandRouter;
import app.ble2.BleManager;
import app.health.parse.BtStepList;
import app.health.parse.DailyStepList;
import app.health.parse.HeartRateList;
import app.health.parse.ModeRecordIndex;
import app.health.parse.SleepList;
import app.health.parse.SportDataParser;
import app.health.parse.EntryStore;
import app.health.parse.SwimDataLogger;
import app.health.parse.SwimSegment;
import app.health.parse.WtdDeviceData;
import app.message.MessageSender;
import app.util.DateUtils;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import bluetooth.callback.DataCallback;

import com.google.gson.Gson;
import com.dorlebex.ble.entity.data.DailyStepsRecord;
import com.dorlebex.ble.entity.data.DeviceDetails;
import com.dorlebex.ble.entity.data.HeartRateRecord;
import com.dorlebex.ble.entity.data.MotionSample;
import com.dorlebex.ble.entity.data.SleepRecord;
import com.dorlebex.ble.entity.data.SleepSegment;
import com.dorlebex.ble.entity.data.SleepWrapper;
import com.dorlebex.ble.entity.data.MotionReport;
import com.mediatek.wearable.WearableManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 解析手表同步上来的步数、睡眠、心率、运动及游泳数据并转发
 */
public class WatchDataHandler implements CommandListener {

    /**
     * Every converted record is pushed through this callback; the constructor sets it and nothing
     * checks it for null.
     */
    public DataCallback sender;

    public WatchDataHandler(DataCallback watchDataSender) {
        sender = watchDataSender;
    }

    /**
     * Step-detail packets use the format field 2 = packet total and field 3 = packet index (held
     * here in part_labels and part_number). Packets are collected until the last one arrives, then
     * parsed and split into one MotionReport per calendar date.
     */
    @Override
    public void onOpen(String command) {
        Log.d("acme0621data", "step segment\t" + command);
        try {
            Log.d("acme_bt", "原始数据是\t" + command);
            // 截断分包头部,取出内容
            String part_labels = command.split(",")[2].toString();
            String part_number = command.split(",")[3].toString();
            Log.d("acme_bt", "原始切割长度是\t" + (part_labels.length() + part_number.length() + 9));
            // The payload is taken to start at the two field lengths plus 9 characters; for total
            // "3" and index "1" it starts at offset 11. A command no longer than that is ignored
            // and gets no acknowledgement.
            int start_len = part_labels.length() + part_number.length() + 9;
            if (command.length() > start_len) {
                String content_var = command.substring(start_len);
                // Index "1" allocates a fresh array sized by the total, which throws away any
                // unfinished earlier batch. A later packet with no earlier "1" writes into
                // whatever array is already stored.
                if (part_number.equals("1"))
                    BtStepList.lines = new String[Integer.parseInt(part_labels)];
                BtStepList.lines[Integer.parseInt(part_number) - 1] = content_var;
                Log.d("acme_bt", "第" + part_number + "个" + BtStepList.lines[Integer.parseInt(part_number) - 1]);

                // Each packet except the last is acknowledged with code 11 and "total,index". The
                // last packet instead triggers assembly and sending.
                if (!part_number.equals(part_labels)) {
                    MessageSender.send(11, part_labels + ","
                            + part_number);
                    Log.d("acme_bt", "\npacket_sum\t" + part_labels + "\npacket_index\t" + part_number);
                }
                if (part_number.equals(part_labels)) {
                    StringBuilder stepContent = new StringBuilder();
                    // Packets are joined in index order, so the assembled text does not depend on
                    // the order they arrived in.
                    for (String part : BtStepList.lines) {
                        stepContent.append(part);
                    }
                    Log.d("acme_bt", "数据内容为" + stepContent.toString());
                    BtStepList stepSegment = new BtStepList(stepContent.toString());
                    MotionReport report = new MotionReport();
                    List<MotionSample> sampleList = new ArrayList<>();
                    // lastDate groups the parsed records by date, assuming they arrive sorted by
                    // date. For dates A, A, B, the two A samples are sent when the first B
                    // appears, and B is sent by the block after the loop.
                    String lastDate = "";
                    for (BtStepList.BtStepRecord btStepRecord : (List<BtStepList.BtStepRecord>) stepSegment.getEntries()) {
                        // startTime is never changed, so the first argument of every MotionSample
                        // is 0.
                        Long startTime = 0L;
                        if (lastDate.equals("")) {
                            lastDate = btStepRecord.getDate();
                        } else {
                            if (!lastDate.equals(btStepRecord.getDate())) {
                                // The same report object is reused for every date; this works
                                // because it is serialized at once, before its list and daily
                                // record are replaced.
                                report.setList(sampleList);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(DateUtils.parseDateMillis(lastDate));
                                // The daily record only labels the date, and its totals are zeros.
                                // Calendar.MONTH is zero-based, hence the +1.
                                report.setDailySteps(new DailyStepsRecord(
                                        BleManager.getInstance().getBleCommand().getUserId(),
                                        BleManager.getInstance().getBleCommand().getDeviceId(),
                                        lastDate, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),0,0f,0,0));
                                sender.send(4097, new Gson().toJson(report));
                                sender.send(1, "Sync Data over");
                                sampleList = new ArrayList<>();
                                lastDate = btStepRecord.getDate();
                            }
                        }
                        String calories = btStepRecord.getDeltaCalorie();
                        // Calorie and distance come in tenths. Calories "123" become 12.3f, while
                        // distance uses integer division, so "57" becomes 5.
                        float calories1 = Float.parseFloat(calories) / 10;
                        String distance = btStepRecord.getDeltaDistance();
                        int distance1 = Integer.parseInt(distance) / 10;

                        int deltaStep = Integer.parseInt(btStepRecord.getDeltaStep());
                        // The record's "HH:mm" is turned into minutes since midnight, so "08:30"
                        // gives 510. deltaTime is in seconds, so "600" gives an interval of 10 and
                        // the sample covers minutes 510 to 520.
                        int minsToday = Integer.parseInt(btStepRecord.getTime().split(":")[0]) * 60 + Integer.parseInt(btStepRecord.getTime().split(":")[1]);
                        int interval = Integer.parseInt(btStepRecord.getDeltaTime()) / 60;
                        MotionSample motionSample = new MotionSample(Integer.parseInt(startTime+""), deltaStep, calories1, distance1, minsToday, minsToday + interval, interval);
                        sampleList.add(motionSample);
                    }
                    // This flushes the last date group, which the date-change check in the loop
                    // never reaches. An empty parse sends nothing.
                    if (sampleList.size() > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(DateUtils.parseDateMillis(lastDate));
                        report.setDailySteps(new DailyStepsRecord(
                                BleManager.getInstance().getBleCommand().getUserId(),
                                BleManager.getInstance().getBleCommand().getDeviceId(),
                                lastDate, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),0,0f,0,0));
                        report.setList(sampleList);
                        sender.send(4097, new Gson().toJson(report));
                        sender.send(1, "Sync Data over");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sleep summaries are turned into one SleepRecord per recent entry. The window is fixed at
     * 22:30 to 09:30, and wake time is worked out from that window.
     */
    @Override
    public void onOpenAll(String[] data) {
        // 此处的data 代表睡眠数据的汇总
        try {
            SleepWrapper sleepWrapper = new SleepWrapper();
            SleepList sleepList = new SleepList(data);
            Iterator<SleepList.SleepEntry> sleepEntryIterator = sleepList.getEntries().iterator();
            // 660 minutes matches the fixed 22:30–09:30 window. With deep "02:15" (135) and light
            // "05:00" (300), wake is 660 − 435 = 225. Wake goes negative when recorded sleep is
            // over 11 hours.
            int totalTime = 11 * 60;
            while (sleepEntryIterator.hasNext()) {
                SleepList.SleepEntry sleepEntry = sleepEntryIterator.next();
                Log.d("acme_bt",sleepEntry.toString());
                int minsDeep = Integer.parseInt(sleepEntry.getDeepSleep().split(":")[0]) * 60 + Integer.parseInt(sleepEntry.getDeepSleep().split(":")[1]);
                int minsLight = Integer.parseInt(sleepEntry.getLightSleep().split(":")[0]) * 60 + Integer.parseInt(sleepEntry.getLightSleep().split(":")[1]);
                int minsWake = totalTime - minsDeep - minsLight;
                // The date is split as yyyy-MM-dd before the age check, so a malformed date throws
                // and ends the whole loop instead of being skipped.
                int year = Integer.parseInt(sleepEntry.getDate().split("-")[0]);
                int month = Integer.parseInt(sleepEntry.getDate().split("-")[1]);
                int day = Integer.parseInt(sleepEntry.getDate().split("-")[2]);
                // Entries older than the 31-day limit in isOutdated are left out.
                if (isOutdated(sleepEntry.getDate())) {
                    continue;
                }
                int minsSleep = minsDeep + minsLight;
                DateUtils.normalizeDate(sleepEntry.getDate());
                SleepRecord sleepRecord = new SleepRecord(BleManager.getInstance().getBleCommand().getUserId(),
                        BleManager.getInstance().getBleCommand().getDeviceId(),
                        22 * 60 + 30, 9 * 60 + 30,
                        minsSleep,
                        minsDeep, minsLight, minsWake,
                        DateUtils.normalizeDate(sleepEntry.getDate()), year, month, day);
                // One wrapper is reused and serialized once per entry, so each day goes out as its
                // own 4100 message.
                sleepWrapper.setSleep(sleepRecord);
                sender.send(4100, new Gson().toJson(sleepWrapper));
            }
            // Code 12 marks the summary as handled. It is only reached when the loop finishes
            // without an exception.
            MessageSender.send(12, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sport-mode detail packets use the format field 2 = set number, field 3 = packet total and
     * field 4 = packet index. When a set is complete, its parsing moves the sync on to the next
     * pending set in EntryStore.
     */
    @Override
    public void onClose(String command) {
        Log.d("acme0621data", "sport data\t" + command);
        try {
            Log.d("acme_bt", "原始数据是\t" + command);
            String setsNumber = command.split(",")[2];
            String packet_sum = command.split(",")[3];//packet_sum
            String packet_index = command.split(",")[4];//packet_index
            String content_var = "";
            // The payload offset is the three field lengths plus 10; for "5", "2", "1" it is 13.
            // There is no length check, so a shorter command makes substring throw and the catch
            // drops it.
            int start_len = setsNumber.length() + packet_sum.length() + packet_index.length() + 10;
            content_var = command.substring(start_len);
            // 拿到了对应的内容
            if (packet_index.equals("1"))
                SportDataParser.lines = new String[Integer.parseInt(packet_sum)];
            SportDataParser.lines[Integer.parseInt(packet_index) - 1] = content_var;
            Log.d("acme_bt", "index\t" + setsNumber + " 下的数据内容为 第" + packet_index + "个" + SportDataParser.lines[Integer.parseInt(packet_index) - 1]);
            // Every packet, including the last, is acknowledged with code 18 and
            // "set,total,index".
            MessageSender.send(
                    18,
                    setsNumber + "," + packet_sum + "," + packet_index
            );
            Log.d("acme_bt", "index\t" + setsNumber + "\npacket_sum\t" + packet_sum + "\npacket_index\t" + packet_index);
            if (packet_index.equals(packet_sum)) {
                StringBuilder stepContent = new StringBuilder();
                for (String part : SportDataParser.lines) {
                    stepContent.append(part);
                }
                Log.d("acme_bt", "index\t" + setsNumber + " 下的数据内容为" + stepContent.toString());
                new SportDataParser(stepContent.toString());
                // The finished set is removed and the next one is requested with code 18, which
                // chains the sets that onRename started. Once the store is empty, get(0) throws
                // and the catch ends the chain.
                EntryStore.removeEntry(setsNumber);
                EntryStore.getEntries();
                MessageSender.request(18, EntryStore.getEntries().get(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("acme0621data", "sport data exception\t" + e.toString());
        }
    }

    /**
     * Device information is forwarded as DeviceDetails with code 4101, and then the protocol
     * confirms it to the watch.
     */
    @Override
    public void onCloseAll(String[] data) {

        try {
            WtdDeviceData deviceData = new WtdDeviceData(data, false);
            String birthday = deviceData.getPedometerBirthday();
            if (birthday != null) {
                String[] split = birthday.split("-");
                Calendar birthdayCalendar = Calendar.getInstance();
                int year = Integer.parseInt(split[0]);
                int month = Integer.parseInt(split[1]);
                int day = Integer.parseInt(split[2]);
                birthdayCalendar.set(year, month, day);
            }
            Calendar.getInstance().getTimeInMillis();
            String bleName = "";
            // The Bluetooth name stays empty when WearableManager has no remote device.
            BluetoothDevice remoteDevice = WearableManager.getInstance().getRemoteDevice();
            if (remoteDevice != null) {
                bleName = remoteDevice.getName();
            }
            DeviceDetails deviceDetails = new DeviceDetails(
                    BleManager.getInstance().getBleCommand().getDeviceId(),
                    BleManager.getInstance().getBleCommand().getUserId(),
                    bleName,"AcmeBand",deviceData.getSoftwareVersion(),
                    true,
                    null,
                    null,
                    "",0L,0L,0L);
            // The details are sent before confirmDeviceData. A failure while building or sending
            // them skips the confirmation.
            sender.send(4101, new Gson().toJson(deviceDetails));
            BleManager.getInstance().getProtocol().confirmDeviceData();
            Log.d("acme_bt", "device data is " + deviceData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sleep-mode packets use the same framing as onOpen, but here setsNumber holds the packet
     * total and packet_sum the packet index. The buffer is ModeRecordIndex.lines and the
     * acknowledgement code is 13.
     */
    @Override
    public void onSave(String command) {
        Log.d("acme0621data", "sleep segment\t" + command);
        try {
            Log.d("acme_bt_sleep_seg", "原始数据是\t" + command);
            String setsNumber = command.split(",")[2].toString();
            String packet_sum = command.split(",")[3].toString();
            Log.d("acme_bt_sleep_seg", "原始切割长度是\t" + (setsNumber.length() + packet_sum.length() + 9));
            // The offset is the two field lengths plus 9, as in onOpen, and commands no longer
            // than that are ignored.
            int start_len = setsNumber.length() + packet_sum.length() + 9;
            if (command.length() > start_len) {
                String content_var = command.substring(start_len);
                if (packet_sum.equals("1"))
                    ModeRecordIndex.lines = new String[Integer.parseInt(setsNumber)];
                ModeRecordIndex.lines[Integer.parseInt(packet_sum) - 1] = content_var;
                Log.d("acme_bt_sleep_seg", " 第" + packet_sum + "个" + ModeRecordIndex.lines[Integer.parseInt(packet_sum) - 1]);
                // Non-final packets are acknowledged, and the final one triggers assembly into
                // per-date mode records.
                if (!packet_sum.equals(setsNumber)) {
                    MessageSender.send(
                            13,
                            setsNumber + "," + packet_sum
                    );
                    Log.d("acme_bt_sleep_seg", "\npacket_sum\t" + setsNumber + "\npacket_index\t" + packet_sum);
                }
                if (packet_sum.equals(setsNumber)) {
                    StringBuilder stepContent = new StringBuilder();
                    for (String part : ModeRecordIndex.lines) {
                        stepContent.append(part);
                    }
                    Log.d("acme_bt_sleep_seg", "数据内容为" + stepContent.toString());
                    ModeRecordIndex modeRecordIndex = new ModeRecordIndex(stepContent.toString(), false);
                    Map<String, List<ModeRecordIndex.ModeRecord>> recordsByDate = modeRecordIndex.getRecordsByDate();
                    try {
                        // Each date becomes one SleepWrapper holding its segment list. Its
                        // SleepRecord only gets the date, user id and device id.
                        for (String date : recordsByDate.keySet()) {
                            // 获取 index
                            DateUtils.normalizeDate(date);
                            List<ModeRecordIndex.ModeRecord> entries = recordsByDate.get(date);
                            SleepWrapper sleepWrapper = new SleepWrapper();
                            SleepRecord sleepRecord = new SleepRecord();

                            sleepRecord.setDate(DateUtils.normalizeDate(date));
                            sleepRecord.setUserId(BleManager.getInstance().getBleCommand().getUserId());
                            sleepRecord.setDeviceId(BleManager.getInstance().getBleCommand().getDeviceId());
                            List<SleepSegment> list = new ArrayList<>();
                            // A segment runs from a record's time to the next record's time and
                            // carries that record's mode. With 23:00 mode 1 followed by 23:40 mode
                            // 2, the segments are 1380–1420 mode 1 and 1420–1420 mode 2; the last
                            // segment always has zero length.
                            for (int i = 0; i < entries.size(); i++) {
                                int startTime = Integer.parseInt(entries.get(i).getTime().split(":")[0]) * 60 + Integer.parseInt(entries.get(i).getTime().split(":")[1]);
                                SleepSegment sleepSegment;
                                if (i != entries.size() - 1) {
                                    int endTime = Integer.parseInt(entries.get(i + 1).getTime().split(":")[0]) * 60 + Integer.parseInt(entries.get(i + 1).getTime().split(":")[1]);
                                    sleepSegment = new SleepSegment(0l, startTime, endTime, Integer.parseInt(entries.get(i).getMode()));
                                } else {
                                    sleepSegment = new SleepSegment(0l, startTime, startTime, Integer.parseInt(entries.get(i).getMode()));
                                }
                                list.add(sleepSegment);
                            }
                            sleepWrapper.setList(list);

                            sleepWrapper.setSleep(sleepRecord);
                            sender.send(4100, new Gson().toJson(sleepWrapper));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("acme_bt_sleep_seg", "exception " + e.toString());
        }

    }

    /**
     * Daily step totals are sent one MotionReport (code 4097) per recent day, then code 10
     * acknowledges the batch. Only NumberFormatException is caught here; other exceptions pass to
     * the caller.
     */
    @Override
    public void onSaveAll(String[] data) {
        try {
            MotionReport stepActivity = new MotionReport();
            DailyStepList stepSegment = new DailyStepList(data);
            if (stepSegment.getEntries() != null && stepSegment.getEntries().size() > 0) {
                for (DailyStepList.DailyStep stepRecord : (List<DailyStepList.DailyStep>) stepSegment.getEntries()) {
                    int year = Integer.parseInt(stepRecord.getDate().split("-")[0]);
                    int month = Integer.parseInt(stepRecord.getDate().split("-")[1]);
                    int day = Integer.parseInt(stepRecord.getDate().split("-")[2]);
                    // The date is rebuilt from its parsed parts using DateUtils.padTwo before the
                    // age check, and days older than the limit are skipped.
                    if (isOutdated(
                            DateUtils.padTwo(year) + "-"
                                    + DateUtils.padTwo(month) + "-"
                                    + DateUtils.padTwo(day)
                    )) {
                        continue;
                    }
                    // Steps and time are passed as given, while calories and distance are scaled
                    // down from tenths as in onOpen.
                    DailyStepsRecord dailyStepsRecord = new DailyStepsRecord(
                            BleManager.getInstance().getBleCommand().getUserId(),
                            BleManager.getInstance().getBleCommand().getDeviceId(),
                            stepRecord.getDate(), year , month , day ,
                            Integer.parseInt(stepRecord.getSteps()),
                            Float.parseFloat(stepRecord.getCalories()) / 10,
                            Integer.parseInt(stepRecord.getDistance()) / 10,
                            Integer.parseInt(stepRecord.getTime())
                    );
                    stepActivity.setDailySteps(dailyStepsRecord);
                    sender.send(4097, new Gson().toJson(stepActivity));
                    sender.send(1, "Sync Data over");
                    Log.d("acme_bt", stepRecord.toString());
                }
            }
            MessageSender.send(
                    10, ""
            );
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Heart-rate entries are gathered into one list and sent as a single 4098 array. Code 14 is
     * always acknowledged after the loop, even when there are no entries.
     */
    @Override
    public void onDelete(String[] data) {
        try {
            List<HeartRateRecord> heartRateList = new ArrayList<>();
            HeartRateList heartRateListEntries = new HeartRateList(data);
            for (HeartRateList.HeartRateEntry entry : (List<HeartRateList.HeartRateEntry>) heartRateListEntries.getEntries()) {
                Log.d("acme_bt", entry.toString());
                Calendar calendar = Calendar.getInstance();
                long timeInMillis = DateUtils.parseMillis(entry.getDateTime(), "yyyy-MM-dd HH:mm:ss");
                calendar.setTimeInMillis(timeInMillis);
                // This is the time of day in seconds, so 13:05:20 gives 47120.
                int secondsToday = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
                        + calendar.get(Calendar.MINUTE) * 60
                        + calendar.get(Calendar.SECOND);
                String userId = BleManager.getInstance().getBleCommand().getUserId();
                String deviceId = BleManager.getInstance().getBleCommand().getDeviceId();
                HeartRateRecord heartRateRecord =
                        new HeartRateRecord(
                                userId,
                                deviceId,
                                false,
                                entry.getDateTime(),
                                secondsToday,
                                Integer.parseInt(entry.getBmp()),
                                null
                        );
                heartRateList.add(heartRateRecord);
            }
            if (heartRateList.size() > 0) {
                sender.send(4098, new Gson().toJson(heartRateList));
            }
            MessageSender.send(14, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the sport set index into EntryStore and requests the first set with code 18. onClose
     * then requests each later set as the one before it completes. Exceptions here are swallowed
     * without any log.
     */
    @Override
    public void onRename(String[] data) {
        for (String commandStr : data) {
            Log.d("acme0621data", "sport index\t" + commandStr);
        }
        // 针对运动模式的数据分抽取及处理
        try {
            EntryStore.loadEntries(data);
            List<String> entries = EntryStore.getEntries();
            if (entries != null && entries.size() > 0) {
                MessageSender.request(18, EntryStore.getEntries().get(0));
            }

        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * The array is handed to CommandRouter.dispatchDelete with this handler as the target.
     */
    @Override
    public void onMove(String[] data) {
        CommandRouter.dispatchDelete(this, data);
    }

    /**
     * The single string is handed to CommandRouter.dispatchOpen with this handler as the target.
     */
    @Override
    public void onCopy(String data) {
        CommandRouter.dispatchOpen(this, data);
    }

    /**
     * Swim index data is parsed only when there are more than two elements. Unlike the sport
     * chain, every swim entry is requested with code 51 at once.
     */
    @Override
    public void onCopyAll(String[] data) {
        for (String commandStr : data) {
            Log.d("acme0621data", "swim index\t" + commandStr);
        }
        Log.d("acme_bt_swim_", "handle swim index\t" + data);
        // 泳姿模式的标识数据
        try {
            if (data.length > 2) {
                new SwimDataLogger(data);
                List<String> entries = SwimDataLogger.entries;
                if (entries != null && entries.size() > 0) {
                    for (int i = 0; i < SwimDataLogger.entries.size(); i++) {
                        MessageSender.request(51, SwimDataLogger.entries.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One swim data message is parsed and acknowledged with code 51 carrying the segment's
     * indexId. Exceptions are swallowed without logging, so a failed parse sends no
     * acknowledgement.
     */
    @Override
    public void onShare(String commandStr) {
        Log.d("acme0621data", "swim data\t" + commandStr);
        try {
            Log.d("acme_bt_swim", "handle swim data\t" + commandStr);
            SwimSegment swimSegment = new SwimSegment(commandStr);
            Log.d("acme_bt_swim", "new obj\t" + swimSegment.toString());
            MessageSender.send(51, String.valueOf(swimSegment.indexId));
            Log.d("acme_bt_swim", "swim data ret get");
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Returns true when the date's parsed millis fall before the current moment moved back 31
     * days. The limit keeps the present time of day, so the cutoff moves during the day.
     */
    public final boolean isOutdated(String date) {
        Calendar today = Calendar.getInstance();
        long todayTimeStamp = DateUtils.parseDateMillis(date);
        today.add(Calendar.DAY_OF_MONTH, -31);
        long limitTimeStamp = today.getTimeInMillis();
        return todayTimeStamp < limitTimeStamp;
    }

}
