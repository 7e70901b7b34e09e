/*
 * Caches leaderboard rank entries and one game configuration as JSON strings in preferences,
 * through a lazily created shared instance. There are two parallel rank stores with the same
 * logic: cacheRank and getCachedRank use the "RANK_ENTITY_MAP3" key, while the legacy pair uses
 * "RANK_ENTITY_MAP2". Each write reads the whole stored map, inserts or replaces one key, stamps
 * the entry's time and writes the whole map back. Reads go through the same map and reject entries
 * whose stamp is more than a day away from the current time.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.daily;

import app.util.FormatUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;
import com.dorlebex.http.utils.leader.entity.RankEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.ui.PrefsUtil;

public class LeaderSaveManager {

    /**
     * Created on the first getInstance call and reused afterwards; every method reads and writes
     * preferences directly, so the instance holds no cached data of its own.
     */
    public static LeaderSaveManager instance;

    public static LeaderSaveManager getInstance() {
        if (instance == null) {
            instance = new LeaderSaveManager();
        }
        return instance;
    }

    /**
     * Blanks the legacy map key and the saved game config by storing empty strings, which the
     * readers treat as "nothing stored".
     */
    public void clearCache() {
        PrefsUtil.putString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP2", "");
        PrefsUtil.putString2(HitFitApplication.getInstance(), "saveGameType", "");
    }

    public RankEntity getCachedRank(String key) {
        HashMap map = readRankMap();
        if (map == null) {
            return null;
        }
        RankEntity rankEntity = (RankEntity) map.get(key);
        if (rankEntity == null) {
            return null;
        }
        // A day is 24*60*60*1000 = 86,400,000 ms, which fits in an int. For example, an entry
        // stamped at 10:00 and read at 10:01 the next day is 86,460,000 ms old and yields null.
        // Math.abs also rejects stamps lying more than a day in the future.
        if (Math.abs(rankEntity.getTime() - System.currentTimeMillis()) > 24 * 60 * 60 * 1000) {
            return null;
        }
        return rankEntity;
    }

    /**
     * Returns null when the key is blank or unset, and an empty map when the JSON is malformed, so
     * callers must check for null. Gson builds a HashMap<String, RankEntity> from the TypeToken,
     * which is why the raw map's values can be cast to RankEntity.
     */
    public final HashMap readRankMap() {
        Type type = new TypeToken<HashMap<String, RankEntity>>() {
        }.getType();
        String saveRankString = PrefsUtil.getString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP3", "");
        if (FormatUtils.isBlank(saveRankString)) {
            return null;
        }
        try {
            return new Gson().fromJson(saveRankString, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return new HashMap();
        }
    }

    public RankEntity getLegacyCachedRank(String key) {
        HashMap map = readLegacyRankMap();
        if (map == null) {
            return null;
        }
        RankEntity rankEntity = (RankEntity) map.get(key);
        if (rankEntity == null) {
            return null;
        }
        if (Math.abs(rankEntity.getTime() - System.currentTimeMillis()) > 24 * 60 * 60 * 1000) {
            return null;
        }
        return rankEntity;
    }

    /**
     * Same as readRankMap but for the legacy key; it catches any Exception rather than only syntax
     * errors, and it returns an empty map without logging.
     */
    public final HashMap readLegacyRankMap() {
        Type type = new TypeToken<HashMap<String, RankEntity>>() {
        }.getType();
        String saveRankString = PrefsUtil.getString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP2", "");
        if (FormatUtils.isBlank(saveRankString)) {
            return null;
        }
        try {
            return new Gson().fromJson(saveRankString, type);
        } catch (Exception e) {
            return new HashMap();
        }
    }

    /**
     * Returns null both when no config was saved and when the stored JSON cannot be parsed.
     */
    public GetGameConfig loadGameConfig() {
        String saveGameString = PrefsUtil.getString2(HitFitApplication.getInstance(), "saveGameType", "");
        if (FormatUtils.isBlank(saveGameString)) {
            return null;
        }
        try {
            return new Gson().fromJson(saveGameString, GetGameConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing map is started fresh, so the first write creates the store.
     */
    public void cacheRank(String key, RankEntity rank) {
        HashMap map = readRankMap();
        if (map == null) {
            map = new HashMap();
        }
        map.put(key, rank);
        // Stamping after put still reaches the saved JSON, because the map holds this same object
        // and is serialized only on the next line.
        rank.setTime(System.currentTimeMillis());
        PrefsUtil.putString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP3", new Gson().toJson(map));
    }

    public void cacheLegacyRank(String key, RankEntity rank) {
        HashMap map = readLegacyRankMap();
        if (map == null) {
            map = new HashMap();
        }
        map.put(key, rank);
        rank.setTime(System.currentTimeMillis());
        PrefsUtil.putString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP2", new Gson().toJson(map));
    }

    /**
     * Overwrites any previously saved config outright; there is no merge.
     */
    public void saveGameConfig(GetGameConfig gameConfig) {
        PrefsUtil.putString2(HitFitApplication.getInstance(), "saveGameType", new Gson().toJson(gameConfig));
    }

}
