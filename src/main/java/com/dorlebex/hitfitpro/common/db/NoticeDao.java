/*
 * Maps Notice objects to and from rows of the ht_notice SQLite table for greenDAO's AbstractDao,
 * which runs the SQL and calls these methods for inserts, queries, updates and deletes. The ten
 * columns keep one order across Properties, createTable, bindValues and readEntity: parameter
 * indexes are position plus one, and cursor reads are offset plus position. The key is the
 * nullable Long id in _id; a null id on insert lets SQLite assign the row id, which
 * updateKeyAfterInsert writes back. Only type and createTime are primitive and NOT NULL, and the
 * seven text fields may be null.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.Notice;

/**
 * DAO for table "ht_notice" (entity Notice).
 */
public class NoticeDao extends AbstractDao<Notice, Long> {

    public static final String TABLENAME = "ht_notice";

    /**
     * Properties of entity Notice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position used everywhere below; Id at position
         * 0 is the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Img = new Property(5, String.class, "img", false, "IMG");
        public final static Property Page = new Property(6, String.class, "page", false, "PAGE");
        public final static Property Shop = new Property(7, String.class, "shop", false, "SHOP");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        /**
         * CreateTime is the last column, at position 9, so it binds at parameter 10 and is read at
         * offset + 9.
         */
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
    }

    public NoticeDao(DaoConfig config) {
        super(config);
    }

    public NoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true, the statement does nothing when ht_notice already exists; without
        // it, SQLite reports an error.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_notice\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TYPE\" INTEGER NOT NULL," + // 2: type
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"IMG\" TEXT," + // 5: img
                "\"PAGE\" TEXT," + // 6: page
                "\"SHOP\" TEXT," + // 7: shop
                "\"URL\" TEXT," + // 8: url
                "\"CREATE_TIME\" INTEGER NOT NULL);"); // 9: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Likewise, dropping without IF EXISTS fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_notice\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notice entity) {
        // Null text fields are skipped rather than bound, so clearing first makes them NULL
        // instead of keeping values from an earlier bind of a reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving parameter 1 NULL for a new entity lets SQLite choose the AUTOINCREMENT row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // type is bound unconditionally because it is a primitive int and its column is NOT NULL.
        stmt.bindLong(3, entity.getType());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(6, img);
        }
        String page = entity.getPage();
        if (page != null) {
            stmt.bindString(7, page);
        }
        String shop = entity.getShop();
        if (shop != null) {
            stmt.bindString(8, shop);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
        stmt.bindLong(10, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Notice entity) {
        // Same binding sequence as the DatabaseStatement overload, for the platform
        // SQLiteStatement; both must use the same indexes.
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
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(6, img);
        }
        String page = entity.getPage();
        if (page != null) {
            stmt.bindString(7, page);
        }
        String shop = entity.getShop();
        if (shop != null) {
            stmt.bindString(8, shop);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
        stmt.bindLong(10, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key; offset lets the caller point at this entity's columns within a wider
        // row, so offset 5 reads _id from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Notice readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. With offset 0, title comes from column 3 and url from
        // column 8, each null-checked so SQL NULL stays null, while type and createTime are read
        // directly.
        Notice entity = new Notice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // img
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // page
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shop
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.getLong(offset + 9) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Notice entity, int offset) {
        // Overwrites every field of an existing Notice in place, using the same offsets as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShop(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(Notice entity, long rowId) {
        // Records the row id SQLite assigned, so a following update or delete by key reaches the
        // inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Notice entity) {
        // Returns null both for a null entity and for an entity whose id is still null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notice entity) {
        // Dereferences the entity, so null throws NullPointerException; false means no id has been
        // assigned yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true permits UPDATE statements keyed on _id for this entity.
        return true;
    }

}
