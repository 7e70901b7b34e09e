/*
 * Shows a five-column vertical grid of icons and returns the chosen index to the calling screen.
 * onCreate binds the header views, reads the starting index from the "index" extra, fills iconList
 * through setupData and hands that list to an IconAdapter. onClick then either closes the screen,
 * or puts selectedIndex into the "ICON" extra, sets result code 1 and finishes.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import schedule.ui.IconAdapter;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class WatchScheduleIconActivity extends BaseActivity implements View.OnClickListener{

    public RecyclerView recyclerView;

    public ImageView backButton;
    public TextView saveButton;
    public TextView titleView;
    public List iconList;
    public IconAdapter iconAdapter;
    /**
     * Stays -1 when the caller passes no "index" extra, since that is the default given to
     * getIntExtra.
     */
    public int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_schedule_icon);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        titleView = (TextView) findViewByIds(R.id.tv_title);
        saveButton = (TextView)findViewByIds(R.id.tv_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(getString(R.string.deviceFunc_alarm_save));
        selectedIndex = getIntent().getIntExtra("index",-1);
        recyclerView = (RecyclerView)findViewByIds(R.id.recycler_view);
        // The span count of 5 with VERTICAL orientation gives five items per row, with rows
        // scrolling down.
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(5,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        titleView.setText(getString(R.string.deviceFunc_alarm_icon));
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        iconList = new ArrayList();
        // Must run before the adapter is built, because the adapter is given this same list
        // object.
        setupData();
        iconAdapter = new IconAdapter(this, iconList, new IconAdapter.IconListener() {
        });

        recyclerView.setAdapter(iconAdapter);
    }

    private void setupData() {
    }

    @Override
    public void onClick(View view) {
        // Finishing without setResult means the caller receives the default cancelled result, with
        // no "ICON" extra.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
        if (view.getId() == R.id.tv_save) {
            Intent intent = new Intent();
            intent.putExtra("ICON",selectedIndex);
            // Result code 1 is the same code the label screen uses, so a caller can check for it
            // in either case.
            setResult(1,intent);
            finish();
        }
    }
}
