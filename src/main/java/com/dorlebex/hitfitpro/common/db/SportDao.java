/*
 * Persists SportRecord objects in the ht_sport table through greenDAO's AbstractDao, which calls
 * these methods for every insert, update, load and refresh. bindValues writes the 23 fields into
 * statement parameters 1 to 23 in table order. It skips null strings and a null key, so those land
 * as SQL NULL. readEntity reads the fields back from cursor columns offset through offset+22, and
 * updateKeyAfterInsert puts the new row id into the entity after an insert. Property ordinals, the
 * CREATE TABLE column list, bind indexes and cursor offsets form one shared ordering, so adding or
 * moving a column means editing all of them.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.SportRecord;

/**
 * DAO for table "ht_sport" (entity SportRecord).
 */
public class SportDao extends AbstractDao<SportRecord, Long> {

    /**
     * Must match the quoted name hardcoded in createTable and dropTable.
     */
    public static final String TABLENAME = "ht_sport";

    /**
     * Properties of entity SportRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Unlike the other keys in this package, this column is named _id, so raw SQL and
         * selection strings must use that name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * String properties map to nullable TEXT columns; every primitive property maps to a NOT
         * NULL column.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property WatchId = new Property(3, String.class, "watchId", false, "WATCH_ID");
        public final static Property SportType = new Property(4, int.class, "sportType", false, "SPORT_TYPE");
        public final static Property SportName = new Property(5, String.class, "sportName", false, "SPORT_NAME");
        public final static Property SportDes = new Property(6, String.class, "sportDes", false, "SPORT_DES");
        public final static Property TotalSteps = new Property(7, int.class, "totalSteps", false, "TOTAL_STEPS");
        /**
         * float properties are declared REAL in the table, which SQLite stores as an 8-byte
         * double.
         */
        public final static Property TotalCalorie = new Property(8, float.class, "totalCalorie", false, "TOTAL_CALORIE");
        public final static Property TotalDistance = new Property(9, float.class, "totalDistance", false, "TOTAL_DISTANCE");
        public final static Property TotalAltitude = new Property(10, int.class, "totalAltitude", false, "TOTAL_ALTITUDE");
        public final static Property AvgPace = new Property(11, float.class, "avgPace", false, "AVG_PACE");
        public final static Property AvgHeartRate = new Property(12, int.class, "avgHeartRate", false, "AVG_HEART_RATE");
        public final static Property MaxHeartRate = new Property(13, int.class, "maxHeartRate", false, "MAX_HEART_RATE");
        public final static Property SportTime = new Property(14, int.class, "sportTime", false, "SPORT_TIME");
        public final static Property StartTime = new Property(15, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(16, long.class, "endTime", false, "END_TIME");
        public final static Property Year = new Property(17, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(18, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(19, int.class, "day", false, "DAY");
        public final static Property Date = new Property(20, String.class, "date", false, "DATE");
        public final static Property CreateTime = new Property(21, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(22, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public SportDao(DaoConfig config) {
        super(config);
    }

    public SportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order fixes the cursor positions readEntity expects: for a row read at
        // offset 0, sportType is column 4 and date is column 20.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sport\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"WATCH_ID\" TEXT," + // 3: watchId
                "\"SPORT_TYPE\" INTEGER NOT NULL," + // 4: sportType
                "\"SPORT_NAME\" TEXT," + // 5: sportName
                "\"SPORT_DES\" TEXT," + // 6: sportDes
                "\"TOTAL_STEPS\" INTEGER NOT NULL," + // 7: totalSteps
                "\"TOTAL_CALORIE\" REAL NOT NULL," + // 8: totalCalorie
                "\"TOTAL_DISTANCE\" REAL NOT NULL," + // 9: totalDistance
                "\"TOTAL_ALTITUDE\" INTEGER NOT NULL," + // 10: totalAltitude
                "\"AVG_PACE\" REAL NOT NULL," + // 11: avgPace
                "\"AVG_HEART_RATE\" INTEGER NOT NULL," + // 12: avgHeartRate
                "\"MAX_HEART_RATE\" INTEGER NOT NULL," + // 13: maxHeartRate
                "\"SPORT_TIME\" INTEGER NOT NULL," + // 14: sportTime
                "\"START_TIME\" INTEGER NOT NULL," + // 15: startTime
                "\"END_TIME\" INTEGER NOT NULL," + // 16: endTime
                "\"YEAR\" INTEGER NOT NULL," + // 17: year
                "\"MONTH\" INTEGER NOT NULL," + // 18: month
                "\"DAY\" INTEGER NOT NULL," + // 19: day
                "\"DATE\" TEXT," + // 20: date
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 21: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 22: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sport\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SportRecord entity) {
        // The statement is reused, so clearing prevents a skipped null string or key from keeping
        // the value bound for the previous record.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so the AUTOINCREMENT column gets a new id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        // Null strings are skipped rather than bound, which leaves NULL after clearBindings; an
        // empty string is bound as-is and reads back as an empty string, not null.
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        String watchId = entity.getWatchId();
        if (watchId != null) {
            stmt.bindString(4, watchId);
        }
        // The parameter index is the property ordinal plus one: SportType has ordinal 4 and binds
        // at 5, and UpdateTime has ordinal 22 and binds at 23.
        stmt.bindLong(5, entity.getSportType());
        String sportName = entity.getSportName();
        if (sportName != null) {
            stmt.bindString(6, sportName);
        }
        String sportDes = entity.getSportDes();
        if (sportDes != null) {
            stmt.bindString(7, sportDes);
        }
        stmt.bindLong(8, entity.getTotalSteps());
        // The float widens exactly to double, and readEntity narrows it back with getFloat, so the
        // stored value round-trips unchanged.
        stmt.bindDouble(9, entity.getTotalCalorie());
        stmt.bindDouble(10, entity.getTotalDistance());
        stmt.bindLong(11, entity.getTotalAltitude());
        stmt.bindDouble(12, entity.getAvgPace());
        stmt.bindLong(13, entity.getAvgHeartRate());
        stmt.bindLong(14, entity.getMaxHeartRate());
        stmt.bindLong(15, entity.getSportTime());
        stmt.bindLong(16, entity.getStartTime());
        stmt.bindLong(17, entity.getEndTime());
        // Year, month, day and the date text at index 21 are each written as the entity holds
        // them; this method does not derive one from another.
        stmt.bindLong(18, entity.getYear());
        stmt.bindLong(19, entity.getMonth());
        stmt.bindLong(20, entity.getDay());
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(21, date);
        }
        stmt.bindLong(22, entity.getCreateTime());
        stmt.bindLong(23, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SportRecord entity) {
        // Mirrors the DatabaseStatement overload for the raw Android statement; the index order
        // must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        String watchId = entity.getWatchId();
        if (watchId != null) {
            stmt.bindString(4, watchId);
        }
        stmt.bindLong(5, entity.getSportType());
        String sportName = entity.getSportName();
        if (sportName != null) {
            stmt.bindString(6, sportName);
        }
        String sportDes = entity.getSportDes();
        if (sportDes != null) {
            stmt.bindString(7, sportDes);
        }
        stmt.bindLong(8, entity.getTotalSteps());
        stmt.bindDouble(9, entity.getTotalCalorie());
        stmt.bindDouble(10, entity.getTotalDistance());
        stmt.bindLong(11, entity.getTotalAltitude());
        stmt.bindDouble(12, entity.getAvgPace());
        stmt.bindLong(13, entity.getAvgHeartRate());
        stmt.bindLong(14, entity.getMaxHeartRate());
        stmt.bindLong(15, entity.getSportTime());
        stmt.bindLong(16, entity.getStartTime());
        stmt.bindLong(17, entity.getEndTime());
        stmt.bindLong(18, entity.getYear());
        stmt.bindLong(19, entity.getMonth());
        stmt.bindLong(20, entity.getDay());
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(21, date);
        }
        stmt.bindLong(22, entity.getCreateTime());
        stmt.bindLong(23, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the start of this entity's columns; with offset 10 in a joined cursor,
        // the key is column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SportRecord readEntity(Cursor cursor, int offset) {
        // getLong and getString results are guarded with isNull for every nullable column, so a
        // NULL in the row becomes null in the entity; the primitive columns are NOT NULL and are
        // read directly.
        SportRecord entity = new SportRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // watchId
            cursor.getInt(offset + 4), // sportType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sportName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sportDes
            cursor.getInt(offset + 7), // totalSteps
            cursor.getFloat(offset + 8), // totalCalorie
            cursor.getFloat(offset + 9), // totalDistance
            cursor.getInt(offset + 10), // totalAltitude
            cursor.getFloat(offset + 11), // avgPace
            cursor.getInt(offset + 12), // avgHeartRate
            cursor.getInt(offset + 13), // maxHeartRate
            cursor.getInt(offset + 14), // sportTime
            cursor.getLong(offset + 15), // startTime
            cursor.getLong(offset + 16), // endTime
            cursor.getInt(offset + 17), // year
            cursor.getInt(offset + 18), // month
            cursor.getInt(offset + 19), // day
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // date
            cursor.getLong(offset + 21), // createTime
            cursor.getLong(offset + 22) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SportRecord entity, int offset) {
        // Refreshes an existing instance in place from the row, overwriting every field including
        // the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWatchId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSportType(cursor.getInt(offset + 4));
        entity.setSportName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSportDes(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTotalSteps(cursor.getInt(offset + 7));
        entity.setTotalCalorie(cursor.getFloat(offset + 8));
        entity.setTotalDistance(cursor.getFloat(offset + 9));
        entity.setTotalAltitude(cursor.getInt(offset + 10));
        entity.setAvgPace(cursor.getFloat(offset + 11));
        entity.setAvgHeartRate(cursor.getInt(offset + 12));
        entity.setMaxHeartRate(cursor.getInt(offset + 13));
        entity.setSportTime(cursor.getInt(offset + 14));
        entity.setStartTime(cursor.getLong(offset + 15));
        entity.setEndTime(cursor.getLong(offset + 16));
        entity.setYear(cursor.getInt(offset + 17));
        entity.setMonth(cursor.getInt(offset + 18));
        entity.setDay(cursor.getInt(offset + 19));
        entity.setDate(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCreateTime(cursor.getLong(offset + 21));
        entity.setUpdateTime(cursor.getLong(offset + 22));
    }

    @Override
    protected final Long updateKeyAfterInsert(SportRecord entity, long rowId) {
        // Writes SQLite's row id back into the entity, so the same object can be updated or
        // deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SportRecord entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SportRecord entity) {
        // Dereferences entity, so callers must pass a non-null record; a record whose id is null
        // counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
