package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.HealthMinData;

/**
 * DAO for table "ht_health_min" (entity HealthMinData).
 */
public class HealthMinDataBeanDao extends AbstractDao<HealthMinData, Long> {

    public static final String TABLENAME = "ht_health_min";

    /**
     * Properties of entity HealthMinData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Seq = new Property(4, int.class, "seq", false, "SEQ");
        public final static Property MinOfDay = new Property(5, Integer.class, "minOfDay", false, "MIN_OF_DAY");
        public final static Property Hour = new Property(6, int.class, "hour", false, "HOUR");
        public final static Property Min = new Property(7, int.class, "min", false, "MIN");
        public final static Property Second = new Property(8, int.class, "second", false, "SECOND");
        public final static Property Step = new Property(9, int.class, "step", false, "STEP");
        public final static Property Calorie = new Property(10, int.class, "calorie", false, "CALORIE");
        public final static Property Distance = new Property(11, int.class, "distance", false, "DISTANCE");
        public final static Property Avg_bpm = new Property(12, int.class, "avg_bpm", false, "AVG_BPM");
        public final static Property Sbp = new Property(13, int.class, "sbp", false, "SBP");
        public final static Property Dbp = new Property(14, int.class, "dbp", false, "DBP");
        public final static Property Spo2 = new Property(15, int.class, "spo2", false, "SPO2");
        public final static Property TemperBody = new Property(16, int.class, "temperBody", false, "TEMPER_BODY");
        public final static Property TemperDef = new Property(17, int.class, "temperDef", false, "TEMPER_DEF");
        public final static Property Sport_type = new Property(18, int.class, "sport_type", false, "SPORT_TYPE");
        public final static Property State_type = new Property(19, int.class, "state_type", false, "STATE_TYPE");
    }

    public HealthMinDataBeanDao(DaoConfig config) {
        super(config);
    }

    public HealthMinDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_health_min\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"DATE\" TEXT," + // 3: date
                "\"SEQ\" INTEGER NOT NULL," + // 4: seq
                "\"MIN_OF_DAY\" INTEGER," + // 5: minOfDay
                "\"HOUR\" INTEGER NOT NULL," + // 6: hour
                "\"MIN\" INTEGER NOT NULL," + // 7: min
                "\"SECOND\" INTEGER NOT NULL," + // 8: second
                "\"STEP\" INTEGER NOT NULL," + // 9: step
                "\"CALORIE\" INTEGER NOT NULL," + // 10: calorie
                "\"DISTANCE\" INTEGER NOT NULL," + // 11: distance
                "\"AVG_BPM\" INTEGER NOT NULL," + // 12: avg_bpm
                "\"SBP\" INTEGER NOT NULL," + // 13: sbp
                "\"DBP\" INTEGER NOT NULL," + // 14: dbp
                "\"SPO2\" INTEGER NOT NULL," + // 15: spo2
                "\"TEMPER_BODY\" INTEGER NOT NULL," + // 16: temperBody
                "\"TEMPER_DEF\" INTEGER NOT NULL," + // 17: temperDef
                "\"SPORT_TYPE\" INTEGER NOT NULL," + // 18: sport_type
                "\"STATE_TYPE\" INTEGER NOT NULL);"); // 19: state_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_health_min\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthMinData entity) {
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
        stmt.bindLong(5, entity.getSeq());
        Integer minOfDay = entity.getMinOfDay();
        if (minOfDay != null) {
            stmt.bindLong(6, minOfDay);
        }
        stmt.bindLong(7, entity.getHour());
        stmt.bindLong(8, entity.getMin());
        stmt.bindLong(9, entity.getSecond());
        stmt.bindLong(10, entity.getStep());
        stmt.bindLong(11, entity.getCalorie());
        stmt.bindLong(12, entity.getDistance());
        stmt.bindLong(13, entity.getAvg_bpm());
        stmt.bindLong(14, entity.getSbp());
        stmt.bindLong(15, entity.getDbp());
        stmt.bindLong(16, entity.getSpo2());
        stmt.bindLong(17, entity.getTemperBody());
        stmt.bindLong(18, entity.getTemperDef());
        stmt.bindLong(19, entity.getSport_type());
        stmt.bindLong(20, entity.getState_type());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthMinData entity) {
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
        stmt.bindLong(5, entity.getSeq());
        Integer minOfDay = entity.getMinOfDay();
        if (minOfDay != null) {
            stmt.bindLong(6, minOfDay);
        }
        stmt.bindLong(7, entity.getHour());
        stmt.bindLong(8, entity.getMin());
        stmt.bindLong(9, entity.getSecond());
        stmt.bindLong(10, entity.getStep());
        stmt.bindLong(11, entity.getCalorie());
        stmt.bindLong(12, entity.getDistance());
        stmt.bindLong(13, entity.getAvg_bpm());
        stmt.bindLong(14, entity.getSbp());
        stmt.bindLong(15, entity.getDbp());
        stmt.bindLong(16, entity.getSpo2());
        stmt.bindLong(17, entity.getTemperBody());
        stmt.bindLong(18, entity.getTemperDef());
        stmt.bindLong(19, entity.getSport_type());
        stmt.bindLong(20, entity.getState_type());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HealthMinData readEntity(Cursor cursor, int offset) {
        HealthMinData entity = new HealthMinData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // seq
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // minOfDay
            cursor.getInt(offset + 6), // hour
            cursor.getInt(offset + 7), // min
            cursor.getInt(offset + 8), // second
            cursor.getInt(offset + 9), // step
            cursor.getInt(offset + 10), // calorie
            cursor.getInt(offset + 11), // distance
            cursor.getInt(offset + 12), // avg_bpm
            cursor.getInt(offset + 13), // sbp
            cursor.getInt(offset + 14), // dbp
            cursor.getInt(offset + 15), // spo2
            cursor.getInt(offset + 16), // temperBody
            cursor.getInt(offset + 17), // temperDef
            cursor.getInt(offset + 18), // sport_type
            cursor.getInt(offset + 19) // state_type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthMinData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeq(cursor.getInt(offset + 4));
        entity.setMinOfDay(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHour(cursor.getInt(offset + 6));
        entity.setMin(cursor.getInt(offset + 7));
        entity.setSecond(cursor.getInt(offset + 8));
        entity.setStep(cursor.getInt(offset + 9));
        entity.setCalorie(cursor.getInt(offset + 10));
        entity.setDistance(cursor.getInt(offset + 11));
        entity.setAvg_bpm(cursor.getInt(offset + 12));
        entity.setSbp(cursor.getInt(offset + 13));
        entity.setDbp(cursor.getInt(offset + 14));
        entity.setSpo2(cursor.getInt(offset + 15));
        entity.setTemperBody(cursor.getInt(offset + 16));
        entity.setTemperDef(cursor.getInt(offset + 17));
        entity.setSport_type(cursor.getInt(offset + 18));
        entity.setState_type(cursor.getInt(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthMinData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthMinData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthMinData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
