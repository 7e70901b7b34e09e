/*
 * Maps Achieve objects to rows of ht_achieve for greenDAO's AbstractDao. Every column has one
 * fixed position that is used in four places, and all four must agree: the Properties ordinal, the
 * CREATE TABLE order, the bind index (ordinal plus one) and the cursor offset (offset plus
 * ordinal). id is the key: an insert with a null id leaves the value to SQLite AUTOINCREMENT, and
 * updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.Achieve;

/**
 * DAO for table "ht_achieve" (entity Achieve).
 */
public class AchieveDao extends AbstractDao<Achieve, Long> {

    public static final String TABLENAME = "ht_achieve";

    /**
     * Properties of entity Achieve.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry gives ordinal, Java type, property name, primary-key flag and column name;
         * boxed or String types pair with nullable columns, primitives with NOT NULL ones.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
    }

    public AchieveDao(DaoConfig config) {
        super(config);
    }

    public AchieveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ht_achieve\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TYPE\" INTEGER NOT NULL," + // 2: type
                "\"VALUE\" TEXT," + // 3: value
                "\"DATE\" TEXT," + // 4: date
                "\"CREATE_TIME\" INTEGER NOT NULL);"); // 5: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_achieve\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Achieve entity) {
        // clearBindings resets every parameter to NULL, so a field skipped below is written as
        // NULL. A null id lets AUTOINCREMENT choose the key. Bind indexes are 1-based: id is 1,
        // createTime is 6.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // type and createTime are primitives stored in NOT NULL columns, so they are always bound.
        stmt.bindLong(3, entity.getType());
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Achieve entity) {
        // Same bindings for the platform statement type; any column change must be made in both
        // overloads.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getType());
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 0 the key
        // is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Achieve readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; NULL in a nullable column becomes null, while the NOT
        // NULL columns are read directly.
        Achieve entity = new Achieve( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.getLong(offset + 5) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Achieve entity, int offset) {
        // Fills an existing entity instead of creating one, using the same column rules as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Achieve entity, long rowId) {
        // Stores the row id SQLite assigned so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Achieve entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Achieve entity) {
        // Expects a non-null entity; false means the id is still null, for example before an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows can be updated in place by their id.
        return true;
    }

}
