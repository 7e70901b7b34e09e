/*
 * Maps SleepRecord objects to and from rows of the ht_sleep SQLite table for greenDAO's
 * AbstractDao, which runs the SQL and calls these methods. The seventeen columns share one order
 * across Properties, createTable, bindValues and readEntity, with statement parameters at position
 * plus one (1 to 17) and cursor reads at offset plus position (0 to 16). The key is the nullable
 * Long sleepId in SLEEP_ID at position 0; a null sleepId on insert lets SQLite assign the row id,
 * which updateKeyAfterInsert writes back. Apart from the key, only userId, deviceId and date can
 * be NULL; the thirteen other fields are primitives in NOT NULL columns.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.SleepRecord;

/**
 * DAO for table "ht_sleep" (entity SleepRecord).
 */
public class SleepDao extends AbstractDao<SleepRecord, Long> {

    public static final String TABLENAME = "ht_sleep";

    /**
     * Properties of entity SleepRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position; SleepId is the only primary key, and its
         * column is named SLEEP_ID rather than _id.
         */
        public final static Property SleepId = new Property(0, Long.class, "sleepId", true, "SLEEP_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * Positions 3 to 8 are the int start, end and duration fields, bound at parameters 4 to 9.
         */
        public final static Property StartTime = new Property(3, int.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, int.class, "endTime", false, "END_TIME");
        public final static Property TotalTime = new Property(5, int.class, "totalTime", false, "TOTAL_TIME");
        public final static Property DeepSleepTime = new Property(6, int.class, "deepSleepTime", false, "DEEP_SLEEP_TIME");
        public final static Property LightSleepTime = new Property(7, int.class, "lightSleepTime", false, "LIGHT_SLEEP_TIME");
        public final static Property AwakeSleepTime = new Property(8, int.class, "awakeSleepTime", false, "AWAKE_SLEEP_TIME");
        public final static Property Date = new Property(9, String.class, "date", false, "DATE");
        /**
         * Year, Month and Day (positions 10 to 12) are separate int columns alongside the DATE
         * text; nothing in this class keeps them consistent with it.
         */
        public final static Property Year = new Property(10, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(11, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(12, int.class, "day", false, "DAY");
        public final static Property BedtimeState = new Property(13, int.class, "bedtimeState", false, "BEDTIME_STATE");
        public final static Property WakeUpState = new Property(14, int.class, "wakeUpState", false, "WAKE_UP_STATE");
        /**
         * CreateTime and UpdateTime are the only long fields; they are bound at parameters 16 and
         * 17.
         */
        public final static Property CreateTime = new Property(15, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(16, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public SleepDao(DaoConfig config) {
        super(config);
    }

    public SleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Thirteen columns are NOT NULL, matching the primitive fields; with ifNotExists true, the
        // statement does nothing when ht_sleep already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sleep\" (" + //
                "\"SLEEP_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: sleepId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"START_TIME\" INTEGER NOT NULL," + // 3: startTime
                "\"END_TIME\" INTEGER NOT NULL," + // 4: endTime
                "\"TOTAL_TIME\" INTEGER NOT NULL," + // 5: totalTime
                "\"DEEP_SLEEP_TIME\" INTEGER NOT NULL," + // 6: deepSleepTime
                "\"LIGHT_SLEEP_TIME\" INTEGER NOT NULL," + // 7: lightSleepTime
                "\"AWAKE_SLEEP_TIME\" INTEGER NOT NULL," + // 8: awakeSleepTime
                "\"DATE\" TEXT," + // 9: date
                "\"YEAR\" INTEGER NOT NULL," + // 10: year
                "\"MONTH\" INTEGER NOT NULL," + // 11: month
                "\"DAY\" INTEGER NOT NULL," + // 12: day
                "\"BEDTIME_STATE\" INTEGER NOT NULL," + // 13: bedtimeState
                "\"WAKE_UP_STATE\" INTEGER NOT NULL," + // 14: wakeUpState
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 15: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 16: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error if ht_sleep is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sleep\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepRecord entity) {
        // Clearing first makes unbound null fields (sleepId, userId, deviceId, date) end up NULL
        // instead of keeping values from a previous bind of a reused statement.
        stmt.clearBindings();
        Long sleepId = entity.getSleepId();
        // A null sleepId leaves parameter 1 NULL, so on insert SQLite assigns a new AUTOINCREMENT
        // row id.
        if (sleepId != null) {
            stmt.bindLong(1, sleepId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        // The int fields are widened to long for bindLong and bound unconditionally, since their
        // columns reject NULL.
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getTotalTime());
        stmt.bindLong(7, entity.getDeepSleepTime());
        stmt.bindLong(8, entity.getLightSleepTime());
        stmt.bindLong(9, entity.getAwakeSleepTime());
        String date = entity.getDate();
        if (date != null) {
            // date is position 9, hence parameter 10; the fields after it continue at position
            // plus one, up to 17.
            stmt.bindString(10, date);
        }
        stmt.bindLong(11, entity.getYear());
        stmt.bindLong(12, entity.getMonth());
        stmt.bindLong(13, entity.getDay());
        stmt.bindLong(14, entity.getBedtimeState());
        stmt.bindLong(15, entity.getWakeUpState());
        stmt.bindLong(16, entity.getCreateTime());
        stmt.bindLong(17, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepRecord entity) {
        // Repeats the DatabaseStatement overload for the platform SQLiteStatement; the two must
        // keep identical indexes.
        stmt.clearBindings();
        Long sleepId = entity.getSleepId();
        if (sleepId != null) {
            stmt.bindLong(1, sleepId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getTotalTime());
        stmt.bindLong(7, entity.getDeepSleepTime());
        stmt.bindLong(8, entity.getLightSleepTime());
        stmt.bindLong(9, entity.getAwakeSleepTime());
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(10, date);
        }
        stmt.bindLong(11, entity.getYear());
        stmt.bindLong(12, entity.getMonth());
        stmt.bindLong(13, entity.getDay());
        stmt.bindLong(14, entity.getBedtimeState());
        stmt.bindLong(15, entity.getWakeUpState());
        stmt.bindLong(16, entity.getCreateTime());
        stmt.bindLong(17, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads SLEEP_ID at position 0 of this entity's columns, so offset 4 reads it from cursor
        // column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SleepRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. With offset 0, date comes from column 9 and updateTime
        // from column 16, and with offset 2 those shift to 11 and 18. Only the four nullable
        // columns are checked with isNull.
        SleepRecord entity = new SleepRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sleepId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getInt(offset + 3), // startTime
            cursor.getInt(offset + 4), // endTime
            cursor.getInt(offset + 5), // totalTime
            cursor.getInt(offset + 6), // deepSleepTime
            cursor.getInt(offset + 7), // lightSleepTime
            cursor.getInt(offset + 8), // awakeSleepTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // date
            cursor.getInt(offset + 10), // year
            cursor.getInt(offset + 11), // month
            cursor.getInt(offset + 12), // day
            cursor.getInt(offset + 13), // bedtimeState
            cursor.getInt(offset + 14), // wakeUpState
            cursor.getLong(offset + 15), // createTime
            cursor.getLong(offset + 16) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SleepRecord entity, int offset) {
        // Refills an existing SleepRecord in place with the same offsets as the constructor form;
        // both must change together with the column list.
        entity.setSleepId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.getInt(offset + 3));
        entity.setEndTime(cursor.getInt(offset + 4));
        entity.setTotalTime(cursor.getInt(offset + 5));
        entity.setDeepSleepTime(cursor.getInt(offset + 6));
        entity.setLightSleepTime(cursor.getInt(offset + 7));
        entity.setAwakeSleepTime(cursor.getInt(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setYear(cursor.getInt(offset + 10));
        entity.setMonth(cursor.getInt(offset + 11));
        entity.setDay(cursor.getInt(offset + 12));
        entity.setBedtimeState(cursor.getInt(offset + 13));
        entity.setWakeUpState(cursor.getInt(offset + 14));
        entity.setCreateTime(cursor.getLong(offset + 15));
        entity.setUpdateTime(cursor.getLong(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(SleepRecord entity, long rowId) {
        // Stores the row id SQLite assigned into sleepId, so later update or delete calls by key
        // find the row; a row id of 42 makes getSleepId() return 42.
        entity.setSleepId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SleepRecord entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getSleepId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SleepRecord entity) {
        // Dereferences the entity, so a null argument throws NullPointerException; false means
        // sleepId is still null.
        return entity.getSleepId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class run UPDATE statements for SleepRecord, matched on SLEEP_ID.
        return true;
    }

}
