/*
 * Maps DeviceInfo2 objects to ht_device rows. The key is D_ID at ordinal 6, in the middle of the
 * column list, while DEVICE_ID is an ordinary nullable TEXT column with no uniqueness. So readKey,
 * updateKeyAfterInsert, getKey and hasKey all work on dId, and two rows may carry the same
 * deviceId. bindValues and readEntity walk the same twelve columns in Properties order. The
 * boolean bind status is stored as 0 or 1, and the three times as non-null integers.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;

/**
 * DAO for table "ht_device" (entity DeviceInfo2).
 */
public class DeviceDao extends AbstractDao<DeviceInfo2, Long> {

    public static final String TABLENAME = "ht_device";

    /**
     * Properties of entity DeviceInfo2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * DeviceId is ordinal 0 but is not the key (the false flag), so lookups by key use DId,
         * and a query on device id must go through this property.
         */
        public final static Property DeviceId = new Property(0, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DeviceType = new Property(3, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property FirmwareVersion = new Property(4, String.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        /**
         * Stored as INTEGER NOT NULL: true is written as 1 and false as 0.
         */
        public final static Property BindStatus = new Property(5, boolean.class, "bindStatus", false, "BIND_STATUS");
        /**
         * This is the sole primary key, a Long so it can stay null until SQLite assigns a value on
         * insert.
         */
        public final static Property DId = new Property(6, Long.class, "dId", true, "D_ID");
        public final static Property ProjectId = new Property(7, String.class, "projectId", false, "PROJECT_ID");
        public final static Property HardwareVersion = new Property(8, String.class, "hardwareVersion", false, "HARDWARE_VERSION");
        public final static Property BindTime = new Property(9, long.class, "bindTime", false, "BIND_TIME");
        public final static Property CreateTime = new Property(10, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, because readEntity reads by
        // position, not by name. AUTOINCREMENT on D_ID means new keys go past the largest key ever
        // used: if that was 41, the next insert gets 42 even when lower ids have been freed.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_device\" (" + //
                "\"DEVICE_ID\" TEXT," + // 0: deviceId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEVICE_NAME\" TEXT," + // 2: deviceName
                "\"DEVICE_TYPE\" TEXT," + // 3: deviceType
                "\"FIRMWARE_VERSION\" TEXT," + // 4: firmwareVersion
                "\"BIND_STATUS\" INTEGER NOT NULL," + // 5: bindStatus
                "\"D_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 6: dId
                "\"PROJECT_ID\" TEXT," + // 7: projectId
                "\"HARDWARE_VERSION\" TEXT," + // 8: hardwareVersion
                "\"BIND_TIME\" INTEGER NOT NULL," + // 9: bindTime
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 10: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 11: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_device\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceInfo2 entity) {
        // Clearing first means a nullable field left unbound, such as a null deviceName, is stored
        // as NULL rather than a value from the previous row bound on this reused statement.
        stmt.clearBindings();
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(1, deviceId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(4, deviceType);
        }
        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(5, firmwareVersion);
        }
        // The primitive boolean is always bound; for example, a bound device gives 1L in slot 6.
        stmt.bindLong(6, entity.getBindStatus() ? 1L : 0L);
        Long dId = entity.getDId();
        if (dId != null) {
            // When dId is null the slot stays unbound, so the insert lets SQLite generate the key;
            // a non-null dId is stored as given.
            stmt.bindLong(7, dId);
        }
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(8, projectId);
        }
        String hardwareVersion = entity.getHardwareVersion();
        if (hardwareVersion != null) {
            stmt.bindString(9, hardwareVersion);
        }
        stmt.bindLong(10, entity.getBindTime());
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceInfo2 entity) {
        stmt.clearBindings();
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(1, deviceId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(4, deviceType);
        }
        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(5, firmwareVersion);
        }
        stmt.bindLong(6, entity.getBindStatus() ? 1L : 0L);
        Long dId = entity.getDId();
        if (dId != null) {
            stmt.bindLong(7, dId);
        }
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(8, projectId);
        }
        String hardwareVersion = entity.getHardwareVersion();
        if (hardwareVersion != null) {
            stmt.bindString(9, hardwareVersion);
        }
        stmt.bindLong(10, entity.getBindTime());
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset + 6, not offset + 0, because D_ID is the seventh column.
        return cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
    }

    @Override
    public DeviceInfo2 readEntity(Cursor cursor, int offset) {
        // The constructor is positional, so its arguments follow the column order. Any nonzero
        // stored bind status reads back as true: 1 gives true and 0 gives false.
        DeviceInfo2 entity = new DeviceInfo2( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // deviceId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // firmwareVersion
            cursor.getShort(offset + 5) != 0, // bindStatus
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // dId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // projectId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // hardwareVersion
            cursor.getLong(offset + 9), // bindTime
            cursor.getLong(offset + 10), // createTime
            cursor.getLong(offset + 11) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfo2 entity, int offset) {
        // Refreshes the object in place, overwriting every field, including dId, from the cursor
        // row.
        entity.setDeviceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFirmwareVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBindStatus(cursor.getShort(offset + 5) != 0);
        entity.setDId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setProjectId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHardwareVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBindTime(cursor.getLong(offset + 9));
        entity.setCreateTime(cursor.getLong(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceInfo2 entity, long rowId) {
        // The row id from the insert becomes dId; deviceId is left untouched and stays whatever
        // the caller set.
        entity.setDId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceInfo2 entity) {
        if (entity != null) {
            // The key is dId, not deviceId; a null entity gives null.
            return entity.getDId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceInfo2 entity) {
        // The entity must not be null; this returns true once dId is set, either by the caller or
        // after insert.
        return entity.getDId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
