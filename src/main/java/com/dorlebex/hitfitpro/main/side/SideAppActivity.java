/*
 * Shows a single ContactResolver fragment in the side-app container and refreshes the background
 * on every resume. showFragment reuses a ContactResolver already in the container, as after the
 * activity is recreated, and adds a new one only when none is found.
 */
package com.dorlebex.hitfitpro.main.side;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import devicesetting.ContactResolver;

public class SideAppActivity extends BaseActivity {

    public ContactResolver contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_side_app);
        showFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background is set 200 ms after resume through the base class handler. Any exception
        // it throws is printed and not rethrown, so a failure there does not end the activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    setBgDrawable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    public void showFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Checking the FragmentManager first keeps a second fragment from being added over one the
        // system restored.
        if (contentFragment == null && fm.findFragmentById(R.id.layout_content_side) instanceof ContactResolver) {
            contentFragment = (ContactResolver) fm.findFragmentById(R.id.layout_content_side);
        }
        if (contentFragment == null) {
            contentFragment = new ContactResolver();
            ft.add(R.id.layout_content_side, contentFragment);
        }
        ft.show(contentFragment);
        // Lets the commit go through even after state is saved, at the cost that the transaction
        // can be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
