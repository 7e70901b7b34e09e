/*
 * Receives posted status-bar notifications and forwards matching ones to the BLE device.
 * onNotificationPosted drops foreground-service notifications and those failing isPublicAndTimed,
 * then loads settings from "KEY_NOTIFICATION3". It matches the package name against the enabled
 * apps in a fixed order, writing appId, pushType, sendMode, appName and appLabel into instance
 * fields that the sender helpers then read. Unmatched packages go through shouldNotify,
 * matchKnownApp (mode 4 only) and the user keyword list in matchOtherApp. Matched notifications
 * are parsed by NotificationParser and, only when push state is 2, sent according to the device
 * mode. Because those fields persist between notifications, a branch that leaves one unset carries
 * over the previous value.
 */
package com.dorlebex.ble.message;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.ble.entity.cmd.AppFilterRule;
import com.dorlebex.ble.entity.cmd.NotificationCommand;

import util.StringUtils;
import prefs.PreferenceHelper;
import log.BleLogger;
import log.LogType;
import app.ble2.BleManager;

import java.util.Iterator;
import java.util.List;

public class NotificationReceiver extends NotificationListenerService {

    /**
     * Built in the constructor with this service as its argument, before onCreate has run.
     */
    public NotificationParser parser = null;
    /**
     * Set per matched notification: 10001 marks call and SMS, which sendAsStatusText refuses to
     * send.
     */
    public int appId;
    public byte pushType;
    public String appLabel;

    /**
     * Passed as the second argument of sendTextMessage in forwardAsText; the isWechat() branch
     * does not set it.
     */
    public int sendMode;

    public Looper looper;
    public NotificationHandler handler;

    /**
     * Default label, overwritten by each match and never reset, so it can keep an earlier app's
     * name.
     */
    public String appName = "App Push";

    public long lastEventTime = 0;

    public NotificationReceiver() {
        parser = new NotificationParser(this);
    }

    /**
     * A null notification is allowed through; only the two package/channel/flag cases below are
     * rejected.
     */
    public final boolean shouldNotify(StatusBarNotification statusBarNotification) {
        if (null == statusBarNotification) {
            return true;
        }

        // Drops one hard-coded health package when it posts on "channel_common_id". getChannelId
        // exists only from API 26, hence the version guard.
        if (statusBarNotification.getPackageName() != null
                && statusBarNotification.getPackageName().equals("com.huawei.health")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && statusBarNotification.getNotification() != null
                && statusBarNotification.getNotification().getChannelId() != null
                && statusBarNotification.getNotification().getChannelId().equals("channel_common_id")) {
            return false;
        }

        // For packages containing this substring, a flags value of exactly 512 or 513 suppresses
        // the notification; any other flags value passes.
        if (statusBarNotification.getPackageName() != null
                && statusBarNotification.getPackageName().contains("whatsapp")) {
            if (statusBarNotification.getNotification().flags == 513 || statusBarNotification.getNotification().flags == 512) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only applies in mode 4. It lowercases the package and tests the enabled toggles in order,
     * and the first substring hit sets pushType and appName (and appLabel for two entries). A
     * package containing two keywords therefore takes the earlier one.
     */
    public final boolean matchKnownApp(NotificationCommand notificationCommand, String s, Notification notification) {
        if (BleManager.getInstance().getMode() == 4) {
            boolean instagram = notificationCommand.isInstagram();
            boolean linkedin = notificationCommand.isLinkedin();
            boolean snapchat = notificationCommand.isSnapchat();
            boolean line = notificationCommand.isLine();
            boolean kakao = notificationCommand.isKakao();
            boolean telegram = notificationCommand.isTelegram();
            boolean viber = notificationCommand.isViber();
            Log.d("NotificationReceiver", "checkHTMessage: " + instagram + " " + linkedin + " "
                    + snapchat + " " + line + " "
                    + kakao + " " + telegram + " " + viber);
            if (instagram && s.toLowerCase().contains("instagram")) {
                pushType = 10;
                appName = "Instagram";
                return true;
            } else if (linkedin && s.toLowerCase().contains("linkedin")) {
                appName = "Linkedin";
                pushType = 9;
                return true;
            } else if (snapchat && s.toLowerCase().contains("snapchat")) {
                pushType = 21;
                appName = "snapchat";
                return true;
            } else if (line && s.toLowerCase().contains("line.android")) {
                pushType = 13;
                appName = "Line";
                appLabel = "Line";
                return true;
            } else if (kakao && s.toLowerCase().contains("kakao")) {
                pushType = 15;
                appName = "Kakao";
                appLabel = "KakaoTalk";
                return true;
            } else if (telegram && s.toLowerCase().contains("telegram")) {
                pushType = 18;
                appName = "Telegram";
                return true;
            } else if (viber && s.toLowerCase().contains("viber")) {
                pushType = 19;
                appName = "Viber";
                // On API 26+, channel "system_1" is rejected for this app, but pushType and
                // appName were already set above and stay changed.
                if ((Build.VERSION.SDK_INT >= 26) && (notification != null)) {
                    if (notification.getChannelId().equals("system_1")) {
                        return false;
                    }
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Accepts only notifications whose visibility field is 0 and whose when timestamp is non-zero;
     * onNotificationPosted drops all others.
     */
    public final boolean isPublicAndTimed(Notification notification) {
        if (notification.visibility != 0) {
            return false;
        }

        return notification.when != 0;
    }

    public String extraFilter = "";

    /**
     * Rejects this app's own package, then parses getOtherApp() as a JSON list of AppFilterRule.
     * Each keyword is tested as a substring of the lowercased package without breaking early, so
     * the last matching rule sets appName. For "com.example.chatapp" with keywords "chat" then
     * "app", the second rule's name wins. Any parse or lookup exception yields false.
     */
    public final boolean matchOtherApp(NotificationCommand notificationCommand, String s) {
        try {
            if (s.equals("com.dorlebex.hitfitpro")) {
                return false;
            }
            boolean bHintAppError;

            String otherApp = notificationCommand.getOtherApp();

            if (StringUtils.isEmpty(otherApp)) {
                return false;
            }
            List<AppFilterRule> list = (new Gson()).fromJson(otherApp, new TypeToken<List<AppFilterRule>>() {
            }.getType());

            bHintAppError = false;
            if (list != null) {
                Iterator<AppFilterRule> iterator = list.iterator();

                while (iterator.hasNext()) {
                    AppFilterRule bean = iterator.next();
                    if (s.toLowerCase().contains(bean.getKeyword())) {
                        bHintAppError = true;
                        this.appName = bean.getAppName();
                    }
                }
            }

            return bHintAppError;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Joins every text entry with a trailing space and sends "appName:text". With appName "Mail"
     * and texts ["Hi","there"] it sends "Mail:Hi there ".
     */
    public final void forwardAsText(NotificationData2 notification) {
        String text = "";
        String[] textList = notification.getTextList();
        if (null != textList && textList.length > 0) {
            for (int i = 0; i < textList.length; i++) {
                text += textList[i] + " ";
            }
        }
        BleManager.getInstance().getProtocol().sendTextMessage(0, sendMode, appName + ":" + text);
    }

    /**
     * Fills title and content only when the text list has at least two entries; a single entry
     * leaves both empty. The type comes from the pushType set during matching.
     */
    public final void sendAsPush(NotificationData2 notification) {
        String title = "";
        String content = "";
        String[] textList = notification.getTextList();
        if (null != textList && textList.length > 1) {
            title = textList[0];
            content = textList[1];
        }
        PushMessage message = new PushMessage();
        message.setAppType(appName);
        message.setType(pushType);
        message.setTitle(title);
        message.setContentText(content);
        message.setWhen(notification.getWhen());
        NotificationFilter.getInstance().dispatchToApp(message);
    }

    /**
     * Builds the joined text first, but returns without sending for appId 10001 (call and SMS
     * matches).
     */
    public final void sendAsStatusText(NotificationData2 notification) {
        String text = "";
        String[] textList = notification.getTextList();
        if (null != textList && textList.length > 0) {
            for (int i = 0; i < textList.length; i++) {
                text += textList[i] + " ";
            }
        }
        if (appId == 10001) {
            return;
        }
        BleManager.getInstance().getProtocol().sendAppMessage(2, appName, text);
    }

    /**
     * Used for keyword-list apps in mode 4. It always uses type 4 and prefixes the title with
     * appName, so "Hi" from an app named "Mail" becomes "Mail : Hi".
     */
    public final void sendAsTitledPush(NotificationData2 notification) {

        String title = "";
        String content = "";
        String[] textList = notification.getTextList();
        if (null != textList && textList.length > 1) {
            title = textList[0];
            content = textList[1];
        }
        PushMessage message = new PushMessage();
        message.setAppType(appName);
        message.setType(4);
        message.setTitle(appName + " : " + title);
        message.setContentText(content);
        message.setWhen(notification.getWhen());
        NotificationFilter.getInstance().dispatchToApp(message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * The handler must exist before onStartCommand runs, since that method posts to it without a
     * null check.
     */
    @Override
    public void onCreate() {
        looper = Looper.getMainLooper();
        handler = new NotificationHandler(looper);
        super.onCreate();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Records the connect time; onNotificationPosted refreshes the same timestamp on every
        // post.
        BleManager.getInstance().setTimestamp(System.currentTimeMillis());
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        BleManager.getInstance().setTimestamp(System.currentTimeMillis());
        BleLogger.getInstance().debug(LogType.NOTIFICATION, "ruken", "onNotificationPosted: ** ");

        Notification notification = statusBarNotification.getNotification();
        if (notification == null) {
            return;
        }

        // Foreground-service notifications are ongoing status items, not messages, so they are
        // ignored before any settings are read.
        if ((notification.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0) {
            Log.d("TAG", "onNotificationPosted: is FOREGROUND service");
            return;
        }
        Log.d("TAG", "onNotificationPosted: ");
        BleLogger.getInstance().debug(LogType.NOTIFICATION, "NotificationReceiver", "onNotificationPosted:" + notification.toString() + "  " + statusBarNotification.getPackageName());
        if (isPublicAndTimed(notification)) {
            String notificationJson = PreferenceHelper.getString(BleManager.getInstance().getApplication(), "KEY_NOTIFICATION3", "");

            NotificationCommand notificationCommand = null;
            if (!StringUtils.isEmpty(notificationJson)) {
                Gson gson = new Gson();
                notificationCommand = gson.fromJson(notificationJson, NotificationCommand.class);
            }
            if (notificationCommand == null) {
                notificationCommand = new NotificationCommand();
            }

            // The close-all setting silences every app before any package matching.
            if (notificationCommand.isCloseAll()) {
                BleLogger.getInstance().debug(LogType.NOTIFICATION, "NotificationReceiver", "onNotificationPosted: isCloseAll");
                return;
            }

            boolean bKnowApp = false;

            boolean isSMS = false;

            boolean bOtherApp = false;

            // The chain is ordered and the first match wins. The first isFaceBook() branch tests a
            // package whose name also contains the second branch's substring, so it must stay
            // first.
            if (notificationCommand.isCall() && statusBarNotification.getPackageName().contains("com.android.incallui")) {
                // Only ids are set and both flags stay false, so in-call UI notifications are not
                // forwarded from this method.
                appId = 10001;
                pushType = 1;
                sendMode = 1;
                bOtherApp = false;
                bKnowApp = false;
                isSMS = false;

            } else if (notificationCommand.isSms() && (statusBarNotification.getPackageName().contains("messaging") || statusBarNotification.getPackageName().contains("com.android.mms"))) {
                // SMS sets isSMS, which later routes it to NotificationFilter.onNotification
                // instead of the mode-based senders.
                appId = 10001;
                pushType = 1;
                sendMode = 1;
                isSMS = true;
                bKnowApp = true;

            } else if (notificationCommand.isFaceBook() && statusBarNotification.getPackageName().contains("com.facebook.orca")) {
                appName = "Messenger";
                appLabel = "Messenger";
                appId = 10002;
                pushType = 14;
                sendMode = 7;
                bKnowApp = true;

            } else if (notificationCommand.isFaceBook() && statusBarNotification.getPackageName().contains("facebook")) {
                appName = "Facebook";
                appLabel = "Facebook";
                appId = 10002;
                pushType = 7;
                sendMode = 7;
                bKnowApp = true;

            } else if (notificationCommand.isTwitter() && statusBarNotification.getPackageName().contains("twitter")) {
                appName = "X";
                appId = 10003;
                pushType = 8;
                sendMode = 9;
                appLabel = "X";
                bKnowApp = true;


            } else if (notificationCommand.isWhatapp() && statusBarNotification.getPackageName().toLowerCase().contains("whatsapp")) {
                appName = "WhatsApp";
                appId = 10004;
                pushType = 12;
                sendMode = 6;
                appLabel = "WhatsApp";
                bKnowApp = true;

            } else if (notificationCommand.isSkype() && statusBarNotification.getPackageName().toLowerCase().contains("skype")) {
                appName = "Skype";
                appId = 10005;
                pushType = 16;
                sendMode = 5;
                appLabel = "Skype";
                bKnowApp = true;

            } else if (notificationCommand.isQq() && (statusBarNotification.getPackageName().contains("com.tencent.mobileqq") || statusBarNotification.getPackageName().contains("com.tencent.qqlite"))) {
                appName = "QQ";
                appId = 10006;
                pushType = 5;
                sendMode = 2;
                appLabel = "QQ";
                bKnowApp = true;

            } else if (notificationCommand.isWechat() && statusBarNotification.getPackageName().contains("com.tencent.mm")) {
                appName = "Wechat";
                appId = 10007;
                pushType = 6;
                appLabel = "wechat";
                bKnowApp = true;

            } else if (notificationCommand.isMail() && (statusBarNotification.getPackageName().toLowerCase().contains(".mail") || statusBarNotification.getPackageName().toLowerCase().contains("qqmail")
                    || statusBarNotification.getPackageName().contains("com.google.android.gm") || statusBarNotification.getPackageName().contains("com.microsoft.office.outlook"))) {
                appName = "Mail";
                appId = 10009;
                pushType = 17;
                sendMode = 4;
                bKnowApp = true;

            } else {
                // Unmatched packages pass through shouldNotify before any keyword matching.
                if (!shouldNotify(statusBarNotification)) {
                    return;
                }
                // Both matchers run, so bKnowApp and bOtherApp can be true together; in that case
                // the bOtherApp branch below handles it.
                bKnowApp = matchKnownApp(notificationCommand, statusBarNotification.getPackageName(), notification);

                bOtherApp = matchOtherApp(notificationCommand, statusBarNotification.getPackageName());

                // Fallback matches use send mode 4 whether or not anything matched.
                sendMode = 4;
            }

            if (bKnowApp || bOtherApp) {
                try {
                    // Parsing happens before the push-state check, so a parse failure is caught
                    // below even when nothing would be sent.
                    NotificationData2 data = parser.parse(notification, statusBarNotification.getPackageName(),
                            statusBarNotification.getTag(), statusBarNotification.getId());
                    // For a call-category notification from this package, the extras title is
                    // passed to setDeviceAddress.
                    if (statusBarNotification.getPackageName().contains("whatsapp")) {
                        String category = notification.category;
                        if (category != null && category.equals("call")) {
                            if (notification.extras != null) {
                                BleManager.getInstance().setDeviceAddress(notification.extras.getString("android.title"));
                            }
                        }
                    }
                    data.setAppID(String.valueOf(appId));
                    // Nothing is sent unless the protocol's push state equals 2.
                    boolean pushEnabled = BleManager.getInstance().getProtocol().getPushState() == 2;
                    BleLogger.getInstance().debug(LogType.NOTIFICATION, "NotificationReceiver", "onNotificationPosted: push con=" + pushEnabled);
                    if (pushEnabled) {
                        // The first text entry becomes the title and the second, if present, the
                        // content. A missing, empty or whitespace-only title stops the send, and
                        // getTitle() returning "" rather than null keeps trim() safe.
                        if (isSMS) {
                            BleLogger.getInstance().debug(LogType.NOTIFICATION, "NotificationReceiver", "onNotificationPosted: isSMS ");
                            //sms
                            PushMessage message = new PushMessage();
                            message.setAppType("SMS");
                            message.setType(4);
                            String title = "";
                            String content = "";
                            String[] textList = data.getTextList();
                            if (null != textList && textList.length > 0) {
                                title = textList[0];
                                content = textList.length > 1 ? textList[1] : "";
                                message.setTitle(title);
                                message.setContentText(content);
                            }

                            message.setWhen(data.getWhen());

                            if (StringUtils.isEmpty(message.getTitle())) {
                                return;
                            }
                            if (StringUtils.isEmpty(message.getTitle().trim())) {
                                return;
                            }

                            NotificationFilter.getInstance().onNotification(message);

                        } else if (bOtherApp) {
                            int mode = BleManager.getInstance().getMode();
                            if (mode == 1) {
                                BleManager.getInstance().getProtocol().sendNotification(statusBarNotification);
                            } else if (mode == 2) {
                                sendAsStatusText(data);
                            } else if (mode == 3) {
                                forwardAsText(data);
                            } else if (mode == 4) {
                                sendAsTitledPush(data);
                            }
                        } else {
                            int mode = BleManager.getInstance().getMode();
                            if (mode == 1) {
                                BleManager.getInstance().getProtocol().sendNotification(statusBarNotification);
                            } else if (mode == 2) {
                                sendAsStatusText(data);
                            } else if (mode == 3) {
                                forwardAsText(data);
                            } else if (mode == 4) {
                                sendAsPush(data);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }


    /**
     * Processes intents that onStartCommand posts on the main looper.
     */
    public final class NotificationHandler extends Handler {

        public NotificationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            if (null != intent) {
                // Reads the "msgid" extra (default -1) without using the result, then falls
                // through to the default handling.
                intent.getIntExtra("msgid", -1);
            }
            super.handleMessage(msg);
        }
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        if (statusBarNotification != null) {
            try {
                Notification notification = statusBarNotification.getNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Queues the start intent with its start id in arg1 to the handler created in onCreate, then
     * returns the superclass result.
     */
    @Override
    public int onStartCommand(Intent intent, int i, int i1) {
        Message msg = this.handler.obtainMessage();
        msg.arg1 = i1;
        msg.obj = intent;
        handler.sendMessage(msg);
        return super.onStartCommand(intent, i, i1);
    }
}
