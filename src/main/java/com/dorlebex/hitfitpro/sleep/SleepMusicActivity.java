/*
 * Shows the sleep music screen by inflating its layout into the base activity, with no behaviour
 * of its own.
 */
package com.dorlebex.hitfitpro.sleep;

import android.os.Bundle;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

public class SleepMusicActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sleep_music);
    }
}
