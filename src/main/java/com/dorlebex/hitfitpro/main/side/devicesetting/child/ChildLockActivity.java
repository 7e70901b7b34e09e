/*
 * Lets the user edit the device's child lock and game lock settings: two switches that turn each
 * other off, two six-character passwords and a game lock time range. onCreate finds the views, and
 * initView loads the current ChildLockEntity and GameLockEntity from DeviceManager into fields.
 * The switches, password dialogs and time picker change only those fields and the text views, so
 * nothing is stored until saveSettings runs. The save text, the back arrow and the system back key
 * all go through the save button's click handler. That handler checks the passwords, and
 * saveSettings then writes both entities to DeviceManager and sends them through BLEController on
 * a background thread before closing the page.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.child;

import app.util.DateUtils;
import app.util.DensityUtil;
import util.DialogManager;
import app.util.FormatUtils;
import app.util.PlayerEventDispatcher;
import app.util.ShapeUtil;

import app.dialog.CustomDialog;

import device.DeviceManager;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ChildLockEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.GameLockEntity;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 儿童游戏锁页面
 *
 */
public class ChildLockActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Hidden in onCreate, but performSave still clicks it, so its listener is the single path to
     * saving.
     */
    public TextView saveButton;
    public TextView titleText;
    public ImageView backButton;
    public RelativeLayout childLockPwdLayout;  //设置自定义防护密码bar
    public RelativeLayout gameTimeLayout;      //游戏锁定时间段
    public RelativeLayout drinkingWaterLayout; //儿童适时喝水
    public RelativeLayout gameLockLayout;      //儿童游戏锁
    public RelativeLayout screenPwdLayout;     //修改屏幕密码

    public SwitchButton childLockSwitch;       //儿童锁开关
    public SwitchButton gameLockSwitch;        //游戏锁定时间段开关

    public TextView gameLockPwdText;           //游戏锁定密码
    public TextView screenSettingText;         //儿童锁屏密码
    public TextView gameTimeText;              //游戏锁定时间

    /**
     * Working copies of the two switch states; updateLockVisibility reads them and saveSettings
     * writes them into the new entities.
     */
    public boolean childLockOpen;  //儿童锁状态
    public boolean gameLockOpen;   //游戏锁状态

    /**
     * childLockPwd is edited by showScreenPwdDialog and shown in screenSettingText; gameLockPwd is
     * edited by showChildLockPwdDialog and shown in gameLockPwdText.
     */
    public String childLockPwd;    //儿童锁定密码
    public String gameLockPwd;     //游戏锁定密码

    /**
     * Picker values in steps of 30. Both 0 means all day, and saveSettings rejects a start greater
     * than the end when the game lock is supported.
     */
    public int gameLockStart;      //游戏锁定开始时间
    public int gameLockEnd;        //游戏锁定结束时间

    /**
     * Set only by updateFeatureVisibility from the GAME_LOCK feature bit, and false until that
     * method runs.
     */
    public boolean gameLockSupported; //设备是否支持游戏锁
    /**
     * Shared by both password dialogs: each opening replaces it, and the button listeners dismiss
     * whichever dialog is stored here.
     */
    public CustomDialog passwordDialog;

    /**
     * Drafts filled by the dialogs' text watchers; they are copied to gameLockPwd or childLockPwd
     * only when the confirm button sees exactly 6 characters.
     */
    public String newChildLockPwd;     //新的游戏锁定密码
    public String newScreenPwd; //新的屏幕设置密码
    /**
     * startIndex points into the picker's start list (value = index * 30) and endIndex into its
     * end list (value = (index + 1) * 30).
     */
    public int startIndex, endIndex;  //时间起止索引，用于控制滚轮的位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_child_lock);

        saveButton = (TextView) findViewByIds(R.id.tv_save);
        titleText = (TextView) findViewByIds(R.id.tv_title);

        backButton = (ImageView) findViewByIds(R.id.iv_back);
        // The tint comes from the skin library, so the arrow follows the current theme's text
        // color.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        childLockPwdLayout = (RelativeLayout) findViewByIds(R.id.rlay_childLock_pwd);
        gameTimeLayout = (RelativeLayout) findViewByIds(R.id.rlay_game_time_lock);
        drinkingWaterLayout = (RelativeLayout) findViewByIds(R.id.rlay_turnDrinkingWater);
        gameLockLayout = (RelativeLayout) findViewByIds(R.id.rlay_game_lock);
        screenPwdLayout = (RelativeLayout) findViewByIds(R.id.rlay_scredn_pwd);

        childLockSwitch = (SwitchButton) findViewByIds(R.id.swbtn_turnChildLock);
        gameLockSwitch = (SwitchButton) findViewByIds(R.id.swbtn_turnGameLock);

        gameLockPwdText = (TextView) findViewByIds(R.id.tv_drinking_water_setting);
        gameTimeText = (TextView) findViewByIds(R.id.tv_game_time);
        screenSettingText = (TextView) findViewByIds(R.id.tv_screen_setting);

        childLockPwdLayout.setOnClickListener(this);
        gameTimeLayout.setOnClickListener(this);
        screenPwdLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // INVISIBLE rather than GONE; performClick still runs its listener, so leaving the page
        // still saves.
        saveButton.setVisibility(View.INVISIBLE);

        initView();
        // Must run before updateLockVisibility: it sets gameLockSupported, and
        // updateLockVisibility then hides the time and password bars again unless the game lock
        // switch is on.
        updateFeatureVisibility();
        updateLockVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        titleText.setText(getString(R.string.deviceFunc_childLock_title));
        saveButton.setText(getString(R.string.deviceFunc_childLock_save));

        // These entities are only read here; saveSettings builds new entity objects instead of
        // changing these ones.
        ChildLockEntity childLockEntity = DeviceManager.getInstance().getDeviceSetting().getChildLockEntity();
        GameLockEntity gameLockEntity = DeviceManager.getInstance().getDeviceSetting().getGameLockEntity();

        gameLockSwitch.setChecked(gameLockEntity.isOpen());
        gameLockStart = gameLockEntity.getStart();
        gameLockEnd = gameLockEntity.getEnd();
        // Converts stored values to picker positions. For example, start 480 gives index 16, and
        // end 1440 gives 1440 / 30 - 1 = 47, the last end entry, because the end entries begin at
        // 30 and not 0.
        startIndex = gameLockStart / 30;
        endIndex = gameLockEnd / 30 - 1;
        // An all-day end of 0 would give -1, so it is clamped to the first entry.
        if (endIndex < 0) {endIndex = 0;}
        updateGameTimeText();

        gameLockOpen = gameLockEntity.isOpen(); //游戏锁的状态
        childLockPwd = childLockEntity.getPwd();//自定义儿童防护密码
        gameLockPwd = gameLockEntity.getPwd();  //自定义游戏密码

        gameLockPwdText.setText(gameLockPwd);       //自定义游戏锁定密码
        screenSettingText.setText(childLockPwd);    //自定义儿童锁屏密码

        childLockOpen = childLockEntity.isOpen();
        childLockSwitch.setChecked(childLockEntity.isOpen());
        // The listeners are attached after the initial setChecked calls, so loading the saved
        // state does not run them.
        childLockSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                childLockOpen = isChecked;
                // Turning the child lock on unchecks the game lock switch, which keeps the two
                // locks from both being switched on here.
                if (isChecked) {
                    gameLockSwitch.setChecked(false);
                }
                // Recomputes the rows from the new flags, so the password bar appears or
                // disappears together with the switch.
                updateLockVisibility();
            }
        });

        //儿童游戏锁定时间段
        gameLockSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                gameLockOpen = isChecked;
                // The same rule applied the other way: turning the game lock on unchecks the child
                // lock switch.
                if (isChecked) {
                    childLockSwitch.setChecked(false);
                }
                updateLockVisibility();
            }
        });
    }

    /**
     * 儿童锁定状态
     */
    public final void updateLockVisibility() {
        //childLockOpen == true 则访问页面可见
        if (childLockOpen) {
            screenPwdLayout.setVisibility(View.VISIBLE);
        } else {
            screenPwdLayout.setVisibility(View.GONE);
        }

        //游戏锁开启且设备支持游戏锁时可见
        if (gameLockOpen && gameLockSupported) {
            // Both bars need the switch on and the GAME_LOCK feature. This overrides the VISIBLE
            // that updateFeatureVisibility gives gameTimeLayout.
            gameTimeLayout.setVisibility(View.VISIBLE);
            childLockPwdLayout.setVisibility(View.VISIBLE);
        } else {
            gameTimeLayout.setVisibility(View.GONE);
            childLockPwdLayout.setVisibility(View.GONE);
        }
    }

    private void performSave() {
        // Sends every exit through the save button's listener, so validation runs first; if it
        // fails, a message dialog appears and the page stays open.
        saveButton.performClick();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes only through finish() in saveSettings.
        performSave();
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the view id. The rows open editors, while the back arrow and the
        // save text both end in the save branch below.
        if (v.getId() == R.id.rlay_childLock_pwd) {
            showChildLockPwdDialog();
        }

        if (v.getId() == R.id.rlay_scredn_pwd) {
            showScreenPwdDialog();
        }

        if (v.getId() == R.id.rlay_game_time_lock) {
            showGameTimePicker();
        }

        if (v.getId() == R.id.iv_back) {
            performSave();
        }

        if (v.getId() == R.id.tv_save) {
            // An enabled child lock needs a non-blank password of exactly 6 characters. For
            // example, "123" has length 3, so the limit message is shown instead of calling
            // saveSettings.
            if (childLockOpen) {
                boolean empty = FormatUtils.isBlank(childLockPwd);
                if (empty) {
                    DialogManager.getInstance().showMessageDialog(this, getString(R.string.dialog_childLockLimit));
                    return;
                } else {
                    if (childLockPwd.length() != 6) {
                        DialogManager.getInstance().showMessageDialog(this, getString(R.string.dialog_childLockLimit));
                    } else {
                        saveSettings();
                    }
                }
            }
            // The game lock password goes through the same blank and 6-character checks.
            if (gameLockOpen) {
                boolean empty = FormatUtils.isBlank(gameLockPwd);
                if (empty) {
                    DialogManager.getInstance().showMessageDialog(this, getString(R.string.dialog_childLockLimit));
                    return;
                } else {
                    if (gameLockPwd.length() != 6) {
                        DialogManager.getInstance().showMessageDialog(this, getString(R.string.dialog_childLockLimit));
                    } else {
                        saveSettings();
                    }
                }
            }
            // With both locks off, no password is checked, yet saveSettings still stores both
            // passwords and the time range as they are.
            if (!gameLockOpen && !childLockOpen) {
                saveSettings();
            }
        }
    }

    /**
     * 保存修改设备设置信息
     */
    public final void saveSettings() {
        //判断时间成立性
        if (gameLockSupported && gameLockStart > gameLockEnd) {
            // For example, start 1200 with end 600 is rejected, while all day (0 and 0) passes.
            // The check is skipped when the device lacks the game lock feature.
            DialogManager.getInstance().showMessageDialog(this, getString(R.string.deviceFunc_childLock_timeError));
            return;
        }

        //子线程进行保存和恢复状态
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread and reads the activity's fields when it runs; fresh
                // entity objects replace the ones held in the shared device setting.
                DeviceSettingEntity deviceSetting = DeviceManager.getInstance().getDeviceSetting();
                ChildLockEntity childLockEntity = new ChildLockEntity();

                childLockEntity.setOpen(childLockOpen);
                childLockEntity.setPwd(childLockPwd);
                deviceSetting.setChildLockEntity(childLockEntity);

                GameLockEntity gameLockEntity = new GameLockEntity();

                gameLockEntity.setOpen(gameLockOpen);
                gameLockEntity.setPwd(gameLockPwd);
                gameLockEntity.setStart(gameLockStart);
                gameLockEntity.setEnd(gameLockEnd);
                deviceSetting.setGameLockEntity(gameLockEntity);

                // The setting is stored back and persisted first, and only then are the two
                // entities sent to the device through BLEController.
                DeviceManager.getInstance().setDeviceSetting(deviceSetting);
                DeviceManager.getInstance().saveDeviceSetting();
                BLEController.getInstance().applyChildLock(childLockEntity);
                BLEController.getInstance().pushGameLock(gameLockEntity);
            }
        }).start();

        // The toast and finish() run right after start(), without waiting for the background save
        // or the BLE sends to complete.
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 游戏时间显示
     */
    public final void updateGameTimeText() {
        // Both 0 is the all-day value set by the picker's option callback. Any other pair is shown
        // as "start - end", with each value formatted by DateUtils.formatMinSec.
        if (gameLockStart == 0 && gameLockEnd == 0) {
            gameTimeText.setText(getString(R.string.deviceFunc_allDay));
        } else {
            gameTimeText.setText(DateUtils.formatMinSec(gameLockStart) + " - " + DateUtils.formatMinSec(gameLockEnd));
        }
    }

    /**
     * 设置功能显示和隐藏
     */
    public final void updateFeatureVisibility() {
        // The CHILD_LOCK feature bit controls drinkingWaterLayout; the GAME_LOCK bit controls the
        // game lock rows and gameLockSupported.
        if (BleFeatureFlags.hasExtendedFeatureBit(FeatureType.CHILD_LOCK.value())) {
            drinkingWaterLayout.setVisibility(View.VISIBLE);
        } else {
            drinkingWaterLayout.setVisibility(View.GONE);
        }
        if (BleFeatureFlags.hasExtendedFeatureBit(FeatureType.GAME_LOCK.value())) {
            gameLockLayout.setVisibility(View.VISIBLE);
            gameTimeLayout.setVisibility(View.VISIBLE);
            gameLockSupported = true;
        } else {
            gameLockLayout.setVisibility(View.GONE);
            gameTimeLayout.setVisibility(View.GONE);
            gameLockSupported = false;
        }
    }

    /**
     * 设置游戏锁密码
     */
    public final void showChildLockPwdDialog() {
        // The draft starts as the current game lock password, so confirming without typing applies
        // that password again and still faces the 6-character check.
        newChildLockPwd = gameLockPwd;
        passwordDialog = new CustomDialog.Builder(this)
                .setThemeResId(R.style.Dialog)
                .setHeightRes(R.dimen.common_dialog_height)
                .setWidthRes(R.dimen.common_dialog_width)
                .setCanceledOnTouchOutside2(false)
                .setContentView2(R.layout.common_dialog_child_lock)
                .setEditText(R.id.et_tipMessageMain, gameLockPwd)
                .setText2(R.id.tv_sub_title, getString(R.string.deviceFunc_childLock_set6Password))
                .setText2(R.id.tv_action, getResources().getString(R.string.dialog_action))
                .setTextBackground( R.id.tv_cancel,
                        ShapeUtil.createShape(DensityUtil.dp2px(this, 1.0F)
                                , DensityUtil.dp2px(this, 22.0F)
                                , 0
                                , SkinCompatResources.getColor(this, R.color.theme_text_color5)
                                , SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setEditBackground(R.id.et_tipMessageMain,
                        ShapeUtil.createShape(DensityUtil.dp2px(this, 1.0F)
                                , DensityUtil.dp2px(this, 6.0F)
                                , 0
                                , SkinCompatResources.getColor(this, R.color.theme_text_color5)
                                , Color.parseColor("#FAFAFA")
                        ))
                .setText2(R.id.tv_cancel, getResources().getString(R.string.dialog_cancel))
                .setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the check, so a wrong-length entry only
                        // produces the limit message and gameLockPwd keeps its old value.
                        passwordDialog.dismiss();
                        if (newChildLockPwd.length() != 6) {
                            DialogManager.getInstance().showMessageDialog(ChildLockActivity.this, getString(R.string.dialog_childLockLimit));
                            return;
                        }
                        gameLockPwd = newChildLockPwd;
                        gameLockPwdText.setText(gameLockPwd);
                    }
                })
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel discards the draft; gameLockPwd changes only in the confirm
                        // listener.
                        passwordDialog.dismiss();
                    }
                })
                .setTextWatcher(R.id.et_tipMessageMain, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Replaces the draft on every edit; the confirm button decides whether to
                        // keep it.
                        newChildLockPwd = s.toString();
                    }
                })
                .build();
        passwordDialog.show();
    }

    /**
     * 设置屏幕设置密码
     */
    public final void showScreenPwdDialog() {
        // Same flow as showChildLockPwdDialog, but this one edits childLockPwd and the text in
        // screenSettingText.
        newScreenPwd = childLockPwd;
        passwordDialog = new CustomDialog.Builder(this)
                .setThemeResId(R.style.Dialog)
                .setHeightRes(R.dimen.common_dialog_height)
                .setWidthRes(R.dimen.common_dialog_width)
                .setCanceledOnTouchOutside2(false)
                .setContentView2(R.layout.common_dialog_child_lock)
                .setEditText(R.id.et_tipMessageMain, childLockPwd)
                .setText2(R.id.tv_sub_title, getString(R.string.deviceFunc_childLock_set6Password))
                .setText2(R.id.tv_action, getResources().getString(R.string.dialog_action))
                .setTextBackground(R.id.tv_cancel,
                        ShapeUtil.createShape(DensityUtil.dp2px(this, 1.0F)
                                , DensityUtil.dp2px(this, 22.0F)
                                , 0
                                , SkinCompatResources.getColor(this, R.color.theme_text_color5)
                                , SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setEditBackground(R.id.et_tipMessageMain,
                        ShapeUtil.createShape(DensityUtil.dp2px(this, 1.0F)
                                , DensityUtil.dp2px(this, 6.0F)
                                , 0
                                , SkinCompatResources.getColor(this, R.color.theme_text_color5)
                                , Color.parseColor("#FAFAFA")
                        ))
                .setText2(R.id.tv_cancel, getResources().getString(R.string.dialog_cancel))
                .setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passwordDialog.dismiss();
                        // For example, a 5-character entry shows the limit message and leaves
                        // childLockPwd and the shown text unchanged.
                        if (newScreenPwd.length() != 6) {
                            DialogManager.getInstance().showMessageDialog(ChildLockActivity.this, getString(R.string.dialog_childLockLimit));
                            return;
                        }
                        childLockPwd = newScreenPwd;
                        screenSettingText.setText(childLockPwd);
                    }
                })
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passwordDialog.dismiss();
                    }
                })
                .setTextWatcher(R.id.et_tipMessageMain, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit updates only the draft, so a cancelled dialog leaves
                        // childLockPwd as it was.
                        newScreenPwd = s.toString();
                    }
                })
                .build();
        passwordDialog.show();
    }

    /**
     * 游戏时间选择
     */
    public final void showGameTimePicker() {
        //30分钟为间隔单位
        List<String> firstData = new ArrayList<>();
        // Start list: 48 entries 0, 30, ..., 1410, where index i holds i * 30.
        for (int i = 0; i < 48; i++) {
            String it = DateUtils.formatMinSec(i * 30);
            firstData.add(it);
        }
        List<String> secondData = new ArrayList<>();
        // End list: 48 entries 30, ..., 1440, where index i holds (i + 1) * 30, which matches the
        // conversions in initView and onDoubleSelected.
        for (int i = 1; i <= 48; i++) {
            secondData.add(DateUtils.formatMinSec(i * 30));
        }
        // The saved indexes preselect both wheels; the callback is registered right after the
        // dialog is shown.
        DialogManager.getInstance().showDoublePickerWithAllDay(ChildLockActivity.this, firstData, secondData, startIndex, endIndex);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            // Only onDoubleSelected and onOptionSelected change this page's state; the other
            // callbacks pass their arguments to PlayerEventDispatcher.
            @Override
            public void onInputConfirm(String name) {
                PlayerEventDispatcher.onTitle(this, name);
            }

            @Override
            public void onDoubleSelected(int first, int second) {
                // For example, first 16 and second 47 give start 480 and end 1440. The start is
                // not compared with the end until saveSettings.
                gameLockStart = first * 30;
                gameLockEnd = (second + 1) * 30;
                startIndex = first;
                endIndex = second;
                updateGameTimeText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onDoubleChanged(int first, int second) {
                PlayerEventDispatcher.onSpeed(this, first, second);
            }

            @Override
            public void onSingleSelected(int data) {
                PlayerEventDispatcher.onVolume(this, data);
            }

            @Override
            public void onOptionSelected(boolean allDay) {
                // The all-day option stores 0 and 0, which updateGameTimeText shows as all day and
                // saveSettings accepts; both wheels go back to their first entries.
                gameLockStart = 0;
                gameLockEnd = 0;
                startIndex = 0;
                endIndex = 0;
                updateGameTimeText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onRestartSelected(int option) {
                PlayerEventDispatcher.onProgressMode(this, option);
            }

            @Override
            public void onSelectChanged(boolean selectAll) {
                PlayerEventDispatcher.onRepeat(this, selectAll);
            }

            @Override
            public void onSecondaryChanged(boolean selectAll) {
                PlayerEventDispatcher.onShuffle(this, selectAll);
            }

            @Override
            public void onDateSelected(int year, int month, int day) {
                PlayerEventDispatcher.onDuration(this, year, month, day);
            }

            @Override
            public void onConfirm() {
                PlayerEventDispatcher.onPause(this);
            }

            @Override
            public void onCancel() {
                PlayerEventDispatcher.onStop(this);
            }

            @Override
            public void dismiss() {
                PlayerEventDispatcher.onStart(this);
            }
        });
    }
}
