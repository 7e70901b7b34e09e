/*
 * Numbers the app modules from 1 to 10 so they can be handled as ints. value() gives a constant's
 * number, valueOf(int) maps a number back, and getAll returns a new array of all ten constants in
 * numeric order.
 */
package com.dorlebex.hitfitpro.ble.entity;

/**
 * 模块对应功能枚举
 * */
public enum ModuleType {
    SKIN(1),
    /**
     * //好友关怀
     * */
    FAMILY(2),
    /**
     * //公告
     * */
    NOTICE(3),
    /**
     * //运动绑定
     * */
    STRAVA(4),
    SHARE_MAIN(5),
    /**
     * //关于
     * */
    ABOUT(6),
    /**
     * //体温
     * */
    TEMPERATURE(7),
    /**
     * //单位
     * */
    UNIT(8),
    /**
     * //手表小游戏商城
     * */
    WATCH_GAME_STORE(9),
    /**
     * //推送 PK 模块
     * */
    PK_MODULE(10),

    /**
     * Ends the constant list; a new module also needs entries in getAll and valueOf.
     */
    ;
    private int value = 0;
    private ModuleType(int value) {
        this.value = value;
    }
    public static ModuleType[] getAll(){
        return new ModuleType[]{SKIN,FAMILY,NOTICE,STRAVA,SHARE_MAIN,ABOUT,TEMPERATURE,UNIT,WATCH_GAME_STORE,PK_MODULE};
    }

    public int value() {
        return value;
    }
    /**
     * Numbers outside 1 to 10 fall back to SKIN, so an unknown code reads as module 1; for
     * example, 11 gives SKIN.
     */
    public static ModuleType valueOf(int value) {
        switch (value) {
            case 1: return SKIN;
            case 2: return FAMILY;
            case 3: return NOTICE;
            case 4: return STRAVA;
            case 5: return SHARE_MAIN;
            case 6: return ABOUT;
            case 7: return TEMPERATURE;
            case 8: return UNIT;
            case 9: return WATCH_GAME_STORE;
            case 10: return PK_MODULE;

            default: return SKIN;
        }
    }
}
