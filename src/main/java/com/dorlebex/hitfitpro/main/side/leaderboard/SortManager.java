/*
 * Keeps the last known leaderboard position for each user, game type and area type, stored through
 * PrefsUtil as one Gson JSON array under the key SORT_MANAGER_2. saveRecord reads the whole array
 * via loadRecords, drops earlier entries with the same three keys, appends the new record stamped
 * with the current time and writes the array back. findRecord reads the array the same way and
 * searches it. getInstance creates the single instance lazily.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard;

import app.ui.PrefsUtil;
import app.util.FormatUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardQuery;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SortManager {
    public static SortManager instance;

    public static SortManager getInstance() {
        if (instance == null) {
            instance = new SortManager();
        }
        return instance;
    }

    /**
     * sort and trend are stored exactly as given; only game type, user id and area type identify a
     * record.
     */
    public void saveRecord(String userId, int sort, int type, int areaType, int trend) {
        LeaderboardQuery query = new LeaderboardQuery();
        query.setUserId(userId);
        query.setGameType(type);
        query.setTime(System.currentTimeMillis());
        query.setSort(sort);
        query.setAreaType(areaType);
        query.setTrend(trend);
        // A null result means nothing is stored or the stored text could not be parsed, so saving
        // starts from an empty list.
        List<LeaderboardQuery> querieList = loadRecords();
        if (querieList == null) {
            querieList = new ArrayList<>();
        }
        for (int i = 0; i < querieList.size(); i++) {
            LeaderboardQuery query2 = querieList.get(i);
            if (query2.getGameType() == query.getGameType()
                    && query2.getUserId().equals(query.getUserId())
                    && query2.getAreaType() == query.getAreaType()) {
                querieList.remove(i);
            }
        }
        querieList.add(query);
        // Each save rewrites the whole array, so the stored text grows with the number of distinct
        // user, game and area combinations.
        PrefsUtil.putString2(HitFitApplication.getInstance(), "SORT_MANAGER_2", new Gson().toJson(querieList));
    }

    /**
     * Returns null both for a blank stored string and for a parse failure, which is printed and
     * swallowed; both callers treat null as an empty list.
     */
    public final List<LeaderboardQuery> loadRecords() {
        try {
            String string = PrefsUtil.getString2(HitFitApplication.getInstance(), "SORT_MANAGER_2", "");
            if (!FormatUtils.isBlank(string)) {
                // 需要解析 JSON 字符串
                Type type = new TypeToken<List<LeaderboardQuery>>() {
                }.getType();
                List<LeaderboardQuery> qu = new Gson().fromJson(string, type);
                return qu;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first record that matches all three keys; when none matches, it returns a fresh
     * LeaderboardQuery rather than null, so callers can tell a miss only by its unset fields.
     */
    public LeaderboardQuery findRecord(String userId, int type, int areaType) {
        List<LeaderboardQuery> querieList = loadRecords();
        if (querieList == null) {
            querieList = new ArrayList<>();
        }
        for (int i = 0; i < querieList.size(); i++) {
            LeaderboardQuery query = querieList.get(i);
            if (query.getGameType() == type
                    && query.getUserId().equals(userId)
                    && query.getAreaType() == areaType) {

                return query;
            }
        }
        return new LeaderboardQuery();
    }


}
