/*
 * Drives the home screen: a pull-to-refresh list of dashboard cards that starts device connection
 * and sync, shows timeout and error states in the refresh header, and opens detail screens from
 * card taps. Cards are rebuilt by buildItems from HomeCardBuilder pages for the current date and
 * handed to MainAdapter2, whose position value mirrors the connection state. Connection status
 * arrives from two BLEController LiveData streams and EventBus events, and every resulting view
 * change is posted to handler4 on the main looper. The flags isSyncing, pullArmed and errorShown
 * are shared by the header listener, the delayed tasks and the click handlers, and they decide
 * whether a pull starts a new connection or the header stays open.
 */
package app.home;

import app.analytics.BaseViewFragment;
import app.callback.ResultListener;
import app.main.adapter.MainAdapter2;
import app.model3.IntValue;
import app.holder.ValueHolder;
import app.log.LogUploader;
import app.prefs.PrefKeys;
import app.rank2.RankSyncHelper;
import app.share.ShareHelper;
import app.ui.PrefsUtil;
import app.ui.PrefsUtil;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.ble.message.Placeholder;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.LiveDataHolder;
import com.dorlebex.hitfitpro.bloodoxygen.BloodOxygenActivity;
import com.dorlebex.hitfitpro.bloodpressure.BloodPressureActivity;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.female.VelveVioActivity;
import com.dorlebex.hitfitpro.female.VelveVioDateActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import event.DeviceInfoChangedEvent;
import event.JumpEvent;
import log.BleLogger;
import log.LogType;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseViewFragment implements View.OnClickListener, ResultListener {

    /**
     * Animated GIF placed by loadShowerImage, whose bottom margin is computed from the screen
     * height.
     */
    public ImageView showerImage;

    public SkinImageLoader helper;

    public XRefreshView refreshView;

    public MainRefreshHeaderViewOne headerView;

    /**
     * Day shown by the cards; set to today by loadDate and replaced by calendar or week picks
     * through setDate before the cards are rebuilt.
     */
    public String date;

    public int themeId;

    /**
     * True from the moment a sync is started until stopRefreshTask or onBleDisconnected runs;
     * while set, header drags are ignored and updateConnectState leaves the adapter position
     * alone.
     */
    public boolean isSyncing;

    /**
     * Set to 2 when the dial entry is tapped.
     */
    public int pageState = 0;

    public LinearLayout shareLayout;

    /**
     * Main-thread handler that owns the delayed connect-timeout and stop-refresh tasks, so
     * onDestroyView can cancel both of them through it.
     */
    public Handler handler4 = new Handler(Looper.getMainLooper());

    public LinearLayout contentView;

    public Context context;

    public ShareHelper shareHelper;

    public boolean needsRefresh = false;

    public RecyclerView recyclerView;

    /**
     * Set once the header has been dragged to at least the trigger height and cleared after the
     * pull starts a connection.
     */
    public boolean pullArmed = false;

    public MainAdapter2 adapter;

    /**
     * Runs when no connection progress has arrived within the timeout set by
     * scheduleConnectTimeout (20 s) or extendConnectTimeout (30 s); it shows error type 0 if the
     * device is still disconnected, otherwise error type 1 plus a background log upload, and in
     * both cases schedules the header to close.
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            BleLogger.getInstance().debug(LogType.CONNECT, "MainActivity", " showGifRunTimeOut " + BLEController.getInstance().isConnected());
            if (!BLEController.getInstance().isConnected()) {
                if (headerView != null) {
                    headerView.updateState(2);
                }
                showErrorLayout(0);
                postStopRefresh();
                return;
            }
            showErrorLayout(1);
            if (headerView != null) {
                headerView.updateState(3);
            }
            postStopRefresh();
            new LogUploader().uploadInBackground(context, 3, 0);
        }
    };

    /**
     * Ends a refresh cycle 1.5 s after postStopRefresh: it clears isSyncing, resets the header and
     * adapter state, then collapses the header unless an error layout is still on screen.
     */
    public Runnable stopRefreshTask = new Runnable() {
        @Override
        public void run() {
            isSyncing = false;
            if (headerView != null) {
                headerView.updateState(9);
            }
            updateConnectState();

            // Keep the header open while an error layout is showing
            if (errorShown && headerView.getError_layout().getVisibility() != View.GONE) {
                return;
            }
            refreshView.stopRefresh();
        }
    };

    /**
     * Pages handed to MainAdapter2; buildItems clears and refills this same list instance in
     * place, so the adapter keeps seeing it without being given a new list.
     */
    public List items = new ArrayList();

    public int retryCount = 0;

    /**
     * Set by showErrorLayout and cleared by the header's retry and dismiss callbacks;
     * stopRefreshTask reads it to keep the header expanded.
     */
    public boolean errorShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // context must be assigned before bindViews, because loadShowerImage and RankSyncHelper
        // use it during binding.
        View view = inflater.inflate(R.layout.fragment_main_xmas, container, false);
        context = getActivity();
        bindViews(view);
        // The isRegistered check avoids EventBus throwing on a second register when the view is
        // recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the background subscribers from posting view work after the
        // view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        shareHelper.setSharing(false);
        // Both delayed tasks touch headerView and refreshView, so they are cancelled together with
        // the view.
        handler4.removeCallbacks(connectTimeoutTask);
        handler4.removeCallbacks(stopRefreshTask);
        CommonDialogManager.getInstance().dismissAll();
        isSyncing = false;
    }

    private void applySkin() {
        handler4.postDelayed(new Runnable() {
            @Override
            public void run() {
                SkinStyleManager.getInstance().getCurrentStyle();
                WatchFaceStyle.TEEN.value();
            }
        }, 400);
    }

    /**
     * Finds the views, builds the header and adapter, and subscribes to the two BLE status streams
     * with the view lifecycle owner.
     */
    private void bindViews(View view) {
        helper = new SkinImageLoader();
        shareHelper = new ShareHelper(getActivity());
        shareHelper.setSharing(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        shareLayout = (LinearLayout) view.findViewById(R.id.layout_share);
        refreshView = (XRefreshView) view.findViewById(R.id.view_refresh);
        contentView = (LinearLayout) view.findViewById(R.id.content_view_one);
        showerImage = (ImageView) view.findViewById(R.id.iv_image_shower);
        // Runs while context still holds the activity set in onCreateView, which the Glide call
        // needs.
        loadShowerImage();
        try {
            setupRefreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built before loadDate runs, so the date given here is whatever the field
        // held; buildItems passes the current date again through setLabel on each rebuild.
        adapter = new MainAdapter2(getLifecycle(),getMainActivity(), items, date, this);
        recyclerView.setAdapter(adapter);
        loadDate();
        themeId = SkinStyleManager.getInstance().getCurrentStyle();
        new RankSyncHelper().fetchRankInfo(context, null);
        // These observers use the view lifecycle owner, so they are removed with this view.
        // onPageEvent still checks isViewReady first.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(getViewLifecycleOwner(),code->{
            dispatchPageEvent(code);
        });
        BLEController.getInstance().getStatusManager().getSecondaryData().observe(getViewLifecycleOwner(),new Observer<LiveDataHolder.IntPair>(){
            @Override
            public void onChanged(LiveDataHolder.IntPair pair) {
                Log.d("acme_devuser", "onChanged: " + pair.getFirst() + " -- " + pair.getSecond());
                // A first value of 1 goes to the disconnect path; any other value counts as
                // progress and pushes the connect timeout back.
                if (pair.getFirst() == 1) {
                    onBleDisconnected();
                } else {
                    extendConnectTimeout(pair.getSecond());
                }
            }
        });
    }

    private void dispatchPageEvent(Integer code) {
        onPageEvent(code,"");
    }

    /**
     * Restarts the 20 s connect timeout, so only the latest scheduled timeout can fire, and puts
     * the header into state 4.
     */
    private void scheduleConnectTimeout() {
        handler4.removeCallbacks(connectTimeoutTask);
        handler4.postDelayed(connectTimeoutTask, 20000L);
        if (headerView != null) {
            headerView.updateState(4);
        }
    }

    /**
     * Rebuilds the card list from HomeCardBuilder for the current date and notifies the adapter
     * once at the end.
     */
    private void buildItems() {
        Log.d("devuser_test", "initScrollView: ");
        try {
            List<ListPage> list = new HomeCardBuilder(date).buildHomeLayouts(context);

            items.clear();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ListPage page = list.get(i);
                    // Pages whose total is 0, 1 or 99 stay as one card each; pages with any other
                    // total are split below.
                    if (page.getTotal() == 0 || page.getTotal() == 1 || page.getTotal() == 99) {

                        if (page.getTotal() == 1) {
                            // This local list shadows the items field only inside this block; the
                            // add below goes to the field.
                            List<ActivitySummary> items = page.getItems();
                            for (int j = 0; j < items.size(); j++) {
                                items.add(j, items.remove(j));
                            }
                            page.setItems(items);
                        }
                        items.add(page);
                    } else {
                        // Other pages are split into one card per item
                        List<ActivitySummary> items = page.getItems();
                        if (items == null || items.size() <= 0) {
                            continue;
                        }
                        for (ActivitySummary activitySummary : items) {
                            ListPage item = new ListPage();
                            List<ActivitySummary> values = new ArrayList<>();
                            values.add(activitySummary);
                            item.setTotal(2);
                            item.setItems(values);
                            // this is needed because the local items hides the field here.
                            this.items.add(item);
                        }
                    }
                }
            }
            adapter.setLabel(date);

            // The title card is always inserted at index 0 after the pages, and the connect card
            // at index 1 only when no device is bound, so both sit above the data cards.
            ListPage titleListPage = new ListPage();
            titleListPage.setTotal(CardViewType.TITLE_VIEW.value());
            items.add(0, titleListPage);
            if (!BLEController.getInstance().hasCurrentDevice()) {
                ListPage connectList = new ListPage();
                connectList.setTotal(CardViewType.CONNECT_VIEW.value());
                items.add(1, connectList);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Called after each connection outcome so the header collapses 1.5 s later via
     * stopRefreshTask.
     */
    private void postStopRefresh() {
        handler4.postDelayed(stopRefreshTask, 1500);
    }

    /**
     * Female-care setup counts as done only when both the cycle and period lengths are stored as
     * non-zero; 0 is the default for an unset key.
     */
    private boolean isVelveVioSet() {
        int menstrualLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femaleMenstrualLength, 0);
        int periodLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femalePeriodLength, 0);
        return menstrualLength != 0 && periodLength != 0;
    }

    private void loadDate() {
        date = DateUtils.getTodayDate();
    }

    /**
     * Arms the timeout before branching, so every path is bounded: a bound and connected device
     * starts a sync (unless one is running), a bound but disconnected device reconnects, and no
     * bound device cancels the timeout and shows error type 2 straight away.
     */
    private void connectDevice() {
        scheduleConnectTimeout();
        if (BLEController.getInstance().hasCurrentDevice()) {
            BleLogger.getInstance().debug(LogType.CONNECT, "MainXmasFragment", " startConnect  has bandDevice ");
            setAdapterPosition(3);
            if (BLEController.getInstance().isConnected() && !isSyncing) {
                BLEController.getInstance().startSync(false);
                BLEController.getInstance().resetCommandTime();
                isSyncing = true;
            } else {
                if (headerView != null) {
                    headerView.updateState(5);
                }
                BLEController.getInstance().reconnectDevice();
            }
        } else {
            setAdapterPosition(2);
            handler4.removeCallbacks(connectTimeoutTask);
            if (headerView != null) {
                headerView.updateState(6);
            }
            loadDate();
            showErrorLayout(2);
            postStopRefresh();
            isSyncing = false;
        }
        Log.d("MainXmasFragment", "startConnect: ");
    }

    /**
     * Sets errorShown at once so a stopRefreshTask that runs meanwhile keeps the header open; the
     * layout itself is applied 100 ms later on handler4.
     */
    private void showErrorLayout(int errorType) {
        errorShown = true;
        handler4.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerView.setErrorLayout(errorType);
            }
        }, 100L);
    }

    /**
     * The chosen day comes back in onActivityResult under request code 1001 as the "date" extra.
     */
    public void openCalendar() {
        logEvent("home_date_click");
        Intent intent = new Intent(context, CalendarActivity.class);
        startActivityForResult(intent, 1001);
    }

    /**
     * Ignored until the view is ready; code 32 also restarts the connect timeout and closes open
     * dialogs before the rebuild, code 25 only rebuilds, and other codes do nothing.
     */
    public void onPageEvent(int code, Object obj) {
        if (!isViewReady()) {
            return;
        }
        if (code == 32) {
            // Posted to handler4 so the list rebuild runs on the main thread whatever thread
            // delivered the code.
            handler4.post(new Runnable() {
                @Override
                public void run() {
                    scheduleConnectTimeout();
                    CommonDialogManager.getInstance().dismissAll();
                    buildItems();
                    updateConnectState();
                }
            });
        } else if (code == 25) {
            handler4.post(new Runnable() {
                @Override
                public void run() {
                    buildItems();
                    updateConnectState();
                }
            });
        }
    }

    /**
     * Disconnected gives adapter position 2, connected and idle gives 0, and connected while
     * syncing leaves the position unchanged.
     */
    private void updateConnectState() {
        if (!BLEController.getInstance().isConnected()) {
            setAdapterPosition(2);
        } else if (!isSyncing) {
            setAdapterPosition(0);
        }
    }

    /**
     * Safe to call before bindViews has created the adapter; the call is then dropped.
     */
    public void setAdapterPosition(int position) {
        MainAdapter2 adapter = this.adapter;
        if (adapter != null) {
            adapter.setPosition(position);
        }
    }

    /**
     * Installs the custom header and turns header drags into connection attempts.
     */
    private void setupRefreshView() {
        headerView = new MainRefreshHeaderViewOne(getContext());
        headerView.setListener(new MainRefreshHeaderViewOne.ErrorListener() {
            @Override
            public void onRetry() {
                // Retry starts a new connection before clearing errorShown, letting the header
                // close normally when that attempt finishes.
                connectDevice();
                errorShown = false;
            }

            @Override
            public void onDismiss() {
                errorShown = false;
                refreshView.stopRefresh();
            }
        });
        refreshView.setCustomHeaderView(headerView);
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                Log.d("MainXmasFragment", "onRefresh: ");
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                Log.d("MainXmasFragment", "onRefresh: " + isPullDown);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }

            @Override
            public void onRelease(float deltaY) {
                Log.d("MainXmasFragment", "onRelease: " + deltaY);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                // Drags are ignored while a sync is running, so a second pull cannot start an
                // overlapping connection.
                if (!isSyncing) {
                    // Using the value from DensityUtils.dp2px for 85 dp, say 255 px: an offset of
                    // 260 sets header state 0 and arms pullArmed, while 200 sets state 1.
                    if (offsetY >= DensityUtils.dp2px(context, 85.0F)) {
                        if (headerView != null) {
                            headerView.updateState(0);
                        }
                        pullArmed = true;
                    }

                    if (offsetY < DensityUtils.dp2px(context, 85.0F)) {
                        if (headerView != null) {
                            headerView.updateState(1);
                        }
                    }

                    // Connection starts once the header is pulled exactly to the trigger height
                    if (offsetY == DensityUtils.dp2px(context, 85.0F)) {
                        if (pullArmed) {
                            connectDevice();
                            pullArmed = false;
                            if (PkManager.getInstance().canBalance()) {
                                new HomeCardBuilder().checkPendingPkBalance(context);
                            }
                            BleLogger.getInstance().debug(LogType.CONNECT, "MainActivity", " pull down startConnect ");
                            refreshView.startRefresh();
                        } else {
                            refreshView.stopRefresh();
                        }
                    }
                }
                Log.d("MainXmasFragment", "onHeaderMove: " + offsetY + " " + isSyncing + "  " + pullArmed);
            }
        });
    }

    /**
     * With a 2000 px screen height and 160 dp converting to 480 px, the bottom margin becomes 1520
     * px, which puts the image's bottom edge 160 dp below the top of a full-height parent.
     */
    public final void loadShowerImage() {
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int height = metrics.heightPixels;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) showerImage.getLayoutParams();
            layoutParams.bottomMargin = height - DensityUtils.dp2px(getActivity(), 160.0F);
            showerImage.setLayoutParams(layoutParams);
        }
        // The GIF skips Glide's memory cache, so it is decoded again on each load.
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        Glide.with(context)
                .asGif()
                .load(R.drawable.xmas_home_shower)
                .apply(options)
                .into(showerImage);
    }

    /**
     * Waits 2 s on its own main-thread handler, then cancels the connect timeout, closes the
     * header, clears isSyncing, resets the date to today and rebuilds the cards.
     */
    public void onBleDisconnected() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler4.removeCallbacks(connectTimeoutTask);
                if (headerView != null) {
                    headerView.updateState(8);
                }
                postStopRefresh();
                isSyncing = false;
                loadDate();
                buildItems();
            }
        }, 2000L);
    }

    private void reloadItems() {
        buildItems();
    }

    /**
     * Each progress report restarts the wait with a longer 30 s window; the progress value does
     * not change the delay.
     */
    public void extendConnectTimeout(int progress) {
        handler4.removeCallbacks(connectTimeoutTask);
        handler4.postDelayed(connectTimeoutTask, 30000L);
    }

    /**
     * The calendar built here is not read afterwards; the card rebuild uses the date field.
     */
    public void setDate(String dateStr) {
        date = dateStr;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.parseDateMillis(dateStr));
        buildItems();
    }

    /**
     * Routes adapter callbacks by HomeViewMode value; the personal page is limited by
     * DateUtils.isRefreshDue(800L), and a week pick carries its date as a String in value.
     */
    @Override
    public void onResult(int type, Object value) {
        if (type == HomeViewMode.DATE_VIEW.value()) {
            openCalendar();
        } else if (type == HomeViewMode.SYNC_VIEW.value()) {
            connectDevice();
        } else {
            if (type == HomeViewMode.PERSONAL_VIEW.value()) {
                if (DateUtils.isRefreshDue(800L)) {
                    startActivity(new Intent(context, SideAppActivity.class));
                }
            } else {
                if (type == HomeViewMode.WEEK_VIEW.value()) {
                    setDate((String) value);
                } else if (type == HomeViewMode.SHARE_VIEW.value()) {
                    if (getMainActivity() != null) {
                        shareHelper.shareMainCard(shareLayout, getMainActivity(), handler4);
                        logEvent("home_share_click");
                    }
                }
            }
        }
    }

    @Override
    public void onViewShown() {
        applySkin();
        buildItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the calendar request from openCalendar; a null result intent leaves the date
        // unchanged.
        if (requestCode == 1001) {
            if (data != null) {
                date = data.getStringExtra("date");
                setDate(date);
            }
        } else if (requestCode == 1003) {
            needsRefresh = true;
        }
    }

    /**
     * All taps are dropped unless DateUtils.isRefreshDue(800L) passes; most detail screens get the
     * shown date as the "DATE" extra, while GPS sports and female care get none.
     */
    @Override
    public void onCallBack(int type) {
        if (!DateUtils.isRefreshDue(800L)) {
            return;
        }
        Log.d("MainActivity", "onCallBack: " + type);
        FeatureType featureType = FeatureType.valueOf(type);
        Intent intent;
        switch (featureType) {
            case SLEEP:
                intent = new Intent(context, SleepActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            case HEART_RATE:
                intent = new Intent(context, HeartRateActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            case STRESS:
                intent = new Intent(context, StressActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            case GPS_SPORTS:
                intent = new Intent(context, SportListActivity.class);
                startActivity(intent);
                break;
            case SAO2:
                intent = new Intent(context, BloodOxygenActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            case FEMALE_CARE:
                // Female care opens the date screen once cycle lengths are stored, and otherwise
                // the setup screen with flag 1.
                if (isVelveVioSet()) {
                    intent = new Intent(context, VelveVioDateActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, VelveVioActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
                break;
            case TEMPERATURE:
                intent = new Intent(context, TemperatureActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
            // Alarms need a live connection; otherwise BLEController shows its connect tip.
            case ALARM:
                boolean deviceConnected = BLEController.getInstance().isConnected();
                if (deviceConnected) {
                    intent = new Intent(context, WatchScheduleListActivity.class);
                    intent.putExtra("ALARM_TYPE", 1);
                    startActivity(intent);
                } else {
                    BLEController.getInstance().showConnectTip(getActivity());
                }
                break;
            case MMHG:
                intent = new Intent(context, BloodPressureActivity.class);
                intent.putExtra("DATE", date);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on tv_date match no branch and do nothing.
        if (v.getId() == R.id.iv_personal) {
            if (!DateUtils.isRefreshDue(800L)) {
                return;
            }
            Intent intent = new Intent(context, SideAppActivity.class);
            startActivity(intent);
            if (getMainActivity() != null) {
                getMainActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_stay);
            }
        } else if (v.getId() != R.id.tv_date) {
            // The dial entry goes to scanning when no device is bound, reveals contentView when a
            // watch is connected and supportsModule is true, and opens the daily leaderboard
            // otherwise.
            if (v.getId() == R.id.main_page_dial) {
                pageState = 2;
                if (!BLEController.getInstance().hasCurrentDevice()) {
                    Intent intent = new Intent(context, ScanActivity.class);
                    startActivity(intent);
                } else if (BLEController.getInstance().isWatchConnected() && BLEController.getInstance().supportsModule()) {
                    contentView.setVisibility(View.VISIBLE);
                } else {
                    Intent intent = new Intent(context, DailyLeaderBoardActivity.class);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.iv_notice) {
                if (getMainActivity() != null) {
                    shareHelper.shareMainCard(shareLayout, getMainActivity(), handler4);
                    logEvent("home_share_click");
                }
            } else if (v.getId() == R.id.layout_sync_show) {
                // Sync tap: when connected, the adapter moves to position 1 and a sync starts only
                // if none is running; with a bound but disconnected device nothing happens.
                if (BLEController.getInstance().isConnected()) {
                    setAdapterPosition(1);
                    if (!isSyncing) {
                        BLEController.getInstance().startSync(false);
                        BLEController.getInstance().resetCommandTime();
                        isSyncing = true;
                    }
                } else if (!BLEController.getInstance().hasCurrentDevice()) {
                    Intent intent = new Intent(context, ScanActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1002 is the location request; a refusal is saved as LOCAL_PERMISSION_REJECT in
        // preferences.
        if (requestCode == 1002) {
            int permission = ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                PrefsUtil.putBoolean2(context, "LOCAL_PERMISSION_REJECT", true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new Placeholder());
        shareHelper.openStoreIfNewerVersion(context);
        if (getMainActivity() != null) {
            getMainActivity().setBgDrawable();
        }
        // Cards are rebuilt on each resume, so returning from a detail screen shows current data
        // before the adapter position is refreshed.
        reloadItems();
        applySkin();
        updateConnectState();
    }

    @Override
    public void onStart() {
        super.onStart();
        WatchFaceCtrl.getInstance().refreshDialData(null);
    }

    /**
     * EventBus delivers on a background thread, so the rebuild is posted to the main looper before
     * it touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(DeviceInfoChangedEvent event) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                buildItems();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(JumpEvent event) {
        // The isViewReady check runs inside the posted task, so a view torn down before the post
        // runs is skipped.
        handler4.post(new Runnable() {
            @Override
            public void run() {
                if (isViewReady()) {
                    if (getMainActivity() != null) {
                        getMainActivity().clickBottomPage(3);
                    }
                    EventBus.getDefault().post(new IntValue(0x100101));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(ValueHolder event) {
        // Only value 2 is handled; the mirror screen opens when camera permission is granted,
        // otherwise permission is requested with request code 1001.
        if (event != null && event.getValue() == 2) {
            handler4.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1001);
                        } else {
                            startActivity(new Intent(context, MirrorActivity2.class));
                        }
                    }
                }
            });
        }
    }
}
