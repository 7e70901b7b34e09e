package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.HealthGpsData;

/**
 * DAO for table "ht_health_gps" (entity HealthGpsData).
 */
public class HealthGpsDataBeanDao extends AbstractDao<HealthGpsData, Long> {

    public static final String TABLENAME = "ht_health_gps";

    /**
     * Properties of entity HealthGpsData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Index = new Property(5, int.class, "index", false, "INDEX");
        public final static Property Cmd = new Property(6, String.class, "cmd", false, "CMD");
        public final static Property Ctrl = new Property(7, int.class, "ctrl", false, "CTRL");
        public final static Property Year = new Property(8, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(9, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(10, int.class, "day", false, "DAY");
        public final static Property Hour = new Property(11, int.class, "hour", false, "HOUR");
        public final static Property Min = new Property(12, int.class, "min", false, "MIN");
        public final static Property Freq = new Property(13, int.class, "freq", false, "FREQ");
        public final static Property Num = new Property(14, int.class, "num", false, "NUM");
        public final static Property MGnssMinDataList = new Property(15, String.class, "mGnssMinDataList", false, "M_GNSS_MIN_DATA_LIST");
    }

    public HealthGpsDataBeanDao(DaoConfig config) {
        super(config);
    }

    public HealthGpsDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_health_gps\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"DATE\" TEXT," + // 3: date
                "\"TIME\" INTEGER NOT NULL," + // 4: time
                "\"INDEX\" INTEGER NOT NULL," + // 5: index
                "\"CMD\" TEXT," + // 6: cmd
                "\"CTRL\" INTEGER NOT NULL," + // 7: ctrl
                "\"YEAR\" INTEGER NOT NULL," + // 8: year
                "\"MONTH\" INTEGER NOT NULL," + // 9: month
                "\"DAY\" INTEGER NOT NULL," + // 10: day
                "\"HOUR\" INTEGER NOT NULL," + // 11: hour
                "\"MIN\" INTEGER NOT NULL," + // 12: min
                "\"FREQ\" INTEGER NOT NULL," + // 13: freq
                "\"NUM\" INTEGER NOT NULL," + // 14: num
                "\"M_GNSS_MIN_DATA_LIST\" TEXT);"); // 15: mGnssMinDataList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_health_gps\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthGpsData entity) {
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
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getIndex());
        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(7, cmd);
        }
        stmt.bindLong(8, entity.getCtrl());
        stmt.bindLong(9, entity.getYear());
        stmt.bindLong(10, entity.getMonth());
        stmt.bindLong(11, entity.getDay());
        stmt.bindLong(12, entity.getHour());
        stmt.bindLong(13, entity.getMin());
        stmt.bindLong(14, entity.getFreq());
        stmt.bindLong(15, entity.getNum());
        String mGnssMinDataList = entity.getMGnssMinDataList();
        if (mGnssMinDataList != null) {
            stmt.bindString(16, mGnssMinDataList);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthGpsData entity) {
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
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getIndex());
        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(7, cmd);
        }
        stmt.bindLong(8, entity.getCtrl());
        stmt.bindLong(9, entity.getYear());
        stmt.bindLong(10, entity.getMonth());
        stmt.bindLong(11, entity.getDay());
        stmt.bindLong(12, entity.getHour());
        stmt.bindLong(13, entity.getMin());
        stmt.bindLong(14, entity.getFreq());
        stmt.bindLong(15, entity.getNum());
        String mGnssMinDataList = entity.getMGnssMinDataList();
        if (mGnssMinDataList != null) {
            stmt.bindString(16, mGnssMinDataList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HealthGpsData readEntity(Cursor cursor, int offset) {
        HealthGpsData entity = new HealthGpsData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getLong(offset + 4), // time
            cursor.getInt(offset + 5), // index
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cmd
            cursor.getInt(offset + 7), // ctrl
            cursor.getInt(offset + 8), // year
            cursor.getInt(offset + 9), // month
            cursor.getInt(offset + 10), // day
            cursor.getInt(offset + 11), // hour
            cursor.getInt(offset + 12), // min
            cursor.getInt(offset + 13), // freq
            cursor.getInt(offset + 14), // num
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // mGnssMinDataList
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthGpsData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setIndex(cursor.getInt(offset + 5));
        entity.setCmd(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCtrl(cursor.getInt(offset + 7));
        entity.setYear(cursor.getInt(offset + 8));
        entity.setMonth(cursor.getInt(offset + 9));
        entity.setDay(cursor.getInt(offset + 10));
        entity.setHour(cursor.getInt(offset + 11));
        entity.setMin(cursor.getInt(offset + 12));
        entity.setFreq(cursor.getInt(offset + 13));
        entity.setNum(cursor.getInt(offset + 14));
        entity.setMGnssMinDataList(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthGpsData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthGpsData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthGpsData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
