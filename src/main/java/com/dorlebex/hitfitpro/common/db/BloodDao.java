/*
 * Maps Blood objects to rows of the ht_blood SQLite table for the greenDAO base class, which
 * drives every read and write through the overrides here. Writes go from entity to statement
 * through bindValues, and reads go from cursor to entity through readKey and the two readEntity
 * forms. The Properties ordinals fix one column order that createTable, the bind indexes and the
 * cursor offsets all follow, so a column added or moved must change in all of them together. After
 * an insert the base class passes the new row id to updateKeyAfterInsert, which stores it in the
 * entity so later updates and deletes can find the row.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.Blood;

/**
 * DAO for table "ht_blood" (entity Blood).
 */
public class BloodDao extends AbstractDao<Blood, Long> {

    /**
     * Must match the quoted name in createTable and dropTable, which repeat it as a literal
     * instead of using this constant.
     */
    public static final String TABLENAME = "ht_blood";

    /**
     * Properties of entity Blood.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's zero-based position in a row read from cursor offset 0, and
         * the bind index in bindValues is ordinal plus one; Id is the only primary key and maps to
         * the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * A primitive int, so it can never be null and lines up with the NOT NULL TYPE column.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
        public final static Property Date = new Property(5, String.class, "date", false, "DATE");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(7, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property SyncTime = new Property(8, long.class, "syncTime", false, "SYNC_TIME");
    }

    public BloodDao(DaoConfig config) {
        super(config);
    }

    public BloodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails when ht_blood already exists; with true it does
        // nothing for an existing table, even one whose columns differ from these.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, and a row inserted with
        // a NULL _id gets the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_blood\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"TYPE\" INTEGER NOT NULL," + // 3: type
                "\"VALUE\" TEXT," + // 4: value
                "\"DATE\" TEXT," + // 5: date
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 6: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL," + // 7: updateTime
                "\"SYNC_TIME\" INTEGER NOT NULL);"); // 8: syncTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_blood\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Blood entity) {
        // Null fields below are skipped, not bound, so clearing first is what makes them NULL; if
        // the statement is reused without this, it would keep the previous entity's values in
        // those slots.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL so SQLite assigns the key on insert; a set id is
        // written as given.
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
        // Primitive fields are bound with no null check; index 4 is the Type ordinal 3 plus one.
        stmt.bindLong(4, entity.getType());
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getUpdateTime());
        stmt.bindLong(9, entity.getSyncTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Blood entity) {
        // Same bindings as the DatabaseStatement form, for the Android SQLiteStatement path; the
        // two must stay identical in index order and null handling.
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
        stmt.bindLong(4, entity.getType());
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getUpdateTime());
        stmt.bindLong(9, entity.getSyncTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits exactly at offset; a NULL _id
        // gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Blood readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's nine columns begin, so with offset 0
        // value is read from column 4 and syncTime from column 8, and with offset 9 they move to
        // 13 and 17.
        Blood entity = new Blood( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // value
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // date
            cursor.getLong(offset + 6), // createTime
            cursor.getLong(offset + 7), // updateTime
            cursor.getLong(offset + 8) // syncTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Blood entity, int offset) {
        // Fills an existing instance instead of building a new one, using the same offsets and
        // null rules as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
        entity.setSyncTime(cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Blood entity, long rowId) {
        // rowId is the value SQLite assigned to _id, so the entity now counts as having a key for
        // hasKey and getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Blood entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Blood entity) {
        // Unlike getKey, this needs a non-null entity; true means the entity has been inserted or
        // was given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that Blood instances can be changed after loading,
        // which the setter-based readEntity supports.
        return true;
    }

}
