/*
 * Switches the app's launcher entry between the ".default" and ".xmas" aliases when the logo id
 * chosen by LogoSkinConfigManager differs from the one stored as applied. checkChangeLogo runs on
 * create. It enables the chosen alias and disables the other, schedules a relaunch through the
 * chosen alias, stores the new id and finishes. When the ids match it does nothing further, and
 * the activity stays on its layout.
 */
package com.dorlebex.hitfitpro.start;

import app.ui.PrefsUtil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

/**
 * description:: 更改app logo
 */
public class StartPageSkinAct extends Activity {
    public PackageManager pm;
    public LogoSkinConfigManager configManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page_skin);
        configManager = new LogoSkinConfigManager();
        checkChangeLogo();
    }

    public void checkChangeLogo() {
        // pm must be set here, because enableComponent and disableComponent both read it.
        pm = getApplicationContext().getPackageManager();
        ComponentName componentName1 = new ComponentName(getBaseContext(), getPackageName() + ".default");
        ComponentName componentName2 = new ComponentName(getBaseContext(), getPackageName() + ".xmas");
        int cur_id = configManager.getSkinLogoId();
        int roomLogoId = PrefsUtil.getInt2(HitFitApplication.getInstance(), "CONFIG_LOG_ID", 1);
        if (cur_id != roomLogoId) {
            // Only ids 1 and 2 switch aliases. Any other id leaves both aliases unchanged, yet it
            // is still stored and launched through the ".xmas" alias.
            if (cur_id == 1) {
                // In both branches the chosen alias is enabled before the other is disabled, so
                // one launcher alias stays enabled at every step.
                enableComponent(componentName1);
                disableComponent(componentName2);
            } else if (cur_id == 2) {
                disableComponent(componentName1);
                enableComponent(componentName2);
            }
            launchLogoActivity(cur_id);
            // Storing the id after the switch makes the next check see no change and skip this
            // work.
            PrefsUtil.putInt2(HitFitApplication.getInstance(), "CONFIG_LOG_ID", cur_id);
            finish();
        }
    }

    public final void disableComponent(ComponentName componentName) {
        if (componentName == null) return;
        // Writes only when the state differs, avoiding a needless package change; DONT_KILL_APP
        // keeps this process running.
        if (pm.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            pm.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
            );
        }
    }

    public final void enableComponent(ComponentName componentName) {
        if (componentName == null) return;
        if (pm.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            pm.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            );
        }
    }

    public final void launchLogoActivity(int cur_id) {
        // Runs 1.5 s later, after this activity has already finished. The flags start the chosen
        // alias in a fresh task and clear the old one.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        ComponentName componentName1 = new ComponentName(getBaseContext(), getPackageName() + ".default");
                        ComponentName componentName2 = new ComponentName(getBaseContext(), getPackageName() + ".xmas");
                        if (cur_id == 1) {
                            intent.setComponent(componentName1);
                        } else {
                            intent.setComponent(componentName2);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }, 1500);
    }
}
