/*
 * Lets the user choose which phone notifications are forwarded to the connected band. Call and SMS
 * sit in one list, and fifteen fixed messaging apps plus user-installed apps sit in a second list,
 * with a master switch over both. onCreate copies the device's NotificationSwitchEntity through
 * Gson into settings. Every switch callback edits only that copy, and saveSetting writes it back
 * to DeviceManager, storage and the BLE link. refreshList is the one place that rebuilds both
 * adapter lists on the main handler, from settings and from installedApps, which initData fills on
 * a background thread; onResume gates the first-time tip and app loading behind
 * notification-listener and call/SMS permission checks.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.message;

import app.analytics2.AnalyticsEvents;
import device.DeviceManager;
import app.dialog.CustomDialog;
import events.EventDispatcher;
import permission.PermissionRequester;
import app.ui.PrefsUtil;
import app.util.AppInfo;
import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.PermissionHelper;
import app.util.ShapeUtils;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.ble.entity.cmd.AppFilterRule;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.NotificationSwitchEntity;
import com.dorlebex.hitfitpro.main.skin.entity.IndexHolder;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;

import java.util.ArrayList;
import java.util.List;

import log.BleLogger;
import log.LogType;

import skin.support.content.res.SkinCompatResources;

public class MessagePushMoreActivity extends BaseActivity {

  /**
   * Preference key for the first-time tip flag; it reads true until the tip's confirm button
   * stores false.
   */
  private static final String KEY_INITIAL_REQUEST = "first_show_bottom_dialog";
  private static final String EXTRA_FROM = "from";

  /**
   * Positions 0 and 1 index the Call/SMS list directly, while positions 2 to 16 are reached from
   * the app list as its position plus 2, so these values must stay in the order buildSwitchItems
   * adds the items.
   */
  private static final int ITEM_CALL = 0;
  private static final int ITEM_SMS = 1;
  private static final int ITEM_QQ = 2;
  private static final int ITEM_WECHAT = 3;
  private static final int ITEM_FACEBOOK = 4;
  private static final int ITEM_FACEBOOK_MSG = 5;
  private static final int ITEM_WHATSAPP = 6;
  private static final int ITEM_LINE = 7;
  private static final int ITEM_KAKAO = 8;
  private static final int ITEM_LINKEDIN = 9;
  private static final int ITEM_TWITTER = 10;
  private static final int ITEM_INSTAGRAM = 11;
  private static final int ITEM_SKYPE = 12;
  private static final int ITEM_SNAPCHAT = 13;
  private static final int ITEM_TELEGRAM = 14;
  private static final int ITEM_VIBER = 15;
  private static final int ITEM_MAIL = 16;

  /**
   * Value of the EXTRA_FROM intent extra that shows the bottom OK button instead of the title-bar
   * save text.
   */
  private static final int FROM_ACTIVITY = 1;
  private static final int REQUEST_NOTIFICATION_ACCESS = 1001;

  /**
   * Limit for the reloads started from onResume while installedApps is still empty.
   */
  private static final int LOAD_RETRY_LIMIT = 2;
  private static final int SET_BG_DELAY = 200;
  private static final int HELP_LOCK_DURATION = 800;

  public boolean initialized;
  public int fromType;
  public CustomDialog permissionDialog;

  /**
   * App list rows: the fifteen fixed entries from buildSwitchItems first, then the installedApps
   * entries, rebuilt together by refreshList.
   */
  public List appItems;
  public List builtinItems = new ArrayList<NotificationAppItem>();
  /**
   * Filled on the loader thread in initData with non-system, non-messaging packages; refreshList
   * appends it after the fixed entries.
   */
  public List installedApps = new ArrayList<NotificationAppItem>();
  public int loadRetryCount = 0;
  /**
   * Limits the call/SMS permission dialog to one showing per activity instance.
   */
  public boolean showFirstDialog = true;

  public CustomSwitchButton closeAllSwitch;
  public ImageView backIcon;
  public RecyclerView appRecyclerView;
  public RecyclerView systemRecyclerView;
  public TextView titleText;
  public TextView tipText;
  public TextView saveText;
  public TextView okButton;
  public View bottomLayout;

  public MessagePushMoreAdapter appAdapter;
  public MessagePushMoreAdapter systemAdapter;

  /**
   * Working copy of the device's notification switches; changes stay here until saveSetting hands
   * it to DeviceManager.
   */
  public NotificationSwitchEntity settings;
  public String settingsJson;

  /**
   * Set for HELP_LOCK_DURATION after a help tap so that rapid taps start only one help screen.
   */
  public boolean helpClickLocked;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addContentView(R.layout.activity_message_push_more);
    // A missing extra gives 0, which takes the save-text branch below.
    fromType = getIntent().getIntExtra(EXTRA_FROM, 0);
    initialized = true;

    tipText = (TextView) findViewByIds(R.id.tv_switch_tip);
    appRecyclerView = (RecyclerView) findViewByIds(R.id.recycle_view);
    systemRecyclerView = (RecyclerView) findViewByIds(R.id.recycle_view_system);
    titleText = (TextView) findViewByIds(R.id.tv_title);
    saveText = (TextView) findViewByIds(R.id.tv_save);
    backIcon = (ImageView) findViewByIds(R.id.iv_back);
    okButton = (TextView) findViewByIds(R.id.btn_ok);
    bottomLayout = findViewByIds(R.id.layout_bottom);
    closeAllSwitch = (CustomSwitchButton) findViewByIds(R.id.close_all);

    backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
    titleText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
    saveText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));

    okButton.setBackground(
        ShapeUtils.createShape(
            0,
            DensityUtils.dpToPx(this, 22.0f),
            0,
            0,
            SkinCompatResources.getColor(this, R.color.theme_color)));

    titleText.setText(getResources().getString(R.string.deviceFunc_msgPush_title));
    backIcon.setOnClickListener(this::onBackClick);
    saveText.setOnClickListener(this::saveAndExit);

    // Opened with from = 1, the page shows the bottom OK button and hides the save text; otherwise
    // the save text is shown and the help link is built.
    if (fromType == FROM_ACTIVITY) {
      tipText.setText(getString(R.string.deviceFunc_msg_tip));
      bottomLayout.setVisibility(View.VISIBLE);
      saveText.setVisibility(View.GONE);
    } else {
      saveText.setVisibility(View.VISIBLE);
      saveText.setText(getString(R.string.user_gender_save));
      bottomLayout.setVisibility(View.GONE);
      setupHelpLink();
    }

    // Round-tripping through Gson gives an independent copy, so toggles made here leave the shared
    // device entity unchanged unless saved.
    settingsJson =
        new Gson()
            .toJson(DeviceManager.getInstance().getSettingEntity().getNotificationSwitchEntity());
    settings =
        (NotificationSwitchEntity)
            new Gson().fromJson(settingsJson, NotificationSwitchEntity.class);
    appItems = new ArrayList<NotificationAppItem>();
    // The adapter is built on the empty appItems list, and refreshList later clears and refills
    // that same list instance, so the field must not be replaced with a new list.
    appAdapter =
        new MessagePushMoreAdapter(
            appItems, this, (pos, isChecked) -> onAppSwitchChanged(pos, isChecked));
    appRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    appRecyclerView.setAdapter(appAdapter);

    systemAdapter =
        new MessagePushMoreAdapter(
            builtinItems, this, (pos, isChecked) -> onSystemAppSwitchChanged(pos, isChecked));
    systemRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    systemRecyclerView.setAdapter(systemAdapter);

    // The switch shows forwarding as on, the inverse of closeAll, and both lists are greyed out
    // while closeAll is set.
    closeAllSwitch.setChecked(!settings.isCloseAll());
    appAdapter.setEnabled(!settings.isCloseAll());
    systemAdapter.setEnabled(!settings.isCloseAll());

    closeAllSwitch.setOnCheckedChangeListener(
        new CustomSwitchButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CustomSwitchButton view, boolean isChecked) {
            // Turning forwarding on needs no confirmation; turning it off asks first and, on
            // cancel, puts the switch back to checked without touching settings.
            if (isChecked) {
              settings.setCloseAll(!isChecked);
              refreshList();

            } else {
              CommonDialogManager.getInstance()
                  .showCommonDialog(
                      MessagePushMoreActivity.this,
                      getString(R.string.deviceFunc_msg_closeAllTip),
                      getString(R.string.dialog_cancel),
                      getString(R.string.dialog_OK));
              CommonDialogManager.getInstance()
                  .setCallback(
                      new CommonDialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                          CommonDialogManager.getInstance().dismissAll();
                          // isChecked is false in this branch, so closeAll becomes true.
                          settings.setCloseAll(!isChecked);
                          refreshList();
                        }

                        @Override
                        public void onCancel() {
                          view.setChecked(true);
                          CommonDialogManager.getInstance().dismissAll();
                        }
                      });
            }
          }
        });

    okButton.setOnClickListener(this::notifySkinChanged);

    // On first create installedApps is empty, so loading starts here; onResume may start further
    // loads.
    if (installedApps.size() == 0) {
      initData();
    }

    // Sends the currently stored device settings, not the unsaved copy, when the band is
    // connected.
    if (BLEController.getInstance().isConnected()) {
      DeviceSettingEntity settingEntity = DeviceManager.getInstance().getSettingEntity();
      BLEController.getInstance().pushNotificationSwitch(settingEntity);
    }
  }

  /**
   * Save-text handler: persists and pushes settings, shows a success toast, and closes the page.
   */
  private void saveAndExit(View v) {
    saveSetting();
    Toast.makeText(
            HitFitApplication.getInstance(),
            HitFitApplication.getInstance().getResources().getString(R.string.toast_success),
            Toast.LENGTH_SHORT)
        .show();

    finish();
  }

  /**
   * Leaves without calling saveSetting, so unsaved edits to settings are dropped; both the back
   * icon and the system back key end here.
   */
  private void exitPage() {
    finish();
  }

  private void onBackClick(View v) {
    exitPage();
  }

  /**
   * Maps app-list rows to settings. Example: position 0 becomes 2 (ITEM_QQ) and position 14
   * becomes 16 (ITEM_MAIL). Positions 15 and above are installed apps, stored by package name in
   * the otherApp JSON rather than as fixed flags.
   */
  public final void onAppSwitchChanged(int pos, boolean isChecked) {
    // The first 15 entries are the built-in apps (QQ to Mail); the rest are installed apps.
    if (pos < 15) {
      applySwitch(pos + ITEM_QQ, isChecked);
    } else {
      updateOtherApp(
          isChecked, ((NotificationAppItem) appItems.get(pos)).getPackageName(),
          ((NotificationAppItem) appItems.get(pos)).getLabel());
    }
  }

  /**
   * Call/SMS list positions equal ITEM_CALL and ITEM_SMS, so they pass through unchanged.
   */
  public final void onSystemAppSwitchChanged(int pos, boolean isChecked) {
    applySwitch(pos, isChecked);
  }

  /**
   * Keeps settings.otherApp as a JSON array of AppFilterRule, one entry per enabled installed app
   * keyed by package name. A blank string starts from an empty list. Checking adds a rule only
   * when none matches, and unchecking removes the first match. Example: from blank, checking
   * com.example.notes with label Notes stores one rule, and unchecking it again stores an empty
   * array.
   */
  public final void updateOtherApp(boolean checked, String packageName, String label) {
    String existingJson = settings.getOtherApp();
    List<AppFilterRule> existingRules = null;

    if (!FormatUtils.isBlank(existingJson)) {
      existingRules =
          new Gson()
              .fromJson(existingJson,
                  new TypeToken<List<AppFilterRule>>() {
                  }.getType());
    }

    List<AppFilterRule> rules = existingRules != null ? existingRules : new ArrayList<>();

    boolean exists = false;
    for (AppFilterRule rule : rules) {
      if (rule.getPackageName().equals(packageName)) {
        exists = true;
        break;
      }
    }

    if (checked) {
      if (!exists) {
        AppFilterRule newRule = new AppFilterRule();
        newRule.setPackageName(packageName);
        newRule.setLabel(label);
        rules.add(newRule);
      }
    } else if (exists) {
      for (AppFilterRule rule : rules) {
        if (rule.getPackageName().equals(packageName)) {
          // Breaking right after the removal stops the for-each before it advances over the
          // changed list.
          rules.remove(rule);
          break;
        }
      }
    }

    settings.setOtherApp(new Gson().toJson(rules));
  }

  /**
   * Sets the one settings flag that matches pos; values outside 0 to 16 change nothing.
   */
  public final void applySwitch(int pos, boolean checked) {
    switch (pos) {
      case ITEM_CALL:
        // The flag is set before any dialog appears, so cancel has to clear it and call
        // refreshList to redraw the switch as off.
        settings.setCall(checked);
        if (checked && new PermissionHelper().hasCallPermissions()) {
          CommonDialogManager.getInstance()
              .showCommonDialog(
                  MessagePushMoreActivity.this,
                  getString(R.string.dialog_callPermissionMiss),
                  getString(R.string.dialog_cancel),
                  getString(R.string.dialog_OK));

          CommonDialogManager.getInstance()
              .setCallback(
                  new CommonDialogManager.DialogCallback() {
                    // Confirm opens the system app settings and leaves the call flag on.
                    @Override
                    public void onConfirm() {
                      PermissionRequester.openAppSettings(MessagePushMoreActivity.this);
                    }

                    @Override
                    public void onCancel() {
                      settings.setCall(false);
                      refreshList();
                    }
                  });
        }
        break;
      case ITEM_SMS:
        // As with Call, the flag is stored first and the dialog's cancel clears it again.
        settings.setSms(checked);
        if (checked) {
          if (new PermissionHelper().hasSmsPermission()) {
            CommonDialogManager.getInstance()
                .showCommonDialog(
                    MessagePushMoreActivity.this,
                    getString(R.string.dialog_smsPermissionMiss),
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_OK));
            CommonDialogManager.getInstance()
                .setCallback(
                    new CommonDialogManager.DialogCallback() {
                      @Override
                      public void onConfirm() {
                        PermissionRequester.openAppSettings(MessagePushMoreActivity.this);
                      }

                      @Override
                      public void onCancel() {
                        settings.setSms(false);
                        refreshList();
                      }
                    });
            return;
          }
        }
        return;
      case ITEM_QQ:
        settings.setQq(checked);
        return;
      case ITEM_WECHAT:
        settings.setWechat(checked);
        return;
      case ITEM_FACEBOOK:
        settings.setFaceBook(checked);
        return;
      case ITEM_FACEBOOK_MSG:
        settings.setFacebookMessage(checked);
        return;
      case ITEM_WHATSAPP:
        settings.setWhatapp(checked);
        return;
      case ITEM_LINE:
        settings.setLine(checked);
        return;
      case ITEM_KAKAO:
        settings.setKakao(checked);
        return;
      case ITEM_LINKEDIN:
        settings.setLinkedin(checked);
        return;
      case ITEM_TWITTER:
        settings.setTwitter(checked);
        return;
      case ITEM_INSTAGRAM:
        settings.setInstagram(checked);
        return;
      case ITEM_SKYPE:
        settings.setSkype(checked);
        return;
      case ITEM_SNAPCHAT:
        settings.setSnapchat(checked);
        return;
      case ITEM_TELEGRAM:
        settings.setTelegram(checked);
        return;
      case ITEM_VIBER:
        settings.setViber(checked);
        return;
      case ITEM_MAIL:
        settings.setMail(checked);
        return;
      default:
        return;
    }
  }

  /**
   * Creates the seventeen fixed rows from the current flags: Call and SMS go to builtinItems, and
   * the other fifteen go to appItems in ITEM_QQ to ITEM_MAIL order. It appends without clearing,
   * so callers must clear both lists first, as refreshList does.
   */
  public final void buildSwitchItems() {
    NotificationAppItem callItem =
        new NotificationAppItem(R.drawable.msg_calling_icon, "Call", settings.isCall());
    NotificationAppItem smsItem =
        new NotificationAppItem(R.drawable.msg_smsapp_icon, "SMS", settings.isSms());
    NotificationAppItem qqItem =
        new NotificationAppItem(R.drawable.msg_qq_icon, "QQ", settings.isQq());
    NotificationAppItem wechatItem =
        new NotificationAppItem(R.drawable.msg_wechat_icon, "WeChat", settings.isWechat());
    NotificationAppItem facebookItem =
        new NotificationAppItem(R.drawable.msg_facebook_icon, "Facebook", settings.isFaceBook());
    NotificationAppItem messengerItem =
        new NotificationAppItem(R.drawable.msg_messager_icon, "Messenger", settings.isFacebookMessage());
    NotificationAppItem whatsappItem =
        new NotificationAppItem(R.drawable.msg_whatsapp_icon, "WhatsApp", settings.isWhatapp());
    NotificationAppItem lineItem =
        new NotificationAppItem(R.drawable.msg_line_icon, "Line", settings.isLine());
    NotificationAppItem kakaoItem =
        new NotificationAppItem(R.drawable.msg_kakao_icon, "Kakao", settings.isKakao());
    NotificationAppItem linkedinItem =
        new NotificationAppItem(R.drawable.msg_linkedln_icon, "Linkedin", settings.isLinkedin());
    NotificationAppItem twitterItem =
        new NotificationAppItem(R.drawable.msg_x_icon, "X", settings.isTwitter());
    NotificationAppItem instagramItem =
        new NotificationAppItem(R.drawable.msg_instagram_icon, "Instagram", settings.isInstagram());
    NotificationAppItem skypeItem =
        new NotificationAppItem(R.drawable.msg_skype_icon, "Skype", settings.isSkype());
    NotificationAppItem snapchatItem =
        new NotificationAppItem(R.drawable.msg_snapchat_icon, "Snapchat", settings.isSnapchat());
    NotificationAppItem telegramItem =
        new NotificationAppItem(R.drawable.msg_telegram_icon, "Telegram", settings.isTelegram());
    NotificationAppItem viberItem =
        new NotificationAppItem(R.drawable.msg_viber_icon, "Viber", settings.isViber());
    NotificationAppItem mailItem =
        new NotificationAppItem(R.drawable.msg_mail_icon, "Mail", settings.isMail());

    builtinItems.add(callItem);
    builtinItems.add(smsItem);
    appItems.add(qqItem);
    appItems.add(wechatItem);
    appItems.add(facebookItem);
    appItems.add(messengerItem);
    appItems.add(whatsappItem);
    appItems.add(lineItem);
    appItems.add(kakaoItem);
    appItems.add(linkedinItem);
    appItems.add(twitterItem);
    appItems.add(instagramItem);
    appItems.add(skypeItem);
    appItems.add(snapchatItem);
    appItems.add(telegramItem);
    appItems.add(viberItem);
    appItems.add(mailItem);

    appAdapter.notifyDataSetChanged();
    systemAdapter.notifyDataSetChanged();
  }

  /**
   * Case-insensitive substring test on the package name; a match keeps the app out of the
   * installed list built in initData. Example: com.whatsapp matches on whatsapp, and any package
   * containing .mail matches as well.
   */
  public final boolean isMessagingPackage(String pkg) {
    return pkg.toLowerCase().contains("facebook") || pkg.toLowerCase().contains("messaging")
        || pkg.toLowerCase().contains("twitter") || pkg.toLowerCase().contains("whatsapp")
        || pkg.toLowerCase().contains("skype") || pkg.toLowerCase().contains("com.tencent.mobileqq")
        || pkg.toLowerCase().contains("com.tencent.qqlite")
        || pkg.toLowerCase().contains("com.tencent.mm") || pkg.toLowerCase().contains(".mail")
        || pkg.toLowerCase().contains("qqmail") || pkg.toLowerCase().contains("com.google.android.gm")
        || pkg.toLowerCase().contains("com.microsoft.office.outlook")
        || pkg.toLowerCase().contains("instagram") || pkg.toLowerCase().contains("linkedin")
        || pkg.toLowerCase().contains("snapchat") || pkg.toLowerCase().contains("line.android")
        || pkg.toLowerCase().contains("kakao") || pkg.toLowerCase().contains("telegram")
        || pkg.toLowerCase().contains("viber");
  }

  /**
   * True only when a rule in the otherApp JSON has exactly this package name; a blank string or a
   * null parse result gives false. The JSON is parsed on each call, once per installed package
   * during loading.
   */
  public final boolean isOtherAppEnabled(String packageName) {
    String existingJson = settings.getOtherApp();
    if (FormatUtils.isBlank(existingJson)) {
      return false;
    }
    List<AppFilterRule> rules =
        new Gson()
            .fromJson(existingJson,
                new TypeToken<List<AppFilterRule>>() {
                }.getType());
    if (rules != null) {
      for (AppFilterRule rule : rules) {
        if (rule.getPackageName().equals(packageName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Checks notification-listener access first and only then call/SMS permissions. If either is
   * missing it returns false, which makes onResume skip the tip and app loading.
   */
  public final boolean checkRequiredPermissions() {
    if (!PermissionHelper.isNotificationListenerEnabled(this)) {
      promptNotificationAccess();
      return false;
    }

    if (new PermissionRequester().isMissingSmsOrCallPermission(this)) {
      // Later resumes still return false but do not show the dialog again.
      if (showFirstDialog) {
        showFirstDialog = false;
        showOtherPermissionDialog();
      }
      return false;
    }

    return true;
  }

  private void promptNotificationAccess() {
    CommonDialogManager.getInstance().dismissAll();
    showNotificationAccessDialog();
  }

  /**
   * Drops any earlier permission dialog, then builds a new one when none is showing; its action
   * button requests call and SMS permissions and closes the dialog.
   */
  private void showOtherPermissionDialog() {
    Dialog dialog = permissionDialog;
    if (dialog != null) {
      dialog.dismiss();
    }
    dialog = this.permissionDialog;
    if (dialog == null || !dialog.isShowing()) {
      permissionDialog =
          new CustomDialog.Builder(MessagePushMoreActivity.this)
              .setThemeResId(R.style.Dialog)
              .setHeightRes(R.dimen.common_dialog_height)
              .setWidthRes(R.dimen.common_dialog_width)
              .setCanceledOnTouchOutside2(false)
              .setContentView2(R.layout.common_dialog)
              .setText2(R.id.tv_action, getString(R.string.dialog_action))
              .setTextBackground(
                  R.id.tv_cancel,
                  ShapeUtils.createShape(
                      DensityUtils.dpToPx(this, 1.0f),
                      DensityUtils.dpToPx(this, 22.0f),
                      0,
                      SkinCompatResources.getColor(this, R.color.theme_text_color5),
                      SkinCompatResources.getColor(this, R.color.common_text_color_white)))
              .setText2(R.id.tv_cancel, getString(R.string.dialog_cancel))
              .setText2(
                  R.id.tv_tipMessageMain, getString(R.string.deviceFunc_msgPush_otherPermission))
              .setOnClickListener2(
                  R.id.tv_action,
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      PermissionRequester permissionRequester = new PermissionRequester();
                      permissionRequester.requestCallAndSmsPermissions(MessagePushMoreActivity.this);
                      permissionDialog.dismiss();
                    }
                  })
              .setOnClickListener2(
                  R.id.tv_cancel,
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      permissionDialog.dismiss();
                    }
                  })
              .build();
      permissionDialog.show();
    }
  }

  /**
   * Confirm opens the system notification-listener settings. The result code is not read; instead,
   * onResume checks the permission again when the user comes back.
   */
  private void showNotificationAccessDialog() {
    CommonDialogManager.getInstance()
        .showCommonDialog(
            MessagePushMoreActivity.this,
            getString(R.string.deviceFunc_msgPush_dialogContent),
            getString(R.string.dialog_cancel),
            getString(R.string.dialog_action));
    CommonDialogManager.getInstance()
        .setCallback(
            new CommonDialogManager.DialogCallback() {
              @Override
              public void onConfirm() {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivityForResult(intent, REQUEST_NOTIFICATION_ACCESS);
              }

              @Override
              public void onSelectChanged(boolean isSelected) {}
            });
  }

  /**
   * Defaults to true, so the tip shows on every qualifying resume until its confirm button has
   * stored false.
   */
  public final boolean shouldShowFirstDialog() {
    return PrefsUtil.getBoolean2(this, KEY_INITIAL_REQUEST, true);
  }

  public final void showFirstTimeTip() {
    CommonDialogManager.getInstance().showPushTipDialog(MessagePushMoreActivity.this);
    CommonDialogManager.getInstance()
        .setCallback(
            new CommonDialogManager.DialogCallback() {
              @Override
              public void onConfirm() {
                PrefsUtil.putBoolean2(MessagePushMoreActivity.this, KEY_INITIAL_REQUEST, false);
                CommonDialogManager.getInstance().dismissAll();
              }
            });
  }

  /**
   * Shows the loading dialog, scans installed packages on a new thread, and calls refreshList
   * right away so that the fixed switches show while the scan runs.
   */
  private void initData() {
    showLoadingDialog();
    new Thread(
            new Runnable() {
              private void finishLoading() {
                if (activityRun) {
                  dismissLoadDialog();
                  refreshList();
                }
              }

              @Override
              public void run() {
                try {
                  List<NotificationAppItem> apps = new ArrayList<NotificationAppItem>();
                  PackageManager pm = getPackageManager();
                  List<PackageInfo> packages = pm.getInstalledPackages(0);

                  for (PackageInfo pkg : packages) {
                    // System packages are skipped unless the package name contains .calendar.
                    if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                        && !pkg.applicationInfo.packageName.contains(".calendar")) {
                      continue;
                    }

                    NotificationAppItem info = new NotificationAppItem();
                    Drawable icon = pm.getApplicationIcon(pkg.applicationInfo);
                    String appName = pm.getApplicationLabel(pkg.applicationInfo).toString();
                    String packageName = pkg.applicationInfo.packageName;

                    // Leaves this app's own package out of the list.
                    if (packageName.equals(AppInfo.getPackageName())) {
                      continue;
                    }

                    info.setIcon(icon);
                    info.setLabel(appName);
                    info.setPackageName(packageName);
                    // Each row's switch starts from whether a rule for its package is in the saved
                    // otherApp JSON.
                    info.setEnabled(isOtherAppEnabled(packageName));

                    if (!isMessagingPackage(packageName)) {
                      apps.add(info);
                    }
                  }

                  // installedApps is replaced only after the whole scan succeeds; finishLoading
                  // then runs on the handler and refreshes only if the activity is still running.
                  installedApps.clear();
                  installedApps.addAll(apps);
                  handler.post(() -> finishLoading());
                } catch (Exception e) {
                  // On failure installedApps keeps its previous contents, and the list is rebuilt
                  // from them.
                  if (activityRun) {
                    dismissLoadDialog();
                    refreshList();
                  }
                }
              }
            })
        .start();

    refreshList();
  }

  /**
   * Runs on the handler. It rebuilds the fixed rows from settings, appends the non-null
   * installedApps entries after them, and reapplies the closeAll enabled state. It does nothing
   * until the activity is running and appAdapter exists, and any exception is swallowed.
   */
  public void refreshList() {
    handler.post(
        new Runnable() {
          @Override
          public void run() {
            try {
              if (activityRun && appAdapter != null) {
                appItems.clear();
                builtinItems.clear();

                buildSwitchItems();

                for (int i = 0; i < installedApps.size(); i++) {
                  if (installedApps.get(i) != null) {
                    appItems.add(installedApps.get(i));
                  }
                }

                appAdapter.setEnabled(!settings.isCloseAll());
                systemAdapter.setEnabled(!settings.isCloseAll());
              }
            } catch (Exception e) {
            }
          }
        });
  }

  /**
   * OK-button handler in the FROM_ACTIVITY layout: saves in the same way as the save text, but
   * stays on the page and posts an IndexHolder event.
   */
  private void notifySkinChanged(View v) {
    saveSetting();
    EventDispatcher.getInstance().post(new IndexHolder());
  }

  /**
   * Stores the working copy in the device setting entity, saves it through DeviceManager, and
   * sends it over BLE. It then logs an analytics event whose switch value is 1 when closeAll is
   * set and 0 otherwise. Any exception is printed and not rethrown.
   */
  private void saveSetting() {
    try {
      DeviceSettingEntity settingEntity = DeviceManager.getInstance().getSettingEntity();
      settingEntity.setNotificationSwitchEntity(settings);

      BleLogger.getInstance()
          .debug(LogType.CONNECT, MessagePushMoreActivity.this.TAG, settings.toString());
      DeviceManager.getInstance().setSettingEntity(settingEntity);
      DeviceManager.getInstance().save();
      BLEController.getInstance().applySettings(settingEntity);
      Bundle bundle = new Bundle();
      bundle.putInt("switch", settings.isCloseAll() ? 1 : 0);
      sendFirebase(AnalyticsEvents.msgPushEdit, bundle);

      BleLogger.getInstance()
          .debug(
              LogType.CONNECT,
              MessagePushMoreActivity.this.TAG,
              "saveSetting: " + new Gson().toJson(settings));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Closes the loading dialog even if the loader thread has not finished.
    dismissLoadDialog();
    BLEController.getInstance().checkBluetoothAndDisconnect(MessagePushMoreActivity.this);
  }

  @Override
  public void onStop() {
    super.onStop();
    dismissLoadDialog();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] strings, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, strings, grantResults);
  }

  @Override
  public void onBackPressed() {
    exitPage();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so the help link replaces the tip text set in onCreate, including in
    // the FROM_ACTIVITY layout.
    setupHelpLink();

    if (checkRequiredPermissions()) {
      if (shouldShowFirstDialog()) {
        showFirstTimeTip();
      } else if (installedApps.size() == 0) {
        // Restarts loading at most LOAD_RETRY_LIMIT times. A resume while the first scan is still
        // running also counts, because installedApps stays empty until a scan finishes.
        if (loadRetryCount < LOAD_RETRY_LIMIT) {
          loadRetryCount++;
          initData();
        }
      }
    }

    // Applies the background 200 ms later, and only while the activity is running.
    handler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            try {
              if (activityRun) {
                setBgDrawable();
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        },
        SET_BG_DELAY);
  }

  /**
   * Builds the tip text followed by two spaces and the help label, then makes the help part a
   * clickable, coloured, underlined link.
   */
  public final void setupHelpLink() {
    String fullText = getString(R.string.deviceFunc_msg_tip) + "  " + getString(R.string.scan_Help);
    String helpText = getString(R.string.scan_Help);
    SpannableString spannable = new SpannableString(fullText);

    ClickableSpan clickSpan =
        new ClickableSpan() {
          private void unlockHelpClick() {
            helpClickLocked = false;
          }

          @Override
          public void onClick(View widget) {
            if (!helpClickLocked) {
              startActivity(new Intent(MessagePushMoreActivity.this, MessagePushHelpActivity.class));
              helpClickLocked = true;
              handler.postDelayed(() -> unlockHelpClick(), HELP_LOCK_DURATION);
            }
          }
        };

    // indexOf takes the first occurrence of the help label. Example: a 16-character tip gives
    // start 18 (16 plus the two spaces), and a 4-character label then gives end 22.
    int start = fullText.indexOf(helpText);
    int end = start + helpText.length();
    spannable.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(
        new ForegroundColorSpan(
            SkinCompatResources.getColor(this, R.color.theme_text_color4)),
        start,
        end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
    tipText.setMovementMethod(LinkMovementMethod.getInstance());
    tipText.setText(spannable);
  }
}
