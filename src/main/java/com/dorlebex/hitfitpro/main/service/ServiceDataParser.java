/*
 * Takes decoded watch messages, each a command number plus a JSON string, stores their contents
 * through DataManager, and uploads daily activity, leaderboard steps and game scores once a sync
 * ends. parseBleData is the single entry point. Range-list commands fill the pending-range lists
 * and the progress counters. Per-record commands save one record and acknowledge it against those
 * lists, and the acknowledgement that closes a range starts day processing: minute data becomes
 * daily totals, heart rate, blood readings and sports, GNSS batches become track points, and
 * finishing the RRI ranges starts the sleep sync for dates without sleep. The shared state lives
 * in the lazily created singleton and its static lists, and summarizeAndSave must reset the sport
 * accumulators before summarizeSegment adds to them.
 */
package com.dorlebex.hitfitpro.main.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.ble2.BleManager;
import model2.ConfigBean;
import app.ble.ConnectCheckManager;
import daily.DailyApi;
import app.data.DataManager;
import device.DeviceManager;
import org.greenrobot.eventbus.EventBus;
import event.RefreshEvent;
import flags.Marker2;
import app.holder.ValueHolder;
import log.BleLogger;
import log.LogType;
import app.log.ConnectionMonitor;
import app.log.LogUploader;
import app.net.ApiSession;
import app.rank.RankApi;
import time.TimeUtils;
import app.util.AppInfo;
import util.DateUtils;
import app.util.FormatUtils;
import app.util.MediaKeyController;
import app.util.PhoneFindAlarm;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.ble.sdk.ht.entity.GameRecord;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.SyncFlag;
import com.dorlebex.hitfitpro.ble.manager.ModuleVersionManager;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.GameScore;
import com.dorlebex.hitfitpro.common.entity.HealthGpsData;
import com.dorlebex.hitfitpro.common.entity.HealthMinData;
import com.dorlebex.hitfitpro.common.entity.HealthRriData;
import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;
import com.dorlebex.hitfitpro.common.entity.SleepItem;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.StressRecord;
import com.dorlebex.hitfitpro.common.entity.TrackPoint;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.ActivityRange;
import com.dorlebex.hitfitpro.main.entity.GpsRange;
import com.dorlebex.hitfitpro.main.entity.PendingRange;
import com.dorlebex.hitfitpro.main.entity.SleepRange;
import com.dorlebex.hitfitpro.main.service.entity.CodeMapper;
import com.dorlebex.hitfitpro.main.service.entity.GnssMinBatch;
import com.dorlebex.hitfitpro.main.service.entity.GpsPoint;
import com.dorlebex.hitfitpro.main.service.entity.StepsRecord;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.PkManager;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.daily.entity.DayDataItem;
import com.dorlebex.http.utils.daily.entity.GameUploadRequest;
import com.dorlebex.http.utils.daily.entity.GameUploadResult;
import com.dorlebex.http.utils.leader.entity.PkUploadEntity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ServiceDataParser {

    /**
     * Set by getInstance on its first call and returned on every later call.
     */
    public static ServiceDataParser instance;
    /**
     * Dates in yyyy-MM-dd form that had a range to fetch. Commands 4114 and 4118 clear and refill
     * it, and syncMissingDays reads it after the RRI ranges finish. Command 4116 does not clear
     * it, so it still holds the dates of the latest minute or GNSS range list.
     */
    public List dirtyDates = new ArrayList();
    /**
     * Replaced by command 4116 with the ranges that resolveGpsRange still wants, and emptied one
     * entry at a time by ackHeartSegment. It stays null until the first 4116 message.
     */
    public static List pendingHeartRanges;
    /**
     * Replaced by command 4114 with the minute-data ranges still to fetch. Entries are removed in
     * ackSleepSegment when the record that closes a range arrives.
     */
    public static List pendingSleepRanges;
    /**
     * Replaced by command 4118 with GNSS batch ranges still to fetch, and drained by
     * ackActivitySegment.
     */
    public static List pendingActivityRanges;
    /**
     * Used only to build the sleep cache file names in getSleepCachePaths and getSleepFilePaths.
     */
    public static long userId = 12345L;
    /**
     * Empty until the first getInstance call, which sets it to the absolute path of the "sleep"
     * folder inside the app cache directory. Dates are appended to it directly, with no separator
     * added.
     */
    public static String cachePath = "";

    /**
     * Today's record as last passed to isDailyChanged. A successful daily upload copies its totals
     * into previousDaily.
     */
    public DailyStepRecord lastDaily;
    /**
     * Snapshot of the totals from the last successful daily upload. While it is null,
     * isDailyChanged reports a change for any record.
     */
    public DailyStepRecord previousDaily = null;
    /**
     * Wall-clock millis of the last time isIntervalElapsed returned true. Starting at 0 lets the
     * first call pass.
     */
    public long lastSyncTime = 0L;
    /**
     * Number of records expected over all resolved ranges. The three range-list commands add to
     * it, and nothing here lowers or resets it. It is the divisor of the 0 to 20 progress value.
     */
    public int totalItems;
    /**
     * Records received since the last range was added, used as the numerator of the progress
     * value.
     */
    public int receivedCount;
    /**
     * Last progress value sent to the watch. Only a changed value is sent again.
     */
    public int lastProgress;
    /**
     * Running sum and count of the segment heart-rate averages within one sport. summarizeSegment
     * uses them to give each track point the mean so far.
     */
    public int sumHeartrate = 0;
    public int heartrateCount = 0;
    public int totalSteps = 0;
    public int avgHeartrate = 0;
    public float totalDistance = 0.0F;
    public float totalCalorie = 0.0F;
    /**
     * Seconds of the sport, summed from segment state seconds. summarizeAndSave overwrites it with
     * end minus start when an end record was seen.
     */
    public float totalSeconds = 0.0F;
    /**
     * Seconds counted between a start-type state (1 or 4) and the next state 3 or 2. It drives the
     * default pace.
     */
    public float totalExerciseSeconds = 0.0F;
    /**
     * Set when a state-1 record starts a sport, and moved to each segment's minute time by
     * summarizeSegment. Records are ignored while it is 0.
     */
    public long sportStartTime = 0L;
    /**
     * Minute of day of the segment being collected. A record from another minute closes that
     * segment.
     */
    public int currentMinOfDay = 0;

    /**
     * Builds the instance only on the first call, and only then creates the sleep cache folder and
     * stores its path in cachePath. Later calls return the same object without touching the
     * folder. The application instance must already exist, because its cache directory is read
     * here.
     */
    public static ServiceDataParser getInstance() {
        if (instance == null) {
            instance = new ServiceDataParser();
            // mkdirs also creates missing parent folders. Its result is not checked, so a failed
            // creation still leaves cachePath set.
            File dir = new File(HitFitApplication.getInstance().getCacheDir(), "sleep");
            if (!dir.exists()) dir.mkdirs();
            cachePath = dir.getAbsolutePath();
        }
        return instance;
    }

    // [0] = directory, [1] = file name of the sleep cache for a date
    public static String[] getSleepCachePaths(String dateTree) {
        // The folder is cachePath with the date appended and a slash added. The date is expected
        // in yyyyMMdd form, as given by syncDate.
        String dir = cachePath + dateTree + "/";
        // The static userId and the current DataManager user id both go into the name. With userId
        // 12345, a date string D and a current id U, the name is uid-12345-date-D-source-U.json.
        String fileName = "uid-" + userId + "-date-" + dateTree + "-source-" + DataManager.getInstance().getCurrentUserId() + ".json";

        return new String[]{dir, fileName};
    }

    // [0] = previous day's sleep file, [1] = this day's sleep file
    public static String[] getSleepFilePaths(String sleepDate) {
        // Slot 1 holds the given day's file and slot 0 holds the day before, both named the same
        // way as in getSleepCachePaths.
        String[] paths = new String[2];

        // sleepDate must be in yyyyMMdd form, because the previous day is parsed and returned in
        // that pattern.
        String previousDay = DateUtils.getPreviousDay(sleepDate, "yyyyMMdd");

        paths[1] = cachePath + sleepDate + "/"
                + "uid-" + userId + "-date-" + sleepDate + "-source-"
                + DataManager.getInstance().getCurrentUserId() + ".json";
        String previousPath = cachePath + previousDay + "/"
                + "uid-" + userId + "-date-" + previousDay + "-source-"
                + DataManager.getInstance().getCurrentUserId() + ".json";

        paths[0] = previousPath;
        return paths;
    }

    /**
     * Expects sleepDate as yyyyMMdd. It checks the given day and the day before for stored minute
     * data, then passes both days' sleep file paths to onFileReady together with the literal text
     * "deviceName".
     */
    public void syncDate(String sleepDate) {

        List dates = new ArrayList();
        String yesterday = DateUtils.getPreviousDay(sleepDate, "yyyyMMdd");
        dates.add(yesterday);
        dates.add(sleepDate);

        for (int i = 0; i < dates.size(); i++) {

            // Each yyyyMMdd date is turned back into millis and reformatted as yyyy-MM-dd, because
            // getMinData is queried with that form and the current device id.
            List<HealthMinData> dayData = DataManager.getInstance().getMinData(
                    DateUtils.formatMillis(DateUtils.parseMillis((String) dates.get(i), "yyyyMMdd"), "yyyy-MM-dd"),
                    DataManager.getInstance().getCurrentDeviceId()
            );

            // getSleepCachePaths only builds strings and its result is not kept here, so this
            // branch writes no file and creates no folder.
            if (dayData.size() > 0) {
                getSleepCachePaths((String) dates.get(i));
            }
        }

        // Both paths are built whether or not either day had minute data.
        String[] allPaths = getSleepFilePaths(sleepDate);
        onFileReady(allPaths[0], allPaths[1], sleepDate, "deviceName");
    }

    /**
     * The body is empty, so the call at the end of syncDate has no effect in this class.
     */
    public void onFileReady(String yesterday, String today, String reportDate, String deviceName) {
    }

    /**
     * Called from command 32 after a connection. When SyncFlag is set, the flag is consumed and no
     * sync starts this time. Otherwise a sync is planned on the main thread.
     */
    public final void scheduleSync() {
        // Clearing the flag here means a second connection event does schedule a sync.
        if (SyncFlag.getInstance().isEnabled()) {
            SyncFlag.getInstance().setEnabled(false);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            // The 5500 ms delay is counted from this call. Each call that gets this far posts its
            // own task.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The connection is checked when the task runs, not when it was posted, so a
                    // watch that dropped in the meantime gets no sync request. The log line still
                    // runs.
                    if (BLEController.getInstance().isConnected()) {
                        //开始同步数据
                        BLEController.getInstance().startSync(true);
                    }
                    Log.d("TAG_log", "start sync ");
                }
            }, 5500);
        }
    }

    /**
     * 上传每日步数等数据
     */
    public final void uploadDailyActivity() {
        // Does nothing without a current user, a non-blank web user id and a device info from
        // BLEController. When these exist, it builds one DayDataItem per unuploaded daily record,
        // adds today if its totals changed, and posts the batch in a single request.
        UserInfo2 user = DataManager.getInstance().getCurrentUser();

        if (user != null) {

            String webUserId = DataManager.getInstance().getWebIdByUser(user.getUserId());
            com.dorlebex.hitfitpro.ble.entity.DeviceInfo2 device = BLEController.getInstance().getCurrentDeviceInfo();

            // Both checks guard later steps: webUserId is parsed as an int for every item, and the
            // device id is copied into each item.
            if (!FormatUtils.isBlank(webUserId) && device != null) {

                int deviceId = device.getDevice_id();
                // The selection rule for "unuploaded" lives in DataManager. A successful upload
                // below sets uploadId to 1 on each sent date.
                List<DailyStepRecord> unuploadedDailySteps =
                        DataManager.getInstance().getUnuploadedDailySteps(user.getUserId());

                List<DayDataItem> uploadList = new ArrayList<>();

                boolean isTodayUpload = false;

                for (DailyStepRecord dailyStepRecord : unuploadedDailySteps) {

                    DayDataItem dayDataItem = new DayDataItem();

                    // A record is skipped only when distance, calorie and steps are all zero.
                    // Steps alone, or calories alone, are enough to upload it.
                    if (dailyStepRecord.getTotalDistance() == 0
                            && dailyStepRecord.getTotalCalorie() == 0) {

                        if (dailyStepRecord.getTotalSteps() == 0) {
                            continue;
                        }
                    }

                    // Marks that today's record is already in the batch, so the separate check for
                    // today after the loop is skipped.
                    if (dailyStepRecord.getDate().equals(DateUtils.getTodayDate())) {
                        isTodayUpload = true;
                    }

                    SleepRecord sleepRecord = DataManager.getInstance()
                            .getSleepByDate(dailyStepRecord.getDate());

                    // Without a sleep record for the date, the sleep fields keep whatever defaults
                    // DayDataItem has. The bedtime and wake-up states are copied only when they
                    // are nonzero.
                    if (sleepRecord != null) {
                        dayDataItem.setAwakeSleepTime(sleepRecord.getAwakeSleepTime());

                        if (sleepRecord.getBedtimeState() != 0)
                            dayDataItem.setBedtimeStatus(sleepRecord.getBedtimeState());

                        if (sleepRecord.getWakeUpState() != 0)
                            dayDataItem.setWakeUpStatus(sleepRecord.getWakeUpState());

                        dayDataItem.setTotalTime(sleepRecord.getTotalTime());
                        dayDataItem.setStartTime(sleepRecord.getStartTime());
                        dayDataItem.setEndTime(sleepRecord.getEndTime());
                        dayDataItem.setLightSleepTime(sleepRecord.getLightSleepTime());
                        // REM time is what remains of the total after awake, light and deep time.
                        // For example, total 480, awake 30, light 240 and deep 120 gives 90.
                        dayDataItem.setRemSleepTime(sleepRecord.getTotalTime() - sleepRecord.getAwakeSleepTime() - sleepRecord.getLightSleepTime() - sleepRecord.getDeepSleepTime());
                        dayDataItem.setDeepSleepTime(sleepRecord.getDeepSleepTime());
                    }

                    dayDataItem.setId(dailyStepRecord.getUploadId());
                    // Integer.parseInt throws NumberFormatException for a non-numeric web id.
                    // Nothing here catches it, so it reaches the caller.
                    dayDataItem.setUserId(Integer.parseInt(webUserId));
                    dayDataItem.setCalorie((int) dailyStepRecord.getTotalCalorie());
                    dayDataItem.setDate(dailyStepRecord.getDate());
                    dayDataItem.setDeviceId(deviceId);
                    dayDataItem.setDistance(dailyStepRecord.getTotalDistance());
                    dayDataItem.setSteps(dailyStepRecord.getTotalSteps());
                    // Active time is stored in minutes and sent in seconds, so 45 becomes 2700.
                    dayDataItem.setSportTime(dailyStepRecord.getTotalActiveTime() * 60);

                    // The array order is average, maximum, minimum, then the fourth value passed
                    // as mid heart rate.
                    int[] heart = DataManager.getInstance().getDailyHeartRateStats(dailyStepRecord.getDate());
                    dayDataItem.setAvgHeartrate(heart[0]);
                    dayDataItem.setMaxHeartrate(heart[1]);
                    dayDataItem.setMinHeartrate(heart[2]);
                    dayDataItem.setMidHeartrate(heart[3]);

                    // 过滤无效数据
                    if (dayDataItem.getSteps() >= 84600)
                        continue;

                    // Besides the step cap just above, an item whose web id parsed to 0 is left
                    // out.
                    if (dayDataItem.getUserId() != 0) {
                        uploadList.add(dayDataItem);
                    }
                }

                // Today's record may not be in the unuploaded list. In that case it is sent only
                // when its totals differ from the snapshot of the last successful upload.
                if (!isTodayUpload) {
                    DailyStepRecord todayStep = DataManager.getInstance()
                            .findDailySteps(user.getUserId(), DateUtils.getTodayDate());

                    if (todayStep != null) {
                        // isDailyChanged also stores todayStep in lastDaily, and the success
                        // callback snapshots lastDaily.
                        if (isDailyChanged(todayStep)) {
                            DayDataItem itemx = new DayDataItem();
                            SleepRecord sleepRecord = DataManager.getInstance()
                                    .getSleepByDate(todayStep.getDate());

                            if (sleepRecord != null) {
                                itemx.setAwakeSleepTime(sleepRecord.getAwakeSleepTime());

                                if (sleepRecord.getBedtimeState() != 0)
                                    itemx.setBedtimeStatus(sleepRecord.getBedtimeState());

                                if (sleepRecord.getWakeUpState() != 0)
                                    itemx.setWakeUpStatus(sleepRecord.getWakeUpState());

                                // For today's item the upload id is copied only when a sleep
                                // record exists for today.
                                itemx.setId(todayStep.getUploadId());

                                itemx.setTotalTime(sleepRecord.getTotalTime());
                                itemx.setStartTime(sleepRecord.getStartTime());
                                itemx.setEndTime(sleepRecord.getEndTime());
                                itemx.setLightSleepTime(sleepRecord.getLightSleepTime());
                                itemx.setRemSleepTime(sleepRecord.getTotalTime() - sleepRecord.getAwakeSleepTime() - sleepRecord.getLightSleepTime() - sleepRecord.getDeepSleepTime());
                                itemx.setDeepSleepTime(sleepRecord.getDeepSleepTime());
                            }

                            // The remaining fields are filled the same way as in the loop above,
                            // with the heart stats looked up for today's date.
                            itemx.setUserId(Integer.parseInt(webUserId));
                            itemx.setCalorie((int) todayStep.getTotalCalorie());
                            itemx.setDate(todayStep.getDate());
                            itemx.setDeviceId(deviceId);
                            itemx.setDistance(todayStep.getTotalDistance());
                            itemx.setSteps(todayStep.getTotalSteps());
                            itemx.setSportTime(todayStep.getTotalActiveTime() * 60);

                            int[] heart = DataManager.getInstance().getDailyHeartRateStats(DateUtils.getTodayDate());
                            itemx.setAvgHeartrate(heart[0]);
                            itemx.setMaxHeartrate(heart[1]);
                            itemx.setMinHeartrate(heart[2]);
                            itemx.setMidHeartrate(heart[3]);

                            if (itemx.getUserId() != 0)
                                uploadList.add(itemx);
                        } else {
                            return;
                        }
                    }
                }

                // An empty batch sends nothing, and the snapshot in previousDaily is left
                // unchanged.
                if (uploadList.size() > 0) {
                    // The API session is given the web id and app version only when its user id is
                    // blank or "0", so a session that already has a user keeps it.
                    if (FormatUtils.isBlank(ApiSession.getInstance().getUserId())
                            || ApiSession.getInstance().getUserId().equals("0")) {
                        ApiSession.getInstance().setUserInfo(webUserId, AppInfo.getVersionName());
                    }

                    // The request is asynchronous. The callbacks read lastDaily when they run, not
                    // when the request was made.
                    DailyApi dailyApi = new DailyApi();
                    dailyApi.uploadDayData(uploadList, new HttpBaseUtils.OnResponseListenerBase() {
                        @Override
                        public void onSuccess(Object data) {
                            // The snapshot is a fresh record. Totals are copied only when
                            // lastDaily exists, and otherwise the record keeps its constructed
                            // defaults, which isDailyChanged then compares against.
                            previousDaily = new DailyStepRecord();
                            if (lastDaily != null) {
                                previousDaily.setTotalSteps(lastDaily.getTotalSteps());
                                previousDaily.setTotalDistance(lastDaily.getTotalDistance());
                                previousDaily.setTotalCalorie(lastDaily.getTotalCalorie());
                            }

                            if (uploadList != null && uploadList.size() > 0) {
                                for (DayDataItem itemx : uploadList) {
                                    // Each sent date is looked up again under the current user id,
                                    // not the user whose records were read, and is saved with
                                    // uploadId 1.
                                    DailyStepRecord daily = DataManager.getInstance().findDailySteps(
                                            DataManager.getInstance().getCurrentUserId(), itemx.getDate());

                                    if (daily != null) {
                                        daily.setUploadId(1);
                                        DataManager.getInstance().saveDailySteps(daily);
                                    }
                                }
                            }

                            Log.d("devlog", "onSuccess: ");
                        }

                        // A failure changes no record and no snapshot.
                        @Override
                        public void onFail(Object data) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Uploads the steps walked since the PK flag point.
     */
    public final void uploadLeaderboardSteps() {

        // Runs only while PkManager reports a PK in progress and allows uploads. Otherwise nothing
        // is sent and no refresh event is posted.
        if (PkManager.getInstance().isPkInProgress() && PkManager.getInstance().canUpload()) {

            // The step count recorded at the PK flag point is subtracted from the day total to get
            // the steps walked since then.
            float flat = PkManager.getInstance().getFlagSteps();
            float total_steps;

            // When the flag was set yesterday, the steps are yesterday's total minus the flag plus
            // today's total. For example, flag 3000, yesterday 8000 and today 2500 give 7500.
            if (DateUtils.formatMillis(PkManager.getInstance().getFlagStepTime(),
                    "yyyy-MM-dd").equals(DateUtils.getPreviousDayIso(DateUtils.getTodayDate()))) {
                DailyStepRecord dailyStepsX = DataManager.getInstance().findDailySteps(
                        DataManager.getInstance().getCurrentUserId(),
                        DateUtils.getPreviousDayIso(DateUtils.getTodayDate()));

                if (dailyStepsX != null) {
                    // A missing record for today leaves only yesterday's remainder.
                    total_steps = dailyStepsX.getTotalSteps() - flat;

                    DailyStepRecord dailyx = DataManager.getInstance().findDailySteps(
                            DataManager.getInstance().getCurrentUserId(),
                            DateUtils.getTodayDate());

                    if (dailyx != null) {
                        total_steps = total_steps + (float) dailyx.getTotalSteps();
                    }
                } else {
                    // With no record for yesterday the result is 0, even if today has steps, so
                    // only a refresh event is posted.
                    total_steps = 0;
                }
            } else {
                DailyStepRecord daily = DataManager.getInstance().findDailySteps(
                        DataManager.getInstance().getCurrentUserId(),
                        DateUtils.getTodayDate());

                if (daily != null) {
                    // Same-day case. For example, today 6200 with flag 4000 gives 2200.
                    total_steps = (float) daily.getTotalSteps() - flat + 0;
                } else {
                    total_steps = 0;
                }
            }

            // A positive float is truncated to an int before sending. Zero or a negative result,
            // for example a day total below the flag, only posts a refresh event.
            if (total_steps > 0) {
                int realSteps = (int) total_steps;

                PkUploadEntity upload = new PkUploadEntity();
                upload.setData(String.valueOf(realSteps));
                upload.setUserId(DataManager.getInstance().getWebIdByUser(DataManager.getInstance().getCurrentUserId()));

                RankApi rankApi = new RankApi();
                rankApi.uploadData2(upload, new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onSuccess(Object data) {

                        Log.d("devlog", "onSuccess: " + upload.toString());
                        // The refresh event is posted only on success. A failed upload posts
                        // nothing.
                        EventBus.getDefault().post(new RefreshEvent());
                    }

                    @Override
                    public void onFail(Object data) {

                    }
                });
            } else {
                EventBus.getDefault().post(new RefreshEvent());
            }
        }
    }

    // Uploads the queued game scores one after another
    public final void uploadDailyQueue(List list) {
        // Sends one request at a time: the head is removed from the given list, which is changed
        // in place, and each callback recurses on the rest. An item with a blank user id is
        // skipped by recursing at once, without a request.
        if (list != null && list.size() > 0) {
            GameUploadRequest req = (GameUploadRequest) list.remove(0);
            // Skipped items recurse on the same thread, so a long run of blank ids makes the call
            // stack deeper with each one.
            if (FormatUtils.isBlank(req.getUserId())) {
                uploadDailyQueue(list);
            } else {
                DailyApi dailyApi = new DailyApi();
                dailyApi.uploadGameScore(req, new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data != null) {
                            GameUploadResult responseBase = (GameUploadResult) data;
                            // The local score is found by the request id, which
                            // uploadPendingEvents filled from the record timestamp. The id
                            // returned by the server is stored as its upload id.
                            GameScore score = DataManager.getInstance().findGameScore(req.getId());
                            score.setUploadId((int) responseBase.getData2().getId());
                            DataManager.getInstance().updateGameScore(score);
                        }
                        // The queue goes on whether or not data was returned.
                        uploadDailyQueue(list);
                    }

                    @Override
                    public void onFail(Object data) {
                        // A failed item is not put back, so it is not retried in this pass.
                        uploadDailyQueue(list);
                    }
                });
            }
        }
    }

    /**
     * Sets up the API session the same way as uploadDailyActivity, turns each stored game record
     * into a GameUploadRequest and hands the list to uploadDailyQueue. Any exception on the way is
     * caught and printed, so nothing is sent after it.
     */
    public final void uploadPendingEvents() {
        try {
            String webUserId = DataManager.getInstance().getWebIdByUser(DataManager.getInstance().getCurrentUserId());
            com.dorlebex.hitfitpro.ble.entity.DeviceInfo2 deviceInfo = BLEController.getInstance().getCurrentDeviceInfo();

            if (!FormatUtils.isBlank(webUserId) && deviceInfo != null) {
                if (FormatUtils.isBlank(ApiSession.getInstance().getUserId())
                        || ApiSession.getInstance().getUserId().equals("0")) {
                    ApiSession.getInstance().setUserInfo(webUserId, AppInfo.getVersionName());
                }

                // The stored records come back as ConfigBean objects, and their generic fields
                // carry the game data read below.
                List<ConfigBean> list = DataManager.getInstance().getGameScoreRecords();

                if (list != null && list.size() > 0) {
                    List<GameUploadRequest> uploadList = new ArrayList<>();

                    for (ConfigBean game : list) {
                        GameUploadRequest req = new GameUploadRequest();
                        // Field mapping: name becomes the date, timestamp the id, version the
                        // type, address the user id and level the value.
                        req.setDate(game.getName());
                        req.setId(game.getTimestamp());
                        req.setType(game.getVersion());
                        req.setUserId(game.getAddress());
                        req.setVal(game.getLevel());

                        // Blank user ids are filtered here already, and uploadDailyQueue skips any
                        // that remain.
                        if (!FormatUtils.isBlank(req.getUserId())) {
                            uploadList.add(req);
                        }
                    }

                    uploadDailyQueue(uploadList);
                }
            }
        } catch (Exception e) {
            // Exceptions raised later inside the asynchronous callbacks are not caught here.
            e.printStackTrace();
        }
    }

    // true when today's record came from a device other than the connected one
    public final boolean isDeviceChanged(String dailyDate, String recordDeviceId) {

        // Returns true only for today's date when the connected device id is known and differs
        // from the record's id. The record id is turned into text first, so a null id compares as
        // "null" and counts as a change. A blank current id always gives false.
        String currentDeviceId = BleManager.getInstance().getBleCommand().getDeviceId();

        if (FormatUtils.isBlank(currentDeviceId)) {
            return false;
        }

        //实时数据 当前的设备id和记录里的设备id不同 就需要清空今天旧的
        if (dailyDate.equals(DateUtils.getTodayDate()) && !currentDeviceId.equals("" + recordDeviceId)) {
            return true;
        }

        return false;
    }

    // Summarizes a run of minute records into one track point and adds it to the sport totals
    public final TrackPoint summarizeSegment(List<HealthMinData> list) {
        // Collapses one run of minute records, mostly from the same minute of day, into a
        // TrackPoint. The segment sums are added to the sport accumulators first, so the point
        // carries the sport's running totals, not the segment's own.
        int stateSeconds = 0;
        int segmentSteps = 0;
        float segmentDistance = 0;
        float segmentCalorie = 0;
        long segmentTime = 0;
        int bpmCount = 0;
        int bpmSum = 0;
        for (int i = 0; i < list.size(); i++) {
            HealthMinData data = list.get(i);
            // Only state 1 and 2 records set the state seconds, and the last such record wins. A
            // start at second 15 gives 45 seconds, and an end at second 20 gives 20.
            if (data.getState_type() == 1) {
                stateSeconds = 60 - data.getSecond();
            } else if (data.getState_type() == 2) {
                stateSeconds = data.getSecond();
            }
            // The time is the record's day start plus hour and minute. Seconds are ignored, and
            // the last record in the list sets it.
            segmentTime = DateUtils.parseDateMillis(data.getDate())
                    + (data.getHour() * 3600 + data.getMin() * 60) * 1000;
            int step = data.getStep();
            float distance = data.getDistance();
            // Calories are added up multiplied by 1000 and divided by 1000 again when the point
            // and the sport record are built.
            float calorie = data.getCalorie() * 1000.0F;
            // In state 3, step and distance count only when the sport type is outside the listed
            // set. Any listed type, including 0, adds calories but no steps or distance.
            if (data.getState_type() == 3) {
                if (data.getSport_type() != 1
                        && data.getSport_type() != 5
                        && data.getSport_type() != 7
                        && data.getSport_type() != 128
                        && data.getSport_type() != 129
                        && data.getSport_type() != 130
                        && data.getSport_type() != 132
                        && data.getSport_type() != 133
                        && data.getSport_type() != 134
                        && data.getSport_type() != 135
                        && data.getSport_type() != 136
                        && data.getSport_type() != 139
                        && data.getSport_type() != 145
                        && data.getSport_type() != 146
                        && data.getSport_type() != 147
                        && data.getSport_type() != 0) {
                    step = data.getStep();
                    distance = data.getDistance();
                } else {
                    step = 0;
                    distance = 0;
                }
            }
            // Calories are added for every record, whatever its state or sport type.
            segmentSteps += step;
            segmentDistance += distance;
            segmentCalorie += calorie;
            if (data.getAvg_bpm() > 0) {
                bpmCount++;
                bpmSum += data.getAvg_bpm();
            }
        }

        // These accumulators belong to the whole sport. summarizeAndSave resets them before the
        // first segment.
        totalSteps += segmentSteps;
        totalDistance += segmentDistance;
        totalCalorie += segmentCalorie;
        // With no start or end record in the segment, or a value of zero or less, the segment
        // counts as a full 60 seconds.
        if (stateSeconds <= 0)
            stateSeconds = 60;
        totalSeconds += stateSeconds;
        // sportStartTime is moved to the segment time. summarizeAndSave only reads it to know
        // whether a sport has begun.
        sportStartTime = segmentTime;
        int avgbpm = 0;
        // The average counts only records with a positive bpm. A segment without any adds nothing
        // to the running mean.
        if (bpmCount != 0)
            avgbpm = bpmSum / bpmCount;
        if (avgbpm != 0) {
            sumHeartrate += avgbpm;
            heartrateCount++;
        }
        // The point gets the mean of segment averages so far. Segment averages of 100 and then 120
        // give the second point 110.
        int heartrate = 0;
        if (heartrateCount == 0)
            heartrate = 0;
        else
            heartrate = sumHeartrate / heartrateCount;

        float pace = 0;
        // Pace is seconds per kilometre of this segment. 60 seconds over 150 m gives 400, and zero
        // distance leaves it 0.
        if (segmentDistance > 0) pace = stateSeconds / (segmentDistance / 1000);

        // The adjusted millis are divided by 1000, so the point time is in seconds.
        long time = TimeUtils.adjustMillis(segmentTime) / 1000L;

        // Steps, calories and distance passed here are the running totals of the sport so far,
        // with calories scaled back from thousandths.
        return new TrackPoint(0L, time, totalSteps, totalCalorie / 1000, totalDistance, pace, heartrate, 0, 0, 0);
    }

    // Marks a minute-data range as received; processes the day once its last record arrived
    public final void ackSleepSegment(String date, Integer seq) {
        // pendingSleepRanges must have been set by command 4114 first. The list is scanned from
        // the end, and only the first match is removed.
        for (int i = pendingSleepRanges.size() - 1; i >= 0; i--) {
            PendingRange range = (PendingRange) pendingSleepRanges.get(i);
            // The stored end index is exclusive, so the record that closes a range has seq equal
            // to end minus one. The date must match the yyyy-MM-dd form built by command 4114.
            if (date.equals(range.getDate()) && seq == range.getEndIndex() - 1) {

                pendingSleepRanges.remove(i);
                if (pendingSleepRanges.size() == 0) {
                    Log.d("ServiceDataParser", "check: is over 2");
                }

                // The whole day is rebuilt from every stored minute record of the date, not just
                // this range. So a date that had two ranges is processed once per closed range.
                convertMinDataToActivity(date);

                // Today's date finishes the progress on the watch even while other ranges are
                // still pending.
                if (date.equals(DateUtils.getTodayDate())) {
                    BLEController.getInstance().setWatchColor(1, 100);
                }

                break;
            }
        }
    }

    // Marks a GPS range as received
    public final void ackActivitySegment(String date, int seq) {
        // Works like ackSleepSegment over the GNSS ranges. The date comes from the batch's own
        // time, formatted as yyyy-MM-dd.
        for (int i = pendingActivityRanges.size() - 1; i >= 0; i--) {
            PendingRange range = (PendingRange) pendingActivityRanges.get(i);
            if (date.equals(range.getDate()) && seq == range.getEndIndex() - 1) {

                // The watch progress is finished only when the last activity range closes.
                pendingActivityRanges.remove(i);
                if (pendingActivityRanges.size() == 0) {
                    Log.d("ServiceDataParser", "check: is over 2");
                    BLEController.getInstance().setWatchColor(1, 100);
                }

                // 运动数据 分析
                saveGnssPoints(date);
                // break stops after the first matching range, so duplicate ranges need one closing
                // batch each.
                break;
            }
        }
    }

    // Marks an RRI range as received
    public final void ackHeartSegment(String date, int seq) {
        // Matches on seq alone, without the date, and keeps scanning after a removal.
        for (int i = 0; i < pendingHeartRanges.size(); i++) {
            PendingRange range = (PendingRange) pendingHeartRanges.get(i);
            if (seq == range.getEndIndex() - 1) {

                pendingHeartRanges.remove(i);
                if (pendingHeartRanges.size() == 0) {
                    // syncMissingDays runs as soon as the list empties.
                    syncMissingDays();
                }
            }
        }
    }

    /**
     * Always records today as lastDaily. Returns true when there is no snapshot yet or when steps,
     * calorie or distance differ from it, with floats compared exactly.
     */
    public final boolean isDailyChanged(DailyStepRecord today) {
        lastDaily = today;
        if (previousDaily == null || today.getTotalSteps() != previousDaily.getTotalSteps()
                || today.getTotalCalorie() != previousDaily.getTotalCalorie()
                || today.getTotalDistance() != previousDaily.getTotalDistance()) {
            return true;
        }
        return false;
    }

    /**
     * Lets a caller through at most once per interval and restarts the window only on success.
     * With interval 2000 and the last pass at 10000, a call at 11500 returns false and changes
     * nothing, while a call at 12100 returns true and stores 12100.
     */
    public final boolean isIntervalElapsed(long interval) {
        // Math.abs also lets the call through after the clock moves back by more than the
        // interval.
        if (Math.abs(lastSyncTime - System.currentTimeMillis()) > interval) {
            lastSyncTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Only the segments tied to the daily id are deleted. The daily record itself is kept and then
     * overwritten by command 4097.
     */
    public final void deleteDaily(Long dailyId) {
        DataManager.getInstance().deleteDailySegments(dailyId);
    }

    // Returns the index range still to fetch, or null when nothing is missing
    public int[] resolveBatchRange(int startIndex, int endIndex, String daily, String nextDay, String user_id, String device_id) {
        // Returns null when nothing needs fetching. With no stored record in the range, the full
        // range is returned. With exactly one stored record and a wider range, fetching restarts
        // at the index of findLatestGpsData. Two or more stored records also give null.
        int[] newRange = new int[2];

        // The range query is bounded by the date and the following date. Callers pass end_index
        // minus one, so endIndex here is the last index wanted, inclusive.
        List list = DataManager.getInstance().getGpsDataRange(daily, nextDay, device_id, startIndex, endIndex);

        if (list.size() == 1) {

            // A single-index range that already has its record needs nothing more.
            if (startIndex == endIndex) {

                return null;
            } else {
                // The result runs from the latest stored index up to the original end, so the last
                // stored record is requested again.
                int start2 = DataManager.getInstance().findLatestGpsData(daily, user_id, device_id).getIndex();
                // For a range of 0 to 99 with one stored batch whose latest index is 40, the
                // result is 40 to 99. The latest index comes from findLatestGpsData for the whole
                // day, not only from this range.
                newRange[0] = start2;
                newRange[1] = endIndex;

                return newRange;
            }
        } else if (list.size() == 0) {
            newRange[0] = startIndex;
            newRange[1] = endIndex;

            return newRange;
        }

        return null;
    }

    /**
     * Same decision as resolveBatchRange, but over stored RRI records, with the restart point
     * taken from the seq of findLatestRri. Command 4116 uses it: null means nothing to fetch, an
     * empty store gives the full range, and one stored record restarts at the latest seq.
     */
    public int[] resolveGpsRange(int startIndex, int endIndex, String daily, String nextDay, String user_id, String device_id) {
        int[] newRange = new int[2];

        List list = DataManager.getInstance().getRriDataRange(daily, nextDay, device_id, startIndex, endIndex);

        if (list.size() == 1) {

            if (startIndex == endIndex) {

                return null;
            } else {
                int start2 = DataManager.getInstance().findLatestRri(daily, user_id, device_id).getSeq();
                newRange[0] = start2;
                newRange[1] = endIndex;

                return newRange;
            }
        } else if (list.size() == 0) {
            newRange[0] = startIndex;
            newRange[1] = endIndex;

            return newRange;
        }

        return null;
    }

    /**
     * Same decision as resolveBatchRange over stored minute records, used by command 4114. One
     * stored record restarts at the seq of findLatestMinData. For example, a range of 0 to 59 with
     * a latest seq of 12 gives 12 to 59.
     */
    public int[] resolveStepRange(int startIndex, int endIndex, String daily, String nextDay, String user_id, String device_id) {
        int[] newRange = new int[2];

        List list = DataManager.getInstance().getMinDataRange(daily, nextDay, device_id, startIndex, endIndex);

        if (list.size() == 1) {
            if (startIndex == endIndex) {

                return null;
            } else {
                int start3 = DataManager.getInstance().findLatestMinData(daily, user_id, device_id).getSeq();
                newRange[0] = start3;
                newRange[1] = endIndex;

                return newRange;
            }
        } else if (list.size() == 0) {
            newRange[0] = startIndex;
            newRange[1] = endIndex;

            return newRange;
        }

        return null;
    }

    /**
     * A new CodeMapper is made on each call, and the sport type from the watch is turned into the
     * code that computePace and the saved sport use.
     */
    public final int mapSportCode(int sport_code) {
        CodeMapper mapper = new CodeMapper();

        return mapper.convert(sport_code);
    }

    /**
     * date must be yyyy-MM-dd. The records returned are those of the day before, for the current
     * user and device. summarizeAndSave puts them ahead of the sport's own records when yn is
     * false.
     */
    public final List loadSegmentsForDate(String date) {
        List list = DataManager.getInstance().loadMinData(
                DateUtils.getPreviousDay(date, "yyyy-MM-dd"),
                DataManager.getInstance().getCurrentUserId(),
                DataManager.getInstance().getCurrentDeviceId()
        );
        return list;
    }

    // 计算配速
    public int computePace(int type, int def, int sumSeconds, int sumDistance) {
        // Code 4 gives seconds per kilometre. 1500 s over 5000 gives 300.
        int pace = def;

        if (4 == type) {
            pace = sumDistance == 0 ? 0 : (int) (sumSeconds / (sumDistance / (float) 1000));
        } else if (3 == type) {
            // Code 3 gives distance per hour. 5000 over 1800 s gives 10000. Zero seconds gives 0,
            // and any other code keeps the default pace def.
            pace = sumSeconds == 0 ? 0 : (int) (sumDistance / ((float) sumSeconds / 3600));
        }

        return pace;
    }

    // Turns the stored GNSS batches of each sport of the date into track points
    public final void saveGnssPoints(String date) {

        // For each sport of the date on the current device, the stored GNSS batches between its
        // start and end time are read back from the JSON written by command 4119, and every fix is
        // saved as a track point of that sport.
        String user_id = DataManager.getInstance().getCurrentUserId();
        String device_id = DataManager.getInstance().getCurrentDeviceId();

        List<SportRecord> sports = DataManager.getInstance().getSportsByDate(user_id, device_id, date);

        for (SportRecord sport : sports) {
            // Only the device id and the time bounds limit the query, so batches are shared by any
            // sport whose time window covers them.
            List<HealthGpsData> gpsList = DataManager.getInstance().getGpsData(
                    sport.getStartTime(), sport.getEndTime(), device_id);

            if (gpsList != null && gpsList.size() > 0) {
                for (int i = 0; i < gpsList.size(); i++) {
                    HealthGpsData data = gpsList.get(i);

                    String gpsdatas = data.getMGnssMinDataList();

                    Type listType = new TypeToken<List<GpsPoint>>() {
                    }.getType();
                    // A new TypeToken and a new Gson are made for every batch.
                    List<GpsPoint> gpsPoints = new Gson().fromJson(gpsdatas, listType);

                    for (int j = 0; j < gpsPoints.size(); j++) {
                        GpsPoint gpsData = gpsPoints.get(j);

                        TrackPoint point = new TrackPoint();
                        point.setSportId(sport.getId());
                        point.setAltitude(gpsData.getAltitude());
                        // The double values pass through their text form before becoming floats,
                        // so precision beyond float is lost.
                        point.setLatitude(Float.parseFloat(String.valueOf(gpsData.getLatitude())));
                        point.setLongitude(Float.parseFloat(String.valueOf(gpsData.getLongitude())));
                        // Fixes in a batch are spaced one second apart from the batch time. The
                        // third fix, with j equal to 2, gets the batch time plus 2000.
                        point.setDeltaTimestamp(data.getTime() + j * 1000);

                        DataManager.getInstance().saveSportSegment(point);
                    }
                }
            }
        }
    }

    // Builds daily totals, heart rate, blood, spo2, temperature and sports from a day's minute records
    public final void convertMinDataToActivity(String date) {

        // Rebuilds one day from its stored minute records. It saves heart rate, one-minute step
        // segments, blood pressure, SpO2 and temperature readings, and sports cut at their end
        // records, then overwrites the daily totals. date must be yyyy-MM-dd.
        Log.d("onDataArrived1", "minData2ActivityData 1 " + date);

        List<HealthMinData> sportSegment = new ArrayList<HealthMinData>();

        // Without a current device the id stays empty, and both the query and the new records use
        // the empty id.
        String device_id = "";

        DeviceInfo2 deviceInfo = DataManager.getInstance().getCurrentDevice();
        if (deviceInfo != null)
            device_id = deviceInfo.getDeviceId();

        String userid = DataManager.getInstance().getCurrentUserId();

        List<HealthMinData> list = DataManager.getInstance().getMinData(date, device_id);

        // Records are ordered by minute of day and, within a minute, by seq. When one seq is above
        // 1440 and the other below, the order is reversed. For example, seqs 1445 and 20 in the
        // same minute put 1445 first.
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                HealthMinData p1 = (HealthMinData) o1;
                HealthMinData p2 = (HealthMinData) o2;

                if (p1.getMinOfDay().intValue() == p2.getMinOfDay().intValue()) {
                    int max = Math.max(p1.getSeq(), p2.getSeq());
                    int min = Math.min(p1.getSeq(), p2.getSeq());

                    if (max > 1440 && min < 1440) {
                        return -(p1.getSeq() - p2.getSeq());
                    } else {
                        return p1.getSeq() - p2.getSeq();
                    }
                } else {
                    return p1.getMinOfDay() - p2.getMinOfDay();
                }
            }
        });

        // A missing daily record is created with zero totals, and its id is saved at once, because
        // every step segment below stores that id.
        DailyStepRecord dailySteps = DataManager.getInstance().findDailySteps(userid, date);

        if (dailySteps == null) {
            Calendar dayCalendar = Calendar.getInstance();
            dayCalendar.setTimeInMillis(DateUtils.parseDateMillis(date));
            dailySteps = new DailyStepRecord(userid, device_id, date,
                    dayCalendar.get(Calendar.YEAR), dayCalendar.get(Calendar.MONTH) + 1, dayCalendar.get(Calendar.DATE),
                    0, 0, 0, 0);
            // The calendar fields come from the date itself: month is zero-based in Calendar, so
            // one is added.
            long id_2 = DataManager.getInstance().saveDailySteps(dailySteps);
            dailySteps.setId(id_2);
        }

        Calendar cx = Calendar.getInstance();

        // With no minute records the daily record is created but its totals are left as they are.
        if (list.size() > 0) {

            int totalSteps = 0;
            float totalCalories = 0;
            // An int total makes each += truncate. Adding 12.7 twice gives 12 and then 24.
            int totalDistance = 0;

            for (int i = 0; i < list.size(); i++) {
                HealthMinData data = list.get(i);

                // The calendar is rebuilt for every record from its own date and its hour, minute
                // and second.
                cx.setTimeInMillis(DateUtils.parseDateMillis(data.getDate()));
                cx.set(Calendar.HOUR_OF_DAY, data.getHour());
                cx.set(Calendar.MINUTE, data.getMin());
                cx.set(Calendar.SECOND, data.getSecond());

                // save heart rate
                if (data.getAvg_bpm() > 0 && data.getAvg_bpm() < 248) {
                    // Only bpm from 1 to 247 is saved. The record carries the full local time text
                    // and the minute of day in seconds, and saveHeartRateIfNew decides on
                    // duplicates.
                    HeartRateRecord record = new HeartRateRecord(
                            userid, device_id, false,
                            DateUtils.formatMillis(cx.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                            data.getMinOfDay() * 60, data.getAvg_bpm(), null
                    );
                    DataManager.getInstance().saveHeartRateIfNew(record);
                }

                // step starts from the recorded value, and the branch below sets step and distance
                // again by sport type.
                int step = data.getStep();
                float distance = 0;
                float calorie = 0;

                if (data.getSport_type() == 3) {
                    if (data.getSport_type() != 1
                            && data.getSport_type() != 5
                            && data.getSport_type() != 7
                            && data.getSport_type() != 128
                            && data.getSport_type() != 129
                            && data.getSport_type() != 130
                            && data.getSport_type() != 132
                            && data.getSport_type() != 133
                            && data.getSport_type() != 134
                            && data.getSport_type() != 135
                            && data.getSport_type() != 136
                            && data.getSport_type() != 139
                            && data.getSport_type() != 145
                            && data.getSport_type() != 146
                            && data.getSport_type() != 147
                            && data.getSport_type() != 0) {
                        step = data.getStep();
                        distance = data.getDistance();
                    } else {
                        step = 0;
                        distance = 0;
                    }
                } else {
                    step = data.getStep();
                    distance = data.getDistance();
                }

                calorie = data.getCalorie();

                // Any steps, calories or distance make the minute count toward the totals and give
                // it a one-minute step segment from minOfDay to minOfDay + 1.
                if (step > 0 || data.getCalorie() > 0 || distance > 0) {

                    totalSteps += step;
                    totalDistance += distance;
                    totalCalories += data.getCalorie();

                    // save step segment
                    DailyStepsSegment segment = new DailyStepsSegment(
                            (int) dailySteps.getId().longValue(), step, calorie, (int) distance,
                            data.getMinOfDay(), data.getMinOfDay() + 1, 1
                    );

                    // A segment whose end minute lies after now is not saved. End minute 601 of
                    // the date is its start plus 36,060,000 ms. The continue also skips the sport,
                    // blood, SpO2 and temperature steps below for that record.
                    long timeMillis = DateUtils.parseDateMillis(date) + (segment.getEndTime() * 60 * 1000);
                    if (timeMillis > System.currentTimeMillis()) {
                        continue;
                    }

                    // saveDailyStepsSegment is called on every rebuild, so duplicate handling is
                    // up to DataManager.
                    DataManager.getInstance().saveDailyStepsSegment(segment);
                }

                // collect the records of a sport until its end record
                if (data.getSport_type() > 1
                        || (sportSegment.size() > 0 && data.getSport_type() == 0)) {

                    // Records with sport type above 1 are collected, as are type 0 records while a
                    // sport is open. A state 2 record closes the sport and hands the list to
                    // summarizeAndSave. A state 2 with nothing collected is dropped.
                    if (data.getState_type() == 2) {
                        if (sportSegment.size() > 0) {
                            sportSegment.add(data);
                            summarizeAndSave(sportSegment, false, date);
                            sportSegment.clear();
                        }
                    } else {
                        sportSegment.add(data);
                    }
                }

                // The reading time is the date start plus minute of day, with no seconds, so it
                // falls on a whole minute.
                long minuteTime = DateUtils.parseDateMillis(data.getDate()) + data.getMinOfDay() * 60 * 1000;

                // blood pressure
                if (data.getSbp() > 0 && data.getDbp() > 0) {
                    // Both pressures are divided by 10 with integer division and stored as
                    // "dbp,sbp". For example, sbp 1205 and dbp 803 become "80,120". The user and
                    // device ids come from the BLE command, not from DataManager.
                    Blood record = new Blood(
                            BleManager.getInstance().getBleCommand().getUserId(),
                            BleManager.getInstance().getBleCommand().getDeviceId(),
                            1, data.getDbp() / 10 + "," + data.getSbp() / 10,
                            minuteTime, minuteTime, minuteTime
                    );
                    DataManager.getInstance().saveBloodIfNew(record);
                }

                // spo2
                if (data.getSpo2() > 0) {
                    // SpO2 is stored as type 2 with its value as given.
                    Blood record = new Blood(
                            BleManager.getInstance().getBleCommand().getUserId(),
                            BleManager.getInstance().getBleCommand().getDeviceId(),
                            2, data.getSpo2() + "",
                            minuteTime, minuteTime, minuteTime
                    );
                    DataManager.getInstance().saveBloodIfNew(record);
                }

                // 体温
                if (data.getTemperDef() > 0) {
                    // Temperature readings are type 3, scaled by 0.01 and stored as "body,def".
                    // For example, 3650 becomes about 36.5. This constructor also takes the
                    // record's date text.
                    Blood record = new Blood(
                            BleManager.getInstance().getBleCommand().getUserId(),
                            BleManager.getInstance().getBleCommand().getDeviceId(),
                            3,
                            data.getTemperBody() * 0.01f + "," + data.getTemperDef() * 0.01f,
                            data.getDate(), minuteTime, minuteTime, minuteTime
                    );
                    DataManager.getInstance().saveBloodIfNew(record);
                }
            }

            // The totals come only from this day's minute records and replace the stored ones,
            // even when they are smaller.
            dailySteps.setTotalCalorie(totalCalories);
            dailySteps.setTotalDistance(totalDistance);
            dailySteps.setTotalSteps(totalSteps);
            // Active time uses int division. 1000 distance gives 1000 / 66 = 15, then 15 * 60 =
            // 900.
            dailySteps.setTotalActiveTime(totalDistance / 66 * 60);

            DataManager.getInstance().saveDailySteps(dailySteps);
        }
    }

    // 蓝牙 数据 分析
    public void parseBleData(int cmd, Object data) {
        // The cast sits outside the try, so a non-String payload throws ClassCastException to the
        // caller. A null payload passes the cast and is handled, or fails, per command.
        String json = (String) data;
        try {
            // Gson serialises the string as a quoted JSON literal. Logging errors are only
            // printed.
            BleLogger.getInstance().debug(LogType.SYNC_DATA, "ServiceDataParser", "parserData: " + new Gson().toJson(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each command number selects one case below. Cases that start with setWatchColor(3, 20)
        // report early progress before parsing.
        Log.d("TAG", "parserData: " + json);
        int progress = 0;

        // Every exception in the switch, such as malformed JSON or a missing record, is printed
        // and logged here. Saves made before the failure are kept.
        try {
            switch (cmd) {
                // These status-only commands just pass their own number to BLEController.
                case 8194:
                    BLEController.getInstance().setStatusValue(8194);
                    break;
                case 8193:
                    BLEController.getInstance().setStatusValue(8193);
                    break;
                // Daily totals plus step segments. Stored totals are raised, never lowered, unless
                // the device changed, and are then raised again to the sums of the stored
                // segments.
                case 4097: {
                    BLEController.getInstance().setWatchColor(3, 20);

                    // An empty payload returns before the switch ends. setWatchColor has already
                    // been called.
                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    // Gson returns null for a payload that is only whitespace, which is why the
                    // result is checked.
                    StepsRecord stepsRecord = new Gson().fromJson((String) data, StepsRecord.class);

                    if (stepsRecord != null) {
                        BleLogger.getInstance().debug(LogType.SYNC_DATA, "ServiceDataParser", new Gson().toJson(stepsRecord));
                        if (stepsRecord.getDailySteps() != null) {
                            // id and daily_date become those of the existing record or of the
                            // newly saved one, and the segments below are attached to them.
                            long id = 0;
                            String daily_date = "";
                            DailyStepRecord daily = DataManager.getInstance().findDailySteps(
                                    stepsRecord.getDailySteps().getUserId(),
                                    stepsRecord.getDailySteps().getDate());

                            // An existing record is replaced when the device changed or when any
                            // incoming total is larger. For example, stored 5000 steps against an
                            // incoming 4800, with equal distance and calories, leaves it
                            // unchanged.
                            if (daily != null) {
                                // 实时数据 当前的设备id和记录里的设备id不同 就需要清空今天旧的
                                if (isDeviceChanged(daily.getDate(), daily.getDeviceId())
                                        || daily.getTotalDistance() < stepsRecord.getDailySteps().getTotalDistance()
                                        || daily.getTotalCalorie() < stepsRecord.getDailySteps().getTotalCalorie()
                                        || daily.getTotalSteps() < stepsRecord.getDailySteps().getTotalSteps()) {

                                    // After a device change, the old segments of this daily id are
                                    // deleted first, so the new device's segments don't add to
                                    // them.
                                    if (isDeviceChanged(daily.getDate(), daily.getDeviceId())) {
                                        deleteDaily(daily.getId());
                                    }

                                    // 数据修改
                                    daily.setTotalSteps(stepsRecord.getDailySteps().getTotalSteps());
                                    daily.setTotalCalorie(stepsRecord.getDailySteps().getTotalCalorie());
                                    daily.setTotalDistance(stepsRecord.getDailySteps().getTotalDistance());
                                    daily.setDeviceId(stepsRecord.getDailySteps().getDeviceId());
                                    DataManager.getInstance().saveDailySteps(daily);
                                }

                                // The existing id is kept, so segments keep pointing at the same
                                // daily row.
                                id = daily.getId();
                                daily_date = daily.getDate();
                            } else {
                                // A new record is saved as received, and its returned id links the
                                // segments.
                                long id_2 = DataManager.getInstance().saveDailySteps(stepsRecord.getDailySteps());
                                id = id_2;
                                daily_date = stepsRecord.getDailySteps().getDate();
                            }

                            if (stepsRecord.getList() != null && stepsRecord.getList().size() > 0) {
                                {
                                    List<DailyStepsSegment> list = stepsRecord.getList();
                                    for (DailyStepsSegment segment : list) {
                                        segment.setDailyId((int) id);
                                        // Segment end times are minutes from the start of
                                        // daily_date, and a segment ending after now is skipped.
                                        long timeMillis = DateUtils.parseDateMillis(daily_date)
                                                + (segment.getEndTime() * 60 * 1000);

                                        if (timeMillis > System.currentTimeMillis()) {
                                            continue;
                                        }

                                        DataManager.getInstance().saveDailyStepsSegment(segment);
                                    }
                                }
                            }

                            // 详情数据的 总和
                            daily = DataManager.getInstance().findDailySteps(
                                    stepsRecord.getDailySteps().getUserId(),
                                    stepsRecord.getDailySteps().getDate());

                            // The record is read again so the summary and the compare below use
                            // what was just saved. The summary is keyed by the daily id as text.
                            HashMap sumStepData = DataManager.getInstance().getTotalSportSummary(
                                    daily.getId() + "");

                            int totalSteps = (int) sumStepData.get("TOTAL_STEPS");
                            float totalCalorie = (float) sumStepData.get("TOTAL_CAL");
                            int totalDistance = (int) sumStepData.get("TOTAL_DISTANCE");
                            int totalTime = (int) sumStepData.get("TOTAL_SPORT_TIME");

                            // Each total keeps the larger of its stored value and the segment sum.
                            // For example, a stored 5000 with segments summing to 5200 becomes
                            // 5200.
                            if (totalSteps > daily.getTotalSteps()) {
                                daily.setTotalSteps(totalSteps);
                            }

                            if (totalCalorie > daily.getTotalCalorie()) {
                                daily.setTotalCalorie(totalCalorie);
                            }

                            if (totalDistance > daily.getTotalDistance()) {
                                daily.setTotalDistance(totalDistance);
                            }

                            if (totalTime > daily.getTotalActiveTime()) {
                                daily.setTotalActiveTime(totalTime);
                            }

                            // Saved even when no total changed.
                            DataManager.getInstance().saveDailySteps(daily);
                        }
                    }
                    break;
                }
                // A list of heart rate records, each passed to saveHeartRateIfNew, which handles
                // duplicates.
                case 4098: {
                    BLEController.getInstance().setWatchColor(3, 20);

                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    Type listType = new TypeToken<List<HeartRateRecord>>() {
                    }.getType();
                    List<HeartRateRecord> records = new Gson().fromJson((String) data, listType);

                    for (int i = 0; i < records.size(); i++) {
                        HeartRateRecord record = records.get(i);

                        DataManager.getInstance().saveHeartRateIfNew(record);
                    }
                    break;
                }
                // Recognised, but nothing is done, and the default branch is not reached.
                case 4099:
                    break;
                // A sleep summary with optional segments. Today's summary without segments is
                // handled apart. Otherwise an older record of the date from another device is
                // dropped, the summary is merged or replaced, and the segments are attached.
                case 4100: {
                    BLEController.getInstance().setWatchColor(3, 20);

                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    // Left at the current time for the today-only branch, so that branch stores
                    // today's year, month and day.
                    Calendar calendar = Calendar.getInstance();
                    com.dorlebex.hitfitpro.main.service.entity.SleepRecord sleepx = new Gson().fromJson((String) data, com.dorlebex.hitfitpro.main.service.entity.SleepRecord.class);

                    if (sleepx != null) {

                        // summary for today without segments
                        if (sleepx.getSleep() != null && sleepx.getList() == null && sleepx.getSleep().getDate().equals(DateUtils.getTodayDate())) {

                            // Today's summary without segments updates in place and returns.
                            SleepRecord post = sleepx.getSleep();
                            SleepRecord record = DataManager.getInstance().findSleepByUserDate(post.getUserId(), post.getDate());

                            // A first summary for today is inserted with all its durations.
                            if (record == null) {
                                // new sleep
                                SleepRecord sleepNew = new SleepRecord(post.getUserId(), post.getDeviceId(),
                                        post.getStartTime(), post.getEndTime(), post.getTotalTime(), post.getDeepSleepTime(), post.getLightSleepTime(),
                                        post.getAwakeSleepTime(), post.getDate(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                                DataManager.getInstance().saveSleep(sleepNew);
                            } else {
                                // update sleep
                                if (record.getTotalTime() < post.getTotalTime()) {
                                    // An existing summary is replaced only by a longer total.
                                    // Total, light and deep time are updated, while awake time and
                                    // start and end stay as stored.
                                    record.setTotalTime(post.getTotalTime());
                                    record.setLightSleepTime(post.getLightSleepTime());
                                    record.setDeepSleepTime(post.getDeepSleepTime());
                                    DataManager.getInstance().saveSleep(record);
                                }
                            }

                            // Returns here, so no segment handling runs for this case.
                            return;
                        }

                        // -1 stays the marker for "no id known" until a save or lookup supplies
                        // one.
                        long sleepId = -1;
                        SleepRecord sleep = sleepx.getSleep();

                        if (sleep != null) {

                            // drop an older record of this date that came from another device
                            try {
                                // A stored record of this date from another device is deleted with
                                // its segments, but only when it has sleep time and is not
                                // today's. Any exception here, such as a null device id, is
                                // printed and the code goes on.
                                SleepRecord record = DataManager.getInstance().findSleepByUserDate(sleep.getUserId(), sleep.getDate());
                                if (record != null
                                        && !record.getDeviceId().equals(sleep.getDeviceId())
                                        && record.getTotalTime() > 0
                                        && !record.getDate().equals(DateUtils.getTodayDate())) {

                                    DataManager.getInstance().deleteSleep(record);
                                    DataManager.getInstance().deleteSleepSegments(record.getSleepId());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // From here the calendar holds the sleep date, so the saved year,
                            // month and day are the sleep's own.
                            calendar.setTimeInMillis(DateUtils.parseDateMillis(sleep.getDate()));
                            // Read again after the possible delete, so a deleted record is not
                            // merged.
                            SleepRecord sleepRecord = DataManager.getInstance().findSleepByUserDate(sleep.getUserId(), sleep.getDate());
                            SleepRecord sleepToSave;

                            // whether the new sleep continues the stored one
                            boolean isNewSleep = false;

                            // The new sleep is merged with the stored one when the stored end does
                            // not pass the new start. The 660 threshold selects which comparison
                            // applies, and the fourth branch merges whenever isDeviceChanged is
                            // true.
                            if (sleepRecord != null) {
                                // Both past 660. For example, stored end 700 and new start 720
                                // merge.
                                if (sleep.getStartTime() > 660
                                        && sleepRecord.getEndTime() > 660
                                        && sleepRecord.getEndTime() <= sleep.getStartTime()) {

                                    isNewSleep = true;
                                } else if (sleep.getStartTime() < 660 && sleepRecord.getEndTime() < 660 && sleepRecord.getEndTime() <= sleep.getStartTime()) {
                                    // Both below 660. For example, stored end 300 and new start
                                    // 400 merge.
                                    isNewSleep = true;
                                } else if (sleep.getStartTime() < 660
                                        && sleepRecord.getEndTime() > 660
                                        && sleepRecord.getEndTime() <= sleep.getStartTime() + 1440) {
                                    // New start below 660 and stored end above it: 1440 is added
                                    // to the start. For example, start 100 and end 1400 merge
                                    // because 1400 is at most 1540.
                                    isNewSleep = true;
                                } else if (isDeviceChanged(sleepRecord.getDate(), sleepRecord.getDeviceId())) {
                                    isNewSleep = true;
                                }
                            }

                            if (isNewSleep) {
                                // A merge keeps the stored start and ids, takes the new end, and
                                // adds every duration of the two.
                                sleepToSave = new SleepRecord(sleepRecord.getUserId(), sleepRecord.getDeviceId(),
                                        sleepRecord.getStartTime(), sleep.getEndTime(),
                                        sleepRecord.getTotalTime() + sleep.getTotalTime(),
                                        sleepRecord.getDeepSleepTime() + sleep.getDeepSleepTime(),
                                        sleepRecord.getLightSleepTime() + sleep.getLightSleepTime(),
                                        sleepRecord.getAwakeSleepTime() + sleep.getAwakeSleepTime(), sleep.getDate(), calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                            } else {
                                // Otherwise the incoming summary is saved on its own, with the
                                // year, month and day of the sleep date.
                                sleepToSave = new SleepRecord(sleep.getUserId(), sleep.getDeviceId(), sleep.getStartTime(), sleep.getEndTime(), sleep.getTotalTime(), sleep.getDeepSleepTime(),
                                        sleep.getLightSleepTime(), sleep.getAwakeSleepTime(), sleep.getDate(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                            }

                            // saveSleep decides whether this inserts or updates. Its returned id
                            // links the segments.
                            sleepId = DataManager.getInstance().saveSleep(sleepToSave);

                            {
                                List<SleepItem> sleepItems = sleepx.getList();

                                // A summary without segments ends the message after it is saved.
                                if (sleepItems == null || sleepItems.size() == 0) {

                                    return;
                                }

                                // If the save gave no id, the record of that date is looked up to
                                // get one. If none is found, the segments are dropped.
                                if (sleepId == -1) {
                                    sleepRecord = DataManager.getInstance().findSleepByUserDate(sleep.getUserId(), sleep.getDate());
                                    if (sleepRecord != null) {
                                        sleepId = sleepRecord.getSleepId();
                                    }
                                }

                                if (sleepId == -1) {

                                    return;
                                }

                                // Every segment gets the summary id, and saveSleepSegmentIfNew
                                // handles duplicates.
                                for (SleepItem item : sleepItems) {
                                    item.setSleepId(sleepId);
                                    DataManager.getInstance().saveSleepSegmentIfNew(item);
                                }
                            }
                        }
                    }
                    break;
                }

                // Device info: only the firmware version is copied onto the stored current device.
                // The module version check runs even when there is no current device.
                case 4101: {
                    if (!TextUtils.isEmpty((String) data)) {
                        DeviceInfo2 deviceInfo2 = new Gson().fromJson((String) data, DeviceInfo2.class);

                        DeviceInfo2 deviceInfo = DataManager.getInstance().getCurrentDevice();
                        if (deviceInfo != null) {
                            deviceInfo.setFirmwareVersion(deviceInfo2.getFirmwareVersion());
                            DataManager.getInstance().saveDevice(deviceInfo);
                        }

                        ModuleVersionManager.getInstance().checkVersionsAsync();
                    }
                    break;
                }
                // A single type 2 reading. It is rebuilt with type 2, the value as text, the
                // watch's create time, and update times of now.
                case 4102: {
                    if (!TextUtils.isEmpty((String) data)) {
                        Blood blood = new Gson().fromJson((String) data, Blood.class);

                        // Only the newest stored type 2 reading of the user is compared.
                        Blood blood2 = DataManager.getInstance().findLatestBloodType2ForUser(blood.getUserId());

                        Blood blood3 = new Blood(blood.getUserId(), blood.getDeviceId(), 2, blood.getValue() + "", blood.getCreateTime(), System.currentTimeMillis(), System.currentTimeMillis());

                        // skip a measurement within a minute of the last one
                        if (blood2 != null
                                && Math.abs(blood2.getCreateTime() - blood3.getCreateTime()) < 60 * 1000) {
                            // A reading within 60 s of the latest one, before or after it, is
                            // dropped. Create times of 1,000,000 and 1,045,000 are 45 s apart, so
                            // the second one is skipped.
                            return;
                        }

                        // The date text is derived from the create time before saving.
                        blood3.setDate(DateUtils.formatMillis(blood3.getCreateTime(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveBloodIfNew(blood3);
                    }
                    break;
                }
                // Same as command 4102 but for type 1 readings, compared against the newest stored
                // type 1 reading.
                case 4103: {
                    if (!TextUtils.isEmpty((String) data)) {
                        Blood blood = new Gson().fromJson((String) data, Blood.class);

                        Blood blood2 = DataManager.getInstance().getLatestBloodType1ForUser(blood.getUserId());

                        Blood blood3 = new Blood(blood.getUserId(), blood.getDeviceId(), 1, blood.getValue() + "", blood.getCreateTime(), System.currentTimeMillis(), System.currentTimeMillis());

                        // skip a measurement within a minute of the last one
                        if (blood2 != null
                                && Math.abs(blood2.getCreateTime() - blood3.getCreateTime()) < 60 * 1000) {
                            return;
                        }

                        blood3.setDate(DateUtils.formatMillis(blood3.getCreateTime(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveBloodIfNew(blood3);
                    }
                    break;
                }
                // A list of sports with their track points. Each sport is saved, and its points
                // take the returned id.
                case 4104: {
                    BLEController.getInstance().setWatchColor(3, 20);

                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    Type listType = new TypeToken<List<com.dorlebex.hitfitpro.main.service.entity.SportRecord>>() {
                    }.getType();
                    List<com.dorlebex.hitfitpro.main.service.entity.SportRecord> sportRecords = new Gson().fromJson((String) data, listType);

                    BleLogger.getInstance().debug(LogType.SYNC_DATA, "devlog", "parserData: " + (String) data);

                    for (com.dorlebex.hitfitpro.main.service.entity.SportRecord sportRecord : sportRecords) {
                        if (sportRecord != null) {

                            // A point list without a sport keeps id 0.
                            Long sportId = 0L;
                            SportRecord sportRecord1 = sportRecord.getSport();
                            if (sportRecord1 != null) {
                                sportId = DataManager.getInstance().saveSport(sportRecord1);
                            }

                            List<TrackPoint> segments = sportRecord.getList();
                            if (segments != null) {
                                for (TrackPoint point : segments) {
                                    point.setSportId(sportId);
                                    DataManager.getInstance().saveSportSegment(point);
                                }
                            }
                        }
                    }
                    break;
                }
                // A list of type 1 readings. The list goes on in order, but the first reading
                // within 60 s of the stored latest ends the whole message, so later readings in it
                // are not saved.
                case 4105: {

                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    Type listType = new TypeToken<List<Blood>>() {
                    }.getType();
                    List<Blood> list = new Gson().fromJson((String) data, listType);
                    for (Blood blood : list) {
                        // The latest reading is looked up again for each item, so readings saved
                        // earlier in this list count too.
                        Blood blood2 = DataManager.getInstance().getLatestBloodType1ForUser(blood.getUserId());

                        // stop at a measurement within a minute of the last one
                        if (blood2 != null
                                && Math.abs(blood2.getCreateTime() - blood.getCreateTime()) < 60 * 1000) {
                            return;
                        }

                        blood.setDate(DateUtils.formatMillis(blood.getCreateTime(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveBloodIfNew(blood);
                    }
                    break;
                }
                // Same as command 4105, for type 2 readings.
                case 4112: {
                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    Type listType = new TypeToken<List<Blood>>() {
                    }.getType();
                    List<Blood> list = new Gson().fromJson((String) data, listType);
                    for (Blood blood : list) {
                        Blood blood2 = DataManager.getInstance().findLatestBloodType2ForUser(blood.getUserId());

                        // stop at a measurement within a minute of the last one
                        if (blood2 != null
                                && Math.abs(blood2.getCreateTime() - blood.getCreateTime()) < 60 * 1000) {
                            return;
                        }

                        blood.setDate(DateUtils.formatMillis(blood.getCreateTime(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveBloodIfNew(blood);
                    }
                    break;
                }
                // A list of readings saved without the 60 s check. Their type and value are kept
                // as received, and only the date text is set.
                case 4113: {
                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    Type listType = new TypeToken<List<Blood>>() {
                    }.getType();
                    List<Blood> list = new Gson().fromJson((String) data, listType);
                    for (Blood blood : list) {
                        blood.setDate(DateUtils.formatMillis(blood.getCreateTime(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveBloodIfNew(blood);
                    }
                    break;
                }
                // List of minute-data ranges per date. Each range is trimmed to what is not yet
                // stored, recorded as pending with an exclusive end, and counted into totalItems.
                case 4114: {

                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    Type listType = new TypeToken<List<SleepRange>>() {
                    }.getType();

                    // Clearing dirtyDates and lastProgress starts a new sync round. totalItems is
                    // not reset here.
                    dirtyDates.clear();
                    lastProgress = 0;

                    List<SleepRange> list = new Gson().fromJson((String) data, listType);
                    pendingSleepRanges = new ArrayList<PendingRange>();

                    for (int i = 0; i < list.size(); i++) {
                        SleepRange range = list.get(i);
                        // The date is built as yyyy-MM-dd from the range's parts, the form used by
                        // the minute queries and by ackSleepSegment.
                        String date = range.getYear() + "-" + DateUtils.padTwoLong(range.getMonth()) + "-" + DateUtils.padTwoLong(range.getDay());

                        int start_index = range.getStart_index();
                        int end_index = range.getEnd_index();

                        // An end index above 4095 has 4096 taken off. For example, 4100 becomes 4.
                        if (range.getEnd_index() > 4095) {
                            end_index = range.getEnd_index() - 4096;
                        }

                        String device_id = "";
                        DeviceInfo2 deviceInfo2 = DataManager.getInstance().getCurrentDevice();
                        if (deviceInfo2 != null)
                            device_id = deviceInfo2.getDeviceId();

                        // end_index - 1 is passed because the resolvers take an inclusive end. A
                        // null result means the range needs nothing.
                        int[] newIndexes = resolveStepRange(
                                start_index,
                                end_index - 1,
                                date,
                                DateUtils.getNextDayIso(date),
                                DataManager.getInstance().getCurrentUserId(),
                                device_id
                        );

                        if (newIndexes != null) {

                            // The stored end is one past the last index, so ackSleepSegment looks
                            // for seq equal to end - 1.
                            PendingRange range2 = new PendingRange(date, newIndexes[0], newIndexes[1] + 1);
                            pendingSleepRanges.add(range2);

                            // When the end does not lie after the start, 4095 is added. For
                            // example, 4000 to 9 gives 9 + 1 - 4000 = -3990, plus 4095 = 105.
                            int count = (newIndexes[1] + 1 - newIndexes[0]) <= 0 ?
                                    (newIndexes[1] + 1 - newIndexes[0] + 4095) : (newIndexes[1] + 1 - newIndexes[0]);

                            totalItems += count;

                            if (!dirtyDates.contains(date)) {
                                dirtyDates.add(date);
                            }

                            // receivedCount restarts at 0 with every range added, while totalItems
                            // keeps growing.
                            receivedCount = 0;
                        }
                    }

                    // With nothing to fetch the watch is told progress is complete straight away.
                    if (pendingSleepRanges.size() == 0) {
                        BLEController.getInstance().setWatchColor(1, 100);
                    }
                    break;
                }
                // One minute record: saved if new, counted, acknowledged against the pending
                // ranges, then progress is reported.
                case 4115: {

                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    HealthMinData minData = new Gson().fromJson((String) data, HealthMinData.class);
                    DataManager.getInstance().saveMinIfNew(minData);

                    receivedCount = receivedCount + 1;

                    // The acknowledgement runs before progress is reported and may rebuild the
                    // whole day.
                    ackSleepSegment(minData.getDate(), minData.getSeq());

                    if (totalItems != 0) {
                        // Progress runs from 0 to 20 with integer division. For example, 30 of 120
                        // gives 5, and it is sent only when it changes.
                        progress = receivedCount * 20 / totalItems;
                    } else {
                        progress = 0;
                    }
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        BLEController.getInstance().setWatchColor(3, lastProgress);
                    }
                    break;
                }
                // A list of ranges per date, resolved against stored RRI records. Pending entries
                // go to pendingHeartRanges, with the same exclusive end and counting as command
                // 4114.
                case 4116: {

                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    Type listType = new TypeToken<List<GpsRange>>() {
                    }.getType();
                    List<GpsRange> list = new Gson().fromJson((String) data, listType);
                    // pendingHeartRanges is replaced here, while dirtyDates is kept from the
                    // earlier range list.
                    pendingHeartRanges = new ArrayList<PendingRange>();

                    for (int i = 0; i < list.size(); i++) {
                        GpsRange range = list.get(i);
                        String date = range.getYear() + "-" + DateUtils.padTwoLong(range.getMonth()) + "-" + DateUtils.padTwoLong(range.getDay());

                        int start_index = range.getStart_index();
                        int end_index = range.getEnd_index();

                        // An end index above 2048 has 2048 taken off. For example, 2050 becomes 2,
                        // while exactly 2048 stays as it is.
                        if (range.getEnd_index() > 2048) {
                            end_index = range.getEnd_index() - 2048;
                        }

                        String device_id = "";
                        DeviceInfo2 deviceInfo2 = DataManager.getInstance().getCurrentDevice();
                        if (deviceInfo2 != null) {
                            device_id = deviceInfo2.getDeviceId();
                        }

                        int[] newIndexes = resolveGpsRange(
                                start_index,
                                end_index - 1,
                                date,
                                DateUtils.getNextDayIso(date),
                                DataManager.getInstance().getCurrentUserId(),
                                device_id
                        );
                        if (newIndexes != null) {

                            PendingRange pr = new PendingRange(date, newIndexes[0], newIndexes[1] + 1);
                            pendingHeartRanges.add(pr);

                            // A non-positive span gets 2047 added. For example, 2000 to 9 gives 10
                            // - 2000 + 2047 = 57.
                            int count = (newIndexes[1] + 1 - newIndexes[0]) <= 0 ?
                                    (newIndexes[1] + 1 - newIndexes[0] + 2047) : (newIndexes[1] + 1 - newIndexes[0]);

                            totalItems += count;
                            receivedCount = 0;
                        }
                    }

                    // With nothing to fetch, the sleep sync of dates without sleep starts at once.
                    if (pendingHeartRanges.size() == 0) {
                        syncMissingDays();
                    }
                    break;
                }
                // One RRI record: saved if new, counted, progress reported, then acknowledged.
                // This order differs from command 4115.
                case 4117: {

                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    HealthRriData rriData = new Gson().fromJson((String) data, HealthRriData.class);
                    DataManager.getInstance().saveRriIfNew(rriData);

                    receivedCount = receivedCount + 1;
                    if (totalItems != 0) {
                        progress = receivedCount * 20 / totalItems;
                    } else {
                        progress = 0;
                    }
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        BLEController.getInstance().setWatchColor(3, lastProgress);
                    }

                    // ackHeartSegment matches on seq only, so the date argument here does not
                    // affect the match.
                    ackHeartSegment(rriData.getDate(), rriData.getSeq());
                    break;
                }
                // A list of GNSS batch ranges, resolved with resolveBatchRange. dirtyDates is
                // rebuilt and progress restarts, as in command 4114.
                case 4118: {

                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    Type listType = new TypeToken<List<ActivityRange>>() {
                    }.getType();

                    dirtyDates.clear();
                    lastProgress = 0;

                    List<ActivityRange> list = new Gson().fromJson((String) data, listType);
                    pendingActivityRanges = new ArrayList<PendingRange>();


                    for (int i = 0; i < list.size(); i++) {
                        ActivityRange activityRange = list.get(i);
                        String date = activityRange.getYear() + "-" + DateUtils.padTwoLong(activityRange.getMonth()) + "-" + DateUtils.padTwoLong(activityRange.getDay());

                        int start_index = activityRange.getStart_index();
                        int end_index = activityRange.getEnd_index();

                        // An end index above 2047 has 2048 taken off, so exactly 2048 becomes 0.
                        // This threshold differs from command 4116.
                        if (activityRange.getEnd_index() > 2047) {
                            end_index = activityRange.getEnd_index() - 2048;
                        }

                        String device_id = "";
                        DeviceInfo2 deviceInfo2 = DataManager.getInstance().getCurrentDevice();
                        if (deviceInfo2 != null) {
                            device_id = deviceInfo2.getDeviceId();
                        }

                        // Inclusive end again. The stored pending entry adds one back, so
                        // ackActivitySegment waits for index end - 1.
                        int[] newIndexes = resolveBatchRange(
                                start_index,
                                end_index - 1,
                                date,
                                DateUtils.getNextDayIso(date),
                                DataManager.getInstance().getCurrentUserId(),
                                device_id
                        );
                        if (newIndexes != null) {

                            PendingRange pr = new PendingRange(date, newIndexes[0], newIndexes[1] + 1);
                            pendingActivityRanges.add(pr);

                            // Same counting as command 4116, with 2047 added for a non-positive
                            // span.
                            int count = (newIndexes[1] + 1 - newIndexes[0]) <= 0 ?
                                    (newIndexes[1] + 1 - newIndexes[0] + 2047) : (newIndexes[1] + 1 - newIndexes[0]);

                            totalItems += count;

                            if (!dirtyDates.contains(date)) {
                                dirtyDates.add(date);
                            }

                            receivedCount = 0;

                            if (pendingActivityRanges.size() == 0) {
                                BLEController.getInstance().setWatchColor(1, 100);
                            }
                        }
                    }
                    break;
                }
                // One GNSS batch: it is turned into a stored HealthGpsData, counted, progress
                // reported, then acknowledged by date and index.
                case 4119: {

                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    GnssMinBatch minBatch = new Gson().fromJson((String) data, GnssMinBatch.class);
                    HealthGpsData gpsData = new HealthGpsData();

                    // Year, month (zero-based, so one is taken off), day, hour and minute come
                    // from the batch. The time and the yyyy-MM-dd date are both derived from it.
                    Calendar cn = Calendar.getInstance();
                    cn.set(Calendar.YEAR, minBatch.getYear());
                    cn.set(Calendar.MONTH, minBatch.getMonth() - 1);
                    cn.set(Calendar.DATE, minBatch.getDay());
                    cn.set(Calendar.HOUR_OF_DAY, minBatch.getHour());
                    cn.set(Calendar.MINUTE, minBatch.getMin());
                    gpsData.setDate(DateUtils.formatMillis(cn.getTimeInMillis(), "yyyy-MM-dd"));
                    gpsData.setTime(cn.getTimeInMillis());
                    // User and device ids come from the BLE command, not from DataManager.
                    gpsData.setUserId(BleManager.getInstance().getBleCommand().getUserId());
                    gpsData.setDeviceId(BleManager.getInstance().getBleCommand().getDeviceId());

                    // The fix list is stored as a JSON string, which saveGnssPoints parses back
                    // into GpsPoint objects.
                    String gnssJson = new Gson().toJson(minBatch.getmGnssMinDataList());
                    gpsData.setMGnssMinDataList(gnssJson);
                    gpsData.setIndex(minBatch.getIndex());
                    gpsData.setCmd(minBatch.getCmd());
                    gpsData.setDay(minBatch.getDay());
                    gpsData.setHour(minBatch.getHour());
                    gpsData.setMin(minBatch.getMin());
                    gpsData.setYear(minBatch.getYear());
                    gpsData.setMonth(minBatch.getMonth());
                    gpsData.setCtrl(minBatch.getCtrl());
                    gpsData.setFreq(minBatch.getFreq());
                    gpsData.setNum(minBatch.getNum());
                    // saveGpsIfNew decides on duplicates. The record is counted and acknowledged
                    // either way.
                    DataManager.getInstance().saveGpsIfNew(gpsData);

                    receivedCount = receivedCount + 1;
                    if (totalItems != 0) {
                        progress = receivedCount * 20 / totalItems;
                    } else
                        progress = 0;

                    if (progress != lastProgress) {
                        lastProgress = progress;
                        BLEController.getInstance().setWatchColor(3, lastProgress);
                    }

                    // The acknowledged date is the batch's own date, so a batch must fall on the
                    // date of its range for the range to close.
                    ackActivitySegment(gpsData.getDate(), minBatch.getIndex());
                    break;
                }
                // Game records: entries of type 0xFF and entries more than 30 days (2,592,000,000
                // ms) from now, in either direction, are skipped. The rest are saved as GameScore
                // if new.
                case 4120: {
                    Type listType = new TypeToken<List<GameRecord>>() {
                    }.getType();
                    List<GameRecord> list = new Gson().fromJson((String) data, listType);
                    Log.d("devlog", "parserData: game " + (String) data);

                    for (GameRecord gameRecord : list) {
                        GameScore gameScore = new GameScore();
                        gameScore.setDuration(gameRecord.getDuration());

                        if (gameRecord.getType() == 0xFF) {
                            continue;
                        }

                        // Math.abs makes timestamps in the future count as far away too.
                        long time = Math.abs(System.currentTimeMillis() - gameRecord.getTimestamp());

                        //game too old
                        if (time > 30 * 24 * 60 * 60 * 1000L) {
                            continue;
                        }

                        gameScore.setLevel(gameRecord.getLevel());
                        gameScore.setType(gameRecord.getType());
                        gameScore.setScore(gameRecord.getScore());
                        gameScore.setUserId(BleManager.getInstance().getBleCommand().getUserId());
                        gameScore.setDeviceId(BleManager.getInstance().getBleCommand().getDeviceId());
                        gameScore.setCreateTime(gameRecord.getTimestamp());
                        gameScore.setUpdateTime(System.currentTimeMillis());
                        gameScore.setDate(DateUtils.formatMillis(gameRecord.getTimestamp(), "yyyy-MM-dd"));
                        DataManager.getInstance().saveGameScoreIfNew(gameScore);
                    }
                    break;
                }
                // Like command 4120, but it also skips all-zero entries and negative timestamps
                // before the 30-day check.
                case 4121: {
                    Type listType = new TypeToken<List<GameRecord>>() {
                    }.getType();
                    List<GameRecord> list = new Gson().fromJson((String) data, listType);

                    Log.d("devlog", "parserData: game max  " + (String) data);

                    for (GameRecord record : list) {
                        GameScore game = new GameScore();
                        game.setDuration(record.getDuration());

                        if (record.getType() == 0xFF ||
                                (record.getType() == 0 && record.getDuration() == 0 && record.getScore() == 0)) {
                            continue;
                        }

                        if (record.getTimestamp() < 0) {
                            continue;
                        }

                        long time = Math.abs(System.currentTimeMillis() - record.getTimestamp());

                        if (time > 30 * 24 * 60 * 60 * 1000L) {
                            continue;
                        }
                        game.setLevel(record.getLevel());
                        game.setType(record.getType());
                        game.setScore(record.getScore());
                        game.setUserId(BleManager.getInstance().getBleCommand().getUserId());
                        game.setDeviceId(BleManager.getInstance().getBleCommand().getDeviceId());
                        game.setCreateTime(record.getTimestamp());
                        game.setUpdateTime(System.currentTimeMillis());
                        game.setDate(DateUtils.formatMillis(record.getTimestamp(), "yyyy-MM-dd"));

                        DataManager.getInstance()
                                .saveGameScoreIfNew(game);
                    }


                    break;
                }
                // Any command number without a case cancels the connection-check timeout. Its
                // place among the cases does not change which cases match.
                default:
                    ConnectCheckManager.getInstance().cancelTimeout();
                    break;

                // A list of stress records, each saved if new.
                case 4128: {

                    BLEController.getInstance().setWatchColor(3, 20);

                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    Type listType = new TypeToken<List<StressRecord>>() {
                    }.getType();
                    List<StressRecord> list = new Gson().fromJson((String) data, listType);
                    for (int i = 0; i < list.size(); i++) {
                        StressRecord record = list.get(i);
                        DataManager.getInstance().saveStressIfNew(record);
                    }
                    break;
                }

                // Like command 4104, but the sport must already exist: it is found by watch id and
                // its points are attached to it.
                case 4129: {
                    if (TextUtils.isEmpty((String) data)) {
                        return;
                    }

                    Type listType = new TypeToken<List<com.dorlebex.hitfitpro.main.service.entity.SportRecord>>() {
                    }.getType();
                    List<com.dorlebex.hitfitpro.main.service.entity.SportRecord> sportRecords = new Gson().fromJson((String) data, listType);
                    BleLogger.getInstance().debug(LogType.SYNC_DATA, "devlog", "parserData gps: " + (String) data);

                    for (com.dorlebex.hitfitpro.main.service.entity.SportRecord sportRecord : sportRecords) {
                        if (sportRecord != null) {

                            Long sportId = 0L;
                            SportRecord sportRecord1 = sportRecord.getSport();
                            if (sportRecord1 != null) {
                                // findSportByWatchId is used without a null check. An unknown
                                // watch id throws, and the outer catch logs it, stopping the rest
                                // of the list.
                                sportId = DataManager.getInstance().findSportByWatchId(sportRecord1.getWatchId()).getId();
                            }

                            List<TrackPoint> segments = sportRecord.getList();
                            if (segments != null) {
                                for (TrackPoint point : segments) {
                                    point.setSportId(sportId);
                                    DataManager.getInstance().saveSportSegment(point);
                                }
                            }
                        }
                    }

                    break;
                }

                // The payload is passed on as text through String.valueOf.
                case 19: {
                    PhoneFindAlarm.getInstance().handleCommand(String.valueOf(data));
                    break;
                }

                // These media commands use the application context and ignore the payload.
                case 20: {
                    MediaKeyController.getInstance().togglePlayPause(HitFitApplication.getInstance());
                    break;
                }

                case 21: {
                    MediaKeyController.getInstance().nextTrack(HitFitApplication.getInstance());
                    break;
                }

                case 22: {
                    MediaKeyController.getInstance().previousTrack(HitFitApplication.getInstance());
                    break;
                }

                case 23: {
                    MediaKeyController.getInstance().volumeUp(HitFitApplication.getInstance());
                    break;
                }

                case 24: {
                    MediaKeyController.getInstance().volumeDown(HitFitApplication.getInstance());
                    break;
                }

                // Status 25 is set and a Marker2 event tells listeners to refresh.
                case 25: {
                    BLEController.getInstance().setStatusValue(25);
                    EventBus.getDefault().post(new Marker2());
                    break;
                }

                // End of sync. Handled at most once every 2 s, so a repeat within that window is
                // ignored. It resets the sync state and finishes the progress before the uploads.
                case 1: {
                    if (isIntervalElapsed(2000L)) {
                        BleLogger.getInstance().debug(LogType.SYNC_DATA, "SyncOver", "");
                        Log.d("ServiceDataParser", "CMD_SYNC_OVER: ");
                        //同步完成
                        BLEController.getInstance().setSyncState(0);
                        BLEController.getInstance().setWatchColor(1, 100);

                        // The three uploads start in this order. Each one is asynchronous and does
                        // not wait for the others.
                        uploadDailyActivity();// 上传每日步数等数据
                        uploadLeaderboardSteps();// 上传pk数据
                        uploadPendingEvents();// upload pending game scores
                        EventBus.getDefault().post(new Marker2());
                    }
                    break;
                }
                // A failed sync uploads the logs in the background and writes a log entry. The
                // sync state is not reset here.
                case 2: {
                    Log.d("ServiceDataParser", "CMD_SYNC_FAIL: ");
                    LogUploader uploader = new LogUploader();
                    uploader.uploadInBackground(HitFitApplication.getInstance(), 2, 0);

                    BleLogger.getInstance().debug(LogType.SYNC_DATA, "SyncFail", "");
                    break;
                }
                // Payload "3" posts 0, "4" posts 2, and any other text posts 1. A null payload
                // throws at equals, and the outer catch logs it.
                case 16: {
                    if (((String) data).equals("3")) {
                        EventBus.getDefault().post(new ValueHolder(0));
                    } else if (((String) data).equals("4")) {
                        EventBus.getDefault().post(new ValueHolder(2));
                    } else {
                        EventBus.getDefault().post(new ValueHolder(1));
                    }
                    Log.d("devlog_serviceDataParser", "parserData: ");
                    break;
                }

                // Connected: the bound device is saved and the monitor told on the main thread,
                // then status 32 is set and a sync is planned.
                case 32: {

                    // post queues the task, so when this runs on the main thread the status, event
                    // and sync scheduling below happen before saveBindDevice.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            saveBindDevice();//保存设备信息到本地
                            ConnectionMonitor.getInstance().onConnectSuccess();
                        }
                    });

                    BLEController.getInstance().setStatusValue(32);
                    EventBus.getDefault().post(new Marker2());
                    // scheduleSync may skip this time if SyncFlag was set.
                    scheduleSync();// 开始同步数据;
                    break;
                }
                // Recognised, but nothing is done.
                case 33: {
                    break;
                }
                // Status-only commands, like 8193 and 8194.
                case 8195: {
                    BLEController.getInstance().setStatusValue(8195);
                    break;
                }
                case 8196: {
                    BLEController.getInstance().setStatusValue(8196);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BleLogger.getInstance().debug(LogType.SYNC_DATA, "ServiceDataParser", "parserData: JsonSyntaxException --- " + e.getMessage());
        }
    }

    // Stores the connected watch as the bound device
    public final void saveBindDevice() {
        // Makes the connected watch the single bound device of the current user: a different
        // previous device is unbound, then the connected one is found or created, marked bound,
        // updated and saved. DeviceManager is refreshed afterwards.
        DeviceCommand commandProtocol = BleManager.getInstance().getBleCommand();
        String user_id = DataManager.getInstance().getCurrentUserId();

        DeviceInfo2 oldDeviceInfo2 = DataManager.getInstance().getCurrentDevice();
        // The project id is stored as given, even when blank.
        String projectId = BleManager.getInstance().getProtocol().getProjectId();

        // The same device id keeps its binding. Only a different stored current device is unbound.
        if (oldDeviceInfo2 != null && !oldDeviceInfo2.getDeviceId().equals(commandProtocol.getDeviceId())) {
            oldDeviceInfo2.setBindStatus(false);
            DataManager.getInstance().saveDevice(oldDeviceInfo2);
        }

        // The device is looked up by id for this user, so the same watch under another user gets
        // its own record.
        DeviceInfo2 deviceInfo2 = DataManager.getInstance().findDevice(
                commandProtocol.getDeviceId(), user_id);

        // A new record starts from fixed defaults. The name, project id and firmware version set
        // below then overwrite those fields.
        if (deviceInfo2 == null) {
            deviceInfo2 = new DeviceInfo2(commandProtocol.getDeviceId(),
                    DataManager.getInstance().getCurrentUserId(),
                    commandProtocol.getDeviceName(),
                    "AcmeWatch", "", true, null, null, "", 0, 0, 0);
        }

        deviceInfo2.setBindStatus(true);

        // A blank name from the watch leaves the stored name unchanged.
        if (!FormatUtils.isBlank(commandProtocol.getDeviceName())) {
            deviceInfo2.setDeviceName(commandProtocol.getDeviceName());
        }

        deviceInfo2.setProjectId(projectId);
        // The version the band reports on connecting is the one the device screens and the firmware check read.
        String version = BleManager.getInstance().getProtocol().getVersion();
        // The firmware version is replaced only when the watch reported one.
        if (!FormatUtils.isBlank(version)) {
            deviceInfo2.setFirmwareVersion(version);
        }

        // DeviceManager is refreshed after the save, so it reads the new binding.
        DataManager.getInstance().saveDevice(deviceInfo2);
        DeviceManager.getInstance().refresh();
    }

    // Runs the sleep sync for every synced date that has no sleep record yet
    public final void syncMissingDays() {
        // For every dirty date without a stored sleep record, the yyyy-MM-dd date is reformatted
        // as yyyyMMdd and passed to syncDate.
        for (int i = 0; i < dirtyDates.size(); i++) {
            String date = (String) dirtyDates.get(i);
            SleepRecord sleep = DataManager.getInstance().getSleepByDate(date);

            // Dates that already have sleep are not synced again.
            if (sleep == null) {
                syncDate(DateUtils.formatMillis(DateUtils.parseMillis(date, "yyyy-MM-dd"), "yyyyMMdd"));
            }
        }
    }

    // Builds a sport record from minute records and saves it with its track points
    public final void summarizeAndSave(List<HealthMinData> list, boolean yn, String date) {

        // Rebuilds one sport from minute records. It cuts them into per-minute segments, turns
        // each segment into a track point through summarizeSegment, and saves the sport with
        // totals, pace and heart rate before attaching the points.
        List<HealthMinData> records;

        // When yn is false, the previous day's minute records from loadSegmentsForDate come first.
        // A sport begun on that day then finds its state-1 start record ahead of today's records.
        if (!yn) {
            records = new ArrayList<HealthMinData>();

            List<HealthMinData> previousDayRecords = loadSegmentsForDate(date);
            if (previousDayRecords != null && previousDayRecords.size() > 0) {
                records.addAll(previousDayRecords);
            }

            if (list.size() > 0) {
                records.addAll(list);
            }
        } else {
            // When yn is true, the caller's list is used as it is, without copying.
            records = list;
        }

        // All accumulators are reset here, because summarizeSegment only adds to them.
        this.sumHeartrate = 0;
        this.heartrateCount = 0;
        this.totalSteps = 0;
        this.avgHeartrate = 0;
        this.totalDistance = 0;
        this.totalCalorie = 0;
        this.totalSeconds = 0;
        this.totalExerciseSeconds = 0;
        this.sportStartTime = 0;

        this.currentMinOfDay = 0;
        // Track points are collected first and saved only after the sport has an id.
        List<TrackPoint> segments = new ArrayList<TrackPoint>();

        List<HealthMinData> curSegment = new ArrayList<HealthMinData>();
        // Seconds of day at which the current start-type run began. -1 until the first one.
        int lastSecond = -1;
        long endTime = 0;
        long startTime = 0;
        int prevState = 0;
        int sportType = 0;

        // The records are read in the given order. The minute-of-day grouping below assumes
        // records of one minute are next to each other.
        for (int j = 0; j < records.size(); j++) {
            HealthMinData data = records.get(j);

            Log.d("acme123", "saveSport: min:" + data.getMinOfDay() + " s:" + data.getSecond() + " State:" + data.getState_type());

            // Full time of the record in millis, with seconds included, unlike summarizeSegment.
            long timeMillis = DateUtils.parseDateMillis(data.getDate())
                    + ((data.getHour() * 3600 + data.getMin() * 60 + data.getSecond()) * 1000);

            // State 1 opens the sport: it sets the sport type, the start time and the current
            // minute.
            switch (data.getState_type()) {
                case 1: {
                    sportType = data.getSport_type();
                    // A later state 1 record moves the start time forward. The segment being
                    // collected is not closed by it.
                    startTime = sportStartTime = timeMillis;
                    currentMinOfDay = data.getMinOfDay();
                    curSegment.add(data);
                    break;
                }

                default: {
                    // Records before any start are skipped entirely, including the exercise-time
                    // tracking below.
                    if (sportStartTime == 0)
                        continue;

                    // State 2 joins the current segment and sets the end time. It does not close
                    // the segment, so it is summarized with the rest.
                    if (data.getState_type() == 2) {
                        curSegment.add(data);
                        endTime = timeMillis;
                        break;
                    }

                    // A record from the current minute joins the segment. A new minute closes the
                    // segment into a track point and starts the next one.
                    if (currentMinOfDay == data.getMinOfDay()) {
                        curSegment.add(data);
                    } else if (curSegment.size() > 0) {
                        // summarizeSegment adds to the running totals, so segments must be closed
                        // in time order.
                        segments.add(summarizeSegment(curSegment));
                        curSegment.clear();
                        curSegment.add(data);
                        currentMinOfDay = data.getMinOfDay();
                    }
                    break;
                }
            }

            // Seconds of day, used for the exercise time. For example, minute 600 and second 10
            // give 36010.
            int totalSecond = data.getMinOfDay() * 60 + data.getSecond();

            // correct movement time
            if ((prevState == 1 || prevState == 4)
                    && (data.getState_type() == 3 || data.getState_type() == 2)) {

                // Only the first state 3 or 2 after a start-type state adds time. A start at 36010
                // followed by state 3 at 36300 adds 290.
                int result = totalSecond - lastSecond;
                totalExerciseSeconds += result;
            }

            // save movement start time
            if ((data.getState_type() == 1 || data.getState_type() == 4)
                    && (prevState != 1 && prevState != 4)) {
                // lastSecond is set only on entering a start-type state, not on repeated 1 or 4
                // records.
                Log.d("acme124", "saveSport: min:" + data.getMinOfDay() + " s:" + data.getSecond() + " State:" + data.getState_type());
                lastSecond = totalSecond;
            }

            // remember the last state
            prevState = data.getState_type();
        }

        // The last open segment is summarized too, which is what gives a state 2 record its point.
        if (curSegment.size() > 0) {
            segments.add(summarizeSegment(curSegment));
        }

        // With an end record, the duration is end minus start in seconds. Without one, it stays as
        // the sum of segment state seconds.
        if (endTime != 0) {
            totalSeconds = (float) (endTime - startTime) / 1000;
        }
        int defaultPace;
        // Default pace is exercise seconds per kilometre. For example, 1200 s over 4000 gives 300.
        if (totalDistance > 0)
            defaultPace = (int) (totalExerciseSeconds / (totalDistance / 1000));
        else
            defaultPace = 0;
        // Average heart rate comes from the segment averages, not from single records.
        if (heartrateCount != 0) {
            avgHeartrate = sumHeartrate / heartrateCount;
        }
        Calendar calendar = Calendar.getInstance();
        // Year, month, day and the date text of the sport come from endTime. Without an end record
        // that is 0, the Java epoch.
        calendar.setTimeInMillis(endTime);

        // computePace overrides the default only for mapped codes 3 and 4.
        int sport_code = mapSportCode(sportType);
        int pace = computePace(sport_code, defaultPace, (int) totalExerciseSeconds, (int) totalDistance);

        // Calories are scaled back from thousandths. Start and end are stored in seconds after
        // toLocalMillis.
        SportRecord sportRecord = new SportRecord(
                BleManager.getInstance().getBleCommand().getUserId(),
                BleManager.getInstance().getBleCommand().getDeviceId(),
                totalSteps,
                totalCalorie / 1000,
                totalDistance,
                0, pace,
                avgHeartrate,
                0,
                (int) totalSeconds,
                DateUtils.toLocalMillis(startTime) / 1000,
                DateUtils.toLocalMillis(endTime) / 1000,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE),
                DateUtils.formatMillis(endTime, "yyyy-MM-dd"),
                sport_code);

        // Every collected point gets the new sport id before it is saved.
        Long sportId = DataManager.getInstance().saveSport(sportRecord);

        for (TrackPoint point : segments) {
            point.setSportId(sportId);
            DataManager.getInstance().saveSportSegment(point);
        }
    }
}
