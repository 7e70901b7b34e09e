/*
 * Shows an overlay guide for the main page made of panels (guide1, guide2, position/push, guide4
 * sync, guide5) switched by visibility. onCreate binds and styles the views, loads the sync
 * picture through Glide with rounded corners, and picks the first panel from the "jump" extra. It
 * also sets the personal icon's top margin from "personal_icon_top" and draws the icon for the
 * current user's gender. Next buttons either switch panel or finish after writing an int
 * preference flag, and onDestroy writes OPERATION_GUIDE_MAIN4 = 1 again.
 */
package com.dorlebex.hitfitpro.operationguide;

import app.data.DataManager;
import app.profile.DefaultUserFactory;
import app.ui.DisplayUtil;
import app.ui.PrefsUtil;
import app.util.DensityUtils;
import app.util.PersonalIconUtils;
import app.util.ShapeUtils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import skin.support.content.res.SkinCompatResources;

public class OperationGuideMainActivity extends BaseActivity implements View.OnClickListener {

    public ConstraintLayout layout1;
    public ConstraintLayout guide1Layout;
    public TextView next1;
    public TextView titleText;
    public TextView pullGuideText;
    /**
     * From the "jump" extra, default 0: 2 opens on guide2, 4 opens on guide4, and any other value
     * keeps the layout's default panel.
     */
    public int jumpTarget;
    public ConstraintLayout guide2Layout;
    public ImageView personalImage;
    public TextView text2;
    public TextView next2;
    public ConstraintLayout positionGuideLayout;
    public ImageView shareImage;
    public TextView pushText;
    public TextView nextPush;

    public ConstraintLayout guide4Layout;
    public TextView syncText;
    public ImageView syncImage;
    public TextView nextSync;

    public ConstraintLayout guide5Layout;
    public TextView text5;
    public TextView next5;
    public ImageView dialImage;

    /**
     * With the body empty the back key does not close the guide.
     */
    @Override
    public void onBackPressed() {
        // disable back-press
    }

    public final void applyGender(boolean gender) {
        PersonalIconUtils.setPersonalIcon(gender, this, personalImage);
    }

    /**
     * Falls back to a default user when none is current, so a gender is always available for the
     * icon.
     */
    public final void loadPersonalIcon() {
        UserInfo2 currentUser = DataManager.getInstance().getCurrentUser();
        UserInfo2 userInfo2 = currentUser != null ? currentUser : DefaultUserFactory.createDefaultUser();
        boolean gender = userInfo2.isGender();
        applyGender(gender);
    }

    /**
     * The checks are separate ifs, not else-ifs, but each id matches at most one of them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next1) {
            // Only the TEENTWO style continues to guide2; other styles finish at once.
            if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.TEENTWO.value()) {
                guide1Layout.setVisibility(View.GONE);
                guide2Layout.setVisibility(View.VISIBLE);
            } else {
                finish();
                // finish() only requests closing, so the preference write after it still runs in
                // this call.
                PrefsUtil.putInt2(this, "OPERATION_GUIDE_MAIN4", 1);
            }
        }

        if (v.getId() == R.id.tv_next2) {
            finish();
            PrefsUtil.putInt2(this, "OPERATION_GUIDE_MAIN6", 1);

        }

        if (v.getId() == R.id.tv_next_push) {
            // The first press, while MAIN5 is still 0, shows the sync panel and records MAIN5 so
            // later presses finish instead.
            if (PrefsUtil.getInt2(this, "OPERATION_GUIDE_MAIN5", 0) == 0) {
                positionGuideLayout.setVisibility(View.GONE);
                guide4Layout.setVisibility(View.VISIBLE);
                PrefsUtil.putInt2(this, "OPERATION_GUIDE_MAIN5", 1);
            } else {
                finish();
                PrefsUtil.putInt2(this, "OPERATION_GUIDE_MAIN4", 1);
            }
        }

        if (v.getId() == R.id.tv_next_sync) {
            finish();
            PrefsUtil.putInt2(this, "OPERATION_GUIDE_MAIN4", 1);

        }

        if (v.getId() == R.id.tv_next5) {
            finish();
            PrefsUtil.putInt2(this, "OPERATION_GUIDE_MAIN4", 1);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isAndroid8 = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_operation_guide);
        jumpTarget = getIntent().getIntExtra("jump", 0);
        guide1Layout = findViewById(R.id.layout_guide_1);
        next1 = findViewById(R.id.tv_next1);
        titleText = findViewById(R.id.tv_text_title);
        pullGuideText = findViewById(R.id.tv_pull_guide1);
        layout1 = findViewById(R.id.layout_1);

        guide2Layout = findViewById(R.id.layout_guide_2);
        personalImage = findViewById(R.id.iv_personal);
        text2 = findViewById(R.id.tv_text2);
        next2 = findViewById(R.id.tv_next2);

        positionGuideLayout = findViewById(R.id.layout_guide_position);
        shareImage = findViewById(R.id.iv_share);
        pushText = findViewById(R.id.tv_text_push);
        nextPush = findViewById(R.id.tv_next_push);

        guide4Layout = findViewById(R.id.layout_guide_4);
        syncText = findViewById(R.id.tv_text_sync);
        syncImage = findViewById(R.id.iv_sync_show);
        nextSync = findViewById(R.id.tv_next_sync);

        guide5Layout = findViewById(R.id.layout_guide_5);
        text5 = findViewById(R.id.tv_text5);
        next5 = findViewById(R.id.tv_next5);

        dialImage = findViewById(R.id.main_page_dial);

        next1.setOnClickListener(this);
        next2.setOnClickListener(this);
        nextPush.setOnClickListener(this);
        next5.setOnClickListener(this);
        nextSync.setOnClickListener(this);

        layout1.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 30f),
                GradientDrawable.OVAL, 0, Color.parseColor("#66FFFFFF")));

        pullGuideText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 20f),
                GradientDrawable.OVAL, 0, Color.parseColor("#FFFFFF")));

        titleText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        text2.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        pushText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        text5.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        syncText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        shareImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 20f),
                GradientDrawable.OVAL, 0, Color.parseColor("#FFFFFF")));

        dialImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 20f),
                GradientDrawable.OVAL, 0, Color.parseColor("#FFFFFF")));

        // Rounds the loaded picture's corners with a 20dp radius converted through DisplayUtil.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20, HitFitApplication.getInstance())));
        Glide.with(this).load(R.drawable.main_sync_connect).apply(requestOptions).into(syncImage);

        if (jumpTarget == 2) {
            guide1Layout.setVisibility(View.GONE);
            guide2Layout.setVisibility(View.VISIBLE);
        }
        // Jump 4 hides guide1, guide2 and the position panel so only guide4 shows.
        if (jumpTarget == 4) {
            guide1Layout.setVisibility(View.GONE);
            guide2Layout.setVisibility(View.GONE);
            positionGuideLayout.setVisibility(View.GONE);
            guide4Layout.setVisibility(View.VISIBLE);
        }

        // Missing extra gives margin 0; the value is applied as raw pixels.
        int top = getIntent().getIntExtra("personal_icon_top", 0);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) personalImage.getLayoutParams();
        layoutParams.topMargin = top;
        personalImage.setLayoutParams(layoutParams);

        loadPersonalIcon();

    }

    /**
     * Runs on every destroy, so OPERATION_GUIDE_MAIN4 ends as 1 whichever way the guide closed,
     * including the tv_next2 path that only writes MAIN6.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PrefsUtil.putInt2(this, "OPERATION_GUIDE_MAIN4", 1);
    }
}
