/*
 * Maps DeviceConfig objects to rows of ht_device_config and back for the greenDAO base class. The
 * Properties ordinals fix the column order, and createTable builds the columns in that order.
 * bindValues writes each field to the statement slot one above its ordinal, and readKey and
 * readEntity read cursor columns at offset plus the ordinal. When the id is left null, SQLite
 * fills in the _id key and the value is copied back into the entity after insert. These orderings
 * must change together or fields land in the wrong columns.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.DeviceConfig;

/**
 * DAO for table "ht_device_config" (entity DeviceConfig).
 */
public class DeviceConfigDao extends AbstractDao<DeviceConfig, Long> {

    public static final String TABLENAME = "ht_device_config";

    /**
     * Properties of entity DeviceConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in every select the base class builds, and true
         * marks the primary key. UpdateTime is a primitive long, so it can never be read back as
         * null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Config = new Property(3, String.class, "config", false, "CONFIG");
        public final static Property UpdateTime = new Property(4, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public DeviceConfigDao(DaoConfig config) {
        super(config);
    }

    public DeviceConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id lets SQLite choose the key when none is bound and keeps deleted ids
        // from being reused; UPDATE_TIME is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_device_config\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"CONFIG\" TEXT," + // 3: config
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 4: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_device_config\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceConfig entity) {
        // Statements are reused between rows, so old bindings are cleared first. A null field is
        // then simply left unbound and stored as SQL NULL, instead of keeping the previous
        // entity's value.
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
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(4, config);
        }
        // Slot 5 holds ordinal 4, because bind positions are one-based while ordinals and cursor
        // offsets are zero-based.
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceConfig entity) {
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
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(4, config);
        }
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so earlier columns may belong
        // to other data; column offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceConfig readEntity(Cursor cursor, int offset) {
        // updateTime is read without a null check because its column is NOT NULL.
        DeviceConfig entity = new DeviceConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // config
            cursor.getLong(offset + 4) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConfig(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceConfig entity, long rowId) {
        // Writing the row id into the entity makes hasKey true, so later update and delete calls
        // can address the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceConfig entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceConfig entity) {
        // The entity must not be null here; a null id means the object has no stored key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
