/*
 * Maps DailyStepRecord objects to rows of the ht_daily table, each row holding step, calorie,
 * distance, active time and upload totals plus a date kept both as text and as separate year,
 * month and day integers. The greenDAO base class calls bindValues to write a record, readKey and
 * readEntity to load one, and updateKeyAfterInsert to copy the new row id back into the object.
 * Only id, userId, deviceId and date can be null; every other field is a primitive bound and read
 * without a null check, matching the NOT NULL columns. The Properties ordinals set one column
 * order that the CREATE TABLE text, the one-based bind indexes and the cursor offsets all share.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;

/**
 * DAO for table "ht_daily" (entity DailyStepRecord).
 */
public class DailyStepsDao extends AbstractDao<DailyStepRecord, Long> {

    /**
     * Must agree with the quoted name inside createTable and dropTable, which spell it out instead
     * of using this constant.
     */
    public static final String TABLENAME = "ht_daily";

    /**
     * Properties of entity DailyStepRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read from cursor column offset + n and bound at statement index n + 1; Id
         * is the primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * DATE and the YEAR, MONTH and DAY columns are stored independently; nothing in this DAO
         * checks that they describe the same day.
         */
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Year = new Property(4, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(5, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(6, int.class, "day", false, "DAY");
        public final static Property TotalSteps = new Property(7, int.class, "totalSteps", false, "TOTAL_STEPS");
        /**
         * The only floating-point field; its column is REAL and it is bound through bindDouble.
         */
        public final static Property TotalCalorie = new Property(8, float.class, "totalCalorie", false, "TOTAL_CALORIE");
        public final static Property TotalDistance = new Property(9, int.class, "totalDistance", false, "TOTAL_DISTANCE");
        public final static Property TotalActiveTime = new Property(10, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property UploadId = new Property(11, int.class, "uploadId", false, "UPLOAD_ID");
        public final static Property CreateTime = new Property(12, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(13, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public DailyStepsDao(DaoConfig config) {
        super(config);
    }

    public DailyStepsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing ht_daily is left as it is, even if its columns differ
        // from the list below; with false the CREATE fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, since bindValues and readEntity
        // address columns purely by position.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_daily\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"DATE\" TEXT," + // 3: date
                "\"YEAR\" INTEGER NOT NULL," + // 4: year
                "\"MONTH\" INTEGER NOT NULL," + // 5: month
                "\"DAY\" INTEGER NOT NULL," + // 6: day
                "\"TOTAL_STEPS\" INTEGER NOT NULL," + // 7: totalSteps
                "\"TOTAL_CALORIE\" REAL NOT NULL," + // 8: totalCalorie
                "\"TOTAL_DISTANCE\" INTEGER NOT NULL," + // 9: totalDistance
                "\"TOTAL_ACTIVE_TIME\" INTEGER NOT NULL," + // 10: totalActiveTime
                "\"UPLOAD_ID\" INTEGER NOT NULL," + // 11: uploadId
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 12: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 13: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_daily\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyStepRecord entity) {
        // Clearing makes the skipped null fields below go in as NULL; if the statement is reused
        // without it, it would keep values bound for the previous record.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the key under AUTOINCREMENT; a
        // non-null id is written as given.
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
        // A null date is stored as NULL, while year, month and day are still bound as whatever
        // ints the record holds.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        // From here every field is primitive and bound unconditionally; index 5 is the Year
        // ordinal 4 plus one.
        stmt.bindLong(5, entity.getYear());
        stmt.bindLong(6, entity.getMonth());
        stmt.bindLong(7, entity.getDay());
        stmt.bindLong(8, entity.getTotalSteps());
        // The float is widened to double for the REAL column and narrowed back by getFloat in
        // readEntity, which gives the same float: 12.3f is stored as 12.300000190734863 and read
        // back as 12.3f.
        stmt.bindDouble(9, entity.getTotalCalorie());
        stmt.bindLong(10, entity.getTotalDistance());
        stmt.bindLong(11, entity.getTotalActiveTime());
        stmt.bindLong(12, entity.getUploadId());
        stmt.bindLong(13, entity.getCreateTime());
        stmt.bindLong(14, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyStepRecord entity) {
        // Must bind exactly as the DatabaseStatement form above, only against Android's
        // SQLiteStatement; a change to one overload must be made in the other.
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
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getYear());
        stmt.bindLong(6, entity.getMonth());
        stmt.bindLong(7, entity.getDay());
        stmt.bindLong(8, entity.getTotalSteps());
        stmt.bindDouble(9, entity.getTotalCalorie());
        stmt.bindLong(10, entity.getTotalDistance());
        stmt.bindLong(11, entity.getTotalActiveTime());
        stmt.bindLong(12, entity.getUploadId());
        stmt.bindLong(13, entity.getCreateTime());
        stmt.bindLong(14, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity, so it is read at offset itself; a NULL _id
        // returns null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DailyStepRecord readEntity(Cursor cursor, int offset) {
        // With offset 0 the fourteen columns are read from 0 to 13, e.g. totalSteps from 7 and
        // totalCalorie from 8; a non-zero offset shifts all of them, so the cursor must have at
        // least offset + 14 columns.
        DailyStepRecord entity = new DailyStepRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // year
            cursor.getInt(offset + 5), // month
            cursor.getInt(offset + 6), // day
            cursor.getInt(offset + 7), // totalSteps
            cursor.getFloat(offset + 8), // totalCalorie
            cursor.getInt(offset + 9), // totalDistance
            cursor.getInt(offset + 10), // totalActiveTime
            cursor.getInt(offset + 11), // uploadId
            cursor.getLong(offset + 12), // createTime
            cursor.getLong(offset + 13) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DailyStepRecord entity, int offset) {
        // Overwrites every field of an existing record from the row, with the same offsets and
        // null handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setYear(cursor.getInt(offset + 4));
        entity.setMonth(cursor.getInt(offset + 5));
        entity.setDay(cursor.getInt(offset + 6));
        entity.setTotalSteps(cursor.getInt(offset + 7));
        // getFloat narrows the stored REAL back to the float the field holds.
        entity.setTotalCalorie(cursor.getFloat(offset + 8));
        entity.setTotalDistance(cursor.getInt(offset + 9));
        entity.setTotalActiveTime(cursor.getInt(offset + 10));
        entity.setUploadId(cursor.getInt(offset + 11));
        entity.setCreateTime(cursor.getLong(offset + 12));
        entity.setUpdateTime(cursor.getLong(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(DailyStepRecord entity, long rowId) {
        // Stores the row id SQLite assigned so the record now has a key for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DailyStepRecord entity) {
        // Gives null both for a null record and for a record that has no id yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailyStepRecord entity) {
        // Needs a non-null record; returns false for a record that has not been inserted or given
        // an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that records may be modified after loading, which
        // the setter form of readEntity relies on.
        return true;
    }

}
