/*
 * Shows the game skins a connected watch can take and starts pushing a chosen skin to it. On start
 * it fetches per-game skin listings from the server into gameTotals, then asks the watch over BLE
 * for its per-game skin configs into gameSettings; when the watch answers, reloadGameData rebuilds
 * the game tabs and the skin row for the selected tab. Tapping a skin fills dialInfo, reads the
 * bin file's size over HTTP on a worker thread and hands it to the main-thread handler, which
 * opens the progress dialog. Sync progress then arrives as ModeStatus events that set dialState
 * and the dialog text.
 */
package com.dorlebex.hitfitpro.game;

import app.ble.callback.TwoIntCallback;
import app.ble2.BleManager;
import app.rank.RankApi;
import app.ui.DisplayUtil;
import app.util.LocaleUtils;
import app.util.ShapeUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.ble.sdk.ht.entity.GameSkinConfig;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.game.entity.GameConfig;
import com.dorlebex.hitfitpro.game.entity.GameItem;
import com.dorlebex.hitfitpro.game.entity.NamedId;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.leader.entity.GetGameTotal;
import com.dorlebex.http.utils.leader.entity.SkinEntity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bluetooth.callback.DataCallback;

import pl.droidsonroids.gif.GifImageView;

import protocol.model.ModeStatus;
import protocol.model.ProtocolRecord;

import skin.support.content.res.SkinCompatResources;

/**
 * Serves as the back button's click listener, as the skin adapter's TwoIntCallback (through
 * onCallBacK) and as the tab adapter's item listener.
 */
public class GameSkinPushActivity extends BaseActivity implements View.OnClickListener, TwoIntCallback, GameTypeAdapter.OnItemClickListener {
    public ImageView backButton;
    public RecyclerView topRecyclerView;
    public GameTypeAdapter topAdapter;
    /**
     * Tabs for the top row, rebuilt by buildGameTypes from gameTotals in the same order, so one
     * index picks both a tab and its listing.
     */
    public List<NamedId> gameTypes = new ArrayList<>();

    public ImageView updateIcon;
    public LinearLayout gameStyleLayout;
    public RecyclerView gameStyleRecycler;
    public TextView gameNameText;
    public TextView updateCountText;
    public ConstraintLayout imageLayout;
    public GifImageView pushGifView;
    public ConstraintLayout noDataLayout;
    public LinearLayout contentLayout;

    /**
     * A new dialog is built by each showDialog call; onEventMessage writes progress and text into
     * whichever one is current.
     */
    public CyriTorDialog syncDialog;
    /**
     * Describes the skin last tapped; the handler later writes the file size into it before the
     * dialog opens.
     */
    public ProtocolRecord dialInfo;

    /**
     * Message code that tags the file-size reply sent by getDialSize to the handler.
     */
    public static final int WATCH_FACE_FILE_SIZE = 1001;

    /**
     * Set to 1 after a timeout or failure, 2 while sending and 3 after a finished sync; the
     * dialog's progress button dismisses it only at 3.
     */
    public int dialState;
    /**
     * Bound to the main looper so worker threads can hand results to the UI; the size message
     * writes into dialInfo, so it relies on onCallBacK having set dialInfo first.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WATCH_FACE_FILE_SIZE:
                    dismissLoadDialog();
                    dialInfo.setCount((Integer) msg.obj);
                    showDialog();
                    break;
            }
        }
    };

    /**
     * Position of the chosen tab, used as an index into both gameTypes and gameTotals.
     */
    public int selectedIndex = 0;
    public DialAdapter skinAdapter;
    /**
     * Backs skinAdapter and is refilled by initData for the selected game.
     */
    public List<GameItem> skinItems = new ArrayList<>();
    /**
     * Server listings, one per game, in tab order.
     */
    public List<GetGameTotal.GameTotalItem> gameTotals = new ArrayList<>();
    /**
     * Per-game configs the watch reports, matched to tabs by game type.
     */
    public List<GameConfig> gameSettings = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_game_skin_push);
        initView();
        // Each status value from the BLE controller goes to onElegant, where only one value
        // triggers a fresh read of the watch's skin configs.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                dispatchStatus(integer);
            }

            private void dispatchStatus(Integer status) {
                onElegant(status, "");
            }
        });
        // Starts the load chain: server listings first, then the watch's configs.
        getGameTotal();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the controller's dial-update flag, as the timeout, failure, finish and tab-change
        // paths also do.
        BLEController.getInstance().setDialUpdate(false);
        Log.d(TAG, "onDestroy: ");
    }

    private void initView() {
        backButton = findViewByIds(R.id.iv_back);
        // Tinted from the skin resources so the icon follows the current theme.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        topRecyclerView = findViewByIds(R.id.top_recycle_view);
        noDataLayout = findViewByIds(R.id.no_data_layout);
        contentLayout = findViewByIds(R.id.layout_content);
        // 初始化游戏类型适配器
        topAdapter = new GameTypeAdapter(this, gameTypes);
        topRecyclerView.setAdapter(topAdapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Game tabs scroll sideways in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(linearLayoutManager);
        topRecyclerView.setItemAnimator(new DefaultItemAnimator());
        topAdapter.setOnItemClickListener(this);

        gameStyleLayout = findViewByIds(R.id.ly_gameStyle);
        gameStyleRecycler = findViewByIds(R.id.rlv_game_style);
        gameNameText = findViewByIds(R.id.tv_name_game);
        updateCountText = findViewByIds(R.id.tv_update_num);
        updateIcon = findViewByIds(R.id.iv_update);
        imageLayout = findViewByIds(R.id.layout_image);
        pushGifView = findViewByIds(R.id.gif_push);

        // Passing this as the callback routes skin taps to onCallBacK.
        skinAdapter = new DialAdapter(this, skinItems, this);
        final LinearLayoutManager gameStyleManager = new LinearLayoutManager(this);
        gameStyleManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gameStyleRecycler.setAdapter(skinAdapter);
        gameStyleRecycler.setLayoutManager(gameStyleManager);
        gameStyleRecycler.setItemAnimator(new DefaultItemAnimator());

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * HTTP 请求获取指定URL的文件所占字节大小，通过 handler 回传
     *
     * @param dialUrl 查询文件的URL地址
     * @param handler 接收文件大小的 Handler
     */
    public void getDialSize(String dialUrl, Handler handler) {
        //需要异步实现
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because opening a network connection on the UI thread
                // is not allowed on Android.
                URL url = null;
                try {
                    url = new URL(dialUrl);
                } catch (MalformedURLException e) {
                    // On a malformed URL the thread ends without a message, so the handler never
                    // opens the dialog.
                    e.printStackTrace();
                    return;
                }
                HttpURLConnection conn;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    // HttpURLConnection returns -1 when the server sends no length, and that value
                    // is passed on to dialInfo unchanged.
                    int size = conn.getContentLength();//根据响应获取文件大小
                    // With a null handler the size is read but dropped.
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = WATCH_FACE_FILE_SIZE;
                        msg.obj = size;
                        handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows the loading dialog; it is closed on a failed request, or later by the dismissal
     * requestGameSkin posts. Without a current device no request is made.
     */
    public void getGameTotal() {
        showLoadingDialog();
        DeviceInfo2 baseBleDevice = BLEController.getInstance().getCurrentDeviceInfo();
        if (baseBleDevice != null) {
            String firmwareVersion = BLEController.getInstance().getFirmwareVersion();
            RankApi rankApi = new RankApi();
            rankApi.getGameTotal(baseBleDevice.getDevice_id(), baseBleDevice.getProjectId(), LocaleUtils.getLanguageCode(), firmwareVersion, new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onSuccess(Object result) {
                    if (result != null) {
                        GetGameTotal response = (GetGameTotal) result;

                        List<GetGameTotal.GameTotalItem> items = response.getData2();
                        // A null or empty list keeps the earlier gameTotals in place.
                        if (items != null && items.size() > 0) {
                            gameTotals.clear();
                            gameTotals.addAll(items);
                        }
                        // Called even when the list was empty, so the watch's configs still get
                        // refreshed.
                        requestGameSkin();
                    }
                }

                @Override
                public void onFail(Object result) {
                    dismissLoadDialog();
                }
            });
        }
    }

    // 获取当前 gameType 在设备上的 skinNum
    public final int getCurrentSkinNum() {
        if (gameTypes == null || gameTypes.size() <= selectedIndex) return -1;
        NamedId cur = gameTypes.get(selectedIndex);
        int gameType = cur.getId();
        if (gameSettings != null) {
            for (GameConfig it : gameSettings) {
                if (it.getGameType() == gameType) {
                    return it.getSkinNum();
                }
            }
        }
        return -1;
    }

    /**
     * Returns -1 as a byte when the selected index is outside gameTypes, with the same first-match
     * search as getCurrentSkinNum.
     */
    public final byte getCurrentBinFlag() {
        if (gameTypes == null || gameTypes.size() <= selectedIndex) return -1;
        NamedId cur = gameTypes.get(selectedIndex);
        int gameType = cur.getId();
        // This picks the config whose game type matches the selected tab. Returns -1 when no
        // such config was reported.
        if (gameSettings == null || gameSettings.size() <= 0)
            return -1;
        for (GameConfig it : gameSettings) {
            if (it.getGameType() == gameType) {
                return it.getBinFlag();
            }
        }
        return -1;
    }

    /**
     * Rebuilds the skin row and game header for the selected tab; reads gameTotals and
     * gameSettings, so it belongs after both are filled.
     */
    private void initData() {
        BLEController.getInstance().refreshBattery();
        updateIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        updateCountText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        // With the index past gameTotals, skinItems and the header are left untouched, yet the
        // content is still shown below.
        if (selectedIndex < gameTotals.size()) {
            GetGameTotal.GameTotalItem currentGameIndex = gameTotals.get(selectedIndex);

            // 清理旧数据
            skinItems.clear();
            if (currentGameIndex.getGameSkins() != null && currentGameIndex.getGameSkins().size() > 0) {
                for (SkinEntity skinEntity : currentGameIndex.getGameSkins()) {
                    // Same value on every pass, since it depends only on the selected tab.
                    int currentSkin = getCurrentSkinNum();
                    // When the watch reported a skinNum, each item is flagged by comparing its
                    // binId to it. For example, with skinNum 5 and binIds 4, 5, 6, only the second
                    // item is flagged; otherwise the constructor without a flag is used.
                    if (currentSkin != -1) {
                        skinItems.add(new GameItem(skinEntity.getGameId(),
                                skinEntity.getId(),
                                skinEntity.getSkinPic(),
                                skinEntity.getBinUrl(),
                                skinEntity.getBinId(),
                                skinEntity.getBinId() == currentSkin));
                    } else {
                        skinItems.add(new GameItem(skinEntity.getGameId(),
                                skinEntity.getId(),
                                skinEntity.getSkinPic(),
                                skinEntity.getBinUrl(),
                                skinEntity.getBinId()));
                    }

                }
            }
            skinAdapter.notifyDataSetChanged();
            // Hides the whole style row when the game has no skins.
            if (skinItems.size() == 0) {
                gameStyleLayout.setVisibility(View.GONE);
            } else {
                gameStyleLayout.setVisibility(View.VISIBLE);
            }

            gameNameText.setText(currentGameIndex.getGameName());
            updateCountText.setText(String.valueOf(currentGameIndex.getDownloadData()));
            String description = currentGameIndex.getDescription();
            // Sizes the GIF view by screen shape: 150 by 150 dp for round and square faces, 150 by
            // 175 dp for long ones, each with its own background shape.
            if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                // 圆形表盘
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) pushGifView.getLayoutParams();
                layoutParams.width = DisplayUtil.dp2px(150.0F, HitFitApplication.getInstance());
                layoutParams.height = DisplayUtil.dp2px(150.0F, HitFitApplication.getInstance());
                pushGifView.setLayoutParams(layoutParams);
                imageLayout.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
            } else if (WatchFaceCtrl.getInstance().isLongScreen()) {
                // 长方形表盘
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) pushGifView.getLayoutParams();
                layoutParams.width = DisplayUtil.dp2px(150.0F, HitFitApplication.getInstance());
                layoutParams.height = DisplayUtil.dp2px(175.0F, HitFitApplication.getInstance());
                pushGifView.setLayoutParams(layoutParams);
                imageLayout.setBackground(ShapeUtils.createShape(0, DisplayUtil.dp2px(15.0F, HitFitApplication.getInstance()), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
            } else {
                // 方形表盘
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) pushGifView.getLayoutParams();
                layoutParams.width = DisplayUtil.dp2px(150.0F, HitFitApplication.getInstance());
                layoutParams.height = DisplayUtil.dp2px(150.0F, HitFitApplication.getInstance());
                pushGifView.setLayoutParams(layoutParams);
                imageLayout.setBackground(ShapeUtils.createShape(0, DisplayUtil.dp2px(15.0F, HitFitApplication.getInstance()), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
            }
            // RoundedCorners takes its radius in pixels, so the corner size does not scale with
            // screen density.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(14));
            Glide.with(this).load(currentGameIndex.getPicUrl()).apply(options).into(pushGifView);
        }

        // Runs whether or not a listing was found for the selection.
        contentLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * 皮肤点击回调：准备表盘信息并获取文件大小
     *
     * @param position 点击位置
     * @param groupId  皮肤列表下标
     */
    @Override
    public void onCallBacK(int position, int groupId) {
        // groupId is the index into skinItems.
        GameItem item = skinItems.get(groupId);
                dialInfo = new ProtocolRecord();
                dialInfo.setLabel(item.getTitle());
                // The subtitle is stored as the name, which getDialSize then opens as a URL.
                dialInfo.setName(item.getSubtitle());
                // 动态获取当前应使用的 binFlag
                dialInfo.setType(getCurrentBinFlag());
                // Stays up until the handler receives the file size.
                showLoadingDialog();
                getDialSize(dialInfo.getName(), handler);
    }

    /**
     * Only action 32 triggers a new read of the watch's configs; obj is ignored.
     */
    public void onElegant(int action, Object obj) {
        if (action == 32) {
            requestGameSkin();
        }
    }

    /**
     * Reset to -1 on every timeout, failure or finish.
     */
    public int lastBinId = -1;
    /**
     * 1 while sending and after a finished sync, 0 after waiting, timeout or failure.
     */
    public int isSyncing = 0;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ModeStatus status) {
        switch (status.getMode()) {
            case INITING:
                isSyncing = 0;
                // Waiting shows a full bar with the waiting text.
                syncDialog.setProgress(100);
                syncDialog.setContentText(getString(R.string.dial_state_wait));
                break;
            case SENDING:
                isSyncing = 1;
                dialState = 2;
                // The event index is used directly as the progress value.
                syncDialog.setProgress(status.getIndex());
                syncDialog.setContentText(getString(R.string.dial_state_syncing));
                break;
            case TIMEOUT:
                // Timeout and failure both leave dialState at 1 and show the retry text.
                BLEController.getInstance().setDialUpdate(false);
                isSyncing = 0;
                dialState = 1;
                syncDialog.setProgress(100);
                syncDialog.setContentText(getString(R.string.dial_state_retry));
                lastBinId = -1;
                break;
            case FAIL:
                BLEController.getInstance().setDialUpdate(false);
                isSyncing = 0;
                if (status.getIndex() == 2) {
                    syncDialog.setContentText(getString(R.string.dial_state_retry));
                } else {
                    syncDialog.setContentText(getString(R.string.dial_state_retry));
                }
                syncDialog.setProgress(100);
                dialState = 1;
                lastBinId = -1;
                break;
            case FINISH:
                BLEController.getInstance().setDialUpdate(false);
                // Finishing sets dialState to 3 so the progress button can dismiss the dialog, and
                // switches the dialog from the type 0 set in showDialog to type 1.
                isSyncing = 1;
                dialState = 3;
                syncDialog.setProgress(100);
                syncDialog.setContentText(getString(R.string.dial_state_success));
                syncDialog.setType(1);
                lastBinId = -1;
                break;
        }
    }

    /**
     * 显示表盘更新进度的对话框
     */
    @Override
    public void showDialog() {
        // Builds a fresh dialog around the current dialInfo: the progress button dismisses it only
        // after a finished sync, the hide icon always does.
        syncDialog = new CyriTorDialog(this, dialInfo, R.style.Dialog, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.pb_watch) {

                    if (dialState == 3) {
                        syncDialog.dismiss();
                    }
                } else if (view.getId() == R.id.iv_hide) {
                    syncDialog.dismiss();
                }
            }
        });
        syncDialog.setType(0);


        // Any exception from showing the dialog is printed rather than rethrown.
        try {
            if (syncDialog != null) {
                if (!syncDialog.isShowing()) {
                    syncDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps past the end of gameTypes change nothing, but the dial-update flag is cleared in
        // every case.
        if (position < gameTypes.size()) {
            // The adapter is refreshed before selectedIndex changes, then initData redraws the
            // content for the new tab.
            topAdapter.notifyDataSetChanged();
            selectedIndex = position;
            initData();
        }
        BLEController.getInstance().setDialUpdate(false);
    }

    /**
     * Rebuilds tabs before content; it touches views, so it is posted to the main thread from
     * requestGameSkin.
     */
    public final void reloadGameData() {
        buildGameTypes();
        initData();
    }

    // 统一从BLE获取配置
    public void requestGameSkin() {
        // The BLE query runs on a worker thread; if the watch is not connected or the SDK is not
        // ready, no request is made and only the dismissal is posted.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    if (BLEController.getInstance().isConnected() && BLEController.getInstance().isSdkReady()) {
                        BleManager.getInstance().getProtocol().getGameSkinInfo(new DataCallback() {
                            @Override
                            public void onData(int flag, Object data) {
                                switch (flag) {
                                    case 1: {
                                        //  设备仅支持以下下列皮肤ID
                                        List<GameSkinConfig> skinList = (List<GameSkinConfig>) data;
                                        if (skinList != null) {

                                            // The configs are gathered on the callback thread and
                                            // swapped into gameSettings on the main thread, so
                                            // gameSettings changes only where initData reads it.
                                            final List<GameConfig> configs = new ArrayList<>();
                                            for (GameSkinConfig item : skinList) {
                                                GameConfig gameItem = new GameConfig();
                                                gameItem.setGameType(item.getGameType());
                                                gameItem.setSpaceSize(item.getSpaceSize());
                                                gameItem.setSkinNum(item.getSkinNum());
                                                gameItem.setBinFlag(item.getBinFlag());
                                                // Entries are collected here and replace the earlier
                                                // device configs on the UI thread below.
                                                configs.add(gameItem);
                                            }

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gameSettings.clear();
                                                    gameSettings.addAll(configs);
                                                    reloadGameData();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                    // Error flags leave gameSettings and the screen as they were.
                                    case -1:
                                    case -2:
                                        break;
                                }
                            }
                        });

                        Log.d(TAG, "run: ");
                    }

                    // Posted right after the request is sent, not after the watch replies, so the
                    // loading dialog can close before the data arrives.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                        }
                    });
                }
            }
        };

        new Thread(r).start();
    }

    /**
     * An empty gameTotals leaves the current tabs in place.
     */
    public final void buildGameTypes() {
        if (gameTotals != null && gameTotals.size() > 0) {
            gameTypes.clear();
            for (GetGameTotal.GameTotalItem item : gameTotals) {
                // Each tab takes the server's gameId as its id, and getCurrentSkinNum and
                // getCurrentBinFlag compare that id with the game type the watch reports.
                gameTypes.add(new NamedId(item.getGameId(), item.getGameName()));
            }
            topAdapter.notifyDataSetChanged();
        }
    }
}
