/*
 * Dialog callback for ending a workout below stopSport's distance threshold: confirming closes all
 * dialogs, posts state codes 6 then 2, and finishes the activity at once.
 */
package com.dorlebex.hitfitpro.sport.gpssport.activity;

import util.DialogManager;

import org.greenrobot.eventbus.EventBus;

import event.SportStateEvent;

public class StopSportCallback implements DialogManager.DialogCallback {
    private final StartGpsSportActivity activity;

    public StopSportCallback(StartGpsSportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        DialogManager.getInstance().dismissAll();
        EventBus.getDefault().post(new SportStateEvent(6));
        EventBus.getDefault().post(new SportStateEvent(2));
        activity.finish();
    }

}
