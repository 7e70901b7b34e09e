/*
 * Holds PK session state in one lazily created shared instance and mirrors most of it into
 * PrefsUtil preferences, so that it survives a restart. The persisted state is the start time, a
 * map from user id to the date of their last recorded PK, a step snapshot and an upload flag.
 * buildFromItemData and buildFromWebData turn server data into a PkBattleRecord, giving the
 * current user's value to blue and the other player's to red, and both update the shared start
 * time as they go. canBalance and isPkInProgress each measure the elapsed time since getStartTime
 * against a two-hour window. pkActive and needBalance live only in memory and are false after a
 * restart.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.data.DataManager;
import app.ui.PrefsUtil;
import app.util.DateUtils;

import android.util.Log;

import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkBattleRecord;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkRankEntry;
import com.dorlebex.http.utils.leader.entity.GameRecordResponse;
import com.dorlebex.http.utils.leader.entity.PK1By1Entity;
import com.dorlebex.http.utils.leader.entity.PkPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PkManager {
    public static PkManager instance = null;
    /**
     * Maps a user id to the DateUtils.getTodayDate value of the day that user was recorded,
     * persisted as a whole under "PK_MAP".
     */
    public HashMap pkMap;
    public long startTime;
    public boolean pkActive = false;

    public static PkManager getInstance() {
        if (instance == null) {
            instance = new PkManager();
        }
        return instance;
    }

    /**
     * A repeated user id overwrites the earlier date, and the whole map is written back to
     * preferences on every call.
     */
    public void recordPkUser(String userId) {
        if (pkMap == null) {
            pkMap = loadPkMap();
        }
        pkMap.put(userId, DateUtils.getTodayDate());
        PrefsUtil.putObject(HitFitApplication.getInstance(), "PK_MAP", pkMap);
    }


    /**
     * Returns true when elapsed time exceeds 7,198,000 ms (two hours minus two seconds) or is
     * under 1000 ms, which also covers a start time in the future. For example, a start 10,000 ms
     * ago gives false, and one 7,199,000 ms ago gives true.
     */
    public boolean canBalance() {
        Log.d("jdoe", "canBalance: "+getStartTime()+"  time: "+ System.currentTimeMillis());
        // A start time of zero means no PK has been started, or setStartTime(0) has cleared it.
        if (getStartTime() == 0) {
            return false;
        }
        return ((System.currentTimeMillis() - getStartTime()) > (2 * 3600 * 1000 - 2000)) || ((System.currentTimeMillis() - getStartTime()) < 1000);
    }

    public boolean canUpload() {
        return PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "PK_CAN_UPLOAD", true);
    }

    /**
     * Reloads the map from preferences on each call, which also replaces the pkMap field with the
     * stored copy.
     */
    public boolean isRecordedToday(String userId) {
        HashMap pPkMap = loadPkMap();
        return pPkMap.get(userId) != null && pPkMap.get(userId).equals(DateUtils.getTodayDate());
    }

    /**
     * If today has no step record, nothing is written and the previous snapshot and its time
     * remain.
     */
    public final void saveStepSnapshot() {
        DailyStepRecord record = DataManager.getInstance().findDailySteps(DataManager.getInstance().getCurrentUserId(), DateUtils.getTodayDate());
        if (record != null) {
            PrefsUtil.putInt2(HitFitApplication.getInstance(), "FLAG_STEP", record.getTotalSteps());
            PrefsUtil.putLong2(HitFitApplication.getInstance(), "FLAG_STEP_TIME", System.currentTimeMillis());
        }
    }

    /**
     * The stored int is widened to float; the result is 0 when no snapshot was ever saved.
     */
    public float getFlagSteps()
    {
        return PrefsUtil.getInt2(HitFitApplication.getInstance(), "FLAG_STEP", 0);
    }

    public long getFlagStepTime()
    {
        return PrefsUtil.getLong2(HitFitApplication.getInstance(), "FLAG_STEP_TIME",0);
    }

    /**
     * Reassigns the field, so unsaved in-memory entries are replaced by the stored map, or by an
     * empty one when nothing is stored.
     */
    public HashMap loadPkMap() {
        pkMap = (HashMap) PrefsUtil.getObject(HitFitApplication.getInstance(), "PK_MAP");
        if (pkMap == null) {
            pkMap = new HashMap();
        }
        return pkMap;
    }

    /**
     * Zero in memory triggers a preferences read on every call until a non-zero value is found.
     */
    public long getStartTime() {
        if (startTime == 0) {
            startTime = PrefsUtil.getLong2(HitFitApplication.getInstance(), "PK_START_TIME", 0);
        }
        return startTime;
    }

    /**
     * Besides building the record, this sets the shared start time, takes a step snapshot and
     * marks the PK active. One PkRankEntry collects fields from both players: the title and avatar
     * come from the user's own info, and the id and nickname from the opponent. The remark ends as
     * the user id of whichever player is iterated last.
     */
    public PkBattleRecord buildFromItemData(String userId, UserInfo2 userInfo, PK1By1Entity.ItemData itemData) {
        PkBattleRecord pkBattleRecord = new PkBattleRecord();
        Map<String, PkPlayer> maps = itemData.getMapByPKData();
        // 解析 data 字段
        pkBattleRecord.setStartTime(itemData.getStartTime());
        // The start time is saved before the snapshot, so the snapshot's time and step count are
        // taken right after the new PK start is recorded.
        PkManager.getInstance().setStartTime(pkBattleRecord.getStartTime());
        PkManager.getInstance().saveStepSnapshot();
        PkManager.getInstance().setPkActive(true);
        PkRankEntry rankEntry = new PkRankEntry();
        pkBattleRecord.setStartTime(itemData.getStartTime());
        if (maps != null && maps.size() > 0) {
            for (String key : maps.keySet()) {
                PkPlayer pkPlayer = maps.get(key);
                if (pkPlayer != null) {
                    rankEntry.setRemark(pkPlayer.getUserId());
                    if (pkPlayer.getUserId().equals(userId)) {
                        //自己
                        pkBattleRecord.setBlueValue((int) pkPlayer.getData());
                        rankEntry.setTitle(userInfo.getLastName());
                        rankEntry.setAvatar(userInfo.getIconUrl());
                    } else {
                        //对手
                        pkBattleRecord.setRedValue((int) pkPlayer.getData());
                        // The opponent's head URL is stored in the entry's id field.
                        rankEntry.setId(pkPlayer.getHeadUrl());
                        rankEntry.setNickname(pkPlayer.getName());
                    }
                }
            }
        }
        List<PkRankEntry> rankList = new ArrayList<>();
        rankList.add(rankEntry);
        pkBattleRecord.setList(rankList);
        return pkBattleRecord;
    }

    /**
     * Unlike buildFromItemData, this takes no step snapshot and leaves pkActive unchanged. If a
     * player has a start time of 0, the record is returned at once without a rank list, keeping
     * only the values set so far. For example, if the own user comes first with start 0, only the
     * blue value is filled.
     */
    public PkBattleRecord buildFromWebData(String userId, UserInfo2 userInfo, GameRecordResponse.RecordDetail detail) {
        PkBattleRecord pkBattleRecord = new PkBattleRecord();
        List<PkPlayer> pkPlayers = detail.getPkWebUser();
        List<PkRankEntry> rankList = new ArrayList<>();
        if (pkPlayers != null) {
            PkRankEntry rankEntry = new PkRankEntry();
            for (PkPlayer pkPlayer : pkPlayers) {
                rankEntry.setRemark(pkPlayer.getUserId());
                if (pkPlayer.getUserId().equals(userId)) {
                    rankEntry.setTitle(userInfo.getLastName());
                    rankEntry.setAvatar(userInfo.getIconUrl());
                    pkBattleRecord.setBlueValue((int) pkPlayer.getData());
                } else {
                    rankEntry.setNickname(pkPlayer.getName());
                    rankEntry.setId(pkPlayer.getHeadUrl());
                    pkBattleRecord.setRedValue((int) pkPlayer.getData());
                }
                if (pkPlayer.getStartTime() != 0) {
                    pkBattleRecord.setStartTime(pkPlayer.getStartTime());
                    PkManager.getInstance().setStartTime(pkPlayer.getStartTime());
                } else {
                    return pkBattleRecord;
                }
            }
            rankList.add(rankEntry);
            pkBattleRecord.setList(rankList);
        }
        return pkBattleRecord;
    }

    /**
     * Gives the same result as isRecordedToday, but reads the map from preferences twice.
     */
    public boolean isRecorded(String userId) {
        return (loadPkMap().get(userId) != null && loadPkMap().get(userId).equals(DateUtils.getTodayDate()));
    }

    /**
     * 判断 PK 是否在进行中（距离开始时间不到 2 小时）
     */
    public boolean isPkInProgress() {
        long pkStartTime = getStartTime();
        // With no PK started, the start time is 0, so the difference equals the current epoch
        // milliseconds, which is far past two hours, and the method returns false. An elapsed time
        // of exactly 0 also gives false.
        long twoHoursInMillis = 2 * 60 * 60 * 1000; // 2小时 = 7,200,000毫秒
        // 计算与开始时间的差值（当前时间 - 开始时间）
        long timeDifference = System.currentTimeMillis() - pkStartTime;
        // 条件1：当前时间比开始时间晚，但差值小于2小时 → 正在进行（或刚启动）
        // 条件2：当前时间还没到开始时间（差值为负） → 未开始
        return timeDifference < twoHoursInMillis && timeDifference > 0;
    }

    public boolean isPkActive() {
        return pkActive;
    }

    /**
     * Persisted, so it is kept across restarts; canUpload returns true until this has been called.
     */
    public void setCanUpload(boolean canUpload) {
        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "PK_CAN_UPLOAD", canUpload);
    }

    public void setPkActive(boolean pkActive) {
        this.pkActive = pkActive;
    }

    /**
     * Writes through to preferences. A zero also resets "PK_TIME_MIN2" to 0, which ends the
     * session as far as getStartTime and canBalance are concerned.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        PrefsUtil.putLong2(HitFitApplication.getInstance(), "PK_START_TIME", startTime);
        if (startTime == 0) {
            PrefsUtil.putInt2(HitFitApplication.getInstance(), "PK_TIME_MIN2", 0);
        }
    }


    // Set when PK data arrives for the first time; the next arrival or the PK end opens the
    // balance page and clears it.
    public boolean needBalance = false;

    public boolean isNeedBalance() {
        return needBalance;
    }

    public void setNeedBalance(boolean needBalance) {
        this.needBalance = needBalance;
    }

}
