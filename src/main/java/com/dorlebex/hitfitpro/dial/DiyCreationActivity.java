/*
 * Entry screen for custom watch faces, with an AI path and a manual DIY path. onCreate binds the
 * views. It hides the AI section unless the device reports the AI watch face extended feature bit.
 * It then copies the bundled "diydial" assets into "hitfitProDial" under the app's files
 * directory, each time the screen is created. The AI entries need camera permission before opening
 * DiyAIActivity. The DIY entries open WatchFaceItemActivity with isDiy set.
 */
package com.dorlebex.hitfitpro.dial;

import app.util.AssetCopier;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.io.IOException;

import skin.support.content.res.SkinCompatResources;

public class DiyCreationActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout aiImgLayout, diyImgLayout, aiLayout;
    public ImageView aiBgIcon, diyBgIcon, backIcon;
    public TextView titleText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_diy_dail_image);
        aiImgLayout = findViewByIds(R.id.layout_ai_img);
        diyImgLayout = findViewByIds(R.id.layout_diy_img);
        aiBgIcon = findViewByIds(R.id.iv_ai_bg);
        diyBgIcon = findViewByIds(R.id.iv_diy_bg);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = findViewByIds(R.id.tv_title);
        aiLayout = findViewByIds(R.id.layout_ai);
        backIcon.setOnClickListener(this);
        aiBgIcon.setOnClickListener(this);
        diyBgIcon.setOnClickListener(this);
        aiImgLayout.setOnClickListener(this);
        diyImgLayout.setOnClickListener(this);
        titleText.setText(R.string.dial_diyCreation);

        // The feature bit is checked only once here, so the AI section keeps its visibility for
        // the life of this screen.
        if (!BleFeatureFlags.hasExtendedFeatureBit(FeatureType.AI_WATCH_FACE.value())) {
            aiLayout.setVisibility(View.GONE);
        } else {
            aiLayout.setVisibility(View.VISIBLE);
        }
        copyDialFiles();
    }

    /**
     * Runs on the calling thread during onCreate, writing into "<filesDir>/hitfitProDial". An
     * IOException is only printed, so the screen still opens if copying fails.
     */
    public final void copyDialFiles() {
        AssetCopier assetCopier = new AssetCopier(HitFitApplication.getInstance());
        try {
            assetCopier.copyAssets("diydial", HitFitApplication.getInstance().getFilesDir().getPath() + "/" + "hitfitProDial");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.layout_ai_img || view.getId() == R.id.iv_ai_bg) {
            // 检查相机权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 请求相机权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                // Without camera permission, a tap only requests it with code 1001. DiyAIActivity
                // is opened from this branch only when permission was already granted, so after
                // granting, the user taps again.
                startActivity(new Intent(this, DiyAIActivity.class));
            }
        } else if (view.getId() == R.id.layout_diy_img || view.getId() == R.id.iv_diy_bg) {
            Intent intent = new Intent(this, WatchFaceItemActivity.class);

            // Both the image area and its background icon lead here with the same isDiy extra.
            intent.putExtra("isDiy", true);
            startActivity(intent);
        }
    }

}
