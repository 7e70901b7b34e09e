/*
 * Drives the home screen's bottom tab bar of five icons: a tap picks a tab, swaps its icon to a
 * skinned animated image and the others back to skinned still images, logs an analytics event and
 * passes the tab index to the host activity through getMainActivity().clickPage. onCreateView
 * binds the views, which draws the first tab state and shows or hides the game, watch-face and
 * theme entries from device feature flags. It then observes BLE status LiveData so those entries
 * are checked again on some status changes. The game and watch tabs need a connected device and
 * otherwise open the scan screen.
 */
package app.home;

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
import androidx.lifecycle.Observer;

import app.analytics.BaseViewFragment;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.entity.ModuleType;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;

import app.analytics2.AnalyticsEvents;

import skin.support.content.res.SkinCompatResources;

public class HomeBottomFragment extends BaseViewFragment implements View.OnClickListener {
    public LinearLayout watchLayout, themeLayout, gameLayout, deviceLayout;
    public ImageView dataPage, themePage, gamePage, watchPage, devicePage;
    public ConstraintLayout bottomLayout;
    public View leftView,rightView;
    public Context context;
    /**
     * Index of the tab last chosen through onClick, -1 until the first choice; onClick uses it to
     * skip re-selecting and re-logging the tab already chosen, but still passes it to clickPage.
     */
    public int selectedIndex = -1;
    /**
     * Created lazily inside selectTab, so selectTab works whether or not it ran before.
     */
    public SkinImageLoader tabStyleHelper;
    /**
     * On becoming visible, draws tab 0 as selected and then clicks the data tab in code, so
     * onClick records index 0, logs it and tells the host; if selectedIndex is already 0 the click
     * only reaches clickPage(0).
     */
    @Override
    public void onViewShown() {
        selectTab(0);
        if (dataPage != null) {
            dataPage.performClick();
        }
    }
    /**
     * Tab ids map to fixed indices: data 0, theme 1, game 2, watch 3, device 4. A tap on the bar
     * background, which is also registered, matches no branch and only sends the current
     * selectedIndex again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_page) {
            if (selectedIndex != 0) {
                selectedIndex = 0;
                selectTab(0);
                logEvent(AnalyticsEvents.homeDataFragment);
            }
        } else if (v.getId() == R.id.theme_page) {
            if (selectedIndex != 1) {
                selectedIndex = 1;
                selectTab(1);
                logEvent(AnalyticsEvents.homeStyleFragment);
            }
        } else if (v.getId() == R.id.game_page) {
            // With no current BLE device, the game tab opens ScanActivity and returns early, so
            // neither the selection nor clickPage runs.
            if (!BLEController.getInstance().hasCurrentDevice()) {
                Intent intent = new Intent(context, ScanActivity.class);
                startActivity(intent);
                return;
            }
            if (selectedIndex != 2) {
                selectedIndex = 2;
                selectTab(2);
                logEvent(AnalyticsEvents.homeGameFragment);

            }
        } else if (v.getId() == R.id.watch_page) {

            // Same device check as the game tab, for the watch tab.
            if (!BLEController.getInstance().hasCurrentDevice()) {
                Intent intent = new Intent(context, ScanActivity.class);
                startActivity(intent);
                return;
            }
            if (selectedIndex != 3) {
                selectedIndex = 3;
                selectTab(3);
                logEvent(AnalyticsEvents.homeWatchFragment);
            }
        } else if (v.getId() == R.id.device_page) {
            if (selectedIndex != 4) {
                selectedIndex = 4;
                selectTab(4);
                logEvent(AnalyticsEvents.homeDeviceSetting);
            }
        }
        // Runs for every click except the two early scan returns, even when the tab was already
        // selected; before any choice it sends -1.
        this.getMainActivity().clickPage(selectedIndex);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_main_bottom, container, false);
        // Set before bindViews because selectTab(-1), called from there, loads images with this
        // context.
        context = getActivity();
        bindViews(view);
        /*
         * 绑定手表状态监听
         */
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // Tied to the view lifecycle owner, so updates stop when the view is destroyed;
                // the empty string fills the address argument, which onRefreshEvent does not read.
                onRefreshEvent(status, "");
            }
        });
        return view;

    }

    /**
     * Every id is used right after lookup, so each must exist in layout_main_bottom or binding
     * fails.
     */
    public final void bindViews(View view) {
        dataPage = view.findViewById(R.id.data_page);
        themePage = view.findViewById(R.id.theme_page);
        gamePage = view.findViewById(R.id.game_page);
        watchPage = view.findViewById(R.id.watch_page);
        devicePage = view.findViewById(R.id.device_page);
        themeLayout = view.findViewById(R.id.layout_theme_page);
        gameLayout = view.findViewById(R.id.layout_game_page);
        watchLayout = view.findViewById(R.id.layout_watch_page);
        bottomLayout = view.findViewById(R.id.layout_main_bottom);
        deviceLayout = view.findViewById(R.id.layout_device);

        // Color read through SkinCompatResources so the bar follows the active skin.
        bottomLayout.setBackgroundColor(SkinCompatResources.getColor(getActivity(), R.color.home_bottom_bg_color));
        leftView = view.findViewById(R.id.left);
        rightView = view.findViewById(R.id.right);
        //监听点击
        bottomLayout.setOnClickListener(this);
        dataPage.setOnClickListener(this);
        themePage.setOnClickListener(this);
        gamePage.setOnClickListener(this);
        watchPage.setOnClickListener(this);
        devicePage.setOnClickListener(this);
// First draw: the data icon selected and animated, the other four as still images; selectedIndex
// stays -1.
selectTab(-1);
        // Run once at bind time; later runs come only from onRefreshEvent.
        updateLayoutVisibility();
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
     * When the host reports page 3, the watch tab is clicked in code so the bar follows the page;
     * this goes through onClick, including its device check and clickPage call.
     */
    @Override
    public void onPageChanged(int currentPage) {
        super.onPageChanged(currentPage);
        //切到表盘页时选中表盘标签
        if (currentPage == 3) {
            if (watchPage != null) {
                watchPage.performClick();
            }
        }
    }


    /**
     * Each of the game, watch-face and theme entries becomes VISIBLE or GONE from its flag, and t
     * counts the visible ones; for example game off, watch on, theme on gives t = 2. The data and
     * device entries are never changed here.
     */
    private void updateLayoutVisibility() {
        int t = 0;
        if (isGameStoreEnabled()) {
            gameLayout.setVisibility(View.VISIBLE);
            t++;
        } else {
            gameLayout.setVisibility(View.GONE);
        }

        if (isDrawerDialEnabled()) {
            watchLayout.setVisibility(View.VISIBLE);
            t++;
        } else {
            watchLayout.setVisibility(View.GONE);
        }

        if (isSkinEnabled()) {
            themeLayout.setVisibility(View.VISIBLE);
            t++;
        } else {
            themeLayout.setVisibility(View.GONE);
        }
        if (t == 1) {
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        } else {
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        }
    }

    //是否可以开启游戏
    private boolean isGameStoreEnabled() {
        // Checks the game-store module bit in the device feature flags.
        return BleFeatureFlags.hasFeatureBit(ModuleType.WATCH_GAME_STORE.value());
    }

    //是否可以开启表盘
    public final boolean isDrawerDialEnabled() {
        // Uses the extended feature bits, unlike the game and theme checks.
        return BleFeatureFlags.hasExtendedFeatureBit(FeatureType.DRAWER_DIAL.value());
    }

    //是否可以开启主题
    public final boolean isSkinEnabled() {
        //未连接设备时默认显示
        if (!BLEController.getInstance().hasCurrentDevice()) {
            return true;
        }
        // Once a device is connected, the theme entry depends on the skin module bit.
        return BleFeatureFlags.hasFeatureBit(ModuleType.SKIN.value());
    }

    //手表状态变化时刷新底部标签的显示
    public void onRefreshEvent(int status, Object address) {
        // Only status values 32 and 25 cause a refresh; every other value is ignored. The refresh
        // is posted through handler rather than run inline.
        switch (status) {
            case 32:
            case 25:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLayoutVisibility();
                    }
                });
                break;
        }

    }

    /**
     * Index -1 draws the first state. Indices 0 to 4 mark that tab selected with its animated icon
     * and reset only the other tabs whose selected flag is set, so icons already unselected are
     * not reloaded. For example, moving from tab 1 to tab 3 clears and reloads only theme; data,
     * game and device are left alone. Any other index only creates tabStyleHelper.
     */
    public void selectTab(int index) {
        if (tabStyleHelper == null) {
            tabStyleHelper = new SkinImageLoader();
        }
        switch (index) {
            case -1:
                // Case -1 repaints every other icon as a still image without clearing their
                // selected flags.
                dataPage.setSelected(true);
                tabStyleHelper.loadSkinGif(context, tabStyleHelper.getDrawableIdentifier("home",context), dataPage);
                tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("theme",context), themePage);
                tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("watchface",context), watchPage);
                tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("game",context), gamePage);
                tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("device",context), devicePage);
                break;
            case 0:
                dataPage.setSelected(true);
                tabStyleHelper.loadSkinGif(context, tabStyleHelper.getDrawableIdentifier("home",context), dataPage);
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("theme",context), themePage);
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("watchface",context), watchPage);
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("game",context), gamePage);
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("device",context), devicePage);
                }

                break;
            case 1:
                themePage.setSelected(true);
                tabStyleHelper.loadSkinGif(context, tabStyleHelper.getDrawableIdentifier("theme",context), themePage);
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("home",context), dataPage);
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("watchface",context), watchPage);
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("game",context), gamePage);
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("device",context), devicePage);
                }

                break;
            case 2:
                gamePage.setSelected(true);
                tabStyleHelper.loadSkinGif(context, tabStyleHelper.getDrawableIdentifier("game",context), gamePage);
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("home",context), dataPage);
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("watchface",context), watchPage);
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("theme",context), themePage);
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("device",context), devicePage);
                }
                break;
            case 3:
                // The watch tab uses the "watchface" drawable name, not "watch".
                watchPage.setSelected(true);
                tabStyleHelper.loadSkinGif(context, tabStyleHelper.getDrawableIdentifier("watchface",context), watchPage);
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("home",context), dataPage);
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("game",context), gamePage);
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("theme",context), themePage);
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("device",context), devicePage);
                }
                break;
            case 4:
                devicePage.setSelected(true);
                tabStyleHelper.loadSkinGif(context, tabStyleHelper.getDrawableIdentifier("device",context), devicePage);
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("home",context), dataPage);
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("game",context), gamePage);
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("theme",context), themePage);
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    tabStyleHelper.loadSkinBitmap(context, tabStyleHelper.getDrawableIdentifier("watchface",context), watchPage);
                }
                break;
        }


    }
}
