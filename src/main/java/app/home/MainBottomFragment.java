/*
 * Runs the app's bottom navigation bar with five tabs. It draws each tab's selected or unselected
 * icon and underline indicator, and hides optional tabs according to BLE feature bits.
 * onCreateView binds the views through initUI, which paints the indicators and then runs
 * selectTab(-1) and refreshTabVisibility; after that it observes BLE status so that events 32 and
 * 25 re-run the visibility pass through the handler. Clicks go through onClick, which updates
 * postion, calls selectTab, logs an analytics event and forwards postion to the main activity's
 * clickPage. The game and watch tabs need a connected device and otherwise open ScanActivity.
 */
package app.home;

import app.analytics.BaseViewFragment;
import app.analytics2.AnalyticsEvents;
import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.util.SkinImageLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.entity.ModuleType;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;

import skin.support.content.res.SkinCompatResources;

/**
 * 底部主导航栏Fragment
 */
public class MainBottomFragment extends BaseViewFragment implements
        View.OnClickListener {

    /**
     * These view fields stay null until initUI runs. selectTab and refreshTabVisibility
     * dereference them without null checks, so they must only be called after onCreateView has
     * bound the views.
     */
    public ImageView homeImg, themeImg, gameImg, watchImg, deviceImg;
    public LinearLayout layoutTheme, layoutGame, layoutWatch;
    public View viewBottomWatch, viewBottomGame, viewBottomHome, viewBottomTheme, viewBottomDevice;
    public ConstraintLayout layoutBottom;
    /***
     * 0：数据
     * 1：主题
     * 2：游戏
     * 3：表盘
     * 4：设备
     */
    public int postion = -1;
    /**
     * Created lazily on the first selectTab call, which initUI triggers.
     */
    public SkinImageLoader pagestate;
    public View left;
    public View right;
    public Context mContext;

    /**
     * Adapts the BLE status LiveData observer to onStateChanged and passes an empty string as the
     * event data. The Integer is unboxed on the call, so a null value from the LiveData would
     * throw NullPointerException.
     */
    public final void onBleEvent(Integer integer) {
        onStateChanged(integer, "");
    }

    /**
     * Only classifications 32 and 25 lead to a tab-visibility refresh, and eventData is ignored.
     * The refresh is posted to the inherited handler rather than run inline, so the view changes
     * happen in a later message on that handler's thread.
     */
    public void onStateChanged(int eventClassify, Object eventData) {
        if (eventClassify == 32
                || eventClassify == 25) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Goes through the static refreshTabs helper, which simply calls
                    // refreshTabVisibility on the given instance.
                    refreshTabs(MainBottomFragment.this);
                }
            });
        }
    }

    /**
     * Marks home as selected and then simulates a click, so onClick runs as well. If postion is
     * already 0, only clickPage(0) fires; otherwise selectTab(0) runs a second time and the home
     * analytics event is logged.
     */
    @Override
    public void onViewShown() {
        selectTab(0);
        if (homeImg != null) {
            homeImg.performClick();
        }
    }

    /**
     * Only page 3 is mirrored onto the bar. Because performClick goes through onClick, the
     * connection check still applies: with no device connected, this opens ScanActivity instead of
     * selecting the watch tab.
     */
    @Override
    public void onPageChanged(int position) {
        if (position == 3) {
            if (watchImg != null) {
                watchImg.performClick();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(inflater, viewGroup, savedInstanceState);
        View parentView = inflater.inflate(
                R.layout.layout_main_bottom_one, viewGroup, false);
        // Must be assigned before initUI, because initUI and selectTab use mContext for dp
        // conversion and for skin drawables and colors.
        mContext = getActivity();
        // initUI runs before the BLE observer is registered, so the observer never reaches unbound
        // views. The observer is tied to getViewLifecycleOwner, so it stops when the view is
        // destroyed and receives the latest value again once the lifecycle becomes active.
        initUI(parentView);
        // 监听 BLE 状态事件
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(getViewLifecycleOwner(), MainBottomFragment.this::onBleEvent);
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds all tab views and registers this fragment as the click listener. layoutBottom also
     * gets the listener, but onClick has no branch for its id, so a tap on it only repeats
     * clickPage with the current postion.
     */
    private void initUI(View view) {
        homeImg = view.findViewById(R.id.data_page);
        viewBottomWatch = view.findViewById(R.id.view_bottom_watch);
        viewBottomGame = view.findViewById(R.id.view_bottom_game);
        viewBottomHome = view.findViewById(R.id.view_bottom_data);
        viewBottomTheme = view.findViewById(R.id.view_bottom_theme);
        viewBottomDevice = view.findViewById(R.id.view_bottom_device);
        themeImg = view.findViewById(R.id.theme_page);
        gameImg = view.findViewById(R.id.game_page);
        watchImg = view.findViewById(R.id.watch_page);
        deviceImg = view.findViewById(R.id.device_page);
        layoutTheme = view.findViewById(R.id.layout_theme_page);
        layoutGame = view.findViewById(R.id.layout_game_page);
        layoutWatch = view.findViewById(R.id.layout_watch_page);
        layoutBottom = view.findViewById(R.id.layout_main_bottom);
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
        layoutBottom.setOnClickListener(this);
        homeImg.setOnClickListener(this);
        themeImg.setOnClickListener(this);
        gameImg.setOnClickListener(this);
        watchImg.setOnClickListener(this);
        deviceImg.setOnClickListener(this);

        // Every indicator gets the same shape built from a 2dp dimension and the skin's theme
        // color. The color is read once here as an int, so the indicators keep the color that was
        // active when the view was built.
        viewBottomHome.setBackground(ShapeUtils.createShape(0,
                DensityUtils.dpToPx(mContext, 2.0F), 0, 0, SkinCompatResources.getColor(mContext, R.color.theme_color)));
        viewBottomGame.setBackground(ShapeUtils.createShape(0,
                DensityUtils.dpToPx(mContext, 2.0F), 0, 0, SkinCompatResources.getColor(mContext, R.color.theme_color)));
        viewBottomTheme.setBackground(ShapeUtils.createShape(0,
                DensityUtils.dpToPx(mContext, 2.0F), 0, 0, SkinCompatResources.getColor(mContext, R.color.theme_color)));
        viewBottomWatch.setBackground(ShapeUtils.createShape(0,
                DensityUtils.dpToPx(mContext, 2.0F), 0, 0, SkinCompatResources.getColor(mContext, R.color.theme_color)));
        viewBottomDevice.setBackground(ShapeUtils.createShape(0,
                DensityUtils.dpToPx(mContext, 2.0F), 0, 0, SkinCompatResources.getColor(mContext, R.color.theme_color)));

        // Shows home as selected without changing postion, which stays -1. As a result, the first
        // real home click still passes the postion != 0 check and logs its event.
        selectTab(-1);
        refreshTabVisibility();
    }

    /**
     * A static entry point used by the posted Runnable in onStateChanged.
     */
    public static void refreshTabs(MainBottomFragment main) {
        main.refreshTabVisibility();
    }

    /**
     * Drawer dial visibility depends on an extended feature bit, checked separately from the
     * module bits used by the other two checks.
     */
    private boolean isDrawerDialEnabled() {
        return BleFeatureFlags.hasExtendedFeatureBit(FeatureType.DRAWER_DIAL.value());
    }

    private boolean isWatchGameStoreEnabled() {
        return BleFeatureFlags.hasFeatureBit(ModuleType.WATCH_GAME_STORE.value());
    }

    /**
     * With no connected device the skin tab is shown by default. Once a device is connected,
     * visibility follows the SKIN module bit.
     */
    private boolean isSkinTabEnabled() {
        if (!BLEController.getInstance().isConnected()) return true;
        return BleFeatureFlags.hasFeatureBit(ModuleType.SKIN.value());
    }

    /**
     * Re-evaluates all three optional tabs each time it is called, so it can safely run again
     * after every qualifying BLE event. The home and device tabs are never hidden here.
     */
    private void refreshTabVisibility() {
        boolean watchGameVisible = isWatchGameStoreEnabled();
        boolean drawerVisible = isDrawerDialEnabled();
        boolean skinVisible = isSkinTabEnabled();

        // 统计当前可见的tab数量
        int visibleCount = 1; // 首页始终可见
        
        // visibleCount starts at 1 for home, and each optional tab that is shown adds one. For
        // example, game on, drawer off and skin on gives 1 + 1 + 0 + 1 = 3.
        if (watchGameVisible) {
            layoutGame.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            layoutGame.setVisibility(View.GONE);
        }
        if (drawerVisible) {
            layoutWatch.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            layoutWatch.setVisibility(View.GONE);
        }
        if (skinVisible) {
            layoutTheme.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            layoutTheme.setVisibility(View.GONE);
        }

        // 两个分支均隐藏左右两侧的视图
        if (visibleCount == 2) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all five indicators first, then shows exactly one for tabs 0 through 4 and for -1. Any
     * other value leaves every indicator invisible and every icon unchanged.
     */
    public void selectTab(int tab) {
        if (pagestate == null) {
            pagestate = new SkinImageLoader();
        }
        viewBottomHome.setVisibility(View.INVISIBLE);
        viewBottomGame.setVisibility(View.INVISIBLE);
        viewBottomTheme.setVisibility(View.INVISIBLE);
        viewBottomWatch.setVisibility(View.INVISIBLE);
        viewBottomDevice.setVisibility(View.INVISIBLE);
        switch (tab) {
            case 0:
                homeImg.setSelected(true);
                homeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.home));
                viewBottomHome.setVisibility(View.VISIBLE);
                // Other tabs switch back to their unselected icon only when their selected flag is
                // set. The flag therefore has to stay in step with the drawable, or a stale
                // selected icon will stay on screen.
                if (themeImg.isSelected()) {
                    themeImg.setSelected(false);
                    themeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.theme_unselect_one));
                }
                if (watchImg.isSelected()) {
                    watchImg.setSelected(false);
                    watchImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.watchface_unselect_one));
                }
                if (gameImg.isSelected()) {
                    gameImg.setSelected(false);
                    gameImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.game_unselect_one));
                }
                if (deviceImg.isSelected()) {
                    deviceImg.setSelected(false);
                    deviceImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.device_unselect_one));
                }
                break;
            case 2:
                gameImg.setSelected(true);
                gameImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.game));
                viewBottomGame.setVisibility(View.VISIBLE);
                if (homeImg.isSelected()) {
                    homeImg.setSelected(false);
                    homeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.home_unselect_one));
                }
                if (watchImg.isSelected()) {
                    watchImg.setSelected(false);
                    watchImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.watchface_unselect_one));
                }
                if (themeImg.isSelected()) {
                    themeImg.setSelected(false);
                    themeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.theme_unselect_one));
                }
                if (deviceImg.isSelected()) {
                    deviceImg.setSelected(false);
                    deviceImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.device_unselect_one));
                }
                break;
            case 1:
                themeImg.setSelected(true);
                themeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.theme));
                if (homeImg.isSelected()) {
                    homeImg.setSelected(false);
                    homeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.home_unselect_one));
                }
                if (watchImg.isSelected()) {
                    watchImg.setSelected(false);
                    watchImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.watchface_unselect_one));
                }
                if (gameImg.isSelected()) {
                    gameImg.setSelected(false);
                    gameImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.game_unselect_one));
                }
                if (deviceImg.isSelected()) {
                    deviceImg.setSelected(false);
                    deviceImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.device_unselect_one));
                }
                viewBottomTheme.setVisibility(View.VISIBLE);
                break;
            case 3:
                watchImg.setSelected(true);
                watchImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.watchface));
                if (homeImg.isSelected()) {
                    homeImg.setSelected(false);
                    homeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.home_unselect_one));
                }
                if (gameImg.isSelected()) {
                    gameImg.setSelected(false);
                    gameImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.game_unselect_one));
                }
                if (themeImg.isSelected()) {
                    themeImg.setSelected(false);
                    themeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.theme_unselect_one));
                }
                if (deviceImg.isSelected()) {
                    deviceImg.setSelected(false);
                    deviceImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.device_unselect_one));
                }
                viewBottomWatch.setVisibility(View.VISIBLE);
                break;
            case 4:
                deviceImg.setSelected(true);
                deviceImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.device));
                if (homeImg.isSelected()) {
                    homeImg.setSelected(false);
                    homeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.home_unselect_one));
                }
                if (gameImg.isSelected()) {
                    gameImg.setSelected(false);
                    gameImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.game_unselect_one));
                }
                if (themeImg.isSelected()) {
                    themeImg.setSelected(false);
                    themeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.theme_unselect_one));
                }
                if (watchImg.isSelected()) {
                    watchImg.setSelected(false);
                    watchImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.watchface_unselect_one));
                }
                viewBottomDevice.setVisibility(View.VISIBLE);
                break;
            // This initial state sets every other icon to unselected unconditionally but leaves
            // their selected flags as they are, and it selects home without updating postion.
            case -1:
                homeImg.setSelected(true);
                homeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.home));
                themeImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.theme_unselect_one));
                watchImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.watchface_unselect_one));
                gameImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.game_unselect_one));
                deviceImg.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.device_unselect_one));
                viewBottomHome.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Each branch changes state only when the clicked tab differs from postion, so repeat taps do
     * not log twice. Control then falls through to clickPage in every case except the connection
     * redirects.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_page) {
            if (postion != 0) {
                postion = 0;
                selectTab(postion);
                logEvent(AnalyticsEvents.homeDataFragment);
            }
        } else if (v.getId() == R.id.theme_page) {
            if (postion != 1) {
                postion = 1;
                selectTab(postion);
                logEvent(AnalyticsEvents.homeStyleFragment);
            }
        } else if (v.getId() == R.id.game_page) {
            // The connection check comes before postion is updated. The early return skips
            // clickPage, so while the scan screen is opened the bar and the main page stay where
            // they were.
            if (!BLEController.getInstance().isConnected()) {
                startActivity(new Intent(mContext, ScanActivity.class));
                return;
            }
            if (postion != 2) {
                postion = 2;
                selectTab(postion);
                logEvent(AnalyticsEvents.homeGameFragment);
            }
        } else if (v.getId() == R.id.watch_page) {
            // Same connection check as the game tab, so the watch tab likewise keeps the bar and
            // page unchanged while redirecting to ScanActivity.
            if (!BLEController.getInstance().isConnected()) {
                startActivity(new Intent(mContext, ScanActivity.class));
                return;
            }
            if (postion != 3) {
                postion = 3;
                selectTab(postion);
                logEvent(AnalyticsEvents.homeWatchFragment);
            }
        } else if (v.getId() == R.id.device_page) {
            if (postion != 4) {
                postion = 4;
                selectTab(postion);
                logEvent(AnalyticsEvents.homeWatchFragment);
            }
        }
        // Runs even when postion did not change, so a tap on the current tab still asks the main
        // activity to show that page. Before any tab has been clicked, postion is still -1.
        getMainActivity().clickPage(postion);
    }
}
