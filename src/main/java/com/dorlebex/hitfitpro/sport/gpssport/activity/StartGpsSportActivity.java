/*
 * Runs the on-screen side of a GPS workout: a countdown animation, then live distance, time, pace
 * and calorie readouts, run, pause and lock controls, and a route map. Location is not tracked
 * here; the activity posts SportStateEvent codes over EventBus to drive the workout, and its
 * subscriber methods take TrackDataHolder, TrackPointEvent, GridCountEvent and SportEndEvent back
 * on the main thread. updateState switches the control set between running (0), paused (1) and
 * locked (2), and lastState keeps the state to return to on unlock. Stopping posts codes 6 then 2
 * and waits for a SportEndEvent with state 7 before closing.
 */
package com.dorlebex.hitfitpro.sport.gpssport.activity;

import app.ui.DisplayUtil;

import app.gif.GifLoader;
import app.gif.GlideRequestHelper;

import app.util.DateUtils;
import app.util.DensityUtils;
import util.DialogManager;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.ShapeUtils;
import app.util.UnitUtils;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.sport.gpssport.view.GpsOverView;
import com.dorlebex.hitfitpro.sport.gpssport.view.GpsSignalView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.GridCountEvent;
import event.SportEndEvent;
import event.SportStateEvent;
import event.TrackDataHolder;
import event.TrackPointEvent;

import skin.support.content.res.SkinCompatResources;

public class StartGpsSportActivity extends BaseActivity {

    public ImageView ivLock, ivMaps, ivPause, ivRestart, ivOver, ivUnlock;
    public GpsOverView overViewUnlock, overViewOver;
    public ImageView ivCountDown;

    /**
     * Glide is given this loader's requestListener in startCountDown, and onCountDownFinish is
     * registered as its listener there.
     */
    public GifLoader gifLoader = new GifLoader();

    public TextView tvTitle, tvUnlockTip, tvOverTip;
    public View layoutData, layoutBtn, layoutPause;

    public SupportMapFragment mapFragment;
    /**
     * Null until getMapAsync reports ready, which only happens after the delayed initMap call, so
     * every use must cope with null.
     */
    public GoogleMap googleMap;

    public View layoutMap;
    public ImageView ivBack;


    public TextView tvDistance, tvDistanceUnit, tvPace, tvTime, tvCal;


    /**
     * References to the markers from the last drawMapLine call, replaced on each redraw.
     */
    public Marker startMarker, endMarker;

    public ImageView ivLocation;
    public GpsSignalView signalView;

    // state restored when the screen is unlocked
    public int lastState;

    /**
     * Distance from the latest TrackDataHolder, in the holder's own unit; stopSport compares it
     * with 0.1 to decide whether to ask before ending.
     */
    public double distance;

    /**
     * Null until the first TrackPointEvent arrives; moveToCurrentLocation does nothing while it is
     * null.
     */
    public LatLng currentLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before listeners and data setup use them; initViews also starts
        // the countdown.
        addContentView(R.layout.activity_start_gps_sport);
        initViews();
        initListeners();
        initData();
    }

    private void initData() {
        overViewOver.setColor(SkinCompatResources.getColor(this, R.color.gps_sport_r));
        overViewUnlock.setColor(SkinCompatResources.getColor(this, R.color.gps_sport_y));
        // overViewOver ends the workout through stopSport, and overViewUnlock returns to the state
        // held before locking.
        overViewOver.setListener(this::stopSport);
        overViewUnlock.setListener(this::onUnlock);
        // Map setup waits 600 ms; until the map is ready, googleMap stays null and map calls are
        // skipped or caught.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initMap();
            }
        },600);
    }

    private void initListeners() {
        ivLock.setOnClickListener(this::onLockClick);
        ivMaps.setOnClickListener(this::onMapsClick);
        ivPause.setOnClickListener(this::onPauseClick);
        ivRestart.setOnClickListener(this::onRestartClick);

        ivLocation.setOnClickListener(this::onLocationClick);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        ivBack.setOnClickListener(this::onBackClick);

    }


    private void initViews() {
        ivLock = findViewByIds(R.id.iv_lock);
        ivMaps = findViewByIds(R.id.iv_maps);
        ivPause = findViewByIds(R.id.iv_pause);
        ivRestart = findViewByIds(R.id.iv_restart);
        ivOver = findViewByIds(R.id.iv_over);
        ivUnlock = findViewByIds(R.id.iv_unlock);
        overViewUnlock = findViewByIds(R.id.over_view_unlock);
        overViewOver = findViewByIds(R.id.over_view_over);
        ivCountDown = findViewByIds(R.id.iv_count_down);
        tvOverTip = findViewByIds(R.id.tv_over_tip);
        tvUnlockTip = findViewByIds(R.id.tv_unlock_tip);
        layoutData = findViewByIds(R.id.layout_data);
        layoutBtn = findViewByIds(R.id.layout_btn);
        layoutPause = findViewByIds(R.id.layout_pause);
        layoutMap = findViewByIds(R.id.layout_map);
        ivBack = findViewByIds(R.id.iv_back);
        tvTitle = findViewByIds(R.id.tv_title);
        ivLocation = findViewByIds(R.id.iv_location);
        signalView = findViewByIds(R.id.signal_view);
        ivLock.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color2));
        ivLock.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 25), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        signalView.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 15), 0, 0, SkinCompatResources.getColor(this, R.color.color_white)));
        // INVISIBLE keeps the arrow's layout space while hiding it; it is shown only with the map
        // overlay.
        ivBack.setVisibility(View.INVISIBLE);
        ivPause.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 45), 0, 0, SkinCompatResources.getColor(this, R.color.gps_sport_r)));
        ivOver.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 45), 0, 0, SkinCompatResources.getColor(this, R.color.gps_sport_r)));
        ivRestart.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 45), 0, 0, SkinCompatResources.getColor(this, R.color.gps_sport_y)));
        ivUnlock.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 45), 0, 0, SkinCompatResources.getColor(this, R.color.gps_sport_y)));
        tvTitle.setText(getResources().getString(R.string.sports_gpsTitle));
        // The countdown starts here, before the data text views are looked up; it only touches
        // layouts and ivCountDown.
        startCountDown();

        initDataViews();
    }

    private void onLockClick(View view) {
        lockScreen();
    }

    private void onMapsClick(View view) {
        showMap();
    }

    private void onPauseClick(View view) {
        pauseSport();
    }

    private void onRestartClick(View view) {
        restartSport();
    }

    private void onLocationClick(View view) {
        moveToCurrentLocation();
    }

    private void onBackClick(View view) {
        hideMap();
    }

    /**
     * Overridden without calling super, so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // ignore
    }

    public final void showMap() {
        layoutMap.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
    }

    private void moveToCurrentLocation() {
        if (googleMap != null && currentLocation != null) {
            // Zoom level 15 on the last known point.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15f));
        }
    }

    public final void hideMap() {
        layoutMap.setVisibility(View.GONE);
        ivBack.setVisibility(View.INVISIBLE);

    }


    /**
     * The whole route is redrawn from the full point list on every update rather than appended to.
     */
    private void drawMapLine(List<LatLng> list) {
        Log.d("dorlebex_gps_update", "drawMapLine: " + list.size());
        try {
            if (list.size() > 0) {
                // clear removes every polyline and marker; if the map is not ready yet, this call
                // on a null googleMap throws and the catch below drops the update.
                googleMap.clear();
                moveToCurrentLocation();
                // A polyline needs at least two points; with a single point only the two markers
                // are drawn, both on that point.
                if (list.size() > 1) {
                    googleMap.addPolyline(new PolylineOptions()
                            .addAll(list)
                            .color(SkinCompatResources.getColor(this, R.color.theme_color))
                            .width(DisplayUtil.dp2px(6, this))
                            .zIndex(1));
                }

                if (startMarker != null) {
                    startMarker.remove();
                }

                if (endMarker != null) {
                    endMarker.remove();
                }

                MarkerOptions startMarkerOptions = new MarkerOptions();
                startMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(GlideRequestHelper.drawableToBitmap(getDrawable(R.drawable.local_start))));
                startMarkerOptions.title("Start");
                startMarkerOptions.position(list.get(0));
                // Anchoring at the centre puts the icon's middle on the point instead of its
                // bottom edge.
                startMarkerOptions.anchor(0.5f, 0.5f);
                startMarker = googleMap.addMarker(startMarkerOptions);


                MarkerOptions finishMarkerOptions = new MarkerOptions();
                finishMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(GlideRequestHelper.drawableToBitmap(getDrawable(R.drawable.location_finish))));
                finishMarkerOptions.title("End");
                finishMarkerOptions.position(list.get(list.size() - 1));
                finishMarkerOptions.anchor(0.5f, 0.5f);
                Log.d("dorlebex_gps_update", "画线时刻 起点\t" + list.get(0).toString());
                Log.d("dorlebex_gps_update", "画线时刻 终点\t" + list.get(list.size() - 1).toString());
                Log.d("dorlebex_gps_update", " ");

                endMarker = googleMap.addMarker(finishMarkerOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the text views can be written directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(TrackDataHolder trackDataHolder) {
        updateSportData(trackDataHolder);
    }

    public final void stopSport() {
        // Below 0.1 the user is asked first; confirming goes through StopSportCallback, which
        // posts the same codes but finishes at once without waiting for a SportEndEvent.
        if (distance < 0.1) {
            //弹窗
            DialogManager.getInstance().showCommonDialog(this, "Data is too title", getString(R.string.dialog_cancel), "Over sport");
            DialogManager.getInstance().setCallback(new StopSportCallback(this));
            return;
        }

        // Code 6 is posted before 2, the same order StopSportCallback uses; the loading dialog
        // stays until a SportEndEvent with state 7 arrives.
        EventBus.getDefault().post(new SportStateEvent(6));
        EventBus.getDefault().post(new SportStateEvent(2));
        showLoadingDialog();
    }

    public final void onUnlock() {
        restoreState();
    }

    public final void onCountDownFinish() {
        // Reveals the data and button layouts hidden by startCountDown, then starts the workout in
        // the running state.
        ivCountDown.setVisibility(View.GONE);
        layoutData.setVisibility(View.VISIBLE);
        layoutBtn.setVisibility(View.VISIBLE);
        startSport();
    }

    public final void lockScreen() {
        // Lock (2) is never saved in lastState, so unlocking returns to running or paused.
        updateState(2);
    }

    public final void pauseSport() {
        // Posts code 3, then switches to the paused control set.
        EventBus.getDefault().post(new SportStateEvent(3));
        updateState(1);
    }

    public final void startCountDown() {
        layoutData.setVisibility(View.GONE);
        layoutBtn.setVisibility(View.GONE);
        // Code 5 is posted while the countdown plays, before startSport later posts 1.
        EventBus.getDefault().post(new SportStateEvent(5));
        // skipMemoryCache keeps Glide from serving the GIF from its memory cache.
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        Glide.with(this)
                .asGif()
                .apply(options)
                .listener(gifLoader.requestListener)
                .load(R.drawable.prepare)
                .into(ivCountDown);
        ivCountDown.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_color));
        gifLoader.setListener(this::onCountDownFinish);
    }

    public final void restartSport() {
        // Resuming posts code 4 and, like startSport, returns to the running layout.
        EventBus.getDefault().post(new SportStateEvent(4));
        updateState(0);
    }

    public final void startSport() {
        EventBus.getDefault().post(new SportStateEvent(1));
        updateState(0);
    }

    public final void restoreState() {
        // lastState is 0 by default, so unlocking before any pause returns to running.
        updateState(lastState);
    }

    public final void updateSportData(TrackDataHolder holder) {
        distance = holder.getDistance();
        // The unit label is set on every update, so a unit change shows with the next sample.
        tvDistanceUnit.setText(UnitUtils.getDistanceUnit());

        // Distance goes through convertFloatUnit with mode 7 and is shown with two decimals,
        // rounded down, using the pattern #,##0.00.
        tvDistance.setText(String.valueOf(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(holder.getDistance(), 7), RoundMode.ROUND_DOWN, "#,##0.00")));
        tvTime.setText(DateUtils.formatDuration(holder.getDuration()));
        // Calories are truncated to int first, so any value below 1, such as 0.8, shows as --.
        if ((int) holder.getCalories() == 0) {
            tvCal.setText("--");
        } else {
            tvCal.setText(String.valueOf((int) holder.getCalories()));
        }
        // Only a pace strictly between 30 and 3600 is shown: 300 is converted and formatted, while
        // exactly 30 or 3600 shows --.
        if (holder.getPace() > 30 && holder.getPace() < 3600)
            tvPace.setText(DateUtils.formatPace(UnitUtils.convertPace(holder.getPace())));
        else tvPace.setText("--");
    }

    /**
     * Each known state sets the visibility of every control it uses, so states can follow in any
     * order; other values only change lastState.
     */
    public final void updateState(int status) {
        if (status != 2) lastState = status;
        if (status == 0) {//运行
            ivPause.setVisibility(View.VISIBLE);
            ivOver.setVisibility(View.GONE);
            ivRestart.setVisibility(View.GONE);
            ivUnlock.setVisibility(View.GONE);
            tvUnlockTip.setVisibility(View.GONE);
            tvOverTip.setVisibility(View.GONE);
            layoutPause.setVisibility(View.GONE);
            overViewUnlock.setVisibility(View.GONE);
            overViewOver.setVisibility(View.GONE);

            ivLock.setVisibility(View.VISIBLE);
            ivMaps.setVisibility(View.VISIBLE);

        }
        if (status == 1) {//暂停
            ivPause.setVisibility(View.GONE);
            ivOver.setVisibility(View.VISIBLE);
            ivRestart.setVisibility(View.VISIBLE);
            ivUnlock.setVisibility(View.GONE);
            tvUnlockTip.setVisibility(View.GONE);
            tvOverTip.setVisibility(View.VISIBLE);
            // The pause layout is visible only in the paused state; the other two states hide it.
            layoutPause.setVisibility(View.VISIBLE);
            overViewUnlock.setVisibility(View.GONE);
            overViewOver.setVisibility(View.VISIBLE);

            ivLock.setVisibility(View.VISIBLE);
            ivMaps.setVisibility(View.VISIBLE);


        }
        if (status == 2) {//锁屏
            ivPause.setVisibility(View.GONE);
            ivOver.setVisibility(View.GONE);
            ivRestart.setVisibility(View.GONE);
            ivUnlock.setVisibility(View.VISIBLE);
            tvUnlockTip.setVisibility(View.VISIBLE);
            tvOverTip.setVisibility(View.GONE);
            overViewUnlock.setVisibility(View.VISIBLE);
            overViewOver.setVisibility(View.GONE);
            layoutPause.setVisibility(View.GONE);

            ivLock.setVisibility(View.GONE);
            ivMaps.setVisibility(View.GONE);

        }
    }

    public final void initMapLoadedCallback() {
        // The load callback only logs; nothing waits on it.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Log.d("dorlebex1", "onMapLoaded: ");
            }
        });
    }

    /**
     * Called at the end of initViews; updateSportData writes to these fields.
     */
    public final void initDataViews() {
        tvDistance = findViewByIds(R.id.tv_distance);
        tvDistanceUnit = findViewByIds(R.id.tv_distance_unit);
        tvPace = findViewByIds(R.id.tv_pace);
        tvTime = findViewByIds(R.id.tv_time);
        tvCal = findViewByIds(R.id.tv_cal);
    }

    public final void initMap() {
        if (googleMap == null) {
            // The map fragment is declared in the layout; if it is absent, no map is requested and
            // googleMap stays null.
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        googleMap = map;
                        googleMap.setIndoorEnabled(true);
                        initMapLoadedCallback();
                    }
                });
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(TrackPointEvent event) {
        // The route is drawn and the camera moved before currentLocation is updated, so the camera
        // goes to the location from the previous event.
        drawMapLine(event.getPoints());
        currentLocation = event.getLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SportEndEvent event) {
        Log.d("gps_test", "onEventMessage: ");
        // Only state 7 closes the screen; it also dismisses the loading dialog shown by stopSport.
        if (event.getState() == 7) {
            dismissLoadDialog();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(GridCountEvent event) {
        // The count is divided by 5 with integer division, so 12 becomes 2 and 4 becomes 0; 3 is a
        // fixed first argument.
        signalView.setSignal(3, event.getCount() / 5);
    }
}
