/*
 * Shows one game's shop page, preview picture and skin choices, and pushes the chosen skin file to
 * the connected watch. onCreate reads the game and options from the intent, and initView binds the
 * views, the watch-face colour picker and the shop WebView. requestGameSkin asks the device for
 * per-type skin settings on a worker thread and then reruns initData on the main looper to rebuild
 * the skin list. A push goes from onClick through pushSkin and getBinSize to messageHandler, which
 * opens either a confirm dialog or a flag-selection dialog before showDialog opens the progress
 * dialog. onEventMessage then drives that dialog from ModeStatus events delivered by EventBus and
 * records a finished push through GameManager.
 */
package com.dorlebex.hitfitpro.game;

import app.dial.adapter.DialColorSelectAdapter;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.LocaleUtils;
import app.util.ShapeUtils;
import app.ui.DisplayUtil;
import app.ui.PrefsUtil;
import app.net.ApiConfigManager;
import app.rank.RankApi;
import app.home.ThemeManager;
import app.ble2.BleManager;
import app.ble.callback.TwoIntCallback;
import bluetooth.callback.DataCallback;
import protocol.model.ModeStatus;
import protocol.model.ProtocolRecord;
import com.dorlebex.ble.sdk.ht.entity.GameSkinConfig;
import com.dorlebex.hitfitpro.game.entity.GameConfig;
import com.dorlebex.hitfitpro.game.entity.GameInfo;
import com.dorlebex.hitfitpro.game.entity.GameItem;
import com.dorlebex.http.utils.layout.entity.WatchBasePic;
import com.dorlebex.http.utils.leader.entity.SkinEntity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import skin.support.content.res.SkinCompatResources;

public class GameSkinPushNewActivity extends BaseActivity implements View.OnClickListener, TwoIntCallback {
    public ImageView backImage ;
    public TextView gameNameText;
    public TextView updateNumText;
    public TextView volumeText;
    public TextView pushText;
    public LinearLayout styleLayout;
    public LinearLayout contentLayout;
    public RecyclerView styleRecycler;
    public ImageView updateImage;
    public WebView webView;
    public ImageView watchBgImage;
    public ConstraintLayout webLayout;
    public ConstraintLayout imageLayout;
    public ConstraintLayout noDataLayout;

    public TextView payText;
    public GifImageView gifImage;
    public View bgView ;
    public RecyclerView colorRecycler ;
    public DialColorSelectAdapter colorAdapter;
    /**
     * Colour swatches of the current watch face; pictureList holds the matching background images,
     * and both are read by the same index.
     */
    public List pointList;
    public List pictureList;
    /**
     * Index into pictureList of the background shown behind the watch preview; initColorPicker
     * forces it into range before use.
     */
    public int selectedColorIndex;


    /**
     * Per-game-type settings reported by the device; requestGameSkin rebuilds it and
     * findSkinNumForType searches it.
     */
    public List<GameConfig> gameTypeList = new ArrayList<>();
    /**
     * Message code that getBinSize sends and messageHandler accepts; messages with any other code
     * are ignored.
     */
    public static final int WATCH_FACE_FILE_SIZE = 1001;
    /**
     * Progress dialog of the current push; showDialog replaces it on each call and onEventMessage
     * updates it.
     */
    public CyriTorDialog2 syncDialog;
    public DialAdapter skinAdapter;
    public GameInfo gameInfo;
    /**
     * Describes the skin being pushed: label, name and tag come from the chosen GameItem's title,
     * subtitle and icon URL, level from its rank, code from its count, and count from the fetched
     * file size.
     */
    public ProtocolRecord dfuParams;
    /**
     * Taken from the "using" extra; shows payText and sends pushes down the confirm-dialog path.
     */
    public boolean isUsing ;
    /**
     * True when the "type" extra is 1 and set again after a finished push; while true, a push asks
     * for confirmation instead of a flag choice.
     */
    public boolean isDialSync ;
    public List<GameItem> tempList = new ArrayList<>();
    public List<GameItem> skinList = new ArrayList<>();

    /**
     * 1 after a failure or timeout, 2 while sending, 3 when finished; only 3 lets the progress
     * button close the dialog.
     */
    public int syncState;
    /**
     * Position in GameManager's stored game types that a finished push updates through
     * updateGameAt.
     */
    public int gameIndex;
    /**
     * Games parsed from the "list" JSON extra; they feed FlagSelectDialog, which is never built
     * while this is null.
     */
    public List<GameInfo> skinListExtra;
    /**
     * Created at most once by showSelectDialog and reused for later pushes.
     */
    public FlagSelectDialog selectDialog ;


    /**
     * Loads the current watch face through ThemeManager and shows the background for
     * selectedColorIndex. If either list is null or empty, only the screen-shape placeholder from
     * findPlaceholderRes is set, and the method returns before colorAdapter is created, so it
     * stays null.
     */
    private void initColorPicker() {
        WatchBasePic watchBasePic = ThemeManager.getInstance().loadWatchFace(this);
        if (watchBasePic != null) {
            pointList = watchBasePic.getPoint();
            pictureList = watchBasePic.getPicture();
        }

        // Both lists must have entries, because the picture index and the swatch list come from
        // them.
        if (pointList == null || pointList.size() == 0 || pictureList == null || pictureList.size() == 0) {
            Glide.with(this).load("")
                    .placeholder(findPlaceholderRes())
                    .into(watchBgImage);
            return;
        }

        // Out-of-range indices go back to the first picture: with 3 pictures a stored 5 becomes 0,
        // and so does -1.
        if (selectedColorIndex >= pictureList.size()) selectedColorIndex = 0;
        if (selectedColorIndex < 0) selectedColorIndex = 0;

        Glide.with(this).load((String) pictureList.get(selectedColorIndex))
                .placeholder(findPlaceholderRes())
                .into(watchBgImage);

        // The swatch callback uses its second argument as the picture index and ignores the first;
        // the index is stored under WATCH_COLOR_INDEX and the list is redrawn to show the new
        // choice.
        colorAdapter = new DialColorSelectAdapter(this, pointList, new TwoIntCallback() {
            @Override
            public void onCallBacK(int pos, int color) {
                PrefsUtil.putInt2(HitFitApplication.getInstance(), "WATCH_COLOR_INDEX", color);
                selectedColorIndex = color;
                Glide.with(GameSkinPushNewActivity.this).load((String) pictureList.get(selectedColorIndex))
                        .placeholder(findPlaceholderRes())
                        .into(watchBgImage);
                colorAdapter.notifyDataSetChanged();
            }
        });
        colorAdapter.setSelectedPosition(selectedColorIndex);

        // Uses the default vertical LinearLayoutManager, unlike the horizontal skin list.
        colorRecycler.setLayoutManager(new LinearLayoutManager(this));
        colorRecycler.setAdapter(colorAdapter);
    }

    /**
     * Reads every intent extra before initView, because initView uses isUsing and initWebView
     * builds its URL from gameInfo's id. initView and initData dereference gameInfo, so the "data"
     * extra is required.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_game_skin_push_new);
        gameInfo = (GameInfo) getIntent().getSerializableExtra("data");
        Log.d("dev_test", "onCreate: "+new Gson().toJson(gameInfo));
        isUsing = getIntent().getBooleanExtra("using", false);
        // A malformed "list" JSON ends the activity before any view is bound; a missing extra
        // leaves skinListExtra null.
        String g = getIntent().getStringExtra("list");
        if (g != null) {
            Type type = new TypeToken<List<GameInfo>>() {}.getType();
            try {
                 skinListExtra = new Gson().fromJson(g, type);
            }catch (JsonSyntaxException e){
                e.printStackTrace();
                finish();
                return;
            }

        }
        // Only type 1 counts as dial sync; a missing extra defaults to 0.
        int type = getIntent().getIntExtra("type", 0);
        isDialSync = type == 1;
        initView();
        // The stored list here only decides whether to build the page now or show a loader. The
        // gameTypeList field is filled separately by requestGameSkin, which calls initData again
        // when the device answers.
        GameManager gameManager = new GameManager();
        List gameTypeList = gameManager.loadGameTypes();
        if (gameTypeList == null || gameTypeList.size() == 0) {
            showLoadingDialog();
        } else {
           reloadDataIfActive();
        }
        // Runs whether or not stored types exist, so the skin flags can be recomputed from the
        // device's current settings.
        requestGameSkin();

        // The observer is bound to this activity's lifecycle, and each new primary status goes to
        // onElegant.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer it) {
               GameSkinPushNewActivity.this.onElegant(it, "");
            }
        });
    }

    /**
     * activityRun, from BaseActivity, stops the UI from being rebuilt by results that arrive while
     * the activity is not running.
     */
    private void reloadDataIfActive() {
        if (activityRun) {
            initData();
        }
    }

    /**
     * Unregisters only if registered, because EventBus throws when an unregistered subscriber is
     * unregistered; DIAL_UPDATE is then stored as false.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);
        Log.d(TAG, "onDestroy: ");
    }

    /**
     * Only a status of 32 triggers a new device request; the data argument is not read.
     */
    public void onElegant(int event, Object data) {
        if (event == 32) {
            requestGameSkin();
        }
    }

    /**
     * Rebuilds skinList from gameInfo's skins and refreshes the header, preview and size text.
     * When the device reports a skin number for this game's type, each item is flagged when its
     * binId equals that number. For example, with skin number 2 and binIds 1, 2 and 3, only the
     * second skin is flagged. Without a match, the constructor without the flag is used.
     */
    private void initData() {
        BLEController.getInstance().refreshBattery();
        updateImage.setColorFilter(SkinCompatResources.getColor( this, R.color.theme_text_color4));
        updateNumText.setTextColor(SkinCompatResources.getColor( this, R.color.theme_text_color4));
        skinList.clear();
        // The list is cleared first, so a repeated call from requestGameSkin replaces the items
        // instead of appending duplicates.
        if (gameInfo.getGameSkins() != null && gameInfo.getGameSkins().size() > 0) {
            for (SkinEntity skinEntity : gameInfo.getGameSkins()) {
                int type = findSkinNumForType();
                if (type != -1) {
                    skinList.add(new GameItem(skinEntity.getGameId(), skinEntity.getId(), skinEntity.getSkinPic(), skinEntity.getBinUrl(),skinEntity.getBinId(), skinEntity.getBinId() == type,skinEntity.getBinMd5(), gameInfo.getDownloadData()));
                } else {
                    skinList.add(new GameItem(skinEntity.getGameId(), skinEntity.getId(), skinEntity.getSkinPic(), skinEntity.getBinUrl(),skinEntity.getBinId(),skinEntity.getBinMd5(), gameInfo.getDownloadData()));
                }
            }
        }
        skinAdapter.notifyDataSetChanged();
        if (skinList.size() == 0) {
            styleLayout.setVisibility(View.GONE) ;
        } else {
            styleLayout.setVisibility(View.VISIBLE) ;
        }
        gameNameText.setText(gameInfo.getGameName());
        updateNumText.setText(String.valueOf(gameInfo.getDownloadData()));
        String description = gameInfo.getDescription();
        // Sizes the preview to the screen shape. Round screens get a 150dp square, long screens
        // get 35% of the app width with a 7:6 height (width 1080 gives 378 by 441), and other
        // screens get a 150dp square with 28dp corners.
        if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) gifImage.getLayoutParams();
            params.width = DisplayUtil.dp2px(150, HitFitApplication.getInstance());
            params.height = DisplayUtil.dp2px(150, HitFitApplication.getInstance());
            gifImage.setLayoutParams(params);
            gifImage.setBackground(ShapeUtils.createShape( 0,  0, 1 , 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.back_color)));
        } else if (WatchFaceCtrl.getInstance().isLongScreen()) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) gifImage.getLayoutParams();
            params.width = (int) (HitFitApplication.getInstance().getWidth() * 0.35);
            params.height =  (int) (params.width * (7f / 6f));
            gifImage.setLayoutParams(params);
            gifImage.setBackground(ShapeUtils.createShape( 0,  DisplayUtil.dp2px(14, HitFitApplication.getInstance()), 0 , 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.back_color)));
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) gifImage.getLayoutParams();
            params.width = DisplayUtil.dp2px(150, HitFitApplication.getInstance());
            params.height = DisplayUtil.dp2px(150, HitFitApplication.getInstance());
            gifImage.setLayoutParams(params);
            gifImage.setBackground(ShapeUtils.createShape( 0,  DisplayUtil.dp2px(28, HitFitApplication.getInstance()), 0 , 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.back_color)));
        }
        // Both branches apply the same 28-pixel rounded-corner transform, so GIF and still
        // pictures are clipped alike.
        RoundedCorners roundedCorners = new RoundedCorners(28);
        RequestOptions options;
        if (gameInfo.getPicUrl().contains(".gif")) {
             options = RequestOptions.bitmapTransform(new RoundedCorners(28));
        } else {
             options = RequestOptions.bitmapTransform(roundedCorners);
        }
        RequestBuilder r = Glide.with(this).load(gameInfo.getPicUrl()).apply(options);
        r.into(gifImage) ;


        contentLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        // Fills dfuParams from the selected skin so that getBinSize can show its size in
        // volumeText before any push. The subtitle stored as the name is the address getBinSize
        // opens.
        if (skinList.size() > 0 && skinList.size() > selectedSkinIndex) {
            dfuParams = new ProtocolRecord();
            dfuParams.setLabel(skinList.get(selectedSkinIndex).getTitle());
            dfuParams.setName(skinList.get(selectedSkinIndex).getSubtitle());
            Log.d("vendor_dfu", "initData:***** ");
            dfuParams.setTag(skinList.get(selectedSkinIndex).getIconUrl());
        }
        // dfuParams can also remain from an earlier push or call, in which case its size is
        // fetched again.
        if (dfuParams != null) {
            getBinSize(dfuParams.getName(), messageHandler);
        }
    }

    /**
     * Must run before initData, which needs the views and skinAdapter. It finishes with
     * initColorPicker and initWebView, and the second of these needs gameInfo.
     */
    @SuppressLint("WrongConstant")
    private void initView() {
        backImage =  (ImageView) this.findViewByIds(R.id.iv_back);
        backImage.setColorFilter(SkinCompatResources.getColor( this, R.color.theme_text_color));

        noDataLayout = (ConstraintLayout) this.findViewByIds(R.id.no_data_layout);
        contentLayout =  (LinearLayout) this.findViewByIds(R.id.layout_content);
        styleLayout =  (LinearLayout) this.findViewByIds(R.id.ly_gameStyle);
        styleRecycler =  (RecyclerView) this.findViewByIds(R.id.rlv_game_style);
        gameNameText =  (TextView) this.findViewByIds(R.id.tv_name_game);
        updateNumText =  (TextView) this.findViewByIds(R.id.tv_update_num);
        volumeText = (TextView) this.findViewByIds(R.id.tv_volume);
        payText = (TextView) this.findViewByIds(R.id.tv_pay_text);
        updateImage =  (ImageView) this.findViewByIds(R.id.iv_update);
        webView =  (WebView) this.findViewByIds(R.id.web_view);
        webLayout =  (ConstraintLayout) this.findViewByIds(R.id.layout_web);
        imageLayout =  (ConstraintLayout) this.findViewByIds(R.id.layout_image);
        watchBgImage =  (ImageView) this.findViewByIds(R.id.iv_bg_watch);
        pushText =  (TextView) this.findViewByIds(R.id.tv_push);
        gifImage =  (GifImageView) this.findViewByIds(R.id.gif_push);
        bgView =  this.findViewByIds(R.id.view_bg);
        colorRecycler = (RecyclerView) this.findViewByIds(R.id.recycler_color_select);
        colorRecycler.setNestedScrollingEnabled(true);
        // The adapter wraps skinList itself, so initData's changes show after
        // notifyDataSetChanged; skin taps come back through onCallBacK.
        skinAdapter = new DialAdapter(this, skinList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A horizontal row for skin choices; the colour picker below stays vertical.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        styleRecycler.setAdapter(skinAdapter);
        styleRecycler.setLayoutManager(layoutManager);
        styleRecycler.setItemAnimator(new DefaultItemAnimator());
        pushText.setBackground(ShapeUtils.createShape( 0,  DensityUtils.dp2px(this, 22f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        this.backImage.setOnClickListener(this);
        this.pushText.setOnClickListener(this);

        bgView.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color)) ;
        // The pay label is shown only when opened with the "using" extra set.
        if (isUsing) {
            payText.setVisibility(View.VISIBLE);
        } else {
            payText.setVisibility(View.GONE);
        }
        initColorPicker();

        initWebView();
    }


    /**
     * Configures the shop WebView with JavaScript on and mixed content refused, and registers
     * WebBridge under the script name "goBack".
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        //是否支持缓存资源
        webSettings.setDomStorageEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        //支持js脚本
        webSettings.setJavaScriptEnabled(true);
        //和后台交互的
        webView.addJavascriptInterface(new WebBridge(this), "goBack");
        //启用脚本打开窗口，比如window.open
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //禁止混合内容
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        int textColor = SkinCompatResources.getColor( this, R.color.theme_text_color) ;
        int bgColor = SkinCompatResources.getColor( this, R.color.theme_bg_color) ;

        // The query carries the language, the game id as shopId, and the theme text and background
        // colours as six hex digits without '#', so the page can match the app theme.
        String url = ApiConfigManager.getInstance().getConfig().getGameShopUrl() + "?langId=" + LocaleUtils.getLanguageCode() + "&shopId=" + gameInfo.getId()+"&fontColor="+toHexColor(textColor)+"&bgColor="+toHexColor(bgColor);
        Log.d(TAG, "initWebView: " + url);
        // Every navigation is loaded inside this WebView rather than handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            //需要在应用内部进行跳转并显示
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Masks off alpha and formats the RGB part as six uppercase hex digits, then strips the '#'.
     * For example, 0xFF1A2B3C gives "#1A2B3C" and then "1A2B3C". It returns "000000" if formatting
     * throws.
     */
    public final String toHexColor(int color) {
        try {
            @SuppressLint("DefaultLocale")
            String hex = String.format("#%06X", (0xFFFFFF & color));
            if (hex.contains("#")) {
                return hex.replace("#", "");
            }
        } catch (Exception e) {
        }
        return "000000";

    }

    public class WebBridge {
        public Context context ;
        public WebBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void close(String txt){
            finish();
        }

        @JavascriptInterface
        public void getHeight(int height){
            Log.d(TAG, "initWebView getHeight: "+height);
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task can run after the activity has stopped, so it does nothing
                    // in that case.
                    if (!activityRun) {
                        return;
                    }
                    // The cast requires webLayout's parent to be a LinearLayout; bgView is hidden
                    // once a height has been applied.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webLayout.getLayoutParams();
                    layoutParams.height = DensityUtils.dp2px(GameSkinPushNewActivity.this,height) ;
                    webLayout.setLayoutParams(layoutParams);
                    bgView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * The long-screen check comes before the round one; any other screen uses the default
     * placeholder.
     */
    private int findPlaceholderRes() {
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            return R.drawable.litet_1_0;
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            return R.drawable.p027x_1_0 ;
        }
        return R.drawable.litei_1_0;
    }


    @Override
    public void onCallBacK(int position, int color) {
        // DialAdapter reports a skin tap as (2, index): it becomes the skin the push sends.
        if (position == 2 && color >= 0 && color < skinList.size()) {
            // onClick checks the size again before use, because initData may rebuild skinList
            // shorter after this selection.
            selectedSkinIndex = color;
            skinAdapter.setSelectedIndex(color);
        }
    }



    /**
     * Defaults to the first skin, so a push works without any tap in the skin list.
     */
    public int selectedSkinIndex = 0;

    /**
     * One-time flags that pushSkin sets and messageHandler clears when the file size arrives; they
     * decide whether a confirm dialog or the flag-selection dialog comes next.
     */
    public boolean needsConfirm = false;
    public boolean needsSelectDialog = false;
    /**
     * Set to -1 whenever a push ends in failure, timeout, download failure or success.
     */
    public int pendingIndex = -1;
    /**
     * 0 while starting or after a failure, 1 while sending or after success.
     */
    public int progressStage = 0;

    /**
     * Returns the skin number of the first config whose type equals the game's type, or -1 when
     * there is no match or the list is empty.
     */
    private int findSkinNumForType() {
        if (gameTypeList != null) {
            for (GameConfig gameConfig : gameTypeList) {
                if (gameConfig.getGameType() == gameInfo.getType()) {
                    return gameConfig.getSkinNum();
                }
            }
        }
        return -1;
    }

    /**
     * Copies the chosen item into dfuParams and fetches its file size; the next dialog opens only
     * when messageHandler gets that size. If the address is malformed or the request throws, no
     * message is sent, so the flag stays set and the loader stays open.
     */
    public final void pushSkin(GameItem gameItem) {
        if (dfuParams == null) {
            dfuParams = new ProtocolRecord();
        }
        dfuParams.setLabel(gameItem.getTitle());
        dfuParams.setName(gameItem.getSubtitle());
        dfuParams.setLevel(gameItem.getRank());
        dfuParams.setTag(gameItem.getIconUrl());
        Log.d("vendor_dfu", "pushSkin: "+dfuParams.getTag());
        dfuParams.setCode(gameItem.getCount());

        showLoadingDialog();
        // Dial-sync or in-use games take their type from gameInfo's flag and go straight to
        // confirmation.
        if (isDialSync || isUsing) {
            // The byte cast keeps only the low 8 bits of the flag.
            dfuParams.setType((byte) gameInfo.getFlag());
            needsConfirm = true;
            getBinSize(dfuParams.getName(), messageHandler);
        } else {
            // Otherwise the user picks the flag in FlagSelectDialog, which also sets gameIndex.
            needsSelectDialog = true;

            showLoadingDialog();
            getBinSize(dfuParams.getName(), messageHandler);
        }
        // Brings the adapter's highlight back to the skin being pushed.
        if (skinAdapter != null) {
            skinAdapter.setSelectedIndex(selectedSkinIndex);
        }
    }


    /**
     * Builds the flag dialog only once, and only if skinListExtra exists. Its confirm stores
     * gameIndex and the flag byte in dfuParams, opens the progress dialog, then calls
     * updateSyncDialog to press the dialog's watch button.
     */
    public final void showSelectDialog() {
        // dfuParams is non-null by the time confirm fires, because pushSkin created it before the
        // size request.
        if (selectDialog == null && skinListExtra != null) {
            selectDialog = new FlagSelectDialog(this, skinListExtra, new FlagSelectDialog.OnFlagConfirmListener() {

                @Override
                public void onConfirm(int flag, int gameIndex) {
                    Log.d(TAG, "onCallBack: " + flag);
                    GameSkinPushNewActivity.this.gameIndex = gameIndex;
                    dfuParams.setType((byte) flag);
                    showDialog();
                    updateSyncDialog();
                }
            });
        }
        // This runs a second after the size arrives, so it checks activityRun and catches failures
        // from showing a dialog on a closing window.
        try {
            if (!activityRun) return;
            if (selectDialog != null && !selectDialog.isShowing()) {
                selectDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back finishes the activity. Push first checks the battery, then the throttle, then that the
     * selected index still fits skinList.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish() ;
        }
        if (v.getId() == R.id.tv_push) {
            BLEController.getInstance().refreshBattery();
            // The battery is refreshed before it is read, though the read may not yet include the
            // new value.
            int power = BLEController.getInstance().getBatteryInfo().getPower();
            // A reading of 30 or less blocks the push and clears the BLE dial-update flag; 31
            // passes, and -1 is exempt from the check.
            if (power <= 30 && power != -1) {
                CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.dial_error_lowPower));
                BLEController.getInstance().setDialUpdate(false);
                return;
            }

            // The push goes on only when DateUtils.isRefreshDue(1500L) returns true.
            if (!DateUtils.isRefreshDue(1500L)) {
                return;
            }
            if (skinList != null && skinList.size() > selectedSkinIndex) {
                pushSkin(skinList.get(selectedSkinIndex));
            }
        }
    }


    /**
     * Bound to the main looper, so getBinSize's worker thread and WebBridge can safely reach views
     * through it.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Stores the byte count and shows it in KB using integer division: 204800 bytes shows
            // 200, and an unknown length of -1 shows 0.
            if (msg.what == WATCH_FACE_FILE_SIZE) {
                dfuParams.setCount((int) msg.obj);
                volumeText.setText(dfuParams.getCount() / 1024 + " " + getString(R.string.dial_set_kb));
                dismissLoadDialog();
                // Closes any open common dialog, then shows the push confirmation after one
                // second. Confirming looks up gameIndex from the stored game types and opens the
                // progress dialog.
                if (needsConfirm) {
                    needsConfirm = false;
                    CommonDialogManager.getInstance().dismissAll();
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonDialogManager.getInstance().showCommonDialog(GameSkinPushNewActivity.this, getString(R.string.game_skin_gamePushTip), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
                            CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // The index comes from dfuParams' level, which pushSkin set
                                    // from the item's rank.
                                    gameIndex = findCurrentGameIndex();
                                    Log.d("vendor_test", "onOk: "+gameIndex);
                                    CommonDialogManager.getInstance().dismissAll();
                                    showDialog();
                                }

                                @Override
                                public void onCancel() {
                                    CommonDialogManager.getInstance().dismissAll();

                                }
                            });
                        }
                    }, 1000);
                }
                // The select path waits the same second before showSelectDialog, which itself
                // checks activityRun.
                if (needsSelectDialog) {
                    needsSelectDialog = false;
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSelectDialog();
                        }
                    }, 1000);

                }
            }
        }
    };

    /**
     * Reports the pushed type to RankApi; both callbacks are empty, so the result does not affect
     * this screen.
     */
    public final void sendGameTypeRequest(int type) {

        RankApi rankApi = new RankApi();
        rankApi.flagGameDownload2(type, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFail(Object data) {

            }
        });
    }

    // 定义方法：传入网络文件地址和Handler对象，获取文件大小
    public void getBinSize(String binUrl, Handler handler) {
        // 使用new Thread()方法开启一个子线程
        new Thread(new Runnable() {
            // Each call starts its own thread, which sends one WATCH_FACE_FILE_SIZE message to the
            // handler or sends nothing if the address or the request fails.
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(binUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // A malformed address ends the thread silently after its stack trace is printed.
                if (url == null) {
                    return;
                }
                try {
                    // getContentLength makes the request and returns the Content-Length header, or
                    // -1 when the header is absent.
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    int contentLength = httpURLConnection.getContentLength();
                    if (handler != null) {
                        // 将该值添加至Message对象中并发送
                        Message message = Message.obtain();
                        // The int is boxed into msg.obj, and messageHandler casts it back.
                        message.obj = contentLength;
                        message.what = WATCH_FACE_FILE_SIZE;
                        // 发送指定消息到目标对象所在线程的MessageQueue中
                        handler.sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // dfu推送状态，更新进度条
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ModeStatus event) {
        // Maps push modes to dialog states: 1 waiting, 2 syncing, 3 success, 4 retry. Every branch
        // except default uses syncDialog, so this relies on showDialog having created it. Each
        // ending mode clears the BLE dial-update flag and lets the dialog be dismissed by an
        // outside touch.
        Log.d(TAG, "onEventMessage: " + event.getMode());
        switch (event.getMode()) {
            case INITING:
                progressStage = 0;
                syncDialog.setProgress(0);
                syncDialog.updateStatus(1, getString(R.string.dial_state_wait));
                break;
            // The event index is passed straight to the progress bar.
            case SENDING:
                progressStage = 1;
                syncState = 2;
                syncDialog.setProgress(event.getIndex());
                syncDialog.updateStatus(2, getString(R.string.dial_state_syncing));
                break;
            // Both index branches show the same retry status; the bar is filled to 100 so the end
            // state is drawn complete.
            case FAIL:
                BLEController.getInstance().setDialUpdate(false);
                syncDialog.setCancelOutside(true);
                progressStage = 0;
                if (event.getIndex() == 2) {
                    syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                } else {
                    syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                }
                syncDialog.setProgress(100);
                syncState = 1;

                pendingIndex = -1;
                break;
            case TIMEOUT:
                BLEController.getInstance().setDialUpdate(false);
                syncDialog.setCancelOutside(true);
                progressStage = 0;
                syncState = 1;
                syncDialog.setProgress(100);
                syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                pendingIndex = -1;
                break;
            // A success switches the dialog to push mode 1, where showDialog set 0, so syncState 3
            // lets the watch button close it.
            case FINISH:
                BLEController.getInstance().setDialUpdate(false);
                progressStage = 1;
                syncState = 3;
                syncDialog.setProgress(100);
                syncDialog.setCancelOutside(true);
                syncDialog.updateStatus(3, getString(R.string.dial_state_success));
                syncDialog.setPushMode(1);
                pendingIndex = -1;
                GameManager gameManager = new GameManager();
                // Saves the pushed level and code at gameIndex, which is set either by the flag
                // dialog or by findCurrentGameIndex.
                gameManager.updateGameAt(gameIndex, dfuParams.getLevel(), dfuParams.getCode());


                Log.d("vendor_test", "onEventMessage: "+gameIndex);
                // Later pushes from this screen then go through the confirm dialog rather than
                // flag selection.
                isDialSync = true;
                break;
            case DOWNLOAD_FAIL:
                BLEController.getInstance().setDialUpdate(false);
                syncDialog.setCancelOutside(true);
                progressStage = 0;
                syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                syncDialog.setProgress(100);
                syncState = 1;
                pendingIndex = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until showDialog has created a progress dialog.
     */
    public final void updateSyncDialog() {
        if (syncDialog != null) {
            syncDialog.clickWatchButton() ;
        }
    }

    /**
     * Runs the device query on a new thread. If BLE is disconnected or the SDK is not ready, it
     * only dismisses the loader, and the page stays as onCreate left it. A status of 1 with a
     * non-null list rebuilds gameTypeList and posts reloadDataIfActive to the main looper.
     */
    public void requestGameSkin() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!BLEController.getInstance().isConnected() || !BLEController.getInstance().isSdkReady()) {
                        dismissLoadDialog();
                        return;
                    }
                    // Callback results are handled in the order they arrive; any other status, or
                    // a null list, leaves gameTypeList and the page unchanged.
                    BleManager.getInstance().getProtocol().getGameSkinInfo(new DataCallback() {
                        @Override
                        public void onData(int status, Object object) {
                            if (status == 1) {
                                List<GameSkinConfig> gameSkinConfigList = (List<GameSkinConfig>) object;
                                if (gameSkinConfigList != null) {
                                    gameTypeList.clear();
                                    for (GameSkinConfig gameSkinConfig : gameSkinConfigList) {

                                        GameConfig gameConfig = new GameConfig();
                                        gameConfig.setGameType(gameSkinConfig.getGameType());
                                        gameConfig.setSpaceSize(gameSkinConfig.getSpaceSize());
                                        gameConfig.setSkinNum(gameSkinConfig.getSkinNum());
                                        gameConfig.setBinFlag(gameSkinConfig.getBinFlag());
                                        // The list is cleared before each request's entries are
                                        // added, so findSkinNumForType sees the latest values.
                                        gameTypeList.add(gameConfig);
                                    }

                                    messageHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            reloadDataIfActive();
                                        }
                                    });

                                }
                            }
                        }
                    });


                    // The loader is dismissed right after the request is issued, without waiting
                    // for the callback.
                    dismissLoadDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadDialog();
                }
            }
        };
        new Thread(r).start();
    }




    /**
     * Each call builds a new progress dialog for dfuParams and replaces the old reference. The
     * watch button closes it only after a successful push, while the hide button always closes it.
     */
    @Override
    public void showDialog() {
        if (!activityRun) return;
        syncDialog = new CyriTorDialog2(this, getString(R.string.gameSkin_syncGame), dfuParams, R.style.Dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.pb_watch) {
                    if (syncState == 3) {
                        syncDialog.dismiss();
                    }
                } else if (v.getId() == R.id.iv_hide) {
                    syncDialog.dismiss();
                }
            }
        });
        // Mode 0 marks a push in progress; FINISH changes it to 1.
        syncDialog.setPushMode(0);
        try {
            if (syncDialog != null && !syncDialog.isShowing()) {
                syncDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The game type is reported even if showing the dialog failed.
        sendGameTypeRequest(dfuParams.getLevel());
    }


    /**
     * Returns the position of the first stored config whose type equals dfuParams' level. With
     * types [3, 5, 7] and level 5 it returns 1.
     */
    public final int findCurrentGameIndex (){
        GameManager gameManager = new GameManager();
        List<GameConfig> gameConfigs =gameManager.loadGameTypes();
        if (gameConfigs != null) {
            for (int i=0;i<gameConfigs.size();i++){
                GameConfig gameConfig = gameConfigs.get(i);
                if (gameConfig.getGameType() == dfuParams.getLevel()) {
                    return i;
                }
            }
        }
        // No match and no stored list both fall back to position 0, the first game type.
        return 0 ;
    }
}
