/*
 * Runs an overlay that walks the user through up to five DIY watch-face guide steps, one at a
 * time. onCreate parses a JSON string from the "data" intent extra; each of the keys face,
 * history, color, position and push that is present appends step 0 to 4 to guideSteps in that
 * fixed order, and the numeric keys also fill the offset fields. The five setup methods then style
 * each step's views and attach the click listeners. Each time the window gains focus, and on each
 * non-push next click, showNextGuide takes the head of the queue and shows only that step's
 * layout.
 */
package com.dorlebex.hitfitpro.operationguide;

import app.dial.adapter.DialColorAdapter;
import app.dial.adapter.DialPositionAdapter;

import event.EventDispatcher;
import app.ui.PrefsUtil;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import model.IntValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class OperationGuideDiyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "push" key; used once in setupPushGuide to place pushGuideLayout 76dp below
     * it.
     */
    public double pushOffset = 0;
    public TextView pushButton;
    public ConstraintLayout pushGuideLayout;
    public TextView nextPush;
    public TextView pushText;

    /**
     * Read from the "start" key, which adds no step; it is the base from which showNextGuide
     * computes the Y of steps 0 to 3.
     */
    public double startOffset = 0;
    /**
     * Queue of step codes 0 to 4 held as boxed Integers in a raw List; filled in onCreate and
     * consumed from the head by showNextGuide.
     */
    public List guideSteps;

    /**
     * Posted, truncated to int, when step 1 is shown.
     */
    public double historyOffset = 0;
    public ConstraintLayout historyGuideLayout;
    public TextView nextHistory;
    public TextView historyText;
    public ImageView historyImage;

    /**
     * Posted, truncated to int, when step 2 is shown.
     */
    public double colorOffset = 0;
    public ConstraintLayout colorGuideLayout;
    public TextView nextColor;
    public TextView colorText;
    public View colorLayout;

    /**
     * Read from the "position" key but posted when step 3 shows the time layout, not the position
     * layout.
     */
    public double positionOffset = 0;
    public ConstraintLayout positionGuideLayout;
    public TextView nextFace;
    public TextView faceText;
    public TextView positionButton;

    public ConstraintLayout timeGuideLayout;
    public TextView nextTime;
    public TextView timeText;
    public View timeLayout;

    /**
     * With the body empty the back key does not close the guide.
     */
    @Override
    public void onBackPressed() {
        // disable back-press
    }

    /**
     * Converts with the system display density and adds 0.5 before truncating, so it rounds to the
     * nearest pixel; e.g. 25dp at density 2.75 gives 68.75 + 0.5 = 69.25, which becomes 69.
     */
    public static int dp2px(float dipValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Unlike steps 0 to 3, the push layout gets its Y here once, not in showNextGuide;
     * pushGuideLayout must already be bound, which onCreate does before calling this.
     */
    public final void setupPushGuide() {
        nextPush = findViewById(R.id.tv_next_push);
        pushText = findViewById(R.id.tv_text_push);
        pushButton = findViewById(R.id.tv_push);
        pushButton.setBackground(ShapeUtils.createShape(dp2px(2f), dp2px(25f), GradientDrawable.RECTANGLE,
                SkinCompatResources.getColor(this, R.color.theme_text_color4),
                SkinCompatResources.getColor(this, R.color.translate)));
        // The double sum goes through a string to reach a float; e.g. pushOffset 300.0 at density
        // 2 gives 300 + 152 = 452.0, so Y is 452.0f.
        pushGuideLayout.setY(Float.parseFloat("" + (pushOffset + dp2px(76))));
        pushText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        nextPush.setOnClickListener(this);
    }

    /**
     * positionButton bound here is also read by showNextGuide to place the step 0 layout.
     */
    public final void setupFaceGuide() {
        nextFace = findViewById(R.id.tv_next_face);
        faceText = findViewById(R.id.tv_text_face);
        positionButton = findViewById(R.id.tv_dialPosition);
        positionButton.setBackground(ShapeUtils.createShape(dp2px(3), dp2px(10), GradientDrawable.RECTANGLE,
                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.common_text_color_white),
                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
        faceText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        nextFace.setOnClickListener(this);
    }

    public final void setupHistoryGuide() {
        nextHistory = findViewById(R.id.tv_next_history);
        historyText = findViewById(R.id.tv_text_history);
        historyImage = findViewById(R.id.iv_history);
        // Long screens get a 96 by 112dp image, all others 96 by 96dp.
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) historyImage.getLayoutParams();
            layoutParams.height = dp2px(112);
            layoutParams.width = dp2px(96);
            historyImage.setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) historyImage.getLayoutParams();
            layoutParams.height = dp2px(96);
            layoutParams.width = dp2px(96);
            historyImage.setLayoutParams(layoutParams);
        }
        // Round screens get an oval background, others a rectangle with the same stroke and
        // colours.
        if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            historyImage.setBackground(ShapeUtils.createShape(dp2px(2f), dp2px(10f),
                    GradientDrawable.OVAL,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5),
                    SkinCompatResources.getColor(this, R.color.btn_color_bg)));
        } else {
            historyImage.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 2f), DensityUtils.dp2px(this, 10f),
                    GradientDrawable.RECTANGLE,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5),
                    SkinCompatResources.getColor(this, R.color.btn_color_bg)));
        }

        historyText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        nextHistory.setOnClickListener(this);
    }

    /**
     * The colour list is fixed at two hex strings and the adapter gets null as its third argument;
     * items scroll horizontally.
     */
    public final void setupColorGuide() {
        nextColor = findViewById(R.id.tv_next_color);
        colorText = findViewById(R.id.tv_text_color);
        nextColor.setOnClickListener(this);
        colorLayout = findViewById(R.id.layout_color);

        List<String> colorList = new ArrayList<>();
        colorList.add("E5E5E5");
        colorList.add("393939");

        RecyclerView diyColorRv = findViewById(R.id.rlv_diyColor);
        DialColorAdapter dialColorAdapter = new DialColorAdapter( this,colorList, null);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) linearLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        diyColorRv.setAdapter(dialColorAdapter);
        diyColorRv.setLayoutManager(linearLayoutManager);

        diyColorRv.setItemAnimator(new DefaultItemAnimator());

        colorText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        colorLayout.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
    }

    public final void setupTimeGuide() {
        nextTime = findViewById(R.id.tv_next_time);
        timeText = findViewById(R.id.tv_text_time);
        nextTime.setOnClickListener(this);
        timeLayout = findViewById(R.id.layout_time);
        RecyclerView timePositionRly = findViewById(R.id.rly_position);
        List<String> positionList = new ArrayList<>();
        // A connected watch offers four positions (top, bottom, left, right); otherwise three
        // (top, bottom, center).
        if(WatchFaceCtrl.getInstance().isConnected()){
            positionList.add(getString(R.string.dial_set_top));
            positionList.add(getString(R.string.dial_set_bottom));
            positionList.add(getString(R.string.dial_set_left));
            positionList.add(getString(R.string.dial_set_right));
        } else {
            positionList.add(getString(R.string.dial_set_top));
            positionList.add(getString(R.string.dial_set_bottom));
            positionList.add(getString(R.string.dial_set_center));
        }

        DialPositionAdapter dialPositionAdapter = new DialPositionAdapter(positionList, this);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) linearLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        timePositionRly.setAdapter(dialPositionAdapter);
        timePositionRly.setLayoutManager(linearLayoutManager);

        timePositionRly.setItemAnimator(new DefaultItemAnimator());
        // A zero cache sends item views that scroll out straight to the recycled pool instead of
        // keeping them attached to their positions.
        timePositionRly.setItemViewCacheSize(0);

        // The listener body is empty, so tapping a position item has no effect in this guide.
        dialPositionAdapter.setItemClickListener(new DialPositionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        timeText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        timeLayout.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
    }

    /**
     * Every next button uses this listener. Only the push step's button ends the guide, by storing
     * FIRST_DEVICE_DIY as false, posting IntValue(0) and finishing; the rest advance the queue.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next_push) {
            PrefsUtil.putBoolean2(this, "FIRST_DEVICE_DIY", false);
            EventDispatcher.getDefault().post(new IntValue(0));
            finish();
        } else {
            showNextGuide();
        }
    }

    // Takes the next queued step, hides all guide layouts and shows only that step's layout.
    public final void showNextGuide() {
        // With an empty queue nothing changes and the current layout stays on screen.
        if (guideSteps.size() > 0) {
            // Removing index 0 makes steps appear in insertion order; the cast unboxes the stored
            // Integer.
            int currentStep = (int) guideSteps.remove(0);
            colorGuideLayout.setVisibility(View.INVISIBLE);
            timeGuideLayout.setVisibility(View.INVISIBLE);
            positionGuideLayout.setVisibility(View.INVISIBLE);
            pushGuideLayout.setVisibility(View.INVISIBLE);
            historyGuideLayout.setVisibility(View.INVISIBLE);

            if (currentStep == 0) {
                positionGuideLayout.setVisibility(View.VISIBLE);
                // e.g. startOffset 400, positionButton Y 100, density 2: 400 - 100 + 108 puts the
                // layout at Y 408.
                positionGuideLayout.setY((float) (startOffset - positionButton.getY() + dp2px(54)));
            } else if (currentStep == 1) {
                // The double is truncated, so 123.9 is posted as 123.
                EventDispatcher.getDefault().post(new IntValue((int) historyOffset));
                historyGuideLayout.setVisibility(View.VISIBLE);
                historyGuideLayout.setY((float) (startOffset - historyImage.getY() + dp2px(54)));
            } else if (currentStep == 2) {
                EventDispatcher.getDefault().post(new IntValue((int) colorOffset));
                colorGuideLayout.setVisibility(View.VISIBLE);
                // Steps 2 and 3 subtract the view's Y but add no 54dp, unlike steps 0 and 1.
                colorGuideLayout.setY((float) (startOffset - colorLayout.getY()));
            } else if (currentStep == 3) {
                EventDispatcher.getDefault().post(new IntValue((int) positionOffset));
                timeGuideLayout.setVisibility(View.VISIBLE);
                timeGuideLayout.setY((float) (startOffset - timeLayout.getY()));
            } else if (currentStep == 4) {
                // Only visibility changes here, because the Y was fixed in setupPushGuide.
                pushGuideLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isAndroid8 = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_guide_diy);
        // The guide layouts are bound before the setup methods, because setupPushGuide already
        // moves pushGuideLayout.
        pushGuideLayout = findViewById(R.id.layout_guide_push);
        positionGuideLayout = findViewById(R.id.layout_guide_position);
        historyGuideLayout = findViewById(R.id.layout_guide_history);
        colorGuideLayout = findViewById(R.id.layout_guide_color);
        timeGuideLayout = findViewById(R.id.layout_guide_time);
        guideSteps = new ArrayList();

        // A null or malformed extra, or a non-numeric value, throws into the catch. Keys handled
        // before the failure keep their effect, later ones are skipped, and setup still runs.
        try {
            String s = getIntent().getStringExtra("data");
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has("face")) {
                // "face" only queues step 0, and its value is never read.
                guideSteps.add(0);
            }
            if (jsonObject.has("start")) {
                startOffset = jsonObject.getDouble("start");
            }
            if (jsonObject.has("history")) {
                historyOffset = jsonObject.getDouble("history");
                guideSteps.add(1);
            }
            if (jsonObject.has("color")) {
                colorOffset = jsonObject.getDouble("color");
                guideSteps.add(2);
            }
            if (jsonObject.has("position")) {
                positionOffset = jsonObject.getDouble("position");
                guideSteps.add(3);
            }
            if (jsonObject.has("push")) {
                pushOffset = jsonObject.getDouble("push");
                guideSteps.add(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All five setup methods run whichever steps were queued, so every view is styled and
        // wired.
        setupFaceGuide();
        setupHistoryGuide();
        setupColorGuide();
        setupTimeGuide();
        setupPushGuide();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // At first focus the layout pass has run, so the getY reads in showNextGuide use measured
        // positions. Each later focus gain advances one more step.
        if (hasFocus) {
            showNextGuide();
        }
    }
}
