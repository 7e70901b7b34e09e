/*
 * Home screen fragment that shows a list of health cards for one selected date, drives watch
 * connection and sync from a pull-to-refresh header, and hosts three child fragments in a
 * container below the list. loadCardList asks HomeCardBuilder for cards for currentDate and
 * refills the adapter's list. A pull past 85dp calls startConnect, which arms a 20-second timeout
 * and either reconnects or starts a sync. Two BLE LiveData streams report commands and sync
 * progress; a finished sync cancels the timeout and reloads today. The syncing, refreshing and
 * pullDownStarted flags and every delayed task live on the main looper through handler2, and
 * EventBus registration is tied to the view's lifetime.
 */
package app.home;

import app.analytics.BaseViewFragment;
import app.callback.ResultListener;
import app.log.LogUploader;
import app.main.adapter.MainAdapter;
import app.prefs.PrefKeys;
import app.rank2.RankSyncHelper;
import app.share.ShareHelper;
import app.style.StyleListFragment;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.SkinImageLoader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.fragment.app.FragmentManager;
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
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarView;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sport.SportListActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.dorlebex.hitfitpro.temperature.TemperatureActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

import decoration.SpaceItemDecoration;
import app.model3.IntValue;
import event.DeviceInfoChangedEvent;
import event.JumpEvent;
import app.holder.ValueHolder;
import log.BleLogger;
import log.LogType;
import storage.PreferenceHelper;
import app.ui.PrefsUtil;

/**
 * Serves as the click listener, the week-calendar listener and the ResultListener handed to
 * MainAdapter as its last argument, so taps on cards come back through onResult and onCallBack.
 */
public class MainFragment extends BaseViewFragment implements View.OnClickListener, WeekCalendarView.OnDateSelectedListener, ResultListener {

    /**
     * Created lazily and added to contentView by updateFragments; these references, not fragment
     * tags, decide whether a child is added again.
     */
    public DialFragment dialFragment;
    public GameStoreFragment gameFragment;
    public StyleListFragment themeFragment;
    public LinearLayout contentView;

    /**
     * Set true by showErrorLayout and cleared by the header's retry or dismiss callbacks; while
     * true and the error layout is visible, refreshCheckTask leaves the refresh header open.
     */
    public boolean refreshing = false;
    public Context context;

    /**
     * Date string that selects which day's cards are built; replaced by initToday, onDateSelected
     * and the calendar result, and passed as the "DATE" extra to the detail screens.
     */
    public String currentDate;
    /**
     * loadCardList refills this list in place rather than replacing it, then calls
     * notifyDataSetChanged on the adapter that received it at construction.
     */
    public List<ListPage> cardList = new ArrayList<>();
    public SkinImageLoader skinLoader;

    public RecyclerView recyclerView;
    public LinearLayout shareLayout;
    public View leftView;
    public View rightView;
    public View barView;
    public View syncBgView;
    public MainRefreshHeaderViewOne headerView;
    /**
     * Selects what updateFragments shows: 0 hides the whole container, 1 shows the theme list, 2
     * the game store, 3 the dial fragment.
     */
    public int pageIndex = 0;
    /**
     * Main-looper handler for the timeout, refresh-check and error-layout tasks; onDestroyView
     * removes the timeout and refresh-check tasks from it.
     */
    public Handler handler2 = new Handler(Looper.getMainLooper());
    /**
     * Set only when an activity started with request code 1003 returns.
     */
    public boolean resumedFromCalendar = false;
    public XRefreshView refreshView;
    /**
     * Armed when the header has been pulled to at least 85dp and cleared when a connect is
     * started, so one pull starts at most one connect.
     */
    public boolean pullDownStarted = false;
    /**
     * Runs 20 or 30 seconds after the last arming unless onSyncFinished or the no-device path
     * removes it. If the link is still up the sync is treated as stalled: error layout type 1,
     * header state 3 and a background log upload. Otherwise the connection failed: header state 2
     * and error layout type 0. Both paths schedule refreshCheckTask to close out the refresh.
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            BleLogger.getInstance().debug(LogType.CONNECT, "MainActivity", " showGifRunTimeOut " + BLEController.getInstance().isConnected());
            if (BLEController.getInstance().isConnected()) {
                showErrorLayout(1);
                if (headerView != null) {
                    headerView.updateState(3);
                }
                postRefreshCheck();
                // 超时后上传日志
                LogUploader logUploader = new LogUploader();
                logUploader.uploadInBackground(context, 3, 0);
                return;
            }
            if (headerView != null) {
                headerView.updateState(2);
            }
            showErrorLayout(0);
            postRefreshCheck();
        }
    };

    /**
     * Ends the sync state, sets header state 9 and refreshes the adapter's connection state. The
     * refresh view is stopped unless an error is pending, meaning refreshing is true and the error
     * layout is not GONE; in that case the header stays open for retry or dismiss.
     */
    public Runnable refreshCheckTask = new Runnable() {
        @Override
        public void run() {
            syncing = false;
            if (headerView != null) {
                headerView.updateState(9);
            }
            updateConnectionState();
            if (!refreshing || headerView.getError_layout().getVisibility() == View.GONE) {
                refreshView.stopRefresh();
                return;
            }
        }
    };

    /**
     * True only when both stored cycle settings are nonzero; a missing preference reads as 0 and
     * counts as not set up.
     */
    private boolean isVelveVioSet() {
        int period = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femaleMenstrualLength, 0);
        int menstrual = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femalePeriodLength, 0);
        if (period == 0 || menstrual == 0) {
            return false;
        }
        return true;
    }


    private void reloadOnResume() {
        loadCardList();
    }

    public MainAdapter cardAdapter;

    /**
     * Order matters: refreshView must be found before initRefreshHeader attaches its header, and
     * context must already be set by onCreateView because updateFragments and the rank fetch use
     * it. The adapter receives currentDate before initToday assigns it, so loadCardList later
     * pushes the real date through setTitle.
     */
    private void initViews(View view) {
        skinLoader = new SkinImageLoader();
        shareHelper = new ShareHelper(getActivity());
        recyclerView = view.findViewById(R.id.recycler_view);
        shareLayout = view.findViewById(R.id.layout_share);
        leftView = view.findViewById(R.id.left);
        rightView = view.findViewById(R.id.right);
        barView = view.findViewById(R.id.view_bar);
        syncBgView = view.findViewById(R.id.view_bg_sync);
        barView.setBackgroundColor(SkinCompatResources.getColor(getActivity(), R.color.theme_top_bg_color_main));
        syncBgView.setBackgroundColor(SkinCompatResources.getColor(getActivity(), R.color.theme_top_bg_color_main));
        recyclerView.setBackgroundColor(SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color));
        refreshView = view.findViewById(R.id.view_refresh);
        contentView = view.findViewById(R.id.content_view);

        initRefreshHeader();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getActivity(), 10)));
        cardAdapter = new MainAdapter(getLifecycle(), getActivity(), cardList, currentDate, this);
        recyclerView.setAdapter(cardAdapter);
        initToday();

        skinIndex = SkinStyleManager.getInstance().getCurrentStyle();
        RankSyncHelper rankSync = new RankSyncHelper();
        rankSync.fetchRankInfo(context, null);
        updateFragments();
    }

    /**
     * Unboxes the LiveData value and forwards it with an empty payload.
     */
    private void onBleCommand(Integer value) {
        onBleEvent(value, "");
    }

    /**
     * Only the two command codes are handled and any other value is ignored. Battery re-arms the
     * connect timeout, closes open dialogs and reloads the cards. Goal only reloads the cards and
     * connection state. Work is posted to handler2 so it runs as a separate main-looper message.
     */
    public void onBleEvent(int command, Object obj) {
        if (command == MSG_CMD_BATTERY) {
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    startConnectTimeout();
                    CommonDialogManager.getInstance().dismissAll();
                    loadCardList();
                    updateConnectionState();
                }
            });
        } else if (command == MSG_CMD_GOAL) {
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    loadCardList();
                    updateConnectionState();

                }
            });
        }
    }

    /**
     * Missing children are added in the same transaction that sets their visibility, so the first
     * call both adds and hides or shows them. The container is made visible first and hidden again
     * only for pageIndex 0. A pageIndex outside 0 to 3 hides nothing, so every child left visible
     * by an earlier call stays visible.
     */
    public void updateFragments() {
        contentView.setVisibility(View.VISIBLE);
        contentView.setBackgroundColor(SkinCompatResources.getColor(context, R.color.theme_bg_color));

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transactionManager = fragmentManager.beginTransaction();
        if (dialFragment == null) {
            dialFragment = new DialFragment();
            transactionManager.add(R.id.content_view, dialFragment, "dial_" + 0);
        }

        if (gameFragment == null) {
            gameFragment = new GameStoreFragment();
            transactionManager.add(R.id.content_view, gameFragment, "game");
        }
        if (themeFragment == null) {
            themeFragment = new StyleListFragment();
            transactionManager.add(R.id.content_view, themeFragment, "theme");
        }
        if (pageIndex == 0) {
            contentView.setVisibility(View.GONE);
            if (dialFragment != null) {
                transactionManager.hide(dialFragment);
            }
            if (gameFragment != null) {
                transactionManager.hide(gameFragment);
            }
            if (themeFragment != null) {
                transactionManager.hide(themeFragment);
            }
        } else if (pageIndex == 1) {// 主题
            if (dialFragment != null) {
                transactionManager.hide(dialFragment);
            }
            if (gameFragment != null) {
                transactionManager.hide(gameFragment);
            }
            if (themeFragment != null) {
                transactionManager.show(themeFragment);
            }
        } else if (pageIndex == 2) {
            if (dialFragment != null) {
                transactionManager.hide(dialFragment);
            }
            if (gameFragment != null) {
                transactionManager.show(gameFragment);
            }
            if (themeFragment != null) {
                transactionManager.hide(themeFragment);
            }
        } else if (pageIndex == 3) {
            if (dialFragment != null) {
                transactionManager.show(dialFragment);
            }
            if (gameFragment != null) {
                transactionManager.hide(gameFragment);
            }
            if (themeFragment != null) {
                transactionManager.hide(themeFragment);
            }
        }

        transactionManager.commit();
    }

    /**
     * Not read or written by any code in this class.
     */
    public int state = 0;


    /**
     * Does nothing until initViews has created the adapter. Callers pass 0 when connected and
     * idle, 1 on a manual sync tap, 2 when disconnected or without a device, and 3 while
     * connecting to a known device.
     */
    public void setAdapterState(int value) {
        if (cardAdapter != null) {
            cardAdapter.setPosition(value);
        }
    }

    /**
     * Values compared against the primary status LiveData in onBleEvent.
     */
    public static final int MSG_CMD_BATTERY = 0x20;
    public static final int MSG_CMD_GOAL = 0x19;

    /**
     * True from startSync until onSyncFinished or refreshCheckTask clears it; while true, header
     * drags are ignored and a manual sync tap does not start a second sync.
     */
    public boolean syncing;

    /**
     * onRetry starts a fresh connect and onDismiss closes the refresh; both clear refreshing so
     * refreshCheckTask can stop the header normally.
     */
    public final void initRefreshHeader() {
        headerView = new MainRefreshHeaderViewOne(getContext());
        headerView.setListener(new MainRefreshHeaderViewOne.ErrorListener() {
            @Override
            public void onRetry() {
                startConnect();
                refreshing = false;
            }

            @Override
            public void onDismiss() {
                refreshing = false;
                refreshView.stopRefresh();
            }
        });
        refreshView.setCustomHeaderView(headerView);
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                // During a sync, dragging the header changes neither its state nor the connect
                // trigger.
                if (!syncing) {
                    // The threshold is 85dp converted to pixels; for example, if dpToPx returns
                    // 255 on a 3.0-density screen, offsets of 255 and above show state 0 and arm
                    // pullDownStarted, and smaller offsets show state 1.
                    if (offsetY >= DensityUtils.dpToPx(context, 85.0F)) {
                        if (headerView != null) {
                            headerView.updateState(0);
                        }
                        pullDownStarted = true;
                    }
                    if (offsetY < DensityUtils.dpToPx(context, 85.0F)) {
                        if (headerView != null) {
                            headerView.updateState(1);
                        }
                    }
                    // 下拉到指定高度时开始连接
                    if (offsetY == DensityUtils.dpToPx(context, 85.0F)) {
                        if (pullDownStarted) {
                            startConnect();
                            pullDownStarted = false;
                            // A PK match in progress gets its pending balance checked along with
                            // the manual refresh.
                            if (PkManager.getInstance().isPkInProgress()) {
                                new HomeCardBuilder().checkPendingPkBalance(context);
                            }
                            BleLogger.getInstance().debug(LogType.CONNECT, "MainActivity", " pull down startConnect ");
                            refreshView.startRefresh();
                        } else {
                            refreshView.stopRefresh();
                        }
                    }
                }
                Log.d("MainFragment", "onHeaderMove: " + offsetY + " " + syncing + "  " + pullDownStarted);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }

            @Override
            public void onRefresh() {
                Log.d("MainFragment", "onRefresh: ");
            }

            @Override
            public void onRelease(float direction) {
                Log.d("MainFragment", "onRelease: " + direction);
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                Log.d("MainFragment", "onRefresh: " + isPullDown);
            }
        });
    }

    /**
     * Removing before posting keeps only one timeout pending, so each call restarts the full 20
     * seconds and shows the connecting state 4.
     */
    public final void startConnectTimeout() {
        handler2.removeCallbacks(connectTimeoutTask);
        handler2.postDelayed(connectTimeoutTask, 20000);
        if (headerView != null) {
            headerView.updateState(4);
        }
    }

    /**
     * With a bound device, a live idle link starts a sync and sets syncing; a dropped link or a
     * sync already running triggers a reconnect. Without a device the timeout is cancelled, the
     * date returns to today and error type 2 prompts the user to connect.
     */
    public final void startConnect() {
        startConnectTimeout();
        if (BLEController.getInstance().hasCurrentDevice()) {

            BleLogger.getInstance().debug(LogType.CONNECT, "MainFragment", " startConnect  has bandDevice ");

            setAdapterState(3);
            // 未连接或正在同步时重连。
            if (!BLEController.getInstance().isConnected() || syncing) {
                if (headerView != null) {
                    headerView.updateState(5);
                }
                BLEController.getInstance().reconnectDevice();
            } else {
                BLEController.getInstance().resetCommandTime();
                BLEController.getInstance().startSync(false);
                syncing = true;
            }
        } else {
            setAdapterState(2);
            // 没有手表，提示链接。
            handler2.removeCallbacks(connectTimeoutTask);
            if (headerView != null) {
                headerView.updateState(6);
            }
            initToday();
            showErrorLayout(2);
            postRefreshCheck();
            syncing = false;
        }
        Log.d("MainFragment", "startConnect: ");
    }

    /**
     * refreshing is set at once, but the error layout only appears 100ms later. Callers call
     * postRefreshCheck after this, so when refreshCheckTask runs 1500ms later it sees refreshing
     * true and keeps the header open.
     */
    public final void showErrorLayout(int type) {
        refreshing = true;
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerView.setErrorLayout(type);
            }
        }, 100);
    }

    public ShareHelper shareHelper;

    /**
     * Waits 2 seconds, then cancels the timeout, shows state 8, schedules the refresh check,
     * clears syncing and reloads cards for today; any date the user had picked is replaced.
     */
    public void onSyncFinished() {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                handler2.removeCallbacks(connectTimeoutTask);


                if (headerView != null) {
                    headerView.updateState(8);
                }
                postRefreshCheck();

                syncing = false;
                Log.d("MainFragment", "run:  over 0");
                currentDate = DateUtils.getTodayDate();
                initToday();
                loadCardList();
            }
        }, 2000);
    }

    /**
     * Each call posts another copy without removing earlier ones, so several checks can run in
     * sequence.
     */
    public final void postRefreshCheck() {
        handler2.postDelayed(refreshCheckTask, 1500);
    }

    /**
     * Called for each sync progress report that is not a finish, so every report pushes the
     * timeout 30 seconds past the latest one; the argument is not used.
     */
    public void startLongTimeout(int value) {
        // 启动一个 30 秒的timeout.
        handler2.removeCallbacks(connectTimeoutTask);
        handler2.postDelayed(connectTimeoutTask, 30 * 1000);
    }

    /**
     * Stores the chosen date and rebuilds the cards for it.
     */
    @Override
    public void onDateSelected(String date) {
        currentDate = date;
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(DateUtils.parseDateMillis(date));
        loadCardList();
    }

    /**
     * Dispatches actions from the adapter by HomeViewMode code; codes that match no branch are
     * ignored.
     */
    @Override
    public void onResult(int type, Object result) {

        if (type == HomeViewMode.DATE_VIEW.value()) {
            openCalendar();
        } else if (type == HomeViewMode.SYNC_VIEW.value()) {
            startConnect();
        } else if (type == HomeViewMode.PERSONAL_VIEW.value()) {
            if (DateUtils.isRefreshDue(800)) {
                Intent sideApp = new Intent(context, SideAppActivity.class);
                startActivity(sideApp);
            }
        } else if (type == HomeViewMode.WEEK_VIEW.value()) {
            // For the week strip the payload must be the selected date string.
            String selectedDate = (String) result;
            onDateSelected(selectedDate);

        } else if (type == HomeViewMode.SHARE_VIEW.value()) {
            if (getMainActivity() != null) {
                shareHelper.shareMainCard(shareLayout, getMainActivity(), handler2);
                logEvent("home_share_click");
            }
        }

    }

    @Override
    public void refreshPage() {
        refreshSkinAndTheme();
        loadCardList();
    }


    /**
     * The list is replaced only when the builder returns at least one card; a null or empty result
     * keeps the previous cards, though the title still changes. With no device the order is title,
     * connect prompt, built cards; with a device, title then built cards. Exceptions are printed
     * and swallowed.
     */
    public final void loadCardList() {
        Log.d("ruken_test", "initScrollView: ");
        try {
            HomeCardBuilder cardBuilder = new HomeCardBuilder(currentDate);
            List<ListPage> list = cardBuilder.buildHomeLayouts(context);
            if (list != null && list.size() > 0) {
                cardList.clear();
                ListPage first = new ListPage();
                first.setTotal(CardViewType.TITLE_VIEW.value());
                cardList.add(0, first);

                if (!BLEController.getInstance().hasCurrentDevice()) {
                    ListPage second = new ListPage();
                    second.setTotal(CardViewType.CONNECT_VIEW.value());
                    cardList.add(1, second);
                }
                cardList.addAll(list);
            }

            cardAdapter.setTitle(currentDate);
            cardAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets currentDate to today's date string from DateUtils.
     */
    public final void initToday() {
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_WEEK);

        currentDate = DateUtils.getTodayDate();
    }

    /**
     * Reads the current skin style and a watch-face style value 400ms later on handler2.
     */
    public final void refreshSkinAndTheme() {
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                int newIndex = SkinStyleManager.getInstance().getCurrentStyle();
                int current = WatchFaceStyle.TEEN.value();
            }
        }, 400);
    }

    /**
     * A connected link with a sync in progress leaves the adapter state as it is.
     */
    public final void updateConnectionState() {
        if (!BLEController.getInstance().isConnected()) {
            setAdapterState(2);
        } else {
            if (!syncing) {
                setAdapterState(0);
            }
        }
    }

    /**
     * context is assigned before initViews because view setup uses it. Both LiveData observers use
     * the view lifecycle owner, so they stop with the view. The isRegistered check keeps repeated
     * view creation from registering twice with EventBus.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        context = getActivity();
        initViews(rootView);

        // 绑定命令的接收
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(getViewLifecycleOwner(), value -> {
            onBleCommand((Integer) value);
        });

        // 绑定同步结果的接收
        BLEController.getInstance().getStatusManager().getSecondaryData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                onSyncChanged((LiveDataHolder.IntPair) value);
            }

            // A first value of 1 means the sync finished; any other value is a progress report
            // that extends the timeout.
            public void onSyncChanged(LiveDataHolder.IntPair value) {
                Log.d("dorlebex_ruken", "CMD_SYNC_onChanged: " + value.getFirst() + " -- " + value.getSecond());
                if (value.getFirst() == 1) {
                    onSyncFinished();
                } else {
                    startLongTimeout(value.getSecond());
                }
            }
        });

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    /**
     * Cancels the pending timeout and refresh check, closes dialogs and clears syncing so a
     * recreated view does not start in the syncing state.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shareHelper.setSharing(false);


        handler2.removeCallbacks(connectTimeoutTask);
        handler2.removeCallbacks(refreshCheckTask);
        CommonDialogManager.getInstance().dismissAll();
        syncing = false;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public int skinIndex;

    /**
     * Delivered on a background thread, so the reload is posted to the main looper before the
     * adapter is touched.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(DeviceInfoChangedEvent event) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadCardList();
            }
        });
    }


    /**
     * For request 1002, a location permission still not granted afterwards is recorded as rejected
     * in preferences.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1002) {
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                PreferenceHelper.putBoolean(context, "LOCAL_PERMISSION_REJECT", true);
            }
        }
    }

    /**
     * Each resume broadcasts a ResumeMessage, checks for a newer store version, resets the
     * activity background and rebuilds cards and connection state, so returning from a detail
     * screen shows fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().post(new ResumeMessage());
        shareHelper.openStoreIfNewerVersion(context);
        if (getMainActivity() != null) {
            getMainActivity().setBgDrawable();
        }
        reloadOnResume();
        refreshSkinAndTheme();
        updateConnectionState();
    }


    @Override
    public void onStart() {
        super.onStart();
        // 加载dial data。
        WatchFaceCtrl.getInstance().refreshDialData(null);
    }


    /**
     * Runs only if the view is ready; it switches the bottom bar to page 3 and then posts an
     * IntValue event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(JumpEvent event) {
        handler2.post(new Runnable() {
            @Override
            public void run() {
                if (isViewReady()) {
                    if (getMainActivity() != null) {
                        getMainActivity().clickBottomPage(3);
                    }
                    EventBus.getDefault().post(new IntValue(1048833));
                }
            }
        });
    }

    /**
     * Only value 2 is handled. Without camera permission it requests it with code 1001 and
     * returns; the mirror screen opens on a later event once permission is granted.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(ValueHolder event) {
        if (event != null && event.getValue() == 2) {
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        // 确认有镜子的权限
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1001);
                            return;
                        }

                        Intent intent = new Intent(context, MirrorActivity2.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Request code 1001 routes the picked date back through onActivityResult.
     */
    public void openCalendar() {
        logEvent("home_date_click");
        Intent intent = new Intent(context, CalendarActivity.class);
        startActivityForResult(intent, 1001);
    }

    /**
     * A calendar result without data keeps the current date; code 1003 only sets the
     * resumedFromCalendar flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // 从本页打开, 完成回调
            if (data != null) {
                currentDate = data.getStringExtra("date");
                onDateSelected(currentDate);
            }
        } else if (requestCode == 1003) {
            resumedFromCalendar = true;
        }
    }

    /**
     * Maps the tapped card's feature code to its screen. The six measurement screens get
     * currentDate as "DATE" so they open on the day being viewed. Alarms need a live link and
     * otherwise show a connect tip. Female care opens the setup screen with flag 1 until both
     * cycle settings are stored. Other feature types do nothing.
     */
    @Override
    public void onCallBack(int type) {
        if (DateUtils.isRefreshDue(800)) {
            Log.d("MainActivity", "onCallBack: " + type);
            FeatureType feature = FeatureType.valueOf(type);
            switch (feature) {
                case SLEEP:
                    Intent sleepIntent = new Intent(context, SleepActivity.class);
                    sleepIntent.putExtra("DATE", currentDate);
                    startActivity(sleepIntent);
                    break;
                case SAO2:
                    Intent bloodOxygenIntent = new Intent(context, BloodOxygenActivity.class);
                    bloodOxygenIntent.putExtra("DATE", currentDate);
                    startActivity(bloodOxygenIntent);
                    break;
                case STRESS:
                    Intent stressIntent = new Intent(context, StressActivity.class);
                    stressIntent.putExtra("DATE", currentDate);
                    startActivity(stressIntent);
                    break;
                case TEMPERATURE:
                    Intent temperatureIntent = new Intent(context, TemperatureActivity.class);
                    temperatureIntent.putExtra("DATE", currentDate);
                    startActivity(temperatureIntent);
                    break;
                case HEART_RATE:
                    Intent heartRateIntent = new Intent(context, HeartRateActivity.class);
                    heartRateIntent.putExtra("DATE", currentDate);
                    startActivity(heartRateIntent);
                    break;
                case MMHG:
                    Intent bloodPressureIntent = new Intent(context, BloodPressureActivity.class);
                    bloodPressureIntent.putExtra("DATE", currentDate);
                    startActivity(bloodPressureIntent);
                    break;
                case ALARM:
                    if (BLEController.getInstance().isConnected()) {
                        Intent intent = new Intent(context, WatchScheduleListActivity.class);
                        intent.putExtra("ALARM_TYPE", 1);
                        startActivity(intent);
                    } else {
                        BLEController.getInstance().showConnectTip(getActivity());
                    }

                    break;
                case GPS_SPORTS:
                    Intent sportListIntent = new Intent(context, SportListActivity.class);
                    startActivity(sportListIntent);
                    break;
                case FEMALE_CARE:
                    if (isVelveVioSet()) {
                        Intent intentVelveVio = new Intent(context, VelveVioDateActivity.class);
                        startActivity(intentVelveVio);
                    } else {
                        Intent velveVioSetupIntent = new Intent(context, VelveVioActivity.class);
                        velveVioSetupIntent.putExtra("flag", 1);
                        startActivity(velveVioSetupIntent);
                    }
                    break;
            }
        }
    }

    /**
     * The date label is handled elsewhere, and the share icon follows the same path as the
     * adapter's SHARE_VIEW.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_personal) {
            Log.d("ruken_test", "side onClick 1");
            if (DateUtils.isRefreshDue(800)) {
                Intent sideApp = new Intent(context, SideAppActivity.class);
                startActivity(sideApp);
                Log.d("ruken_test", "side onClick 2");
                if (getMainActivity() != null) {
                    Log.d("ruken_test", "side onClick 3");
                    getMainActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_stay);
                }
            }
        } else if (v.getId() == R.id.tv_date) {
            // 日期点击在此不处理
        } else if (v.getId() == R.id.main_page_dial) {
            // pageIndex is applied through updateFragments, which shows the container, only when
            // the watch is connected and the module is supported.
            pageIndex = 2;
            // With no device bound the scan screen opens, and with a device that is not connected
            // or lacks the module the daily leaderboard opens instead.
            if (BLEController.getInstance().hasCurrentDevice()) {
                // 连接
                if (BLEController.getInstance().isWatchConnected() && BLEController.getInstance().supportsModule()) {
                    updateFragments();
                } else {
                    Intent intent = new Intent(context, DailyLeaderBoardActivity.class);
                    startActivity(intent);
                }
            } else {
                // 没有手表，那么就跳转到连接手表的页面
                Intent intent = new Intent(context, ScanActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.iv_notice) {
            if (getMainActivity() != null) {
                shareHelper.shareMainCard(shareLayout, getMainActivity(), handler2);
                logEvent("home_share_click");
            }
        } else if (v.getId() == R.id.layout_sync_show) {
            // A tap while connected marks state 1 and starts a sync unless one is running; while
            // disconnected it opens the scan screen only when no device is bound, and otherwise
            // does nothing.
            if (BLEController.getInstance().isConnected()) {
                // do sync..
                setAdapterState(1);
                if (!syncing) {
                    BLEController.getInstance().resetCommandTime();
                    BLEController.getInstance().startSync(false);
                    syncing = true;
                }
            } else {
                if (!BLEController.getInstance().hasCurrentDevice()) {
                    // 没设备到scan
                    Intent intent = new Intent(context, ScanActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
