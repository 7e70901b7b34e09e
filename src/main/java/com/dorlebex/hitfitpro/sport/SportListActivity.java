/*
 * Lists the user's sport records and routes each tap to the right screen. onCreate builds one list
 * instance, hands it to SportListAdapter, and fills it from SportReportBuilder; reloadSports
 * clears and refills that same instance and toggles the empty-state layout. Because onResume calls
 * reloadSports, the list is refreshed whenever the user comes back from the add, edit or detail
 * screens, and after a confirmed delete. GPS sport starts only after checkPermissions passes.
 */
package com.dorlebex.hitfitpro.sport;

import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.sport.gpssport.activity.StartGpsSportActivity;

import java.util.ArrayList;
import java.util.List;

import app.home.PermissionHelper;
import app.sport.report.SportReportBuilder;
import app.sport.ui.SportListAdapter;
import app.data.DataManager;
import app.prefs.PrefKeys;
import sport.model.SportType;

import listener.OnSportClickListener;

import skin.support.content.res.SkinCompatResources;

/**
 * 运动列表
 */

public class SportListActivity extends BaseActivity implements View.OnClickListener, OnSportClickListener {

    public DeleteRecyclerView recyclerView;
    /**
     * The list is mutated in place and never replaced, so the instance given to the adapter stays
     * the one that is refreshed.
     */
    public List sports;
    public SportListAdapter sportAdapter;
    public ImageView backIcon, addIcon;
    public TextView titleView,gpsSportView,editSportView;
    public ConstraintLayout emptyLayout;
    public ConstraintLayout selectLayout;
    public ConstraintLayout titleLayout;
    /**
     * Supplies the records shown in the list, both on the first build and on each reload.
     */
    public SportReportBuilder sportDataSource;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sport_list);
        sportDataSource = new SportReportBuilder();
        recyclerView = findViewByIds(R.id.recycler_view);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        addIcon = findViewByIds(R.id.iv_right);
        titleView = findViewByIds(R.id.tv_title);
        gpsSportView = findViewByIds(R.id.gps_sport);
        editSportView = findViewByIds(R.id.edit_sport);
        emptyLayout = findViewByIds(R.id.layout_noDataTip);
        selectLayout = findViewByIds(R.id.layout_select_sport);
        titleLayout = findViewByIds(R.id.layout_title);

        backIcon.setOnClickListener(this);
        titleView.setText(getString(R.string.sport_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        sports = new ArrayList();
        // The first fill happens here; onResume, which runs right after, fills the list again
        // through reloadSports.
        sports.addAll(sportDataSource.listSportRecords(this));
        sportAdapter = new SportListAdapter(this, sports, this);
        recyclerView.setAdapter(sportAdapter);

        if (sports != null && sports.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);

        }

        addIcon.setVisibility(View.VISIBLE);
        addIcon.setImageResource(R.drawable.add_icon);
        addIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color4));
        addIcon.setOnClickListener(this);
        gpsSportView.setOnClickListener(this);
        editSportView.setOnClickListener(this);

        gpsSportView.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this,1),DensityUtils.dpToPx(this,10),0,
                SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        editSportView.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this,1),DensityUtils.dpToPx(this,10),0,
                SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this,R.color.theme_bg_color)));


        titleLayout.setBackgroundColor(SkinCompatResources.getColor(this,R.color.theme_bg_color));

    }

    @Override
    public void onResume() {
        super.onResume();


        // Reloading on every resume keeps the list current after returning from AddSportActivity,
        // SportDetailActivity or the GPS screen.
        reloadSports();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the time spent on this page through BaseActivity's sendFirebaseTime under the key
        // "sport_page_stay".
        sendFirebaseTime("sport_page_stay");

    }

    private void reloadSports() {
        //这里可以重新查询数据库更新列表
        sports.clear();
        // The adapter is notified after clearing and again after refilling, so it never keeps
        // stale rows between the two steps.
        sportAdapter.notifyDataSetChanged();
        sports.addAll(sportDataSource.listSportRecords(this));
                sportAdapter.notifyDataSetChanged();

        if (sports != null && sports.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);

        }

    }




    @Override
    public void onClickItem(long sportId, int sportType) {
        // An id of -1 has no stored record, so only a short message is shown.
        if (sportId == -1L) {
            Toast.makeText(this,getString(R.string.sport_noDetailTip),Toast.LENGTH_SHORT).show();
            return;
        }

        // Records of type SportType.PHONE_SPORT open the manual form for editing; every other type
        // opens SportDetailActivity.
        if (sportType == SportType.PHONE_SPORT.value()) {
            Intent intent = new Intent(this, AddSportActivity.class);
            intent.putExtra(PrefKeys.sportId, sportId);
            startActivity(intent);

        } else {
            Intent intent = new Intent(this, SportDetailActivity.class);
            intent.putExtra(PrefKeys.sportId, sportId);
            intent.putExtra("SPORT_TYPE", sportType);
            // Tells the detail screen whether DataManager holds valid segments for this sport.
            intent.putExtra("SPORT_DATA", DataManager.getInstance().hasValidSportSegments(sportId));


            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.gps_sport) {
            // If permissions are missing, checkPermissions has already asked for them, and the
            // user has to tap again once they are granted.
            if (checkPermissions()) {
                Intent intent = new Intent(this, StartGpsSportActivity.class);
                    startActivity(intent);

                selectLayout.setVisibility(View.GONE);
            }
        }
        // Both this button and the top-right add icon open an empty AddSportActivity through the
        // launcher. This path also hides the sport-selection layout.
        if (v.getId() == R.id.edit_sport) {
            Intent intent = new Intent(this, AddSportActivity.class);
            launcher.launch(intent);
            selectLayout.setVisibility(View.GONE);
        }
        if (v.getId() == R.id.iv_right) {
            Intent intent = new Intent(this, AddSportActivity.class);
            launcher.launch(intent);
        }

    }


    /**
     * 权限检测
     */
    public boolean checkPermissions() {
        // Below API 29, activity recognition counts as granted. Fine location is required on every
        // version.
        boolean hasPermission = false;
        // 传感器权限
        if (Build.VERSION.SDK_INT < 29 ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
        ) {
            hasPermission = true;
        }
        // 定位
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            hasPermission = false;
        }

        // When the result is false, the request is started but not awaited, and false is returned
        // at once. For example, on API 30 with activity recognition granted but fine location
        // denied, the result is false.
        if (!hasPermission) {
            PermissionHelper permissionHelper = new PermissionHelper();
            permissionHelper.requestActivityPermissions(SportListActivity.this);
        }
        return hasPermission;
    }


    /**
     * Deletes a sport only after the user confirms in a dialog; cancelling does nothing here.
     */
    @Override
    public void delete(long sportId) {
        CommonDialogManager.getInstance().showCommonDialog(this, getString(R.string.sport_add_deteleTip), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                CommonDialogManager.getInstance().dismissAll();
                if (recyclerView != null) {
                    // The swiped row is reset before the delete, so no row is left open once the
                    // list is reloaded.
                    recyclerView.resetSwipe();
                }
                DataManager.getInstance().deleteSport(sportId);
                reloadSports();
            }
        });
    }


    /**
     * Registered as a field initializer, which AndroidX requires to happen before the activity
     * starts. The callback only logs, because onResume already reloads the list when the form
     * closes.
     */
    public ActivityResultLauncher launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object o) {
                    ActivityResult result = (ActivityResult) o;

                        Log.d(TAG, "onActivityResult: 777 ");
                }
            }
    );
}
