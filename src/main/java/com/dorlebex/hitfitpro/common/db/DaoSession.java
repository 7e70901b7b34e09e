/*
 * Builds one working session over a database from a map of DaoConfig entries, one per DAO class.
 * For each of twenty entity types it copies the shared config and gives the copy its own identity
 * scope. It then builds the matching DAO bound to this session and registers that DAO under the
 * entity class, so session-level calls can find it by the object's type. All fields are set once
 * in the constructor, and the getters always return those same DAO instances. clear() empties
 * every copied identity scope, which the DAOs read through.
 */
package com.dorlebex.hitfitpro.common.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.SleepItem;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.TrackPoint;
import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;
import com.dorlebex.hitfitpro.common.entity.StressRecord;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.GameScore;
import com.dorlebex.hitfitpro.common.entity.DailyGoal;
import com.dorlebex.hitfitpro.common.entity.Notice;
import com.dorlebex.hitfitpro.common.entity.ReminderEntity;
import com.dorlebex.hitfitpro.common.entity.DeviceConfig;
import com.dorlebex.hitfitpro.common.entity.HealthMinData;
import com.dorlebex.hitfitpro.common.entity.HealthRriData;
import com.dorlebex.hitfitpro.common.entity.HealthGpsData;
import com.dorlebex.hitfitpro.common.entity.Achieve;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Copies owned by this session; each holds the identity scope used by the DAO built from it,
     * so clearing one here affects that DAO directly.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig dailyStepsDaoConfig;
    private final DaoConfig dailyStepsSegmentDaoConfig;
    private final DaoConfig sleepDaoConfig;
    private final DaoConfig sleepSegmentDaoConfig;
    private final DaoConfig sportDaoConfig;
    private final DaoConfig sportSegmentDaoConfig;
    private final DaoConfig heartRateDaoConfig;
    private final DaoConfig stressDaoConfig;
    private final DaoConfig bloodDaoConfig;
    private final DaoConfig gameScoreDaoConfig;
    private final DaoConfig goalDaoConfig;
    private final DaoConfig noticeDaoConfig;
    private final DaoConfig alarmDaoConfig;
    private final DaoConfig deviceConfigDaoConfig;
    private final DaoConfig healthMinDataBeanDaoConfig;
    private final DaoConfig healthRriDataBeanDaoConfig;
    private final DaoConfig healthGpsDataBeanDaoConfig;
    private final DaoConfig achieveDaoConfig;

    /**
     * One DAO per table, created once in the constructor and shared by every caller of the
     * getters; each keeps a reference back to this session.
     */
    private final UserDao userDao;
    private final DeviceDao deviceDao;
    private final DailyStepsDao dailyStepsDao;
    private final DailyStepsSegmentDao dailyStepsSegmentDao;
    private final SleepDao sleepDao;
    private final SleepSegmentDao sleepSegmentDao;
    private final SportDao sportDao;
    private final SportSegmentDao sportSegmentDao;
    private final HeartRateDao heartRateDao;
    private final StressDao stressDao;
    private final BloodDao bloodDao;
    private final GameScoreDao gameScoreDao;
    private final GoalDao goalDao;
    private final NoticeDao noticeDao;
    private final AlarmDao alarmDao;
    private final DeviceConfigDao deviceConfigDao;
    private final HealthMinDataBeanDao healthMinDataBeanDao;
    private final HealthRriDataBeanDao healthRriDataBeanDao;
    private final HealthGpsDataBeanDao healthGpsDataBeanDao;
    private final AchieveDao achieveDao;

    /**
     * The map must have an entry for every DAO class used below, because a missing key makes get
     * return null and the clone call throws NullPointerException. Adding a table therefore needs
     * its map entry plus the clone, scope, construct and register steps. The type argument decides
     * whether loaded entities are cached by key (IdentityScopeType.Session) or not cached (None).
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The superclass keeps the database, so session-wide operations and transactions run
        // against it.
        super(db);

        // Cloning leaves the caller's map untouched, so several sessions built from one map each
        // get their own identity scope instead of sharing one cache. initIdentityScope then
        // creates that scope on the copy, according to type.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        dailyStepsDaoConfig = daoConfigMap.get(DailyStepsDao.class).clone();
        dailyStepsDaoConfig.initIdentityScope(type);

        dailyStepsSegmentDaoConfig = daoConfigMap.get(DailyStepsSegmentDao.class).clone();
        dailyStepsSegmentDaoConfig.initIdentityScope(type);

        sleepDaoConfig = daoConfigMap.get(SleepDao.class).clone();
        sleepDaoConfig.initIdentityScope(type);

        sleepSegmentDaoConfig = daoConfigMap.get(SleepSegmentDao.class).clone();
        sleepSegmentDaoConfig.initIdentityScope(type);

        sportDaoConfig = daoConfigMap.get(SportDao.class).clone();
        sportDaoConfig.initIdentityScope(type);

        sportSegmentDaoConfig = daoConfigMap.get(SportSegmentDao.class).clone();
        sportSegmentDaoConfig.initIdentityScope(type);

        heartRateDaoConfig = daoConfigMap.get(HeartRateDao.class).clone();
        heartRateDaoConfig.initIdentityScope(type);

        stressDaoConfig = daoConfigMap.get(StressDao.class).clone();
        stressDaoConfig.initIdentityScope(type);

        bloodDaoConfig = daoConfigMap.get(BloodDao.class).clone();
        bloodDaoConfig.initIdentityScope(type);

        gameScoreDaoConfig = daoConfigMap.get(GameScoreDao.class).clone();
        gameScoreDaoConfig.initIdentityScope(type);

        goalDaoConfig = daoConfigMap.get(GoalDao.class).clone();
        goalDaoConfig.initIdentityScope(type);

        noticeDaoConfig = daoConfigMap.get(NoticeDao.class).clone();
        noticeDaoConfig.initIdentityScope(type);

        alarmDaoConfig = daoConfigMap.get(AlarmDao.class).clone();
        alarmDaoConfig.initIdentityScope(type);

        deviceConfigDaoConfig = daoConfigMap.get(DeviceConfigDao.class).clone();
        deviceConfigDaoConfig.initIdentityScope(type);

        healthMinDataBeanDaoConfig = daoConfigMap.get(HealthMinDataBeanDao.class).clone();
        healthMinDataBeanDaoConfig.initIdentityScope(type);

        healthRriDataBeanDaoConfig = daoConfigMap.get(HealthRriDataBeanDao.class).clone();
        healthRriDataBeanDaoConfig.initIdentityScope(type);

        healthGpsDataBeanDaoConfig = daoConfigMap.get(HealthGpsDataBeanDao.class).clone();
        healthGpsDataBeanDaoConfig.initIdentityScope(type);

        achieveDaoConfig = daoConfigMap.get(AchieveDao.class).clone();
        achieveDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because each DAO picks up
        // the scope from its config when it is constructed. Running this block before the scopes
        // exist would leave the DAOs without the caches that clear() empties.
        userDao = new UserDao(userDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        dailyStepsDao = new DailyStepsDao(dailyStepsDaoConfig, this);
        dailyStepsSegmentDao = new DailyStepsSegmentDao(dailyStepsSegmentDaoConfig, this);
        sleepDao = new SleepDao(sleepDaoConfig, this);
        sleepSegmentDao = new SleepSegmentDao(sleepSegmentDaoConfig, this);
        sportDao = new SportDao(sportDaoConfig, this);
        sportSegmentDao = new SportSegmentDao(sportSegmentDaoConfig, this);
        heartRateDao = new HeartRateDao(heartRateDaoConfig, this);
        stressDao = new StressDao(stressDaoConfig, this);
        bloodDao = new BloodDao(bloodDaoConfig, this);
        gameScoreDao = new GameScoreDao(gameScoreDaoConfig, this);
        goalDao = new GoalDao(goalDaoConfig, this);
        noticeDao = new NoticeDao(noticeDaoConfig, this);
        alarmDao = new AlarmDao(alarmDaoConfig, this);
        deviceConfigDao = new DeviceConfigDao(deviceConfigDaoConfig, this);
        healthMinDataBeanDao = new HealthMinDataBeanDao(healthMinDataBeanDaoConfig, this);
        healthRriDataBeanDao = new HealthRriDataBeanDao(healthRriDataBeanDaoConfig, this);
        healthGpsDataBeanDao = new HealthGpsDataBeanDao(healthGpsDataBeanDaoConfig, this);
        achieveDao = new AchieveDao(achieveDaoConfig, this);

        // The entity-to-DAO pairing comes from these calls, not from names: for example, SleepItem
        // goes to sleepSegmentDao, TrackPoint to sportSegmentDao and ReminderEntity to alarmDao. A
        // session-level insert, update, delete or load of one of these objects runs through the
        // DAO registered here.
        registerDao(UserInfo2.class, userDao);
        registerDao(DeviceInfo2.class, deviceDao);
        registerDao(DailyStepRecord.class, dailyStepsDao);
        registerDao(DailyStepsSegment.class, dailyStepsSegmentDao);
        registerDao(SleepRecord.class, sleepDao);
        registerDao(SleepItem.class, sleepSegmentDao);
        registerDao(SportRecord.class, sportDao);
        registerDao(TrackPoint.class, sportSegmentDao);
        registerDao(HeartRateRecord.class, heartRateDao);
        registerDao(StressRecord.class, stressDao);
        registerDao(Blood.class, bloodDao);
        registerDao(GameScore.class, gameScoreDao);
        registerDao(DailyGoal.class, goalDao);
        registerDao(Notice.class, noticeDao);
        registerDao(ReminderEntity.class, alarmDao);
        registerDao(DeviceConfig.class, deviceConfigDao);
        registerDao(HealthMinData.class, healthMinDataBeanDao);
        registerDao(HealthRriData.class, healthRriDataBeanDao);
        registerDao(HealthGpsData.class, healthGpsDataBeanDao);
        registerDao(Achieve.class, achieveDao);
    }

    /**
     * Empties the cache in every copied config, so the next load re-reads rows instead of
     * returning objects already in memory. Objects already handed out keep their field values, and
     * no rows are written or deleted.
     */
    public void clear() {
        userDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        dailyStepsDaoConfig.clearIdentityScope();
        dailyStepsSegmentDaoConfig.clearIdentityScope();
        sleepDaoConfig.clearIdentityScope();
        sleepSegmentDaoConfig.clearIdentityScope();
        sportDaoConfig.clearIdentityScope();
        sportSegmentDaoConfig.clearIdentityScope();
        heartRateDaoConfig.clearIdentityScope();
        stressDaoConfig.clearIdentityScope();
        bloodDaoConfig.clearIdentityScope();
        gameScoreDaoConfig.clearIdentityScope();
        goalDaoConfig.clearIdentityScope();
        noticeDaoConfig.clearIdentityScope();
        alarmDaoConfig.clearIdentityScope();
        deviceConfigDaoConfig.clearIdentityScope();
        healthMinDataBeanDaoConfig.clearIdentityScope();
        healthRriDataBeanDaoConfig.clearIdentityScope();
        healthGpsDataBeanDaoConfig.clearIdentityScope();
        achieveDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance built in the constructor and never creates a new DAO.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public DailyStepsDao getDailyStepsDao() {
        return dailyStepsDao;
    }

    public DailyStepsSegmentDao getDailyStepsSegmentDao() {
        return dailyStepsSegmentDao;
    }

    public SleepDao getSleepDao() {
        return sleepDao;
    }

    public SleepSegmentDao getSleepSegmentDao() {
        return sleepSegmentDao;
    }

    public SportDao getSportDao() {
        return sportDao;
    }

    public SportSegmentDao getSportSegmentDao() {
        return sportSegmentDao;
    }

    public HeartRateDao getHeartRateDao() {
        return heartRateDao;
    }

    public StressDao getStressDao() {
        return stressDao;
    }

    public BloodDao getBloodDao() {
        return bloodDao;
    }

    public GameScoreDao getGameScoreDao() {
        return gameScoreDao;
    }

    public GoalDao getGoalDao() {
        return goalDao;
    }

    public NoticeDao getNoticeDao() {
        return noticeDao;
    }

    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

    public DeviceConfigDao getDeviceConfigDao() {
        return deviceConfigDao;
    }

    public HealthMinDataBeanDao getHealthMinDataBeanDao() {
        return healthMinDataBeanDao;
    }

    public HealthRriDataBeanDao getHealthRriDataBeanDao() {
        return healthRriDataBeanDao;
    }

    public HealthGpsDataBeanDao getHealthGpsDataBeanDao() {
        return healthGpsDataBeanDao;
    }

    public AchieveDao getAchieveDao() {
        return achieveDao;
    }
}
