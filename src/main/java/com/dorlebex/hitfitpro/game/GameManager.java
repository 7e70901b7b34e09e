/*
 * Keeps the phone's copy of the game catalogue in step with the game order stored on the connected
 * watch. fetchGameTotal first pushes the cached data to the listener. It then asks the server for
 * the catalogue, caches it as JSON and starts fetchWatchGameConfig, which reads the watch's game
 * list on a worker thread, caches that too and pushes again. notifyDataCallback joins the two
 * caches: buildGameList walks the watch order to build one entry per slot, and markWatchedGames
 * flags which catalogue games appear in it. The listener receives both lists, and separate
 * callbacks for server or device failures.
 */
package com.dorlebex.hitfitpro.game;

import app.util.FormatUtils;
import app.util.LocaleUtils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.ble.sdk.ht.entity.GameSkinConfig;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.game.entity.GameConfig;
import com.dorlebex.hitfitpro.game.entity.GameInfo;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.leader.entity.GetGameTotal;
import com.dorlebex.http.utils.leader.entity.SkinEntity;

import app.ble2.BleManager;
import app.rank.RankApi;
import app.ui.PrefsUtil;
import bluetooth.callback.DataCallback;
import storage.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameManager {

    public static int state;
    /**
     * Types already copied during the current buildGameList pass; cleared at its start so that
     * each catalogue type fills at most one watch slot.
     */
    public HashMap repetition = new HashMap<>();

    /**
     * Rewrites the game type and skin of the watch slot at index in the cached order and stores it
     * back. The list is reloaded on each call, so an index outside it makes remove throw
     * IndexOutOfBoundsException. Only the cache changes; nothing is sent to the watch here.
     */
    public void updateGameAt(int index, int type, int skin) {
        List<GameConfig> gameData = loadGameTypes();
        GameConfig gameConfig = gameData.remove(index);
        gameConfig.setGameType(type);
        gameConfig.setSkinNum(skin);
        gameData.add(index, gameConfig);

        saveGameTypes(gameData);
    }

    /**
     * Rebuilds both lists from the two caches and hands them to the listener; with no listener it
     * does nothing. The catalogue list passed as scene is the same object that markWatchedGames
     * updated in place.
     */
    public final void notifyDataCallback() {
        List<GameConfig> gameData = loadGameTypes();
        List<GameInfo> data = loadGameData();
        if (gameData == null || data == null || listener == null) {
            return;
        }

        List<GameInfo> tempData = buildGameList(data, gameData);
        List<GameInfo> scene = markWatchedGames(data, tempData);
        listener.onDataCallback(scene, tempData);
    }

    /**
     * Produces exactly one entry per watch config, in watch order. A config whose type is found in
     * the catalogue gets a copy of that game's details with the config's bin flag; otherwise it
     * gets a placeholder with only type and flag and a null url. Example: configs of types 3, 5, 3
     * against a catalogue of types 3 and 7 give a full entry for 3, a placeholder for 5 and,
     * because repetition already holds 3, a placeholder for the second 3.
     */
    public final List<GameInfo> buildGameList(List<GameInfo> data, List<GameConfig> gameData) {
        repetition.clear();
        List<GameInfo> tempData = new ArrayList<>();
        for (GameConfig strings : gameData) {
            boolean hasData = false;
            for (GameInfo s : data) {
                // The repetition check also stops a second catalogue entry of the same type from
                // adding another item for one config.
                if (strings.getGameType() == s.getType() && repetition.get(s.getType()) == null) {
                    GameInfo info = new GameInfo();
                    info.setType(strings.getGameType());
                    info.setDownloadData(s.getDownloadData());
                    info.setDescription(s.getDescription());
                    info.setPicUrl(s.getPicUrl());
                    info.setUrl(s.getUrl());
                    info.setFlag(strings.getBinFlag());
                    info.setGameName(s.getGameName());
                    info.setGameSkins(s.getGameSkins());
                    info.setId(s.getId());

                    tempData.add(info);

                    hasData = true;

                    repetition.put(s.getType(), 1);
                }
            }

            if (!hasData) {
                GameInfo info = new GameInfo();
                info.setType(strings.getGameType());
                info.setUrl(null);
                info.setFlag(strings.getBinFlag());

                tempData.add(info);
            }
        }

        return tempData;
    }

    /**
     * Sets hasWatch on each catalogue entry to whether its type appears anywhere in tempData,
     * placeholders included, and returns the same list. Removing and reinserting at i leaves order
     * and size unchanged. Example: catalogue types 3 and 7 against tempData types 3, 5, 3 give
     * hasWatch true for 3 and false for 7.
     */
    public final List<GameInfo> markWatchedGames(List<GameInfo> gameData, List<GameInfo> tempData) {
        for (int i = 0; i < gameData.size(); i++) {
            GameInfo remove = gameData.remove(i);
            remove.setHasWatch(false);
            for (GameInfo t : tempData) {
                if (remove.getType() == t.getType()) {
                    remove.setHasWatch(true);
                }
            }

            gameData.add(i, remove);
        }

        return gameData;
    }

    /**
     * Reads the cached watch order JSON; a blank value or malformed JSON yields a new empty list,
     * so callers see no slots rather than an exception.
     */
    public List<GameConfig> loadGameTypes() {
        String strings = PrefsUtil.getString2(HitFitApplication.getInstance(), "GAME_TYPE2", "");
        if (!FormatUtils.isBlank(strings)) {
            Type type = new TypeToken<List<GameConfig>>() {
            }.getType();
            try {
                Gson gson = new Gson();
                return gson.fromJson(strings, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Works like loadGameTypes but for the server catalogue, read through PreferenceHelper under
     * its own key; saveGameData writes the matching value.
     */
    public final List<GameInfo> loadGameData() {
        String strings = PreferenceHelper.getString(HitFitApplication.getInstance(), "game_data_web", "");
        if (!FormatUtils.isBlank(strings)) {
            Type type = new TypeToken<List<GameInfo>>() {
            }.getType();
            try {
                Gson gson = new Gson();
                return gson.fromJson(strings, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Receiver of results and errors; set through setCallback and checked for null before every
     * use.
     */
    public GameCallback listener;

    public void fetchGameTotal() {
        DeviceInfo2 bleInfo = BLEController.getInstance().getCurrentDeviceInfo();
        // Without a current device nothing happens, not even the push of cached data.
        if (bleInfo == null) {
            return;
        }

        // Shows cached data at once so the listener has something while the request runs.
        notifyDataCallback();

        Log.d("test_log", "getGameTotal: start ");

        RankApi rankApi = new RankApi();
        rankApi.getGameTotal(bleInfo.getDevice_id(), bleInfo.getProjectId(), LocaleUtils.getLanguageCode(),
                BLEController.getInstance().getFirmwareVersion(),
                new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onSuccess(Object object) {
                        // A null response leaves both caches untouched and skips the watch query.
                        if (object == null) {
                            return;
                        }
                        final List<GameInfo> gameInfos = new ArrayList<GameInfo>();
                        GetGameTotal gameTotal = (GetGameTotal) object;
                        List<GetGameTotal.GameTotalItem> data = gameTotal.getData2();
                        if (data != null && data.size() > 0) {
                            for (GetGameTotal.GameTotalItem d : data) {
                                GameInfo gameInfo = new GameInfo();
                                gameInfo.setType(d.getGameId());
                                gameInfo.setId(d.getId());
                                // The first skin's picture, if there is one, serves as the game's
                                // url.
                                if (d.getGameSkins() != null && d.getGameSkins().size() > 0) {
                                    gameInfo.setUrl(((SkinEntity) d.getGameSkins().get(0)).getSkinPic());
                                }
                                gameInfo.setGameSkins(d.getGameSkins());
                                gameInfo.setDescription(d.getDescription());
                                gameInfo.setDownloadData(d.getDownloadData());
                                gameInfo.setPicUrl(d.getPicUrl());
                                gameInfo.setGameName(d.getGameName());
                                gameInfos.add(gameInfo);
                            }
                        }
                        // A missing or empty data list still overwrites the cache with an empty
                        // list before the watch is queried.
                        saveGameData(gameInfos);
                        fetchWatchGameConfig();
                        Log.d("test_log", "getGameTotal: end ");
                    }

                    @Override
                    public void onFail(Object object) {
                        if (listener != null) {
                            listener.getWebError();
                        }
                    }
                });

    }

    public void fetchWatchGameConfig() {
        // Runs on a new thread, so getDeviceInfoError is called from that thread, not the main
        // thread. Only a watch that is connected and reports hasGameScore is asked.
        Runnable runnable = () -> {
            try {
                // 拉取手表里游戏列表的顺序
                if (BLEController.getInstance().isConnected() && BLEController.getInstance().hasGameScore()) {
                    Log.d("test_log", "getWatchGameConfig: start ");
                    BleManager.getInstance().getCommandManager().getWatchGameConfig(new DataCallback() {
                        @Override
                        public void onData(final int code, final Object object) {
                            // Only code 1 is handled; any other code, or a null list, leaves the
                            // cached order as it was and sends no update.
                            if (code == 1) {
                                List<GameConfig> data = new ArrayList<>();
                                List<GameSkinConfig> mData = (List<GameSkinConfig>) object;
                                if (mData != null) {
                                    for (GameSkinConfig skinConfig : mData) {
                                        GameConfig gameConfig = new GameConfig();
                                        gameConfig.setGameType(skinConfig.getGameType());
                                        gameConfig.setSpaceSize(skinConfig.getSpaceSize());
                                        gameConfig.setSkinNum(skinConfig.getSkinNum());
                                        gameConfig.setBinFlag(skinConfig.getBinFlag());

                                        data.add(gameConfig);
                                    }
                                    saveGameTypes(data);

                                    notifyDataCallback();
                                }
                            }

                        }

                    });
                    Log.d("test_log", "getWatchGameConfig: end ");

                }

            } catch (Exception e) {
                // Any exception thrown on this thread, for example while checking the connection
                // or sending the request, is reported as getDeviceInfoError.
                e.printStackTrace();
                if (listener != null) {
                    listener.getDeviceInfoError();
                }
            }
        };
        new Thread(runnable).start();

    }

    /**
     * Stores the order as JSON under the key loadGameTypes reads, replacing any earlier value.
     */
    public final void saveGameTypes(List<GameConfig> data) {
        String temp = new Gson().toJson(data);
        PrefsUtil.putString2(HitFitApplication.getInstance(), "GAME_TYPE2", temp);
    }

    /**
     * Stores the catalogue as JSON under the key loadGameData reads.
     */
    public final void saveGameData(List<GameInfo> data) {
        String temp = new Gson().toJson(data);
        PreferenceHelper.putString(HitFitApplication.getInstance(), "game_data_web", temp);
    }

    public void setCallback(GameCallback callback) {
        this.listener = callback;
    }

    public interface GameCallback {
        void getWebError();

        void getDeviceInfoError();

        void onDataCallback(List<GameInfo> scene, List<GameInfo> data);
    }
}
