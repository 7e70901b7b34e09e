/*
 * Shows the message-push settings screen: a close-all switch plus nineteen per-app switches, each
 * bound to a field of the NotificationSwitchEntity taken from DeviceManager's device setting.
 * onCreate finds the views, builds the switch array and loads the stored values. After that, every
 * toggle goes through onCheckedChanged, which writes the flag into the entity and, unless a bulk
 * change is running, calls saveSettings to persist it and send it to the device over BLE. Two
 * flags, acceptingChanges and ignoringChanges, together with delayed handler posts, keep close-all
 * and the per-app switches from saving once per switch or overriding each other. On every resume,
 * notification-listener access is checked first and SMS/call permissions second, with a
 * non-cancelable dialog for whichever is missing.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.message;

import app.util.DensityUtils;
import util.NotificationAccessUtils;
import app.util.ShapeUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.NotificationSwitchEntity;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.dialog.CustomDialog;
import app.ble2.BleManager;
import device.DeviceManager;
import app.home.PermissionHelper;
import log.BleLogger;
import log.LogType;

import skin.support.content.res.SkinCompatResources;

/**
 * The activity is its own listener for every switch and for the back and save views, so both
 * callbacks dispatch on the view id.
 */
public class MessagePushActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener, View.OnClickListener {
    private ImageView backIcon;
    private TextView saveView;
    private TextView titleView;
    //查看帮助
    private TextView connectButton;
    private View connectContentView;
    /**
     * Read from the device setting in initData; every later toggle writes into this object, and
     * each save sets it back into the device setting before persisting.
     */
    private NotificationSwitchEntity switchEntity;
    private SwitchButton closeAllSwitch, smsSwitch, callSwitch, facebookSwitch,
            twitterSwitch, whatsappSwitch, skypeSwitch, qqSwitch, wechatSwitch,
            gmailSwitch, outlookSwitch, instagramSwitch, linkedinSwitch, snapchatSwitch,facebookMessengerSwitch,
            telegramSwitch, kakaoSwitch, lineSwitch, pinterestSwitch,viberSwitch;
    private Button addButton;
    /**
     * The nineteen per-app switches, without close-all. initButtonArr fills it, and initData and
     * setAllSwitches walk it, so an app switch left out of this array does not follow close-all.
     */
    SwitchButton[] toggleSwitches;
    /**
     * Both dialogs are kept in fields so that a later permission check can close or replace the
     * one showing instead of stacking another.
     */
    private Dialog othersDialog;
    private Dialog notificationDialog;
    PermissionHelper permissionHelper;
    /**
     * Rows shown or hidden in initData according to what the connected device's protocol supports.
     */
    RelativeLayout twitterLayout, skypeLayout, gmailLayout,
            outlookLayout, instagramLayout, linkedinLayout,
            snapchatLayout,facebookLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_message_push);
        // initViews must run before initButtonArr, because the array copies the switch references
        // and would otherwise hold nulls. initData then needs the filled array to attach listeners
        // and, under close-all, to clear every per-app value.
        initViews();
        initButtonArr();
        initData();
        // Created here, before the first onResume, because checkPermissions reads it.
        permissionHelper = new PermissionHelper();

    }

    /**
     * Loads the stored flags into the switches, then picks which app rows are visible from the
     * protocol reported by BleManager.
     */
    private void initData() {
        titleView.setText(getResources().getString(R.string.deviceFunc_msgPush_title));
        closeAllSwitch.setOnCheckedChangeListener(this);
        for (SwitchButton btn : toggleSwitches) {
            btn.setOnCheckedChangeListener(this);
        }
        switchEntity = DeviceManager.getInstance().getDeviceSetting().getNotificationSwitchEntity();
        boolean closeAll = switchEntity.isCloseAll();
        // When close-all is stored, the per-app values are not loaded: every per-app switch is
        // shown off, and the entity's per-app values are cleared to match without a save.
        if (closeAll) {
            closeAllSwitch.setChecked(closeAll);
            if (closeAllSwitch.isChecked()) {
                setAllSwitches(!closeAllSwitch.isChecked());
                // Raised so that the forced onCheckedChanged calls below only write false into the
                // entity and skip saveSettings. With close-all checked and each switch now off,
                // the last branch of onCheckedChanged does not fire either.
                ignoringChanges = true;
                for (SwitchButton btn : toggleSwitches) {
                    onCheckedChanged(btn, false);
                }
                ignoringChanges = false;
            }
        } else {
            smsSwitch.setChecked(switchEntity.isSms());
            callSwitch.setChecked(switchEntity.isCall());
            gmailSwitch.setChecked(switchEntity.isGmail());
            qqSwitch.setChecked(switchEntity.isQq());
            skypeSwitch.setChecked(switchEntity.isSkype());
            twitterSwitch.setChecked(switchEntity.isTwitter());
            whatsappSwitch.setChecked(switchEntity.isWhatapp());
            wechatSwitch.setChecked(switchEntity.isWechat());
            facebookSwitch.setChecked(switchEntity.isFaceBook());
            // The Outlook switch is backed by the entity's mail flag; there is no separate Outlook
            // field.
            outlookSwitch.setChecked(switchEntity.isMail());
            instagramSwitch.setChecked(switchEntity.isInstagram());
            linkedinSwitch.setChecked(switchEntity.isLinkedin());
            snapchatSwitch.setChecked(switchEntity.isSnapchat());
            pinterestSwitch.setChecked(switchEntity.isPinterest());
            lineSwitch.setChecked(switchEntity.isLine());
            kakaoSwitch.setChecked(switchEntity.isKakao());
            telegramSwitch.setChecked(switchEntity.isTelegram());
            viberSwitch.setChecked(switchEntity.isViber());
            facebookMessengerSwitch.setChecked(switchEntity.isFacebookMessage());

        }
        // The Gmail row is hidden in both cases, and only the Outlook row depends on the protocol.
        // A hidden row still holds the value loaded above.
        if (BleManager.getInstance().getProtocol().supportsOutlook()) {
            gmailLayout.setVisibility(View.GONE);
            outlookLayout.setVisibility(View.VISIBLE);
        } else {
            gmailLayout.setVisibility(View.GONE);
            outlookLayout.setVisibility(View.GONE);
        }

        // Skype stays hidden either way. Twitter, LinkedIn, Instagram, Snapchat and Facebook
        // appear only when the protocol supports the extended app set. Rows not touched here, such
        // as SMS or WhatsApp, keep the visibility the layout gives them.
        if (BleManager.getInstance().getProtocol().supportsExtendedApps()) {
            twitterLayout.setVisibility(View.VISIBLE);
            skypeLayout.setVisibility(View.GONE);
            linkedinLayout.setVisibility(View.VISIBLE);
            instagramLayout.setVisibility(View.VISIBLE);
            snapchatLayout.setVisibility(View.VISIBLE);
            facebookLayout.setVisibility(View.VISIBLE);
        } else {
            twitterLayout.setVisibility(View.GONE);
            skypeLayout.setVisibility(View.GONE);
            linkedinLayout.setVisibility(View.GONE);
            instagramLayout.setVisibility(View.GONE);
            snapchatLayout.setVisibility(View.GONE);
            facebookLayout.setVisibility(View.GONE);
        }
    }


    /**
     * While false, events from the close-all switch are dropped at the top of onCheckedChanged. It
     * is lowered when a per-app switch turns close-all off and raised again one second later.
     */
    boolean acceptingChanges = true;
    /**
     * While true, per-app events still update the entity but skip saveSettings, so a bulk change
     * ends in one save rather than one per switch.
     */
    boolean ignoringChanges = false;


    /**
     * Sets every per-app switch to the given state; the close-all switch is not in the array and
     * is left alone.
     */
    private void setAllSwitches(boolean enable) {
        for (SwitchButton swb : toggleSwitches) {
            swb.setChecked(enable);
        }
    }

    /**
     * Closes only the SMS/call permission dialog; checkPermissions calls it once every permission
     * is in place.
     */
    public void dismiss() {
        if (othersDialog != null) {
            othersDialog.dismiss();
        }
    }

    /**
     * One handler for all twenty switches. It writes the changed flag into switchEntity by view
     * id, then keeps close-all and the per-app switches consistent.
     */
    @Override
    public void onCheckedChanged(SwitchButton swb, boolean isChecked) {
        // Close-all events pass only while acceptingChanges is true; per-app events always pass.
        if (swb.getId() != R.id.swbtn_closeAll || acceptingChanges) {
            if (swb.getId() == R.id.swbtn_closeAll) {  // for closeAll
                // Toggling close-all drives every per-app switch to the opposite state; for
                // example, close-all on sets all nineteen off. ignoringChanges stops those
                // per-switch writes from saving one by one. The 400 ms post clears the flag and
                // saves once, with the close-all flag included.
                ignoringChanges = true;
                switchEntity.setCloseAll(isChecked);
                if (closeAllSwitch.isChecked()) {
                    setAllSwitches(!closeAllSwitch.isChecked());
                } else {
                    setAllSwitches(!closeAllSwitch.isChecked());
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ignoringChanges = false;
                        saveSettings();
                    }
                }, 400);
            }
            // Each per-app branch below sets its own entity field and saves at once, unless a bulk
            // change has raised ignoringChanges.
            if (swb.getId() == R.id.swbtn_sms) {
                switchEntity.setSms(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_call) {
                switchEntity.setCall(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_facebook) {
                switchEntity.setFaceBook(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }

            }
            if (swb.getId() == R.id.swbtn_twitter) {
                switchEntity.setTwitter(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_whatsapp) {
                switchEntity.setWhatapp(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_skype) {
                switchEntity.setSkype(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_qq) {
                switchEntity.setQq(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_wechat) {
                switchEntity.setWechat(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_gmail) {
                switchEntity.setGmail(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_outlook) {
                switchEntity.setMail(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_instagram) {
                switchEntity.setInstagram(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_LINE) {
                switchEntity.setLine(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_LinkedIn) {
                switchEntity.setLinkedin(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_Kakao) {
                switchEntity.setKakao(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_Snapchat) {
                switchEntity.setSnapchat(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_telegram) {
                switchEntity.setTelegram(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_pinterest) {
                switchEntity.setPinterest(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_viber) {
                switchEntity.setViber(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }
            if (swb.getId() == R.id.swbtn_facebook_messenger) {
                switchEntity.setFacebookMessage(isChecked);
                if (!ignoringChanges) {
                    saveSettings();
                }
            }


            // A per-app switch turned on while close-all is still checked clears close-all.
            // acceptingChanges is lowered first, so any close-all event that follows is dropped
            // rather than turning every app on through the close-all branch. One second later it
            // is re-armed and the state saved again. Example: turning SMS on under close-all first
            // saves sms true with closeAll still true, then saves again with closeAll false.
            if ((swb.getId() != R.id.swbtn_closeAll) && closeAllSwitch.isChecked() && swb.isChecked()) {  //  for other setting switch
                Log.d(TAG, "onCheckedChanged: " + swb.isChecked() + "  " + closeAllSwitch);
                acceptingChanges = false;  // turn off close all
                closeAllSwitch.setChecked(false);
                switchEntity.setCloseAll(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        acceptingChanges = true;
                        saveSettings();
                    }
                }, 1000);
            }
        }
    }



    /**
     * 显示通知权限请求对话框
     */
    private void showNotificationAccessDialog() {
        // Any earlier instance is closed first, so repeated resumes leave a single dialog.
        if (notificationDialog != null) {
            notificationDialog.dismiss();
        }
        // The dialog is not cancelable: the user either opens the notification-listener settings
        // or taps cancel. The action button leaves the dialog up, and the next checkPermissions
        // closes it once access is granted.
        notificationDialog = new CustomDialog.Builder(this)
                .setStyle(R.style.Dialog)
                .setHeightDimen(R.dimen.common_dialog_height)
                .setWidthDimen(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setLayout(R.layout.common_dialog)
                .setText(R.id.tv_action, getString(R.string.dialog_action))
                .setBackground(R.id.tv_cancel, ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 22), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setText(R.id.tv_cancel, getString(R.string.dialog_cancel))
                .setText(R.id.tv_tipMessageMain, getString(R.string.deviceFunc_msgPush_dialogContent))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }
                })
                .setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
                    }
                })
                .build();
        notificationDialog.show();
    }

    /**
     * 显示其他权限请求对话框
     */
    private void showOtherPermissionDialog() {
        // Any earlier dialog is closed before a new one is built, so each call shows a fresh
        // dialog.
        if (othersDialog != null) {
            othersDialog.dismiss();
        }
        if (othersDialog != null && othersDialog.isShowing()) {
            return;
        }
        othersDialog = new CustomDialog.Builder(this)
                .setStyle(R.style.Dialog)
                .setHeightDimen(R.dimen.common_dialog_height)
                .setWidthDimen(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setLayout(R.layout.common_dialog)
                .setText(R.id.tv_action, getString(R.string.dialog_action))
                .setBackground(R.id.tv_cancel, ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 22), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setText(R.id.tv_cancel, getString(R.string.dialog_cancel))
                .setText(R.id.tv_tipMessageMain, getString(R.string.deviceFunc_msgPush_otherPermission))
                .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for the SMS and call permissions through PermissionHelper and
                        // closes this dialog. Nothing here handles the answer; the next
                        // checkPermissions run picks it up.
                        permissionHelper.requestCallAndSmsPermissions(MessagePushActivity.this);
                        othersDialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        othersDialog.dismiss();
                    }
                })
                .build();
        othersDialog.show();
    }

    /**
     * 初始化界面视图
     */
    private void initViews() {
        backIcon = findViewByIds(R.id.iv_back);
        // SkinCompatResources resolves the colour from the active skin, so the icon follows the
        // current theme.
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        addButton = findViewByIds(R.id.btn_softwartAdd);

        saveView = findViewByIds(R.id.tv_save);
        titleView = findViewByIds(R.id.tv_title);
        closeAllSwitch = findViewByIds(R.id.swbtn_closeAll);
        smsSwitch = findViewByIds(R.id.swbtn_sms);
        callSwitch = findViewByIds(R.id.swbtn_call);
        facebookSwitch = findViewByIds(R.id.swbtn_facebook);
        twitterSwitch = findViewByIds(R.id.swbtn_twitter);
        whatsappSwitch = findViewByIds(R.id.swbtn_whatsapp);
        skypeSwitch = findViewByIds(R.id.swbtn_skype);
        qqSwitch = findViewByIds(R.id.swbtn_qq);
        wechatSwitch = findViewByIds(R.id.swbtn_wechat);
        gmailSwitch = findViewByIds(R.id.swbtn_gmail);
        outlookSwitch = findViewByIds(R.id.swbtn_outlook);
        instagramSwitch = findViewByIds(R.id.swbtn_instagram);
        linkedinSwitch = findViewByIds(R.id.swbtn_LinkedIn);
        snapchatSwitch = findViewByIds(R.id.swbtn_Snapchat);
        telegramSwitch = findViewByIds(R.id.swbtn_telegram);
        kakaoSwitch = findViewByIds(R.id.swbtn_Kakao);
        lineSwitch = findViewByIds(R.id.swbtn_LINE);
        pinterestSwitch = findViewByIds(R.id.swbtn_pinterest);
        viberSwitch = findViewByIds(R.id.swbtn_viber);
        facebookMessengerSwitch = findViewByIds(R.id.swbtn_facebook_messenger);


        connectContentView = findViewByIds(R.id.layout_connect_content);
        connectContentView.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this,1),DensityUtils.dp2px(this,15),0, SkinCompatResources.getColor(this,R.color.bg_connect_view_color), Color.parseColor("#FFFFFF")));

        //查看帮助
        connectButton = findViewByIds(R.id.tv_connect_btn);
        connectButton.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 6), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        connectButton.setTextColor(SkinCompatResources.getColor(this, R.color.btn_text_color));


        closeAllSwitch.setOnCheckedChangeListener(this);
        smsSwitch.setOnCheckedChangeListener(this);
        callSwitch.setOnCheckedChangeListener(this);
        facebookSwitch.setOnCheckedChangeListener(this);
        twitterSwitch.setOnCheckedChangeListener(this);
        whatsappSwitch.setOnCheckedChangeListener(this);
        skypeSwitch.setOnCheckedChangeListener(this);
        qqSwitch.setOnCheckedChangeListener(this);
        wechatSwitch.setOnCheckedChangeListener(this);

        gmailSwitch.setOnCheckedChangeListener(this);
        outlookSwitch.setOnCheckedChangeListener(this);
        instagramSwitch.setOnCheckedChangeListener(this);
        linkedinSwitch.setOnCheckedChangeListener(this);
        snapchatSwitch.setOnCheckedChangeListener(this);

        telegramSwitch.setOnCheckedChangeListener(this);
        kakaoSwitch.setOnCheckedChangeListener(this);
        lineSwitch.setOnCheckedChangeListener(this);
        pinterestSwitch.setOnCheckedChangeListener(this);
        viberSwitch.setOnCheckedChangeListener(this);
        facebookMessengerSwitch.setOnCheckedChangeListener(this);


        addButton = findViewByIds(R.id.btn_softwartAdd);
        twitterLayout = findViewByIds(R.id.rlay_twitter);
        skypeLayout = findViewByIds(R.id.rlay_skype);
        gmailLayout = findViewByIds(R.id.rlay_gmail);
        outlookLayout = findViewByIds(R.id.rlay_outlook);
        instagramLayout = findViewByIds(R.id.rlay_instagram);
        linkedinLayout = findViewByIds(R.id.rlay_LinkedIn);
        snapchatLayout = findViewByIds(R.id.rlay_Snapchat);
        facebookLayout = findViewByIds(R.id.rlay_facebook);


        // The save text is hidden. Saving happens on each toggle and through the back icon, which
        // clicks this view from code.
        saveView.setText(getString(R.string.deviceFunc_msgPush_save));
        saveView.setVisibility(View.GONE);

        backIcon.setOnClickListener(this);
        saveView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // The help button opens MessagePushHelpActivity through a method reference rather than the
        // shared onClick.
        connectButton.setOnClickListener(this::openHelp);

    }

    private void openHelp(View view){
        Intent intent = new Intent(this, MessagePushHelpActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The stored device setting is pushed again only when a BLE link is up. The toast below
        // shows success either way, and it uses the application context because this activity is
        // being torn down.
        if (BLEController.getInstance().isConnected()) {
            DeviceSettingEntity entity = DeviceManager.getInstance().getDeviceSetting();
            BLEController.getInstance().applySettings(entity);
        }
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        // Hands this activity to BLEController for its Bluetooth check and disconnect, after the
        // settings have been sent.
        BLEController.getInstance().checkBluetoothAndDisconnect(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check and handle permissions when returning to the activity
        checkPermissions();
    }

    /**
     * Notification-listener access is checked first and returns early, so the SMS/call dialog
     * never shows on top of it. Once both checks pass, both dialogs are closed.
     */
    private void checkPermissions() {
        // Check notification access permission
        if (!NotificationAccessUtils.isNotificationListenerEnabled(this)) {
            showNotificationAccessDialog();
            return;
        } else {
            if (notificationDialog != null) {
                notificationDialog.dismiss();
            }
        }

        if (permissionHelper.isMissingSmsOrCallPermission(this)) {
            showOtherPermissionDialog();
            return;
        }
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Close-all is left out, so setAllSwitches and the loops in initData never change it.
     */
    public void initButtonArr() {
        toggleSwitches = new SwitchButton[]{
                smsSwitch, callSwitch, gmailSwitch, qqSwitch, skypeSwitch, twitterSwitch, whatsappSwitch, wechatSwitch, facebookSwitch, outlookSwitch, instagramSwitch, kakaoSwitch, telegramSwitch, lineSwitch, pinterestSwitch, snapchatSwitch, linkedinSwitch, viberSwitch, facebookMessengerSwitch
        };
    }

    @Override
    public void onClick(View v) {
        // Back goes through the save view's click, so leaving by the back icon stores, sends and
        // finishes exactly like save.
        if (v.getId() == R.id.iv_back) {
            saveView.performClick();
        }
        if (v.getId() == R.id.btn_softwartAdd) {
        }
        if (v.getId() == R.id.tv_save) {
            // Unlike saveSettings, this path has no try/catch or logging and closes the screen; an
            // exception from save or applySettings is not caught here.
            DeviceSettingEntity notificationSwitchEntity = DeviceManager.getInstance().getDeviceSetting();
            notificationSwitchEntity.setNotificationSwitchEntity(switchEntity);
            DeviceManager.getInstance().setDeviceSetting(notificationSwitchEntity);
            DeviceManager.getInstance().save();
            BLEController.getInstance().applySettings(notificationSwitchEntity);
            finish();
        }
    }

    /**
     * Copies switchEntity into the device setting, persists it through DeviceManager and sends it
     * to the device over BLE. Any exception is printed and swallowed, so the switches keep their
     * new state even if storing or sending failed.
     */
    private void saveSettings() {
        try {
            DeviceSettingEntity notificationSwitchEntity = DeviceManager.getInstance().getDeviceSetting();
            notificationSwitchEntity.setNotificationSwitchEntity(switchEntity);
            BleLogger.getInstance().debug(LogType.CONNECT, TAG, switchEntity.toString());
            DeviceManager.getInstance().setDeviceSetting(notificationSwitchEntity);
            DeviceManager.getInstance().save();
            BLEController.getInstance().applySettings(notificationSwitchEntity);
            BleLogger.getInstance().debug(LogType.CONNECT, TAG, "saveSetting: " + new Gson().toJson(switchEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
