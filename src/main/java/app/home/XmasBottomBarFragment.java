/*
 * Builds a five-tab home bottom bar (data, theme, game, watch, device) whose icons switch between
 * paired selected and unselected drawables. onCreateView inflates the layout and stores the
 * activity as context. bindViews then attaches this fragment as click listener, paints the
 * backgrounds, preselects the data tab and applies feature-based visibility. Taps flow through
 * onClick into selectTab, analytics logging and the main activity's clickPage. Observed BLE status
 * values reach handleEvent and can re-run updatePanelVisibility.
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

public class XmasBottomBarFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView before bindViews; the colour and shape lookups in bindViews depend
     * on it.
     */
    public Context context;

    public SkinImageLoader tabHelper;
    /**
     * Last index chosen through onClick (0 data, 1 theme, 2 game, 3 watch, 4 device), -1 before
     * any click. It lets onClick skip repainting and logging when the same tab is tapped again.
     */
    public int selectedIndex = -1;

    public ImageView dataPage;
    public ImageView themePage;
    public ImageView gamePage;
    public ImageView watchPage;
    public ImageView devicePage;
    /**
     * Containers for the optional tabs that updatePanelVisibility shows or removes with View.GONE.
     */
    public LinearLayout layoutThemePage;
    public LinearLayout layoutGamePage;
    public LinearLayout layoutWatchPage;
    public ConstraintLayout bottomBar;

    public LinearLayout layoutBg2;
    public View viewBgBottom;

    public View leftPanel;
    public View rightPanel;

    private boolean hasDrawerDial() {
        return BleFeatureFlags.hasExtendedFeatureBit(FeatureType.DRAWER_DIAL.value());
    }

    private boolean hasWatchGameStore() {
        return BleFeatureFlags.hasFeatureBit(ModuleType.WATCH_GAME_STORE.value());
    }

    /**
     * Returns true while no device is current, so the theme tab is visible when disconnected. With
     * a device, the SKIN module bit decides.
     */
    private boolean hasSkinModule() {
        if (!BLEController.getInstance().hasCurrentDevice()) {
            return true;
        }
        return BleFeatureFlags.hasFeatureBit(ModuleType.SKIN.value());
    }

    /**
     * Applies the three feature gates to their containers and counts visible tabs, starting from 1
     * for the data tab. Example: no current device, with the game store and drawer dial bits both
     * clear, gives 1 + 0 + 0 + 1 = 2, since the theme gate returns true without a device.
     */
    private void updatePanelVisibility() {
        boolean gameVisible = hasWatchGameStore();
        boolean watchVisible = hasDrawerDial();
        boolean themeVisible = hasSkinModule();

        // the data tab is always shown
        int visibleCount = 1;
        if (gameVisible) {
            layoutGamePage.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            layoutGamePage.setVisibility(View.GONE);
        }
        if (watchVisible) {
            layoutWatchPage.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            layoutWatchPage.setVisibility(View.GONE);
        }
        if (themeVisible) {
            layoutThemePage.setVisibility(View.VISIBLE);
            visibleCount++;
        } else {
            layoutThemePage.setVisibility(View.GONE);
        }

        if (visibleCount == 2) {
            leftPanel.setVisibility(View.GONE);
            rightPanel.setVisibility(View.GONE);
        } else {
            leftPanel.setVisibility(View.GONE);
            rightPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up all views, then attaches listeners, backgrounds, the initial selection and
     * visibility in that order. selectTab and updatePanelVisibility dereference the fields set
     * here, so they must not run earlier.
     */
    private void bindViews(View rootView) {
        dataPage = rootView.findViewById(R.id.data_page);
        themePage = rootView.findViewById(R.id.theme_page);
        gamePage = rootView.findViewById(R.id.game_page);
        watchPage = rootView.findViewById(R.id.watch_page);
        devicePage = rootView.findViewById(R.id.device_page);
        layoutThemePage = rootView.findViewById(R.id.layout_theme_page);
        layoutGamePage = rootView.findViewById(R.id.layout_game_page);
        layoutWatchPage = rootView.findViewById(R.id.layout_watch_page);
        bottomBar = rootView.findViewById(R.id.layout_main_bottom);
        layoutBg2 = rootView.findViewById(R.id.layout_bg_2);
        viewBgBottom = rootView.findViewById(R.id.view_bg_bottom);
        leftPanel = rootView.findViewById(R.id.left);
        rightPanel = rootView.findViewById(R.id.right);

        bottomBar.setOnClickListener(this);
        dataPage.setOnClickListener(this);
        themePage.setOnClickListener(this);
        gamePage.setOnClickListener(this);
        watchPage.setOnClickListener(this);
        devicePage.setOnClickListener(this);

        viewBgBottom.setBackgroundColor(SkinCompatResources.getColor(context, R.color.theme_bg_color));
        // The rounded background uses a 20 dp size converted with DensityUtils and the white
        // colour fetched through SkinCompatResources.
        layoutBg2.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(context, 20), 0, 0, SkinCompatResources.getColor(context, R.color.color_white)));

        // Shows data as selected while selectedIndex stays -1, so the first data-tab tap still
        // counts as a change.
        selectTab(-1);
        updatePanelVisibility();
    }

    /**
     * Forwards each observed status value to handleEvent as the event id, with an empty string as
     * extra.
     */
    private void onStatusChanged(Integer status) {
        handleEvent(status, "");
    }

    /**
     * Swaps icons only. The chosen tab is marked selected with its _s drawable, and each other tab
     * reporting isSelected() is cleared and set to its _us drawable. No background highlight is
     * drawn, and an index outside -1..4 changes nothing.
     */
    public void selectTab(int index) {
        if (tabHelper == null) {
            tabHelper = new SkinImageLoader();
        }
        switch (index) {
            case 0:
                dataPage.setSelected(true);
                dataPage.setImageResource(R.drawable.home_data_s);
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    themePage.setImageResource(R.drawable.home_theme_us);
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    watchPage.setImageResource(R.drawable.home_dial_us);
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    gamePage.setImageResource(R.drawable.home_game_us);
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    devicePage.setImageResource(R.drawable.home_device_us);
                }
                break;
            case 1:
                themePage.setSelected(true);
                themePage.setImageResource(R.drawable.home_theme_s);
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    dataPage.setImageResource(R.drawable.home_data_us);
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    watchPage.setImageResource(R.drawable.home_dial_us);
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    gamePage.setImageResource(R.drawable.home_game_us);
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    devicePage.setImageResource(R.drawable.home_device_us);
                }
                break;
            case 2:
//               选择游戏
                gamePage.setSelected(true);
                gamePage.setImageResource(R.drawable.home_game_s);
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    dataPage.setImageResource(R.drawable.home_data_us);
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    watchPage.setImageResource(R.drawable.home_dial_us);
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    themePage.setImageResource(R.drawable.home_theme_us);
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    devicePage.setImageResource(R.drawable.home_device_us);
                }
                break;
            case 3:
                watchPage.setSelected(true);
                watchPage.setImageResource(R.drawable.home_dial_s);
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    dataPage.setImageResource(R.drawable.home_data_us);
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    gamePage.setImageResource(R.drawable.home_game_us);
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    themePage.setImageResource(R.drawable.home_theme_us);
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    devicePage.setImageResource(R.drawable.home_device_us);
                }
                break;

            case 4:
                devicePage.setSelected(true);
                devicePage.setImageResource(R.drawable.home_device_s);
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    dataPage.setImageResource(R.drawable.home_data_us);
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    gamePage.setImageResource(R.drawable.home_game_us);
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    themePage.setImageResource(R.drawable.home_theme_us);
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    watchPage.setImageResource(R.drawable.home_dial_us);
                }
                break;
            // Initial state from bindViews. Data gets its selected drawable and the rest get
            // unselected drawables without checking flags, since nothing has been selected yet.
            case -1:
                dataPage.setSelected(true);
                dataPage.setImageResource(R.drawable.home_data_s);
                themePage.setImageResource(R.drawable.home_theme_us);
                watchPage.setImageResource(R.drawable.home_dial_us);
                gamePage.setImageResource(R.drawable.home_game_us);
                devicePage.setImageResource(R.drawable.home_device_us);
                break;
        }
    }


    /**
     * Only event ids 32 and 25 lead to a refresh, which is posted through the inherited handler
     * and runs later on its thread. The extra value is not used.
     */
    public void handleEvent(int eventId, Object extra) {
        // only these two status events change which tabs are available
        if (eventId == 32 || eventId == 25) {
            handler.post(this::updatePanelVisibility);
        }
    }

    /**
     * Paints tab 0 directly, then simulates a data tap. On first show that sets selectedIndex to
     * 0, logs homeDataFragment and calls clickPage(0); afterwards only clickPage(0) runs.
     */
    @Override
    public void onViewShown() {
        selectTab(0);
        if (dataPage != null) {
            dataPage.performClick();
        }
    }

    /**
     * Repaints and logs only on a real index change, then reports selectedIndex through clickPage.
     * A tap on the bar container matches no branch and reports the index as it stands, -1 before
     * any selection.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_page) {
            if (selectedIndex != 0) {
                selectedIndex = 0;
                selectTab(selectedIndex);
                logEvent(AnalyticsEvents.homeDataFragment);
            }

        } else if (v.getId() == R.id.theme_page) {
            if (selectedIndex != 1) {
                selectedIndex = 1;
                selectTab(selectedIndex);
                logEvent(AnalyticsEvents.homeStyleFragment);
            }
        } else if (v.getId() == R.id.game_page) {
            // Game and watch tabs require a current device. Otherwise the scan screen is launched
            // and the method returns before clickPage.
            if (!BLEController.getInstance().hasCurrentDevice()) {
                startActivity(new Intent(context, ScanActivity.class));
                return;
            }
            if (selectedIndex != 2) {
                selectedIndex = 2;
                selectTab(selectedIndex);
                logEvent(AnalyticsEvents.homeGameFragment);
            }

        } else if (v.getId() == R.id.watch_page) {
            if (!BLEController.getInstance().hasCurrentDevice()) {
                startActivity(new Intent(context, ScanActivity.class));
                return;
            }
            if (selectedIndex != 3) {
                selectedIndex = 3;
                selectTab(selectedIndex);
                logEvent(AnalyticsEvents.homeWatchFragment);
            }

        } else if (v.getId() == R.id.device_page) {
            if (selectedIndex != 4) {
                selectedIndex = 4;
                selectTab(selectedIndex);
                logEvent(AnalyticsEvents.homeWatchFragment);
            }

        }
        // Called on every tap that passes the device checks, including repeat taps on the current
        // tab.
        getMainActivity().clickPage(selectedIndex);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // context is set before bindViews, which reads it for every colour and shape.
        View fRootView = inflater.inflate(R.layout.layout_main_bottom_xmas, container, false);
        context = getActivity();
        bindViews(fRootView);
        // Observing with getViewLifecycleOwner() ties status delivery to this view's lifecycle,
        // and each onCreateView call registers a new observation.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(getViewLifecycleOwner(), this::onStatusChanged);
        return fRootView;
    }


    /**
     * The lifecycle overrides from here on only call through to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Only position 3 has an effect: it performs a watch-tab click, which follows the device check
     * in onClick and can open the scan screen.
     */
    @Override
    public void onPageChanged(int position) {
        if (position == 3) {
            if (watchPage != null) {
                watchPage.performClick();
            }
        }
    }
}
