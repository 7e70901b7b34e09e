package app.analytics2;

/**
 * description: 用户行为统计
 */
public abstract class AnalyticsEvents {
    // 1.登录点击
    public static String loginClick = "login_click";
    // 2.扫描页面
    public static String scanPage = "scan_page";
    // 3.连接设备成功
    public static String connectDeviceSuccess = "connect_device_success";
    // 4.连接设备失败
    public static String connectDeviceFail = "connect_device_fail";
    // 5.每日排行榜进入
    public static String rankDailyPage = "rank_daily_page";
    // 6.游戏排行榜进入
    public static String rankGamePage = "rank_game_page";
    // 7.皮肤页面
    public static String skinPage = "skin_page";
    // 8.推送表盘
    public static String watchFacePush = "watch_face_push";
    // 9.反馈页面
    public static String feedbackPage = "feedback_page";
    // 10.查看FAQ
    public static String faqPage = "faq_page";
    // 11.查看周报
    public static String weekReportPage = "week_report_page";
    // 12.闹钟
    public static String alarmClick = "alarm_click";
    // 13.查找手表
    public static String findWatchClick = "find_watch_click";
    // 14.消息推送
    public static String messagePushClick = "message_push_click";
    // 15.喝水提醒
    public static String drinkWaterClick = "drink_water_click";
    // 16.久坐提醒
    public static String sedentaryReminderClick = "sedentary_reminder_click";
    // 17.相机
    public static String cameraPageClick = "camera_page_click";
    // 18.手势控制
    public static String gestureControlSwitch = "gesture_control_switch";
    // 19.心率开关
    public static String heartRateSwitch = "heart_rate_switch";

    // 20.主界面数据
    public static String homeDataFragment = "HOME_DATA_FRAGMENT";
    // 21.主界面游戏
    public static String homeGameFragment = "HOME_GAME_FRAGMENT";
    // 22.主界面风格
    public static String homeStyleFragment = "HOME_STYLE_FRAGMENT";
    // 23.主界面表盘
    public static String homeWatchFragment = "HOME_WATCH_FRAGMENT";
    // 24.主界面设备设置
    public static String homeDeviceSetting = "HOME_DEVICE_SETTING";
    // 25.主界面固件升级
    public static String homeFirmwareUpdate = "home_firmware_update";
    // 26.消息推送编辑
    public static String msgPushEdit = "msg_push_edit";
}
