/*
 * Shows an overlay guide for the side menu: a first panel, then either guide2 or the position
 * panel depending on the room below the pick-up point. onCreate reads "pick_up_y" and compares the
 * screen height with that Y plus 208dp to set lowScreen. It also moves the image, text, next
 * button and hand of the panel that will be used. tv_next1 switches panels; tv_next2 or
 * tv_next_push finishes and stores OPERATION_GUIDE_SIDE7 = 1.
 */
package com.dorlebex.hitfitpro.operationguide;

import app.ui.PrefsUtil;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import skin.support.content.res.SkinCompatResources;

public class OperationGuideSideActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout guide1Layout;
    public TextView next1;
    public TextView titleText;
    public ConstraintLayout guide2Layout;
    public ImageView pickUpImage;
    public ImageView pickUpImage2;
    public TextView text2;
    public TextView next2;
    public ImageView hand1Image;
    /**
     * True when the screen height is not above pickUpY plus 208dp; chooses which second panel
     * tv_next1 opens.
     */
    public boolean lowScreen;
    public ConstraintLayout positionGuideLayout;
    public TextView pushText;
    public TextView nextPush;
    public ImageView hand2Image;

    /**
     * With the body empty the back key does not close the guide.
     */
    @Override
    public void onBackPressed() {
        // disable back-press
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next1) {
            guide1Layout.setVisibility(View.GONE);
            // This visibility is overridden at once by the branch below, which decides the final
            // panel.
            guide2Layout.setVisibility(View.VISIBLE);
            if (lowScreen) {
                guide2Layout.setVisibility(View.GONE);
                positionGuideLayout.setVisibility(View.VISIBLE);
            } else {
                guide2Layout.setVisibility(View.VISIBLE);
                positionGuideLayout.setVisibility(View.GONE);
            }
        }

        if (v.getId() == R.id.tv_next2 || v.getId() == R.id.tv_next_push) {
            finish();
            PrefsUtil.putInt2(this, "OPERATION_GUIDE_SIDE7", 1);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isAndroid8 = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_operation_guide_side);
        guide1Layout = findViewById(R.id.layout_guide_1);
        next1 = findViewById(R.id.tv_next1);
        titleText = findViewById(R.id.tv_text_title);

        guide2Layout = findViewById(R.id.layout_guide_2);
        pickUpImage = findViewById(R.id.iv_pick_up);
        text2 = findViewById(R.id.tv_text2);
        next2 = findViewById(R.id.tv_next2);
        hand1Image = findViewById(R.id.iv_hand_1);

        positionGuideLayout = findViewById(R.id.layout_guide_position);
        pickUpImage2 = findViewById(R.id.iv_pick_up2);
        pushText = findViewById(R.id.tv_text_push);
        nextPush = findViewById(R.id.tv_next_push);
        hand2Image = findViewById(R.id.iv_hand_2);

        next1.setOnClickListener(this);
        next2.setOnClickListener(this);
        nextPush.setOnClickListener(this);

        titleText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        text2.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        pickUpImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 22f),
                GradientDrawable.OVAL, 0, Color.parseColor("#FFFFFF")));

        text2.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        pushText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        pickUpImage2.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 22f),
                GradientDrawable.OVAL, 0, Color.parseColor("#FFFFFF")));

        // Raw pixels; a missing extra gives 0.
        float pickUpY = getIntent().getFloatExtra("pick_up_y", 0);

        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // e.g. height 1920, density 3, pickUpY 1200: 624 + 1200 = 1824 < 1920, so guide2 is used
        // with its views at 1200 and the hand at 1180. With pickUpY 1400 the sum 2024 exceeds 1920
        // and the position panel is used.
        if (dm.heightPixels > DensityUtils.dp2px(this, 208f) + pickUpY) {
            lowScreen = false;
            pickUpImage.setY(pickUpY);
            text2.setY(pickUpY);
            next2.setY(pickUpY);
            // The hand sits 20 pixels above the pick-up Y, not 20dp.
            hand1Image.setY(pickUpY - 20);
        } else {
            pickUpImage2.setY(pickUpY);
            pushText.setY(pickUpY);
            nextPush.setY(pickUpY);
            hand2Image.setY(pickUpY - 20);
            lowScreen = true;
        }
    }
}
