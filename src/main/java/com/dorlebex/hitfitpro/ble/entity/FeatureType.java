/*
 * Numbers the device feature switches from 1 to 24 so they can be sent and stored as plain ints.
 * value() gives a constant's number, valueOf(int) maps a number back to its constant, and getAll()
 * returns all 24 constants in numeric order. The three places are kept by hand, so each must be
 * updated when a switch is added.
 */
package com.dorlebex.hitfitpro.ble.entity;

/**
 * 设备功能开关对应枚举设置
 * */
public enum FeatureType {
    /**
     * 儿童手表
     */
    CHILDREN_WATCH(1),
    /**
     * 洗手设置
     */
    HAND_WASHING_SETTING(2),
    /**
     * 日程设置
     */
    SCHEDULE_SETTING(3),
    /**
     * 儿童锁
     */
    CHILD_LOCK(4),
    /**
     * 勿扰
     */
    DO_NOT_DISTURB(5),

    /**
     * 抽屉表盘
     */
    DRAWER_DIAL(6),

    /**
     * 蓝牙断开提醒
     */
    DISCONNECT_ALERT(7),

    /**
     * 闹钟
     */
    WATCH_ALARM(8),

    /**
     * 查找手表
     */
    FIND_WATCH(9),

    /**
     * 应用管理
     * */
    APP_MANAGESS(10),

    /**
     * 水提醒
     * */
    DRINK_WATER_REMINDER(11),

    /**
     * 久坐提醒
     * */
    SEDENTARY_REMINDER(12),

    /**
     * 拍照
     * */
    CAMERA(13),

    /**
     * 心率
     * */
    HEART_RATE_DETECTION(14),

    /**
     * 抬腕亮屏
     * */
    LIFT_WRIST_OT_VIEW_INFO(15),

    /**手表小游戏*/
    WATCH_GAME(16),

    /**恢复出厂设置*/
    RESET(17),
    /**手势控制*/
    GESTURE_CONTROL(18),

    /**ai表盘开关*/
    AI_WATCH_FACE(19),

    /**游戏锁定*/
    GAME_LOCK(20),

    /**手表显示心率开关*/
    WATCH_HR_SWITCH(21),

    /**手表显示 运动目标达成百分比开关*/
    WATCH_GOAL_SWITCH(22),
    /**时间设置开关*/
    TIME_SETTING(23),

    /**
     * 手环是否显示电量
     * */
    BATTERY_SHOW(24),
    /**
     * Ends the constant list; a new switch needs a unique number here and matching entries in
     * getAll and valueOf.
     */
    ;

    /**
     * Number of the constant, set once by the constructor and returned by value().
     */
    private int value = 0;

    private FeatureType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Builds a new array on every call, so a caller may change it without affecting others; the
     * order follows the numbers 1 to 24.
     */
    public static FeatureType[] getAll(){
        return new FeatureType[]{CHILDREN_WATCH,HAND_WASHING_SETTING,SCHEDULE_SETTING,CHILD_LOCK,
                DO_NOT_DISTURB,DRAWER_DIAL,DISCONNECT_ALERT,
                WATCH_ALARM,FIND_WATCH,APP_MANAGESS,DRINK_WATER_REMINDER,SEDENTARY_REMINDER,CAMERA,
                HEART_RATE_DETECTION,LIFT_WRIST_OT_VIEW_INFO,WATCH_GAME,RESET,GESTURE_CONTROL,AI_WATCH_FACE,GAME_LOCK,
                WATCH_HR_SWITCH,WATCH_GOAL_SWITCH,TIME_SETTING,BATTERY_SHOW,
        };

    }
    /**
     * Overloads the built-in valueOf(String) with a lookup by number. Any number outside 1 to 24,
     * including 0 and negatives, falls back to CHILDREN_WATCH, so an unknown code cannot be told
     * apart from 1. Example: valueOf(24) gives BATTERY_SHOW and valueOf(25) gives CHILDREN_WATCH.
     */
    public static FeatureType valueOf(int value) {
        switch (value) {
            case 1:
                return CHILDREN_WATCH;
            case 2:
                return HAND_WASHING_SETTING;
            case 3:
                return SCHEDULE_SETTING;
            case 4:
                return CHILD_LOCK;
            case 5:
                return DO_NOT_DISTURB;
            case 6:
                return DRAWER_DIAL;
            case 7:
                return DISCONNECT_ALERT;
            case 8:
                return WATCH_ALARM;
            case 9:
                return FIND_WATCH;
            case 10:
                return APP_MANAGESS;
            case 11:
                return DRINK_WATER_REMINDER;
            case 12:
                return SEDENTARY_REMINDER;
            case 13:
                return CAMERA;
            case 14:
                return HEART_RATE_DETECTION;
            case 15:
                return LIFT_WRIST_OT_VIEW_INFO;
            case 16:
                return WATCH_GAME;
            case 17:
                return RESET;
            case 18:
                return GESTURE_CONTROL;
            case 19:
                return AI_WATCH_FACE;
            case 20:
                return GAME_LOCK;
            case 21:
                return WATCH_HR_SWITCH;
            case 22:
                return WATCH_GOAL_SWITCH;
            case 23:
                return TIME_SETTING;

            case 24:
                return BATTERY_SHOW;

            default:
                return CHILDREN_WATCH;
        }
    }
}
