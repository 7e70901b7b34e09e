/*
 * Maps UserInfo2 objects to rows of the ht_user SQLite table for greenDAO, keyed by a text user id
 * that the application supplies rather than by a generated rowid. Properties fixes each field's
 * ordinal and column name, and createTable lays the columns out in that same order. bindValues
 * writes field n into statement parameter n+1, and both readEntity methods read field n from
 * cursor column offset+n. These four orderings must change together: adding a column in one place
 * but not the others shifts every later value into the wrong field. Nullable object fields become
 * SQL NULL, while primitive fields map to NOT NULL columns.
 */
package com.dorlebex.hitfitpro.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorlebex.hitfitpro.common.entity.UserInfo2;

/**
 * DAO for table "ht_user" (entity UserInfo2).
 */
public class UserDao extends AbstractDao<UserInfo2, String> {

    /**
     * Must stay equal to the quoted table name written literally in createTable and dropTable,
     * since neither method reads this constant.
     */
    public static final String TABLENAME = "ht_user";

    /**
     * Properties of entity UserInfo2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, so it is the cursor offset in readEntity and one less
         * than the bind index in bindValues. The true flag marks USER_ID as the primary key, which
         * is why getKey, hasKey and readKey all work on userId.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        /**
         * Birthday is stored as an INTEGER holding Date.getTime() milliseconds, not as text, so
         * queries on this property compare numbers.
         */
        public final static Property Birthday = new Property(5, java.util.Date.class, "birthday", false, "BIRTHDAY");
        /**
         * The boolean is kept as INTEGER 0 or 1; readEntity treats any non-zero value as true.
         */
        public final static Property Gender = new Property(6, boolean.class, "gender", false, "GENDER");
        public final static Property Height = new Property(7, float.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(8, float.class, "weight", false, "WEIGHT");
        public final static Property IconUrl = new Property(9, String.class, "iconUrl", false, "ICON_URL");
        public final static Property MemberId = new Property(10, String.class, "memberId", false, "MEMBER_ID");
        public final static Property Relation = new Property(11, String.class, "relation", false, "RELATION");
        public final static Property WebId = new Property(12, String.class, "webId", false, "WEB_ID");
        public final static Property Progress = new Property(13, int.class, "progress", false, "PROGRESS");
        public final static Property MetricUnit = new Property(14, int.class, "metricUnit", false, "METRIC_UNIT");
        public final static Property TempUnit = new Property(15, int.class, "tempUnit", false, "TEMP_UNIT");
        public final static Property ExerciseType = new Property(16, int.class, "exerciseType", false, "EXERCISE_TYPE");
        public final static Property ThirdPartyType = new Property(17, int.class, "thirdPartyType", false, "THIRD_PARTY_TYPE");
        public final static Property CreateTime = new Property(18, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(19, long.class, "updateTime", false, "UPDATE_TIME");
    }

    /**
     * Builds the DAO with no session, which suits standalone use such as schema work.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is handed to AbstractDao along with the config; this class does not hold on to
     * it.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS", so a second
        // call on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns for object fields allow NULL, and columns for primitive fields are NOT NULL
        // because a Java primitive always has a value to bind. The column order here must match
        // the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"ht_user\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY," + // 0: userId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"EMAIL\" TEXT," + // 2: email
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"LAST_NAME\" TEXT," + // 4: lastName
                "\"BIRTHDAY\" INTEGER," + // 5: birthday
                "\"GENDER\" INTEGER NOT NULL," + // 6: gender
                "\"HEIGHT\" REAL NOT NULL," + // 7: height
                "\"WEIGHT\" REAL NOT NULL," + // 8: weight
                "\"ICON_URL\" TEXT," + // 9: iconUrl
                "\"MEMBER_ID\" TEXT," + // 10: memberId
                "\"RELATION\" TEXT," + // 11: relation
                "\"WEB_ID\" TEXT," + // 12: webId
                "\"PROGRESS\" INTEGER NOT NULL," + // 13: progress
                "\"METRIC_UNIT\" INTEGER NOT NULL," + // 14: metricUnit
                "\"TEMP_UNIT\" INTEGER NOT NULL," + // 15: tempUnit
                "\"EXERCISE_TYPE\" INTEGER NOT NULL," + // 16: exerciseType
                "\"THIRD_PARTY_TYPE\" INTEGER NOT NULL," + // 17: thirdPartyType
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 18: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 19: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists false gives DROP TABLE "ht_user", which fails if the table is
        // missing; true adds IF EXISTS so the call is harmless then.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ht_user\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo2 entity) {
        // A statement may be reused across entities, and null fields below are skipped rather than
        // bound. Clearing first resets every parameter to NULL, so a skipped field cannot keep the
        // previous entity's value.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            // SQLite parameters are 1-based, so the field with ordinal 0 binds to index 1. Every
            // later index follows the same ordinal + 1 rule, up to updateTime at 20.
            stmt.bindString(1, userId);
        }
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            // The Date is flattened to epoch milliseconds; for example, new Date(0) is bound as 0.
            stmt.bindLong(6, birthday.getTime());
        }
        // The boolean is bound as 1L for true or 0L for false, matching the INTEGER NOT NULL
        // column.
        stmt.bindLong(7, entity.getGender() ? 1L : 0L);
        // The float is widened to double for binding, and readEntity narrows it back with
        // getFloat.
        stmt.bindDouble(8, entity.getHeight());
        stmt.bindDouble(9, entity.getWeight());
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(10, iconUrl);
        }
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(11, memberId);
        }
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(12, relation);
        }
        String webId = entity.getWebId();
        if (webId != null) {
            stmt.bindString(13, webId);
        }
        // From here on every field is a primitive, so each is bound unconditionally. The int
        // values widen to long without loss.
        stmt.bindLong(14, entity.getProgress());
        stmt.bindLong(15, entity.getMetricUnit());
        stmt.bindLong(16, entity.getTempUnit());
        stmt.bindLong(17, entity.getExerciseType());
        stmt.bindLong(18, entity.getThirdPartyType());
        stmt.bindLong(19, entity.getCreateTime());
        stmt.bindLong(20, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo2 entity) {
        // Performs the same binding on a platform SQLiteStatement instead of greenDAO's
        // DatabaseStatement wrapper. Any change to the column list must be made in both overloads.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(6, birthday.getTime());
        }
        stmt.bindLong(7, entity.getGender() ? 1L : 0L);
        stmt.bindDouble(8, entity.getHeight());
        stmt.bindDouble(9, entity.getWeight());
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(10, iconUrl);
        }
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(11, memberId);
        }
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(12, relation);
        }
        String webId = entity.getWebId();
        if (webId != null) {
            stmt.bindString(13, webId);
        }
        stmt.bindLong(14, entity.getProgress());
        stmt.bindLong(15, entity.getMetricUnit());
        stmt.bindLong(16, entity.getTempUnit());
        stmt.bindLong(17, entity.getExerciseType());
        stmt.bindLong(18, entity.getThirdPartyType());
        stmt.bindLong(19, entity.getCreateTime());
        stmt.bindLong(20, entity.getUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset + 0. A NULL column gives null rather than an empty
        // string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserInfo2 readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-field constructor in ordinal order. The offset lets
        // the same code read a row whose columns begin later in the cursor; with offset 3, userId
        // comes from column 3 and updateTime from column 22.
        UserInfo2 entity = new UserInfo2( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // birthday
            cursor.getShort(offset + 6) != 0, // gender
            cursor.getFloat(offset + 7), // height
            cursor.getFloat(offset + 8), // weight
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // iconUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // memberId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // relation
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // webId
            cursor.getInt(offset + 13), // progress
            cursor.getInt(offset + 14), // metricUnit
            cursor.getInt(offset + 15), // tempUnit
            cursor.getInt(offset + 16), // exerciseType
            cursor.getInt(offset + 17), // thirdPartyType
            cursor.getLong(offset + 18), // createTime
            cursor.getLong(offset + 19) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo2 entity, int offset) {
        // Overwrites every field of an existing entity from the cursor instead of allocating a new
        // one. The offsets and null checks must stay the same as in the constructing version
        // above.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // The isNull check must come before getLong, or a NULL birthday would become new Date(0)
        // instead of null.
        entity.setBirthday(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setGender(cursor.getShort(offset + 6) != 0);
        entity.setHeight(cursor.getFloat(offset + 7));
        entity.setWeight(cursor.getFloat(offset + 8));
        entity.setIconUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMemberId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRelation(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWebId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProgress(cursor.getInt(offset + 13));
        entity.setMetricUnit(cursor.getInt(offset + 14));
        entity.setTempUnit(cursor.getInt(offset + 15));
        entity.setExerciseType(cursor.getInt(offset + 16));
        entity.setThirdPartyType(cursor.getInt(offset + 17));
        entity.setCreateTime(cursor.getLong(offset + 18));
        entity.setUpdateTime(cursor.getLong(offset + 19));
    }

    @Override
    protected final String updateKeyAfterInsert(UserInfo2 entity, long rowId) {
        // The rowId that SQLite returns is ignored, because the key is the text USER_ID column and
        // the caller must already have set it.
        return entity.getUserId();
    }

    @Override
    public String getKey(UserInfo2 entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo2 entity) {
        // The entity must not be null. The result is true only when a user id has been set, since
        // no key is ever generated for this table.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that UserInfo2 exposes setters, which the in-place readEntity above relies on.
        return true;
    }

}
