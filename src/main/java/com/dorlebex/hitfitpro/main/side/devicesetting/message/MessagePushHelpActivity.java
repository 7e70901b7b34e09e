/*
 * Shows a help page for message push, where each button leads to one remedy: the
 * background-running screen, the system notification-listener settings, an app restart, or the
 * feedback page. The back icon closes the page. All wiring happens in onCreate through method
 * references and lambdas. The handlers only start activities, restart the app or finish, and they
 * keep no state between them.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.message;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.FeedBackActivity;

import app.ble.ConnectCheckManager;
import log.BleLogger;
import log.LogType;

import skin.support.content.res.SkinCompatResources;

public class MessagePushHelpActivity extends BaseActivity {
    private View saveButtonTwo;
    private View saveButtonFive;
    private View saveButtonSix;
    private ImageView backIcon;
    private TextView titleView;
    private View proceedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_message_push_help);


        proceedButton = findViewByIds(R.id.tv_proceed);
        proceedButton.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        // The proceed view is looked up again further down and its listener replaced with
        // openFeedbackPage, which opens the same feedback screen.
        proceedButton.setOnClickListener(this::openFeedback);

        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        titleView = findViewByIds(R.id.tv_title);
        titleView.setText(R.string.quickHelp_title);

        saveButtonTwo = findViewByIds(R.id.tv_btn_save_2);
        saveButtonTwo.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 15), 0, SkinCompatResources.getColor(this, R.color.theme_text_color4), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        saveButtonTwo.setOnClickListener(this::openBackgroundRun);

        saveButtonFive = findViewByIds(R.id.tv_btn_save_5);
        saveButtonSix = findViewByIds(R.id.tv_btn_save_6);
        saveButtonFive.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 15), 0, SkinCompatResources.getColor(this, R.color.theme_text_color4), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        saveButtonFive.setOnClickListener(this::openNotificationSettings);
        // The restart is handed the application context rather than this activity.
        saveButtonSix.setOnClickListener(v -> ConnectCheckManager.getInstance().restartApp(HitFitApplication.getInstance()));

        proceedButton = findViewByIds(R.id.tv_proceed);
        proceedButton.setOnClickListener(this::openFeedbackPage);
        backIcon.setOnClickListener(this::closeHelp);

    }

    private void openFeedback(View view) {
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    private void openNotificationSettings(View view) {
        // Logs the click under the CONNECT log type before leaving for the system
        // notification-listener settings.
        BleLogger.getInstance().debug(LogType.CONNECT, TAG, "onClick: tv_explainMain");
        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    private void openBackgroundRun(View view){
        Intent intent = new Intent(this, RunBackgroundActivity.class);
        startActivity(intent);
    }

    private void openFeedbackPage(View view){
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    private void closeHelp(View view){
        finish();
    }

}
