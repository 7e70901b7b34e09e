/*
 * Runs the home screen of the app: it builds a list of cards for one selected date, shows device
 * connection and sync progress in a pull-to-refresh header, and turns card taps into detail
 * screens or sync requests. buildItemList rebuilds the items list in place, and the adapter holds
 * that same list. Pulling the header, the sync card and the adapter's callbacks all call
 * startConnect, which arms connectTimeoutTask on mainHandler. BLE LiveData observers and EventBus
 * events then end the sync through onSyncFinished, push the timeout later, or rebuild the list.
 * The syncing and errorShown flags are shared by these paths and decide whether a new sync may
 * start and whether the header may close.
 */
package app.home;

import app.analytics.BaseViewFragment;
import app.callback.ResultListener;
import event.DeviceInfoChangedEvent;
import event.JumpEvent;
import app.holder.ValueHolder;
import app.log.LogUploader;
import app.main.adapter.MainTeenTwoAdapter;
import app.model3.IntValue;
import app.prefs.PrefKeys;
import app.rank2.RankSyncHelper;
import app.share.ShareHelper;
import app.ui.PrefsUtil;
import app.style.StyleListFragment;
import app.ui.PrefsUtil;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.SkinImageLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.dorlebex.ble.message.ResumeMessage;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.LiveDataHolder;
import com.dorlebex.hitfitpro.bloodoxygen.BloodOxygenActivity;
import com.dorlebex.hitfitpro.bloodpressure.BloodPressureActivity;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.dial.DialFragment;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.female.VelveVioActivity;
import com.dorlebex.hitfitpro.female.VelveVioDateActivity;
import com.dorlebex.hitfitpro.game.GameStoreFragment;
import com.dorlebex.hitfitpro.heartrate.HeartRateActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.main.camera.MirrorActivity2;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;
import com.dorlebex.hitfitpro.main.entity.CardViewType;
import com.dorlebex.hitfitpro.main.entity.FeatureType;
import com.dorlebex.hitfitpro.main.entity.HomeViewMode;
import com.dorlebex.hitfitpro.main.entity.ListPage;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.main.side.SideAppActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleListActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.PkManager;
import com.dorlebex.hitfitpro.main.view.MainRefreshHeaderViewOne;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sport.SportListActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.dorlebex.hitfitpro.temperature.TemperatureActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import log.BleLogger;
import log.LogType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class MainTeenTwoFragment extends BaseViewFragment implements View.OnClickListener, ResultListener {
    private final int CAMERA_REQUEST_CODE = 1001;
    private final int CALENDAR_REQUEST_CODE = 1001;
    /**
     * Only onActivityResult checks this code, and a match just sets needRefresh.
     */
    private final int FYI_REQUEST_CODE = 1003;

    /**
     * Assigned from getActivity() in onCreateView before initViews runs, and used as the Context
     * for intents, dp conversion and preferences; it is null before the view is created.
     */
    public Context hostActivity;
    public MainRefreshHeaderViewOne headerView;
    public LinearLayout shareLayout;
    /**
     * The same list object is handed to MainTeenTwoAdapter in initViews, so buildItemList must
     * clear and refill it rather than replace it, or the adapter would keep showing the old list.
     */
    public List items = new ArrayList();
    /**
     * connectTimeoutTask and headerResetTask are posted and removed through this handler.
     * Runnables posted through the separate Handler objects made in onSyncFinished and the
     * DeviceInfoChangedEvent handler are not affected by removeCallbacks here.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public RecyclerView recyclerView;
    public MainTeenTwoAdapter adapter;
    public LinearLayout contentLayout;
    public DialFragment dialFragment;
    public GameStoreFragment gameFragment;
    public StyleListFragment extraFragment;
    public ShareHelper shareHelper;
    public SkinImageLoader helperUnit;
    public int skinVersion;
    /**
     * Chooses which child fragment showPage reveals: 0 hides all three and the content layout, 1
     * shows extraFragment, 2 gameFragment and 3 dialFragment. In this class only the dial click
     * changes it, to 3.
     */
    public int pageMode = 0;
    /**
     * Date string passed to HomeCardBuilder, to the adapter label and as the "DATE" extra of the
     * detail screens; resetToToday sets it back to DateUtils.getTodayDate().
     */
    public String selectedDate;
    public boolean needRefresh = false;
    public XRefreshView refreshView;
    /**
     * Set by onHeaderMove once the header is pulled at least 85dp, and consumed when the offset
     * equals exactly 85dp, so one pull starts at most one connect.
     */
    public boolean pullRefreshReady = false;

    /**
     * These static helpers let the anonymous runnables and listeners reach the fragment's private
     * members through an explicit instance.
     */
    public static XRefreshView refreshViewOf(MainTeenTwoFragment fragment) {
        return fragment.refreshView;
    }

    public static void refreshConnectStateOf(MainTeenTwoFragment fragment) {
        fragment.refreshConnectState();
    }

    public static void scheduleHeaderResetOf(MainTeenTwoFragment fragment) {
        fragment.scheduleHeaderReset();
    }

    public static void buildItemListOf(MainTeenTwoFragment fragment) {
        fragment.buildItemList();
    }

    /**
     * Both stored lengths default to 0 when absent, so if either preference is missing or zero,
     * FEMALE_CARE opens VelveVioActivity with flag 1 instead of the date screen.
     */
    private boolean hasVelveVioData() {
        int menstrualLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femaleMenstrualLength, 0);
        int periodLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femalePeriodLength, 0);
        return (menstrualLength != 0 && periodLength != 0);
    }

    private void reloadItems() {
        buildItemList();
    }

    /**
     * Called inside a try in initViews, so if it fails the list still works without this header.
     * Retry restarts the connect flow and Dismiss closes the refresh view; both clear errorShown
     * so headerResetTask may close the header again.
     */
    private void setupRefreshView() {
        headerView = new MainRefreshHeaderViewOne(getContext());
        headerView.setListener(new MainRefreshHeaderViewOne.ErrorListener() {
            @Override
            public void onRetry() {
                startConnectOf(MainTeenTwoFragment.this);
                errorShown = false;
            }

            @Override
            public void onDismiss() {
                errorShown = false;
                refreshViewOf(MainTeenTwoFragment.this).stopRefresh();
            }
        });
        refreshView.setCustomHeaderView(headerView);
        // Only onHeaderMove acts; the other callbacks just log or do nothing, so the refresh
        // itself is started by the offset check rather than by XRefreshView's own refresh event.
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                Log.d("MainTeenTwoFragment", "onRefresh: ");
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                Log.d("MainTeenTwoFragment", "onRefresh: " + isPullDown);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                // Pulling past 85dp arms a sync; the sync starts when the header sits exactly at 85dp.
                if (!MainTeenTwoFragment.this.syncing) {
                    // Example: if dp2px returns 255 for 85dp, offsets of 255 and above show header
                    // state 0 and arm the flag, and offsets below 255 show state 1.
                    if (offsetY >= DensityUtils.dp2px(MainTeenTwoFragment.this.hostActivity, 85.0f)) {
                        MainRefreshHeaderViewOne headerView = MainTeenTwoFragment.this.headerView;
                        if (headerView != null) {
                            headerView.updateState(0);
                        }
                        MainTeenTwoFragment.this.pullRefreshReady = true;
                    }
                    if (offsetY < DensityUtils.dp2px(MainTeenTwoFragment.this.hostActivity, 85.0f)) {
                        MainRefreshHeaderViewOne headerView2 = MainTeenTwoFragment.this.headerView;
                        if (headerView2 != null) {
                            headerView2.updateState(1);
                        }
                    }
                    // Equality is required, so a move that jumps past the exact threshold value
                    // without landing on it starts nothing. If armed, it connects, clears the
                    // flag, checks any pending PK balance and keeps the header refreshing;
                    // otherwise it closes the header.
                    if (offsetY == DensityUtils.dp2px(MainTeenTwoFragment.this.hostActivity, 85.0f)) {
                        MainTeenTwoFragment fragment = MainTeenTwoFragment.this;
                        if (fragment.pullRefreshReady) {
                            startConnectOf(fragment);
                            fragment.pullRefreshReady = false;
                            if (PkManager.getInstance().canBalance()) {
                                new HomeCardBuilder().checkPendingPkBalance(MainTeenTwoFragment.this.hostActivity);
                            }
                            BleLogger.getInstance().debug(LogType.CONNECT, "MainActivity", " pull down startConnect ");
                            refreshViewOf(fragment).startRefresh();
                        } else {
                            refreshViewOf(fragment).stopRefresh();
                        }
                    }
                }
                Log.d("MainTeenTwoFragment", "onHeaderMove: " + offsetY + " " + MainTeenTwoFragment.this.syncing + "  " + MainTeenTwoFragment.this.pullRefreshReady);
            }

            @Override
            public void onRelease(float v) {
                Log.d("MainTeenTwoFragment", "onRelease: " + v);
            }
        });
    }

    /**
     * Asks HomeCardBuilder for pages for selectedDate and flattens them into items. Pages with
     * total 0, 1 or 99 stay whole; any other page becomes one page with total 2 per entry.
     * Example: a page with total 5 holding three summaries yields three separate cards. An
     * exception is caught and printed; if it comes after the clear, items stays partly built and
     * notifyDataSetChanged is not reached.
     */
    private void buildItemList() {
        Log.d("ruken_test", "initScrollView: ");
        try {
            HomeCardBuilder homeBuilder = new HomeCardBuilder(MainTeenTwoFragment.this.selectedDate);
            List itList = homeBuilder.buildHomeLayouts(MainTeenTwoFragment.this.hostActivity);
            // Cleared before refilling so that repeated rebuilds from onResume, events and date
            // changes don't stack duplicate cards.
            MainTeenTwoFragment.this.items.clear();
            if (itList != null && itList.size() > 0) {
                for (int j = 0; j < itList.size(); j++) {
                    ListPage listPage = (ListPage) itList.get(j);
                    if (listPage.getTotal() == 0 || listPage.getTotal() == 1 || listPage.getTotal() == 99) {
                        if (listPage.getTotal() == 1) {
                            List listPages = listPage.getItems();
                            for (int i = 0; i < listPages.size(); i++) {
                                Object remove = listPages.remove(i);
                                listPages.add(i, remove);
                            }
                            listPage.setItems(listPages);
                        }
                        MainTeenTwoFragment.this.items.add(listPage);
                    } else {
                        // Every other page is split into one single-item card per entry.
                        List listPages2 = listPage.getItems();
                        if (listPages2 != null && listPages2.size() > 0) {
                            for (int i2 = 0; i2 < listPages2.size(); i2++) {
                                ListPage bectionPage = new ListPage();
                                ArrayList arrayList = new ArrayList();
                                // Each entry is cast to ActivitySummary, so an entry of another
                                // type throws here and ends the rebuild through the catch below.
                                arrayList.add((ActivitySummary) listPages2.get(i2));
                                bectionPage.setTotal(2);
                                bectionPage.setItems(arrayList);
                                MainTeenTwoFragment.this.items.add(bectionPage);
                            }
                        }
                    }
                }
            }
            // The label is updated before notifyDataSetChanged so that rebound rows already see
            // the new date.
            MainTeenTwoFragment.this.adapter.setLabel(MainTeenTwoFragment.this.selectedDate);
            ListPage connectPage = new ListPage();
            // The title card is inserted at index 0 after the date cards are added, so it always
            // comes first; the connect card goes at index 1 only when BLEController has no current
            // device.
            connectPage.setTotal(CardViewType.TITLE_VIEW.value());
            MainTeenTwoFragment.this.items.add(0, connectPage);
            if (!BLEController.getInstance().hasCurrentDevice()) {
                ListPage connectPage2 = new ListPage();
                connectPage2.setTotal(CardViewType.CONNECT_VIEW.value());
                MainTeenTwoFragment.this.items.add(1, connectPage2);
            }
            MainTeenTwoFragment.this.adapter.notifyDataSetChanged();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void refreshSkin() {
        // Runs 400 ms later on the main thread; onDestroyView only removes the two task fields
        // from mainHandler, so this runnable is not cancelled there.
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SkinStyleManager.getInstance().getCurrentStyle();
                WatchFaceStyle.TEEN.value();
            }
        }, 400);
    }

    private void resetToToday() {
        this.selectedDate = DateUtils.getTodayDate();
    }

    /**
     * Order matters: views are looked up before setupRefreshView and the adapter use them. The
     * adapter is built before resetToToday, so it receives selectedDate as it was then and gets
     * the current date later through setLabel in buildItemList. showPage then adds the child
     * fragments, and the BLE observers are attached last.
     */
    private void initViews(View view) {
        this.helperUnit = new SkinImageLoader();
        this.shareHelper = new ShareHelper(getActivity());
        this.shareHelper.setSharing(true);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.shareLayout = (LinearLayout) view.findViewById(R.id.layout_share);
        this.refreshView = (XRefreshView) view.findViewById(R.id.view_refresh);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.content_view_one);
        try {
            setupRefreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new MainTeenTwoAdapter(getLifecycle(), getMainActivity(), this.items, this.selectedDate, this);
        this.recyclerView.setAdapter(this.adapter);
        resetToToday();
        this.skinVersion = SkinStyleManager.getInstance().getCurrentStyle();
        // Fetches rank info with a null callback, so nothing in this fragment waits for or uses
        // the result.
        new RankSyncHelper().fetchRankInfo(this.hostActivity, null);
        showPage();
        // Both observers are bound to this fragment's view lifecycle, so they are removed with its
        // view.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                MainTeenTwoFragment.this.onSyncCode(code);
            }
        });
        BLEController.getInstance().getStatusManager().getSecondaryData().observe(getViewLifecycleOwner(), new Observer<LiveDataHolder.IntPair>() {
            @Override
            public void onChanged(LiveDataHolder.IntPair pair) {
                // Delegates to the helper below so that finished and in-progress updates take
                // different paths.
                onSyncChanged(pair);
            }

            // A first value of 1 ends the sync through onSyncFinished; any other update pushes the
            // connect timeout out to 30 s, so a sync that keeps reporting progress is not cut off
            // by the 20 s timer.
            public void onSyncChanged(LiveDataHolder.IntPair pair) {
                Log.d("dorlebex_ruken", "CMD_SYNC_onChanged: " + pair.getFirst() + " -- " + pair.getSecond());
                if (pair.getFirst() == 1) {
                    MainTeenTwoFragment.this.onSyncFinished();
                    return;
                }
                MainTeenTwoFragment.this.rescheduleTimeout(pair.getSecond());
            }
        });
    }

    /**
     * Forwards the primary LiveData value with an empty payload; the Integer is unboxed by
     * handleBleEvent's int parameter, so a null value would throw NullPointerException.
     */
    private void onSyncCode(Integer code) {
        handleBleEvent(code, "");
    }

    /**
     * Fires 20 s after scheduleConnectTimeout or 30 s after the latest rescheduleTimeout, unless
     * onSyncFinished, the no-device path or onDestroyView removed it first. When still
     * disconnected it shows header state 2 and error layout 0. When connected it shows error
     * layout 1, state 3, and uploads logs in the background. Both paths schedule the header reset
     * 1.5 s later.
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            BleLogger.getInstance().debug(LogType.CONNECT, "MainActivity", " showGifRunTimeOut " + BLEController.getInstance().isConnected());
            if (!BLEController.getInstance().isConnected()) {
                MainRefreshHeaderViewOne headerView = MainTeenTwoFragment.this.headerView;
                if (headerView != null) {
                    headerView.updateState(2);
                }
                MainTeenTwoFragment.showErrorLayoutOf(MainTeenTwoFragment.this, 0);
                MainTeenTwoFragment.scheduleHeaderResetOf(MainTeenTwoFragment.this);
                return;
            }
            MainTeenTwoFragment.showErrorLayoutOf(MainTeenTwoFragment.this, 1);
            MainRefreshHeaderViewOne headerView2 = MainTeenTwoFragment.this.headerView;
            if (headerView2 != null) {
                headerView2.updateState(3);
            }
            MainTeenTwoFragment.scheduleHeaderResetOf(MainTeenTwoFragment.this);
            new LogUploader().uploadInBackground(MainTeenTwoFragment.this.hostActivity, 3, 0);
        }
    };

    /**
     * Removing before posting keeps at most one timeout pending, so repeated connect attempts
     * restart the 20 s countdown instead of stacking timers.
     */
    private void scheduleConnectTimeout() {
        mainHandler.removeCallbacks(connectTimeoutTask);
        mainHandler.postDelayed(connectTimeoutTask, 20000);
        MainRefreshHeaderViewOne headerView = this.headerView;
        if (headerView != null) {
            headerView.updateState(4);
        }
    }

    public static void scheduleTimeoutOf(MainTeenTwoFragment fragment) {
        fragment.scheduleConnectTimeout();
    }

    /**
     * The timeout is armed first on every path. With a known device, sync starts only when
     * connected and not already syncing. In every other case, including connected while a sync
     * runs, the header shows state 5 and reconnectDevice is called. Without a device the timeout
     * is cancelled, the date returns to today, error layout 2 is shown and syncing is cleared.
     */
    private void startConnect() {
        scheduleConnectTimeout();
        if (BLEController.getInstance().hasCurrentDevice()) {
            BleLogger.getInstance().debug(LogType.CONNECT, "MainTeenTwoFragment", " startConnect  has bandDevice ");
            MainTeenTwoFragment.this.setAdapterPosition(3);
            if (BLEController.getInstance().isConnected() && !this.syncing) {
                BLEController.getInstance().resetCommandTime();
                BLEController.getInstance().startSync(false);
                this.syncing = true;
            } else {
                MainRefreshHeaderViewOne headerView = this.headerView;
                if (headerView != null) {
                    headerView.updateState(5);
                }
                BLEController.getInstance().reconnectDevice();
            }
        } else {
            MainTeenTwoFragment.this.setAdapterPosition(2);
            mainHandler.removeCallbacks(connectTimeoutTask);
            MainRefreshHeaderViewOne headerView2 = this.headerView;
            if (headerView2 != null) {
                headerView2.updateState(6);
            }
            resetDateOf(MainTeenTwoFragment.this);
            showErrorLayout(2);
            scheduleHeaderReset();
            this.syncing = false;
        }
        Log.d("MainTeenTwoFragment", "startConnect: ");
    }

    public static void startConnectOf(MainTeenTwoFragment fragment) {
        fragment.startConnect();
    }

    public static void resetDateOf(MainTeenTwoFragment fragment) {
        fragment.resetToToday();
    }

    /**
     * Set when this fragment calls startSync, and cleared by headerResetTask, onSyncFinished, the
     * no-device path of startConnect and onDestroyView. It blocks pull-to-sync in onHeaderMove and
     * a second startSync.
     */
    public boolean syncing;
    /**
     * Ends a sync cycle in the header. The refresh view is closed unless an error was shown and
     * its layout is not GONE (View.GONE is 8). Example: after a timeout sets errorShown and the
     * error layout stays visible, the header stays open until the user taps Retry or Dismiss.
     */
    public Runnable headerResetTask = new Runnable() {
        @Override
        public void run() {
            MainTeenTwoFragment.this.syncing = false;
            MainRefreshHeaderViewOne headerView = MainTeenTwoFragment.this.headerView;
            if (headerView != null) {
                headerView.updateState(9);
            }
            MainTeenTwoFragment.refreshConnectStateOf(MainTeenTwoFragment.this);
            if (!MainTeenTwoFragment.this.errorShown || MainTeenTwoFragment.this.headerView.getError_layout().getVisibility() == 8) {
                MainTeenTwoFragment.refreshViewOf(MainTeenTwoFragment.this).stopRefresh();
            }
        }
    };

    /**
     * Disconnected sets adapter position 2 and connected and idle sets 0; connected while syncing
     * leaves the position as it was.
     */
    private void refreshConnectState() {
        if (!BLEController.getInstance().isConnected()) {
            MainTeenTwoFragment.this.setAdapterPosition(2);
        } else if (!this.syncing) {
            MainTeenTwoFragment.this.setAdapterPosition(0);
        }
    }

    private void scheduleHeaderReset() {
        // Nothing pending is removed first, so two calls within 1.5 s run headerResetTask twice.
        this.mainHandler.postDelayed(this.headerResetTask, 1500);
    }

    /**
     * errorShown is set at once, not in the delayed runnable, so a header reset scheduled right
     * after already sees it and keeps the header open; the error layout itself is applied 100 ms
     * later.
     */
    private void showErrorLayout(int getBuryingData) {
        this.errorShown = true;
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainTeenTwoFragment.this.headerView.setErrorLayout(getBuryingData);
            }
        }, 100);
    }

    public static void showErrorLayoutOf(MainTeenTwoFragment fragment, int getBuryingData) {
        fragment.showErrorLayout(getBuryingData);
    }

    public boolean errorShown = false;

    public int counter = 0;

    /**
     * The picked date comes back in onActivityResult under CALENDAR_REQUEST_CODE as the "date"
     * extra.
     */
    public void openCalendar() {
        logEvent("home_date_click");
        startActivityForResult(new Intent(this.hostActivity, CalendarActivity.class), CALENDAR_REQUEST_CODE);
    }

    /**
     * Ignored until the view is ready. Only codes 32 and 25 act, and both rebuild the list and
     * connection state on the main thread. Code 32 also restarts the connect timeout and dismisses
     * all dialogs managed by CommonDialogManager.
     */
    public void handleBleEvent(int cmd, Object value) {
        if (!isViewReady()) {
            return;
        }
        if (cmd == 32) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainTeenTwoFragment.scheduleTimeoutOf(MainTeenTwoFragment.this);
                    CommonDialogManager.getInstance().dismissAll();
                    buildItemListOf(MainTeenTwoFragment.this);
                    refreshConnectStateOf(MainTeenTwoFragment.this);
                }
            });
        } else if (cmd == 25) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    buildItemListOf(MainTeenTwoFragment.this);
                    refreshConnectStateOf(MainTeenTwoFragment.this);
                }
            });
        }
    }

    /**
     * The first call adds all three child fragments to content_view_one in one transaction; later
     * calls only toggle which one is shown. They go through the activity's fragment manager.
     * commitAllowingStateLoss avoids an exception if this runs after state is saved. A pageMode
     * outside 0 to 3 changes no visibility.
     */
    public void showPage() {
        this.contentLayout.setVisibility(View.VISIBLE);
        this.contentLayout.setBackgroundColor(SkinCompatResources.getColor(hostActivity, R.color.theme_bg_color));
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (this.dialFragment == null) {
            this.dialFragment = new DialFragment();
            mFragmentTransaction.add(R.id.content_view_one, dialFragment);
        }
        if (this.gameFragment == null) {
            this.gameFragment = new GameStoreFragment();
            mFragmentTransaction.add(R.id.content_view_one, gameFragment);
        }
        if (this.extraFragment == null) {
            this.extraFragment = new StyleListFragment();
            mFragmentTransaction.add(R.id.content_view_one, extraFragment);
        }
        if (pageMode == 0) {
            // Mode 0 hides the content layout again right after the top of the method made it
            // visible, so the list alone is shown.
            contentLayout.setVisibility(View.GONE);
            if (dialFragment != null) {
                mFragmentTransaction.hide(dialFragment);
            }
            if (gameFragment != null) {
                mFragmentTransaction.hide(gameFragment);
            }
            if (extraFragment != null) {
                mFragmentTransaction.hide(extraFragment);
            }
        } else if (pageMode == 1) {
            if (dialFragment != null) {
                mFragmentTransaction.hide(dialFragment);
            }
            if (gameFragment != null) {
                mFragmentTransaction.hide(gameFragment);
            }
            if (extraFragment != null) {
                mFragmentTransaction.show(extraFragment);
            }
        } else if (pageMode == 2) {
            if (dialFragment != null) {
                mFragmentTransaction.hide(dialFragment);
            }
            if (gameFragment != null) {
                mFragmentTransaction.show(gameFragment);
            }
            if (extraFragment != null) {
                mFragmentTransaction.hide(extraFragment);
            }
        } else if (pageMode == 3) {
            if (dialFragment != null) {
                mFragmentTransaction.show(dialFragment);
            }
            if (gameFragment != null) {
                mFragmentTransaction.hide(gameFragment);
            }
            if (extraFragment != null) {
                mFragmentTransaction.hide(extraFragment);
            }
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Calls before initViews creates the adapter are ignored, since the adapter is null until
     * then.
     */
    public void setAdapterPosition(int position) {
        if (this.adapter != null) {
            this.adapter.setPosition(position);
        }
    }

    /**
     * Waits 2 s before ending the sync, so syncing stays true meanwhile and a pull in that window
     * starts nothing. Then it cancels the timeout, shows state 8, schedules the header reset,
     * returns to today's date and rebuilds the list. This uses its own Handler, so onDestroyView
     * does not remove it.
     */
    public void onSyncFinished() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(MainTeenTwoFragment.this.connectTimeoutTask);
                MainRefreshHeaderViewOne headerView = MainTeenTwoFragment.this.headerView;
                if (headerView != null) {
                    headerView.updateState(8);
                }
                MainTeenTwoFragment.scheduleHeaderResetOf(MainTeenTwoFragment.this);
                MainTeenTwoFragment.this.syncing = false;
                MainTeenTwoFragment.resetDateOf(MainTeenTwoFragment.this);
                MainTeenTwoFragment.buildItemListOf(MainTeenTwoFragment.this);
            }
        }, 2000);
    }

    /**
     * Replaces any pending timeout with one set 30 s from now.
     */
    public void rescheduleTimeout(int logUploadRelativeRestTimes) {
        mainHandler.removeCallbacks(MainTeenTwoFragment.this.connectTimeoutTask);
        mainHandler.postDelayed(MainTeenTwoFragment.this.connectTimeoutTask, 30000);
    }

    /**
     * Each call rebuilds the whole card list for the new date.
     */
    public void setSelectedDate(String selectedDate1) {
        this.selectedDate = selectedDate1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.parseDateMillis(selectedDate1));
        this.buildItemList();
    }

    /**
     * Dispatch point for adapter callbacks. The personal screen is skipped when
     * DateUtils.isRefreshDue(800L) returns false. WEEK_VIEW expects a String date as value, and
     * sharing also needs the main activity.
     */
    @Override
    public void onResult(int type, Object value) {
        if (type == HomeViewMode.DATE_VIEW.value()) {
            openCalendar();
        } else if (type == HomeViewMode.SYNC_VIEW.value()) {
            startConnect();
        } else if (type == HomeViewMode.PERSONAL_VIEW.value()) {
            if (!DateUtils.isRefreshDue(800L)) {
                return;
            }
            startActivity(new Intent(this.hostActivity, SideAppActivity.class));
        } else if (type == HomeViewMode.WEEK_VIEW.value()) {
            setSelectedDate((String) value);
        } else if (type == HomeViewMode.SHARE_VIEW.value() && getMainActivity() != null) {
            shareHelper.shareMainCard(shareLayout, getMainActivity(), mainHandler);
            logEvent("home_share_click");
        }
    }

    /**
     * Rebuilding here means a page that becomes visible again shows current data without waiting
     * for onResume.
     */
    @Override
    public void onViewShown() {
        refreshSkin();
        buildItemList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the calendar returns no data the current date is kept; otherwise setSelectedDate
        // stores the date and rebuilds the list.
        if (requestCode == CALENDAR_REQUEST_CODE) {
            if (data != null) {
                String date = data.getStringExtra("date");
                selectedDate = date;
                setSelectedDate(date);
            }
        } else if (requestCode == FYI_REQUEST_CODE) {
            needRefresh = true;
        }
    }

    /**
     * The same 800 ms check as onResult applies. typeTemp is mapped through FeatureType.valueOf;
     * most data screens receive selectedDate as "DATE", GPS_SPORTS opens without a date, ALARM
     * needs a live connection, and FEMALE_CARE picks its screen with hasVelveVioData.
     */
    @Override
    public void onCallBack(int typeTemp) {
        if (!DateUtils.isRefreshDue(800L)) {
            return;
        }
        Log.d("MainActivity", "onCallBack: " + typeTemp);

        FeatureType featureType = FeatureType.valueOf(typeTemp);
        switch (featureType) {
            case SLEEP:
                Intent it1 = new Intent(this.hostActivity, SleepActivity.class);
                it1.putExtra("DATE", this.selectedDate);
                startActivity(it1);
                break;
            case HEART_RATE:
                Intent it2 = new Intent(this.hostActivity, HeartRateActivity.class);
                it2.putExtra("DATE", selectedDate);
                startActivity(it2);
                break;
            case STRESS:
                Intent it3 = new Intent(this.hostActivity, StressActivity.class);
                it3.putExtra("DATE", selectedDate);
                startActivity(it3);
                break;
            case SAO2:
                Intent it4 = new Intent(this.hostActivity, BloodOxygenActivity.class);
                it4.putExtra("DATE", selectedDate);
                startActivity(it4);
                break;
            case TEMPERATURE:
                Intent it5 = new Intent(this.hostActivity, TemperatureActivity.class);
                it5.putExtra("DATE", selectedDate);
                startActivity(it5);
                break;
            case ALARM:
                if (BLEController.getInstance().isConnected()) {
                    Intent it6 = new Intent(this.hostActivity, WatchScheduleListActivity.class);
                    it6.putExtra("ALARM_TYPE", 1);
                    startActivity(it6);
                } else {
                    // Without a connection the alarm list is not opened, and BLEController shows
                    // its connect tip on the host activity instead.
                    BLEController.getInstance().showConnectTip(MainTeenTwoFragment.this.getActivity());
                }
                break;
            case MMHG:
                Intent it7 = new Intent(this.hostActivity, BloodPressureActivity.class);
                it7.putExtra("DATE", selectedDate);
                startActivity(it7);
                break;
            case GPS_SPORTS:
                startActivity(new Intent(this.hostActivity, SportListActivity.class));
                break;
            case FEMALE_CARE:
                if (hasVelveVioData()) {
                    startActivity(new Intent(this.hostActivity, VelveVioDateActivity.class));
                } else {
                    Intent it8 = new Intent(this.hostActivity, VelveVioActivity.class);
                    it8.putExtra("flag", 1);
                    startActivity(it8);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_personal) {
            if (!DateUtils.isRefreshDue(800L)) {
                return;
            }
            Intent it = new Intent(MainTeenTwoFragment.this.hostActivity, SideAppActivity.class);
            startActivity(it);
            if (getMainActivity() != null) {
                getMainActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_stay);
            }
        } else if (view.getId() == R.id.tv_date) {
            // Clicks on the date label are ignored here.
        } else if (view.getId() == R.id.main_page_dial) {
            // pageMode is set before the device checks, so even when another screen opens here,
            // the next showPage call reveals the dial fragment.
            pageMode = 3;
            if (BLEController.getInstance().hasCurrentDevice()) {
                // The dial page is shown only when the watch is connected and supportsModule() is
                // true; otherwise DailyLeaderBoardActivity opens.
                if (BLEController.getInstance().isWatchConnected() && BLEController.getInstance().supportsModule()) {
                    showPage();
                } else {
                    startActivity(new Intent(MainTeenTwoFragment.this.hostActivity, DailyLeaderBoardActivity.class));
                }
            } else {
                startActivity(new Intent(MainTeenTwoFragment.this.hostActivity, ScanActivity.class));
            }
        } else if (view.getId() == R.id.iv_notice) {
            if (getMainActivity() != null) {
                shareHelper.shareMainCard(shareLayout, getMainActivity(), mainHandler);
                logEvent("home_share_click");
            }
        } else if (view.getId() == R.id.layout_sync_show) {
            // Unlike startConnect, this path starts a sync without arming the connect timeout.
            // With a device that is not connected, the tap does nothing.
            if (BLEController.getInstance().isConnected()) {
                MainTeenTwoFragment.this.setAdapterPosition(1);
                if (!syncing) {
                    BLEController.getInstance().resetCommandTime();
                    BLEController.getInstance().startSync(false);
                    syncing = true;
                }
            } else if (!BLEController.getInstance().hasCurrentDevice()) {
                startActivity(new Intent(MainTeenTwoFragment.this.hostActivity, ScanActivity.class));
            }
        }
    }

    /**
     * hostActivity is assigned before initViews because initViews, showPage and the refresh
     * listener use it. The isRegistered check keeps EventBus from throwing when a recreated view
     * registers the same instance again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_one, container, false);
        this.hostActivity = getActivity();
        initViews(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Cleans up what onCreateView and the sync flow set up: the EventBus subscription, both
     * pending tasks on mainHandler and open dialogs. syncing is cleared so that a new view can
     * start a sync.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.shareHelper.setSharing(false);
        mainHandler.removeCallbacks(connectTimeoutTask);
        mainHandler.removeCallbacks(headerResetTask);
        CommonDialogManager.getInstance().dismissAll();
        syncing = false;
    }

    /**
     * Delivered on a background thread, so the rebuild is posted to the main looper; unlike
     * handleBleEvent it does not check isViewReady first.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(DeviceInfoChangedEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                buildItemListOf(MainTeenTwoFragment.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] resultes) {
        super.onRequestPermissionsResult(i, strArr, resultes);
        // A result other than 0 (PERMISSION_GRANTED) means fine location was refused, and the
        // refusal is stored in preferences under "LOCAL_PERMISSION_REJECT".
        if (i == 1002 && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
            PrefsUtil.putBoolean2(hostActivity, "LOCAL_PERMISSION_REJECT", true);
        }
    }

    /**
     * Posts ResumeMessage, may open the store for a newer version, then rebuilds the list and
     * connection state so that data changed while the fragment was paused shows up.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new ResumeMessage());
        shareHelper.openStoreIfNewerVersion(hostActivity);
        if (getMainActivity() != null) {
            getMainActivity().setBgDrawable();
        }
        reloadItems();
        refreshSkin();
        refreshConnectState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks WatchFaceCtrl to refresh dial data with no callback on each start.
        WatchFaceCtrl.getInstance().refreshDialData(null);
    }

    /**
     * Switches the main activity to bottom page 3 and posts an IntValue, on the main thread and
     * only while this view is ready.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(JumpEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MainTeenTwoFragment.this.isViewReady()) {
                    if (MainTeenTwoFragment.this.getMainActivity() != null) {
                        MainTeenTwoFragment.this.getMainActivity().clickBottomPage(3);
                    }
                    EventBus.getDefault().post(new IntValue(1048833));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(ValueHolder event) {
        // Only value 2 acts. Without camera permission it requests it with CAMERA_REQUEST_CODE;
        // with permission it opens MirrorActivity2. Nothing happens once the fragment is detached
        // from its activity.
        if (event != null && event.getValue() == 2) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (MainTeenTwoFragment.this.getActivity() != null) {
                        if (ContextCompat.checkSelfPermission(MainTeenTwoFragment.this.hostActivity, "android.permission.CAMERA") != 0) {
                            ActivityCompat.requestPermissions(MainTeenTwoFragment.this.getActivity(), new String[]{"android.permission.CAMERA"}, CAMERA_REQUEST_CODE);
                        } else {
                            startActivity(new Intent(MainTeenTwoFragment.this.hostActivity, MirrorActivity2.class));
                        }
                    }
                }
            });
        }
    }
}
