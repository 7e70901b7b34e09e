/*
 * Stores and reads this app's records in a local SQLite database through one GreenDAO session. The
 * records cover users, bound devices, sports with their track points, daily steps with their
 * segments, sleep with its segments, heart rate, stress, blood readings, per-minute, GPS and RRI
 * samples, alarms, notices, device configs and game scores. Many queries are scoped to the current
 * user id, which comes from shared preferences: the selected member id first, then the main user
 * id. Most save methods first look up an existing row by a natural key, then either insert a fresh
 * row or update the stored one. Device lookups share a one-entry cache that findBoundDevice fills
 * and unbindDevices clears.
 */
package app.data;

import app.util.DateUtils;
import app.util.FormatUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.db.AlarmDao;
import com.dorlebex.hitfitpro.common.db.BloodDao;
import com.dorlebex.hitfitpro.common.db.DailyStepsDao;
import com.dorlebex.hitfitpro.common.db.DailyStepsSegmentDao;
import com.dorlebex.hitfitpro.common.db.DaoMaster;
import com.dorlebex.hitfitpro.common.db.DaoSession;
import com.dorlebex.hitfitpro.common.db.DeviceConfigDao;
import com.dorlebex.hitfitpro.common.db.DeviceDao;
import com.dorlebex.hitfitpro.common.db.GameScoreDao;
import com.dorlebex.hitfitpro.common.db.GoalDao;
import com.dorlebex.hitfitpro.common.db.GreenDaoUpGradeHelper;
import com.dorlebex.hitfitpro.common.db.HealthGpsDataBeanDao;
import com.dorlebex.hitfitpro.common.db.HealthMinDataBeanDao;
import com.dorlebex.hitfitpro.common.db.HealthRriDataBeanDao;
import com.dorlebex.hitfitpro.common.db.HeartRateDao;
import com.dorlebex.hitfitpro.common.db.NoticeDao;
import com.dorlebex.hitfitpro.common.db.SleepDao;
import com.dorlebex.hitfitpro.common.db.SleepSegmentDao;
import com.dorlebex.hitfitpro.common.db.SportDao;
import com.dorlebex.hitfitpro.common.db.SportSegmentDao;
import com.dorlebex.hitfitpro.common.db.StressDao;
import com.dorlebex.hitfitpro.common.db.UserDao;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.DeviceConfig;
import com.dorlebex.hitfitpro.common.entity.GameScore;
import com.dorlebex.hitfitpro.common.entity.DailyGoal;
import com.dorlebex.hitfitpro.common.entity.HealthGpsData;
import com.dorlebex.hitfitpro.common.entity.HealthMinData;
import com.dorlebex.hitfitpro.common.entity.HealthRriData;
import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;
import com.dorlebex.hitfitpro.common.entity.Notice;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.SleepItem;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.TrackPoint;
import com.dorlebex.hitfitpro.common.entity.StressRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.entity.ReminderEntity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import model2.ConfigBean;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Shared data-access object; callers normally reach it through getInstance so that all of them
 * work on the same DAO session and device cache.
 */
public class DataManager {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    public static DataManager instance;
    /**
     * Session built by initDatabase; every DAO call and raw SQL statement in this class goes
     * through it or its getDatabase().
     */
    public DaoSession daoSession;
    public GreenDaoUpGradeHelper helper;
    public SQLiteDatabase db;
    public ContentValues values;
    /**
     * One-entry cache holding the bound device of deviceCacheUserId. findBoundDevice fills it,
     * unbindDevices clears it, and getCurrentDevice reads through it.
     */
    public DeviceInfo2 deviceCache;
    /**
     * Starts empty, so the first findBoundDevice call for any non-empty uid misses the cache and
     * goes to the database.
     */
    public String deviceCacheUserId = "";

    /**
     * The first call runs the constructor, which opens the database, so the application object
     * must already exist by then.
     */
    public static DataManager getInstance() {
        if (instance == null) instance = new DataManager();
        return instance;
    }

    /**
     * Takes the helper and database from the application object, then opens its own writable
     * connection in initDatabase so that daoSession is ready before any other method runs.
     */
    public DataManager() {
        helper = HitFitApplication.getInstance().getHelper();
        db = HitFitApplication.getInstance().getDb();
        values = new ContentValues();
        initDatabase(HitFitApplication.getInstance());
    }

    /**
     * Opens the named database file for writing and starts a new DAO session on it. Calling this
     * again swaps daoSession for a session on a fresh connection.
     */
    public final void initDatabase(Context context) {
        Database db = new GreenDaoUpGradeHelper(context, "dorlebex.db", null).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Clears the device cache first, so a later findBoundDevice call queries again instead of
     * returning the device that is about to be unbound. Each bound row of the user is then marked
     * unbound and rewritten through replaceDevice, which deletes and reinserts it with a new DId.
     */
    public void unbindDevices(String uid) {
        deviceCache = null;
        deviceCacheUserId = "";
        List<DeviceInfo2> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.UserId.eq(uid))
                .where(DeviceDao.Properties.BindStatus.eq(true))
                .build().list();
        // An empty or null result leaves the table untouched; only the cache reset above takes
        // effect.
        if (devices != null && devices.size() > 0) {
            for (DeviceInfo2 deviceInfo : devices) {
                deviceInfo.setBindStatus(false);
                replaceDevice(deviceInfo);
            }
        }
    }

    /**
     * Returns the cached device when the cache owner equals uid and the cache holds a device.
     * Otherwise it queries the first bound row of uid and caches whatever comes back. Example: two
     * calls with the same uid cost one query when a bound device exists, and two queries when none
     * exists, because a null cache never counts as a hit.
     */
    public DeviceInfo2 findBoundDevice(String uid) {
        if (deviceCacheUserId.equals(uid) && deviceCache != null) return deviceCache;
        DeviceInfo2 d = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.UserId.eq(uid))
                .where(DeviceDao.Properties.BindStatus.eq(true))
                .limit(1)
                .build().unique();
        // Null is cached as well. The null check above then forces the next call to query again.
        deviceCache = d;
        deviceCacheUserId = uid;
        return d;
    }

    /**
     * Locks on the string literal "DATA_LOCK". Literals are interned, so any code that locks on
     * the same literal shares this monitor. Every row with the same deviceId and userId is
     * deleted, then the device is written back under a freshly computed DId.
     */
    public void replaceDevice(DeviceInfo2 d) {
        synchronized ("DATA_LOCK") {
            // findDevicesByIds returns null when either id is blank. In that case nothing is
            // deleted and the device is still inserted under a new DId.
            List<DeviceInfo2> r = this.findDevicesByIds(d.getDeviceId(), d.getUserId());
            if (r != null) {
                for (DeviceInfo2 o : r) {
                    daoSession.getDeviceDao().delete(o);
                }
            }
            // The new id is computed after the deletes, so it reflects only the rows that remain.
            // Example: if DIds 0, 1 and 2 exist and row 2 was the one deleted, the new DId is 2
            // again.
            long id = getNextDeviceId();
            d.setDId(id);
            daoSession.getDeviceDao().insertOrReplace(d);
        }
    }

    /**
     * Same query as findBoundDevice, but it neither reads nor writes the cache. getDevicesForUser
     * uses it for the user and each member.
     */
    public DeviceInfo2 findBoundDeviceByUser(String uid) {
        DeviceInfo2 d = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.UserId.eq(uid))
                .where(DeviceDao.Properties.BindStatus.eq(true))
                .limit(1)
                .build().unique();
        return d;
    }

    /**
     * Returns null when there is no current user. A bound row whose deviceId and deviceName are
     * both blank is removed from the database, and null is returned in its place, so callers see
     * such a row as no device.
     */
    public DeviceInfo2 getCurrentDevice() {
        String u = getCurrentUserId();
        if (FormatUtils.isBlank(u)) return null;
        DeviceInfo2 d = this.findBoundDevice(u);
        if (d != null && FormatUtils.isBlank(d.getDeviceId()) && FormatUtils.isBlank(d.getDeviceName())) {
            d.setBindStatus(false);
            daoSession.getDeviceDao().delete(d);
            return null;
        }
        return d;
    }

    /**
     * Returns an empty string, not null, when there is no current device.
     */
    public String getCurrentDeviceId() {
        DeviceInfo2 d = getCurrentDevice();
        if (d != null) return d.getDeviceId();
        return "";
    }

    /**
     * Returns the row id from insertOrReplace, or 0 when deviceConfig is null.
     */
    public long saveDeviceConfig(DeviceConfig deviceConfig) {
        if (deviceConfig != null) {
            return daoSession.getDeviceConfigDao().insertOrReplace(deviceConfig);
        }
        return 0;
    }

    /**
     * Locks on the literal "Lock_device". The existing-device branch calls replaceDevice, which
     * also takes "DATA_LOCK", so the locks are always taken in that order. A new device is
     * inserted only when both its userId and its deviceId are non-blank; an existing one goes
     * through delete-and-reinsert.
     */
    public void saveDevice(DeviceInfo2 d) {
        synchronized ("Lock_device") {
            // findDevice returns null for blank ids, so blank input always reaches the insert
            // branch, where the two checks below drop it without any error.
            DeviceInfo2 device = findDevice(d.getDeviceId(), d.getUserId());
            if (device == null) {
                if (FormatUtils.isBlank(d.getUserId())) return;
                if (FormatUtils.isBlank(d.getDeviceId())) return;
                long id = getNextDeviceId();
                d.setDId(id);
                daoSession.getDeviceDao().insertOrReplace(d);
            } else {
                replaceDevice(d);
            }
        }
    }

    /**
     * Loads every device in ascending DId order and returns the last DId plus one. An empty table
     * gives 0, and a null DId on the last row counts as 0, giving 1. Example: DIds 3 and 7 give 8.
     */
    public final long getNextDeviceId() {
        List<DeviceInfo2> list = this.getDevices();
        long nextId = 0;
        if (list != null && list.size() > 0) {
            DeviceInfo2 di = list.get(list.size() - 1);
            Long l = di.getDId();
            if (l == null) l = 0L;
            nextId = l.longValue() + 1;
        }
        return nextId;
    }

    /**
     * Rows of every user, in ascending DId order; getNextDeviceId relies on this order.
     */
    public List<DeviceInfo2> getDevices() {
        List<DeviceInfo2> result = daoSession.getDeviceDao()
                .queryBuilder()
                .orderAsc(DeviceDao.Properties.DId)
                .build()
                .list();
        return result;
    }

    /**
     * Newest update first, with at most 200 rows.
     */
    public List<DeviceInfo2> getDevicesByUser(String uId) {
        List<DeviceInfo2> result = daoSession.getDeviceDao()
                .queryBuilder()
                .where(DeviceDao.Properties.UserId.eq(uId))
                .orderDesc(DeviceDao.Properties.UpdateTime)
                .limit(200)
                .build()
                .list();
        return result;
    }

    /**
     * Returns null rather than an empty list when either id is blank, so callers must null-check
     * before iterating.
     */
    public List<DeviceInfo2> findDevicesByIds(String deviceId, String uId) {
        if (FormatUtils.isBlank(deviceId) || FormatUtils.isBlank(uId)) return null;
        List<DeviceInfo2> result = daoSession.getDeviceDao()
                .queryBuilder()
                .where(DeviceDao.Properties.UserId.eq(uId))
                .where(DeviceDao.Properties.DeviceId.eq(deviceId))
                .build()
                .list();
        return result;
    }

    /**
     * Returns null for blank ids or when no row matches; otherwise the first row of that user and
     * device pair.
     */
    public DeviceInfo2 findDevice(String deviceId, String userId) {
        if (FormatUtils.isBlank(deviceId) || FormatUtils.isBlank(userId))
            return null;
        DeviceInfo2 result = daoSession.getDeviceDao()
                .queryBuilder()
                .where(DeviceDao.Properties.UserId.eq(userId))
                .where(DeviceDao.Properties.DeviceId.eq(deviceId))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * Writes the object exactly as given: it assigns no DId and removes no duplicates, unlike
     * saveDevice and replaceDevice.
     */
    public void saveDeviceRaw(DeviceInfo2 d) {
        daoSession.getDeviceDao().insertOrReplace(d);
    }

    /** Serial of a stored device of the current user (its BLE address), or null when not stored. */
    public String getDeviceSn(String deviceId) {
        // The lookup uses the current user id, so a device stored only under another user yields
        // null.
        DeviceInfo2 d = findDevice(deviceId, getCurrentUserId());
        return d != null ? d.getDeviceId() : null;
    }

    /**
     * Reads the main user id from CURRENT_USER_ID. A blank value falls back to the tourist user
     * key, and the user row is then loaded by primary key, which can still be null.
     */
    public UserInfo2 getMainUser() {
        String mainId = PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        if (FormatUtils.isBlank(mainId)) {
            mainId = PrefKeys.touristUser; // 如果没有一个主用户
        }
        Log.d("DataManager", "getMainUser: " + mainId);
        return findUserById(mainId);
    }

    /**
     * A selected member id in CURRENT_MEMBER_USER_ID takes precedence. Otherwise the main user id
     * is used, and a blank main id turns into an empty string.
     */
    public String getCurrentUserId() {
        String id = PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", "");
        if (FormatUtils.isBlank(id)) id = getStoredUserId();
        return id;
    }

    /**
     * Turns a blank stored id into an empty string.
     */
    public String getStoredUserId() {
        String id = PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        if (FormatUtils.isBlank(id)) {
            return "";
        }
        return id;
    }

    /**
     * Can return null when no user row exists for the resolved id, including the empty id.
     */
    public UserInfo2 getCurrentUser() {
        String mainId = getCurrentUserId();
        return findUserById(mainId);
    }

    /**
     * Returns the row id reported by insertOrReplace, or 0 when user is null.
     */
    public long saveUser(UserInfo2 user) {
        if (user != null) {
            long id = daoSession.getUserDao().insertOrReplace(user);
            return id;
        }
        return 0;
    }

    public void deleteUser(UserInfo2 user) {
        daoSession.getUserDao().delete(user);
    }

    /**
     * Primary-key lookup; returns null when there is no such user.
     */
    public UserInfo2 findUserById(String id) {
        UserInfo2 user = daoSession.getUserDao().load(id);
        return user;
    }

    /**
     * Returns the first user whose Account equals the argument, or null.
     */
    public UserInfo2 findUserByAccount(String account) {
        UserInfo2 user = daoSession.getUserDao().queryBuilder()
                .where(UserDao.Properties.Account.eq(account))
                .limit(1)
                .build()
                .unique();
        return user;
    }

    /**
     * Returns the users whose MemberId equals uid, that is, the members attached to that user.
     */
    public List<UserInfo2> getMembers(String uid) {
        List<UserInfo2> list = daoSession.getUserDao().queryBuilder()
                .where(UserDao.Properties.MemberId.eq(uid))
                .build()
                .list();
        return list;
    }

    /**
     * Treats an existing sport with the same user, start time and end time as a duplicate. A new
     * sport is inserted only when no duplicate exists and both its deviceId and userId are
     * non-blank. The result is the new row id, the duplicate's id, or null when the sport is
     * rejected.
     */
    public Long saveSport(SportRecord sport) {
        SportRecord ss = findSportByTime(sport.getUserId(), sport.getStartTime(), sport.getEndTime());
        String userId = sport.getUserId();
        String deviceId = sport.getDeviceId();
        if (ss == null && deviceId != null && userId != null
                && !FormatUtils.isBlank(deviceId) && !FormatUtils.isBlank(userId)) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            sport.setUserId(userId);
            sport.setDeviceId(deviceId);
            sport.setUpdateTime(currentTime);
            sport.setCreateTime(currentTime);
            // Clears the id so that the DAO assigns a new key instead of writing under one
            // supplied by the caller.
            sport.setId(null);
            return daoSession.getSportDao().insert(sport);
        }
        // The duplicate is returned as it is stored; none of the incoming values are written over
        // it.
        return ss != null ? ss.getId() : null;
    }

    /**
     * The duplicate check uses the sport's own userId, but a new row is stored under the current
     * user id. The result is null whenever a duplicate exists or nothing is inserted.
     */
    public Long saveSportIfNew(SportRecord sport) {
        SportRecord ss = findSportByTime(sport.getUserId(), sport.getStartTime(), sport.getEndTime());
        String userId = getCurrentUserId();
        if (ss == null && userId != null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            sport.setUpdateTime(currentTime);
            sport.setCreateTime(currentTime);
            sport.setId(null);
            sport.setUserId(userId);
            long db_id = daoSession.getSportDao().insert(sport);
            return db_id;
        }
        return null;
    }

    /**
     * Deletes the sport with this id, and does nothing when there is none. Its track points are
     * not touched.
     */
    public void deleteSport(long sportId) {
        SportRecord sport = daoSession.getSportDao().queryBuilder().where(SportDao.Properties.Id.eq(sportId)).limit(1).build().unique();
        if (sport != null) {
            daoSession.getSportDao().delete(sport);
        }
    }

    /**
     * The user filter is a raw SQL condition bound to String.valueOf(uId), so a null uId is
     * compared as the text "null".
     */
    public SportRecord findSportByTime(String uId, long startTime, long endTime) {
        SportRecord result = daoSession.getSportDao().queryBuilder()
                .where(new WhereCondition.StringCondition(" user_id = ?", String.valueOf(uId)))
                .where(SportDao.Properties.StartTime.eq(startTime))
                .where(SportDao.Properties.EndTime.eq(endTime))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * The match is on watch id within the current user's sports only.
     */
    public SportRecord findSportByWatchId(String watchId) {
        String uId = getCurrentUserId();
        SportRecord result = daoSession.getSportDao().queryBuilder()
                .where(new WhereCondition.StringCondition(" user_id = ?", String.valueOf(uId)))
                .where(SportDao.Properties.WatchId.eq(watchId))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    public SportRecord findSportById(long sportId) {
        SportRecord result = daoSession.getSportDao().queryBuilder()
                .where(SportDao.Properties.Id.eq(sportId))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * Only rows that already have an id are updated; an unsaved record is ignored.
     */
    public void updateSport(SportRecord sport) {
        if (sport.getId() != null) daoSession.getSportDao().update(sport);
    }

    /**
     * Filters on the date string and the user, newest start time first.
     */
    public List<SportRecord> getSportsByDate(String uId, String wId, String dt) {
        List<SportRecord> list = daoSession.getSportDao().queryBuilder()
                .where(SportDao.Properties.Date.eq(dt))
                .where(SportDao.Properties.UserId.eq(uId))
                .orderDesc(SportDao.Properties.StartTime)
                .build()
                .list();
        return list;
    }

    /**
     * GROUP BY is appended to the raw condition, so sports sharing a start_time collapse into one
     * row each, and SQLite picks which row stands for the group. Newest start time first.
     */
    public List<SportRecord> getSportsByUser(String uId) {
        List<SportRecord> list = daoSession.getSportDao().queryBuilder()
                .orderDesc(SportDao.Properties.StartTime)
                .where(new WhereCondition.StringCondition(" user_id = ? GROUP BY start_time", String.valueOf(uId)))
                .build()
                .list();
        return list;
    }

    /**
     * All track points of the sport, in no defined order.
     */
    public List<TrackPoint> getSportSegments(long sportId) {
        List<TrackPoint> list = daoSession.getSportSegmentDao().queryBuilder()
                .where(SportSegmentDao.Properties.SportId.eq(sportId))
                .build()
                .list();
        return list;
    }

    /**
     * Returns true when at least one track point of the sport has a non-zero latitude or
     * longitude. Points with both coordinates at zero are not counted.
     */
    public boolean hasValidSportSegments(long sportId) {
        TrackPoint seg = daoSession.getSportSegmentDao().queryBuilder()
                .where(SportSegmentDao.Properties.SportId.eq(sportId))
                .whereOr(SportSegmentDao.Properties.Latitude.notEq(0), SportSegmentDao.Properties.Longitude.notEq(0))
                .limit(1)
                .build()
                .unique();
        return seg != null;
    }

    /**
     * Track points are keyed by sport id plus delta timestamp.
     */
    public TrackPoint findSportSegment(long sportId, long deltaTime) {
        TrackPoint sportSegment = daoSession.getSportSegmentDao()
                .queryBuilder()
                .where(SportSegmentDao.Properties.SportId.eq(sportId))
                .where(SportSegmentDao.Properties.DeltaTimestamp.eq(deltaTime))
                .limit(1)
                .build()
                .unique();
        return sportSegment;
    }

    /**
     * Upserts a track point on that key. A new point gets timestamps and a null id. An existing
     * point has its ids copied onto the incoming object, and the update then writes every column
     * from it, including the caller's create and update times.
     */
    public void saveSportSegment(TrackPoint sportSegment) {
        TrackPoint temp = findSportSegment(sportSegment.getSportId(), sportSegment.getDeltaTimestamp());
        if (temp == null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            sportSegment.setUpdateTime(currentTime);
            sportSegment.setCreateTime(currentTime);
            sportSegment.setSportSegId(null);
            daoSession.getSportSegmentDao().insert(sportSegment);
        } else {
            sportSegment.setSportId(temp.getSportId());
            sportSegment.setSportSegId(temp.getSportSegId());
            daoSession.getSportSegmentDao().update(sportSegment);
        }
    }

    /**
     * Keyed by user and date. A new record is inserted with fresh timestamps. For an existing one
     * only the four totals and updateTime change, and every other stored field is kept. Either way
     * the returned id is the one of the row holding the data.
     */
    public long saveDailySteps(DailyStepRecord daily) {
        DailyStepRecord temp = findDailySteps(daily.getUserId(), daily.getDate());
        if (temp == null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            daily.setUpdateTime(currentTime);
            daily.setCreateTime(currentTime);
            long db_id = daoSession.getDailyStepsDao().insert(daily);
            return db_id;
        } else {
            temp.setTotalSteps(daily.getTotalSteps());
            temp.setTotalCalorie(daily.getTotalCalorie());
            temp.setTotalDistance(daily.getTotalDistance());
            temp.setTotalActiveTime(daily.getTotalActiveTime());
            long currentTime = Calendar.getInstance().getTimeInMillis();
            temp.setUpdateTime(currentTime);
            daoSession.getDailyStepsDao().update(temp);
            return temp.getId();
        }
    }

    public void deleteDailySteps(DailyStepRecord daily) {
        daoSession.getDailyStepsDao().delete(daily);
    }

    /**
     * Writes the whole record as given and returns its id.
     */
    public long updateDailySteps(DailyStepRecord daily) {
        daoSession.getDailyStepsDao().update(daily);
        return daily.getId();
    }

    /**
     * Builds one OR clause per date plus a user filter. Example: dates d1 and d2 give "(date=? or
     * date=?) and  user_id = ?" with arguments d1, d2 and the current user id. The type argument
     * is a column index in select order: 0 is steps, 1 is calorie, 2 is distance.
     */
    public float sumDailyField(List<String> dates, int type) {
        float total = 0;
        int count = 0;
        String uid = getCurrentUserId();
        String sql = "select total_steps,total_calorie,total_distance from ht_daily where (";
        List<String> args = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            if (i == dates.size() - 1) {
                sql += "date=?) and  user_id = ?";
                args.add(String.valueOf(dates.get(i)));
                args.add(String.valueOf(uid));
            } else {
                sql += "date=? or ";
                args.add(String.valueOf(dates.get(i)));
            }
        }

        Cursor c = daoSession.getDatabase().rawQuery(sql, args.toArray(new String[0]));
        while (c.moveToNext()) {
            // Values are read with getInt, so fractional calorie or distance values are truncated
            // before they are added, and rows with zero are skipped.
            if (c.getInt(type) != 0) {
                total += c.getInt(type);
                count++;
            }
        }
        c.close();
        if (count == 0) return 0;
        return total;
    }

    /**
     * Same query as sumDailyField, but it divides by the number of non-zero days only. Example:
     * steps of 4000, 0 and 6000 give 10000 / 2 = 5000, not 3333.
     */
    public float averageDailyField(List<String> dates, int type) {
        float total = 0;
        int count = 0;
        String uid = getCurrentUserId();
        String sql = "select total_steps,total_calorie,total_distance from ht_daily where (";
        List<String> args = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            if (i == dates.size() - 1) {
                sql += "date=?) and  user_id = ?";
                args.add(String.valueOf(dates.get(i)));
                args.add(String.valueOf(uid));
            } else {
                sql += "date=? or ";
                args.add(String.valueOf(dates.get(i)));
            }
        }

        Cursor c = daoSession.getDatabase().rawQuery(sql, args.toArray(new String[0]));
        while (c.moveToNext()) {
            if (c.getInt(type) != 0) {
                total += c.getInt(type);
                count++;
            }
        }
        c.close();
        // With no non-zero day the result is 0, which also avoids dividing by zero.
        if (count == 0) return 0;
        else return total / count;
    }

    /**
     * Sums the segment columns of one daily id into four keys. The loop stores Integer values,
     * except a Float for TOTAL_CAL. The fallback stores Integer 0 for all four keys, so TOTAL_CAL
     * can hold either type, and readers are best served by going through Number.
     */
    public HashMap getTotalSportSummary(String daily_id) {
        HashMap result = new HashMap();
        Cursor c = daoSession.getDatabase().rawQuery("select sum(active_time),sum(steps_count),sum(calorie_count),sum(distance_count) from ht_daily_segment where daily_id = ? ", new String[]{daily_id});
        while (c.moveToNext()) {
            result.put("TOTAL_SPORT_TIME", c.getInt(0));
            result.put("TOTAL_STEPS", c.getInt(1));
            result.put("TOTAL_CAL", c.getFloat(2));
            result.put("TOTAL_DISTANCE", c.getInt(3));
        }
        c.close();
        if (result.size() == 0) {
            result.put("TOTAL_SPORT_TIME", 0);
            result.put("TOTAL_STEPS", 0);
            result.put("TOTAL_CAL", 0);
            result.put("TOTAL_DISTANCE", 0);
        }

        return result;
    }

    //get hourly values for accumulative by segments
    public List<Float> getDailyHourlyValues(long dailyId, int field) {
        // Fills 24 hourly buckets from segments whose start and end times are minutes of the day.
        // Field 0 selects steps, 1 calories, and any other value distance. A segment's value is
        // spread evenly per minute over the hours it covers. Example: minutes 50 to 130 with a
        // value of 80 give 1 per minute, so hour 0 gets 10, hour 1 gets 60 and hour 2 gets 10.
        List<DailyStepsSegment> temp = getDailyStepsSegments(dailyId);
        List<Float> result = new ArrayList();

        for (int i = 0; i < 24; i++) {
            result.add(0f);
        }

        // With no segments the caller still receives 24 zeros, never an empty list.
        if (temp == null || temp.size() == 0)  return result;

        for (DailyStepsSegment item : temp) {
            int startMinute = item.getStartTime();
            int endMinute = item.getEndTime();
            float fieldValue = 0;
            switch (field) {
                case 0://step
                    fieldValue = item.getStepsCount();
                    break;
                case 1://cal
                    fieldValue = item.getCalorieCount();
                    break;
                case 2://distance
                    fieldValue = item.getDistanceCount();
                    break;
                default:
                    fieldValue = item.getDistanceCount();
                    break;
            }
            int startHour = startMinute / 60;
            int endHour = endMinute / 60;
            // A segment touching minute 1440 or later would give an hour index of 24, past the
            // last bucket, so such a segment is skipped completely.
            if (startMinute >= 1440 || endMinute >= 1440) {
                continue;
            }
            // A zero-length segment adds its whole value to its start hour. This also keeps the
            // per-minute division below from dividing by zero.
            if (item.getEndTime() == item.getStartTime() && item.getEndTime() <= 1440) {
                float tempfieldValue = result.get(startHour);
                tempfieldValue += fieldValue;
                result.set(startHour, tempfieldValue);
            } else if (item.getEndTime() <= 1440 && item.getStartTime() <= 1440) {
                // Rate per minute. A segment with its end before its start gives a negative rate,
                // and its hour loop below does not run.
                float minuteValue = 1f * fieldValue / (item.getEndTime() - item.getStartTime());
                for (int i = startHour; i <= endHour; i++) {
                    float tempfieldValue = result.get(i);
                    if (i == startHour) {
                        // When the segment starts and ends in the same hour, the full value goes
                        // into that one bucket, for example minutes 10 to 40 all into hour 0.
                        if (i == endHour) {
                            tempfieldValue += fieldValue;
                        } else {
                            // Minutes from the segment start to the end of the first hour.
                            // Example: start minute 50 leaves 10 minutes in hour 0.
                            int rtime = (i + 1) * 60 - startMinute;
                            tempfieldValue += minuteValue * rtime;
                        }
                    } else {
                        if (i == endHour) {
                            // Minutes from the start of the last hour up to the segment end.
                            // Example: end minute 130 gives 10 minutes in hour 2.
                            int ltime = endMinute - endHour * 60;
                            tempfieldValue += minuteValue * ltime;
                        } else {
                            tempfieldValue += minuteValue * 60;
                        }
                    }
                    result.set(i, tempfieldValue);
                }
            }
        }
        return result;
    }

    //get segments list of ht_daily
    public List<DailyStepsSegment> getDailyStepsSegments(long dailyId) {
        // All segments of the daily record, in no defined order.
        List<DailyStepsSegment> list = daoSession.getDailyStepsSegmentDao().queryBuilder()
                .where(DailyStepsSegmentDao.Properties.DailyId.eq(dailyId))
                .list();
        return list;
    }

    /**
     * Segments are keyed by daily id plus start and end minute.
     */
    public DailyStepsSegment findDailyStepsSegment(long dailyId, int startTime, int endTime) {
        DailyStepsSegment dailyStepsSegment = daoSession.getDailyStepsSegmentDao()
                .queryBuilder()
                .where(DailyStepsSegmentDao.Properties.DailyId.eq(dailyId))
                .where(DailyStepsSegmentDao.Properties.StartTime.eq(startTime))
                .where(DailyStepsSegmentDao.Properties.EndTime.eq(endTime))
                .limit(1)
                .build()
                .unique();
        return dailyStepsSegment;
    }

    /**
     * Inserts a new segment with fresh timestamps. For an existing one it copies only the changed
     * step, calorie or distance counts and writes back only when one of them differed, so a
     * repeated identical sync causes no write. updateTime is not refreshed on update.
     */
    public void saveDailyStepsSegment(DailyStepsSegment dailyStepsSegment) {
        DailyStepsSegment temp = findDailyStepsSegment(dailyStepsSegment.getDailyId(), dailyStepsSegment.getStartTime(), dailyStepsSegment.getEndTime());
        if (temp == null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            dailyStepsSegment.setUpdateTime(currentTime);
            dailyStepsSegment.setCreateTime(currentTime);
            dailyStepsSegment.setId(null);
            daoSession.getDailyStepsSegmentDao().insert(dailyStepsSegment);
        } else {
            boolean flag = false;
            if (temp.getStepsCount() != dailyStepsSegment.getStepsCount()) {
                temp.setStepsCount(dailyStepsSegment.getStepsCount());
                flag = true;
            }
            if (temp.getCalorieCount() != dailyStepsSegment.getCalorieCount()) {
                temp.setCalorieCount(dailyStepsSegment.getCalorieCount());
                flag = true;
            }
            if (temp.getDistanceCount() != dailyStepsSegment.getDistanceCount()) {
                temp.setDistanceCount(dailyStepsSegment.getDistanceCount());
                flag = true;
            }
            if (flag) daoSession.getDailyStepsSegmentDao().update(temp);
        }
    }

    /**
     * If several rows share the user and date, the one updated most recently wins.
     */
    public DailyStepRecord findDailySteps(String uId, String dt) {
        DailyStepRecord ds = daoSession.getDailyStepsDao().queryBuilder()
                .where(DailyStepsDao.Properties.UserId.eq(uId))
                .where(DailyStepsDao.Properties.Date.eq(dt))
                .orderDesc(DailyStepsDao.Properties.UpdateTime)
                .limit(1)
                .build().unique();
        return ds;
    }

    // Daily Goal
    public DailyGoal getActiveGoal() {
        // Fetches the current user's newest goal of type 1. A stored goal whose updateTime is 0 is
        // stamped with the current time and saved through saveGoal, which keeps its id, so the
        // next call finds a non-zero time.
        DailyGoal result;
        String userId = getCurrentUserId();
        result = daoSession.getGoalDao().queryBuilder()
                .where(GoalDao.Properties.GoalType.eq(1))
                .where(GoalDao.Properties.UserId.eq(userId))
                .limit(1)
                .orderDesc(GoalDao.Properties.UpdateTime)
                .build().unique();
        if (result != null && result.getUpdateTime() == 0) {
            result.setUpdateTime(System.currentTimeMillis());
            saveGoal(result);
        }
        return result;
    }

    /**
     * Same lookup as getActiveGoal, without the updateTime repair.
     */
    public DailyGoal getCurrentGoal() {
        String userId = getCurrentUserId();
        DailyGoal goal = daoSession.getGoalDao().queryBuilder()
                .where(GoalDao.Properties.GoalType.eq(1))
                .where(GoalDao.Properties.UserId.eq(userId))
                .limit(1)
                .orderDesc(GoalDao.Properties.UpdateTime)
                .build().unique();
        return goal;
    }

    /**
     * Copies the id of the current user's type 1 goal onto newGoal, so that insertOrReplace
     * overwrites that row instead of adding a second one. The id is taken this way whatever user
     * or type newGoal carries. updateTime is always set to the current time.
     */
    public void saveGoal(DailyGoal newGoal) {
        DailyGoal temp = getCurrentGoal();
        if (temp != null) newGoal.setGoalId(temp.getGoalId());
        long d = System.currentTimeMillis();
        newGoal.setUpdateTime(d);
        daoSession.getGoalDao().insertOrReplace(newGoal);
    }

    /**
     * Uses static readings of the current user within the day, compared as text in "yyyy-MM-dd
     * HH:mm:ss" form and sorted ascending. Slot 0 holds the mean, 1 the maximum, 2 the minimum,
     * and 3 the element at size/2. Example: 60, 70, 80, 90 give 75, 90, 60 and 80.
     */
    public int[] getDailyHeartRateStats(String date) {
        int[] resultArray = new int[4];
        String userId = getCurrentUserId();
        String startDate = date + " 00:00:00";
        String endDate = date + " 23:59:59";
        List<HeartRateRecord> histories = daoSession.getHeartRateDao().queryBuilder()
                .where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.IsDynamic.eq(false))
                .where(HeartRateDao.Properties.Date.ge(startDate))
                .where(HeartRateDao.Properties.Date.le(endDate))
                .where(HeartRateDao.Properties.HeartRate.ge(0))
                .orderAsc(HeartRateDao.Properties.HeartRate)
                .build().list();
        int totalHeartRate = 0;
        int totalNum = 0;
        for (HeartRateRecord history : histories) {
            totalHeartRate += history.getHeartRate();
            totalNum++;
        }
        try {
            // Integer division truncates: readings of 61 and 62 average to 61. With no readings
            // all four slots stay 0.
            resultArray[0] = (totalNum > 0) ? (totalHeartRate / totalNum) : 0;
            if (histories.size() > 0) {
                resultArray[2] = histories.get(0).getHeartRate();
                resultArray[1] = histories.get(histories.size() - 1).getHeartRate();
                resultArray[3] = histories.get(histories.size() / 2).getHeartRate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultArray;
    }

    /**
     * Duplicate key: user, device, date string and non-dynamic. The "" + concatenation turns null
     * fields into the text "null" before matching.
     */
    public StressRecord findSameStress(StressRecord e) {
        String date = "" + e.getDate();
        String uid = "" + e.getUserId();
        String did = "" + e.getDeviceId();
        StressRecord result = daoSession.getStressDao().queryBuilder()
                .where(StressDao.Properties.UserId.eq(uid))
                .where(StressDao.Properties.DeviceId.eq(did))
                .where(StressDao.Properties.Date.eq(date))
                .where(StressDao.Properties.IsDynamic.eq(false))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * Static stress rows of the current user between start and end inclusive, compared as text,
     * with negative values excluded and the oldest date first.
     */
    public List getStressList(String device, String start, String end) {
        String userId = getCurrentUserId();
        List<StressRecord> list = daoSession.getStressDao().queryBuilder()
                .where(StressDao.Properties.UserId.eq(userId))
                .where(StressDao.Properties.IsDynamic.eq(false))
                .where(StressDao.Properties.Date.ge(start))
                .where(StressDao.Properties.Date.le(end))
                .where(StressDao.Properties.Stress.ge(0))
                .orderAsc(StressDao.Properties.Date)
                .build()
                .list();
        return list;
    }

    /**
     * Inserts only when findSameStress finds nothing; an existing row is left unchanged.
     */
    public void saveStressIfNew(StressRecord stress) {
        StressRecord oldStress = findSameStress(stress);
        if (oldStress == null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            stress.setUpdateTime(currentTime);
            stress.setCreateTime(currentTime);
            stress.setStressId(null);
            daoSession.getStressDao().insert(stress);
        }
    }

    /**
     * Returns the earliest static reading of the day by SecondsOfTime, not the latest.
     */
    public StressRecord findStressOnDay(String device, String date) {
        String userId = getCurrentUserId();
        String startDate = date + " 00:00:00";
        String endDate = date + " 23:59:59";
        StressRecord result = daoSession.getStressDao().queryBuilder()
                .where(StressDao.Properties.UserId.eq(userId))
                .where(StressDao.Properties.IsDynamic.eq(false))
                .where(StressDao.Properties.Date.ge(startDate))
                .where(StressDao.Properties.Date.le(endDate))
                .where(StressDao.Properties.Stress.ge(0))
                .orderAsc(StressDao.Properties.SecondsOfTime)
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * Picks the static reading with the newest updateTime among rows whose date text is not later
     * than now. The date is formatted in the same pattern, so the text comparison follows time
     * order.
     */
    public StressRecord findLatestStress(String device) {
        long currentTime = System.currentTimeMillis();
        String userId = getCurrentUserId();
        String date = DateUtils.formatMillis(currentTime, "yyyy-MM-dd HH:mm:ss");

        StressRecord result = daoSession.getStressDao().queryBuilder()
                .where(StressDao.Properties.UserId.eq(userId))
                .where(StressDao.Properties.Date.le(date))
                .where(StressDao.Properties.IsDynamic.eq(false))
                .orderDesc(StressDao.Properties.UpdateTime)
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * The newest type 2 reading by createTime for the given user, not the current one.
     */
    public Blood findLatestBloodType2ForUser(String uid) {
        return daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(uid))
                .where(BloodDao.Properties.Type.eq(2))
                .orderDesc(BloodDao.Properties.CreateTime)
                .limit(1)
                .build()
                .unique();
    }

    /**
     * Inserts only when findSameHeartRate finds no row with the same user, device and date; an
     * existing row is left unchanged.
     */
    public void saveHeartRateIfNew(HeartRateRecord heartRate) {
        HeartRateRecord oldHeartRate = findSameHeartRate(heartRate);
        if (oldHeartRate == null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            heartRate.setUpdateTime(currentTime);
            heartRate.setCreateTime(currentTime);
            heartRate.setHeartRateId(null);
            daoSession.getHeartRateDao().insert(heartRate);
        }
    }

    /**
     * The "" + concatenation turns null fields into the text "null", so such a record only matches
     * rows stored with that literal text.
     */
    public HeartRateRecord findSameHeartRate(HeartRateRecord e) {
        String date = "" + e.getDate();
        String uid = "" + e.getUserId();
        String did = "" + e.getDeviceId();
        HeartRateRecord result = daoSession.getHeartRateDao().queryBuilder()
                .where(HeartRateDao.Properties.UserId.eq(uid))
                .where(HeartRateDao.Properties.DeviceId.eq(did))
                .where(HeartRateDao.Properties.Date.eq(date))
                .where(HeartRateDao.Properties.IsDynamic.eq(false))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * Picks the static reading with the newest updateTime among rows dated up to now, compared as
     * text in the same pattern.
     */
    public HeartRateRecord findLatestHeartRate(String device) {
        long currentTime = System.currentTimeMillis();
        String userId = getCurrentUserId();
        String date = DateUtils.formatMillis(currentTime, "yyyy-MM-dd HH:mm:ss");

        HeartRateRecord result = daoSession.getHeartRateDao().queryBuilder()
                .where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.Date.le(date))
                .where(HeartRateDao.Properties.IsDynamic.eq(false))
                .orderDesc(HeartRateDao.Properties.UpdateTime)
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * For today the upper bound is the current time rather than 23:59:59, so rows dated later
     * today are left out. The earliest reading of the day by SecondsOfTime is returned.
     */
    public HeartRateRecord findHeartRateOnDay(String deviceId, String date) {
        String userId = getCurrentUserId();
        String startDate = date + " 00:00:00";
        String endDate = date + " 23:59:59";
        // This branch is taken only when date is written in the same form as
        // DateUtils.getTodayDate().
        if (date.equals(DateUtils.getTodayDate())) {
            long currentTime = System.currentTimeMillis();
            endDate = DateUtils.formatMillis(currentTime, "yyyy-MM-dd HH:mm:ss");
        }
        HeartRateRecord result = daoSession.getHeartRateDao().queryBuilder()
                .where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.IsDynamic.eq(false))
                .where(HeartRateDao.Properties.Date.ge(startDate))
                .where(HeartRateDao.Properties.Date.le(endDate))
                .where(HeartRateDao.Properties.HeartRate.ge(0))
                .orderAsc(HeartRateDao.Properties.SecondsOfTime)
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * Static, non-negative readings of the current user with both bounds inclusive, in ascending
     * date order.
     */
    public List<HeartRateRecord> getHeartRateRange(String deviceId, String startDate, String endDate) {
        String userId = getCurrentUserId();
        List<HeartRateRecord> result = daoSession.getHeartRateDao().queryBuilder()
                .where(HeartRateDao.Properties.UserId.eq(userId))
                .where(HeartRateDao.Properties.IsDynamic.eq(false))
                .where(HeartRateDao.Properties.Date.ge(startDate))
                .where(HeartRateDao.Properties.Date.le(endDate))
                .where(HeartRateDao.Properties.HeartRate.ge(0))
                .orderAsc(HeartRateDao.Properties.Date)
                .build()
                .list();
        return result;
    }

    /**
     * The first 1000 rows of the user by createTime, oldest first; unlike the other heart-rate
     * queries this one keeps dynamic readings.
     */
    public List getHeartRates(String uid) {
        List<HeartRateRecord> list = daoSession.getHeartRateDao().queryBuilder()
                .where(HeartRateDao.Properties.UserId.eq(uid))
                .orderAsc(HeartRateDao.Properties.CreateTime)
                .limit(1000)
                .build()
                .list();
        return list;
    }

    /**
     * Returns each distinct day, extracted with strftime from the date column, on which the
     * current user has a heart rate above zero.
     */
    public List getHeartRateDates() {
        UserInfo2 userInfo = getCurrentUser();
        List<String> list = new ArrayList<>();
        String sql = "select strftime('%Y-%m-%d',date) from ht_heart_rate where user_id=? and heartrate>0 group by strftime('%Y-%m-%d',date)";
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(userInfo.getUserId())});
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    public void updateHeartRate(HeartRateRecord e) {
        daoSession.getHeartRateDao().update(e);
    }

    /**
     * The newest type 3 reading of the current user with createTime inside the inclusive window.
     */
    public Blood getBloodType3InRange(long lowestTime, long largestTime) {
        return daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(largestTime))
                .where(BloodDao.Properties.CreateTime.ge(lowestTime))
                .where(BloodDao.Properties.Type.eq(3))
                .orderDesc(BloodDao.Properties.CreateTime)
                .limit(1)
                .build()
                .unique();
    }

    /**
     * The type is concatenated into the SQL as an integer literal, while the user id is bound as a
     * parameter. The result holds the distinct date values of that type.
     */
    public List getBloodDates(int type) {
        UserInfo2 userInfo = getCurrentUser();
        String sql = "select date from ht_blood where user_id=? and type=" + type + " group by date";
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(userInfo.getUserId())});
        List<String> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    /**
     * Returns an empty list when there is no current user; otherwise the distinct days with more
     * than zero steps.
     */
    public List getStepDates() {
        UserInfo2 userInfo = getCurrentUser();
        List<String> list = new ArrayList();
        if (userInfo == null) return list;
        String sql = "select date from ht_daily where user_id=? and total_steps>0 group by date";
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(userInfo.getUserId())});
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    /**
     * Only rows whose Date column is null, newest first, with at most 600.
     */
    public List<Blood> getBloodListByType(int type) {
        return daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.Type.eq(type))
                .where(BloodDao.Properties.Date.isNull())
                .orderDesc(BloodDao.Properties.CreateTime)
                .limit(600)
                .build()
                .list();
    }

    /**
     * Type 1 readings inside the inclusive createTime window, oldest first.
     */
    public List<Blood> getBloodType1List(long lowestTime, long largestTime) {
        return daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(largestTime))
                .where(BloodDao.Properties.CreateTime.ge(lowestTime))
                .where(BloodDao.Properties.Type.eq(1))
                .orderAsc(BloodDao.Properties.CreateTime)
                .build()
                .list();
    }

    /**
     * Type 2 readings inside the inclusive createTime window, newest first; the type 1 list above
     * runs the other way.
     */
    public List<Blood> getBloodType2List(long lowestTime, long largestTime) {
        return daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(largestTime))
                .where(BloodDao.Properties.CreateTime.ge(lowestTime))
                .where(BloodDao.Properties.Type.eq(2))
                .orderDesc(BloodDao.Properties.CreateTime)
                .build()
                .list();
    }

    /**
     * At most 200 rows in no defined order.
     */
    public List<SleepRecord> getSleepList(String uId) {
        List<SleepRecord> result = daoSession.getSleepDao().queryBuilder()
                .where(SleepDao.Properties.UserId.eq(uId))
                .limit(200)
                .build()
                .list();
        return result;
    }

    /**
     * Distinct dates on which the current user has a sleep total_time above zero.
     */
    public List<String> getSleepDates() {
        UserInfo2 userInfo = getCurrentUser();
        List<String> list = new ArrayList<>();
        String sql = "select date from ht_sleep where user_id=? and total_time>0 group by date";
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(userInfo.getUserId())});
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    public SleepRecord getSleepByDate(String date) {
        String userId = getCurrentUserId();
        SleepRecord result = daoSession.getSleepDao().queryBuilder()
                .where(SleepDao.Properties.UserId.eq(userId))
                .where(SleepDao.Properties.Date.eq(date))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * One sleep record per user and date. A new record is inserted with fresh timestamps. An
     * existing one is overwritten by the incoming record only when the incoming total time is at
     * least as long. Example: stored 400 and incoming 380 leave the row alone, while incoming 420
     * replaces it; in both cases the stored id is returned.
     */
    public long saveSleep(SleepRecord sleep) {
        SleepRecord ss = findSleepByUserDate(sleep.getUserId(), sleep.getDate());
        if (ss == null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            sleep.setUpdateTime(currentTime);
            sleep.setCreateTime(currentTime);
            sleep.setSleepId(null);
            long db_id = daoSession.getSleepDao().insert(sleep);
            return db_id;
        } else {
            // A stored record without an id gives 0 and is not updated.
            if (ss.getSleepId() == null) return 0;
            if (ss.getTotalTime() <= sleep.getTotalTime()) {
                sleep.setSleepId(ss.getSleepId());
                daoSession.getSleepDao().update(sleep);
            }
            return ss.getSleepId();
        }
    }

    public long updateSleep(SleepRecord sleep) {
        daoSession.getSleepDao().update(sleep);
        return sleep.getSleepId();
    }

    public void deleteSleep(SleepRecord sleep) {
        daoSession.getSleepDao().delete(sleep);
    }

    /**
     * All segments of the sleep id, in no defined order.
     */
    public List<SleepItem> getSleepSegments(Long sleepId) {
        List<SleepItem> result = daoSession.getSleepSegmentDao().queryBuilder()
                .where(SleepSegmentDao.Properties.SleepId.eq(sleepId))
                .build()
                .list();
        return result;
    }

    /**
     * Sleep segments are keyed by sleep id plus start and end time.
     */
    public SleepItem findSleepSegment(Long sleepId, int startTime, int endTime) {
        SleepItem result = daoSession.getSleepSegmentDao().queryBuilder()
                .where(SleepSegmentDao.Properties.SleepId.eq(sleepId))
                .where(SleepSegmentDao.Properties.StartTime.eq(startTime))
                .where(SleepSegmentDao.Properties.EndTime.eq(endTime))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * A segment without a sleep id is dropped. Otherwise it is inserted only when no segment with
     * the same start and end exists; existing segments are never updated.
     */
    public void saveSleepSegmentIfNew(SleepItem sleepSegment) {
        if (sleepSegment.getSleepId() == null) return;
        SleepItem temp = findSleepSegment(sleepSegment.getSleepId(), sleepSegment.getStartTime(), sleepSegment.getEndTime());
        if (temp == null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            sleepSegment.setUpdateTime(currentTime);
            sleepSegment.setCreateTime(currentTime);
            sleepSegment.setSleepSegId(null);
            daoSession.getSleepSegmentDao().insert(sleepSegment);
        }
    }

    // 删除该天的所有分段信息
    public void deleteSleepSegments(long sleepId) {
        // Removes every segment of the sleep id in one statement, without loading the rows first.
        daoSession.getDatabase().execSQL("delete from ht_sleep_segment where sleep_id =" + sleepId);
    }

    /**
     * The 200 most recently updated daily records of the user.
     */
    public List<DailyStepRecord> getDailyStepsList(String uid) {
        List<DailyStepRecord> result = daoSession.getDailyStepsDao().queryBuilder()
                .where(DailyStepsDao.Properties.UserId.eq(uid))
                .orderDesc(DailyStepsDao.Properties.UpdateTime)
                .limit(200)
                .build()
                .list();
        return result;
    }

    // 删除该天的所有分段信息
    public void deleteDailySegments(long id) {
        // Removes every segment tied to the daily id in one statement, without loading the rows
        // first.
        daoSession.getDatabase().execSQL("delete from ht_daily_segment where daily_id =" + id);
    }

    /**
     * Same lookup as getSleepByDate, but for an explicit user; saveSleep uses it as its duplicate
     * check.
     */
    public SleepRecord findSleepByUserDate(String userId, String date) {
        SleepRecord result = daoSession.getSleepDao().queryBuilder()
                .where(SleepDao.Properties.UserId.eq(userId))
                .where(SleepDao.Properties.Date.eq(date))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * Deletes the notices of this type for every user, one delete per loaded row.
     */
    public void clearNotices(int type) {
        List<Notice> result = daoSession.getNoticeDao().queryBuilder()
                .where(NoticeDao.Properties.Type.eq(type))
                .build()
                .list();
        for (Notice n : result) {
            daoSession.getNoticeDao().delete(n);
        }
    }

    /**
     * Per-minute rows of the current user and device for one date, latest minute of the day first.
     */
    public List<HealthMinData> getMinData(String date, String deviceId) {
        List<HealthMinData> result = daoSession.getHealthMinDataBeanDao().queryBuilder()
                .where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay)
                .build()
                .list();
        return result;
    }

    public void deleteAlarm(long alarmId) {
        daoSession.getAlarmDao().deleteByKey(alarmId);
    }

    public void saveAlarm(ReminderEntity alarm) {
        daoSession.getAlarmDao().insertOrReplace(alarm);
    }

    /**
     * Type 1 returns at most 10 alarms and any other type at most 5, oldest created first. An
     * enabled alarm whose repeat string equals "0000000" and which isAlarmDue reports as past is
     * disabled, has its updateTime reset to its createTime and is saved. The returned objects
     * already carry that change.
     */
    public List<ReminderEntity> getAlarms(int type) {
        String uId = getCurrentUserId();
        BLEController.getInstance().getDeviceId();
        List<ReminderEntity> list;
        if (type == 1) {
            list = daoSession.getAlarmDao().queryBuilder()
                    .where(AlarmDao.Properties.UserId.eq(uId))
                    .limit(10)
                    .where(AlarmDao.Properties.AlarmType.eq(type))
                    .orderAsc(AlarmDao.Properties.CreateTime)
                    .build()
                    .list();

        } else {
            list = daoSession.getAlarmDao().queryBuilder()
                    .where(AlarmDao.Properties.UserId.eq(uId))
                    .where(AlarmDao.Properties.AlarmType.eq(type))
                    .limit(5)
                    .orderAsc(AlarmDao.Properties.CreateTime)
                    .build()
                    .list();
        }
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getRepeat().equals("0000000") && list.get(i).getStatus() && isAlarmDue(list.get(i))) {
                    ReminderEntity alarm = list.get(i);
                    alarm.setStatus(false);
                    alarm.setUpdateTime(alarm.getCreateTime());
                    this.saveAlarm(alarm);
                }
            }
        }

        return list;
    }

    /**
     * Same as getAlarms, except that alarms are ordered by reminder time instead of creation time.
     */
    public List<ReminderEntity> getAlarmList(String deviceId, int type) {
        String uId = getCurrentUserId();
        List<ReminderEntity> list;
        if (type == 1) {
            list = daoSession.getAlarmDao().queryBuilder()
                    .where(AlarmDao.Properties.UserId.eq(uId))
                    .where(AlarmDao.Properties.AlarmType.eq(type))
                    .limit(10)
                    .orderAsc(AlarmDao.Properties.ReminderTime)
                    .build()
                    .list();

        } else {
            list = daoSession.getAlarmDao().queryBuilder()
                    .where(AlarmDao.Properties.UserId.eq(uId))
                    .where(AlarmDao.Properties.AlarmType.eq(type))
                    .limit(5)
                    .orderAsc(AlarmDao.Properties.ReminderTime)
                    .build()
                    .list();
        }
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getRepeat().equals("0000000") && list.get(i).getStatus() && isAlarmDue(list.get(i))) {
                    ReminderEntity alarm = list.get(i);
                    alarm.setStatus(false);
                    alarm.setUpdateTime(alarm.getCreateTime());
                    this.saveAlarm(alarm);
                }
            }
        }

        return list;
    }

    /**
     * Treats the reminder time as seconds of the day and finds the first trigger after the alarm's
     * updateTime. Example: updated at 08:00 (28800) with an alarm at 07:00 (25200) gives
     * updateTime + 86400000 - 3600000, which is 07:00 the next day. With an alarm at 09:00 it
     * gives updateTime + 3600000. The alarm is due once the current time is strictly past the
     * trigger.
     */
    public final boolean isAlarmDue(ReminderEntity alarm) {
        long currentTime = System.currentTimeMillis();
        long alarmTime = alarm.getReminderTime();

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        calendar.setTimeInMillis(alarm.getUpdateTime());
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // seconds of day at which the alarm was last updated
        long createSeconds = hour * 3600 + minute * 60;
        long triggerTime = 0;
        if (createSeconds >= alarmTime) {
            // 86400 * 1000 is 86,400,000, which still fits in an int, so this product does not
            // overflow before it joins the long sum.
            triggerTime = alarm.getUpdateTime() + 86400 * 1000 - (createSeconds - alarmTime) * 1000;
        } else {
            triggerTime = alarm.getUpdateTime() + (alarmTime - createSeconds) * 1000;
        }

        if (currentTime - triggerTime > 0) {
            return true;
        } else {
            return false;
        }
    }

    // startDate and endDate are a sport's times (local seconds); Time holds epoch milliseconds.
    public List<HealthGpsData> getGpsData(long startDate, long endDate, String deviceId) {
        // Both time bounds are inclusive, and the points come back by descending Index for the
        // current user and the given device.
        List<HealthGpsData> result = daoSession.getHealthGpsDataBeanDao().queryBuilder()
                .where(HealthGpsDataBeanDao.Properties.Time.ge(DateUtils.toUtcMillis(startDate * 1000L)))
                .where(HealthGpsDataBeanDao.Properties.Time.le(DateUtils.toUtcMillis(endDate * 1000L)))
                .where(HealthGpsDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthGpsDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthGpsDataBeanDao.Properties.Index)
                .build()
                .list();
        return result;
    }

    /**
     * Matches rows whose date equals either given date and whose Index equals exactly startSeq or
     * endSeq; indices between the two are not included.
     */
    public List<HealthGpsData> getGpsDataRange(String startDate, String endDate, String deviceId, int startSeq, int endSeq) {
        List<HealthGpsData> result = daoSession.getHealthGpsDataBeanDao().queryBuilder()
                .whereOr(HealthGpsDataBeanDao.Properties.Date.eq(startDate), HealthGpsDataBeanDao.Properties.Date.eq(endDate))
                .where(HealthGpsDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthGpsDataBeanDao.Properties.DeviceId.eq(deviceId))
                .whereOr(HealthGpsDataBeanDao.Properties.Index.eq(startSeq), HealthGpsDataBeanDao.Properties.Index.eq(endSeq))
                .orderDesc(HealthGpsDataBeanDao.Properties.Index)
                .build()
                .list();
        return result;
    }

    /**
     * GPS points are keyed by date, user, device and index.
     */
    public final HealthGpsData findGpsData(String date, String userId, String deviceId, int index) {
        HealthGpsData result = daoSession.getHealthGpsDataBeanDao().queryBuilder()
                .where(HealthGpsDataBeanDao.Properties.Date.eq(date))
                .where(HealthGpsDataBeanDao.Properties.UserId.eq(userId))
                .where(HealthGpsDataBeanDao.Properties.DeviceId.eq(deviceId))
                .where(HealthGpsDataBeanDao.Properties.Index.eq(index))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * The point with the highest index for that date, user and device.
     */
    public HealthGpsData findLatestGpsData(String date, String userId, String deviceId) {
        HealthGpsData result = daoSession.getHealthGpsDataBeanDao().queryBuilder()
                .where(HealthGpsDataBeanDao.Properties.Date.eq(date))
                .where(HealthGpsDataBeanDao.Properties.UserId.eq(userId))
                .where(HealthGpsDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthGpsDataBeanDao.Properties.Index)
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * Inserts only when no point with the same date, user, device and index exists; a duplicate is
     * dropped, not updated.
     */
    public void saveGpsIfNew(HealthGpsData gps_data) {
        if (this.findGpsData(gps_data.getDate(), gps_data.getUserId(), gps_data.getDeviceId(), gps_data.getIndex()) == null)
            daoSession.getHealthGpsDataBeanDao().insert(gps_data);
    }

    /**
     * Same pattern as getGpsDataRange: rows on either date whose Seq equals startSeq or endSeq,
     * latest minute first.
     */
    public List<HealthMinData> getMinDataRange(String startDate, String endDate, String deviceId, int startSeq, int endSeq) {
        List<HealthMinData> result = daoSession.getHealthMinDataBeanDao().queryBuilder()
                .whereOr(HealthMinDataBeanDao.Properties.Date.eq(startDate), HealthMinDataBeanDao.Properties.Date.eq(endDate))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .whereOr(HealthMinDataBeanDao.Properties.Seq.eq(startSeq), HealthMinDataBeanDao.Properties.Seq.eq(endSeq))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay)
                .build()
                .list();
        return result;
    }

    public List<HealthMinData> loadMinData(String date, String userId, String deviceId) {
        daoSession.getHealthMinDataBeanDao().queryBuilder()
                .where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(getCurrentUserId()))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay)
                .build()
                .list();
        return null;
    }

    /**
     * The row with the highest minute of day for that date, user and device.
     */
    public HealthMinData findLatestMinData(String date, String userId, String deviceId) {
        HealthMinData LatestDetail = daoSession.getHealthMinDataBeanDao().queryBuilder()
                .where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(userId))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HealthMinDataBeanDao.Properties.MinOfDay)
                .limit(1)
                .build()
                .unique();
        return LatestDetail;
    }

    /**
     * Inserts only when findMinData finds no row with the same date, user, device and sequence.
     */
    public void saveMinIfNew(HealthMinData detail) {
        if (this.findMinData(detail.getDate(), detail.getUserId(), detail.getDeviceId(), detail.getSeq()) == null)
            daoSession.getHealthMinDataBeanDao().insert(detail);
    }

    /**
     * Per-minute rows are keyed by date, user, device and sequence number.
     */
    public final HealthMinData findMinData(String date, String userId, String deviceId, int seq) {
        HealthMinData result = daoSession.getHealthMinDataBeanDao().queryBuilder()
                .where(HealthMinDataBeanDao.Properties.Date.eq(date))
                .where(HealthMinDataBeanDao.Properties.UserId.eq(userId))
                .where(HealthMinDataBeanDao.Properties.DeviceId.eq(deviceId))
                .where(HealthMinDataBeanDao.Properties.Seq.eq(seq))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * RRI rows are tied to the user through the Uid column. Only sequences equal to startSeq or
     * endSeq match, on either date, newest timestamp first.
     */
    public List<HealthRriData> getRriDataRange(String startDate, String endDate, String deviceId, int startSeq, int endSeq) {
        List<HealthRriData> result = daoSession.getHealthRriDataBeanDao().queryBuilder()
                .whereOr(HealthRriDataBeanDao.Properties.Date.eq(startDate), HealthRriDataBeanDao.Properties.Date.eq(endDate))
                .where(HealthRriDataBeanDao.Properties.Uid.eq(getCurrentUserId()))
                .where(HealthRriDataBeanDao.Properties.DeviceId.eq(deviceId))
                .whereOr(HealthRriDataBeanDao.Properties.Seq.eq(startSeq), HealthRriDataBeanDao.Properties.Seq.eq(endSeq))
                .orderDesc(HealthRriDataBeanDao.Properties.TimeStamp)
                .build()
                .list();
        return result;
    }

    /**
     * RRI rows are keyed by date, user, device and sequence number.
     */
    public final HealthRriData findRriData(String date, String uid, String did, int seq) {
        HealthRriData result = daoSession.getHealthRriDataBeanDao().queryBuilder()
                .where(HealthRriDataBeanDao.Properties.Date.eq(date))
                .where(HealthRriDataBeanDao.Properties.Uid.eq(uid))
                .where(HealthRriDataBeanDao.Properties.DeviceId.eq(did))
                .where(HealthRriDataBeanDao.Properties.Seq.eq(seq))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * The RRI row with the newest timestamp for that date, user and device.
     */
    public HealthRriData findLatestRri(String date, String uid, String did) {
        HealthRriData result = daoSession.getHealthRriDataBeanDao().queryBuilder()
                .where(HealthRriDataBeanDao.Properties.Date.eq(date))
                .where(HealthRriDataBeanDao.Properties.Uid.eq(uid))
                .where(HealthRriDataBeanDao.Properties.DeviceId.eq(did))
                .orderDesc(HealthRriDataBeanDao.Properties.TimeStamp)
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * Inserts only when findRriData finds no match; an existing row is kept unchanged.
     */
    public void saveRriIfNew(HealthRriData rriData) {
        if (this.findRriData(rriData.getDate(), rriData.getUid(), rriData.getDeviceId(), rriData.getSeq()) == null)
            daoSession.getHealthRriDataBeanDao().insert(rriData);
    }

    /**
     * Returns an empty list when the user does not exist. Otherwise the user's own bound device
     * comes first, followed by the bound device of each member, each looked up without the cache.
     */
    public List<DeviceInfo2> getDevicesForUser(String userId) {
        List<DeviceInfo2> list = new ArrayList<DeviceInfo2>();
        UserInfo2 user = this.findUserById(userId);
        if (user == null) return list;
        DeviceInfo2 d = this.findBoundDeviceByUser(user.getUserId());
        if (d != null) list.add(d);
        List<UserInfo2> members = this.getMembers(userId);
        for (UserInfo2 u : members) {
            DeviceInfo2 bound = DataManager.getInstance().findBoundDeviceByUser(u.getUserId());
            if (bound != null) list.add(bound);
        }
        return list;
    }

    /**
     * Returns an empty string when the user does not exist.
     */
    public String getWebIdByUser(String uid) {
        UserInfo2 u = this.findUserById(uid);
        if (u != null) return u.getWebId();
        return "";
    }

    /**
     * The newest type 1 reading by createTime for the given user.
     */
    public Blood getLatestBloodType1ForUser(String uid) {
        Blood result = daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(uid))
                .where(BloodDao.Properties.Type.eq(1))
                .orderDesc(BloodDao.Properties.CreateTime)
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * The newest type 1 reading of the current user inside the inclusive createTime window.
     */
    public Blood getBloodType1InRange(long lowestTime, long largestTime) {
        Blood result = daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(largestTime))
                .where(BloodDao.Properties.CreateTime.ge(lowestTime))
                .where(BloodDao.Properties.Type.eq(1))
                .orderDesc(BloodDao.Properties.CreateTime)
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * The newest type 2 reading of the current user.
     */
    public Blood getLatestBloodType2() {
        Blood result = daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.Type.eq(2))
                .orderDesc(BloodDao.Properties.CreateTime)
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * The newest type 2 reading of the current user inside the inclusive createTime window.
     */
    public Blood getBloodType2InRange(long lowestTime, long largestTime) {
        Blood result = daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.CreateTime.le(largestTime))
                .where(BloodDao.Properties.CreateTime.ge(lowestTime))
                .where(BloodDao.Properties.Type.eq(2))
                .orderDesc(BloodDao.Properties.CreateTime)
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * The newest type 3 reading of the current user.
     */
    public Blood getLatestBloodType3() {
        Blood result = daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.Type.eq(3))
                .orderDesc(BloodDao.Properties.CreateTime)
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * Type 3 readings of the current user on one date, oldest first.
     */
    public List<Blood> getBloodType3ByDate(String date) {
        return daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(getCurrentUserId()))
                .where(BloodDao.Properties.Type.eq(3))
                .where(BloodDao.Properties.Date.eq(date))
                .orderAsc(BloodDao.Properties.CreateTime)
                .build()
                .list();
    }

    /**
     * Skips the write when existsBlood finds a reading with the same user, type and createTime.
     * Otherwise insertOrReplace is used, so a row that shares the same primary key is overwritten.
     */
    public void saveBloodIfNew(Blood blood) {
        if (!existsBlood(blood))
            daoSession.getBloodDao().insertOrReplace(blood);
    }

    /**
     * Duplicate key: user, type and createTime.
     */
    public boolean existsBlood(Blood stat) {
        Blood result = daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(stat.getUserId()))
                .where(BloodDao.Properties.Type.eq(stat.getType()))
                .where(BloodDao.Properties.CreateTime.eq(stat.getCreateTime()))
                .limit(1)
                .build()
                .unique();
        if (result == null) return false;
        return true;
    }

    public void updateBlood(Blood stat) {
        daoSession.getBloodDao().update(stat);
    }


    /**
     * Every reading of the user, of all types, newest first.
     */
    public List<Blood> getBloodRecords(String userId) {
        List<Blood> list = daoSession.getBloodDao().queryBuilder()
                .where(BloodDao.Properties.UserId.eq(userId))
                .orderDesc(BloodDao.Properties.CreateTime)
                .build()
                .list();
        return list;
    }

    /**
     * All-time maxima over the current user's daily rows. HIGH_STEPS and HIGH_DISTANCE are read as
     * Integer and HIGH_CAL as Float, but the fallback stores Integer 0 for all three keys.
     */
    public HashMap getHighStats() {
        HashMap map = new HashMap();
        String userId = getCurrentUserId();
        String sql = "select Max(total_steps),Max(total_calorie),Max(total_distance) from ht_daily where user_id = ?";
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(userId)});
        while (c.moveToNext()) {
            map.put("HIGH_STEPS", c.getInt(0));
            map.put("HIGH_CAL", c.getFloat(1));
            map.put("HIGH_DISTANCE", c.getInt(2));
        }

        c.close();
        if (map.size() == 0) {
            map.put("HIGH_STEPS", 0);
            map.put("HIGH_CAL", 0);
            map.put("HIGH_DISTANCE", 0);
        }
        return map;
    }

    /**
     * At most 30 daily records of the user whose UploadId is 0, most recently updated first.
     */
    public List<DailyStepRecord> getUnuploadedDailySteps(String uid) {
        List<DailyStepRecord> result = daoSession.getDailyStepsDao().queryBuilder()
                .where(DailyStepsDao.Properties.UserId.eq(uid))
                .where(DailyStepsDao.Properties.UploadId.eq(0))
                .orderDesc(DailyStepsDao.Properties.UpdateTime)
                .limit(30)
                .build()
                .list();
        return result;
    }

    /**
     * Scans every user and returns the first one whose account contains "tourist:" or whose user
     * id equals the tourist key. q.list() is called twice, so the query runs twice; null means no
     * such user.
     */
    public UserInfo2 getTouristUser() {
        Query<UserInfo2> q = daoSession.getUserDao().queryBuilder().build();
        if (q.list() != null) {
            for (UserInfo2 item : q.list()) {
                if ((!FormatUtils.isBlank(item.getAccount()) && item.getAccount().contains("tourist:")) || item.getUserId().equals(PrefKeys.touristUser)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Works from the main user, not a selected member, and does nothing when that user is missing.
     * It deletes that user's rows from twelve tables in separate statements. Segment, per-minute,
     * GPS and RRI tables are not listed here.
     */
    public void clearCurrentUserData() {
        UserInfo2 user = getMainUser();
        if (user == null) return;
        Object[] args = new Object[]{String.valueOf(user.getUserId())};
        daoSession.getDatabase().execSQL("delete from ht_user where user_id=?", args);
        daoSession.getDatabase().execSQL("delete from ht_achieve where user_id=?", args);
        daoSession.getDatabase().execSQL("delete from ht_alarm where user_id=?", args);
        daoSession.getDatabase().execSQL("delete from ht_blood where user_id=?", args);
        daoSession.getDatabase().execSQL("delete from ht_daily where user_id=?", args);
        daoSession.getDatabase().execSQL("delete from ht_device where user_id=?", args);
        daoSession.getDatabase().execSQL("delete from ht_game_score where user_id=?", args);
        daoSession.getDatabase().execSQL("delete from ht_goal where user_id=?", args);
        daoSession.getDatabase().execSQL("delete from ht_heart_rate where user_id=?", args);
        daoSession.getDatabase().execSQL("delete from ht_notice where user_id=?", args);
        daoSession.getDatabase().execSQL("delete from ht_sleep where user_id=?", args);
        daoSession.getDatabase().execSQL("delete from ht_sport where user_id=?", args);
    }

    /**
     * A score counts as a duplicate only when date, user, device, create time, score and type all
     * match; a duplicate is not written again.
     */
    public void saveGameScoreIfNew(GameScore score) {
        GameScore oldGameScore = this.findSameGameScore(score);
        if (oldGameScore == null) {
            daoSession.getGameScoreDao().insertOrReplace(score);
        }
    }

    public void updateGameScore(GameScore score) {
        daoSession.getGameScoreDao().update(score);
    }

    public GameScore findGameScore(long scoreId) {
        GameScore result = daoSession.getGameScoreDao()
                .queryBuilder()
                .where(GameScoreDao.Properties.Id.eq(scoreId))
                .limit(1)
                .build()
                .unique();
        return result;
    }

    /**
     * Returns the first stored score whose six fields all equal the given score's fields.
     */
    public final GameScore findSameGameScore(GameScore score) {
        GameScore scores = daoSession.getGameScoreDao().queryBuilder()
                .where(GameScoreDao.Properties.Date.eq(score.getDate()))
                .where(GameScoreDao.Properties.UserId.eq(score.getUserId()))
                .where(GameScoreDao.Properties.DeviceId.eq(score.getDeviceId()))
                .where(GameScoreDao.Properties.CreateTime.eq(score.getCreateTime()))
                .where(GameScoreDao.Properties.Score.eq(score.getScore()))
                .where(GameScoreDao.Properties.Type.eq(score.getType()))
                .limit(1)
                .build()
                .unique();
        return scores;
    }

    /**
     * Returns the type unchanged; getGameScoreRecords passes each row's type through it.
     */
    public final int toGameType(int type) {
        return type;
    }

    /**
     * The grouping gives the highest score per date and game type. With a bare max(), SQLite takes
     * the other columns from the row that holds the maximum. Only rows with upload_id 0 are kept.
     * Each becomes a ConfigBean with name as the date, level as the score, address as the user's
     * web id, version as the type and timestamp as game_id.
     */
    public List<ConfigBean> getGameScoreRecords() {
        List<ConfigBean> gameScoreRecords = new ArrayList<>();
        UserInfo2 userInfo = getCurrentUser();
        String sql = "select max(score),date,type,user_id,upload_id,game_id from ht_game_score where user_id=? group by date,type";
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(userInfo.getUserId())});
        while (c.moveToNext()){
            long upload_id = c.getLong(4);
            int type = c.getInt(2);
            if(upload_id==0){
                ConfigBean gameScore = new ConfigBean();
                gameScore.setName(c.getString(1));
                gameScore.setLevel(c.getInt(0));
                gameScore.setAddress(userInfo.getWebId());
                gameScore.setVersion(toGameType(type));
                gameScore.setTimestamp(c.getLong(5));
                // only scores from the last 30 days with a non-zero value
                if (Math.abs(System.currentTimeMillis()-DateUtils.parseDateMillis(gameScore.getName())) <= 2592000000L && gameScore.getLevel() != 0) {
                    gameScoreRecords.add(gameScore);
                }
            }
        }
        c.close();
        return gameScoreRecords;
    }

    /**
     * Despite its name, the window spans the dates that DateUtils.getWeekDates returns for today:
     * from the first date's parsed millis to the last date's millis plus 86,399,999, one
     * millisecond short of a full day. Both bounds are exclusive, and the result is 0 when the
     * cursor yields nothing.
     */
    public int getMaxGameScoreToday(int type) {
        List<String> dates = DateUtils.getWeekDates(DateUtils.getTodayDate(), "yyyy-MM-dd");
        long from=DateUtils.parseDateMillis(dates.get(0));
        long to=DateUtils.parseDateMillis(dates.get(dates.size()-1))+86399999L;
        int total = 0;
        String sql = "select max(score) from ht_game_score where user_id=? and type=" + type+" and create_time>"+from+" and create_time<"+to;
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(getCurrentUser().getUserId())});
        while (c.moveToNext()) {
            total = c.getInt(0);
        }
        c.close();
        return total;
    }


    /**
     * The highest score of this type for the current user over all time; the type is concatenated
     * into the SQL as an integer literal.
     */
    public int getMaxGameScore(int type) {
        int total = 0;
        String sql = "select max(score) from ht_game_score where user_id=? and type=" + type;
        Cursor c = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(getCurrentUser().getUserId())});
        while (c.moveToNext()) {
            total = c.getInt(0);
        }
        c.close();
        return total;
    }

    /**
     * The config is matched by device id and the current user's id.
     */
    public DeviceConfig getDeviceConfig(String deviceId) {
        UserInfo2 u = this.getCurrentUser();
        return daoSession.getDeviceConfigDao().queryBuilder()
                .where(DeviceConfigDao.Properties.DeviceId.eq(deviceId))
                .where(DeviceConfigDao.Properties.UserId.eq(u.getUserId()))
                .limit(1)
                .build()
                .unique();
    }

    public void saveNotice(Notice notice) {
        daoSession.getNoticeDao().insertOrReplace(notice);
    }

}
