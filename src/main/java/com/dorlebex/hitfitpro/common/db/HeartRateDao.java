/*
 * Maps HeartRateRecord objects to and from rows of the ht_heart_rate SQLite table for greenDAO's
 * AbstractDao. The primary key is heartRateId at column position 6, between heartRate and
 * createTime, so readKey, getKey, hasKey and updateKeyAfterInsert all work on that field and
 * position. bindValues writes columns at parameter index position plus one, and readEntity reads
 * them at offset plus position, both in the order createTable declares. The boolean isDynamic is
 * stored as an INTEGER 1 or 0.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;

/**
 * DAO for table "ht_heart_rate" (entity HeartRateRecord).
 */
public class HeartRateDao extends AbstractDao<HeartRateRecord, Long> {

    public static final String TABLENAME = "ht_heart_rate";

    /**
     * Properties of entity HeartRateRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column positions 0 to 8 here fix the order used by createTable, bindValues and
         * readEntity; HeartRateId at 6 is the only primary key.
         */
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property IsDynamic = new Property(2, boolean.class, "isDynamic", false, "IS_DYNAMIC");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property SecondsOfTime = new Property(4, int.class, "secondsOfTime", false, "SECONDS_OF_TIME");
        /**
         * The property heartRate maps to the column HEARTRATE, without an underscore, so raw SQL
         * must use that spelling.
         */
        public final static Property HeartRate = new Property(5, int.class, "heartRate", false, "HEARTRATE");
        public final static Property HeartRateId = new Property(6, Long.class, "heartRateId", true, "HEART_RATE_ID");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public HeartRateDao(DaoConfig config) {
        super(config);
    }

    public HeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The key column sits in the middle of the list; SQLite still treats an INTEGER PRIMARY
        // KEY AUTOINCREMENT column as the row id wherever it is declared.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_heart_rate\" (" + //
                "\"USER_ID\" TEXT," + // 0: userId
                "\"DEVICE_ID\" TEXT," + // 1: deviceId
                "\"IS_DYNAMIC\" INTEGER NOT NULL," + // 2: isDynamic
                "\"DATE\" TEXT," + // 3: date
                "\"SECONDS_OF_TIME\" INTEGER NOT NULL," + // 4: secondsOfTime
                "\"HEARTRATE\" INTEGER NOT NULL," + // 5: heartRate
                "\"HEART_RATE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 6: heartRateId
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 7: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 8: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error if ht_heart_rate is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_heart_rate\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeartRateRecord entity) {
        // Clearing is needed because a null userId, deviceId, date or heartRateId is left unbound;
        // otherwise a reused statement would keep the previous entity's values.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }
        // SQLite has no boolean type, so true is written as 1 and false as 0; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(3, entity.getIsDynamic() ? 1L : 0L);
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getSecondsOfTime());
        stmt.bindLong(6, entity.getHeartRate());
        // heartRateId is bound at index 7 because it is column position 6; when it is null on
        // insert, SQLite assigns a new row id.
        Long heartRateId = entity.getHeartRateId();
        if (heartRateId != null) {
            stmt.bindLong(7, heartRateId);
        }
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HeartRateRecord entity) {
        // Mirrors the DatabaseStatement overload above for the platform SQLiteStatement; any
        // column change has to be made in both.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }
        stmt.bindLong(3, entity.getIsDynamic() ? 1L : 0L);
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getSecondsOfTime());
        stmt.bindLong(6, entity.getHeartRate());
        Long heartRateId = entity.getHeartRateId();
        if (heartRateId != null) {
            stmt.bindLong(7, heartRateId);
        }
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at position 6, not 0: with offset 0 it is read from column 6, and with offset
        // 4 from column 10.
        return cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
    }

    @Override
    public HeartRateRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, not key first; a stored IS_DYNAMIC of 1
        // becomes true through getShort(...) != 0, and only the four nullable columns are checked
        // with isNull.
        HeartRateRecord entity = new HeartRateRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
            cursor.getShort(offset + 2) != 0, // isDynamic
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // secondsOfTime
            cursor.getInt(offset + 5), // heartRate
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // heartRateId
            cursor.getLong(offset + 7), // createTime
            cursor.getLong(offset + 8) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HeartRateRecord entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructor form,
        // so both must change together.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDynamic(cursor.getShort(offset + 2) != 0);
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSecondsOfTime(cursor.getInt(offset + 4));
        entity.setHeartRate(cursor.getInt(offset + 5));
        entity.setHeartRateId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(HeartRateRecord entity, long rowId) {
        // Copies SQLite's assigned row id into heartRateId so the entity can be updated or deleted
        // by key afterwards.
        entity.setHeartRateId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HeartRateRecord entity) {
        if (entity != null) {
            return entity.getHeartRateId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HeartRateRecord entity) {
        // A null entity here throws NullPointerException, unlike getKey, which returns null for
        // it.
        return entity.getHeartRateId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to run UPDATE statements for this entity, matched on
        // HEART_RATE_ID.
        return true;
    }

}
