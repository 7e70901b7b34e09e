/*
 * Activity that only inflates the activity_dial_push layout when created and adds no behaviour of
 * its own.
 */
package com.dorlebex.hitfitpro.dial;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlebex.hitfitpro.R;

public class CyriTorActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_push);
    }

}
