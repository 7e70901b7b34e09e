/*
 * Stores StressRecord objects in the ht_stress table through greenDAO's AbstractDao, which calls
 * bindValues to fill insert and update statements and readKey and readEntity to turn cursor rows
 * back into objects. The one conversion that is not a plain number or string is isDynamic: a Java
 * boolean kept as INTEGER 1 or 0 and read back as true for any nonzero value. updateKeyAfterInsert
 * copies the generated STRESS_ID into the entity after an insert. The nine columns share one order
 * across Properties, createTable, bindValues and readEntity.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.StressRecord;

/**
 * DAO for table "ht_stress" (entity StressRecord).
 */
public class StressDao extends AbstractDao<StressRecord, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "ht_stress";

    /**
     * Properties of entity StressRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key; a null value means the record has no row yet, as hasKey reports.
         */
        public final static Property StressId = new Property(0, Long.class, "stressId", true, "STRESS_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * Declared boolean in Java but stored in an INTEGER NOT NULL column, so raw SQL sees 1 or
         * 0.
         */
        public final static Property IsDynamic = new Property(3, boolean.class, "isDynamic", false, "IS_DYNAMIC");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property SecondsOfTime = new Property(5, int.class, "secondsOfTime", false, "SECONDS_OF_TIME");
        public final static Property Stress = new Property(6, int.class, "stress", false, "STRESS");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public StressDao(DaoConfig config) {
        super(config);
    }

    public StressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the cursor positions: isDynamic is column 3 and stress is column
        // 6 for a row read at offset 0.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_stress\" (" + //
                "\"STRESS_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: stressId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"IS_DYNAMIC\" INTEGER NOT NULL," + // 3: isDynamic
                "\"DATE\" TEXT," + // 4: date
                "\"SECONDS_OF_TIME\" INTEGER NOT NULL," + // 5: secondsOfTime
                "\"STRESS\" INTEGER NOT NULL," + // 6: stress
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 7: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 8: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_stress\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StressRecord entity) {
        // Clears bindings left by the previous record, so skipped null fields become NULL rather
        // than stale values.
        stmt.clearBindings();
        Long stressId = entity.getStressId();
        // Leaving a null stressId unbound lets AUTOINCREMENT assign the key.
        if (stressId != null) {
            stmt.bindLong(1, stressId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        // true binds 1 and false binds 0; because the column is NOT NULL, one of them is always
        // written.
        stmt.bindLong(4, entity.getIsDynamic() ? 1L : 0L);
        // A null date is left unbound and stored as NULL, which readEntity returns as null.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
        stmt.bindLong(6, entity.getSecondsOfTime());
        stmt.bindLong(7, entity.getStress());
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StressRecord entity) {
        // Same bindings for the raw Android statement; keep both overloads in the same order.
        stmt.clearBindings();
        Long stressId = entity.getStressId();
        if (stressId != null) {
            stmt.bindLong(1, stressId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        stmt.bindLong(4, entity.getIsDynamic() ? 1L : 0L);
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
        stmt.bindLong(6, entity.getSecondsOfTime());
        stmt.bindLong(7, entity.getStress());
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor; the key sits at that exact
        // position.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StressRecord readEntity(Cursor cursor, int offset) {
        // The boolean is read as getShort(...) != 0, so 1 gives true, 0 gives false, and any other
        // nonzero integer such as 2 also gives true.
        StressRecord entity = new StressRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // stressId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getShort(offset + 3) != 0, // isDynamic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.getInt(offset + 5), // secondsOfTime
            cursor.getInt(offset + 6), // stress
            cursor.getLong(offset + 7), // createTime
            cursor.getLong(offset + 8) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StressRecord entity, int offset) {
        // Refreshes an existing instance in place, overwriting all nine fields including the key.
        entity.setStressId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsDynamic(cursor.getShort(offset + 3) != 0);
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecondsOfTime(cursor.getInt(offset + 5));
        entity.setStress(cursor.getInt(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(StressRecord entity, long rowId) {
        // Writes the row id from the insert back into the entity so it can be updated later.
        entity.setStressId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StressRecord entity) {
        // Null-safe: returns null when entity is null.
        if (entity != null) {
            return entity.getStressId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StressRecord entity) {
        // Dereferences entity, so it must be non-null.
        return entity.getStressId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
