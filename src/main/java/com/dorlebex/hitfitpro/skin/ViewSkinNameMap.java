/*
 * Maps view keys to image resource names for the home page, health modules, personal center,
 * device settings, logos and watch face, as the inline comments group them. buildNameMap empties
 * and refills one map field and hands that same map back.
 */
package com.dorlebex.hitfitpro.skin;

import java.util.HashMap;

/**
 * Each instance owns its own map; nothing here is shared statically.
 */
public class ViewSkinNameMap {
    /**
     * Empty until buildNameMap runs; because the field is public, callers may also change it
     * directly.
     */
    public HashMap<String, String> nameMap = new HashMap<>();

    /**
     * Clears first, so entries added between calls are dropped, then puts every pair again.
     */
    public HashMap<String, String> buildNameMap() {
        nameMap.clear();
        //首页-个人中心图标
        nameMap.put("MainPageUserCenter", "main_person");
        //首页-分享按钮
        nameMap.put("MainPageShareBtn", "main_share");
        //首页-组件图标1
        nameMap.put("HalfWidthViewBackImage1", "main_conponent1");
        //首页-组件图标2
        nameMap.put("HalfWidthViewBackImage2", "main_conponent2");
        //首页-食谱组件图标
        nameMap.put("RecipeImage", "main_conponent_diet_plan");
        //健康-返回按钮
        nameMap.put("TurnBackButton", "img_back");
        //健康-滑动指示标
        nameMap.put("SelectedEffect", "vector_icon");
        //健康-闹钟图标
        nameMap.put("MuduleAlarm", "alarm_icon");
        //健康-血氧图标
        nameMap.put("MuduleBloodOxygen", "bo_icon");
        //健康-血压图标
        nameMap.put("MuduleBloodPressure", "bp_icon");
        //健康-经期图标
        nameMap.put("MuduleFemale", "main_female");
        //健康-心率图标
        nameMap.put("MuduleHeartRate", "hr_icon");
        //健康-睡眠图标
        nameMap.put("MuduleSleep", "sleep_icon");
        //健康-体温图标
        nameMap.put("MuduleTemp", "temp_icon");
        //健康-运动图标
        nameMap.put("MuduleSport", "main_sport");
        //健康-表盘更新图标
        nameMap.put("DailHotIcon", "img_dial_updateicon");
        //健康-选中遮罩
        nameMap.put("SelectMask", "select_mask1");

        //个人中心-日排行榜图标
        nameMap.put("MenuRankLeader", "personal_rank_daily");
        //个人中心-游戏排行榜图标
        nameMap.put("MenuGameLeader", "personal_rank_game");
        //个人中心-周报图标
        nameMap.put("MenuWeekReport", "personal_calendar");
        //个人中心-常见问题图标
        nameMap.put("MenuFAQ", "personal_faq");
        //个人中心-日排行榜图标2
        nameMap.put("MenuRankLeader_2", "personal_rank_daily2");
        //个人中心-周报图标2
        nameMap.put("MenuWeekReport_2", "personal_calendar2");
        //个人中心-常见问题图标2
        nameMap.put("MenuFAQ_2", "personal_faq2");
        //个人中心-家庭成员图标
        nameMap.put("MenuFamliy", "personal_family");
        //个人中心-最新消息图标
        nameMap.put("MenuNotice", "personal_new");
        //个人中心-关于图标
        nameMap.put("MenuAbout", "personal_about");
        //个人中心-反馈图标
        nameMap.put("MenuFeedback", "personal_feedback");
        //个人中心-单位设置图标
        nameMap.put("MenuMetric", "personal_unit");
        //个人中心-温度单位设置图标
        nameMap.put("MenuTemp", "personal_temp");
        //个人中心-后台管理图标
        nameMap.put("MenuRunInBackGround", "personal_run_back");

        //设备信息-屏幕锁设置图标
        nameMap.put("ScreenLock", "device_setting_lock");
        //设备信息-手环提示设置图标
        nameMap.put("WatchAlarm", "device_setting_band");
        //设备信息-饮水提醒图标
        nameMap.put("DrinkReminder", "device_setting_drink");
        //设备信息-久坐提醒图标
        nameMap.put("SedentaryReminder", "device_setting_sedentary");
        //设备信息-查找手表图标
        nameMap.put("FindWatch", "device_setting_find");
        //设备信息-勿扰模式图标
        nameMap.put("DoNotDisturb", "device_setting_disturb");
        //设备信息-相机图标
        nameMap.put("Camera", "device_setting_camera");
        //设备信息-应用提醒图标
        nameMap.put("AppAlert", "device_setting_app_alert");
        //设备信息-心率检测间隔图标
        nameMap.put("HeartRateDetection", "device_setting_heart_rate");
        //设备信息-菜单-手环位置图标
        nameMap.put("BandLocation", "device_setting_band");
        //设备信息-抬腕亮屏图标
        nameMap.put("LiftWrist", "device_setting_lift_wrish");
        //设备信息-洗手检测图标
        nameMap.put("HandWashing", "device_setting_hand_wash");
        //设备信息-其他图标
        nameMap.put("DeviceInfoIcon", "device_setting_other");
        //设备信息-断开连接图标
        nameMap.put("DisconnectIcon", "device_setting_disconnect");

        //logo图片
        nameMap.put("NavLogoImage", "home_bg_null");
        // Each key is put once, so no entry replaces another, but values can repeat: WatchAlarm
        // and BandLocation both map to device_setting_band.
        nameMap.put("MainLogoImage", "home_logo_null");

        //表盘排行榜
        nameMap.put("WatchfaceLeader","watch_rank");
        //表盘个人中心
        nameMap.put("WatchfaceUserCenter","watch_personal");
        // Returns the field itself, so a map obtained from an earlier call also reflects this
        // refill.
        return nameMap;
    }
}
