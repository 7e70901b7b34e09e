/*
 * Maps GameScore objects to ht_game_score rows. The key property id is stored in a column named
 * GAME_ID, followed by the user and device strings, a text date, five int values and two long
 * timestamps. Writes and reads follow the Properties ordinals, with statement slots one higher.
 * When id is null, SQLite assigns GAME_ID, and updateKeyAfterInsert copies it into the entity so
 * later updates and deletes find the row.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.GameScore;

/**
 * DAO for table "ht_game_score" (entity GameScore).
 */
public class GameScoreDao extends AbstractDao<GameScore, Long> {

    public static final String TABLENAME = "ht_game_score";

    /**
     * Properties of entity GameScore.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java name id and the column name GAME_ID differ; queries built from this Property
         * use GAME_ID, and any raw SQL must use that name as well.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "GAME_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * The date is kept as TEXT, so ordering and range conditions on it compare strings
         * character by character, not as dates.
         */
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        /**
         * The five int properties map to NOT NULL columns and are bound on every write, never left
         * null.
         */
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Score = new Property(5, int.class, "score", false, "SCORE");
        public final static Property Level = new Property(6, int.class, "level", false, "LEVEL");
        public final static Property Duration = new Property(7, int.class, "duration", false, "DURATION");
        public final static Property UploadId = new Property(8, int.class, "uploadId", false, "UPLOAD_ID");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(10, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public GameScoreDao(DaoConfig config) {
        super(config);
    }

    public GameScoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the ordinals. AUTOINCREMENT on GAME_ID keeps keys from being
        // reused after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_game_score\" (" + //
                "\"GAME_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEVICE_ID\" TEXT," + // 2: deviceId
                "\"DATE\" TEXT," + // 3: date
                "\"TYPE\" INTEGER NOT NULL," + // 4: type
                "\"SCORE\" INTEGER NOT NULL," + // 5: score
                "\"LEVEL\" INTEGER NOT NULL," + // 6: level
                "\"DURATION\" INTEGER NOT NULL," + // 7: duration
                "\"UPLOAD_ID\" INTEGER NOT NULL," + // 8: uploadId
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 9: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 10: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_game_score\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameScore entity) {
        // Clearing first means that null id, userId, deviceId or date values are stored as NULL,
        // rather than values left from the last entity bound to this reused statement.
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
        // The int values widen to long for binding; for example, a score of 1500 is bound to slot
        // 6 as 1500L.
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getScore());
        stmt.bindLong(7, entity.getLevel());
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getUploadId());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GameScore entity) {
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
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getScore());
        stmt.bindLong(7, entity.getLevel());
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getUploadId());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is GAME_ID.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GameScore readEntity(Cursor cursor, int offset) {
        // The int columns come back through getInt, and the constructor is positional, so its
        // argument order must follow the column order.
        GameScore entity = new GameScore( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5), // score
            cursor.getInt(offset + 6), // level
            cursor.getInt(offset + 7), // duration
            cursor.getInt(offset + 8), // uploadId
            cursor.getLong(offset + 9), // createTime
            cursor.getLong(offset + 10) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GameScore entity, int offset) {
        // Refreshes an existing instance in place, so a cached copy keeps its object identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setScore(cursor.getInt(offset + 5));
        entity.setLevel(cursor.getInt(offset + 6));
        entity.setDuration(cursor.getInt(offset + 7));
        entity.setUploadId(cursor.getInt(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
        entity.setUpdateTime(cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(GameScore entity, long rowId) {
        // For an INTEGER PRIMARY KEY, the SQLite rowId equals GAME_ID, so it is written back as
        // the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GameScore entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GameScore entity) {
        // The entity must not be null here; false means the score has no GAME_ID yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
