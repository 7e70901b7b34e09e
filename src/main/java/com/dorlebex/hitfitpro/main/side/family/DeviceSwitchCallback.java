/*
 * Skin-load callback for a member switch: on success or on error it switches FamilyActivity to the
 * chosen member and, 2.5 seconds later, runs a device reset through a posted task. Only the
 * success path rebuilds the skin list first.
 */
package com.dorlebex.hitfitpro.main.side.family;

import app.sleep.listener.SkinCallback;

import com.dorlebex.hitfitpro.skin.SkinManager;
import com.dorlebex.http.utils.skin.entity.SkinResponse;

public class DeviceSwitchCallback implements SkinCallback {
    public final SwitchUserClickListener listener;

    public DeviceSwitchCallback(SwitchUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSkinLoaded(SkinResponse response) {
        // Once the screen has passed onStop, the callback returns without switching or scheduling
        // the reset.
        if (!listener.activity.isActive) {
            return;
        }
        // The skin list is rebuilt before switchToMember, so theme work triggered by the switch
        // runs after the new list exists.
        SkinManager.getInstance().buildSkinList(response);
        SwitchUserClickListener listener1 = listener;
        listener1.activity.switchToMember(listener1.member);
        listener1.activity.handler.postDelayed(new ResetDeviceRunnable(this), 2500L);
    }

    @Override
    public void onSkinError() {
        SwitchUserClickListener listener1 = listener;
        FamilyActivity activity = listener1.activity;
        if (!activity.isActive) {
            return;
        }
        activity.switchToMember(listener1.member);
        activity.handler.postDelayed(new ResetDeviceFallbackRunnable(this), 2500L);
    }
}
