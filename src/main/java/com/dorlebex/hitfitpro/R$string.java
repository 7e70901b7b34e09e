/*
 * Maps string resource names to the int IDs that Android's resource system uses to find text, so
 * other code passes a field such as app_name to a Resources or Context lookup and gets back the
 * string for the current configuration. Each field holds one ID, every value shares the 0x7f11
 * upper half, and the values rise down the listing with gaps between some neighbours. No method or
 * shared state is involved and no call order matters: everything is a static field read.
 */
package com.dorlebex.hitfitpro;

/**
 * Because the class is final and its only constructor is private, it can be neither subclassed nor
 * instantiated from outside. Every use therefore goes through the static fields, and loading the
 * class only assigns the int values below.
 */
public final class R$string {
  /**
   * Each ID follows Android's package, type, entry layout: the top byte 0x7f is the application
   * package, the next byte 0x11 is the type shared by every field here, and the low 16 bits are
   * the entry index. This field has index 0x0000, so it is entry 0 and the lowest ID in the class.
   * The full value 0x7f110000 is still nonzero, so a 0 ID, which Android treats as no resource,
   * never equals any field here.
   */
  public static int HeartRate_day = 0x7f110000;
  
  /**
   * The jump from HeartRate_day at 0x7f110000 to 0x7f11001c means no field in this class holds
   * entry indices 0x01 through 0x1b, that is 27 values. IDs therefore cannot be found by adding an
   * offset to a neighbour; each string has to be reached through its own field.
   */
  public static int about_about = 0x7f11001c;
  
  public static int about_business = 0x7f11001d;
  
  public static int about_privacy = 0x7f11001e;
  
  public static int about_version = 0x7f11001f;
  
  public static int about_versionUpdate = 0x7f110020;
  
  /**
   * account_delete at 0x7f110021 and delete_accountTip at 0x7f1100a6 share words but are unrelated
   * entries, and each lookup returns only its own text. The next field starts at 0x7f110023, so
   * index 0x22 has no field in this class.
   */
  public static int account_delete = 0x7f110021;
  
  public static int alert_dontPopCard = 0x7f110023;
  
  public static int alert_openHRTips = 0x7f110024;
  
  /**
   * 0x7f110025 has entry index 0x25, decimal 37. These fields are static but not final, so under
   * Java rules they are not constant variables. They cannot be used as switch case labels, and
   * code that branches on an ID needs if-else chains or a Map keyed by the field values.
   */
  public static int app_name = 0x7f110025;
  
  public static int app_runBackground = 0x7f110026;
  
  /**
   * Each measure group has its own _day and _week fields: bloodOxygen_day 0x7f11002b and _week
   * 0x7f11002e, bloodPressure_day 0x7f110030 and _week 0x7f110033, temperature_day 0x7f110453 and
   * _week 0x7f110456, sleep_day 0x7f1103ed and _week 0x7f110404. The distance is 3 for three
   * groups but 0x17 for sleep, so a chart switching between day and week must name both fields for
   * its measure instead of adding an offset.
   */
  public static int bloodOxygen_abnormalBloodOxygenAlarm = 0x7f110028;
  
  public static int bloodOxygen_average = 0x7f110029;
  
  public static int bloodOxygen_blogTitle = 0x7f11002a;
  
  public static int bloodOxygen_day = 0x7f11002b;
  
  public static int bloodOxygen_last = 0x7f11002c;
  
  public static int bloodOxygen_range = 0x7f11002d;
  
  public static int bloodOxygen_week = 0x7f11002e;
  
  public static int bloodPressure_blogTitle = 0x7f11002f;
  
  public static int bloodPressure_day = 0x7f110030;
  
  public static int bloodPressure_dp = 0x7f110031;
  
  public static int bloodPressure_sp = 0x7f110032;
  
  public static int bloodPressure_week = 0x7f110033;
  
  public static int calendar_title = 0x7f110036;
  
  /**
   * Like every field here, this holds only an ID, not text. The text is fetched by passing the ID
   * to a Resources lookup, which throws Resources.NotFoundException if the running package has no
   * entry for it.
   */
  public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f11003c;
  
  public static int common_anaerobicLimit = 0x7f110054;
  
  /**
   * The month names are ordered by field name, not by calendar: common_apr is 0x7f110055,
   * common_feb is 0x7f11005c and common_jan is 0x7f11006d. Turning a month number into a label
   * needs an explicit twelve-entry array or switch over these fields. Adding a month index to
   * common_jan would reach common_jul at 0x7f11006e and common_jun at 0x7f11006f, not February.
   */
  public static int common_apr = 0x7f110055;
  
  public static int common_aug = 0x7f110056;
  
  /**
   * common_closed at 0x7f110058 and common_opened at 0x7f110076 are 0x1e apart and neither can be
   * derived from the other. A caller showing one of the two states must name each field for its
   * own case.
   */
  public static int common_card = 0x7f110057;
  
  public static int common_closed = 0x7f110058;
  
  public static int common_confirm = 0x7f110059;
  
  public static int common_dec = 0x7f11005a;
  
  public static int common_fatBurning = 0x7f11005b;
  
  public static int common_feb = 0x7f11005c;
  
  /**
   * The weekday labels also follow name order: common_fri 0x7f11005d, common_mon 0x7f110072,
   * common_sat 0x7f110077, common_sun 0x7f110081, common_thu 0x7f110082, common_tue 0x7f110083,
   * common_wed 0x7f110085. A day-of-week index, for example 1 for Monday, has to be mapped through
   * a seven-element table of these fields, in whatever order the caller's calendar uses.
   */
  public static int common_fri = 0x7f11005d;
  
  /**
   * Between common_fri at 0x7f11005d and common_jan at 0x7f11006d lie 15 indices, 0x5e through
   * 0x6c, that no field here names. A raw ID in that range passed in from elsewhere matches none
   * of these constants.
   */
  public static int common_jan = 0x7f11006d;
  
  public static int common_jul = 0x7f11006e;
  
  public static int common_jun = 0x7f11006f;
  
  public static int common_mar = 0x7f110070;
  
  public static int common_may = 0x7f110071;
  
  public static int common_mon = 0x7f110072;
  
  public static int common_nov = 0x7f110073;
  
  public static int common_oct = 0x7f110074;
  
  public static int common_opened = 0x7f110076;
  
  public static int common_sat = 0x7f110077;
  
  public static int common_sep = 0x7f110078;
  
  public static int common_soothing = 0x7f11007b;
  
  public static int common_stamina = 0x7f11007c;
  
  /**
   * The four stress labels take 0x7f11007d to 0x7f110080 only because of how their names sort.
   * Nothing in this class ties an ID to a numeric stress level, so code mapping a level to text
   * must choose the field for each level rather than offset from common_stress_high.
   */
  public static int common_stress_high = 0x7f11007d;
  
  public static int common_stress_medium = 0x7f11007e;
  
  public static int common_stress_normal = 0x7f11007f;
  
  public static int common_stress_relax = 0x7f110080;
  
  public static int common_sun = 0x7f110081;
  
  public static int common_thu = 0x7f110082;
  
  public static int common_tue = 0x7f110083;
  
  public static int common_warmUp = 0x7f110084;
  
  public static int common_wed = 0x7f110085;
  
  public static int connectHelp_Bluetooth = 0x7f110086;
  
  public static int connectHelp_alreadyConnected = 0x7f110087;
  
  public static int connectHelp_alreadyConnectedContent = 0x7f110088;
  
  public static int connectHelp_bluetoothContent = 0x7f110089;
  
  public static int connectHelp_noConnectedTitle = 0x7f11008a;
  
  public static int connectHelp_notWork = 0x7f11008b;
  
  public static int connectHelp_openBle = 0x7f11008c;
  
  /**
   * connectHelp_restartAppWatch at 0x7f11008e follows connectHelp_openBle at 0x7f11008c and skips
   * index 0x8d. Fields that sit next to each other in the listing are not always adjacent IDs.
   */
  public static int connectHelp_restartAppWatch = 0x7f11008e;
  
  public static int connectHelp_restartBle = 0x7f11008f;
  
  public static int connectHelp_restartBluetooth = 0x7f110090;
  
  public static int connectHelp_restartContent = 0x7f110091;
  
  public static int connectHelp_watchStatus = 0x7f110092;
  
  public static int connectHelp_watchStatusContent = 0x7f110093;
  
  public static int connect_fail_unbind = 0x7f110094;
  
  public static int connect_familyBandTip = 0x7f110095;
  
  public static int connect_try_restartApp = 0x7f110096;
  
  public static int connect_try_restartAppTip = 0x7f110097;
  
  public static int connect_try_restartBLE = 0x7f110098;
  
  public static int connect_try_restartBLETip = 0x7f110099;
  
  public static int connect_try_restartPhone = 0x7f11009a;
  
  public static int daily_average = 0x7f11009b;
  
  /**
   * Each measure has a lessThenPreWeek and a moreThenPreWeek field with consecutive IDs, less
   * first: calorie 0x7f11009c and 0x7f11009d, distance 0x7f11009f and 0x7f1100a0, steps 0x7f1100a1
   * and 0x7f1100a2. A caller comparing two weeks, say 5000 steps this week against 6000 last week,
   * should name daily_steps_lessThenPreWeek directly. Subtracting one from the more field only
   * works because of this sort order.
   */
  public static int daily_calorie_lessThenPreWeek = 0x7f11009c;
  
  public static int daily_calorie_moreThenPreWeek = 0x7f11009d;
  
  public static int daily_day = 0x7f11009e;
  
  public static int daily_distance_lessThenPreWeek = 0x7f11009f;
  
  public static int daily_distance_moreThenPreWeek = 0x7f1100a0;
  
  public static int daily_steps_lessThenPreWeek = 0x7f1100a1;
  
  public static int daily_steps_moreThenPreWeek = 0x7f1100a2;
  
  public static int daily_total = 0x7f1100a3;
  
  public static int daily_week = 0x7f1100a4;
  
  /**
   * This entry sits at index 0xa5, directly between daily_week at 0xa4 and delete_accountTip at
   * 0xa6. The ID sequence runs straight across prefixes without reserving space for any group, so
   * a new name in one group shifts the indices of every later group.
   */
  public static int default_web_client_id = 0x7f1100a5;
  
  public static int delete_accountTip = 0x7f1100a6;
  
  public static int delete_watch_face = 0x7f1100a8;
  
  public static int deviceFunc_ICE = 0x7f1100a9;
  
  /**
   * The deviceFunc_alarm_ fields run from 0x7f1100aa to 0x7f1100cb in name order. A label picker
   * must be built from chosen fields: iterating IDs from the first to the last would also pass
   * through unrelated names such as deviceFunc_alarm_save at 0x7f1100c4 and deviceFunc_alarm_title
   * at 0x7f1100c9.
   */
  public static int deviceFunc_alarm_alarmMaxTip = 0x7f1100aa;
  
  public static int deviceFunc_alarm_breakfast = 0x7f1100ab;
  
  public static int deviceFunc_alarm_brushTeeth = 0x7f1100ac;
  
  public static int deviceFunc_alarm_deleteAlarm = 0x7f1100ad;
  
  public static int deviceFunc_alarm_disableSwitch = 0x7f1100ae;
  
  public static int deviceFunc_alarm_drinking = 0x7f1100af;
  
  public static int deviceFunc_alarm_eatBreakfast = 0x7f1100b0;
  
  public static int deviceFunc_alarm_eatLunch = 0x7f1100b1;
  
  public static int deviceFunc_alarm_everyDay = 0x7f1100b2;
  
  public static int deviceFunc_alarm_familyTime = 0x7f1100b3;
  
  public static int deviceFunc_alarm_getUp = 0x7f1100b4;
  
  public static int deviceFunc_alarm_goHome = 0x7f1100b5;
  
  public static int deviceFunc_alarm_goToBed = 0x7f1100b6;
  
  public static int deviceFunc_alarm_goToSchool = 0x7f1100b7;
  
  public static int deviceFunc_alarm_goToWork = 0x7f1100b8;
  
  public static int deviceFunc_alarm_homework = 0x7f1100b9;
  
  public static int deviceFunc_alarm_icon = 0x7f1100ba;
  
  public static int deviceFunc_alarm_label = 0x7f1100bb;
  
  public static int deviceFunc_alarm_labelEmptyTip = 0x7f1100bc;
  
  public static int deviceFunc_alarm_labelHolder = 0x7f1100bd;
  
  public static int deviceFunc_alarm_lunch = 0x7f1100be;
  
  public static int deviceFunc_alarm_meeting = 0x7f1100bf;
  
  public static int deviceFunc_alarm_never = 0x7f1100c0;
  
  public static int deviceFunc_alarm_packUp = 0x7f1100c1;
  
  public static int deviceFunc_alarm_quick = 0x7f1100c2;
  
  public static int deviceFunc_alarm_repeat = 0x7f1100c3;
  
  public static int deviceFunc_alarm_save = 0x7f1100c4;
  
  public static int deviceFunc_alarm_scheduleMaxTip = 0x7f1100c5;
  
  public static int deviceFunc_alarm_selectIcon = 0x7f1100c6;
  
  public static int deviceFunc_alarm_sports = 0x7f1100c7;
  
  public static int deviceFunc_alarm_switchTips = 0x7f1100c8;
  
  public static int deviceFunc_alarm_title = 0x7f1100c9;
  
  public static int deviceFunc_alarm_unfold = 0x7f1100ca;
  
  public static int deviceFunc_alarm_wakeUp = 0x7f1100cb;
  
  public static int deviceFunc_allDay = 0x7f1100cc;
  
  public static int deviceFunc_camera_cameraTip = 0x7f1100cd;
  
  public static int deviceFunc_camera_confirm = 0x7f1100ce;
  
  public static int deviceFunc_camera_title = 0x7f1100cf;
  
  public static int deviceFunc_changeHand_changeTips = 0x7f1100d0;
  
  public static int deviceFunc_changeHand_leftHand = 0x7f1100d1;
  
  public static int deviceFunc_changeHand_rightHand = 0x7f1100d2;
  
  public static int deviceFunc_changeHand_save = 0x7f1100d3;
  
  public static int deviceFunc_changeHand_title = 0x7f1100d4;
  
  public static int deviceFunc_childLock_gameLock = 0x7f1100d5;
  
  public static int deviceFunc_childLock_password = 0x7f1100d6;
  
  public static int deviceFunc_childLock_save = 0x7f1100d7;
  
  public static int deviceFunc_childLock_set6Password = 0x7f1100d8;
  
  public static int deviceFunc_childLock_switch = 0x7f1100d9;
  
  public static int deviceFunc_childLock_timeError = 0x7f1100da;
  
  public static int deviceFunc_childLock_tips = 0x7f1100db;
  
  public static int deviceFunc_childLock_title = 0x7f1100dc;
  
  public static int deviceFunc_deviceInfo_bluetooth = 0x7f1100dd;
  
  public static int deviceFunc_deviceInfo_firmwareVer = 0x7f1100de;
  
  public static int deviceFunc_deviceInfo_mac = 0x7f1100df;
  
  public static int deviceFunc_deviceInfo_reset = 0x7f1100e0;
  
  public static int deviceFunc_deviceInfo_resetTip = 0x7f1100e1;
  
  public static int deviceFunc_deviceInfo_title = 0x7f1100e2;
  
  public static int deviceFunc_deviceInfo_unbindTip = 0x7f1100e3;
  
  public static int deviceFunc_deviceInfo_unpair = 0x7f1100e4;
  
  public static int deviceFunc_disturb_noDisturbSwitch = 0x7f1100e5;
  
  public static int deviceFunc_disturb_timeSetting = 0x7f1100e6;
  
  public static int deviceFunc_drinkWater_intervals = 0x7f1100e7;
  
  public static int deviceFunc_drinkWater_save = 0x7f1100e8;
  
  public static int deviceFunc_drinkWater_setting = 0x7f1100e9;
  
  public static int deviceFunc_drinkWater_timeSetting = 0x7f1100ea;
  
  public static int deviceFunc_drinkWater_title = 0x7f1100eb;
  
  public static int deviceFunc_habit = 0x7f1100ec;
  
  public static int deviceFunc_habit_achievted = 0x7f1100ed;
  
  public static int deviceFunc_habit_alertedDays = 0x7f1100ee;
  
  public static int deviceFunc_habit_completionRate = 0x7f1100ef;
  
  public static int deviceFunc_habit_conAchievedDay = 0x7f1100f0;
  
  public static int deviceFunc_habit_end = 0x7f1100f1;
  
  public static int deviceFunc_habit_hintText = 0x7f1100f2;
  
  public static int deviceFunc_habit_lastAchievedDay = 0x7f1100f3;
  
  public static int deviceFunc_habit_sleep = 0x7f1100f4;
  
  public static int deviceFunc_habit_sport = 0x7f1100f5;
  
  public static int deviceFunc_habit_start = 0x7f1100f6;
  
  public static int deviceFunc_habit_study = 0x7f1100f7;
  
  public static int deviceFunc_habit_time = 0x7f1100f8;
  
  public static int deviceFunc_medal_accumulated = 0x7f1100f9;
  
  public static int deviceFunc_medal_getPrizeTime = 0x7f1100fa;
  
  /**
   * Medal texts 1 to 27 fill 27 consecutive indices, 0x7f1100fb to 0x7f110115, but in string order
   * of the names: medalContent1 is 0x7f1100fb, medalContent10 is 0x7f1100fc and medalContent2 only
   * comes at 0x7f110106. A medal number n cannot be turned into an ID as 0x7f1100fb + n - 1. For n
   * = 2 that sum gives 0x7f1100fc, the field for medal 10.
   */
  public static int deviceFunc_medal_medalContent1 = 0x7f1100fb;
  
  public static int deviceFunc_medal_medalContent10 = 0x7f1100fc;
  
  public static int deviceFunc_medal_medalContent11 = 0x7f1100fd;
  
  public static int deviceFunc_medal_medalContent12 = 0x7f1100fe;
  
  public static int deviceFunc_medal_medalContent13 = 0x7f1100ff;
  
  public static int deviceFunc_medal_medalContent14 = 0x7f110100;
  
  public static int deviceFunc_medal_medalContent15 = 0x7f110101;
  
  public static int deviceFunc_medal_medalContent16 = 0x7f110102;
  
  public static int deviceFunc_medal_medalContent17 = 0x7f110103;
  
  public static int deviceFunc_medal_medalContent18 = 0x7f110104;
  
  public static int deviceFunc_medal_medalContent19 = 0x7f110105;
  
  /**
   * 0x7f110106 comes right after medalContent19 at 0x7f110105, where the name order moves from the
   * names starting with 1 to those starting with 2. A table indexed by medal number must still
   * place this field second.
   */
  public static int deviceFunc_medal_medalContent2 = 0x7f110106;
  
  public static int deviceFunc_medal_medalContent20 = 0x7f110107;
  
  public static int deviceFunc_medal_medalContent21 = 0x7f110108;
  
  public static int deviceFunc_medal_medalContent22 = 0x7f110109;
  
  public static int deviceFunc_medal_medalContent23 = 0x7f11010a;
  
  public static int deviceFunc_medal_medalContent24 = 0x7f11010b;
  
  public static int deviceFunc_medal_medalContent25 = 0x7f11010c;
  
  public static int deviceFunc_medal_medalContent26 = 0x7f11010d;
  
  public static int deviceFunc_medal_medalContent27 = 0x7f11010e;
  
  public static int deviceFunc_medal_medalContent3 = 0x7f11010f;
  
  public static int deviceFunc_medal_medalContent4 = 0x7f110110;
  
  public static int deviceFunc_medal_medalContent5 = 0x7f110111;
  
  public static int deviceFunc_medal_medalContent6 = 0x7f110112;
  
  public static int deviceFunc_medal_medalContent7 = 0x7f110113;
  
  public static int deviceFunc_medal_medalContent8 = 0x7f110114;
  
  public static int deviceFunc_medal_medalContent9 = 0x7f110115;
  
  public static int deviceFunc_medal_prizes = 0x7f110116;
  
  public static int deviceFunc_medal_recentlyAcquired = 0x7f110117;
  
  /**
   * content1 to content6 take consecutive IDs 0x7f110118 to 0x7f11011d, and title1 to title6
   * follow at 0x7f11011e to 0x7f110123, so content n and title n are six apart for each n from 1
   * to 6. That holds only because the suffixes are single digits and both groups have the same
   * size, so callers should still go through the fields.
   */
  public static int deviceFunc_messagePushHelp_content1 = 0x7f110118;
  
  public static int deviceFunc_messagePushHelp_content2 = 0x7f110119;
  
  public static int deviceFunc_messagePushHelp_content3 = 0x7f11011a;
  
  public static int deviceFunc_messagePushHelp_content4 = 0x7f11011b;
  
  public static int deviceFunc_messagePushHelp_content5 = 0x7f11011c;
  
  public static int deviceFunc_messagePushHelp_content6 = 0x7f11011d;
  
  public static int deviceFunc_messagePushHelp_title1 = 0x7f11011e;
  
  public static int deviceFunc_messagePushHelp_title2 = 0x7f11011f;
  
  public static int deviceFunc_messagePushHelp_title3 = 0x7f110120;
  
  public static int deviceFunc_messagePushHelp_title4 = 0x7f110121;
  
  public static int deviceFunc_messagePushHelp_title5 = 0x7f110122;
  
  public static int deviceFunc_messagePushHelp_title6 = 0x7f110123;
  
  /**
   * In this group, the fields whose suffix begins with an uppercase letter take IDs 0x7f110124 to
   * 0x7f11012d, and those with lowercase suffixes start at deviceFunc_msgPush_call, 0x7f11012e.
   * This is the same uppercase-before-lowercase order that puts HeartRate_day first in the class.
   */
  public static int deviceFunc_msgPush_Facebook = 0x7f110124;
  
  public static int deviceFunc_msgPush_FacebookMessenger = 0x7f110125;
  
  public static int deviceFunc_msgPush_Gmail = 0x7f110126;
  
  public static int deviceFunc_msgPush_Mail = 0x7f110127;
  
  public static int deviceFunc_msgPush_Outlook = 0x7f110128;
  
  public static int deviceFunc_msgPush_QQ = 0x7f110129;
  
  public static int deviceFunc_msgPush_Skype = 0x7f11012a;
  
  public static int deviceFunc_msgPush_Twitter = 0x7f11012b;
  
  public static int deviceFunc_msgPush_WeChat = 0x7f11012c;
  
  public static int deviceFunc_msgPush_WhatsApp = 0x7f11012d;
  
  public static int deviceFunc_msgPush_call = 0x7f11012e;
  
  public static int deviceFunc_msgPush_closeAll = 0x7f11012f;
  
  public static int deviceFunc_msgPush_closeTips = 0x7f110130;
  
  public static int deviceFunc_msgPush_dialogContent = 0x7f110131;
  
  public static int deviceFunc_msgPush_otherPermission = 0x7f110132;
  
  public static int deviceFunc_msgPush_save = 0x7f110133;
  
  public static int deviceFunc_msgPush_sms = 0x7f110134;
  
  public static int deviceFunc_msgPush_softwareAdd = 0x7f110135;
  
  public static int deviceFunc_msgPush_title = 0x7f110136;
  
  public static int deviceFunc_msg_closeAllTip = 0x7f110137;
  
  public static int deviceFunc_msg_tip = 0x7f110138;
  
  public static int deviceFunc_sedentary_alert = 0x7f110139;
  
  public static int deviceFunc_sedentary_intervals = 0x7f11013a;
  
  public static int deviceFunc_sedentary_lunchBreak = 0x7f11013b;
  
  public static int deviceFunc_sedentary_lunchBreakTips = 0x7f11013c;
  
  public static int deviceFunc_sedentary_save = 0x7f11013d;
  
  public static int deviceFunc_sedentary_timeSetting = 0x7f11013e;
  
  public static int deviceFunc_sedentary_title = 0x7f11013f;
  
  public static int deviceFunc_titleICETip = 0x7f110140;
  
  public static int deviceFunc_washHand_intervals = 0x7f110141;
  
  public static int deviceFunc_washHand_save = 0x7f110142;
  
  public static int deviceFunc_washHand_setting = 0x7f110143;
  
  public static int deviceFunc_washHand_timeSetting = 0x7f110144;
  
  public static int deviceFunc_washHand_title = 0x7f110145;
  
  public static int deviceSetting_timeSetting = 0x7f110146;
  
  public static int device_previouslyPaired = 0x7f110147;
  
  /**
   * By letter this name would sort before device_previouslyPaired, yet its ID 0x7f110163 is larger
   * than that field's 0x7f110147. So a field's place in the ID sequence cannot be predicted from
   * its name. The 27 indices 0x148 through 0x162 between the two have no field in this class.
   */
  public static int cyriTor_SuncWatchFace = 0x7f110163;
  
  public static int cyriTor_downloadFail = 0x7f110164;
  
  public static int cyriTor_historyTip = 0x7f110165;
  
  public static int dial_creation_title = 0x7f110166;
  
  public static int dial_diy = 0x7f110167;
  
  public static int dial_diyAI = 0x7f110168;
  
  public static int dial_diyAIDesc = 0x7f110169;
  
  public static int dial_diyCellDesc = 0x7f11016a;
  
  public static int dial_diyChooseColor = 0x7f11016b;
  
  public static int dial_diyContent = 0x7f11016c;
  
  public static int dial_diyCreateDesc = 0x7f11016d;
  
  public static int dial_diyCreation = 0x7f11016e;
  
  public static int dial_diyGenerate = 0x7f11016f;
  
  public static int dial_diyGenerateDesc = 0x7f110170;
  
  public static int dial_diyRetry = 0x7f110171;
  
  public static int dial_error_addPhoto = 0x7f110172;
  
  public static int dial_error_inSyncing = 0x7f110173;
  
  public static int dial_error_lowPower = 0x7f110174;
  
  public static int dial_error_notExists = 0x7f110175;
  
  /**
   * Two fields with near-identical names follow here, with distinct IDs 0x7f110176 and 0x7f110177.
   * Each resolves only its own entry, so editing the text behind one has no effect on lookups made
   * through the other.
   */
  public static int dial_history_title = 0x7f110176;
  
  public static int dial_histroy_title = 0x7f110177;
  
  public static int dial_local_downloaded = 0x7f110178;
  
  public static int dial_local_iLike = 0x7f110179;
  
  public static int dial_local_mine = 0x7f11017a;
  
  public static int dial_local_noOne = 0x7f11017b;
  
  public static int dial_local_purchaseHistory = 0x7f11017c;
  
  public static int dial_noDails = 0x7f11017d;
  
  public static int dial_owned = 0x7f11017e;
  
  public static int dial_progressPrepare = 0x7f11017f;
  
  public static int dial_progressTimeout = 0x7f110180;
  
  public static int dial_rank_title = 0x7f110181;
  
  /**
   * dial_set_battery to dial_set_yes fill 30 consecutive indices, 0x7f110182 to 0x7f11019f, one
   * field each. The position labels left, middle, right, top, center and bottom are scattered
   * through that range by name, so a layout position must map to its field explicitly.
   */
  public static int dial_set_battery = 0x7f110182;
  
  public static int dial_set_bottom = 0x7f110183;
  
  public static int dial_set_cancel = 0x7f110184;
  
  public static int dial_set_center = 0x7f110185;
  
  public static int dial_set_colour = 0x7f110186;
  
  public static int dial_set_contents = 0x7f110187;
  
  public static int dial_set_data = 0x7f110188;
  
  public static int dial_set_description = 0x7f110189;
  
  public static int dial_set_facesPosition = 0x7f11018a;
  
  public static int dial_set_history = 0x7f11018b;
  
  public static int dial_set_kb = 0x7f11018c;
  
  public static int dial_set_kcal = 0x7f11018d;
  
  public static int dial_set_left = 0x7f11018e;
  
  public static int dial_set_longPressing = 0x7f11018f;
  
  public static int dial_set_middle = 0x7f110190;
  
  public static int dial_set_more = 0x7f110191;
  
  public static int dial_set_packUp = 0x7f110192;
  
  public static int dial_set_photo = 0x7f110193;
  
  public static int dial_set_pointer = 0x7f110194;
  
  public static int dial_set_push = 0x7f110195;
  
  public static int dial_set_right = 0x7f110196;
  
  public static int dial_set_schedule = 0x7f110197;
  
  public static int dial_set_selectImageFirst = 0x7f110198;
  
  public static int dial_set_steps = 0x7f110199;
  
  public static int dial_set_style = 0x7f11019a;
  
  public static int dial_set_systemHint = 0x7f11019b;
  
  public static int dial_set_time = 0x7f11019c;
  
  public static int dial_set_timePosition = 0x7f11019d;
  
  public static int dial_set_top = 0x7f11019e;
  
  public static int dial_set_yes = 0x7f11019f;
  
  /**
   * The ten dial_state_ labels, 0x7f1101a0 to 0x7f1101a9, run checking, download, downloadFailure,
   * failure, prepare, ready, retry, success, syncing, wait. That order carries no meaning beyond
   * the names, so any mapping from a state value to text must pair each state with its field
   * explicitly.
   */
  public static int dial_state_checking = 0x7f1101a0;
  
  public static int dial_state_download = 0x7f1101a1;
  
  public static int dial_state_downloadFailure = 0x7f1101a2;
  
  public static int dial_state_failure = 0x7f1101a3;
  
  public static int dial_state_prepare = 0x7f1101a4;
  
  public static int dial_state_ready = 0x7f1101a5;
  
  public static int dial_state_retry = 0x7f1101a6;
  
  public static int dial_state_success = 0x7f1101a7;
  
  public static int dial_state_syncing = 0x7f1101a8;
  
  public static int dial_state_wait = 0x7f1101a9;
  
  public static int dial_tip_battery = 0x7f1101aa;
  
  public static int dial_title_newTitle = 0x7f1101ab;
  
  public static int dial_typeChild = 0x7f1101ac;
  
  public static int dial_typeFemale = 0x7f1101ad;
  
  public static int dial_typeMale = 0x7f1101ae;
  
  public static int dial_typePopular = 0x7f1101af;
  
  public static int dial_typeTime = 0x7f1101b0;
  
  /**
   * dialog_Later, dialog_OK and dialog_Yes have uppercase suffixes and take 0x7f1101b1 to
   * 0x7f1101b3, before dialog_action at 0x7f1101b4. dialog_cancel at 0x7f1101b8, family_cancel at
   * 0x7f1101fb and scan_cancel at 0x7f1103a2 are separate entries, so labels that look alike on
   * different screens resolve independently.
   */
  public static int dialog_Later = 0x7f1101b1;
  
  public static int dialog_OK = 0x7f1101b2;
  
  public static int dialog_Yes = 0x7f1101b3;
  
  public static int dialog_action = 0x7f1101b4;
  
  public static int dialog_batteryLowTip = 0x7f1101b5;
  
  public static int dialog_bleConnectPermissionTip = 0x7f1101b6;
  
  public static int dialog_callPermissionMiss = 0x7f1101b7;
  
  public static int dialog_cancel = 0x7f1101b8;
  
  public static int dialog_childLockLimit = 0x7f1101b9;
  
  public static int dialog_closeBLETip = 0x7f1101ba;
  
  public static int dialog_connectFailTips = 0x7f1101bb;
  
  public static int dialog_connectFailTips2 = 0x7f1101bc;
  
  public static int dialog_connectFailTitle = 0x7f1101bd;
  
  public static int dialog_connectTodayTip = 0x7f1101be;
  
  public static int dialog_delete = 0x7f1101bf;
  
  public static int dialog_deleteAlarm = 0x7f1101c0;
  
  public static int dialog_deleteHabit = 0x7f1101c1;
  
  public static int dialog_dontRemind = 0x7f1101c2;
  
  public static int dialog_findIt = 0x7f1101c3;
  
  public static int dialog_help = 0x7f1101c4;
  
  public static int dialog_incorrectOldPass = 0x7f1101c5;
  
  public static int dialog_localPermissionTip = 0x7f1101c6;
  
  public static int dialog_lowBattery = 0x7f1101c7;
  
  public static int dialog_messageTip = 0x7f1101c8;
  
  public static int dialog_newPassNotEqual = 0x7f1101c9;
  
  public static int dialog_notOfficalUser = 0x7f1101ca;
  
  public static int dialog_passwordCannotEmpty = 0x7f1101cb;
  
  public static int dialog_passwordLessThan6 = 0x7f1101cc;
  
  public static int dialog_proceed = 0x7f1101cd;
  
  public static int dialog_remindAgain = 0x7f1101ce;
  
  public static int dialog_setUp = 0x7f1101cf;
  
  public static int dialog_smsPermissionMiss = 0x7f1101d0;
  
  public static int dialog_systemHint = 0x7f1101d1;
  
  /**
   * The five diyGuide_step fields are consecutive, 0x7f1101d2 to 0x7f1101d6, so step n equals
   * 0x7f1101d1 + n for n from 1 to 5. With single-digit suffixes, name order and number order
   * agree here, unlike the medal group, but naming each field keeps a caller independent of that.
   */
  public static int diyGuide_step1 = 0x7f1101d2;
  
  public static int diyGuide_step2 = 0x7f1101d3;
  
  public static int diyGuide_step3 = 0x7f1101d4;
  
  public static int diyGuide_step4 = 0x7f1101d5;
  
  public static int diyGuide_step5 = 0x7f1101d6;
  
  public static int facebook_app_id = 0x7f1101db;
  
  public static int facebook_client_token = 0x7f1101dc;
  
  public static int family_add_addFamilyTitle = 0x7f1101dd;
  
  public static int family_add_addMemberFail = 0x7f1101de;
  
  public static int family_add_bandDevice = 0x7f1101df;
  
  public static int family_add_birthday = 0x7f1101e0;
  
  public static int family_add_bluetooth = 0x7f1101e1;
  
  public static int family_add_completeBandDeviceTip = 0x7f1101e2;
  
  public static int family_add_daughter = 0x7f1101e3;
  
  /**
   * Gender labels exist as separate fields per screen: family_add_female at 0x7f1101e4 and
   * family_add_male at 0x7f1101ee here, and login_gender_female, signIn_gender_male, user_female,
   * user_male, user_gender_female and user_gender_male elsewhere. Each is its own entry, so
   * changing the text of one leaves the others as they are.
   */
  public static int family_add_female = 0x7f1101e4;
  
  public static int family_add_firmwareVersion = 0x7f1101e5;
  
  public static int family_add_gender = 0x7f1101e6;
  
  public static int family_add_granddaughter = 0x7f1101e7;
  
  public static int family_add_grandfather = 0x7f1101e8;
  
  public static int family_add_grandmother = 0x7f1101e9;
  
  public static int family_add_grandson = 0x7f1101ea;
  
  public static int family_add_height = 0x7f1101eb;
  
  public static int family_add_husband = 0x7f1101ec;
  
  public static int family_add_mac = 0x7f1101ed;
  
  public static int family_add_male = 0x7f1101ee;
  
  public static int family_add_name = 0x7f1101ef;
  
  public static int family_add_noCompleteTip = 0x7f1101f0;
  
  public static int family_add_offlineUsers = 0x7f1101f1;
  
  public static int family_add_other = 0x7f1101f2;
  
  public static int family_add_placeholder = 0x7f1101f3;
  
  public static int family_add_relation = 0x7f1101f4;
  
  public static int family_add_save = 0x7f1101f5;
  
  public static int family_add_son = 0x7f1101f6;
  
  public static int family_add_unbound = 0x7f1101f7;
  
  public static int family_add_weight = 0x7f1101f8;
  
  public static int family_add_wife = 0x7f1101f9;
  
  public static int family_back = 0x7f1101fa;
  
  public static int family_cancel = 0x7f1101fb;
  
  public static int family_continue = 0x7f1101fc;
  
  public static int family_later = 0x7f1101fd;
  
  public static int family_main_addFamilyMember = 0x7f1101fe;
  
  public static int family_main_addMemberTip = 0x7f1101ff;
  
  public static int family_main_chooseUser = 0x7f110200;
  
  public static int family_main_completeTip = 0x7f110201;
  
  public static int family_main_connectFail = 0x7f110202;
  
  public static int family_main_deleteFail = 0x7f110203;
  
  public static int family_main_device = 0x7f110204;
  
  public static int family_main_edit = 0x7f110205;
  
  public static int family_main_exit = 0x7f110206;
  
  public static int family_main_mac = 0x7f110207;
  
  public static int family_main_mainNotDelete = 0x7f110208;
  
  public static int family_main_me = 0x7f110209;
  
  public static int family_main_noCompleteBackTip = 0x7f11020a;
  
  public static int family_main_switch = 0x7f11020b;
  
  public static int family_main_switchMemberTip = 0x7f11020c;
  
  public static int family_main_title = 0x7f11020d;
  
  public static int family_main_unbound = 0x7f11020e;
  
  public static int family_yes = 0x7f11020f;
  
  public static int faq_feedback = 0x7f110210;
  
  public static int favContact_contactNotEmpty = 0x7f110211;
  
  public static int favContact_maxTips = 0x7f110212;
  
  public static int favContact_permission = 0x7f110213;
  
  public static int favContact_permissionRequest = 0x7f110214;
  
  public static int favContact_phoneError = 0x7f110215;
  
  public static int favContact_sameError = 0x7f110216;
  
  public static int fb_login_protocol_scheme = 0x7f110217;
  
  public static int feedBack_unsolvedDesc = 0x7f110219;
  
  public static int feedback_appLog = 0x7f11021a;
  
  public static int feedback_bleName = 0x7f11021b;
  
  public static int feedback_contactDesc = 0x7f11021c;
  
  public static int feedback_contactInfo = 0x7f11021d;
  
  public static int feedback_descHolder = 0x7f11021e;
  
  public static int feedback_deviceVersion = 0x7f11021f;
  
  public static int feedback_emailAddress = 0x7f110220;
  
  public static int feedback_fillAllListTip = 0x7f110221;
  
  public static int feedback_logDesc = 0x7f110222;
  
  public static int feedback_name = 0x7f110223;
  
  public static int feedback_shotLocate = 0x7f110224;
  
  public static int feedback_softwareVersion = 0x7f110225;
  
  public static int feedback_submit = 0x7f110226;
  
  public static int feedback_uiVersion = 0x7f110227;
  
  public static int feedback_uploadLog = 0x7f110228;
  
  public static int feedback_uploadShot = 0x7f110229;
  
  /**
   * Each femaleDate_ topic has a Title and a Value field, and Title sorts before Value, so the
   * title has the lower ID: fertilePeriod 0x7f11022a and 0x7f11022b, menstrualPeriod 0x7f11022e
   * and 0x7f11022f, with ovulationDay, predict and safePeriod following the same pattern.
   * itemContent at 0x7f11022c comes before itemTitle at 0x7f11022d, the reverse, because Content
   * sorts before Title.
   */
  public static int femaleDate_fertilePeriodTitle = 0x7f11022a;
  
  public static int femaleDate_fertilePeriodValue = 0x7f11022b;
  
  public static int femaleDate_itemContent = 0x7f11022c;
  
  public static int femaleDate_itemTitle = 0x7f11022d;
  
  public static int femaleDate_menstrualPeriodTitle = 0x7f11022e;
  
  public static int femaleDate_menstrualPeriodValue = 0x7f11022f;
  
  public static int femaleDate_ovulationDayTitle = 0x7f110230;
  
  public static int femaleDate_ovulationDayValue = 0x7f110231;
  
  public static int femaleDate_predictTitle = 0x7f110232;
  
  public static int femaleDate_predictValue = 0x7f110233;
  
  public static int femaleDate_safePeriodTitle = 0x7f110234;
  
  public static int femaleDate_safePeriodValue = 0x7f110235;
  
  public static int female_daysUnit = 0x7f110236;
  
  /**
   * The female_ pairs likewise put Content before Title, for example
   * female_lastMenstruationContent at 0x7f110237 and then its Title at 0x7f110238. A screen that
   * shows the title above the content must still request each ID by name.
   */
  public static int female_lastMenstruationContent = 0x7f110237;
  
  public static int female_lastMenstruationTitle = 0x7f110238;
  
  public static int female_menstrualLengthContent = 0x7f110239;
  
  public static int female_menstrualLengthTitle = 0x7f11023a;
  
  public static int female_menstrualReminderContent = 0x7f11023b;
  
  public static int female_menstrualReminderTitle = 0x7f11023c;
  
  public static int female_periodLengthContent = 0x7f11023d;
  
  public static int female_periodLengthTitle = 0x7f11023e;
  
  public static int female_save = 0x7f11023f;
  
  public static int female_tip = 0x7f110240;
  
  public static int female_title = 0x7f110241;
  
  public static int firebase_database_url = 0x7f110242;
  
  public static int firm_checkNewVersion = 0x7f110243;
  
  public static int firm_completionResetAndUnpair = 0x7f110244;
  
  public static int firm_completionResetDevice = 0x7f110245;
  
  public static int firm_completionUnpair = 0x7f110246;
  
  public static int firm_downloadError = 0x7f110247;
  
  public static int firm_downloadingFirm = 0x7f110248;
  
  public static int firm_firmwareTitle = 0x7f110249;
  
  public static int firm_isLastVersion = 0x7f11024a;
  
  public static int firm_newVersion = 0x7f11024b;
  
  public static int firm_syncFail = 0x7f11024c;
  
  public static int firm_update = 0x7f11024d;
  
  public static int firm_updateErrorTip = 0x7f11024e;
  
  public static int firm_updateFirmwareTip = 0x7f11024f;
  
  public static int firm_updateInformation = 0x7f110250;
  
  public static int firm_updating = 0x7f110251;
  
  public static int gameSkin_allGames = 0x7f110252;
  
  public static int gameSkin_maxLimit = 0x7f110253;
  
  public static int gameSkin_myGames = 0x7f110254;
  
  public static int gameSkin_selectReplace = 0x7f110255;
  
  public static int gameSkin_syncGame = 0x7f110256;
  
  public static int gameSkin_title = 0x7f110257;
  
  public static int gameSkin_using = 0x7f110258;
  
  public static int game_description = 0x7f110259;
  
  public static int game_more = 0x7f11025a;
  
  public static int game_skin_gamePushTip = 0x7f11025b;
  
  public static int game_style = 0x7f11025c;
  
  /**
   * The fields from gcm_defaultSenderId to google_web_client_id take consecutive IDs 0x7f11025d to
   * 0x7f110262 in the same sequence as the screen texts around them. Nothing in this class sets
   * them apart, so reading them goes through the same Resources lookup as any label.
   */
  public static int gcm_defaultSenderId = 0x7f11025d;
  
  public static int google_api_key = 0x7f11025e;
  
  public static int google_app_id = 0x7f11025f;
  
  public static int google_crash_reporting_api_key = 0x7f110260;
  
  public static int google_storage_bucket = 0x7f110261;
  
  public static int google_web_client_id = 0x7f110262;
  
  public static int guide_enterNow = 0x7f110263;
  
  public static int guide_familyFunctionTip = 0x7f110264;
  
  public static int guide_familyFunctionTitle = 0x7f110265;
  
  public static int guide_rankContentTip = 0x7f110266;
  
  public static int guide_rankTitle = 0x7f110267;
  
  public static int guide_themeFunctionTip = 0x7f110268;
  
  public static int guide_themeFunctionTitle = 0x7f110269;
  
  public static int guide_userCenter = 0x7f11026a;
  
  public static int guide_watchfaceTip = 0x7f11026b;
  
  public static int guide_watchfaceTitle = 0x7f11026c;
  
  /**
   * These fields take 0x7f11026d to 0x7f110273, far from HeartRate_day at 0x7f110000. Resource
   * names are case-sensitive, so heartRate_ and HeartRate_ form separate sets, and a loop over one
   * range never reaches the other.
   */
  public static int heartRate_average = 0x7f11026d;
  
  public static int heartRate_highest = 0x7f11026e;
  
  public static int heartRate_hour = 0x7f11026f;
  
  public static int heartRate_knowHeartRate = 0x7f110270;
  
  public static int heartRate_lastest = 0x7f110271;
  
  public static int heartRate_lowest = 0x7f110272;
  
  public static int heartRate_range = 0x7f110273;
  
  /**
   * home_addConnectDevice at 0x7f110275 follows heartRate_range at 0x7f110273, leaving index 0x274
   * without a field here.
   */
  public static int home_addConnectDevice = 0x7f110275;
  
  public static int home_calorie = 0x7f110276;
  
  public static int home_calorieGoal = 0x7f110277;
  
  public static int home_calorieHigh = 0x7f110278;
  
  public static int home_dailyActivity = 0x7f110279;
  
  public static int home_distance = 0x7f11027a;
  
  public static int home_distanceGoal = 0x7f11027b;
  
  public static int home_distanceHigh = 0x7f11027c;
  
  public static int home_doubleClickExit = 0x7f11027d;
  
  public static int home_moduleAlarms = 0x7f11027e;
  
  public static int home_moduleDietPlan = 0x7f11027f;
  
  /**
   * This field's ID, 0x7f110280, is lower than home_moduleHeartRate's 0x7f110281 even though its
   * name sorts after it. Listing order and name order can differ, so a module list should pair
   * each module with its field explicitly.
   */
  public static int home_moduleVelveVio = 0x7f110280;
  
  public static int home_moduleHeartRate = 0x7f110281;
  
  public static int home_moduleMMHg = 0x7f110282;
  
  public static int home_moduleSaO2 = 0x7f110283;
  
  public static int home_moduleSleep = 0x7f110284;
  
  public static int home_moduleSpO2 = 0x7f110285;
  
  public static int home_moduleSports = 0x7f110286;
  
  public static int home_moduleStress = 0x7f110287;
  
  public static int home_moduleTemperature = 0x7f110288;
  
  public static int home_moduleWeather = 0x7f110289;
  
  public static int home_newVersionFirmwareAction = 0x7f11028a;
  
  public static int home_newVersionFirmwareContent = 0x7f11028b;
  
  /**
   * The nine home_state texts, 0x7f11028c to 0x7f110294, are in name order: ConnectedFailed,
   * Connecting, Finish, PullDown, Reconnect, Release, SyncFailed, Syncing, Unbound. Nothing here
   * links them to any status value, so the code showing them must supply that mapping.
   */
  public static int home_stateConnectedFailed = 0x7f11028c;
  
  public static int home_stateConnecting = 0x7f11028d;
  
  public static int home_stateFinish = 0x7f11028e;
  
  public static int home_statePullDown = 0x7f11028f;
  
  public static int home_stateReconnect = 0x7f110290;
  
  public static int home_stateRelease = 0x7f110291;
  
  public static int home_stateSyncFailed = 0x7f110292;
  
  public static int home_stateSyncing = 0x7f110293;
  
  public static int home_stateUnbound = 0x7f110294;
  
  public static int home_stepGoal = 0x7f110295;
  
  public static int home_stepHigh = 0x7f110296;
  
  public static int home_steps = 0x7f110297;
  
  public static int home_toAdd = 0x7f110298;
  
  /**
   * Pages 1 to 7 have one Content and one Title each, so page n's Content ID is 0x7f11029a + 2(n -
   * 1); for page 7 that gives 0x7f1102a6. Page 8 has three Content fields, 0x7f1102a8 to
   * 0x7f1102aa, before its Title at 0x7f1102ab. That pushes page 9 to 0x7f1102ac, where the
   * formula would give 0x7f1102aa, so each page should name its fields.
   */
  public static int introduce_page1Content = 0x7f11029a;
  
  public static int introduce_page1Title = 0x7f11029b;
  
  public static int introduce_page2Content = 0x7f11029c;
  
  public static int introduce_page2Title = 0x7f11029d;
  
  public static int introduce_page3Content = 0x7f11029e;
  
  public static int introduce_page3Title = 0x7f11029f;
  
  public static int introduce_page4Content = 0x7f1102a0;
  
  public static int introduce_page4Title = 0x7f1102a1;
  
  public static int introduce_page5Content = 0x7f1102a2;
  
  public static int introduce_page5Title = 0x7f1102a3;
  
  public static int introduce_page6Content = 0x7f1102a4;
  
  public static int introduce_page6Title = 0x7f1102a5;
  
  public static int introduce_page7Content = 0x7f1102a6;
  
  public static int introduce_page7Title = 0x7f1102a7;
  
  public static int introduce_page8Content1 = 0x7f1102a8;
  
  public static int introduce_page8Content2 = 0x7f1102a9;
  
  public static int introduce_page8Content3 = 0x7f1102aa;
  
  public static int introduce_page8Title = 0x7f1102ab;
  
  public static int introduce_page9Content = 0x7f1102ac;
  
  public static int introduce_page9Title = 0x7f1102ad;
  
  /**
   * The login_ fields run from 0x7f1102af to 0x7f1102ef. Their sub-prefixes (birthday, choice,
   * createEmail, createPassword, forgetPassword, gender, goal, height, signIn, unit, userName,
   * verifyEmail, weight) appear in name order, which says nothing about the order in which any
   * screens use them.
   */
  public static int login_birthday_tip = 0x7f1102af;
  
  public static int login_birthday_value = 0x7f1102b0;
  
  public static int login_choice_agreementTip = 0x7f1102b1;
  
  public static int login_choice_dataUsePolicy = 0x7f1102b2;
  
  public static int login_choice_privacyAgreement = 0x7f1102b3;
  
  public static int login_choice_signIn = 0x7f1102b4;
  
  public static int login_choice_signUp = 0x7f1102b5;
  
  public static int login_choice_termsOfService = 0x7f1102b6;
  
  public static int login_choice_welcomeTip = 0x7f1102b7;
  
  public static int login_createAccount = 0x7f1102b8;
  
  public static int login_createEmail_tip = 0x7f1102b9;
  
  public static int login_createEmail_title = 0x7f1102ba;
  
  public static int login_createPassword_FirstItemTip = 0x7f1102bb;
  
  public static int login_createPassword_SecondItemTip = 0x7f1102bc;
  
  public static int login_createPassword_tip = 0x7f1102bd;
  
  public static int login_createPassword_title = 0x7f1102be;
  
  public static int login_forgetPassword_action = 0x7f1102bf;
  
  public static int login_forgetPassword_emailAddress = 0x7f1102c0;
  
  public static int login_forgetPassword_tip1 = 0x7f1102c1;
  
  public static int login_forgetPassword_tip2 = 0x7f1102c2;
  
  public static int login_forgetPassword_title = 0x7f1102c3;
  
  public static int login_gender_female = 0x7f1102c4;
  
  public static int login_gender_genderTip = 0x7f1102c5;
  
  public static int login_gender_proceed = 0x7f1102c6;
  
  public static int login_goal_caloriesGoal = 0x7f1102c7;
  
  public static int login_goal_distanceGoal = 0x7f1102c8;
  
  public static int login_goal_goalTip = 0x7f1102c9;
  
  public static int login_goal_goalTitle = 0x7f1102ca;
  
  public static int login_goal_proceed = 0x7f1102cb;
  
  public static int login_goal_stepGoal = 0x7f1102cc;
  
  public static int login_hasAccount = 0x7f1102cd;
  
  public static int login_height_Value = 0x7f1102ce;
  
  public static int login_height_enterHeightTip = 0x7f1102cf;
  
  public static int login_height_tip = 0x7f1102d0;
  
  public static int login_loginCancelled = 0x7f1102d1;
  
  public static int login_loginFailed = 0x7f1102d2;
  
  public static int login_newUser = 0x7f1102d3;
  
  public static int login_noSupportGoogleTip = 0x7f1102d4;
  
  public static int login_signIn_emailAddressTip = 0x7f1102d5;
  
  public static int login_signIn_forgotPasswordTip = 0x7f1102d6;
  
  public static int login_signIn_login = 0x7f1102d7;
  
  public static int login_signIn_passwordTip = 0x7f1102d8;
  
  public static int login_signIn_signInOR = 0x7f1102d9;
  
  public static int login_signIn_tip = 0x7f1102da;
  
  public static int login_signIn_tourist = 0x7f1102db;
  
  public static int login_tip_emailError = 0x7f1102dc;
  
  public static int login_tip_enterEmail = 0x7f1102dd;
  
  public static int login_tip_mailboxAlreadyExists = 0x7f1102de;
  
  public static int login_tip_sendSuccess = 0x7f1102df;
  
  public static int login_unit_imperial = 0x7f1102e0;
  
  public static int login_unit_metric = 0x7f1102e1;
  
  public static int login_unit_proceed = 0x7f1102e2;
  
  public static int login_unit_tip = 0x7f1102e3;
  
  public static int login_userName_enterUserNameTip = 0x7f1102e4;
  
  public static int login_userName_proceed = 0x7f1102e5;
  
  public static int login_verifyEmail_changeEmail = 0x7f1102e6;
  
  public static int login_verifyEmail_codeError = 0x7f1102e7;
  
  public static int login_verifyEmail_codeTip = 0x7f1102e8;
  
  public static int login_verifyEmail_confirmEmailTip = 0x7f1102e9;
  
  public static int login_verifyEmail_enterCodeTip = 0x7f1102ea;
  
  public static int login_verifyEmail_proceed = 0x7f1102eb;
  
  public static int login_verifyEmail_sendMailAgain = 0x7f1102ec;
  
  public static int login_verifyEmail_title = 0x7f1102ed;
  
  public static int login_weight_value = 0x7f1102ee;
  
  public static int login_weight_weightTip = 0x7f1102ef;
  
  public static int mainPage_hello = 0x7f1102f0;
  
  public static int mainPage_sleepTime = 0x7f1102f1;
  
  public static int main_notificatin_error = 0x7f1102f2;
  
  public static int main_permission_notAuthorization = 0x7f1102f3;
  
  public static int main_shareDesc = 0x7f1102f4;
  
  /**
   * network_abnormality at 0x7f110328 follows main_shareDesc at 0x7f1102f4. The 51 indices 0x2f5
   * through 0x327 have no field in this class, so an ID in that range received from elsewhere
   * matches none of these constants.
   */
  public static int network_abnormality = 0x7f110328;
  
  public static int network_checkEnvironment = 0x7f110329;
  
  public static int network_checkEnvironmentTip = 0x7f11032a;
  
  public static int network_fluctuation = 0x7f11032b;
  
  public static int network_fluctuationTip = 0x7f11032c;
  
  public static int network_noNetTitle = 0x7f11032d;
  
  public static int network_noNetwordConnect = 0x7f11032e;
  
  public static int network_permission = 0x7f11032f;
  
  public static int network_permissionTip = 0x7f110330;
  
  public static int notice_enableMessage = 0x7f110331;
  
  public static int notice_noDataTip = 0x7f110332;
  
  public static int notice_noticeBarTip = 0x7f110333;
  
  public static int notice_notificationBar = 0x7f110334;
  
  public static int notice_setting = 0x7f110335;
  
  public static int notice_sleep = 0x7f110336;
  
  public static int notice_sleepContent = 0x7f110337;
  
  public static int notice_sleepMsgBody = 0x7f110338;
  
  public static int notice_survey_content = 0x7f110339;
  
  public static int notice_survey_title = 0x7f11033a;
  
  public static int notice_syncContent = 0x7f11033b;
  
  public static int notice_syncDataBody = 0x7f11033c;
  
  public static int notice_synchronousData = 0x7f11033d;
  
  public static int notice_watchface = 0x7f11033e;
  
  public static int notice_watchfaceContent = 0x7f11033f;
  
  public static int notification_connected = 0x7f110340;
  
  public static int notification_disconnected = 0x7f110341;
  
  public static int operation_main_confirm = 0x7f110342;
  
  public static int operation_main_enterPersonalCenter = 0x7f110343;
  
  public static int operation_main_enterWatchFace = 0x7f110344;
  
  public static int operation_main_next = 0x7f110345;
  
  public static int operation_main_shareHomePage = 0x7f110346;
  
  public static int operation_main_swipeDownTip = 0x7f110347;
  
  public static int operation_main_useSyncFunction = 0x7f110348;
  
  public static int operation_main_useThemeFunction = 0x7f110349;
  
  public static int operation_side_confirm = 0x7f11034a;
  
  public static int operation_side_enterPersonalInformation = 0x7f11034b;
  
  public static int operation_side_expandDeviceFeatures = 0x7f11034c;
  
  public static int operation_side_next = 0x7f11034d;
  
  public static int pkLeader_1vs1 = 0x7f110353;
  
  public static int pkLeader_accumulatedPoints = 0x7f110354;
  
  public static int pkLeader_bigWin = 0x7f110355;
  
  public static int pkLeader_congratulate = 0x7f110356;
  
  public static int pkLeader_dataType = 0x7f110357;
  
  public static int pkLeader_details = 0x7f110358;
  
  public static int pkLeader_getKeys = 0x7f110359;
  
  public static int pkLeader_getwatchfaceKey = 0x7f11035a;
  
  public static int pkLeader_like = 0x7f11035b;
  
  public static int pkLeader_likeSuccess = 0x7f11035c;
  
  public static int pkLeader_lockDialDesc = 0x7f11035d;
  
  public static int pkLeader_lose = 0x7f11035e;
  
  public static int pkLeader_loseBattleDesc = 0x7f11035f;
  
  public static int pkLeader_noKeys = 0x7f110360;
  
  /**
   * pkNotice30min, 60min and 90min take 0x7f110361 to 0x7f110363, with Done at 0x7f110364 and
   * Last10min at 0x7f110365, because digits sort before letters. The three minute values are all
   * two digits, so they also stay in numeric order. A caller picking a notice by minutes, for
   * example 60, must still map 60 to pkLeader_pkNotice60min itself.
   */
  public static int pkLeader_pkNotice30min = 0x7f110361;
  
  public static int pkLeader_pkNotice60min = 0x7f110362;
  
  public static int pkLeader_pkNotice90min = 0x7f110363;
  
  public static int pkLeader_pkNoticeDone = 0x7f110364;
  
  public static int pkLeader_pkNoticeLast10min = 0x7f110365;
  
  public static int pkLeader_pkPoints = 0x7f110366;
  
  public static int pkLeader_pkRecord = 0x7f110367;
  
  public static int pkLeader_prizesWon = 0x7f110368;
  
  public static int pkLeader_rulesDesc = 0x7f110369;
  
  public static int pkLeader_unbindDesc = 0x7f11036a;
  
  public static int pkLeader_unlockDial = 0x7f11036b;
  
  public static int pkLeader_usePoints = 0x7f11036c;
  
  public static int pkLeader_victoryChest = 0x7f11036d;
  
  public static int pkLeader_waitMatching = 0x7f11036e;
  
  public static int pkLeader_win = 0x7f11036f;
  
  public static int pkLeader_winRate = 0x7f110370;
  
  public static int pkLeader_winnerGet = 0x7f110371;
  
  public static int project_id = 0x7f110372;
  
  public static int quickHelp_content = 0x7f110373;
  
  public static int quickHelp_title = 0x7f110374;
  
  /**
   * rank_2048 has the lowest ID in the rank_ group, 0x7f110375, because a digit sorts before any
   * letter. The number belongs to the name only; the ID has no arithmetic relation to it.
   */
  public static int rank_2048 = 0x7f110375;
  
  public static int rank_basketball = 0x7f110376;
  
  public static int rank_calories = 0x7f110377;
  
  public static int rank_candyCrush = 0x7f110378;
  
  public static int rank_day = 0x7f110379;
  
  public static int rank_distance = 0x7f11037a;
  
  public static int rank_flyAPlane = 0x7f11037b;
  
  public static int rank_global = 0x7f11037c;
  
  public static int rank_noData = 0x7f11037d;
  
  public static int rank_racingCar = 0x7f11037e;
  
  public static int rank_steps = 0x7f11037f;
  
  public static int rank_tip = 0x7f110380;
  
  public static int rank_total = 0x7f110381;
  
  public static int rank_week = 0x7f110382;
  
  /**
   * As with rank_2048, the number in this name is text only. The field's value is 0x7f110383,
   * entry 0x383 or 899, and nothing here derives one from the other.
   */
  public static int reached_the_goal_186_times = 0x7f110383;
  
  public static int register_noVerifyTips = 0x7f110384;
  
  public static int register_sendVerifySuccess = 0x7f110385;
  
  public static int report_average = 0x7f110386;
  
  public static int report_caloriesReport = 0x7f110387;
  
  public static int report_distanceReport = 0x7f110388;
  
  public static int report_high = 0x7f110389;
  
  public static int report_report = 0x7f11038a;
  
  public static int report_sleepContent = 0x7f11038b;
  
  public static int report_sleepReport = 0x7f11038c;
  
  public static int report_stepsReport = 0x7f11038d;
  
  public static int report_tip_bar = 0x7f11038e;
  
  public static int report_total = 0x7f11038f;
  
  /**
   * Several runBackground_ fields end in RunStepTip, each with its own prefix, within 0x7f110390
   * to 0x7f11039e. A caller chooses among them with its own condition; nothing in this class
   * selects one.
   */
  public static int runBackground_batteryOptimizationTip = 0x7f110390;
  
  public static int runBackground_batteryOptimizationTitle = 0x7f110391;
  
  public static int runBackground_done = 0x7f110392;
  
  public static int runBackground_huaweiRunStepTip = 0x7f110393;
  
  public static int runBackground_permissionTip = 0x7f110394;
  
  public static int runBackground_permissionTitle = 0x7f110395;
  
  public static int runBackground_pic = 0x7f110396;
  
  public static int runBackground_runBackgroundStep = 0x7f110397;
  
  public static int runBackground_samsungRunStepTip = 0x7f110398;
  
  public static int runBackground_saveModeTip = 0x7f110399;
  
  public static int runBackground_saveModeTitle = 0x7f11039a;
  
  public static int runBackground_setting = 0x7f11039b;
  
  public static int runBackground_title = 0x7f11039c;
  
  public static int runBackground_topTip = 0x7f11039d;
  
  public static int runBackground_xiaomiRunStepTip = 0x7f11039e;
  
  /**
   * scan_Help has an uppercase suffix and takes 0x7f11039f, ahead of scan_authorization at
   * 0x7f1103a0. Further down, scan_connectMunberTip at 0x7f1103a7 is followed by
   * scan_deviceNoFound at 0x7f1103a9, so index 0x3a8 has no field here.
   */
  public static int scan_Help = 0x7f11039f;
  
  public static int scan_authorization = 0x7f1103a0;
  
  public static int scan_blueToothClose = 0x7f1103a1;
  
  public static int scan_cancel = 0x7f1103a2;
  
  public static int scan_checkLater = 0x7f1103a3;
  
  public static int scan_checkMemberContent = 0x7f1103a4;
  
  public static int scan_checkMemberOK = 0x7f1103a5;
  
  public static int scan_connectFail = 0x7f1103a6;
  
  public static int scan_connectMunberTip = 0x7f1103a7;
  
  public static int scan_deviceNoFound = 0x7f1103a9;
  
  public static int scan_goToRestart = 0x7f1103aa;
  
  public static int scan_gpsOffTip = 0x7f1103ab;
  
  public static int scan_keepClose = 0x7f1103ac;
  
  public static int scan_later = 0x7f1103ad;
  
  public static int scan_more = 0x7f1103ae;
  
  public static int scan_notSupport = 0x7f1103af;
  
  public static int scan_ok = 0x7f1103b0;
  
  public static int scan_refresh = 0x7f1103b1;
  
  public static int scan_runBackgroundTip = 0x7f1103b2;
  
  public static int scan_searching = 0x7f1103b3;
  
  public static int scan_skip = 0x7f1103b4;
  
  public static int scan_tryAgain = 0x7f1103b5;
  
  public static int scan_tryConnect = 0x7f1103b6;
  
  public static int scan_unknownErrorCheck = 0x7f1103b7;
  
  public static int scan_unknownErrorContent = 0x7f1103b8;
  
  public static int scan_unknownErrorFeedback = 0x7f1103b9;
  
  public static int scan_willConnecting = 0x7f1103ba;
  
  public static int scan_yes = 0x7f1103bb;
  
  /**
   * The numeric suffixes are part of the names and have no arithmetic link to the IDs.
   * server_error_1004 is 0x7f1103bd and server_error_1007 is 0x7f1103be, consecutive IDs for
   * suffixes three apart. Code that turns a server code into text needs an explicit map from code
   * to field, with server_error_network or another fallback for codes that have no field.
   */
  public static int server_error_1004 = 0x7f1103bd;
  
  public static int server_error_1007 = 0x7f1103be;
  
  public static int server_error_1008 = 0x7f1103bf;
  
  public static int server_error_2000 = 0x7f1103c0;
  
  public static int server_error_2002 = 0x7f1103c1;
  
  public static int server_error_2003 = 0x7f1103c2;
  
  public static int server_error_2004 = 0x7f1103c3;
  
  public static int server_error_2007 = 0x7f1103c4;
  
  public static int server_error_network = 0x7f1103c5;
  
  public static int setting_locationPermission = 0x7f1103c6;
  
  public static int setting_locationPermissionTip = 0x7f1103c7;
  
  public static int setting_location_permission = 0x7f1103c8;
  
  public static int setting_notification_bar = 0x7f1103c9;
  
  public static int sginIn_acconutNotExist = 0x7f1103ca;
  
  public static int sginIn_passwordNotMatch = 0x7f1103cb;
  
  public static int sideSetting_facebook = 0x7f1103cc;
  
  public static int sideSetting_google = 0x7f1103cd;
  
  public static int side_bandNewDeviceTip = 0x7f1103ce;
  
  public static int signIn_completeRegisterTip = 0x7f1103cf;
  
  public static int signIn_completeRegisterTitle = 0x7f1103d0;
  
  public static int signIn_completeRegister_registered = 0x7f1103d1;
  
  public static int signIn_completeRegister_success = 0x7f1103d2;
  
  public static int signIn_gender_male = 0x7f1103d3;
  
  public static int signIn_sendVerifyTip = 0x7f1103d4;
  
  public static int signIn_setErrorTip = 0x7f1103d5;
  
  public static int signUp_send = 0x7f1103d6;
  
  public static int signUp_verificationCode = 0x7f1103d7;
  
  /**
   * sleep_Actual and sleep_NoRecordStatus have uppercase suffixes and take 0x7f1103d8 and
   * 0x7f1103d9, ahead of sleep_after at 0x7f1103da. A lookup by the lowercase spelling would not
   * reach them, because resource names are case-sensitive.
   */
  public static int sleep_Actual = 0x7f1103d8;
  
  public static int sleep_NoRecordStatus = 0x7f1103d9;
  
  public static int sleep_after = 0x7f1103da;
  
  public static int sleep_ago = 0x7f1103db;
  
  public static int sleep_average = 0x7f1103dc;
  
  public static int sleep_averageSleepDuration = 0x7f1103dd;
  
  public static int sleep_awake = 0x7f1103de;
  
  public static int sleep_bedtime = 0x7f1103df;
  
  /**
   * sleep_bedtimeState at 0x7f1103e0 sits directly before its ten option fields, 0x7f1103e1 to
   * 0x7f1103ea, because a name sorts before any longer name it begins. Options can be listed as a
   * block only while nothing sorts between them, so a picker should name each field.
   */
  public static int sleep_bedtimeState = 0x7f1103e0;
  
  public static int sleep_bedtimeState_bath = 0x7f1103e1;
  
  public static int sleep_bedtimeState_cellPhone = 0x7f1103e2;
  
  public static int sleep_bedtimeState_dinner = 0x7f1103e3;
  
  public static int sleep_bedtimeState_drink = 0x7f1103e4;
  
  public static int sleep_bedtimeState_games = 0x7f1103e5;
  
  public static int sleep_bedtimeState_housework = 0x7f1103e6;
  
  public static int sleep_bedtimeState_music = 0x7f1103e7;
  
  public static int sleep_bedtimeState_read = 0x7f1103e8;
  
  public static int sleep_bedtimeState_sports = 0x7f1103e9;
  
  public static int sleep_bedtimeState_work = 0x7f1103ea;
  
  public static int sleep_blogTitle = 0x7f1103eb;
  
  public static int sleep_comparisonTitle = 0x7f1103ec;
  
  public static int sleep_day = 0x7f1103ed;
  
  public static int sleep_deep = 0x7f1103ee;
  
  public static int sleep_deepTip = 0x7f1103ef;
  
  public static int sleep_earlierTip = 0x7f1103f0;
  
  public static int sleep_frequency = 0x7f1103f1;
  
  public static int sleep_heartRateTip = 0x7f1103f2;
  
  public static int sleep_light = 0x7f1103f3;
  
  public static int sleep_noData = 0x7f1103f4;
  
  public static int sleep_noWeekData = 0x7f1103f5;
  
  public static int sleep_pleaseSelectBedtimeState = 0x7f1103f6;
  
  public static int sleep_pleaseSelectWakeState = 0x7f1103f7;
  
  public static int sleep_reference = 0x7f1103f8;
  
  public static int sleep_rem = 0x7f1103f9;
  
  public static int sleep_scoreText = 0x7f1103fa;
  
  public static int sleep_sleepRange = 0x7f1103fb;
  
  public static int sleep_total = 0x7f1103fc;
  
  /**
   * The same prefix rule puts sleep_wakeUpState at 0x7f1103fd just ahead of its five options,
   * calm, good, poor, sick and sleepy, at 0x7f1103fe to 0x7f110402. sleep_wakeUpTime then follows
   * at 0x7f110403.
   */
  public static int sleep_wakeUpState = 0x7f1103fd;
  
  public static int sleep_wakeUpState_calm = 0x7f1103fe;
  
  public static int sleep_wakeUpState_good = 0x7f1103ff;
  
  public static int sleep_wakeUpState_poor = 0x7f110400;
  
  public static int sleep_wakeUpState_sick = 0x7f110401;
  
  public static int sleep_wakeUpState_sleepy = 0x7f110402;
  
  public static int sleep_wakeUpTime = 0x7f110403;
  
  public static int sleep_week = 0x7f110404;
  
  /**
   * sportDetail_ft and sportDetail_mi, at 0x7f11040b and 0x7f110410, are separate entries from
   * unit_ft at 0x7f110475 and unit_mi at 0x7f11047e. The detail screen's unit labels and the
   * general unit labels therefore resolve independently.
   */
  public static int sportDetail_altitude = 0x7f110405;
  
  public static int sportDetail_average = 0x7f110406;
  
  public static int sportDetail_bpm = 0x7f110407;
  
  public static int sportDetail_calorie = 0x7f110408;
  
  public static int sportDetail_fall = 0x7f110409;
  
  public static int sportDetail_fastest = 0x7f11040a;
  
  public static int sportDetail_ft = 0x7f11040b;
  
  public static int sportDetail_heartRate = 0x7f11040c;
  
  public static int sportDetail_highest = 0x7f11040d;
  
  public static int sportDetail_lowest = 0x7f11040e;
  
  public static int sportDetail_maximum = 0x7f11040f;
  
  public static int sportDetail_mi = 0x7f110410;
  
  public static int sportDetail_pace = 0x7f110411;
  
  public static int sportDetail_rise = 0x7f110412;
  
  public static int sportDetail_stride = 0x7f110413;
  
  public static int sportDetail_time = 0x7f110414;
  
  /**
   * sport_FreeSports at 0x7f110415 and sport_freeSport at 0x7f11042d differ in case and in the
   * final s, and are distinct entries. Because resource names are case-sensitive, neither lookup
   * finds the other's text.
   */
  public static int sport_FreeSports = 0x7f110415;
  
  public static int sport_add_calorie = 0x7f110416;
  
  public static int sport_add_date = 0x7f110417;
  
  public static int sport_add_deteleTip = 0x7f110418;
  
  public static int sport_add_distance = 0x7f110419;
  
  public static int sport_add_exerciseDuration = 0x7f11041a;
  
  public static int sport_add_inputSportTimeTip = 0x7f11041b;
  
  public static int sport_add_inputSportTitleTip = 0x7f11041c;
  
  public static int sport_add_optional = 0x7f11041d;
  
  public static int sport_add_sportDuration = 0x7f11041e;
  
  public static int sport_add_sportName = 0x7f11041f;
  
  public static int sport_add_sportNameHint = 0x7f110420;
  
  public static int sport_add_sportsDescription = 0x7f110421;
  
  public static int sport_add_startTime = 0x7f110422;
  
  public static int sport_add_title = 0x7f110423;
  
  /**
   * The sport type names lie between 0x7f110424 and 0x7f110440 in name order, with other fields
   * such as sport_noData at 0x7f110432 and sport_title at 0x7f11043c mixed in. A sport-type value
   * must map to its field through a table, not a range check.
   */
  public static int sport_badminton = 0x7f110424;
  
  public static int sport_baseball = 0x7f110425;
  
  public static int sport_basketball = 0x7f110426;
  
  public static int sport_bike = 0x7f110427;
  
  public static int sport_cricket = 0x7f110428;
  
  public static int sport_elliptical = 0x7f110429;
  
  public static int sport_exerciseBike = 0x7f11042a;
  
  public static int sport_fitness = 0x7f11042b;
  
  public static int sport_footBall = 0x7f11042c;
  
  public static int sport_freeSport = 0x7f11042d;
  
  public static int sport_freeTraining = 0x7f11042e;
  
  public static int sport_hiit = 0x7f11042f;
  
  public static int sport_hike = 0x7f110430;
  
  public static int sport_indoorCycle = 0x7f110431;
  
  public static int sport_noData = 0x7f110432;
  
  public static int sport_noDetailTip = 0x7f110433;
  
  public static int sport_other = 0x7f110434;
  
  public static int sport_pingpong = 0x7f110435;
  
  public static int sport_ropeSkipping = 0x7f110436;
  
  public static int sport_rowingMachine = 0x7f110437;
  
  public static int sport_runIndoor = 0x7f110438;
  
  public static int sport_running = 0x7f110439;
  
  public static int sport_swimming = 0x7f11043a;
  
  public static int sport_tennis = 0x7f11043b;
  
  public static int sport_title = 0x7f11043c;
  
  public static int sport_trailRun = 0x7f11043d;
  
  public static int sport_treadmill = 0x7f11043e;
  
  public static int sport_walk = 0x7f11043f;
  
  public static int sport_yoga = 0x7f110440;
  
  public static int sports_editEnter = 0x7f110441;
  
  public static int sports_enterSportName = 0x7f110442;
  
  public static int sports_gpsEnter = 0x7f110443;
  
  public static int sports_gpsTitle = 0x7f110444;
  
  public static int sports_longPressEnd = 0x7f110445;
  
  public static int sports_longPressUnlock = 0x7f110446;
  
  public static int storage_permission_request = 0x7f110448;
  
  public static int storage_permission_request_improved = 0x7f110449;
  
  public static int storage_permission_request_optimized = 0x7f11044a;
  
  /**
   * temperature_alarmTip at 0x7f110450 follows storage_permission_request_optimized at 0x7f11044a,
   * leaving the five indices 0x44b to 0x44f without a field here.
   */
  public static int temperature_alarmTip = 0x7f110450;
  
  public static int temperature_average = 0x7f110451;
  
  public static int temperature_blogTitle = 0x7f110452;
  
  public static int temperature_day = 0x7f110453;
  
  public static int temperature_last = 0x7f110454;
  
  public static int temperature_rang = 0x7f110455;
  
  public static int temperature_week = 0x7f110456;
  
  /**
   * theme_diy at 0x7f110458 comes just before its six longer theme_diy_ names, 0x7f110459 to
   * 0x7f11045e. The remaining theme_ fields, from theme_coolTech to theme_xmas, sit in name order
   * around that block, so a theme index must go through an explicit list of fields.
   */
  public static int theme_coolTech = 0x7f110457;
  
  public static int theme_diy = 0x7f110458;
  
  public static int theme_diy_colors = 0x7f110459;
  
  public static int theme_diy_deleteBeUseTip = 0x7f11045a;
  
  public static int theme_diy_deleteTip = 0x7f11045b;
  
  public static int theme_diy_image = 0x7f11045c;
  
  public static int theme_diy_notData = 0x7f11045d;
  
  public static int theme_diy_preview = 0x7f11045e;
  
  public static int theme_elegantPink = 0x7f11045f;
  
  public static int theme_fortitudeBlack = 0x7f110460;
  
  public static int theme_freshNatural = 0x7f110461;
  
  public static int theme_kids = 0x7f110462;
  
  public static int theme_painting = 0x7f110463;
  
  public static int theme_style = 0x7f110464;
  
  public static int theme_teens = 0x7f110465;
  
  public static int theme_veins = 0x7f110466;
  
  public static int theme_vigorousTeen = 0x7f110467;
  
  public static int theme_vigorousYouth = 0x7f110468;
  
  public static int theme_xmas = 0x7f110469;
  
  /**
   * toast_connectSuccess at 0x7f11046b follows theme_xmas at 0x7f110469, so index 0x46a has no
   * field here.
   */
  public static int toast_connectSuccess = 0x7f11046b;
  
  public static int toast_connectWatch = 0x7f11046c;
  
  public static int toast_dfuUpdatingTip = 0x7f11046d;
  
  public static int toast_enterPassword = 0x7f11046e;
  
  public static int toast_fail = 0x7f11046f;
  
  public static int toast_noWebId = 0x7f110470;
  
  public static int toast_success = 0x7f110471;
  
  public static int toast_switchTheme = 0x7f110472;
  
  /**
   * The unit_ labels, 0x7f110473 to 0x7f110481, hold both metric and imperial units: unit_cm and
   * unit_in, unit_kg and unit_lb, unit_km and unit_mi. The caller decides which system to show; no
   * field here switches on a setting.
   */
  public static int unit_bpm = 0x7f110473;
  
  public static int unit_cm = 0x7f110474;
  
  public static int unit_ft = 0x7f110475;
  
  public static int unit_hour = 0x7f110476;
  
  public static int unit_in = 0x7f110477;
  
  public static int unit_kb = 0x7f110478;
  
  public static int unit_kcal = 0x7f110479;
  
  public static int unit_kg = 0x7f11047a;
  
  public static int unit_km = 0x7f11047b;
  
  public static int unit_lb = 0x7f11047c;
  
  public static int unit_m = 0x7f11047d;
  
  public static int unit_mi = 0x7f11047e;
  
  public static int unit_min = 0x7f11047f;
  
  public static int unit_spm = 0x7f110480;
  
  public static int unit_steps = 0x7f110481;
  
  public static int userInit_title = 0x7f110482;
  
  public static int userInit_under14Desc = 0x7f110483;
  
  public static int userInit_unitSetting = 0x7f110484;
  
  public static int user_account_bandEmail = 0x7f110485;
  
  public static int user_account_changeEmailTip = 0x7f110486;
  
  public static int user_account_changePass = 0x7f110487;
  
  public static int user_account_changePassTitle = 0x7f110488;
  
  public static int user_account_emailEmpty = 0x7f110489;
  
  public static int user_account_inputDifferentPassword = 0x7f11048a;
  
  public static int user_account_inputEmailError = 0x7f11048b;
  
  public static int user_account_inputPwdNotComplete = 0x7f11048c;
  
  public static int user_account_link = 0x7f11048d;
  
  public static int user_account_newPass = 0x7f11048e;
  
  public static int user_account_oldPass = 0x7f11048f;
  
  public static int user_account_passwordIncorrect = 0x7f110490;
  
  public static int user_account_proceed = 0x7f110491;
  
  public static int user_account_samePass = 0x7f110492;
  
  public static int user_account_title = 0x7f110493;
  
  public static int user_account_untie = 0x7f110494;
  
  public static int user_account_verifyEmail = 0x7f110495;
  
  public static int user_account_verifyEmailTitle = 0x7f110496;
  
  public static int user_app_aboutUS = 0x7f110497;
  
  public static int user_app_dailyRank = 0x7f110498;
  
  public static int user_app_family = 0x7f110499;
  
  public static int user_app_faq = 0x7f11049a;
  
  public static int user_app_feedback = 0x7f11049b;
  
  public static int user_app_gameRank = 0x7f11049c;
  
  public static int user_app_notice = 0x7f11049d;
  
  public static int user_app_permission = 0x7f11049e;
  
  public static int user_app_runBackground = 0x7f11049f;
  
  public static int user_app_troubleshooting = 0x7f1104a0;
  
  public static int user_connectApp = 0x7f1104a1;
  
  public static int user_connectStrava = 0x7f1104a2;
  
  public static int user_device_camera = 0x7f1104a3;
  
  public static int user_device_childLock = 0x7f1104a4;
  
  public static int user_device_connect = 0x7f1104a5;
  
  public static int user_device_device = 0x7f1104a6;
  
  public static int user_device_deviceInfomation = 0x7f1104a7;
  
  public static int user_device_disconnect = 0x7f1104a8;
  
  public static int user_device_drinkWater = 0x7f1104a9;
  
  public static int user_device_favContact = 0x7f1104aa;
  
  public static int user_device_findWatch = 0x7f1104ab;
  
  public static int user_device_gestureControl = 0x7f1104ac;
  
  public static int user_device_handWashing = 0x7f1104ad;
  
  public static int user_device_heartRate = 0x7f1104ae;
  
  public static int user_device_leftAndRightHand = 0x7f1104af;
  
  public static int user_device_messagePush = 0x7f1104b0;
  
  public static int user_device_notDisturb = 0x7f1104b1;
  
  public static int user_device_sedentary = 0x7f1104b2;
  
  public static int user_device_watchAlarm = 0x7f1104b3;
  
  public static int user_edit_accountSecurity = 0x7f1104b4;
  
  public static int user_edit_album = 0x7f1104b5;
  
  public static int user_edit_birthday = 0x7f1104b6;
  
  public static int user_edit_gender = 0x7f1104b7;
  
  public static int user_edit_goals = 0x7f1104b8;
  
  public static int user_edit_height = 0x7f1104b9;
  
  public static int user_edit_id = 0x7f1104ba;
  
  public static int user_edit_name = 0x7f1104bb;
  
  public static int user_edit_takePhoto = 0x7f1104bc;
  
  public static int user_edit_temperature = 0x7f1104bd;
  
  public static int user_edit_title = 0x7f1104be;
  
  public static int user_edit_unitMeasure = 0x7f1104bf;
  
  public static int user_edit_weight = 0x7f1104c0;
  
  public static int user_female = 0x7f1104c1;
  
  public static int user_gender_female = 0x7f1104c2;
  
  public static int user_gender_male = 0x7f1104c3;
  
  public static int user_gender_save = 0x7f1104c4;
  
  public static int user_gender_title = 0x7f1104c5;
  
  public static int user_goal_calorieGoal = 0x7f1104c6;
  
  public static int user_goal_calories = 0x7f1104c7;
  
  public static int user_goal_distance = 0x7f1104c8;
  
  public static int user_goal_distanceGaol = 0x7f1104c9;
  
  public static int user_goal_goalSettingTitle = 0x7f1104ca;
  
  public static int user_goal_stepGoal = 0x7f1104cb;
  
  public static int user_goal_steps = 0x7f1104cc;
  
  public static int user_male = 0x7f1104cd;
  
  public static int user_measure_imperial = 0x7f1104ce;
  
  public static int user_measure_metric = 0x7f1104cf;
  
  public static int user_measure_save = 0x7f1104d0;
  
  public static int user_measure_title = 0x7f1104d1;
  
  public static int user_signOut = 0x7f1104d2;
  
  public static int user_stravaAuth = 0x7f1104d3;
  
  public static int user_stravaTips = 0x7f1104d4;
  
  public static int user_stravaUnauth = 0x7f1104d5;
  
  public static int user_temp_celsius = 0x7f1104d6;
  
  public static int user_temp_fahrenheit = 0x7f1104d7;
  
  public static int user_temp_save = 0x7f1104d8;
  
  public static int user_temp_title = 0x7f1104d9;
  
  /**
   * watchFace_shareDesc at 0x7f1104da sorts before the watchface_ fields because 'F' is lower than
   * 'f'. The two prefixes differ only in case and so form separate sets.
   */
  public static int watchFace_shareDesc = 0x7f1104da;
  
  /**
   * watch_battery_fail at 0x7f1104db lands between watchFace_ and watchface_ because '_' sorts
   * after 'F' and before 'f'. watchface_cardShare, at 0x7f1104dd, holds the highest ID in the
   * class.
   */
  public static int watch_battery_fail = 0x7f1104db;
  
  public static int watchface_cardSave = 0x7f1104dc;
  
  public static int watchface_cardShare = 0x7f1104dd;
  
  /**
   * This empty private constructor is the only one, so outside code cannot create an instance.
   * Reading a field such as R$string.app_name needs no object and only triggers class
   * initialization, which assigns every field above once.
   */
  private R$string() {}
}
