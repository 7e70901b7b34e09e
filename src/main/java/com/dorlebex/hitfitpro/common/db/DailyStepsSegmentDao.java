/*
 * Maps DailyStepsSegment objects to rows of ht_daily_segment, each row carrying an int dailyId,
 * step, calorie, distance and active time counts, and int start and end times. Every column except
 * _id is NOT NULL and every field except id is primitive, so bindValues binds everything but a
 * null id and readEntity reads everything but the key without null checks. The greenDAO base class
 * calls these overrides for inserts, updates and loads, and updateKeyAfterInsert hands the
 * assigned row id back to the entity. The Properties ordinals give the one column order that
 * createTable, the bind indexes and the cursor offsets all follow.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;

/**
 * DAO for table "ht_daily_segment" (entity DailyStepsSegment).
 */
public class DailyStepsSegmentDao extends AbstractDao<DailyStepsSegment, Long> {

    /**
     * Must match the literal name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ht_daily_segment";

    /**
     * Properties of entity DailyStepsSegment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n maps to cursor column offset + n and bind index n + 1; Id is the primary key
         * on the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as a plain NOT NULL integer; the table declares no foreign key, so the database
         * neither checks it against ht_daily rows nor removes segments along with them.
         */
        public final static Property DailyId = new Property(1, int.class, "dailyId", false, "DAILY_ID");
        public final static Property StepsCount = new Property(2, int.class, "stepsCount", false, "STEPS_COUNT");
        public final static Property CalorieCount = new Property(3, float.class, "calorieCount", false, "CALORIE_COUNT");
        public final static Property DistanceCount = new Property(4, int.class, "distanceCount", false, "DISTANCE_COUNT");
        /**
         * START_TIME and END_TIME are independent ints; nothing here requires start to be before
         * end.
         */
        public final static Property StartTime = new Property(5, int.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, int.class, "endTime", false, "END_TIME");
        public final static Property ActiveTime = new Property(7, int.class, "activeTime", false, "ACTIVE_TIME");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public DailyStepsSegmentDao(DaoConfig config) {
        super(config);
    }

    public DailyStepsSegmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept unchanged even if its columns differ;
        // with false the CREATE fails when the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Positions in this list are what the bind indexes and cursor offsets rely on, so its
        // order must follow the ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_daily_segment\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"DAILY_ID\" INTEGER NOT NULL," + // 1: dailyId
                "\"STEPS_COUNT\" INTEGER NOT NULL," + // 2: stepsCount
                "\"CALORIE_COUNT\" REAL NOT NULL," + // 3: calorieCount
                "\"DISTANCE_COUNT\" INTEGER NOT NULL," + // 4: distanceCount
                "\"START_TIME\" INTEGER NOT NULL," + // 5: startTime
                "\"END_TIME\" INTEGER NOT NULL," + // 6: endTime
                "\"ACTIVE_TIME\" INTEGER NOT NULL," + // 7: activeTime
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 8: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 9: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_daily_segment\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyStepsSegment entity) {
        // Only id can be skipped below, and clearing makes that slot NULL instead of keeping a
        // value bound for the previous segment.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id as NULL so SQLite assigns the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDailyId());
        stmt.bindLong(3, entity.getStepsCount());
        // calorieCount is widened to double for the REAL column; getFloat in readEntity narrows it
        // back to the same float.
        stmt.bindDouble(4, entity.getCalorieCount());
        stmt.bindLong(5, entity.getDistanceCount());
        stmt.bindLong(6, entity.getStartTime());
        stmt.bindLong(7, entity.getEndTime());
        stmt.bindLong(8, entity.getActiveTime());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyStepsSegment entity) {
        // Identical bindings for Android's SQLiteStatement; the two overloads must be edited
        // together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDailyId());
        stmt.bindLong(3, entity.getStepsCount());
        stmt.bindDouble(4, entity.getCalorieCount());
        stmt.bindLong(5, entity.getDistanceCount());
        stmt.bindLong(6, entity.getStartTime());
        stmt.bindLong(7, entity.getEndTime());
        stmt.bindLong(8, entity.getActiveTime());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, read at offset; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DailyStepsSegment readEntity(Cursor cursor, int offset) {
        // With offset 0 the ten columns are read from 0 to 9, e.g. calorieCount from 3 and endTime
        // from 6; a non-zero offset moves them all, so the cursor needs offset + 10 columns.
        DailyStepsSegment entity = new DailyStepsSegment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // dailyId
            cursor.getInt(offset + 2), // stepsCount
            cursor.getFloat(offset + 3), // calorieCount
            cursor.getInt(offset + 4), // distanceCount
            cursor.getInt(offset + 5), // startTime
            cursor.getInt(offset + 6), // endTime
            cursor.getInt(offset + 7), // activeTime
            cursor.getLong(offset + 8), // createTime
            cursor.getLong(offset + 9) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DailyStepsSegment entity, int offset) {
        // Refills an existing segment from the row with the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDailyId(cursor.getInt(offset + 1));
        entity.setStepsCount(cursor.getInt(offset + 2));
        entity.setCalorieCount(cursor.getFloat(offset + 3));
        entity.setDistanceCount(cursor.getInt(offset + 4));
        entity.setStartTime(cursor.getInt(offset + 5));
        entity.setEndTime(cursor.getInt(offset + 6));
        entity.setActiveTime(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(DailyStepsSegment entity, long rowId) {
        // Copies the assigned _id into the segment so later updates and deletes can address it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DailyStepsSegment entity) {
        // A null segment gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailyStepsSegment entity) {
        // Needs a non-null segment; false means it has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that segments may be changed after loading, which
        // the setter form of readEntity supports.
        return true;
    }

}
