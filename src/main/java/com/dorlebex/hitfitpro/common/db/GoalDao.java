package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.DailyGoal;

/**
 * DAO for table "ht_goal" (entity DailyGoal).
 */
public class GoalDao extends AbstractDao<DailyGoal, Long> {

    public static final String TABLENAME = "ht_goal";

    /**
     * Properties of entity DailyGoal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property GoalId = new Property(1, Long.class, "goalId", true, "GOAL_ID");
        public final static Property GoalType = new Property(2, int.class, "goalType", false, "GOAL_TYPE");
        public final static Property DayStep = new Property(3, int.class, "dayStep", false, "DAY_STEP");
        public final static Property SleepTime = new Property(4, int.class, "sleepTime", false, "SLEEP_TIME");
        public final static Property WakeTime = new Property(5, int.class, "wakeTime", false, "WAKE_TIME");
        public final static Property Weight = new Property(6, int.class, "weight", false, "WEIGHT");
        public final static Property HeartRate = new Property(7, int.class, "heartRate", false, "HEART_RATE");
        public final static Property BodyFat = new Property(8, float.class, "bodyFat", false, "BODY_FAT");
        public final static Property UploadTime = new Property(9, long.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property DayKcals = new Property(10, int.class, "dayKcals", false, "DAY_KCALS");
        public final static Property DayDistance = new Property(11, int.class, "dayDistance", false, "DAY_DISTANCE");
        public final static Property SleepGoal = new Property(12, int.class, "sleepGoal", false, "SLEEP_GOAL");
        public final static Property UpdateTime = new Property(13, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public GoalDao(DaoConfig config) {
        super(config);
    }

    public GoalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_goal\" (" + //
                "\"USER_ID\" TEXT," + // 0: userId
                "\"GOAL_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 1: goalId
                "\"GOAL_TYPE\" INTEGER NOT NULL," + // 2: goalType
                "\"DAY_STEP\" INTEGER NOT NULL," + // 3: dayStep
                "\"SLEEP_TIME\" INTEGER NOT NULL," + // 4: sleepTime
                "\"WAKE_TIME\" INTEGER NOT NULL," + // 5: wakeTime
                "\"WEIGHT\" INTEGER NOT NULL," + // 6: weight
                "\"HEART_RATE\" INTEGER NOT NULL," + // 7: heartRate
                "\"BODY_FAT\" REAL NOT NULL," + // 8: bodyFat
                "\"UPLOAD_TIME\" INTEGER NOT NULL," + // 9: uploadTime
                "\"DAY_KCALS\" INTEGER NOT NULL," + // 10: dayKcals
                "\"DAY_DISTANCE\" INTEGER NOT NULL," + // 11: dayDistance
                "\"SLEEP_GOAL\" INTEGER NOT NULL," + // 12: sleepGoal
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 13: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_goal\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyGoal entity) {
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        Long goalId = entity.getGoalId();
        if (goalId != null) {
            stmt.bindLong(2, goalId);
        }
        stmt.bindLong(3, entity.getGoalType());
        stmt.bindLong(4, entity.getDayStep());
        stmt.bindLong(5, entity.getSleepTime());
        stmt.bindLong(6, entity.getWakeTime());
        stmt.bindLong(7, entity.getWeight());
        stmt.bindLong(8, entity.getHeartRate());
        stmt.bindDouble(9, entity.getBodyFat());
        stmt.bindLong(10, entity.getUploadTime());
        stmt.bindLong(11, entity.getDayKcals());
        stmt.bindLong(12, entity.getDayDistance());
        stmt.bindLong(13, entity.getSleepGoal());
        stmt.bindLong(14, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyGoal entity) {
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        Long goalId = entity.getGoalId();
        if (goalId != null) {
            stmt.bindLong(2, goalId);
        }
        stmt.bindLong(3, entity.getGoalType());
        stmt.bindLong(4, entity.getDayStep());
        stmt.bindLong(5, entity.getSleepTime());
        stmt.bindLong(6, entity.getWakeTime());
        stmt.bindLong(7, entity.getWeight());
        stmt.bindLong(8, entity.getHeartRate());
        stmt.bindDouble(9, entity.getBodyFat());
        stmt.bindLong(10, entity.getUploadTime());
        stmt.bindLong(11, entity.getDayKcals());
        stmt.bindLong(12, entity.getDayDistance());
        stmt.bindLong(13, entity.getSleepGoal());
        stmt.bindLong(14, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public DailyGoal readEntity(Cursor cursor, int offset) {
        DailyGoal entity = new DailyGoal( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // goalId
            cursor.getInt(offset + 2), // goalType
            cursor.getInt(offset + 3), // dayStep
            cursor.getInt(offset + 4), // sleepTime
            cursor.getInt(offset + 5), // wakeTime
            cursor.getInt(offset + 6), // weight
            cursor.getInt(offset + 7), // heartRate
            cursor.getFloat(offset + 8), // bodyFat
            cursor.getLong(offset + 9), // uploadTime
            cursor.getInt(offset + 10), // dayKcals
            cursor.getInt(offset + 11), // dayDistance
            cursor.getInt(offset + 12), // sleepGoal
            cursor.getLong(offset + 13) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DailyGoal entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGoalId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGoalType(cursor.getInt(offset + 2));
        entity.setDayStep(cursor.getInt(offset + 3));
        entity.setSleepTime(cursor.getInt(offset + 4));
        entity.setWakeTime(cursor.getInt(offset + 5));
        entity.setWeight(cursor.getInt(offset + 6));
        entity.setHeartRate(cursor.getInt(offset + 7));
        entity.setBodyFat(cursor.getFloat(offset + 8));
        entity.setUploadTime(cursor.getLong(offset + 9));
        entity.setDayKcals(cursor.getInt(offset + 10));
        entity.setDayDistance(cursor.getInt(offset + 11));
        entity.setSleepGoal(cursor.getInt(offset + 12));
        entity.setUpdateTime(cursor.getLong(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(DailyGoal entity, long rowId) {
        entity.setGoalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DailyGoal entity) {
        if (entity != null) {
            return entity.getGoalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailyGoal entity) {
        return entity.getGoalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
