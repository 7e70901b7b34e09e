/*
 * Runs the home screen: a pull-to-refresh list of cards built by HomeCardBuilder for one selected
 * date, plus a container that can host a dial, a game store and a style list fragment. Pulling the
 * header to 85 dp calls startConnect, which either starts a BLE sync or asks for a reconnect, and
 * arms a 20 s timeout. Sync progress from LiveData pushes that timeout back, and a completion
 * value leads to onSyncFinished, which reloads the cards; refreshDoneTask then collapses the
 * header. The flags connecting, errorShown and pullReady are shared by these main-thread callbacks
 * and decide whether a new sync may start and whether the header may close. Card and feature
 * callbacks open detail screens with the current date, and EventBus events or BLE status keys
 * trigger reloads.
 */
package app.home;

import app.analytics.BaseViewFragment;
import event.DeviceInfoChangedEvent;
import event.JumpEvent;
import app.holder.ValueHolder;
import app.log.LogUploader;
import app.model3.IntValue;
import app.ui.PrefsUtil;
import app.prefs.PrefKeys;
import app.rank2.RankSyncHelper;
import app.share.ShareHelper;
import app.style.StyleListFragment;
import app.callback.ResultListener;
import app.main.adapter.MainOneAdapter;
import app.ui.PrefsUtil;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.SkinImageLoader;
import log.BleLogger;
import log.LogType;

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
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.dorlebex.ble.message.Placeholder;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * This object is handed to MainOneAdapter as its listener, so the adapter's view-mode codes arrive
 * in onResult and feature codes in onCallBack.
 */
public class MainOneFragment extends BaseViewFragment implements View.OnClickListener, ResultListener {

    /**
     * Selects what showContentFragment reveals: 0 hides the container and all three fragments, 1
     * shows the style list, 2 the game store and 3 the dial. Any other value leaves their
     * visibility as it was.
     */
    public int contentMode = 0;
    public DialFragment dialFragment;
    public GameStoreFragment gameFragment;
    public StyleListFragment contentFragment;
    public MainOneAdapter adapter;
    public LinearLayout contentView;
    public XRefreshView refreshView;
    public MainRefreshHeaderViewOne headerView;
    public LinearLayout shareLayout;
    /**
     * Date string used to build the cards, to label the adapter and as the "DATE" extra for detail
     * screens. setDateToToday sets it, and it is replaced by the calendar result or a week-view
     * pick.
     */
    public String date;
    public ShareHelper shareHelper;
    public RecyclerView recyclerView;
    public Context context;
    public int skinStyle;
    /**
     * Main-looper handler for the delayed work here. onDestroyView removes only connectTimeoutTask
     * and refreshDoneTask from it, so other runnables already posted (error layout, event
     * handlers) still run.
     */
    public Handler handler3 = new Handler(Looper.getMainLooper());
    public SkinImageLoader pageHelper;
    /**
     * True from a started sync until onSyncFinished, the no-device branch of startConnect,
     * refreshDoneTask or onDestroyView clears it. While true, header moves are ignored and no
     * second startSync is issued.
     */
    public boolean connecting;
    public boolean needReload = false;

    /**
     * Set once the header offset reaches 85 dp and cleared when the sync starts, so a single pull
     * starts a single connect.
     */
    public boolean pullReady = false;
    /**
     * Runs only if nothing cancelled it within its 20 s or 30 s delay. If the device is
     * disconnected, it shows header state 2 and error type 0. If the device is still connected but
     * the sync never finished, it shows error type 1 and header state 3. Both paths schedule
     * refreshDoneTask.
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            BleLogger.getInstance().debug(LogType.CONNECT, "MainActivity", " showGifRunTimeOut " + BLEController.getInstance().isConnected());
            if (!BLEController.getInstance().isConnected()){
                if (null != headerView)
                    headerView.updateState(2);
                showErrorLayout(0);
                scheduleRefreshDone();
            } else {
                showErrorLayout(1);
                if (null != headerView)
                    headerView.updateState(3);
                scheduleRefreshDone();

                // Logs are uploaded only on the connected-but-stalled path.
                LogUploader logUploader = new LogUploader();
                logUploader.uploadInBackground(context, 3, 0);
            }
        }
    };
    /**
     * Ends a refresh cycle 1.5 s after scheduleRefreshDone. It clears connecting before
     * updateConnectState, so a connected device puts the adapter back to state 0.
     */
    public Runnable refreshDoneTask = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            if (null != headerView)
                headerView.updateState(9);
            updateConnectState();
            // errorShown is set by showErrorLayout and cleared by the header's retry or dismiss.
            // While it is set and the error layout is visible, the header stays open.
            if (errorShown && headerView.getError_layout().getVisibility() != View.GONE){
                // keep the header open while the error layout is visible
            } else {
                refreshView.stopRefresh();
            }
        }
    };

    /**
     * Shared by reference with MainOneAdapter. loadScrollItems clears and refills this same object
     * and then notifies the adapter, so it must not be reassigned to a new list.
     */
    public List cardList = new ArrayList();
    public int lastSyncType = 0;
    public boolean errorShown = false;
    private void refreshSkin() {
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                SkinStyleManager.getInstance().getCurrentStyle();
                WatchFaceStyle.TEEN.value();
            }
        }, 400);
    }

    /**
     * Maps the link state to an adapter state: 2 when disconnected, 0 when connected and idle.
     * While connecting, the adapter keeps the state set by startConnect (3) or by the sync click
     * (1).
     */
    private void updateConnectState() {
        if (!BLEController.getInstance().isConnected()) {
            setAdapterState(2);
        } else {
            if (!connecting)
                setAdapterState(0);
        }
    }

    /**
     * Nothing is cancelled before posting, so two calls (for example the timeout and then a late
     * sync finish) queue two runs of refreshDoneTask.
     */
    private void scheduleRefreshDone() {
        handler3.postDelayed(this.refreshDoneTask, 1500);
    }

    /**
     * Returns true only when both stored lengths are non-zero. A key that was never stored reads
     * as 0, so an unset user gets the setup screen.
     */
    private boolean isVelveVioSet(){
         int cycleLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femaleMenstrualLength,0);
         int periodLength = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femalePeriodLength,0);
         if(cycleLength == 0 || periodLength == 0){
             return false;
         }else {
             return true;
         }
    }

    private void refreshScrollView() {
        loadScrollItems();
    }

    /**
     * Must run after initViews has found refreshView. The header's retry runs startConnect again,
     * and its dismiss clears the error flag and collapses the header.
     */
    private void initRefreshView() {
        headerView = new MainRefreshHeaderViewOne(getContext());
        headerView.setListener(new MainRefreshHeaderViewOne.ErrorListener() {
            @Override
            public void onRetry() {
                startConnect();
                // Cleared after startConnect returns, so an errorShown set synchronously inside
                // startConnect (the no-device path) does not survive this line.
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
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                // Header moves are ignored while a sync is running, so a pull during a sync
                // neither rearms pullReady nor starts another connect.
                if (!connecting) {
                    if (offsetY >= DensityUtils.dp(context, 85.0F)) {
                        if (null != headerView)
                            headerView.updateState(0);
                        pullReady = true;
                    }
                    if (offsetY < DensityUtils.dp(context, 85.0F)) {
                        if (null != headerView)
                            headerView.updateState(1);
                    }
                    // An offset of exactly 85 dp also passes the first check above, so pullReady
                    // is already true here and startConnect runs. Example: a drag that reports 85
                    // dp starts the sync, while 84 dp only shows header state 1.
                    if (offsetY == DensityUtils.dp(context, 85.0F)) {
                        if (pullReady){
                            startConnect();
                            pullReady = false;
                            // The PK balance check runs with a pull-started sync only when
                            // PkManager reports that balancing is possible.
                            if (PkManager.getInstance().canBalance()) {
                                HomeCardBuilder builder = new HomeCardBuilder();
                                builder.checkPendingPkBalance(context);
                            }
                            BleLogger.getInstance().debug(LogType.CONNECT, "MainActivity", " pull down startConnect ");
                            // Puts the header into refreshing mode; refreshDoneTask or the
                            // header's dismiss stops it later.
                            refreshView.startRefresh();

                        } else {
                            refreshView.stopRefresh();
                        }

                    }
                }
                Log.d("MainOneFragment", "onHeaderMove: " + offsetY+" "+connecting +"  "+pullReady);
            }

            @Override
            public void onRefresh() {
                Log.d("MainOneFragment", "onRefresh: ");
            }

            @Override
            public void onRelease(float direction) {
                Log.d("MainOneFragment", "onRelease: "+direction);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
            }


            @Override
            public void onRefresh(boolean isPullDown) {
                Log.d("MainOneFragment", "onRefresh: "+isPullDown);
            }
        });
    }



    /**
     * Flattens the builder's pages into cardList. Pages with total 0, 1 or 99 are kept whole, and
     * for total 1 each item's steps are replaced by a left icon (first item) or a right icon (the
     * rest). Any other page is split so that each item becomes its own page with total 2. Example:
     * [total 1 with 2 items, total 5 with 3 items] gives title, optional connect card, the total-1
     * page and three total-2 pages, which is 5 or 6 entries. An exception is only printed, which
     * can leave cardList partly filled and not notified.
     */
    private void loadScrollItems() {
        Log.d("ruken_test", "initScrollView: ");
        try {
            HomeCardBuilder cardBuilder = new HomeCardBuilder(date);
            List<ListPage> datas = cardBuilder.buildHomeLayouts(context);

            cardList.clear();
            if (null != datas && datas.size() > 0) {
                for (int position = 0; position < datas.size(); position++) {
                    ListPage listPage = datas.get(position);
                    if (listPage.getTotal() == 0
                            || listPage.getTotal() == 1
                            || listPage.getTotal() == 99) {
                        if (listPage.getTotal() == 1){
                            List<ActivitySummary> chartInfos = listPage.getItems();
                            for (int i = 0; i < chartInfos.size(); i++) {
                                // Removing and re-inserting at the same index keeps the size and
                                // order, so the loop bound stays valid.
                                ActivitySummary info = chartInfos.remove(i);
                                if (i == 0) {
                                    info.setSteps(new HomeCardBuilder().getLeftIcon(info));
                                } else {
                                    info.setSteps(new HomeCardBuilder().getRightIcon(info));
                                }
                                chartInfos.add(i, info);
                            }
                            listPage.setItems(chartInfos);
                        }
                        cardList.add(listPage);
                    } else {
                        // every item of other pages becomes its own card
                        List<ActivitySummary> chartInfos = listPage.getItems();
                        if (null != chartInfos && chartInfos.size() > 0) {
                            for (ActivitySummary chartInfo : chartInfos) {
                                ListPage page = new ListPage();
                                page.setTotal(2);
                                List<ActivitySummary> chartDatas = new ArrayList<>();
                                chartDatas.add(chartInfo);
                                page.setItems(chartDatas);
                                cardList.add(page);
                            }
                        }
                    }
                }
            }
            // The label is set before notifying, so rows bound afterwards see the current date.
            adapter.setLabel(date);
            ListPage page = new ListPage();
            page.setTotal(CardViewType.TITLE_VIEW.value());
            // The title card is always first. The connect card sits second only when no device is
            // bound.
            cardList.add(0, page);

            if (!BLEController.getInstance().hasCurrentDevice()) {
                ListPage page2 = new ListPage();
                page2.setTotal(CardViewType.CONNECT_VIEW.value());
                cardList.add(1, page2);
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setDate, this does not reload cards itself; onSyncFinished follows it with
     * loadScrollItems.
     */
    private void setDateToToday() {
        Calendar calendar = Calendar.getInstance();
        date = DateUtils.getTodayDate();
        onDateChanged();
    }

    /**
     * The adapter is built before setDateToToday runs, so on first creation it receives the date
     * field still unset. The real date reaches it through setLabel in loadScrollItems.
     */
    private void initViews(View view) {
        pageHelper = new SkinImageLoader();
        shareHelper = new ShareHelper(getActivity());
        // Paired with setSharing(false) in onDestroyView.
        shareHelper.setSharing(true);
        recyclerView = view.findViewById(R.id.recycler_view);
        shareLayout = view.findViewById(R.id.layout_share);
        refreshView = view.findViewById(R.id.view_refresh);
        contentView = view.findViewById(R.id.content_view_one);

        try {
            // A failure here is only printed, so headerView may stay null; most headerView calls
            // here check for null first.
            initRefreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MainOneAdapter(getLifecycle(), getMainActivity(), cardList, date, this);
        recyclerView.setAdapter(adapter);

        setDateToToday();

        skinStyle = SkinStyleManager.getInstance().getCurrentStyle();

        RankSyncHelper helper = new RankSyncHelper();
        helper.fetchRankInfo(context, null);
        // On first run contentMode is 0, so this adds the three fragments, hides them and leaves
        // the container gone.
        showContentFragment();
        // Both observers use the view lifecycle owner, so they are removed with this fragment's
        // view. handleBleEvent returns early when isViewReady is false.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(getViewLifecycleOwner(), value -> {
            // The value is cast to Integer and then unboxed into handleBleEvent's int parameter,
            // so a null posted to this LiveData would throw.
            onBleValue((Integer) value);
        });

        BLEController.getInstance().getStatusManager().getSecondaryData().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object pair) {
                onSyncChanged((LiveDataHolder.IntPair) pair);
            }

            public void onSyncChanged(LiveDataHolder.IntPair pair) {
                Log.d("dorlebex_ruken", "CMD_SYNC_onChanged: " + pair.getFirst() + " -- " + pair.getSecond());
                // A first value of 1 is treated as completion. Any other value counts as progress
                // and only pushes back the timeout.
                if (pair.getFirst() == 1) {
                    onSyncFinished();
                } else
                    restartConnectTimeout(pair.getSecond());
            }
        });
    }

    /**
     * Removing before posting keeps at most one pending timeout, measured from the latest call.
     */
    private void startConnectTimeout() {
        handler3.removeCallbacks(connectTimeoutTask);
        handler3.postDelayed(connectTimeoutTask, 20000);
        if (null != headerView)
        headerView.updateState(4);
    }

    /**
     * Has three outcomes. A bound, connected and idle device starts a sync. A bound device that is
     * disconnected, or that is already connecting, shows header state 5 and asks for a reconnect.
     * No bound device cancels the timeout, resets the date, shows error type 2 and schedules the
     * end of the refresh.
     */
    private  void startConnect(){
        startConnectTimeout();
        if (BLEController.getInstance().hasCurrentDevice()) {
            BleLogger.getInstance().debug(LogType.CONNECT, "MainOneFragment", " startConnect  has bandDevice ");
            // Adapter state 3 is set on both bound-device paths before the link is checked.
            setAdapterState(3);
            if (BLEController.getInstance().isConnected() && !connecting) {
                // The command time is reset before every startSync here, as in the sync click in
                // onClick.
                BLEController.getInstance().resetCommandTime();
                BLEController.getInstance().startSync(false);
                connecting = true;
            } else {
                if (null != headerView)
                    headerView.updateState(5);
                BLEController.getInstance().reconnectDevice();
            }
        } else {
            setAdapterState(2);
            // The timeout armed at the top is cancelled here because there is no device to wait
            // for.
            handler3.removeCallbacks(connectTimeoutTask);
            if (null != headerView)
                headerView.updateState(6);
            setDateToToday();
            showErrorLayout(2);
            scheduleRefreshDone();
            connecting = false;
        }
        Log.d("MainOneFragment", "startConnect: ");
    }

    /**
     * errorShown becomes true at once, but the header shows the error only 100 ms later. Callers
     * pass 0 for a disconnected timeout, 1 for a stalled sync and 2 for no bound device.
     */
    private void showErrorLayout(int errorType) {
        errorShown = true;
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerView.setErrorLayout(errorType);
            }
        }, 100);

    }



    public void openCalendar() {
        logEvent("home_date_click");
        // Request code 1001 is matched in onActivityResult, which reads the "date" extra.
        Intent intent = new Intent(context, CalendarActivity.class);
        startActivityForResult(intent, 1001);
    }

    public final void onDateChanged() {
    }

    public final void onBleValue(Integer key) {
        handleBleEvent(key, "");
    }

    /**
     * Work is posted to handler3, so it runs on the main thread whichever thread calls this. Key
     * 32 also rearms the 20 s timeout and dismisses open dialogs before reloading, key 25 only
     * reloads the cards and the adapter state, and other keys are ignored.
     */
    public void handleBleEvent(int key, Object value) {
        if (!isViewReady()) return;
        if (key == 32) {
            handler3.post(new Runnable() {
                @Override
                public void run() {
                    startConnectTimeout();
                    CommonDialogManager.getInstance().dismissAll();
                    loadScrollItems();
                    updateConnectState();
                }
            });
        } else if (key == 25) {
            handler3.post(new Runnable() {
                @Override
                public void run() {
                    loadScrollItems();
                    updateConnectState();
                }
            });
        }
    }

    /**
     * The first call adds all three fragments to content_view_one through the activity's fragment
     * manager. Later calls only show or hide them. In mode 0 the container is set visible and then
     * gone within this call.
     */
    public void showContentFragment() {
        contentView.setVisibility(View.VISIBLE);
        contentView.setBackgroundColor(SkinCompatResources.getColor(context, R.color.theme_bg_color));
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (dialFragment == null) {
            dialFragment = new DialFragment();
            transaction.add(R.id.content_view_one, dialFragment);
        }
        if (gameFragment == null) {
            gameFragment = new GameStoreFragment();
            transaction.add(R.id.content_view_one, gameFragment);
        }
        if (contentFragment == null) {
            contentFragment = new StyleListFragment();
            transaction.add(R.id.content_view_one, contentFragment);
        }
        if (contentMode == 0) {
            contentView.setVisibility(View.GONE);
            if (dialFragment != null) {
                transaction.hide(dialFragment);
            }
            if (gameFragment != null) {
                transaction.hide(gameFragment);
            }
            if (contentFragment != null) {
                transaction.hide(contentFragment);
            }
        } else if (contentMode == 1) {
            if (dialFragment != null) {
                transaction.hide(dialFragment);
            }
            if (gameFragment != null) {
                transaction.hide(gameFragment);
            }
            if (contentFragment != null) {
                transaction.show(contentFragment);
            }
        } else if (contentMode == 2) {
            if (dialFragment != null) {
                transaction.hide(dialFragment);
            }
            if (gameFragment != null) {
                transaction.show(gameFragment);
            }
            if (contentFragment != null) {
                transaction.hide(contentFragment);
            }
        } else if (contentMode == 3) {
            if (dialFragment != null) {
                transaction.show(dialFragment);
            }
            if (gameFragment != null) {
                transaction.hide(gameFragment);
            }
            if (contentFragment != null) {
                transaction.hide(contentFragment);
            }

        }

        transaction.commit();
    }

    /**
     * Does nothing until initViews has created the adapter.
     */
    public void setAdapterState(int state) {
        if (null != adapter) {
            adapter.setPosition(state);
        }
    }

    /**
     * Posted on a new main-looper handler, not handler3, so the removals in onDestroyView do not
     * reach it. It runs 2 s after the completion signal, and refreshDoneTask follows 1.5 s after
     * that.
     */
    public void onSyncFinished() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                handler3.removeCallbacks(connectTimeoutTask);
                if (null != headerView){
                    headerView.updateState(8);
                }
                scheduleRefreshDone();
                connecting = false;
                Log.d("MainOneFragment", "run:  over 0");
                setDateToToday();
                loadScrollItems();
            }
        }, 2000);
    }

    /**
     * type is not used; each call replaces the pending timeout with a fresh 30 s one.
     */
    public void restartConnectTimeout(int type) {
        handler3.removeCallbacks(connectTimeoutTask);
        // every sync progress update pushes the timeout back by 30 s
        handler3.postDelayed(connectTimeoutTask, 30 *1000);
    }

    public void setDate(String date) {
        this.date = date;
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTimeInMillis(DateUtils.parseDateMillis(date));
        // Cards are rebuilt at once for the new date; the parsed Calendar stays local.
        loadScrollItems();
    }

    @Override
    public void onResult(int type, Object value) {
        // Maps the adapter's view-mode codes to actions. A week-view value must be a date String,
        // or the cast throws.
        if (type == HomeViewMode.DATE_VIEW.value()) {
            openCalendar();
        } else if (type == HomeViewMode.SYNC_VIEW.value()) {
            startConnect();
        } else if (type == HomeViewMode.PERSONAL_VIEW.value()) {
            // When DateUtils.isRefreshDue(800) returns false the tap is dropped; the same gate
            // guards onCallBack and the personal icon click.
            if (!DateUtils.isRefreshDue(800)) {
                return;
            }
            Intent intent = new Intent(context, SideAppActivity.class);
            startActivity(intent);
        } else if (type == HomeViewMode.WEEK_VIEW.value()) {
            String dateValue = (String) value;
            setDate(dateValue);
        }
    }

    @Override
    public void onViewShown() {
        refreshSkin();
        loadScrollItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (data != null) {
                date = data.getStringExtra("date");
                setDate(date);
            }
        } else if (requestCode == 1003) {
            needReload = true;
        }
    }

    @Override
    public void onCallBack(int type) {
        if (!DateUtils.isRefreshDue(800)) {
            return;
        }
        Log.d("MainActivity", "onCallBack: " + type);
        FeatureType featureType = FeatureType.valueOf(type);
        switch (featureType) {
            case FEMALE_CARE:
                // A user with both cycle values stored goes to the date screen; otherwise the
                // setup screen opens with flag 1.
                if (isVelveVioSet()){
                    Intent femaleIntent = new Intent(context, VelveVioDateActivity.class);
                    startActivity(femaleIntent);
                }else {
                    Intent femaleIntent = new Intent(context, VelveVioActivity.class);
                    femaleIntent.putExtra("flag", 1);
                    startActivity(femaleIntent);
                }
                break;

            case SLEEP:
                Intent sleepIntent = new Intent(context, SleepActivity.class);
                sleepIntent.putExtra("DATE", date);
                startActivity(sleepIntent);
                break;
            case HEART_RATE:
                Intent heartIntent = new Intent(context, HeartRateActivity.class);
                heartIntent.putExtra("DATE", date);
                startActivity(heartIntent);
                break;
            case STRESS:
                Intent stresIntent = new Intent(context, StressActivity.class);
                stresIntent.putExtra("DATE", date);
                startActivity(stresIntent);
                break;
            case SAO2:
                Intent sao2Intent = new Intent(context, BloodOxygenActivity.class);
                sao2Intent.putExtra("DATE", date);
                startActivity(sao2Intent);
                break;
            case MMHG:
                Intent mmHGIntent = new Intent(context, BloodPressureActivity.class);
                mmHGIntent.putExtra("DATE", date);
                startActivity(mmHGIntent);
                break;
            case TEMPERATURE:
                Intent temperatureIntent = new Intent(context, TemperatureActivity.class);
                temperatureIntent.putExtra("DATE", date);
                startActivity(temperatureIntent);
                break;
            case ALARM:
                if (BLEController.getInstance().isConnected()) {
                    Intent scheduleIntent = new Intent(context, WatchScheduleListActivity.class);
                    scheduleIntent.putExtra("ALARM_TYPE", 1);
                    startActivity(scheduleIntent);
                } else {
                    BLEController.getInstance().showConnectTip(getActivity());
                }
                break;
            case GPS_SPORTS:
                Intent sportsIntent = new Intent(context, SportListActivity.class);
                startActivity(sportsIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_personal) {
            if (!DateUtils.isRefreshDue(800)) {
                return;
            }
            Intent intent = new Intent(context, SideAppActivity.class);
            startActivity(intent);
            if (getMainActivity() != null)
            getMainActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_stay);
        } else if (v.getId() == R.id.tv_date) {
        } else if (v.getId() == R.id.main_page_dial) {
            // This sets contentMode to 2, reveals the container and shows or hides the hosted
            // fragments through showContentFragment.
            contentMode = 2;
            // Only a bound watch that is connected and supports the module reveals the container.
            // A bound device failing either check opens the leaderboard, and no bound device opens
            // the scan screen.
            if (BLEController.getInstance().hasCurrentDevice()) {
                if (BLEController.getInstance().isWatchConnected() && BLEController.getInstance().supportsModule()) {
                    showContentFragment();
                } else {
                    startActivity(new Intent(context, DailyLeaderBoardActivity.class));
                }
            } else {
                startActivity(new Intent(context, ScanActivity.class));
            }
        } else if (v.getId() == R.id.iv_notice) {
            if (getMainActivity() != null) {
                shareHelper.shareMainCard(shareLayout, getMainActivity() , handler3);
                logEvent("home_share_click");
            }
        } else if (v.getId() == R.id.layout_sync_show) {
            // A bound but disconnected device makes this click do nothing. Unlike startConnect, no
            // timeout is armed on this path.
            if (BLEController.getInstance().isConnected()) {
                setAdapterState(1);
                if (!connecting) {
                    BLEController.getInstance().resetCommandTime();
                    BLEController.getInstance().startSync(false);
                    connecting = true;
                }
            } else if (!BLEController.getInstance().hasCurrentDevice()) {
                startActivity(new Intent(context, ScanActivity.class));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_one, container, false);
        // context is set before initViews, because initViews and the tasks it starts read it.
        context = getActivity();
        initViews(view);
        // The isRegistered guard keeps a re-created view from registering this object twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pending timeout and refresh-done tasks are removed and connecting is cleared, so a
        // re-created view starts idle. The LiveData observers end with the view lifecycle.
        super.onDestroyView();
        shareHelper.setSharing(false);
        handler3.removeCallbacks(connectTimeoutTask);
        handler3.removeCallbacks(refreshDoneTask);
        CommonDialogManager.getInstance().dismissAll();
        connecting = false;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on a background thread; the reload is moved to the main looper because it touches
     * the adapter.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(DeviceInfoChangedEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadScrollItems();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On request 1002, a fine-location rejection is saved in preferences. The current
        // permission state is read rather than grantResults.
        if (requestCode == 1002) {
            int isHas =
                    ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (isHas != PackageManager.PERMISSION_GRANTED) {
                PrefsUtil.putBoolean2(context, "LOCAL_PERMISSION_REJECT", true);
            }
        }
    }


    @Override
    public void onResume() {
        // Each resume posts a Placeholder event, may open the store, rebuilds the cards and
        // refreshes the adapter's connect state. Exceptions from onDateChanged are swallowed.
        super.onResume();
        EventBus.getDefault().post(new Placeholder());
        shareHelper.openStoreIfNewerVersion(context);
        if (null != getMainActivity())
           getMainActivity().setBgDrawable();
        refreshScrollView();
        refreshSkin();
        updateConnectState();
        try {
            onDateChanged();
        } catch (Exception e4) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dial data is refreshed with a null argument on every start.
        WatchFaceCtrl.getInstance().refreshDialData(null);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(JumpEvent event) {
        handler3.post(new Runnable() {
            @Override
            public void run() {
                if (isViewReady()) {
                    if (null != getMainActivity())
                       getMainActivity().clickBottomPage(3);
                    EventBus.getDefault().post(new IntValue(1048833));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(ValueHolder event) {
        if (null != event && event.getValue() == 2){
            handler3.post(new Runnable() {
                @Override
                public void run() {
                    if (null != getActivity()) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA}, 1001);
                        } else {
                            startActivity(new Intent(context, MirrorActivity2.class));
                        }
                    }
                }
            });
        }
    }
}
