/*
 * Builds the medal catalogue for the connected device by combining fixed per-group definitions
 * with medals stored in preferences. syncFromDevice reads medal records over BLE on a new thread
 * and converts each one to a MedalEntity. It then appends them to the stored list, or, when the
 * device returns none but the store holds some, writes the stored list back to the device. All
 * storage is one JSON map in the "MEDAL_DATA" preference, keyed by device id and project id, and
 * accessed through loadMedalMap, loadDeviceMedals and saveMedals. buildMedalGroups matches each
 * catalogue slot against that stored list through findMedal.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal;

import app.ui.PrefsUtil;
import app.util.FormatUtils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.ble.sdk.ht.entity.LevelRecord;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.ResultListener;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelCtrl {


    /**
     * Creates the shared instance on the first call and returns the same object afterwards; the
     * instance field is public, so it can also be replaced directly.
     */
    public static ModelCtrl getInstance() {
        if (instance == null) {
            instance = new ModelCtrl();
        }
        return instance;
    }

    public static ModelCtrl instance;

    /**
     * These strings are read from application resources when the instance is built, so they keep
     * the texts of the locale active at that moment for the instance's whole life. Slot j of group
     * 1 uses entry j here.
     */
    public String[] medalTexts1 = {
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent1),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent2),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent3),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent4),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent5),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent6),

    };
    /**
     * Twelve texts for group 2, indexed by slot j (0..11), while the medal numbers for those slots
     * are j + 8.
     */
    public String[] medalTexts2 = {
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent7),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent8),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent9),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent10),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent11),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent12),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent13),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent14),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent15),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent16),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent17),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent18),
    };
    /**
     * Two texts for group 3, indexed by slot j, whose medal numbers are j + 6.
     */
    public String[] medalTexts3 = {HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent19), HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent20)};
    /**
     * Three texts for group 5, indexed by slot j, whose medal numbers are j + 56.
     */
    public String[] medalTexts4 = {
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent25),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent26),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent27),
    };

    /**
     * Nine thresholds per leveled category, indexed by the level that findMedal derives (0..8).
     * For example, stored type 4 medal 23 in band 20..28 gets level 3, and levelTimes[3] is 40.
     * Query number 1 uses levelTimes, 2 uses levelCounts, 3 uses levelAmounts and 4 uses
     * levelLimits.
     */
    public int[] levelTimes = {5, 10, 20, 40, 80, 160, 320, 640, 1280};
    public int[] levelCounts = {5, 10, 20, 40, 80, 160, 320, 640, 1280};
    /**
     * Doubles from 8000 up to 2048000, which fits comfortably in an int.
     */
    public int[] levelAmounts = {8000, 16000, 32000, 64000, 128000, 256000, 512000, 1024000, 2048000};
    public int[] levelLimits = {30, 60, 120, 240, 480, 960, 1920, 3840, 7680};

    /**
     * Returns the first stored medal with the same type and number. That exact match wins even if
     * a ranged candidate was seen earlier. Otherwise, for a type 4 query numbered 1..4, returns
     * the highest-numbered stored type 4 medal in that number's 9-wide band, with its level set to
     * its offset in the band. Returns null when nothing matches.
     */
    public final MedalEntity findMedal(MedalEntity medalEntity, List<MedalEntity> deviceMedals) {
        // level holds the best ranged candidate found so far, and has turns true once any
        // candidate is seen.
        MedalEntity level = null;
        boolean has = false;
        // A null or empty list skips the loop and leads to a null result.
        if (deviceMedals != null && deviceMedals.size() > 0) {
            for (MedalEntity medal : deviceMedals) {
                if (medal.getType() == medalEntity.getType() && medal.getNumber() == medalEntity.getNumber()) {
                    return medal;
                } else {
                    // leveled medals: keep the highest number within the category's range
                    if (medalEntity.getType() == 4 && medal.getType() == medalEntity.getType()) {
                        if (medalEntity.getNumber() == 1) {
                            if (medal.getNumber() >= 20 && medal.getNumber() <= 28) {
                                if (level == null) {
                                    level = medal;
                                } else {
                                    // Because of <=, a later medal with the same number replaces
                                    // the earlier one, so among duplicate numbers the last one in
                                    // the list wins.
                                    if (level.getNumber() <= medal.getNumber()) {
                                        level = medal;
                                    }
                                }
                                // The level is set on the list element itself. For example, stored
                                // number 25 in band 20..28 gets level 5, and buildMedalGroups then
                                // uses that as an array index.
                                level.setLevel(level.getNumber() - 20);
                                has = true;
                            }
                        } else if (medalEntity.getNumber() == 2) {
                            // Band 29..37 belongs to query number 2; its offset gives the index
                            // into levelCounts.
                            if (medal.getNumber() >= 29 && medal.getNumber() <= 37) {
                                if (level == null) {
                                    level = medal;
                                } else {
                                    if (level.getNumber() <= medal.getNumber()) {
                                        level = medal;
                                    }
                                }
                                level.setLevel(level.getNumber() - 29);
                                has = true;
                            }
                        } else if (medalEntity.getNumber() == 3) {
                            // Band 38..46 belongs to query number 3; its offset gives the index
                            // into levelAmounts.
                            if (medal.getNumber() >= 38 && medal.getNumber() <= 46) {
                                if (level == null) {
                                    level = medal;
                                } else {
                                    if (level.getNumber() <= medal.getNumber()) {
                                        level = medal;
                                    }
                                }
                                level.setLevel(level.getNumber() - 38);
                                has = true;
                            }
                        } else if (medalEntity.getNumber() == 4) {
                            // Band 47..55 belongs to query number 4; its offset gives the index
                            // into levelLimits.
                            if (medal.getNumber() >= 47 && medal.getNumber() <= 55) {
                                if (level == null) {
                                    level = medal;
                                } else {
                                    if (level.getNumber() <= medal.getNumber()) {
                                        level = medal;
                                    }
                                }
                                level.setLevel(level.getNumber() - 47);
                                has = true;
                            }
                        }
                    }
                }
            }
        }
        return has ? level : null;
    }


    /**
     * Maps type and number to a drawable: type 1 numbers 0..5, type 2 numbers 8..19, type 3
     * numbers 6..7, type 4 stored band numbers 20..55 and type 5 numbers 56..58. A null entity, or
     * any pair not listed, falls through to the default at the end.
     */
    public int getMedalIcon(MedalEntity medalEntity) {
        if (medalEntity != null) {
            if (medalEntity.getType() == 1) {
                if (medalEntity.getNumber() == 0) {
                    return R.drawable.mode_img_1;
                } else if (medalEntity.getNumber() == 1) {
                    return R.drawable.mode_img_2;
                } else if (medalEntity.getNumber() == 2) {
                    return R.drawable.mode_img_3;
                } else if (medalEntity.getNumber() == 3) {
                    return R.drawable.mode_img_4;
                } else if (medalEntity.getNumber() == 4) {
                    return R.drawable.mode_img_5;
                } else if (medalEntity.getNumber() == 5) {
                    return R.drawable.mode_img_6;
                }
            } else if (medalEntity.getType() == 2) {
                switch (medalEntity.getNumber()) {
                    case 8:
                        return R.drawable.mode_img_7;
                    case 9:
                        return R.drawable.mode_img_8;
                    case 10:
                        return R.drawable.mode_img_9;
                    case 11:
                        return R.drawable.mode_img_10;
                    case 12:
                        return R.drawable.mode_img_11;
                    case 13:
                        return R.drawable.mode_img_12;
                    case 14:
                        return R.drawable.mode_img_13;
                    case 15:
                        return R.drawable.mode_img_14;
                    case 16:
                        return R.drawable.mode_img_15;
                    case 17:
                        return R.drawable.mode_img_16;
                    case 18:
                        return R.drawable.mode_img_17;
                    case 19:
                        return R.drawable.mode_img_18;
                }
            } else if (medalEntity.getType() == 3) {
                if (medalEntity.getNumber() == 6) {
                    return R.drawable.mode_img_19;
                } else if (medalEntity.getNumber() == 7) {
                    return R.drawable.mode_img_20;
                }
            } else if (medalEntity.getType() == 4) {
                // Each nine-wide band of type 4 numbers shares one icon, and the bands are the
                // same as those findMedal scans: 20..28, 29..37, 38..46 and 47..55.
                switch (medalEntity.getNumber()) {
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                        return R.drawable.mode_img_21;
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        return R.drawable.mode_img_22;
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                        return R.drawable.mode_img_23;
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                        return R.drawable.mode_img_24;
                }
            } else if (medalEntity.getType() == 5) {
                switch (medalEntity.getNumber()) {
                    case 56:
                        return R.drawable.mode_img_25;
                    case 57:
                        return R.drawable.mode_img_26;
                    case 58:
                        return R.drawable.mode_img_27;
                }
            }
        }

        // The fallback is the same drawable as type 1 number 0, so an unknown medal looks like
        // that one.
        return R.drawable.mode_img_1;
    }


    //构建本地勋章数据
    public List buildMedalGroups() {
        // Loaded once and shared by every findMedal call below, so all groups are matched against
        // the same parsed list; the levels findMedal sets change only this copy.
        List<MedalEntity> deviceMedals = loadDeviceMedals();
        List<MedalGroup> habitGroups = new ArrayList<>();
        // Builds five groups with types 1..5. Each slot is a new MedalEntity whose has flag and
        // time come from the stored match, if there is one.
        for (int i = 0; i < 5; i++) {
            MedalGroup medalGroup = new MedalGroup();
            medalGroup.setType(i + 1);
            List<MedalEntity> medalEntities = new ArrayList<>();
            // Group 1 uses numbers 0..5, which are the same as the text index.
            if (i == 0) {
                for (int j = 0; j < 6; j++) {
                    MedalEntity level = new MedalEntity();
                    level.setType(medalGroup.getType());
                    level.setNumber(j);
                    MedalEntity medal = findMedal(level, deviceMedals);
                    level.setHas(medal != null);

                    level.setMedalContent(medalTexts1[j]);
                    if (medal != null) {
                        level.setTime(medal.getTime());
                    }
                    medalEntities.add(level);
                }
                medalGroup.setMedals(medalEntities);
            } else if (i == 1) {
                for (int j = 0; j < 12; j++) {
                    MedalEntity level = new MedalEntity();
                    level.setType(medalGroup.getType());
                    // Slot j maps to number j + 8, so j = 0 looks up number 8 and shows
                    // medalTexts2[0].
                    level.setNumber(j + 8);
                    MedalEntity medal = findMedal(level, deviceMedals);
                    level.setHas(medal != null);
                    level.setMedalContent(medalTexts2[j]);
                    if (medal != null) {
                        level.setTime(medal.getTime());
                    }
                    medalEntities.add(level);
                }
                medalGroup.setMedals(medalEntities);
            } else if (i == 2) {
                for (int j = 0; j < 2; j++) {
                    MedalEntity level = new MedalEntity();
                    level.setType(medalGroup.getType());
                    level.setNumber(j + 6);//勋章序号
                    MedalEntity medal = findMedal(level, deviceMedals);
                    level.setHas(medal != null);
                    level.setMedalContent(medalTexts3[j]);
                    if (medal != null) {
                        level.setTime(medal.getTime());
                    }
                    medalEntities.add(level);
                }
                medalGroup.setMedals(medalEntities);
            } else if (i == 3) {
                // Group 4 queries use numbers 1..4 as category selectors. findMedal answers each
                // with the highest stored medal in that category's band, or with an exact match on
                // 1..4 if one is stored.
                for (int j = 0; j < 4; j++) {
                    MedalEntity level = new MedalEntity();
                    level.setType(medalGroup.getType());
                    level.setNumber(j + 1);
                    MedalEntity medal = findMedal(level, deviceMedals);
                    level.setHas(medal != null);
                    // The text embeds the threshold for the matched level. For example, stored
                    // type 4 numbers 21 and 24 under query 1 give level 4, so the text shows
                    // levelTimes[4] = 80.
                    if (level.getNumber() == 1 && medal != null) {
                        level.setMedalContent(HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent21, String.valueOf(levelTimes[medal.getLevel()])));
                    } else if (level.getNumber() == 2 && medal != null) {
                        level.setMedalContent(HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent22, String.valueOf(levelCounts[medal.getLevel()])));
                    } else if (level.getNumber() == 3 && medal != null) {
                        level.setMedalContent(HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent23, String.valueOf(levelAmounts[medal.getLevel()])));
                    } else if (level.getNumber() == 4 && medal != null) {
                        level.setMedalContent(HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent24, String.valueOf(levelLimits[medal.getLevel()])));
                    } else {
                        // With no stored match, the type 4 text is empty, while the other groups
                        // always show their fixed text whether the medal is held or not.
                        level.setMedalContent("");
                    }
                    // For a ranged match, this is the time of the highest-numbered stored medal in
                    // the band.
                    if (medal != null) {
                        level.setTime(medal.getTime());
                    }
                    medalEntities.add(level);
                }
                medalGroup.setMedals(medalEntities);
            }

            else {
                // The last group, type 5, uses numbers 56..58 with medalTexts4 indexed from 0.
                for (int j = 0; j < 3; j++) {
                    MedalEntity level = new MedalEntity();
                    level.setType(medalGroup.getType());
                    level.setNumber(j + 56);
                    MedalEntity medal = findMedal(level, deviceMedals);
                    level.setHas(medal != null);
                    level.setMedalContent(medalTexts4[j]);
                    if (medal != null) {
                        level.setTime(medal.getTime());
                    }

                    medalEntities.add(level);
                }
                medalGroup.setMedals(medalEntities);
            }


            habitGroups.add(medalGroup);
        }
        // Returns a raw List whose elements are MedalGroup objects in type order 1..5.
        return habitGroups;
    }

    /**
     * Parses the whole stored medal map and always returns a non-null HashMap that callers may
     * change before writing it back.
     */
    public HashMap loadMedalMap() {
        String value = PrefsUtil.getString2(HitFitApplication.getInstance(), "MEDAL_DATA", "");
        HashMap<String, List<MedalEntity>> mapResult = null;
        // A missing or blank preference skips parsing; malformed JSON makes fromJson throw, and
        // nothing here catches it.
        if (!FormatUtils.isBlank(value)) {
            // The TypeToken keeps the generic element type, so Gson builds MedalEntity objects
            // instead of generic maps for the list items.
            Type mapType = new TypeToken<HashMap<String, List<MedalEntity>>>() {
            }.getType();
            Gson gson = new Gson();
            mapResult = gson.fromJson(value, mapType);
        }
        // Also covers a JSON literal null, for which Gson returns null.
        if (mapResult == null) {
            mapResult = new HashMap<>();
        }
        return mapResult;
    }


    /**
     * Returns the stored medals for the current device, keyed as device id, "_" and project id.
     * When no device is connected or no entry exists, it returns an empty list. Each call parses
     * again, so changes to the returned list stay out of storage unless saveMedals writes them.
     */
    public List loadDeviceMedals() {
        HashMap medalMap = loadMedalMap();
        List<MedalEntity> medalList = null;
        DeviceInfo2 deviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (deviceInfo != null) {
            medalList = (List<MedalEntity>) medalMap.get(deviceInfo.getDevice_id() + "_" + deviceInfo.getProjectId());
        }
        if (medalList == null) {
            medalList = new ArrayList<>();
        }
        return medalList;
    }


    /**
     * Starts a new thread for the BLE read. The listener receives onResult(0, null) on both the
     * failure and success paths, so its arguments do not tell the two apart.
     */
    public void syncFromDevice(ResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BLEController.getInstance().readMedals(new ResultListener() {
                    @Override
                    public void onResult(int type, Object data) {
                        Log.d("", "onDataCallBack: ");
                        // A type of -1 ends the sync without touching storage or the device.
                        if (type == -1) {
                            if (listener != null) {
                                listener.onResult(0, null);
                            }
                        } else {
                            if (data != null) {
                                // The callback data is cast without a check to a list of
                                // LevelRecord.
                                List<LevelRecord> hrList = (List<LevelRecord>) data;
                                List<MedalEntity> medalList = new ArrayList<>();
                                for (LevelRecord record : hrList) {
                                    MedalEntity medalEntity = new MedalEntity();
                                    medalEntity.setTime(record.getTimestamp());
                                    // The record's level becomes the medal number and its count
                                    // becomes the medal type; findMedal, getMedalIcon and
                                    // buildMedalGroups all key on these two values.
                                    medalEntity.setNumber(record.getLevel());
                                    medalEntity.setType(record.getCount());
                                    medalList.add(medalEntity);

                                }
                                List<MedalEntity> deviceMedals = loadDeviceMedals();
                                // When the device returns no records but the store holds some for
                                // this device, the stored list is written to the device and
                                // nothing is saved. In every other case the read records are
                                // saved, even an empty list.
                                if (deviceMedals.size() > 0 && medalList.size() == 0) {
                                    BLEController.getInstance().writeMedals(deviceMedals);
                                } else {
                                    // saveMedals appends rather than replaces, so every sync adds
                                    // the records it read to the stored list again.
                                    saveMedals(medalList);
                                }

                            }
                            if (listener != null) {
                                listener.onResult(0, null);
                            }
                        }

                    }
                });
            }
        }).start();

    }


    /**
     * Loads the whole map, appends the given medals to the current device's list and writes the
     * full map back as JSON. Callers should pass only new records, because existing entries are
     * kept.
     */
    public void saveMedals(List<MedalEntity> medals) {
        HashMap medalMap = loadMedalMap();
        DeviceInfo2 deviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        // With no connected device, nothing is appended, but the map is still written back
        // unchanged below.
        if (deviceInfo != null) {
            List<MedalEntity> medalList = (List<MedalEntity>) medalMap.get(deviceInfo.getDevice_id() + "_" + deviceInfo.getProjectId());
            if (medalList == null) {
                medalList = new ArrayList<>();
            }
            medalList.addAll(medals);
            medalMap.put(deviceInfo.getDevice_id() + "_" + deviceInfo.getProjectId(), medalList);
        }
        PrefsUtil.putString2(HitFitApplication.getInstance(), "MEDAL_DATA", new Gson().toJson(medalMap));
    }

}
