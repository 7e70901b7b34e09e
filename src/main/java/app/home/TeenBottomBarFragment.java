/*
 * Builds the home screen's five-tab bottom bar (data, theme, game, watch, device) and keeps its
 * look and tab visibility in step with the connected device's feature flags. onCreateView inflates
 * the layout and stores the activity as context. It then calls bindViews, which wires every tab to
 * onClick, paints skinned backgrounds, preselects the data tab through selectTab(-1) and applies
 * updatePanelVisibility. onClick stores the chosen index in selectedIndex, repaints through
 * selectTab, logs an analytics event and forwards the index to the main activity's clickPage.
 * Status values observed from the BLE status manager reach handleEvent, which re-runs
 * updatePanelVisibility for two event ids.
 */
package app.home;

import app.analytics.BaseViewFragment;
import app.analytics2.AnalyticsEvents;
import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.util.SkinImageLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class TeenBottomBarFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Assigned from getActivity() in onCreateView before bindViews runs; every SkinCompatResources
     * lookup in bindViews and selectTab reads it, so it must be set first.
     */
    public Context context;

    public SkinImageLoader tabHelper;
    /**
     * Index of the tab last chosen through onClick: 0 data, 1 theme, 2 game, 3 watch, 4 device,
     * and -1 until the first click. onClick compares against it, so a repeat tap on the current
     * tab skips repainting and logging.
     */
    public int selectedIndex = -1;

    public ImageView dataPage;
    public ImageView themePage;
    public ImageView gamePage;
    public ImageView watchPage;
    public ImageView devicePage;
    /**
     * Containers for the three optional tabs; updatePanelVisibility toggles these rather than the
     * icons, and View.GONE removes a hidden tab from the layout entirely.
     */
    public LinearLayout layoutThemePage;
    public LinearLayout layoutGamePage;
    public LinearLayout layoutWatchPage;
    public ConstraintLayout bottomBar;

    public LinearLayout layoutBg2;
    public View viewBgBottom;

    public View leftPanel;
    public View rightPanel;

    /**
     * Watch tab gate: it checks the extended feature bit for the drawer dial, while the other two
     * gates check plain module bits.
     */
    private boolean hasDrawerDial() {
        return BleFeatureFlags.hasExtendedFeatureBit(FeatureType.DRAWER_DIAL.value());
    }

    private boolean hasWatchGameStore() {
        return BleFeatureFlags.hasFeatureBit(ModuleType.WATCH_GAME_STORE.value());
    }

    /**
     * Theme tab gate. With no current device it returns true, so the theme tab stays available
     * while disconnected. Once a device is present, the SKIN module bit decides.
     */
    private boolean hasSkinModule() {
        if (!BLEController.getInstance().hasCurrentDevice()) {
            return true;
        }
        return BleFeatureFlags.hasFeatureBit(ModuleType.SKIN.value());
    }

    /**
     * Shows or hides the game, watch and theme containers from the current flags and counts
     * visible tabs, starting at 1 for the data tab. Example: game store bit set, drawer dial bit
     * clear, device connected with the SKIN bit set gives 1 + 1 + 0 + 1 = 3. It runs once from
     * bindViews and again whenever handleEvent posts it. The device tab has no container here and
     * is never hidden.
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
     * Resolves every view from the inflated root. It must run after context is set, and selectTab
     * and updatePanelVisibility both dereference these fields, so they can only be called
     * afterwards. The bar container also gets this fragment as its listener, so taps on it reach
     * onClick without matching any tab.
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

        // Colours are fetched through SkinCompatResources, so they follow the active skin instead
        // of the static resource values.
        viewBgBottom.setBackgroundColor(SkinCompatResources.getColor(context, R.color.theme_bg_color));
        layoutBg2.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 20), 0, SkinCompatResources.getColor(context, R.color.color_black), SkinCompatResources.getColor(context, R.color.theme_color)));

        // Paints the data tab as selected without touching selectedIndex, which stays -1, so the
        // first real data-tab click still counts as a change and gets logged.
        selectTab(-1);
        updatePanelVisibility();
    }

    /**
     * Passes the observed status value to handleEvent as the event id; extra is always an empty
     * string.
     */
    private void onStatusChanged(Integer status) {
        handleEvent(status, "");
    }

    /**
     * Repaints the bar for index. All five icons first lose their background. The chosen tab is
     * then marked selected and gets its selected drawable and a rounded shape background. Each
     * other tab that reports isSelected() is cleared and given its unselected drawable. Tabs that
     * were never selected keep the icon set by the -1 case, and an index outside -1..4 only clears
     * backgrounds.
     */
    public void selectTab(int index) {
        if (tabHelper == null) {
            tabHelper = new SkinImageLoader();
        }
        // The per-case branches only draw the highlight on the new tab, so this reset to a
        // transparent background is what removes the shape from the previously selected one.
        themePage.setBackgroundColor(Color.parseColor("#00000000"));
        gamePage.setBackgroundColor(Color.parseColor("#00000000"));
        watchPage.setBackgroundColor(Color.parseColor("#00000000"));
        devicePage.setBackgroundColor(Color.parseColor("#00000000"));
        dataPage.setBackgroundColor(Color.parseColor("#00000000"));
        switch (index) {
            case 0:
                dataPage.setSelected(true);
                dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home));
                dataPage.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 25),
                        0, SkinCompatResources.getColor(context, R.color.color_black), SkinCompatResources.getColor(context, R.color.home_share_bg_teentwo)));
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_teentwo));
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_teentwo));
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_teentwo));
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    devicePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.device_unselect_teentwo));
                    devicePage.setBackgroundColor(Color.parseColor("#00000000"));
                }
                break;
            case 1:
                themePage.setSelected(true);
                themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme));
                themePage.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 25),
                        0, SkinCompatResources.getColor(context, R.color.color_black), SkinCompatResources.getColor(context, R.color.home_share_bg_teentwo)));
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_teentwo));
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_teentwo));
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_teentwo));
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    devicePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.device_unselect_teentwo));
                }
                break;
            case 2:
                gamePage.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 25),
                        0, SkinCompatResources.getColor(context, R.color.color_black), SkinCompatResources.getColor(context, R.color.home_share_bg_teentwo)));
                gamePage.setSelected(true);
                gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game));
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_teentwo));
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_teentwo));
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_teentwo));
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    devicePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.device_unselect_teentwo));
                }
                break;
            case 3:
                watchPage.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 25),
                        0, SkinCompatResources.getColor(context, R.color.color_black), SkinCompatResources.getColor(context, R.color.home_share_bg_teentwo)));
                watchPage.setSelected(true);
                watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface));
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_teentwo));
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_teentwo));
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_teentwo));
                }
                if (devicePage.isSelected()) {
                    devicePage.setSelected(false);
                    devicePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.device_unselect_teentwo));
                }
                break;

            case 4:
                devicePage.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 25),
                        0, SkinCompatResources.getColor(context, R.color.color_black), SkinCompatResources.getColor(context, R.color.home_share_bg_teentwo)));
                devicePage.setSelected(true);
                devicePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.device));
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_teentwo));
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_teentwo));
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_teentwo));
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_teentwo));
                }
                break;
            // Initial state used by bindViews. Data is marked selected, and every other tab gets
            // its unselected icon unconditionally, since no tab carries a selected flag yet to
            // check.
            case -1:
                dataPage.setSelected(true);
                dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home));
                dataPage.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 25),
                        0, SkinCompatResources.getColor(context, R.color.color_black), SkinCompatResources.getColor(context, R.color.home_share_bg_teentwo)));
                themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_teentwo));
                watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_teentwo));
                gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_teentwo));
                devicePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.device_unselect_teentwo));
                break;
        }
    }


    /**
     * Only event ids 32 and 25 trigger a refresh. The update is posted through the inherited
     * handler rather than run inline, so it executes later on that handler's thread. The extra
     * argument is ignored.
     */
    public void handleEvent(int eventId, Object extra) {
        // only these two status events change which tabs are available
        if (eventId == 32 || eventId == 25) {
            handler.post(this::updatePanelVisibility);
        }
    }

    /**
     * selectTab(0) repaints at once, and performClick then runs onClick. On first show
     * selectedIndex is -1, so onClick sets it to 0, repaints again, logs homeDataFragment and
     * calls clickPage(0). On later shows it is already 0, so only clickPage(0) runs.
     */
    @Override
    public void onViewShown() {
        selectTab(0);
        if (dataPage != null) {
            dataPage.performClick();
        }
    }

    /**
     * Each tab branch updates selectedIndex, repaints and logs only when the index actually
     * changes; every path except the no-device exits then ends in clickPage. A tap on the bar
     * container matches no branch and reports the current index unchanged, which is -1 before any
     * selection.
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
            // The game tab needs a current device. Without one the scan screen opens and the
            // method returns before clickPage, leaving the selection and the main page untouched.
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
            // The watch tab uses the same device check as the game tab, with the same early
            // return.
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
        // Reached even when the tab did not change, so the main activity hears the current index
        // on every tap that passes the device checks.
        getMainActivity().clickPage(selectedIndex);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // context is assigned right after inflation and before bindViews, because bindViews and
        // selectTab resolve skinned colours and drawables through it.
        View fRootView = inflater.inflate(R.layout.layout_main_bottom_teen_two, container, false);
        context = getActivity();
        bindViews(fRootView);
        // The observer is bound to this fragment's view lifecycle, so it is removed with the view.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(getViewLifecycleOwner(), this::onStatusChanged);
        return fRootView;
    }


    /**
     * These lifecycle overrides only delegate to the superclass.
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
     * For position 3 only, simulates a watch-tab tap. The tap goes through onClick, so with no
     * current device it opens the scan screen instead of selecting the tab.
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
