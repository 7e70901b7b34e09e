/*
 * Maps SleepItem objects to rows of the ht_sleep_segment table for greenDAO's AbstractDao, which
 * calls these methods on every insert, update, load and refresh. Writing goes through bindValues,
 * which fills a prepared statement in column order. Reading goes through readKey and the two
 * readEntity methods, which take the same seven columns from a cursor, starting at an offset the
 * caller gives. After an insert, the base class calls updateKeyAfterInsert so the entity carries
 * the row id SQLite assigned. The Properties ordinals, the CREATE TABLE column order, the bind
 * indexes (ordinal plus one) and the cursor offsets must all stay aligned.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.SleepItem;

/**
 * DAO for table "ht_sleep_segment" (entity SleepItem).
 */
public class SleepSegmentDao extends AbstractDao<SleepItem, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable, so renaming one
     * means renaming the others.
     */
    public static final String TABLENAME = "ht_sleep_segment";

    /**
     * Properties of entity SleepItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position that bindValues and readEntity rely on; true
         * marks the primary key, which readKey and getKey return.
         */
        public final static Property SleepSegId = new Property(0, Long.class, "sleepSegId", true, "SLEEP_SEG_ID");
        public final static Property SleepId = new Property(1, Long.class, "sleepId", false, "SLEEP_ID");
        public final static Property StartTime = new Property(2, int.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(3, int.class, "endTime", false, "END_TIME");
        public final static Property SleepStatus = new Property(4, int.class, "sleepStatus", false, "SLEEP_STATUS");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(6, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public SleepSegmentDao(DaoConfig config) {
        super(config);
    }

    public SleepSegmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sleep_segment\" (" + //
                "\"SLEEP_SEG_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: sleepSegId
                "\"SLEEP_ID\" INTEGER," + // 1: sleepId
                "\"START_TIME\" INTEGER NOT NULL," + // 2: startTime
                "\"END_TIME\" INTEGER NOT NULL," + // 3: endTime
                "\"SLEEP_STATUS\" INTEGER NOT NULL," + // 4: sleepStatus
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 5: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 6: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sleep_segment\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepItem entity) {
        // Statements are reused across entities, so old values must be cleared first; otherwise a
        // null sleepSegId or sleepId would leave the previous entity's value bound in that slot.
        stmt.clearBindings();
        Long sleepSegId = entity.getSleepSegId();
        // A null key leaves parameter 1 unbound, so NULL goes to the AUTOINCREMENT column and
        // SQLite assigns a fresh row id.
        if (sleepSegId != null) {
            stmt.bindLong(1, sleepSegId);
        }
        Long sleepId = entity.getSleepId();
        if (sleepId != null) {
            stmt.bindLong(2, sleepId);
        }
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
        stmt.bindLong(5, entity.getSleepStatus());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepItem entity) {
        // Identical binding for the raw Android statement type; the two overloads must change
        // together.
        stmt.clearBindings();
        Long sleepSegId = entity.getSleepSegId();
        if (sleepSegId != null) {
            stmt.bindLong(1, sleepSegId);
        }
        Long sleepId = entity.getSleepId();
        if (sleepId != null) {
            stmt.bindLong(2, sleepId);
        }
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
        stmt.bindLong(5, entity.getSleepStatus());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: for offset 0 the key is
        // column 0, and for offset 7 (after another seven-column entity in a join) it is column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SleepItem readEntity(Cursor cursor, int offset) {
        // The nullable Long columns are checked with isNull first, because getLong cannot yield
        // null; the int and long columns are NOT NULL and are read directly.
        SleepItem entity = new SleepItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sleepSegId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sleepId
            cursor.getInt(offset + 2), // startTime
            cursor.getInt(offset + 3), // endTime
            cursor.getInt(offset + 4), // sleepStatus
            cursor.getLong(offset + 5), // createTime
            cursor.getLong(offset + 6) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SleepItem entity, int offset) {
        // Overwrites every field of an existing instance, the key included, from the row.
        entity.setSleepSegId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSleepId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStartTime(cursor.getInt(offset + 2));
        entity.setEndTime(cursor.getInt(offset + 3));
        entity.setSleepStatus(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(SleepItem entity, long rowId) {
        // rowId is the id SQLite returned for the insert; storing it lets a later update or delete
        // of the same object find its row.
        entity.setSleepSegId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SleepItem entity) {
        // Null-safe, unlike hasKey, which dereferences entity and so needs a non-null argument.
        if (entity != null) {
            return entity.getSleepSegId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SleepItem entity) {
        return entity.getSleepSegId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
