/*
 * Maps HealthRriData objects to and from rows of the ht_health_rri SQLite table as a greenDAO
 * AbstractDao, which runs the SQL and calls these methods. Properties fixes each column's
 * position, and createTable declares the columns in that order. bindValues writes an entity into a
 * statement at parameter index position plus one, and readEntity reads it back from a cursor at
 * offset plus position. The key is the nullable Long id in _id: a null id on insert lets SQLite
 * assign the row id, which updateKeyAfterInsert copies back. Adding or moving a column means
 * changing all of these together.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.HealthRriData;

/**
 * DAO for table "ht_health_rri" (entity HealthRriData).
 */
public class HealthRriDataBeanDao extends AbstractDao<HealthRriData, Long> {

    public static final String TABLENAME = "ht_health_rri";

    /**
     * Properties of entity HealthRriData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position shared by createTable, bindValues and
         * readEntity; only Id is flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Seq = new Property(4, int.class, "seq", false, "SEQ");
        public final static Property TimeStamp = new Property(5, long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property RriList = new Property(6, String.class, "rriList", false, "RRI_LIST");
    }

    public HealthRriDataBeanDao(DaoConfig config) {
        super(config);
    }

    public HealthRriDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive seq and timeStamp are NOT NULL, which is why readEntity reads them without an
        // isNull check; the String and Long columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_health_rri\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"DATE\" TEXT," + // 3: date
                "\"SEQ\" INTEGER NOT NULL," + // 4: seq
                "\"TIME_STAMP\" INTEGER NOT NULL," + // 5: timeStamp
                "\"RRI_LIST\" TEXT);"); // 6: rriList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_health_rri\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthRriData entity) {
        // Null fields are simply left unbound, so clearing first keeps a reused statement from
        // writing the previous entity's uid, date or rriList instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks a new row id for the
        // AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getSeq());
        stmt.bindLong(6, entity.getTimeStamp());
        String rriList = entity.getRriList();
        if (rriList != null) {
            stmt.bindString(7, rriList);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthRriData entity) {
        // Same mapping as the DatabaseStatement version above, for the platform SQLiteStatement;
        // the two must stay in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getSeq());
        stmt.bindLong(6, entity.getTimeStamp());
        String rriList = entity.getRriList();
        if (rriList != null) {
            stmt.bindString(7, rriList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HealthRriData readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so with offset 2 the id
        // comes from column 2 and rriList from column 8; isNull turns SQL NULL into Java null.
        HealthRriData entity = new HealthRriData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // seq
            cursor.getLong(offset + 5), // timeStamp
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // rriList
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthRriData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeq(cursor.getInt(offset + 4));
        entity.setTimeStamp(cursor.getLong(offset + 5));
        entity.setRriList(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthRriData entity, long rowId) {
        // Stores the row id SQLite assigned, so later updates and deletes, which find the row
        // through getKey, reach it; a row id of 17 makes getId() return 17.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthRriData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthRriData entity) {
        // Unlike getKey, a null entity here throws NullPointerException; false means no id has
        // been set yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class issue UPDATE statements for this entity, matched on _id.
        return true;
    }

}
