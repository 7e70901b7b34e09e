/*
 * Shows a full-screen preview of a theme before it is applied. The starting Intent chooses the
 * mode with "type". Type 0 is a custom theme opened by SetStyleActivity.showPreview; it posts a
 * ThemeRefreshEvent on start and reports back through an activity result. Any other type shows the
 * image at "path" and, on confirm, applies "style" and the serialized "config" through
 * SkinStyleManager. Cancel calls SkinStyleManager.loadSkin2 and closes; confirm hides both
 * buttons, commits the choice and finishes 200 ms later after announcing the switch.
 */
package com.dorlebex.hitfitpro.main.skin;

import app.style.BitmapTiler;
import app.ui.PrefsUtil;
import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.model4.ThemeRefreshEvent;
import app.model4.ThemeMessageEvent;
import event.ThemeSwitchedEvent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.ThemeConfig;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class PreviewActivity extends BaseActivity implements View.OnClickListener{

    public TextView cancelButton;
    public TextView setUpButton;
    public ImageView centerImage;

    public Bitmap previewBitmap;
    public String imagePath;
    public int styleType;
    public ThemeConfig themeConfig;
    public int previewType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag is already set while BaseActivity's onCreate
        // runs.
        isAndroid8 = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        cancelButton = findViewById(R.id.tv_cancel);
        setUpButton = findViewById(R.id.tv_set_up);
        centerImage = findViewById(R.id.iv_center);
        cancelButton.setOnClickListener(this);
        setUpButton.setOnClickListener(this);

        previewType = getIntent().getIntExtra("type", 0);
        imagePath = getIntent().getStringExtra("path");
        styleType = getIntent().getIntExtra("style", 0);
        themeConfig = (ThemeConfig) getIntent().getSerializableExtra("config");

        cancelButton.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dpToPx(this, 20.0F),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color3)));
        // The confirm button uses a fixed color rather than a skin color, so it looks the same
        // under every theme.
        setUpButton.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dpToPx(this, 20.0F),
                0, 0, Color.parseColor("#007AFF")));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen posts the refresh again or decodes
        // the file again.
        if (previewType == 0) {
            EventBus.getDefault().post(new ThemeRefreshEvent());
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            centerImage.setImageBitmap(bitmap);
            cancelButton.setVisibility(View.VISIBLE);
            setUpButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // No result is set, so the caller receives RESULT_CANCELED (0), which SetStyleActivity
            // answers by repainting its background.
            SkinStyleManager.getInstance().loadSkin2(this);
            finish();
        } else if (v.getId() == R.id.tv_set_up) {
            cancelButton.setVisibility(View.GONE);
            setUpButton.setVisibility(View.GONE);
            // Clears the FIRST_CHANGE_THEME preference as soon as any theme is confirmed.
            PrefsUtil.putBoolean2(this, "FIRST_CHANGE_THEME", false);
            if (previewType == 0) {
                Intent intent = new Intent();
                if (previewBitmap != null) {
                    intent.putExtra("path", BitmapTiler.getInstance().saveBitmap(this, previewBitmap));
                }
                intent.putExtra("save", true);
                // RESULT_FIRST_USER with save=true sends SetStyleActivity into its branch that
                // stores the theme config. The "path" extra is added only when previewBitmap is
                // set.
                setResult(Activity.RESULT_FIRST_USER, intent);
            } else {
                // The image mode applies the theme directly: it stores the style index and the
                // config, then calls loadSkin2.
                SkinStyleManager.getInstance().setCurrentStyle(styleType);
                SkinStyleManager.getInstance().saveThemeConfig(themeConfig);
                SkinStyleManager.getInstance().loadSkin2(this);
            }
            // Posted 200 ms later through BaseActivity's handler. The toast uses the application
            // context so it is not tied to this activity, which finishes in the same run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ThemeSwitchedEvent());
                    Toast.makeText(HitFitApplication.getInstance(), getString(R.string.toast_switchTheme), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }, 200L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ThemeMessageEvent msg) {
        if (previewType == 0) {
            // fails with a NullPointerException for the image preview type
            throw null;
        }
    }
}
