/*
 * Shows a camera tip screen before the photo screen opens. Camera permission is requested when the
 * screen is created if it is not yet granted, and is asked for again when confirm is tapped. Once
 * permission is granted, the tap switches the Bluetooth protocol into camera mode, starts
 * MirrorActivity2 and finishes this screen. MirrorActivity2 turns camera mode off again when it is
 * destroyed.
 */
package com.dorlebex.hitfitpro.main.camera;

import app.util.DensityUtil;
import app.util.ShapeUtil;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.ble2.BleManager;

import skin.support.content.res.SkinCompatResources;

public class CameraTipActivity extends BaseActivity implements View.OnClickListener {

    public TextView confirmButton,titleView;
    public ImageView backButton;

    @Override
    public void onClick(View v) {
        // Only the back arrow is told apart by id; every other click that reaches here, in
        // practice the confirm button, runs the permission path.
        if (v.getId() == R.id.iv_back) {
            this.finish();
        } else {
            // 0 is PackageManager.PERMISSION_GRANTED, so any other result means there is no camera
            // access yet, and the same request code 1001 used in onCreate is sent again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != 0) {
                //查看是否有此权限，没有则进行请求
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                //有权限则打开拍照界面
                BleManager.getInstance().getProtocol().setCameraMode(true);
                // Camera mode is set before the photo screen starts, and finishing here removes
                // this tip screen from the back stack.
                startActivity(new Intent(this, MirrorActivity2.class));
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_camera_tip);
        confirmButton = (TextView) findViewByIds(R.id.tv_confirm);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        // Both colours come from SkinCompatResources, so the back icon tint and the confirm button
        // fill follow the active skin's theme colours.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        confirmButton.setBackground(ShapeUtil.createShape(0, DensityUtil.dp2px(this, 22.0F), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_color)));
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleView.setText(getString(R.string.deviceFunc_camera_title));
        // Asking here brings up the prompt as soon as the screen opens, and onClick checks again
        // at tap time rather than relying on the result of this request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request camera-related permissions
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
        }

    }
}
