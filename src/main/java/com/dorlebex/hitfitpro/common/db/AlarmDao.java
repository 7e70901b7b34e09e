/*
 * Maps ReminderEntity objects to rows of ht_alarm for greenDAO's AbstractDao. Each of the fifteen
 * columns has one fixed position that is used in four places, and all four must agree: the
 * Properties ordinal, the CREATE TABLE order, the bind index (ordinal plus one) and the cursor
 * offset (offset plus ordinal). ALARM_ID is the key, filled by SQLite AUTOINCREMENT when an insert
 * leaves it null and copied back into the entity afterwards. The boolean status is stored as an
 * integer, 0 or 1.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.ReminderEntity;

/**
 * DAO for table "ht_alarm" (entity ReminderEntity).
 */
public class AlarmDao extends AbstractDao<ReminderEntity, Long> {

    public static final String TABLENAME = "ht_alarm";

    /**
     * Properties of entity ReminderEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is ALARM_ID rather than _id, and the entity's alarmId property carries
         * it.
         */
        public final static Property AlarmId = new Property(0, Long.class, "alarmId", true, "ALARM_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * A boxed Long, so the reminder time may be absent and the column is nullable.
         */
        public final static Property ReminderTime = new Property(4, Long.class, "reminderTime", false, "REMINDER_TIME");
        public final static Property AlarmType = new Property(5, int.class, "alarmType", false, "ALARM_TYPE");
        /**
         * Declared boolean, but the column created below is INTEGER NOT NULL holding 0 or 1.
         */
        public final static Property Status = new Property(6, boolean.class, "status", false, "STATUS");
        public final static Property Repeat = new Property(7, String.class, "repeat", false, "REPEAT");
        public final static Property Message = new Property(8, String.class, "message", false, "MESSAGE");
        public final static Property RingTitle = new Property(9, String.class, "ringTitle", false, "RING_TITLE");
        /**
         * createTime, updateTime, uploadTime, messageType and iconType are primitives, matched by
         * NOT NULL columns.
         */
        public final static Property CreateTime = new Property(10, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property UploadTime = new Property(12, long.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property MessageType = new Property(13, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property IconType = new Property(14, int.class, "iconType", false, "ICON_TYPE");
    }

    public AlarmDao(DaoConfig config) {
        super(config);
    }

    public AlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_alarm\" (" + //
                "\"ALARM_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: alarmId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"NAME\" TEXT," + // 3: name
                "\"REMINDER_TIME\" INTEGER," + // 4: reminderTime
                "\"ALARM_TYPE\" INTEGER NOT NULL," + // 5: alarmType
                "\"STATUS\" INTEGER NOT NULL," + // 6: status
                "\"REPEAT\" TEXT," + // 7: repeat
                "\"MESSAGE\" TEXT," + // 8: message
                "\"RING_TITLE\" TEXT," + // 9: ringTitle
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 10: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL," + // 11: updateTime
                "\"UPLOAD_TIME\" INTEGER NOT NULL," + // 12: uploadTime
                "\"MESSAGE_TYPE\" INTEGER NOT NULL," + // 13: messageType
                "\"ICON_TYPE\" INTEGER NOT NULL);"); // 14: iconType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_alarm\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReminderEntity entity) {
        // clearBindings resets every parameter to NULL, so every nullable field skipped below is
        // stored as NULL. A null alarmId lets AUTOINCREMENT pick the key.
        stmt.clearBindings();
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(1, alarmId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // A missing reminder time stays NULL rather than 0, so readers can tell the two apart.
        Long reminderTime = entity.getReminderTime();
        if (reminderTime != null) {
            stmt.bindLong(5, reminderTime);
        }
        stmt.bindLong(6, entity.getAlarmType());
        // The boolean is written as 1 or 0, for example true becomes 1 in the STATUS column.
        stmt.bindLong(7, entity.getStatus() ? 1L : 0L);
        String repeat = entity.getRepeat();
        if (repeat != null) {
            stmt.bindString(8, repeat);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(9, message);
        }
        String ringTitle = entity.getRingTitle();
        if (ringTitle != null) {
            stmt.bindString(10, ringTitle);
        }
        // The last five values are primitives and always bound, so a never-set time is stored as
        // 0, not NULL.
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
        stmt.bindLong(13, entity.getUploadTime());
        stmt.bindLong(14, entity.getMessageType());
        stmt.bindLong(15, entity.getIconType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReminderEntity entity) {
        // Same bindings for the platform statement type; any column change must be made in both
        // overloads with the same indexes.
        stmt.clearBindings();
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(1, alarmId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        Long reminderTime = entity.getReminderTime();
        if (reminderTime != null) {
            stmt.bindLong(5, reminderTime);
        }
        stmt.bindLong(6, entity.getAlarmType());
        stmt.bindLong(7, entity.getStatus() ? 1L : 0L);
        String repeat = entity.getRepeat();
        if (repeat != null) {
            stmt.bindString(8, repeat);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(9, message);
        }
        String ringTitle = entity.getRingTitle();
        if (ringTitle != null) {
            stmt.bindString(10, ringTitle);
        }
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
        stmt.bindLong(13, entity.getUploadTime());
        stmt.bindLong(14, entity.getMessageType());
        stmt.bindLong(15, entity.getIconType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 0, ALARM_ID
        // is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReminderEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, and each nullable column maps SQL NULL to null. Example:
        // a row with STATUS 1 and REMINDER_TIME NULL yields status true and reminderTime null.
        ReminderEntity entity = new ReminderEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // alarmId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // reminderTime
            cursor.getInt(offset + 5), // alarmType
            cursor.getShort(offset + 6) != 0, // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // repeat
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // message
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ringTitle
            cursor.getLong(offset + 10), // createTime
            cursor.getLong(offset + 11), // updateTime
            cursor.getLong(offset + 12), // uploadTime
            cursor.getInt(offset + 13), // messageType
            cursor.getInt(offset + 14) // iconType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReminderEntity entity, int offset) {
        // Fills an existing entity instead of creating one, applying the same NULL and boolean
        // rules as the constructor path.
        entity.setAlarmId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReminderTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setAlarmType(cursor.getInt(offset + 5));
        // Mirrors the write side: 0 becomes false, anything else true.
        entity.setStatus(cursor.getShort(offset + 6) != 0);
        entity.setRepeat(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMessage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRingTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.getLong(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
        entity.setUploadTime(cursor.getLong(offset + 12));
        entity.setMessageType(cursor.getInt(offset + 13));
        entity.setIconType(cursor.getInt(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReminderEntity entity, long rowId) {
        // Stores the row id SQLite assigned so later updates and deletes find this row by key.
        entity.setAlarmId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReminderEntity entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getAlarmId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReminderEntity entity) {
        // Expects a non-null entity; false means alarmId is still null, for example before an
        // insert.
        return entity.getAlarmId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows can be updated in place by their ALARM_ID.
        return true;
    }

}
