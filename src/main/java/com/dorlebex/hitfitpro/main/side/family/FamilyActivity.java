/*
 * Family screen that shows the current member's name, avatar and bound device above a list of the
 * other family members, and lets the user add, edit, delete or switch to a member. onCreate picks
 * the current member from preferences, and onResume refetches the family from the server and
 * rebuilds the screen through initData and initView. A switch goes through a confirm dialog and
 * SwitchUserClickListener and ends in switchToMember, which reorders the list, stores the chosen
 * id, resets BLE and watch-face state and asks to pair a device when none is bound. isActive is
 * true between onResume and onStop, and the switch callbacks read it before touching the screen.
 */
package com.dorlebex.hitfitpro.main.side.family;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ble2.BleManager;
import bus.EventDispatcher;
import app.data.DataManager;
import app.dialog.CustomDialog;
import entity.ResponseResult;
import event.DeviceInfoChangedEvent;
import app.home.HomeCardBuilder;
import app.home.ThemeManager;
import solvino.GameConfigUploader;
import app.ui.DisplayUtil;
import app.ui.PrefsUtil;
import app.util.DensityUtils;
import util.DialogManager;
import app.util.FormatUtils;
import app.util.PersonalIconUtils;
import app.util.ShapeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.FamilyList;
import com.dorlebex.http.utils.user.entity.UserData;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Serves as its own click listener for the back, edit and add views, and as the adapter's listener
 * for switch, edit and delete actions on a row.
 */
public class FamilyActivity extends BaseActivity implements View.OnClickListener, FamilyMemberAdapter.FamilyActionListener {

    public DeleteRecyclerView recyclerView;
    public FamilyMemberAdapter adapter;
    public TextView nameView;
    public TextView iconPlaceholderView;
    public TextView editView;
    public TextView addFamilyView;
    public ImageView avatarView;
    public ImageView connectStateIcon;
    public View topLayout;
    public TextView deviceNameView;
    public TextView deviceMacView;
    public TextView titleView;
    public View topBgView;
    /**
     * Member shown in the header; initData keeps this member out of members, so the list below
     * holds only the others.
     */
    public UserInfo2 currentMember;
    public ImageView backButton;
    public ImageView addButton;
    /**
     * The adapter is built with this same list object, and every update here mutates it in place
     * and then calls notifyDataSetChanged.
     */
    public List<UserInfo2> members = new ArrayList<>();
    /**
     * Holds the last switch confirmation dialog so that the confirm, cancel and close handlers can
     * dismiss it.
     */
    public Dialog switchDialog;
    /**
     * Set in onResume and cleared in onStop; the switch callbacks skip their work when it is
     * false.
     */
    public boolean isActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_family);
        recyclerView = findViewByIds(R.id.recycler_view);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        topLayout = findViewByIds(R.id.layout_top);
        titleView = findViewByIds(R.id.tv_title);
        iconPlaceholderView = findViewByIds(R.id.tv_icon);
        avatarView = findViewByIds(R.id.iv_icon);
        connectStateIcon = findViewByIds(R.id.iv_connect_state);
        nameView = findViewByIds(R.id.tv_name);
        editView = findViewByIds(R.id.tv_edit);
        addFamilyView = findViewByIds(R.id.tv_add_family);
        deviceNameView = findViewByIds(R.id.tv_device_name);
        deviceMacView = findViewByIds(R.id.tv_device_mac);
        topBgView = findViewByIds(R.id.view_bg_top);
        addButton = findViewByIds(R.id.iv_right);
        addButton.setVisibility(View.VISIBLE);
        addButton.setImageResource(R.drawable.add_icon);
        addButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        // The top-right add icon simply clicks the add bar, so both go through the same
        // member-limit check in onClick.
        addButton.setOnClickListener(v -> triggerAddFamilyClick(v));
        titleView.setText(getString(R.string.family_main_title));
        backButton.setOnClickListener(this);
        editView.setOnClickListener(this);
        addFamilyView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setViewIndexWidth(3);
        recyclerView.setItemSwipe(false);
        adapter = new FamilyMemberAdapter(this, members, this);
        recyclerView.setAdapter(adapter);
        addFamilyView.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        // The current member comes from the stored CURRENT_MEMBER_USER_ID when one is saved,
        // otherwise from DataManager's current user; the main user is the last fallback when
        // either lookup gives null.
        if (FormatUtils.isBlank(PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", ""))) {
            currentMember = DataManager.getInstance().getCurrentUser();
        } else {
            currentMember = DataManager.getInstance().findUserById(PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", ""));
        }
        if (currentMember == null) {
            currentMember = DataManager.getInstance().getMainUser();
        }
        // The family is always fetched for the main user, because fetched members are saved with
        // the main user's id as their memberId.
        getFamilyList(DataManager.getInstance().getMainUser());
        sendFirebase("family_page");
        // The BLE status LiveData is observed with this activity as owner, so state changes arrive
        // only while the activity's lifecycle allows and stop on destroy.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(this, this::onBleStateChanged);
        // Clearing the flag here means checkDeviceReset does nothing on the first onResume; it
        // only acts if the flag is true at a later resume.
        PrefsUtil.putBoolean2(this, "RESET_DEVICE3", false);
    }

    /**
     * Rebuilds members around currentMember. A blank memberId marks the main user, whose members
     * are listed directly; otherwise the main user goes first and the main user's other members
     * follow. For example, main A with members B and C, current B: the list becomes [A, C].
     */
    private void initData() {
        members.clear();
        if (FormatUtils.isBlank(currentMember.getMemberId())) {
            List<UserInfo2> list = DataManager.getInstance().getMembers(currentMember.getUserId());
            members.addAll(list);
        } else {
            UserInfo2 mainMember = DataManager.getInstance().findUserById(currentMember.getMemberId());
            // If the main user cannot be found locally, the list stays empty.
            if (mainMember != null) {
                members.add(0, mainMember);
                List<UserInfo2> otherMembers = DataManager.getInstance().getMembers(mainMember.getUserId());
                for (UserInfo2 member : otherMembers) {
                    // The current member is left out because it is shown in the header instead.
                    if (!member.getUserId().equals(currentMember.getUserId())) {
                        members.add(member);
                    }
                }
            }
        }
        // The header is refreshed after the list, so it always reflects the same currentMember.
        adapter.notifyDataSetChanged();
        initView();
    }

    private void initView() {
        // The edit link is shown only for a sub-member; the main user's profile cannot be edited
        // from here.
        if (FormatUtils.isBlank(currentMember.getMemberId())) {
            nameView.setText(currentMember.getLastName());
            editView.setVisibility(View.INVISIBLE);
        } else {
            editView.setVisibility(View.VISIBLE);
            nameView.setText(currentMember.getLastName());
        }
        // Device name and id come from the device bound to the current member; without one, both
        // fields show the unbound text.
        DeviceInfo2 bandDevice = DataManager.getInstance().findBoundDevice(currentMember.getUserId());
        if (bandDevice != null) {
            deviceNameView.setText(bandDevice.getDeviceName());
            deviceMacView.setText(bandDevice.getDeviceId());
        } else {
            deviceNameView.setText(getString(R.string.family_main_unbound));
            deviceMacView.setText(getString(R.string.family_main_unbound));
        }
        // Both branches leave the state icon hidden; a connection changes only its background and
        // tint.
        if (BLEController.getInstance().isConnected()) {
            connectStateIcon.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 15.0F), 1,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5),
                    SkinCompatResources.getColor(this, R.color.theme_text_color6)));
            connectStateIcon.setVisibility(View.GONE);
            connectStateIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        } else {
            connectStateIcon.setVisibility(View.GONE);
        }
        PersonalIconUtils.setPersonalIcon(currentMember.getGender(), this, avatarView);
        // With an icon URL, Glide loads it with corners of 35 dp into the avatar; otherwise the
        // gender-based default icon set above is applied again. The text placeholder is hidden in
        // both cases.
        if (!FormatUtils.isBlank(currentMember.getIconUrl())) {
            avatarView.setVisibility(View.VISIBLE);
            iconPlaceholderView.setVisibility(View.INVISIBLE);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(35.0F, HitFitApplication.getInstance())));
            Glide.with(HitFitApplication.getInstance()).load(currentMember.getIconUrl()).apply(options).into(avatarView);
        } else {
            PersonalIconUtils.setPersonalIcon(currentMember.getGender(), this, avatarView);
            iconPlaceholderView.setVisibility(View.INVISIBLE);
        }
    }

    private void triggerAddFamilyClick(View view) {
        addFamilyView.performClick();
    }

    /**
     * Handles BLE status values from the observer. Only states 32 and 25 are acted on; any other
     * value is ignored. The view work is posted through handler instead of being done inline.
     */
    public void onElegant(int state, Object device) {
        if (state == 32) {
            // Rechecks the live connection when the task runs, not when the state arrived; the
            // icon ends hidden either way.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (BLEController.getInstance().isConnected()) {
                        connectStateIcon.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(FamilyActivity.this, 1.0F), DensityUtils.dp2px(FamilyActivity.this, 15.0F), 1,
                                SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color5),
                                SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color6)));
                        connectStateIcon.setVisibility(View.GONE);
                    } else {
                        connectStateIcon.setVisibility(View.GONE);
                    }
                }
            });
            return;
        }
        if (state == 25) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (BLEController.getInstance().isConnected()) {
                        connectStateIcon.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(FamilyActivity.this, 1.0F), DensityUtils.dp2px(FamilyActivity.this, 15.0F), 1,
                                SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color5),
                                SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color6)));
                        connectStateIcon.setVisibility(View.GONE);
                    } else {
                        connectStateIcon.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Dismisses any open dialog first, then asks whether to pair a device now. Confirming opens
     * ScanActivity for the current member with request code 1002, whose result is handled in
     * onActivityResult.
     */
    public final void showCompleteTipDialog() {
        DialogManager.getInstance().dismissAll();
        DialogManager.getInstance().showCommonDialog(this, getString(R.string.family_main_completeTip), getString(R.string.family_later), getString(R.string.family_yes));
        // The callback is set after the dialog is shown, and it handles only that dialog's
        // buttons.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(FamilyActivity.this, ScanActivity.class);
                intent.putExtra("from", "family");
                intent.putExtra("member", currentMember.getUserId());
                startActivityForResult(intent, 1002);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * The three view checks are separate ifs, and each id matches at most one of them.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
        if (view.getId() == R.id.tv_edit) {
            // Editing from the header passes the current member's id, so AddFamilyActivity opens
            // that member's profile.
            Intent intent = new Intent(FamilyActivity.this, AddFamilyActivity.class);
            intent.putExtra("user_id", currentMember.getUserId());
            startActivity(intent);
        }
        if (view.getId() == R.id.tv_add_family) {
            // With three or more members already listed, only a message is shown and its confirm
            // does nothing; below that, AddFamilyActivity opens without a user_id, which is the
            // add case.
            if (members.size() >= 3) {
                DialogManager.getInstance().showMessageDialog(this, getString(R.string.family_main_addMemberTip));
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                    }
                });
            } else {
                Intent intent = new Intent(FamilyActivity.this, AddFamilyActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void switchClick(UserInfo2 user) {
        showSwitchUserDialog(user);
    }

    /**
     * Builds the switch confirmation with the member's last name in the message. Touching outside
     * does not close it, and only the action button starts the switch through
     * SwitchUserClickListener.
     */
    public final void showSwitchUserDialog(UserInfo2 mainMember) {
        String message = getString(R.string.family_main_chooseUser, mainMember.getLastName());
        switchDialog = new CustomDialog.Builder(this)
                .setThemeResId(R.style.Dialog)
                .setHeightRes(R.dimen.common_dialog_height)
                .setWidthRes(R.dimen.common_dialog_width)
                .setCanceledOnTouchOutside2(false)
                .setContentView2(R.layout.common_dialog)
                .setText2(R.id.tv_tipMessageMain, message)
                .setText2(R.id.tv_action, getString(R.string.dialog_OK))
                .setTextBackground(R.id.tv_cancel, ShapeUtils.createShape(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 22.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                        SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setText2(R.id.tv_cancel, getString(R.string.dialog_cancel))
                .setOnClickListener2(R.id.tv_action, new SwitchUserClickListener(this, mainMember))
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed through the field, which holds the dialog built
                        // here unless a newer one has replaced it.
                        if (switchDialog != null) {
                            switchDialog.dismiss();
                        }
                    }
                })
                .setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (switchDialog != null) {
                            switchDialog.dismiss();
                        }
                    }
                })
                .build();
        switchDialog.show();
    }

    /**
     * Swaps the chosen member into the header and the old current member into the list. For
     * example, current A with list [B, C], choosing C gives current C and list [A, B]. Afterwards
     * it stores the choice, resets device state, redraws the header and checks for a bound device.
     */
    public final void switchToMember(UserInfo2 mainMember) {
        for (int i = 0; i < members.size(); i++) {
            UserInfo2 member = members.get(i);
            if (mainMember.getUserId().equals(member.getUserId())) {
                // Removing during the loop is fine because the loop breaks right after, so the
                // shifted indices are never read.
                members.remove(member);
                adapter.notifyDataSetChanged();
                // The previous current member goes to index 0 of the list.
                members.add(0, currentMember);
                currentMember = member;
                break;
            }
        }
        adapter.notifyDataSetChanged();
        // The stored head image is cleared, and the chosen id is saved so that onCreate restores
        // this member next time; a null id is saved as an empty string.
        PrefsUtil.putString2(HitFitApplication.getInstance(), "HEAD_IMG", "");
        PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", mainMember.getUserId() != null ? mainMember.getUserId() : "");
        // Device and watch state are reset before initView and checkBandDevice, so the header and
        // pairing prompt run against the reset state.
        resetBleAndWatchState();
        initView();
        checkBandDevice();
    }

    /**
     * Clears the device-side state kept for the previous member: watch device, battery monitor,
     * saved layout, dial and DIY data and connection state. It then resends device info, syncs the
     * watch-face layout, uploads the game config and resets the theme colors. It is used both by a
     * switch and by checkDeviceReset.
     */
    public final void resetBleAndWatchState() {
        Log.d("ruken", "switchUser: ** ");
        BLEController.getInstance().resetWatchDevice();
        BLEController.getInstance().stopBatteryMonitor();
        ThemeManager.getInstance().saveLayoutMsg(HitFitApplication.getInstance(), "");
        BLEController.getInstance().sendDeviceInfo();
        WatchFaceCtrl.getInstance().refreshDialData(null);
        WatchFaceCtrl.getInstance().checkDiyUpdate(null);
        BLEController.getInstance().resetConnectionState();
        new HomeCardBuilder().syncWatchFaceLayout();
        new GameConfigUploader().uploadGameConfig(null);
        resetThemeColors();
    }

    /**
     * Announces the device change through EventDispatcher. When applyDefaultTheme returns true, it
     * recolors the add bar, the add icon and the top bar 300 ms later on a new Handler.
     */
    public void resetThemeColors() {
        EventDispatcher.getDefault().post(new DeviceInfoChangedEvent());
        if (SkinStyleManager.getInstance().applyDefaultTheme(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The null check skips the recolor when addFamilyView is not set.
                    if (addFamilyView != null) {
                        addFamilyView.setBackgroundColor(SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_color));
                        addButton.setImageResource(R.drawable.add_icon);
                        addButton.setColorFilter(SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color4));
                        applyTopBarColors();
                    }
                }
            }, 300L);
        }
    }

    /**
     * Reloads currentMember from DataManager's current user and shows the pairing prompt when that
     * user has no bound device.
     */
    public void checkBandDevice() {
        currentMember = DataManager.getInstance().getCurrentUser();
        DeviceInfo2 bandDevice = DataManager.getInstance().findBoundDevice(currentMember.getUserId());
        if (bandDevice == null) {
            showCompleteTipDialog();
        }
    }

    @Override
    public void delete(UserInfo2 member) {
        // A blank memberId marks the main user, who cannot be deleted; only a message is shown.
        if (FormatUtils.isBlank(member.getMemberId())) {
            DialogManager.getInstance().showMessageDialog(this, getString(R.string.family_main_mainNotDelete));
        } else {
            DialogManager.getInstance().showCommonDialog(this, getString(R.string.theme_diy_deleteTip), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    // The confirm handler runs the server delete, and cancel closes the swiped
                    // row. Both dismiss every dialog.
                    deleteFamily(member);
                    DialogManager.getInstance().dismissAll();
                }

                @Override
                public void onCancel() {
                    recyclerView.resetSwipe();
                    DialogManager.getInstance().dismissAll();
                }
            });
        }
    }

    @Override
    public void editClick(UserInfo2 user) {
        Intent intent = new Intent(FamilyActivity.this, AddFamilyActivity.class);
        intent.putExtra("user_id", user.getUserId());
        startActivity(intent);
    }

    /**
     * Syncs the family list from the server for mainUser. Each returned member is created locally
     * or has its ids refreshed, and then the list is rebuilt. A blank web id returns at once,
     * without loading or rebuilding.
     */
    public void getFamilyList(UserInfo2 mainUser) {
        String webId = DataManager.getInstance().getWebIdByUser(String.valueOf(mainUser.getUserId()));
        if (FormatUtils.isBlank(webId)) {
            return;
        } else {
            showLoadingDialog();
            // Integer.parseInt throws NumberFormatException when the stored web id is not a plain
            // integer.
            new UserApi().getFamilyList2(Integer.parseInt(webId), new HttpBaseUtils.OnResponseListenerBase<FamilyList>() {
                @Override
                public void onFail(FamilyList errorResponse) {
                    Log.d(TAG, "onFail: ");
                    // On failure, and only while activityRun is true, the error dialog is shown
                    // and the list is rebuilt from local data; the loading dialog is dismissed
                    // either way.
                    if (activityRun) {
                        showRequestFailDialog(errorResponse);
                        initData();
                    }
                    dismissLoadDialog();
                }

                @Override
                public void onSuccess(FamilyList familyList) {
                    if (familyList != null) {
                        List<UserData> memberList = familyList.getData2();
                        if (memberList != null) {
                            for (UserData member : memberList) {
                                // Members are matched to local users by account, and the account
                                // string also serves as the user id.
                                UserInfo2 userInfo = DataManager.getInstance().findUserById(member.getAccount() + "");
                                if (userInfo == null) {
                                    // A member not yet stored locally is built from every server
                                    // field. Weight and height go through Float.parseFloat, which
                                    // throws on a null or non-numeric string. A gender of "1" maps
                                    // to true, and birth becomes a java.sql.Date built from a
                                    // millisecond value.
                                    userInfo = new UserInfo2();
                                    userInfo.setUserId(String.valueOf(member.getAccount()));
                                    userInfo.setWebId(String.valueOf(member.getId()));
                                    userInfo.setMemberId(mainUser.getUserId());
                                    userInfo.setMetricUnit(member.getMetric());
                                    userInfo.setWeight(Float.parseFloat(member.getWeight()));
                                    userInfo.setHeight(Float.parseFloat(member.getHeight()));
                                    userInfo.setTempUnit(member.getTempUnit());
                                    userInfo.setAccount(member.getAccount());
                                    userInfo.setIconUrl(member.getHeadUrl());
                                    userInfo.setLastName(member.getLastName());
                                    userInfo.setGender(member.getGender().equals("1"));
                                    userInfo.setRelation(member.getRelation());
                                    userInfo.setBirthday(new Date(member.getBirth()));
                                    userInfo.setEmail(member.getAccount());
                                    DataManager.getInstance().saveUser(userInfo);
                                } else {
                                    // For a member already stored, only the user id, web id,
                                    // memberId and email are refreshed, and its other local fields
                                    // are kept.
                                    userInfo.setUserId(String.valueOf(member.getAccount()));
                                    userInfo.setWebId(String.valueOf(member.getId()));
                                    userInfo.setMemberId(mainUser.getUserId());
                                    userInfo.setEmail(member.getAccount());
                                    DataManager.getInstance().saveUser(userInfo);
                                }
                            }
                        }
                    }
                    // The list is rebuilt even when the response or its data is null, so it then
                    // shows what is already stored.
                    initData();
                    dismissLoadDialog();
                }
            });

        }
    }

    /**
     * Removes the member from DataManager, closes the swiped row and rebuilds the list.
     */
    public final void saveMember(UserInfo2 member) {
        DataManager.getInstance().deleteUser(member);
        recyclerView.resetSwipe();
        initData();
    }

    public void deleteFamily(final UserInfo2 member) {
        String webId = DataManager.getInstance().getWebIdByUser(String.valueOf(member.getUserId()));
        // Without a web id the server cannot be called, so only the failure message is shown.
        if (FormatUtils.isBlank(webId)) {
            DialogManager.getInstance().showMessageDialog(this, getString(R.string.family_main_deleteFail));
            dismissLoadDialog();
        } else {
            showLoadingDialog();
            // The server delete is keyed by the member's web id, parsed as an integer like in
            // getFamilyList.
            new UserApi().deleteFamilyMember(Integer.parseInt(webId), new HttpBaseUtils.OnResponseListenerBase<Object>() {

                @Override
                public void onFail(Object errorResponse) {
                    try {
                        // When the error is a ResponseResult with code 2002, the member is still
                        // removed locally; the failure message follows in every case.
                        if (errorResponse != null && errorResponse instanceof ResponseResult) {
                            ResponseResult respone = (ResponseResult) errorResponse;
                            if (respone.getCode() == 2002) {
                                saveMember(member);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "onFail: ");
                    DialogManager.getInstance().showMessageDialog(FamilyActivity.this, getString(R.string.family_main_deleteFail));
                    dismissLoadDialog();
                }

                @Override
                public void onSuccess(Object response) {
                    // On success the member is removed locally only after the server has accepted
                    // the delete.
                    saveMember(member);
                    dismissLoadDialog();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1002:
                if (resultCode == 1) {
                    DialogManager.getInstance().showMessageDialog(this, getString(R.string.family_main_connectFail));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ruken", "onResume: ");
        isActive = true;
        getFamilyList(DataManager.getInstance().getMainUser());
        initData();
        checkDeviceReset();
    }

    /**
     * When RESET_DEVICE3 is true, it reloads the current user and, if that user has a bound
     * device, resets BLE and watch state. The device itself is reset by id only when BLE is not
     * connected. Any exception is caught and printed, so resume goes on.
     */
    public final void checkDeviceReset() {
        try {
            boolean isReset = PrefsUtil.getBoolean2(this, "RESET_DEVICE3", false);
            Log.d("dorlebex_test", "checkDeviceReset: " + isReset);
            if (isReset) {
                // currentMember is overwritten here only when the flag is set.
                currentMember = DataManager.getInstance().getCurrentUser();
                if (currentMember != null) {
                    DeviceInfo2 bandDevice = DataManager.getInstance().findBoundDevice(currentMember.getUserId());
                    Log.d("dorlebex_test", "checkDeviceReset: " + currentMember.getUserId());
                    if (bandDevice != null) {
                        resetBleAndWatchState();
                        if (!BLEController.getInstance().isConnected()) {
                            BleManager.getInstance().getProtocol().resetDevice(bandDevice.getDeviceId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so that switch callbacks arriving after the screen stops leave it alone.
        isActive = false;
        Log.d("ruken", "onStop: ");
    }

    public final void onBleStateChanged(Integer state) {
        // Bridges the LiveData observer to onElegant; the second argument is not used there.
        onElegant(state, "");
    }

    /**
     * Reapplies the skinned back icon and title color.
     */
    public final void applyTopBarColors() {
        backButton.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.img_back));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.home_top_text_color));
    }
}
