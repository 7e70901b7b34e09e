/*
 * Stores TrackPoint objects in the ht_sport_segment table through greenDAO's AbstractDao. Each row
 * carries its own key, a nullable SPORT_ID value, and a set of delta, heart-rate and position
 * values. bindValues writes these to statement parameters 1 to 13, and readEntity reads them from
 * cursor columns offset through offset+12. The base class calls updateKeyAfterInsert after an
 * insert to give the entity its generated key. Property ordinals, column order, bind indexes and
 * cursor offsets must stay in step.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.TrackPoint;

/**
 * DAO for table "ht_sport_segment" (entity TrackPoint).
 */
public class SportSegmentDao extends AbstractDao<TrackPoint, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "ht_sport_segment";

    /**
     * Properties of entity TrackPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at position 0; readKey, getKey and updateKeyAfterInsert all work on this
         * property.
         */
        public final static Property SportSegId = new Property(0, Long.class, "sportSegId", true, "SPORT_SEG_ID");
        /**
         * Nullable Long; createTable declares no foreign key, so nothing here checks that the
         * value matches an existing row anywhere.
         */
        public final static Property SportId = new Property(1, Long.class, "sportId", false, "SPORT_ID");
        /**
         * deltaTimestamp is the only long among the delta values and is read with getLong;
         * deltaStep and heartRate are ints.
         */
        public final static Property DeltaTimestamp = new Property(2, long.class, "deltaTimestamp", false, "DELTA_TIMESTAMP");
        public final static Property DeltaStep = new Property(3, int.class, "deltaStep", false, "DELTA_STEP");
        public final static Property DeltaCalorie = new Property(4, float.class, "deltaCalorie", false, "DELTA_CALORIE");
        public final static Property DeltaDistance = new Property(5, float.class, "deltaDistance", false, "DELTA_DISTANCE");
        public final static Property DeltaPace = new Property(6, float.class, "deltaPace", false, "DELTA_PACE");
        public final static Property HeartRate = new Property(7, int.class, "heartRate", false, "HEART_RATE");
        /**
         * Latitude, longitude and altitude pass through Java float, so the table never holds more
         * than float precision, roughly seven significant digits.
         */
        public final static Property Latitude = new Property(8, float.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(9, float.class, "longitude", false, "LONGITUDE");
        public final static Property Altitude = new Property(10, float.class, "altitude", false, "ALTITUDE");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(12, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public SportSegmentDao(DaoConfig config) {
        super(config);
    }

    public SportSegmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_sport_segment\" (" + //
                "\"SPORT_SEG_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: sportSegId
                "\"SPORT_ID\" INTEGER," + // 1: sportId
                "\"DELTA_TIMESTAMP\" INTEGER NOT NULL," + // 2: deltaTimestamp
                "\"DELTA_STEP\" INTEGER NOT NULL," + // 3: deltaStep
                "\"DELTA_CALORIE\" REAL NOT NULL," + // 4: deltaCalorie
                "\"DELTA_DISTANCE\" REAL NOT NULL," + // 5: deltaDistance
                "\"DELTA_PACE\" REAL NOT NULL," + // 6: deltaPace
                "\"HEART_RATE\" INTEGER NOT NULL," + // 7: heartRate
                "\"LATITUDE\" REAL NOT NULL," + // 8: latitude
                "\"LONGITUDE\" REAL NOT NULL," + // 9: longitude
                "\"ALTITUDE\" REAL NOT NULL," + // 10: altitude
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 11: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 12: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_sport_segment\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrackPoint entity) {
        // Clears bindings from the previous TrackPoint so that skipped null keys end up as NULL
        // rather than stale values.
        stmt.clearBindings();
        Long sportSegId = entity.getSportSegId();
        // A null sportSegId stays unbound, and the AUTOINCREMENT column then receives the next id.
        if (sportSegId != null) {
            stmt.bindLong(1, sportSegId);
        }
        Long sportId = entity.getSportId();
        if (sportId != null) {
            // A null sportId is left unbound and stored as NULL; readEntity turns it back into
            // null.
            stmt.bindLong(2, sportId);
        }
        stmt.bindLong(3, entity.getDeltaTimestamp());
        stmt.bindLong(4, entity.getDeltaStep());
        // Each float widens exactly to double for the REAL column; the delta, position and
        // altitude values all follow this path.
        stmt.bindDouble(5, entity.getDeltaCalorie());
        stmt.bindDouble(6, entity.getDeltaDistance());
        stmt.bindDouble(7, entity.getDeltaPace());
        stmt.bindLong(8, entity.getHeartRate());
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindDouble(10, entity.getLongitude());
        stmt.bindDouble(11, entity.getAltitude());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrackPoint entity) {
        // Same bindings for the raw Android statement; both overloads must list parameters in the
        // same order.
        stmt.clearBindings();
        Long sportSegId = entity.getSportSegId();
        if (sportSegId != null) {
            stmt.bindLong(1, sportSegId);
        }
        Long sportId = entity.getSportId();
        if (sportId != null) {
            stmt.bindLong(2, sportId);
        }
        stmt.bindLong(3, entity.getDeltaTimestamp());
        stmt.bindLong(4, entity.getDeltaStep());
        stmt.bindDouble(5, entity.getDeltaCalorie());
        stmt.bindDouble(6, entity.getDeltaDistance());
        stmt.bindDouble(7, entity.getDeltaPace());
        stmt.bindLong(8, entity.getHeartRate());
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindDouble(10, entity.getLongitude());
        stmt.bindDouble(11, entity.getAltitude());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start; a TrackPoint read after a 23-column
        // SportRecord in the same cursor would use offset 23.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrackPoint readEntity(Cursor cursor, int offset) {
        // Only the two Long ids are checked with isNull; every other column is NOT NULL and is
        // read with the primitive getter that matches its Java type.
        TrackPoint entity = new TrackPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sportSegId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sportId
            cursor.getLong(offset + 2), // deltaTimestamp
            cursor.getInt(offset + 3), // deltaStep
            cursor.getFloat(offset + 4), // deltaCalorie
            cursor.getFloat(offset + 5), // deltaDistance
            cursor.getFloat(offset + 6), // deltaPace
            cursor.getInt(offset + 7), // heartRate
            cursor.getFloat(offset + 8), // latitude
            cursor.getFloat(offset + 9), // longitude
            cursor.getFloat(offset + 10), // altitude
            cursor.getLong(offset + 11), // createTime
            cursor.getLong(offset + 12) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrackPoint entity, int offset) {
        // Overwrites all thirteen fields of an existing instance from the row.
        entity.setSportSegId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSportId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeltaTimestamp(cursor.getLong(offset + 2));
        entity.setDeltaStep(cursor.getInt(offset + 3));
        entity.setDeltaCalorie(cursor.getFloat(offset + 4));
        entity.setDeltaDistance(cursor.getFloat(offset + 5));
        entity.setDeltaPace(cursor.getFloat(offset + 6));
        entity.setHeartRate(cursor.getInt(offset + 7));
        entity.setLatitude(cursor.getFloat(offset + 8));
        entity.setLongitude(cursor.getFloat(offset + 9));
        entity.setAltitude(cursor.getFloat(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setUpdateTime(cursor.getLong(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(TrackPoint entity, long rowId) {
        // Stores the SQLite row id in the entity, so later updates target that row.
        entity.setSportSegId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrackPoint entity) {
        // Returns null for a null entity rather than throwing.
        if (entity != null) {
            return entity.getSportSegId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrackPoint entity) {
        // Requires a non-null entity; a null key means the point has not been inserted.
        return entity.getSportSegId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
