/*
 * Handles the confirm button of the switch dialog: it dismisses the dialog, shows loading and
 * switches to the chosen member. When that member has a bound device, the switch waits for the
 * device's skin to load.
 */
package com.dorlebex.hitfitpro.main.side.family;

import android.view.View;

import app.data.DataManager;

import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.skin.SkinManager;

/**
 * 切换家庭成员
 */
public class SwitchUserClickListener implements View.OnClickListener {
    public final FamilyActivity activity;
    public final UserInfo2 member;

    public SwitchUserClickListener(FamilyActivity activity, UserInfo2 mainMember) {
        this.activity = activity;
        this.member = mainMember;
    }

    @Override
    public void onClick(View v) {
        if (activity.switchDialog != null) {
            activity.switchDialog.dismiss();
        }
        activity.showLoadingDialog();
        DeviceInfo2 bandDevice = DataManager.getInstance().findBoundDevice(member.getUserId());
        if (bandDevice != null) {
            // The callback is registered before the load starts, so the load's result reaches it;
            // the callback then switches and schedules the reset.
            SkinManager.getInstance().setCallback(new DeviceSwitchCallback(this));
            SkinManager.getInstance().loadSkinForDevice(bandDevice.getDeviceName(), false);
        } else {
            activity.switchToMember(member);
            // Without a bound device there is no skin to load, so the switch happens at once and
            // the reset follows 2.5 seconds later.
            activity.handler.postDelayed(new ResetDeviceDelayRunnable(this), 2500L);
        }
    }
}
