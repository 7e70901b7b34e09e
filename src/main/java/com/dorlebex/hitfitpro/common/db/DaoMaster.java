/*
 * Ties every DAO of this schema together: it creates or drops all tables in one fixed order,
 * registers each DAO class so its per-table DaoConfig goes into the inherited daoConfigMap, and
 * opens DaoSession objects built from that map over one database. Callers open the database
 * through an OpenHelper subclass, wrap it in a DaoMaster, then call newSession to reach the DAOs.
 * OpenHelper builds every table when a database file is first created and leaves upgrades to
 * subclasses; DevOpenHelper upgrades by wiping all tables and building them again.
 */
package com.dorlebex.hitfitpro.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 2): knows all DAOs. Version 1 lacked ht_blood.DATE (rows from then read with no
 * date), GreenDaoUpGradeHelper carries such databases over.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper and the base class; raising it makes an existing database with a
     * lower stored version go through onUpgrade with both numbers, e.g. 2 and 3.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE throw and the
        // tables after it in this list are not created.
        UserDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DailyStepsDao.createTable(db, ifNotExists);
        DailyStepsSegmentDao.createTable(db, ifNotExists);
        SleepDao.createTable(db, ifNotExists);
        SleepSegmentDao.createTable(db, ifNotExists);
        SportDao.createTable(db, ifNotExists);
        SportSegmentDao.createTable(db, ifNotExists);
        HeartRateDao.createTable(db, ifNotExists);
        StressDao.createTable(db, ifNotExists);
        BloodDao.createTable(db, ifNotExists);
        GameScoreDao.createTable(db, ifNotExists);
        GoalDao.createTable(db, ifNotExists);
        NoticeDao.createTable(db, ifNotExists);
        AlarmDao.createTable(db, ifNotExists);
        DeviceConfigDao.createTable(db, ifNotExists);
        HealthMinDataBeanDao.createTable(db, ifNotExists);
        HealthRriDataBeanDao.createTable(db, ifNotExists);
        HealthGpsDataBeanDao.createTable(db, ifNotExists);
        AchieveDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true a table missing from the database is skipped instead of stopping the
        // drops that follow.
        UserDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DailyStepsDao.dropTable(db, ifExists);
        DailyStepsSegmentDao.dropTable(db, ifExists);
        SleepDao.dropTable(db, ifExists);
        SleepSegmentDao.dropTable(db, ifExists);
        SportDao.dropTable(db, ifExists);
        SportSegmentDao.dropTable(db, ifExists);
        HeartRateDao.dropTable(db, ifExists);
        StressDao.dropTable(db, ifExists);
        BloodDao.dropTable(db, ifExists);
        GameScoreDao.dropTable(db, ifExists);
        GoalDao.dropTable(db, ifExists);
        NoticeDao.dropTable(db, ifExists);
        AlarmDao.dropTable(db, ifExists);
        DeviceConfigDao.dropTable(db, ifExists);
        HealthMinDataBeanDao.dropTable(db, ifExists);
        HealthRriDataBeanDao.dropTable(db, ifExists);
        HealthGpsDataBeanDao.dropTable(db, ifExists);
        AchieveDao.dropTable(db, ifExists);
    }

    /** All DAO classes of this schema, in table creation order. */
    @SuppressWarnings("unchecked")
    public static final Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>[] DAO_CLASSES = new Class[]{
            UserDao.class,
            DeviceDao.class,
            DailyStepsDao.class,
            DailyStepsSegmentDao.class,
            SleepDao.class,
            SleepSegmentDao.class,
            SportDao.class,
            SportSegmentDao.class,
            HeartRateDao.class,
            StressDao.class,
            BloodDao.class,
            GameScoreDao.class,
            GoalDao.class,
            NoticeDao.class,
            AlarmDao.class,
            DeviceConfigDao.class,
            HealthMinDataBeanDao.class,
            HealthRriDataBeanDao.class,
            HealthGpsDataBeanDao.class,
            AchieveDao.class,
    };

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opening here can run DevOpenHelper.onUpgrade, so a database with an older schema version
        // loses every row before the session is returned; the session uses the Session identity
        // scope through newSession().
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase so both constructors share one
        // path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The base class keeps db and the version, and each registerDaoClass adds one DaoConfig to
        // daoConfigMap; sessions build their DAOs from that map, so a DAO must be registered here
        // to be reachable.
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DailyStepsDao.class);
        registerDaoClass(DailyStepsSegmentDao.class);
        registerDaoClass(SleepDao.class);
        registerDaoClass(SleepSegmentDao.class);
        registerDaoClass(SportDao.class);
        registerDaoClass(SportSegmentDao.class);
        registerDaoClass(HeartRateDao.class);
        registerDaoClass(StressDao.class);
        registerDaoClass(BloodDao.class);
        registerDaoClass(GameScoreDao.class);
        registerDaoClass(GoalDao.class);
        registerDaoClass(NoticeDao.class);
        registerDaoClass(AlarmDao.class);
        registerDaoClass(DeviceConfigDao.class);
        registerDaoClass(HealthMinDataBeanDao.class);
        registerDaoClass(HealthRriDataBeanDao.class);
        registerDaoClass(HealthGpsDataBeanDao.class);
        registerDaoClass(AchieveDao.class);
    }

    public DaoSession newSession() {
        // The Session scope caches loaded entities by key, so loading one row twice through this
        // session returns the same object; each call gives a new, independent session built from
        // the same daoConfigMap.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, e.g. IdentityScopeType.None so every load
        // builds a fresh object.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // A file with no stored version ends in onCreate, one with a lower version ends in
            // onUpgrade, which this class does not override.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a new database, so creating without IF NOT EXISTS expects to
            // find no tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true tolerates tables absent from the old schema; onCreate then rebuilds
            // every table empty at the current version, so nothing is migrated and all stored data
            // is gone.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
