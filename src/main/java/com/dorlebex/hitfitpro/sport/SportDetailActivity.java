/*
 * Shows the report for one recorded workout, chosen by the sportId intent extra: a summary header,
 * pace, heart-rate, altitude and stride panels, and a Google map route when the SPORT_DATA flag is
 * set. onCreate binds the views, reads the title and calls initData. initData loads the user
 * avatar and builds the report map on a worker thread, then hands it to showDetails on the main
 * looper as uiHandler message 1002. showDetails fills the panels and ends with initMap, whose map
 * callback draws the route. The content panel slides over the screen with its committed top in
 * currentY, kept between maxY and minY; dispatchTouchEvent drags it, and message 1001 moves it
 * through updateScroll. The share button uploads the workout to Strava, runs a login when the
 * error code is "1", and then uploads again.
 */
package com.dorlebex.hitfitpro.sport;

import app.data.DataManager;
import app.gif.GlideRequestHelper;
import app.log.UploadCallback;
import app.prefs.PrefKeys;
import app.sport.report.SportReportBuilder;
import app.sport.ui.PaceAdapter;
import app.sport.ui.ProgressCountdown;
import app.ui.DisplayUtil;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;
import app.util.UnitUtils;
import sport.model.SportType;
import sync2.StravaUploader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.sport.view.SportAltitudeView;
import com.dorlebex.hitfitpro.sport.view.SportStrideView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * @ClassName : SportDetailActivity
 * @Description : 运动详情页
 */
public class SportDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Created in onCreate before anything reads it. Every call on it is keyed by sportId:
     * buildReport runs on initData's worker thread, while getSportTitle and renameSport run on the
     * main thread.
     */
    public SportReportBuilder sportDataRepo;

    /**
     * GPS是否可用
     */
    public boolean gpsAvailable;

    //上部分数据
    /**
     * 数值
     */
    public TextView topValue;
    /**
     * 单位
     */
    public TextView topUnit;
    /**
     * 中间数值
     */
    public TextView centerValue;
    /**
     * 中间单位
     */
    public TextView centerUnit;
    /**
     * 右边数值
     */
    public TextView rightValue;
    /**
     * 右边单位
     */
    public TextView rightUnit;
    /**
     * 左边数值
     */
    public TextView leftValue;
    /**
     * 左边单位
     */
    public TextView leftUnit;
    /**
     * 头像
     */
    public ImageView iconView;
    /**
     * 头像文字
     */
    public TextView iconText;
    /**
     * 配速
     */
    public TextView textUnit;
    /**
     * 平均配速
     */
    public TextView avgValue;
    /**
     * 最快配速
     */
    public TextView fastValue;
    /**
     * 单位
     */
    public TextView bottomUnitLeft;
    /**
     * plist
     */
    public RecyclerView paceRecycler;
    /**
     * 配速适配器
     */
    public PaceAdapter paceAdapter;

    //心率相关
    /**
     * 最大心率
     */
    public TextView highValue;
    /**
     * 最小心率
     */
    public TextView lowValue;
    /**
     * 平均心率
     */
    public TextView avgHeartValue;
    /**
     * 心率区间 恢复
     */
    public TextView soothingIcon;
    /**
     * 心率区间 燃脂
     */
    public TextView fatBurningIcon;
    /**
     * 心率区间 热身
     */
    public TextView warmUpIcon;
    /**
     * 心率区间 心肺
     */
    public TextView cardIcon;
    /**
     * 心率区间 耐力
     */
    public TextView staminaIcon;
    /**
     * 心率区间 无氧
     */
    public TextView anaerobicIcon;

    //数值
    /**
     * 心率区间 恢复
     */
    public TextView soothingValue;
    /**
     * 心率区间 热身
     */
    public TextView warmUpValue;
    /**
     * 心率区间 燃脂
     */
    public TextView fatBurningValue;
    /**
     * 心率区间 心肺
     */
    public TextView cardValue;
    /**
     * 心率区间 耐力
     */
    public TextView staminaValue;
    /**
     * 心率区间 无氧
     */
    public TextView anaerobicValue;

    //海拔数据
    /**
     * 升高
     */
    public TextView riseValue;
    /**
     * 降低
     */
    public TextView fallValue;
    /**
     * 海拔单位
     */
    public TextView altitudeUnit;
    /**
     * 海拔view
     */
    public SportAltitudeView altitudeView;

    //步幅数据
    /**
     * 步幅单位
     */
    public TextView strideUnit;
    /**
     * 步幅最大值
     */
    public TextView maxStrideValue;
    /**
     * 步幅平均
     */
    public TextView avgStrideValue;
    /**
     * Stride
     */
    public SportStrideView strideView;

    public TextView saveButton;
    public ImageView backButton;
    public ImageView titleEditButton;
    public TextView titleText;

    /**
     * Its click starts the upload in onClick. onCreate makes it visible when the SPORT_DATA extra
     * is true, and the login result handler clicks it in code to upload again once a token is
     * stored.
     */
    public ImageView shareButton;

    /**
     * Largest y allowed for contentLayout's top, which is where the panel rests. 1400 is only a
     * default until onWindowFocusChanged sets it; for example, a 2000 px window with a 600 px
     * summary gives 1400.
     */
    public float maxY = 1400.0F;
    /**
     * Committed top of contentLayout, set by updateScroll and on finger release. A drag moves the
     * view without changing this value, so every move event is measured from the position the
     * gesture started at.
     */
    public float currentY;
    public ImageView navigationButton;
    public LinearLayout contentLayout;
    public ConstraintLayout totalLayout;
    public ConstraintLayout paceLayout;
    public ConstraintLayout strideLayout;
    public ConstraintLayout altitudeLayout;
    public ConstraintLayout heartLayout;
    public ConstraintLayout topLayout;
    public FrameLayout mapContent;

    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;

    /**
     * Raw screen y of the finger at ACTION_DOWN; each drag distance is measured against it.
     */
    public float touchStartY;
    /**
     * Obtained or cleared at touch down and recycled and set to null at release, so it is null
     * between gestures.
     */
    public VelocityTracker velocityTracker;
    /**
     * Built on uiHandler in onCreate. It is stopped at every touch down and started with the
     * sampled velocity at every release.
     */
    public ProgressCountdown scrollController;
    public boolean scrolling = false;
    /**
     * Last sampled vertical velocity in pixels per second. It is reset to 0 at each touch down, so
     * a tap without movement passes 0 to startCountdown.
     */
    public int velocityY;
    /**
     * Smallest, usually negative, y allowed for contentLayout's top. The -2000 default is replaced
     * at every touch down by adjustContentHeight with the window height minus the content height.
     */
    public int minY = -2000;
    /**
     * Key for title, rename, report and upload; it is 0 when the intent has no such extra.
     */
    public long sportId;
    /**
     * Raw type code from SPORT_TYPE, 0 by default. It is passed through isRunningType to decide
     * which panels are shown.
     */
    public int sportType;

    /**
     * Bound to the main looper, so both cases update views on the UI thread whichever thread sent
     * the message. Codes other than 1001 and 1002 are ignored.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // The obj of a 1001 message must be a Float offset, because updateScroll casts it.
                case 1001:
                    updateScroll(msg);
                    break;
                // The obj of a 1002 message is the report Map posted by initData's worker thread.
                case 1002:
                    showDetails(msg);
                    break;
            }

        }
    };


    /**
     * Route shown on the map. showDetails replaces it with the report's LatLngList, which is null
     * if that key is absent, so every reader checks it for null and for emptiness.
     */
    public List<LatLng> routePoints = new ArrayList<>();
    /**
     * Makes the GPS layout measure itself only on the first focus gain, so later focus changes
     * leave the dragged panel where it is.
     */
    public boolean heightInitialized = false;


    /**
     * Click handler for the title edit icon; it opens the rename dialog.
     */
    private void onTitleEditClick(View view) {
        showEditDialog();
    }

    /**
     * Sets up the avatar from the current user, then builds the report off the main thread. The
     * result reaches the views only through message 1002, so the worker thread never touches a
     * view. With no current user, the avatar views keep their layout state.
     */
    private void initData() {
        UserInfo2 user = DataManager.getInstance().getCurrentUser();
        if (user != null) {
            // With no icon URL, shows a badge with the first letter of the last name in upper
            // case, for example 'K' for a name starting with 'k'. A blank last name leaves the
            // badge text unchanged.
            if (TextUtils.isEmpty(user.getIconUrl())) {
                iconView.setVisibility(View.INVISIBLE);
                iconText.setVisibility(View.VISIBLE);
                if (!FormatUtils.isBlank(user.getLastName())) {
                    iconText.setText(user.getLastName().toUpperCase().substring(0, 1));
                }
                iconText.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

            } else {
                iconText.setVisibility(View.INVISIBLE);
                // Crops the downloaded avatar to a circle. GlideRequestHelper.applyTo returns a
                // builder that is used in place of the original.
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                RequestBuilder<Drawable> builder = Glide.with(this)
                        .load(user.getIconUrl());
                builder = new GlideRequestHelper().applyTo(this, builder);
                // If the image fails to load, it falls back to the same letter badge as the no-URL
                // branch. Both callbacks return false, so Glide still finishes its normal handling
                // of the target.
                builder.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        //图片加载失败时获取名字首字母
                        iconView.setVisibility(View.INVISIBLE);
                        iconText.setVisibility(View.VISIBLE);
                        iconText.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(SportDetailActivity.this, R.color.theme_color)));
                        if (!FormatUtils.isBlank(user.getLastName())) {
                            iconText.setText(user.getLastName().toUpperCase().substring(0, 1));
                        }

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).apply(options).into(iconView);

            }
        }


        //获取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The report is built here on the worker thread. Message.obtain takes a message
                // from the pool, and sendMessage queues it for handleMessage on the main looper.
                Map map = sportDataRepo.buildReport(sportId);
                Message message = Message.obtain();
                message.what = 1002;
                message.obj = map;
                uiHandler.sendMessage(message);

            }
        }).start();
        // Set at once from UnitUtils, before the report arrives and without depending on it.
        bottomUnitLeft.setText(UnitUtils.getDistanceUnit());


    }


    /**
     * Starts sampling velocity for a new gesture: it clears velocityY, reuses a tracker if one is
     * still held or else obtains one, and records the down event as the first point.
     */
    public final void initVelocity(MotionEvent event) {
        Log.d("tempcan", "initVelocity: " + event.getRawY() + " " + scrolling);
        velocityY = 0;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Applies one step of motion by adding the Float in msg.obj to currentY and clamping the
     * result to [minY, maxY]. For example, currentY 500 plus 1000 gives 1500, which is clamped to
     * maxY 1400.
     */
    public final void updateScroll(Message msg) {
        currentY = currentY + (float) msg.obj;
        if (currentY > maxY) {
            currentY = maxY;
        }
        if (currentY < minY) {
            currentY = minY;
        }
        contentLayout.setY(currentY);
    }

    /**
     * Gives the tracker back with recycle(). Setting the field to null turns addVelocityMovement
     * into a no-op until the next touch down.
     */
    public final void removeVelocity() {
        Log.d("tempcan", "removeVelocity:  " + scrolling);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Reads the stored title for sportId on the calling thread. It is called again after a rename
     * so the header shows the value that was saved.
     */
    public final void updateTitle() {


        titleText.setText(sportDataRepo.getSportTitle(sportId));

    }

    /**
     * Asks for a map only while none is held, so if a report arrives again no second map is
     * requested. Once the map is ready, it requests fine location if that is not granted, using
     * request code 1003. 200 ms later it draws routePoints as they are at that moment, provided
     * the list is not empty and Play services report success.
     */
    public final void initMap() {
        if (googleMap == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        googleMap = map;
                        googleMap.setIndoorEnabled(true);
                        if (ContextCompat.checkSelfPermission(SportDetailActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SportDetailActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1003);
                        }
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (routePoints != null && routePoints.size() > 0 && isGooglePlayServiceAvailable()) {
                                    drawRoute(routePoints);
                                }
                            }
                        }, 200);
                    }
                });
            }
        }
    }


    /**
     * Opens the shared dialog filled with the current title. The callback is set on the singleton
     * after the show call, so it replaces any earlier callback. Confirming renames the workout,
     * reads the title back and dismisses every dialog; cancelling does nothing.
     */
    public final void showEditDialog() {

        CommonDialogManager.getInstance().showEditDialog(this, titleText.getText().toString(), getString(R.string.sports_enterSportName));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onInputConfirm(String input) {
                sportDataRepo.renameSport(sportId, input);
                updateTitle();
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Sees every touch before the child views, so the panel can be dragged from any point on it.
     * The event is still passed to super at the end, so clicks on child views keep working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getRawY();
                // Recomputes the content height and minY at every touch, so panels that
                // showDetails revealed after the first layout are counted. Stopping
                // scrollController lets the finger take over from any motion still running.
                adjustContentHeight();
                scrollController.stop();
                Log.d("dorlebex_temp_", "" + maxY);
                initVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Velocity is sampled before the panel moves, and addVelocityMovement reads it
                // before adding this event.
                if (!scrolling) {
                    addVelocityMovement(ev);
                }
                // diff is positive when the finger has moved up. For example, a start of 1000 and
                // a current value of 900 give a diff of 100, and the proposed top is currentY -
                // 100.
                float diff = touchStartY - ev.getRawY();
                // The proposed top is applied only when it lies strictly between minY and maxY and
                // the raw touch y is below it. Otherwise the panel stays where the last accepted
                // move put it.
                if (currentY - diff < maxY && currentY - diff > minY) {
                    if (ev.getRawY() > currentY - diff) {
                        if (currentY - diff > maxY) {
                            contentLayout.setY(maxY);
                        } else if (currentY - diff < minY) {
                            contentLayout.setY(minY);
                        } else {
                            contentLayout.setY(currentY - diff);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, the tracker is let go, the final drag offset is clamped
                // and stored in currentY, and scrollController starts with the last sampled
                // velocity.
                removeVelocity();
                scrolling = false;
                diff = touchStartY - ev.getRawY();
                if (ev.getRawY() > currentY - diff) {
                    // Clamp example: currentY 1400, diff 600 and minY -1270 give min(1400, 800) =
                    // 800 and then max(-1270, 800) = 800.
                    currentY = Math.max(minY, Math.min(maxY, currentY - diff));
                    contentLayout.setY(currentY);
                }
                Log.d("dorlebex_temp_", "dispatchTouchEvent: " + velocityY);
                scrollController.startCountdown(velocityY);
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the SPORT_DATA intent extra, which onCreate reads once.
     */
    public boolean hasGps() {
        return gpsAvailable;
    }

    /**
     * True only for ConnectionResult.SUCCESS; any other status means the route is not drawn.
     */
    public boolean isGooglePlayServiceAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the map reference. moveCameraToStart checks it for null, and drawRoute runs inside
        // a try block that catches any exception.
        googleMap = null;
    }

    @Override
    public void onClick(View v) {

        // Each id is tested with its own if rather than else-if. A view has one id, so only one
        // branch matches.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.iv_share) {
            // Uploads by sportId. Each callback posts its UI work to uiHandler, so toasts and the
            // login launch run on the main looper whatever thread the callback comes in on.
            StravaUploader.getInstance().uploadActivity(sportId, new UploadCallback() {
                @Override
                public void onSuccess(String successCode) {
                    Log.d("dorlebex_strava", "onUploadCallBackSuccess: ");
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SportDetailActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onError(String errorCode) {

                    // Error code "1" starts the login flow, and its result handler stores the
                    // token and clicks share again. Any other code shows the failure toast.
                    if (errorCode.equals("1")) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent authIntent = StravaUploader.getInstance().createAuthIntent(SportDetailActivity.this);
                                stravaLoginLauncher.launch(authIntent);
                            }
                        });
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SportDetailActivity.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    Log.d("dorlebex_strava", "onUploadCallBackSuccess: ");
                }
            });
        }

        // Moves the map camera back to the route's first point.
        if (v.getId() == R.id.iv_navigation) {
            moveCameraToStart();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // sportId is read first because the title and the report are keyed by it. Views and
        // sportDataRepo are set up before updateTitle and initData, which both use them.
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sport_detail);
        sportId = getIntent().getLongExtra(PrefKeys.sportId, 0L);
        shareButton = (ImageView) findViewByIds(R.id.iv_share);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        navigationButton = (ImageView) findViewByIds(R.id.iv_navigation);
        totalLayout = (ConstraintLayout) findViewByIds(R.id.layout_total);
        paceLayout = (ConstraintLayout) findViewByIds(R.id.layout_pace);
        strideLayout = (ConstraintLayout) findViewByIds(R.id.layout_stride);
        altitudeLayout = (ConstraintLayout) findViewByIds(R.id.layout_altitude);
        heartLayout = (ConstraintLayout) findViewByIds(R.id.layout_heart);
        topLayout = (ConstraintLayout) findViewByIds(R.id.layout_top);
        contentLayout = (LinearLayout) findViewByIds(R.id.layout_content);
        mapContent = (FrameLayout) findViewByIds(R.id.map_content);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        titleEditButton = (ImageView) findViewByIds(R.id.title_edit);
        titleEditButton.setVisibility(View.GONE);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        backButton.setOnClickListener(this);
        saveButton = (TextView) findViewByIds(R.id.tv_save);
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);
        saveButton.setText("Strava");
        navigationButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        sportDataRepo = new SportReportBuilder();
        // SPORT_DATA is treated as the GPS flag. It controls the share button here, and later the
        // map, the resting position and, together with a running type, the altitude panel.
        gpsAvailable = getIntent().getBooleanExtra("SPORT_DATA", false);
        sportType = getIntent().getIntExtra("SPORT_TYPE", 0);
        if (gpsAvailable) {
            shareButton.setVisibility(View.VISIBLE);
        }
        // Skin colors are read once here, so these backgrounds keep the theme that is active when
        // the screen is created.
        topLayout.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
        SportDetailActivity activity = this;
        //上部分控件
        topValue = (TextView) findViewByIds(R.id.tv_top);
        topUnit = (TextView) findViewByIds(R.id.tv_top_unit);
        leftValue = (TextView) findViewByIds(R.id.tv_bottom_left);
        leftUnit = (TextView) findViewByIds(R.id.tv_bottom_left_unit);
        centerValue = (TextView) findViewByIds(R.id.tv_bottom_center);
        centerUnit = (TextView) findViewByIds(R.id.tv_bottom_center_unit);
        rightValue = (TextView) findViewByIds(R.id.tv_bottom_right);
        rightUnit = (TextView) findViewByIds(R.id.tv_bottom_right_unit);
        iconView = (ImageView) findViewByIds(R.id.iv_icon);
        iconText = (TextView) findViewByIds(R.id.tv_icon);
        textUnit = (TextView) findViewByIds(R.id.tv_text_unit);
        avgValue = (TextView) findViewByIds(R.id.tv_avg_value);
        fastValue = (TextView) findViewByIds(R.id.tv_fast_value);
        bottomUnitLeft = (TextView) findViewByIds(R.id.tv_bottom_unit_left);
        paceRecycler = (RecyclerView) findViewByIds(R.id.recycler_view_pace);

        //心率相关
        highValue = (TextView) findViewByIds(R.id.tv_high_value);
        lowValue = (TextView) findViewByIds(R.id.tv_low_value);
        avgHeartValue = (TextView) findViewByIds(R.id.tv_avg_heart_value);
        soothingIcon = (TextView) findViewByIds(R.id.icon_soothing);
        fatBurningIcon = (TextView) findViewByIds(R.id.icon_fat_burning);
        warmUpIcon = (TextView) findViewByIds(R.id.icon_warm_up);
        cardIcon = (TextView) findViewByIds(R.id.icon_card);
        staminaIcon = (TextView) findViewByIds(R.id.icon_stamina);
        anaerobicIcon = (TextView) findViewByIds(R.id.icon_anaerobic);

        soothingValue = (TextView) findViewByIds(R.id.tv_soothing_value);
        warmUpValue = (TextView) findViewByIds(R.id.tv_warm_up_value);
        fatBurningValue = (TextView) findViewByIds(R.id.tv_fat_burning_value);
        cardValue = (TextView) findViewByIds(R.id.tv_card_value);
        staminaValue = (TextView) findViewByIds(R.id.tv_stamina_value);
        anaerobicValue = (TextView) findViewByIds(R.id.tv_anaerobic_value);

        //海拔数据
        riseValue = (TextView) findViewByIds(R.id.tv_rise_value);
        fallValue = (TextView) findViewByIds(R.id.tv_fall_value);
        altitudeUnit = (TextView) findViewByIds(R.id.tv_altitude_unit);
        altitudeView = (SportAltitudeView) findViewByIds(R.id.view_altitude);

        //步幅
        strideUnit = (TextView) findViewByIds(R.id.tv_stride_unit);
        maxStrideValue = (TextView) findViewByIds(R.id.tv_max_value);
        avgStrideValue = (TextView) findViewByIds(R.id.tv_avg_stride_value);
        strideView = (SportStrideView) findViewByIds(R.id.view_stride);

        //设置相关布局的边框
        shareButton.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(SportDetailActivity.this, 1), DensityUtils.dpToPx(SportDetailActivity.this, 10),1, SkinCompatResources.getColor(SportDetailActivity.this,R.color.theme_text_color5), SkinCompatResources.getColor(SportDetailActivity.this, R.color.theme_bg_color)));
        navigationButton.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(SportDetailActivity.this, 1), DensityUtils.dpToPx(SportDetailActivity.this, 10),1, SkinCompatResources.getColor(SportDetailActivity.this,R.color.theme_text_color5), SkinCompatResources.getColor(SportDetailActivity.this, R.color.theme_bg_color)));
        totalLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(SportDetailActivity.this, 1), DensityUtils.dpToPx(SportDetailActivity.this, 10),0, SkinCompatResources.getColor(SportDetailActivity.this,R.color.theme_text_color5), SkinCompatResources.getColor(SportDetailActivity.this, R.color.theme_bg_color)));
        paceLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(SportDetailActivity.this, 1), DensityUtils.dpToPx(SportDetailActivity.this, 10),0, SkinCompatResources.getColor(SportDetailActivity.this,R.color.theme_text_color5), SkinCompatResources.getColor(SportDetailActivity.this, R.color.theme_bg_color)));
        heartLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(SportDetailActivity.this, 1), DensityUtils.dpToPx(SportDetailActivity.this, 10),0, SkinCompatResources.getColor(SportDetailActivity.this,R.color.theme_text_color5), SkinCompatResources.getColor(SportDetailActivity.this, R.color.theme_bg_color)));
        altitudeLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(SportDetailActivity.this, 1), DensityUtils.dpToPx(SportDetailActivity.this, 10),0, SkinCompatResources.getColor(SportDetailActivity.this,R.color.theme_text_color5), SkinCompatResources.getColor(SportDetailActivity.this, R.color.theme_bg_color)));
        strideLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(SportDetailActivity.this, 1), DensityUtils.dpToPx(SportDetailActivity.this, 10),0, SkinCompatResources.getColor(SportDetailActivity.this,R.color.theme_text_color5), SkinCompatResources.getColor(SportDetailActivity.this, R.color.theme_bg_color)));
        // Given uiHandler, whose case 1001 applies each offset through updateScroll.
        scrollController = new ProgressCountdown(uiHandler);
        // Consumes every touch that reaches the panel itself, so none passes to views beneath it.
        // Dragging is handled earlier, in dispatchTouchEvent.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        titleEditButton.setVisibility(View.GONE);
        titleEditButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color2));
        titleEditButton.setOnClickListener(view -> activity.onTitleEditClick((View) view));

        // The title is read synchronously on the main thread, and initData then starts the report
        // build in the background.
        updateTitle();
        initData();
    }


    /**
     * Gaining focus comes after the first layout, so the measured heights are real. With GPS, the
     * panel rests with the summary's height between its top and the bottom of the window, computed
     * only once; for example, a 2000 px window minus a 600 px summary gives 1400. Without GPS, the
     * map and the navigation button are hidden and the panel is put back 110 dp from the top on
     * every focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (hasGps()) {
                if (!heightInitialized) {
                    int height = totalLayout.getHeight();
                    heightInitialized = true;
                    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    int windowHeight = wm.getDefaultDisplay().getHeight();
                    this.maxY = windowHeight - height;
                    currentY = maxY;
                    contentLayout.setY(maxY);
                }
            } else {
                mapContent.setVisibility(View.GONE);
                navigationButton.setVisibility(View.GONE);
                maxY = DensityUtils.dpToPx(this, 110);
                currentY = maxY;
                contentLayout.setY(maxY);
            }


        }
    }

    /**
     * computeCurrentVelocity(1000, 10000) gives pixels per second with the size capped at 10000.
     * The event is added after the read, so velocityY leaves out this latest point. A positive
     * value means movement downward.
     */
    public final void addVelocityMovement(MotionEvent event) {
        Log.d("tempcan", "addVelocityMovement: " + event.getRawY() + " " + scrolling);
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000, 10000);
            velocityY = (int) velocityTracker.getYVelocity();
            velocityTracker.addMovement(event);
        }

    }


    /**
     * Jumps to the first route point at zoom level 15 without animation. It does nothing when
     * there is no map or no point.
     */
    public final void moveCameraToStart() {
        if (googleMap != null && routePoints != null && routePoints.size() > 0) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(routePoints.get(0), 15));
        }

    }

    /**
     * Runs on the main thread with the report Map. Values read with String.valueOf show the text
     * "null" when their key is missing. Values that are cast and unboxed, such as altitudeMax,
     * strideMax and sportTime, must be present and of that exact boxed type, or the cast throws.
     */
    public final void showDetails(Message msg) {
        Map data = (Map) msg.obj;
        topValue.setText(String.valueOf(data.get("top")));
        topUnit.setText(String.valueOf(data.get("topUnit")));
        leftValue.setText(String.valueOf(data.get("left")));
        leftUnit.setText(String.valueOf(data.get("leftUnit")));
        centerValue.setText(String.valueOf(data.get("center")));
        centerUnit.setText(String.valueOf(data.get("centerUnit")));
        rightValue.setText(String.valueOf(data.get("right")));
        rightUnit.setText(String.valueOf(data.get("rightUnit")));

        // Only running-like types show the center and right summary values.
        if (isRunningType(sportType)) {
            centerValue.setVisibility(View.VISIBLE);
            centerUnit.setVisibility(View.VISIBLE);
            rightValue.setVisibility(View.VISIBLE);
            rightUnit.setVisibility(View.VISIBLE);
        } else {
            centerValue.setVisibility(View.GONE);
            centerUnit.setVisibility(View.GONE);
            rightValue.setVisibility(View.GONE);
            rightUnit.setVisibility(View.GONE);
        }

        //配速
        if (isRunningType(sportType)) {
            paceLayout.setVisibility(View.VISIBLE);
            textUnit.setText(UnitUtils.getPaceUnit());
            avgValue.setText(String.valueOf(data.get("avgPaceText")));
            fastValue.setText(String.valueOf(data.get("fastPaceText")));
            // The pace list gets a fixed height of rows × 30 dp, for example 5 rows at density 3
            // give 450 px, and is disabled. An empty list keeps the height set in the layout.
            List list = (List) data.get("paceList");
            // The adapter is set up from the report's LastPercentKm, MaxPer, sportTime, avgPace
            // and paceFactor entries, each cast to the type its setter takes.
            paceAdapter = new PaceAdapter(SportDetailActivity.this, list, (Float) data.get("LastPercentKm"));
            paceAdapter.setUnit((Long) data.get("MaxPer"));
            paceAdapter.setTotals((Integer) data.get("sportTime"), (Float) data.get("avgPace"));
            paceAdapter.setFactor((Float) data.get("paceFactor"));
            paceRecycler.setLayoutManager(new LinearLayoutManager(SportDetailActivity.this));
            paceRecycler.setAdapter(paceAdapter);
            paceRecycler.setEnabled(false);
            if (list.size() > 0) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) paceRecycler.getLayoutParams();
                layoutParams.height = list.size() * DensityUtils.dpToPx(SportDetailActivity.this, 30);
                paceRecycler.setLayoutParams(layoutParams);
            }
        } else {
            paceLayout.setVisibility(View.GONE);
        }

        //心率
        highValue.setText(String.valueOf(data.get("maxHeartRate")));
        lowValue.setText(String.valueOf(data.get("minHeartRate")));
        avgHeartValue.setText(String.valueOf(data.get("avgHeartRate")));
        // Each zone swatch gets its own skinned heart color with a 4 dp argument passed to
        // ShapeUtils.
        soothingIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(SportDetailActivity.this, 4), 1, 0,
                SkinCompatResources.getColor(SportDetailActivity.this, R.color.heart_soothing_color)));
        warmUpIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(SportDetailActivity.this, 4), 1, 0,
                SkinCompatResources.getColor(SportDetailActivity.this, R.color.heart_warm_color)));
        fatBurningIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(SportDetailActivity.this, 4), 1, 0,
                SkinCompatResources.getColor(SportDetailActivity.this, R.color.heart_Fat_color)));
        cardIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(SportDetailActivity.this, 4), 1, 0,
                SkinCompatResources.getColor(SportDetailActivity.this, R.color.heart_card_color)));
        staminaIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(SportDetailActivity.this, 4), 1, 0,
                SkinCompatResources.getColor(SportDetailActivity.this, R.color.heart_stamina_color)));
        anaerobicIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(SportDetailActivity.this, 4), 1, 0,
                SkinCompatResources.getColor(SportDetailActivity.this, R.color.heart_anaerobic_color)));
        // Zone keys run in reverse order: heartZone6 fills the soothing row, down to heartZone1 in
        // the anaerobic row.
        soothingValue.setText(String.valueOf(data.get("heartZone6")));
        warmUpValue.setText(String.valueOf(data.get("heartZone5")));
        fatBurningValue.setText(String.valueOf(data.get("heartZone4")));
        cardValue.setText(String.valueOf(data.get("heartZone3")));
        staminaValue.setText(String.valueOf(data.get("heartZone2")));
        anaerobicValue.setText(String.valueOf(data.get("heartZone1")));

        //海拔
        if (isRunningType(sportType) && gpsAvailable) {
            altitudeLayout.setVisibility(View.VISIBLE);
            riseValue.setText(String.valueOf(data.get("altitudeRise")));
            fallValue.setText(String.valueOf(data.get("altitudeFall")));
            altitudeUnit.setText(String.valueOf(data.get("altitudeUnit")));
            float altitudeMax = (float) data.get("altitudeMax");
            float altitudeMin = (float) data.get("altitudeMin");
            long altitudeStartTime = (long) data.get("altitudeStartTime");
            long altitudeEndTime = (long) data.get("altitudeEndTime");
            // The Y axis runs from 80% of the minimum to 120% of the maximum. Its four labels sit
            // at the top, two thirds, one third and the bottom, truncated to int. For example, max
            // 100 and min 50 give 120, 93, 66 and 40, and the top and bottom values also set the
            // view's range.
            float maxSubY = altitudeMax * 1.2f;
            float minSubY = altitudeMin * 0.8f;
            List textList = new ArrayList();
            int max = (int) maxSubY;
            textList.add(max + "");
            float middle = (maxSubY - minSubY) / 3;
            textList.add((int) (middle * 2 + minSubY) + "");
            textList.add((int) (middle + minSubY) + "");
            int min = (int) minSubY;
            textList.add(min + "");
            altitudeView.setTextList(textList);
            altitudeView.setDataList((List) data.get("altitudeList"));
            // Start and end times are epoch seconds, multiplied by 1000 for Calendar and turned
            // into minutes since local midnight; for example, 07:30 gives 450. The same Calendar
            // object is reused to read the end time.
            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(altitudeStartTime * 1000);
            int startTimeInt = startTime.get(Calendar.HOUR_OF_DAY) * 60 + startTime.get(Calendar.MINUTE);
            startTime.setTimeInMillis(altitudeEndTime * 1000);
            int endTimeInt = startTime.get(Calendar.HOUR_OF_DAY) * 60 + startTime.get(Calendar.MINUTE);
            altitudeView.setRange(max, min);
            altitudeView.setLabels(startTimeInt, endTimeInt);

        } else {
            altitudeLayout.setVisibility(View.GONE);
        }

        //跑姿
        if (isRunningType(sportType)) {
            // Stride shows only for running-like types and has no GPS condition.
            strideLayout.setVisibility(View.VISIBLE);
            int subMax = (int) data.get("strideMax");
            int subMin = (int) data.get("strideMin");
            maxStrideValue.setText(String.valueOf(subMax));
            avgStrideValue.setText(String.valueOf(data.get("strideAvg")));
            // Uses the same 1.2 and 0.8 scaling as altitude; for example, max 120 and min 80 give
            // 144, 117, 90 and 64. The time labels run from "00:00" to sportTime formatted by
            // DateUtils.formatHhMm.
            float maxSubY = subMax * 1.2f;
            float minSubY = subMin * 0.8f;
            List textList = new ArrayList();
            int max = (int) maxSubY;
            textList.add(max + "");
            float middle = (maxSubY - minSubY) / 3;
            textList.add((int) (middle * 2 + minSubY) + "");
            textList.add((int) (middle + minSubY) + "");
            int min = (int) minSubY;
            textList.add(min + "");
            strideView.setTextList(textList);
            strideView.setDataList((List) data.get("strideList"));
            strideView.setRange(max, min);
            strideView.setLabels("00:00", DateUtils.formatHhMm((int) data.get("sportTime")));
        } else {
            strideLayout.setVisibility(View.GONE);
        }


        //轨迹

        List latLngList = (List) data.get("LatLngList");
        // Stored before initMap, so the delayed draw and the navigation button both use this
        // route. The raw List is assumed to hold LatLng values.
        routePoints = latLngList;
        initMap();

    }

    /**
     * Clears earlier overlays first, so drawing again does not stack lines or markers. It then
     * moves to the start and draws a 6 dp line in the theme color at zIndex 1. The caller makes
     * sure the list is not empty. Any exception is printed, and the map keeps whatever was drawn
     * before it.
     */
    public final void drawRoute(List<LatLng> routes) {
        try {
            googleMap.clear();
            moveCameraToStart();
            if (routes.size() > 1) {
                googleMap.addPolyline(new PolylineOptions()
                        .addAll(routes)
                        .color(getResources().getColor(R.color.theme_color))
                        .width(DisplayUtil.dp2px(6, this))
                        .zIndex(1));
            } else if (routes.size() == 1) {
                googleMap.addPolyline(new PolylineOptions()
                        .addAll(routes)
                        .color(getResources().getColor(R.color.theme_color))
                        .width(DisplayUtil.dp2px(6, this))
                        .zIndex(1));
            }

            // Start and end markers are centered on their points with anchor (0.5, 0.5). A
            // one-point route puts both markers on the same spot.
            MarkerOptions markerOptionsStart = new MarkerOptions();
            Bitmap bitmapStart = GlideRequestHelper.toBitmap(getDrawable(R.drawable.local_start));
            markerOptionsStart.icon(BitmapDescriptorFactory.fromBitmap(bitmapStart));
            markerOptionsStart.title("Start");
            markerOptionsStart.position(routes.get(0));
            markerOptionsStart.anchor(0.5f, 0.5f);
            googleMap.addMarker(markerOptionsStart);

            MarkerOptions markerOptionsEnd = new MarkerOptions();
            Bitmap bitmapEnd = GlideRequestHelper.toBitmap(getDrawable(R.drawable.location_finish));
            markerOptionsEnd.icon(BitmapDescriptorFactory.fromBitmap(bitmapEnd));
            markerOptionsEnd.title("End");
            markerOptionsEnd.position(routes.get(routes.size() - 1));
            markerOptionsEnd.anchor(0.5f, 0.5f);
            googleMap.addMarker(markerOptionsEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Registered in a field initializer, so registration happens while the activity is being built
     * and before it starts, as the Activity Result API requires.
     */
    public ActivityResultLauncher<Intent> stravaLoginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            handleLoginResult(result);
        }

        public void handleLoginResult(ActivityResult result) {
            // A cancelled result or one without data stops here, and nothing is uploaded again.
            if (result == null || result.getData() == null) return;

            // The code is exchanged on a new thread. Only if exchangeToken returns without
            // throwing is the share button clicked on the main looper to upload again; on failure
            // the exception is printed and nothing is uploaded again.
            String authCode = result.getData().getStringExtra("StravaLoginActivity.RESULT_CODE");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        StravaUploader.getInstance().exchangeToken(authCode);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                shareButton.performClick();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();


        }
    });

    /**
     * Maps the code through SportType.valueOf. WALK, RUN, HIKE, TRAIL_RUN, RUN_INDOOR and
     * TREADMILL count as running-like, and every other type returns false. The result decides the
     * center and right summary values and the pace, altitude and stride panels.
     */
    public boolean isRunningType(int sportType) {
        SportType sportType2 = SportType.valueOf(sportType);
        switch (sportType2) {
            case WALK:
            case RUN:
            case HIKE:
            case TRAIL_RUN:
            case RUN_INDOOR:
            case TREADMILL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets contentLayout's height from the heights of its sections and derives minY, so that
     * dragging up can stop with the panel's bottom at the bottom of the window.
     */
    public final void adjustContentHeight() {
        int total = totalLayout.getHeight();
        int pace = paceLayout.getHeight();
        int heart = heartLayout.getHeight();
        int altitude = altitudeLayout.getHeight();
        int stride = strideLayout.getHeight();
        // Non-running types hide the pace, altitude and stride panels, so their heights count as
        // zero.
        if (!isRunningType(sportType)) {
            pace = 0;
            altitude = 0;
            stride = 0;
        }
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int windowHeight = wm.getDefaultDisplay().getHeight();
        int contentHeight = total + pace + heart + altitude + stride + DensityUtils.dpToPx(this, 40);
        // The content is at least as tall as the window minus 110 dp, which is the same 110 dp
        // used as the non-GPS resting top; 50 dp is then added on top.
        if (contentHeight < windowHeight - DensityUtils.dpToPx(this, 110)) {
            contentHeight = windowHeight - DensityUtils.dpToPx(this, 110);
        }
        contentHeight = contentHeight + DensityUtils.dpToPx(this, 50);
        Log.d(TAG, "initHeight: " + contentHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.height = contentHeight;
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(layoutParams);
        // For example, at density 3, sections of 3000 px plus 120 px give 3120, which is above
        // 2000 - 330. Adding 150 gives 3270, so minY is 2000 - 3270 = -1270. Short content can
        // make minY positive, for example 180.
        minY = -contentHeight + windowHeight;
    }
}
