/*
 * Shows the detail screen for one watch face and pushes it to the connected watch, in one of two
 * modes chosen by Intent extras. A catalogue face has its details fetched by id and offers style
 * or colour choices; a DIY face is built from a cropped photo plus colour and time-position
 * choices. onCreate reads the extras, then either builds the views and data at once (DIY or
 * history) or requests the detail first and runs initView and initData from the response.
 * addSection inflates the option panels into one container by numeric section type, and
 * ShowTimePic and the push button later read the adapters those panels create. The album or camera
 * pick, then the crop screen, are linked through request codes 160, 161 and 162 in
 * onActivityResult, while a main-looper Handler and EventBus events update the size label, history
 * list and scroll position.
 */
package com.dorlebex.hitfitpro.dial;

import app.dial.adapter.DialColorAdapter;
import app.dial.adapter.DialColorSelectAdapter;
import app.dial.adapter.DialListAdapter;
import app.dial.adapter.DialPositionAdapter;
import app.dial.adapter.HistoryDialAdapter;
import app.dial.adapter.MyWatchPositionAdapter;

import app.util.AppInfo;
import app.util.AssetCopier;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ImageUtils;
import app.util.ShapeUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.callback.TwoIntCallback;

import app.analytics2.AnalyticsEvents;
import api.DialHistoryRequester;
import app.prefs.PrefKeys;
import app.home.ThemeManager;
import app.share.ShareHelper;
import app.ui.DisplayUtil;
import app.ui.PrefsUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.dorlebex.hitfitpro.dial.entity.DialResource;
import com.dorlebex.hitfitpro.dial.ctrl.DialHistoryManager;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.service.DialDfuManager;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.DialInfo;
import com.dorlebex.http.utils.ble.entity.DialInfoResponse;
import com.dorlebex.http.utils.ble.entity.DialItem;
import com.dorlebex.http.utils.ble.entity.DialItemEntity2;
import com.dorlebex.http.utils.ble.entity.DialStyle;
import com.dorlebex.http.utils.ble.entity.DialStyleData;
import com.dorlebex.http.utils.ble.entity.StyleBrief;
import com.dorlebex.http.utils.layout.entity.WatchBasePic;

import model.HistoryChangedEvent;
import model.IntValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import skin.support.content.res.SkinCompatResources;

/**
 * Every adapter built here is given this activity as its TwoIntCallback, so taps come back through
 * onCallBacK with a section type and a position, while plain view clicks go through onClick.
 */
public class WatchFaceItemActivity extends BaseActivity implements View.OnClickListener, TwoIntCallback {
    private ImageView backButton;
    private TextView gameNameText;
    private GifImageView pushGif;
    private ImageView shareButton;
    private TextView updateNumText;
    private ImageView updateIcon;
    private ImageView diyButton;
    private ImageView aiButton;
    /**
     * permissionRequestCode (1025) is the code refreshImage uses when it asks for the camera
     * permission.
     */
    private int cameraRequestCode = 1024, permissionRequestCode = 1025;
    private TextView pushButton;
    private ImageView dialPicView;
    /**
     * historyItems holds every saved face for the current device address, and diyItems is its DIY,
     * non-AI subset, which backs the history section's adapter.
     */
    private List<DialItem> historyItems = new ArrayList<>();
    private List<Integer> positionItems = new ArrayList<>();
    private List<DialItem> diyItems = new ArrayList<>();
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    private List<String> deniedPermissions = new ArrayList<>();
    private int selectedIndex = -1;
    private ImageView likeButton;
    /**
     * All three flags come from Intent extras in onCreate and default to false; isHistory can also
     * be switched on later by a HistoryChangedEvent.
     */
    private boolean isDiy = false, isHistory = false, isVipFree = false;
    private TextView descText, expandText, styleText, payText, volumeText;
    /**
     * descExpanded makes the description's expand label change only once, and canGoBack gates both
     * onBackPressed and the back button.
     */
    private boolean descExpanded = false, canGoBack = true;
    private DialColorSelectAdapter pointAdapter;
    private LinearLayout pushContainer, shareBar, spaceLayout;
    private ImageView timeIcon;
    private ConstraintLayout shareContainer;
    private RecyclerView historyRecycler, colorRecycler, styleRecycler, positionRecycler, diyPositionRecycler;
    private HistoryDialAdapter historyAdapter;
    private DialListAdapter styleAdapter;
    private DialColorAdapter colorAdapter;
    private DialPositionAdapter positionListAdapter;
    private MyWatchPositionAdapter positionAdapter;
    /**
     * Must be non-null whenever isHistory is true, because initData reads its picture URL and the
     * push button sends it as-is.
     */
    private DialItem historyDial;
    /**
     * Path or URL of the image that a DIY push sends; a blank value means no photo has been
     * chosen, and the push button then asks for one.
     */
    private String cropPath;
    /**
     * Both names carry the time the activity object was created, and cameraFile stays the same
     * file for the whole lifetime, so every camera capture overwrites it.
     */
    private File cameraFile = new File(HitFitApplication.getInstance().getCacheDir().getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg"),
            cropFile = new File(HitFitApplication.getInstance().getFilesDir().getPath() + "/IMG_" + System.currentTimeMillis() + "_crop.jpg");
    /**
     * Index into pictureUrls, restored from the WATCH_COLOR_INDEX preference and reset to 0 when
     * it falls outside the list.
     */
    private int colorIndex = 0;
    private Uri photoUri, cropUri;
    /**
     * Parallel lists from the theme's WatchBasePic: the colour list is built from points, and the
     * picture at the same index is shown as the watch preview.
     */
    private List<String> pictureUrls, points;
    private NestedScrollView scrollView;
    private RecyclerView colorSelectRecycler;
    private ImageView bgWatchImage;
    private ImageView vipFreeIcon;
    private ImageView dialWatchImageSquare, dialWatchImageCircle;
    /**
     * Null until getDialInfo succeeds, and the catalogue paths in initData, addSection and onClick
     * dereference it.
     */
    private DialInfo dialInfo;
    private Bundle firebaseBundle;
    /**
     * Required when neither isDiy nor isHistory is set, because onCreate passes its id to
     * getDialInfo.
     */
    private StyleBrief watchFaceMessage;
    private Handler handler;

    public WatchFaceItemActivity() {
        // The Handler is bound to the main looper, so messages posted from background threads or
        // passed to helper calls update views on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Only messages with what 1003 are acted on, and only once styleText exists, which
                // means only after the style section has been added; any other message is dropped.
                if (msg.what == 1003 && styleText != null) {
                    String volume = msg.obj + "";
                    // msg.obj is turned into text and parsed as an int, so a non-numeric value
                    // throws NumberFormatException here.
                    int size = Integer.parseInt(volume);
                    StringBuilder buffer = new StringBuilder();
                    // Integer division truncates: 2048 gives 2 and 1500 gives 1, each followed by
                    // a space and the dial_set_kb string.
                    buffer.append(size / 1024)
                            .append(" ")
                            .append(getString(R.string.dial_set_kb));
                    Log.d("dialdev", "handleMessage: " + buffer.toString());
                    // The same label goes into the hidden volumeText, which the push button later
                    // copies into the pushed item's volume, and into the visible style label.
                    volumeText.setText(buffer.toString());
                    styleText.setText(buffer.toString());
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_cyritor);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        shareBar = findViewById(R.id.layout_share);
        aiButton = findViewByIds(R.id.iv_ai);
        diyButton = findViewByIds(R.id.iv_diy);
        colorSelectRecycler = findViewByIds(R.id.recycler_color_select);
        colorSelectRecycler.setNestedScrollingEnabled(true);
        bgWatchImage = findViewByIds(R.id.iv_bg_watch);
        shareContainer = findViewByIds(R.id.layout_share1);
        backButton.setOnClickListener(this);
        // These extras are read before the branch below, which picks the setup path from them.
        isDiy = getIntent().getBooleanExtra("isDiy", false);
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        isVipFree = getIntent().getBooleanExtra("isVipFree", false);
        historyDial = (DialItem) getIntent().getSerializableExtra("HistoryDial");
        watchFaceMessage = (StyleBrief) getIntent().getSerializableExtra("WatchFaceMessage");
        scrollView = findViewByIds(R.id.scroll_view);
        aiButton.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(this, 22), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));
        diyButton.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(this, 22), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));
        backButton.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(this, 22), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color7)));
        // The last colour picked in the colour list is restored here; loadPreviewAndColors clamps
        // it if the picture list has shrunk.
        colorIndex = PrefsUtil.getInt2(this, "WATCH_COLOR_INDEX", 0);
        // The DIY button opens another DIY instance of this activity, so it is hidden when this
        // instance is already the DIY screen.
        if (isDiy) {
            diyButton.setVisibility(View.GONE);
        } else {
            diyButton.setVisibility(View.VISIBLE);
        }
        // DIY and history screens need no network data, so views and data are set up at once. The
        // catalogue path starts the detail request first and binds the views while it loads;
        // initData then runs from the response, once dialInfo exists.
        if (isDiy || isHistory) {
            initView();
            initData();
        } else {
            getDialInfo(watchFaceMessage.getId());
            initView();
        }
        // The preview and colour list are set up in every mode.
        loadPreviewAndColors();
        syncBleInBackground();

        colorSelectRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // While a finger is down or moving on the colour list, nested scrolling on
                        // the outer scroll view is turned off so the drag scrolls the list.
                        scrollView.setNestedScrollingEnabled(false);
                        colorSelectRecycler.setNestedScrollingEnabled(true);
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still handles
                // it.
                return false;
            }
        });
    }

    private void loadPreviewAndColors() {
        // Returns at once when activityRun is false, so nothing is loaded into the views.
        if (!activityRun) return;

        WatchBasePic watchBasePic = ThemeManager.getInstance().loadWatchFace(this);
        if (watchBasePic != null) {
            points = watchBasePic.getPoint();
            pictureUrls = watchBasePic.getPicture();
        }
        // With no points or no pictures, only the placeholder is shown and pointAdapter stays
        // null, so no colour list is attached.
        if (points == null || points.size() == 0 || pictureUrls == null || pictureUrls.size() == 0) {
            Glide.with(this).load(getPlaceholderRes()).dontAnimate().into(bgWatchImage);
            return;
        }
        // For example, a saved index of 5 with three pictures becomes 0.
        if (colorIndex >= pictureUrls.size() || colorIndex < 0) {
            colorIndex = 0;
        }
        String url = pictureUrls.get(colorIndex);
        // Load the preview picture, falling back to the built-in placeholder on failure
        Glide.with(this).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                try {
                    Glide.with(WatchFaceItemActivity.this)
                            .load(getPlaceholderRes())
                            .dontAnimate()
                            .into(bgWatchImage);
                } catch (Exception ignored) {}
                // Any exception from the fallback load is swallowed, and returning false leaves
                // Glide's normal failure handling in place.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(bgWatchImage);

        // The callback's second argument is the one used as the colour index; the first is
        // ignored.
        pointAdapter = new DialColorSelectAdapter(this, points, (position, position2) -> {
            // Saving the index under WATCH_COLOR_INDEX is what lets onCreate restore this colour
            // on the next visit.
            PrefsUtil.putInt2(HitFitApplication.getInstance(), "WATCH_COLOR_INDEX", position2);
            colorIndex = position2;

            // Reloads the preview for the picked colour with resource disk caching, and falls back
            // to the screen-shape placeholder if the load fails.
            Glide.with(WatchFaceItemActivity.this)
                    .load(pictureUrls.get(colorIndex))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            Glide.with(WatchFaceItemActivity.this)
                                    .load(getPlaceholderRes())
                                    .into(bgWatchImage);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(bgWatchImage);

            pointAdapter.notifyDataSetChanged();
        });
        // The selection is set before the adapter is attached, so the first bind already marks
        // colorIndex.
        pointAdapter.setSelectedPosition(colorIndex);
        colorSelectRecycler.setLayoutManager(new LinearLayoutManager(this));
        colorSelectRecycler.setAdapter(pointAdapter);
    }

    private int getPlaceholderRes() {
        // Long screens are checked before round ones, so a device that reports both gets the long
        // placeholder.
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            return R.drawable.litet_1_0;
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            return R.drawable.p027x_1_0;
        } else {
            return R.drawable.litei_1_0;
        }
    }

    private void initData() {
        // The battery refresh and watch data caching run off the main thread. showPositionSection
        // is then posted to the main Handler because it adds views. An exception skips that post
        // and is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BLEController.getInstance().refreshBattery();
                    BLEController.getInstance().cacheWatchDataAsync();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPositionSection();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        if (isDiy) {
            downloadDiyDial();
            // Null entries are skipped and only DIY faces that are not AI are kept: from [DIY
            // photo, AI face, null, catalogue face] only the first is kept.
            historyItems = DialHistoryManager.getInstance().getMyWatchFaces(WatchFaceCtrl.getInstance().getBluetoothAddress());
            for (int i = 0; i < historyItems.size(); i++) {
                if (historyItems.get(i) == null) {
                    continue;
                }
                if (historyItems.get(i).isDiy() && !historyItems.get(i).isAI()) {
                    diyItems.add(historyItems.get(i));
                }
            }
            payText.setVisibility(View.GONE);
            // Sections appear in the order they are added: history, position (only when more than
            // one dial is cached), description, colour and time position. Colour and time position
            // must exist before ShowTimePic runs, because it reads both of their adapters.
            addSection(3);
            if (WatchFaceCtrl.getInstance().getCachedDialCount() > 1) {
                addSection(1);
            }
            addSection(2);
            addSection(4);
            addSection(7);
            updatePicVisibility();
            updateNumText.setVisibility(View.GONE);
            updateIcon.setVisibility(View.GONE);
            // Reopening a saved DIY face marks the historyDialFlag preference true, which the push
            // button passes on, and uses the saved picture URL as cropPath.
            if (isHistory) {
                PrefsUtil.putBoolean2(HitFitApplication.getInstance(), PrefKeys.historyDialFlag, isHistory);
                cropPath = historyDial.getPicUrl();
                loadDialPic(historyDial.getPicUrl());
                ShowTimePic();
            }
        } else {
            if (isHistory) {
                // A history face's picture URL is relative and is prefixed with the base URL here.
                loadDialPic(WatchFaceCtrl.getInstance().getBaseUrl2() + historyDial.getPicUrl());
            } else {
                payText.setVisibility(View.VISIBLE);
                likeButton.setVisibility(View.VISIBLE);
                // The catalogue screen shows the name, picture and count of the first style item,
                // index 0.
                loadDialPic(WatchFaceCtrl.getInstance().getItemPicUrl(dialInfo, 0));
                gameNameText.setText(WatchFaceCtrl.getInstance().getItemName(dialInfo, 0));
                updateNumText.setText(WatchFaceCtrl.getInstance().getItemCount(dialInfo, 0));
                updateLikeIcon();
                updatePriceText();
                // The description section is added only when the style has one; the next section
                // is the layout type, which the push button expects to be 4 (colour) or 5 (style).
                if (WatchFaceCtrl.getInstance().hasStyleDescription(dialInfo)) {
                    addSection(2);
                }
                addSection(WatchFaceCtrl.getInstance().getStyleLayoutType(dialInfo));
                // This assumes getStyleItems returns at least one item; the Handler shows the
                // result only if a style section exists.
                WatchFaceCtrl.getInstance().fetchContentLength(WatchFaceCtrl.getInstance().getBaseUrl2() + WatchFaceCtrl.getInstance().getStyleItems(dialInfo).get(0).getBinUrl(), handler);
            }
            // The background thread in this method also calls showPositionSection; the second call
            // finds the tagged position section and refreshes it instead of adding another.
            showPositionSection();
            updateIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color6));
            updateNumText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color6));
        }
    }

    private void initView() {
        if (!checkView()) return;
        shareButton = findViewByIds(R.id.iv_share);
        likeButton = findViewByIds(R.id.iv_like);
        pushContainer = findViewByIds(R.id.ly_cyriTorItem);
        dialPicView = findViewByIds(R.id.iv_dialPic);
        pushButton = findViewByIds(R.id.tv_push);
        gameNameText = findViewByIds(R.id.tv_name_game);
        updateNumText = findViewByIds(R.id.tv_update_num);
        updateIcon = findViewByIds(R.id.iv_update);
        timeIcon = findViewByIds(R.id.iv_time);
        volumeText = findViewByIds(R.id.tv_volume);
        pushGif = findViewByIds(R.id.gif_push);
        payText = findViewByIds(R.id.tv_pay_text);
        // volumeText stays invisible; it only carries the size text that the Handler writes and
        // the push button reads.
        volumeText.setVisibility(View.INVISIBLE);
        dialWatchImageSquare = findViewByIds(R.id.iv_squareDiyPic);
        dialWatchImageCircle = findViewByIds(R.id.iv_roundDiyPic);
        vipFreeIcon = findViewByIds(R.id.iv_vip_free);
        spaceLayout = findViewByIds(R.id.layout_space);
        if (isVipFree) {
            vipFreeIcon.setVisibility(View.VISIBLE);
        } else {
            vipFreeIcon.setVisibility(View.GONE);
        }
        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        diyButton.setOnClickListener(this);
        aiButton.setOnClickListener(this);
        pushButton.setOnClickListener(this);
        dialPicView.setOnClickListener(this);
        dialWatchImageSquare.setOnClickListener(this);
        dialWatchImageCircle.setOnClickListener(this);
        // The like button starts hidden, and only the catalogue branch of initData shows it.
        likeButton.setVisibility(View.GONE);
        // The AI button appears only when the watch reports the AI watch face feature bit.
        if (!BleFeatureFlags.hasExtendedFeatureBit(FeatureType.AI_WATCH_FACE.value())) {
            aiButton.setVisibility(View.GONE);
        } else {
            aiButton.setVisibility(View.VISIBLE);
        }

        pushButton.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(this,
                22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        // initView runs twice on the catalogue path, once in onCreate and once after the response,
        // so registration is guarded to stay single.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updatePicVisibility();
    }

    private void updatePicVisibility() {
        // Round screens use the circle view, normal screens the square view, and every other shape
        // the full picture view.
        if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            dialWatchImageCircle.setVisibility(View.VISIBLE);
            dialWatchImageSquare.setVisibility(View.GONE);
            dialPicView.setVisibility(View.GONE);
        } else if (WatchFaceCtrl.getInstance().isNormalScreen()) {
            dialWatchImageCircle.setVisibility(View.GONE);
            dialWatchImageSquare.setVisibility(View.VISIBLE);
            dialPicView.setVisibility(View.GONE);
        } else {
            dialWatchImageCircle.setVisibility(View.GONE);
            dialWatchImageSquare.setVisibility(View.GONE);
            dialPicView.setVisibility(View.VISIBLE);
        }
    }

    private void loadDialPic(String path) {
        // All views are hidden first, so exactly one picture view is visible after the shape
        // branch below.
        dialPicView.setVisibility(View.GONE);
        dialWatchImageCircle.setVisibility(View.GONE);
        dialWatchImageSquare.setVisibility(View.GONE);
        pushGif.setVisibility(View.GONE);
        if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            dialWatchImageCircle.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(WatchFaceItemActivity.this).load(path).apply(requestOptions).into(dialWatchImageCircle);
        } else if (WatchFaceCtrl.getInstance().isLongScreen()) {
            dialPicView.setVisibility(View.VISIBLE);
            // Any path containing "gif" anywhere gets 5dp corners and any other path gets 11dp;
            // for example, a path ending in face.gif uses 5dp.
            if (path.contains("gif")) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(5, HitFitApplication.getInstance())));
                Glide.with(WatchFaceItemActivity.this).load(path).apply(requestOptions).into(dialPicView);
            } else {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                Glide.with(WatchFaceItemActivity.this).load(path).apply(requestOptions).into(dialPicView);
            }
        } else {
            // This branch covers every screen that is neither round nor long, and uses 9dp rounded
            // corners.
            dialWatchImageSquare.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(9, HitFitApplication.getInstance())));
            Glide.with(WatchFaceItemActivity.this).load(path).apply(requestOptions).into(dialWatchImageSquare);
        }
    }

    private void hideSpaceLayout() {
        // spaceLayout is null until initView binds it, so calls made before then do nothing.
        if (spaceLayout != null) {
            spaceLayout.setVisibility(View.GONE);
        }
    }

    private void updateLikeIcon() {
        // A liked face shows the selected drawable with its own colours; otherwise the outline
        // drawable is tinted with the theme text colour.
        if (dialInfo.isLike()) {
            likeButton.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.like_selected));
            likeButton.clearColorFilter();
        } else {
            likeButton.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.like_no_select));
            likeButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        }
    }

    private void updatePriceText() {
        if (dialInfo.isOwn()) {
            payText.setText(getString(R.string.dial_owned));
        } else {
            double price;
            // The sale price applies only when a sale status is set and the current time lies
            // strictly between the sale start and end; otherwise the original price is used.
            if (dialInfo.getSaleStatus() != 0) {
                if (dialInfo.getSaleStart() < System.currentTimeMillis() && dialInfo.getSaleEnd() > System.currentTimeMillis()) {
                    price = dialInfo.getSalePrice();
                } else {
                    price = dialInfo.getOriginPrice();
                }
            } else {
                price = dialInfo.getOriginPrice();
            }
            // A zero price shows an empty label, and any other value is shown with Java's double
            // formatting, so 5.0 becomes "$ 5.0".
            if (price == 0) {
                payText.setText("");
            } else {
                payText.setText("$ " + price);
            }
        }
    }

    private void showPositionSection() {
        // The stored value is cast to a list of booleans without a check, and the position section
        // is added only when that list has two or more entries.
        List<Boolean> list = (List<Boolean>) PrefsUtil.getObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue);
        if (list != null && list.size() > 1) {
            addSection(1);
        }
    }

    private void refreshPositionItems() {
        // The list is rebuilt in place: three stored booleans give [0, 1, 2], and a null or empty
        // list gives [0].
        positionItems.clear();
        List<Boolean> list = (List<Boolean>) PrefsUtil.getObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue);
        if (list != null) {
            if (list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    positionItems.add(j);
                }
            } else {
                positionItems.add(0);
            }
        } else {
            positionItems.add(0);
        }
    }

    // Section types: 1 watch position, 2 description, 3 DIY history, 4 colour,
    // 5 style, 7 DIY time position, 8 GUI colour
    private void addSection(int viewType) {
        // Sections are appended to pushContainer in call order. Only types 1, 3, 4 and 7 are
        // tagged, and type 1 relies on its tag to avoid duplicates. Each findViewById on the
        // container returns the first match, so section ids must be unique.
        switch (viewType) {
            case 5:
                pushContainer.addView(LayoutInflater.from(this).inflate(R.layout.activity_dial_style, null, false));
                styleRecycler = pushContainer.findViewById(R.id.rlv_dial_style);
                // styleText is looked up before the size request starts, so the Handler has a
                // label to write into.
                styleText = pushContainer.findViewById(R.id.tv_style_text);
                List<DialItem> styleList = WatchFaceCtrl.getInstance().getStyleItems(dialInfo);
                // The size request runs only when the style list is not empty.
                if (styleList.size() > 0) {
                    WatchFaceCtrl.getInstance().fetchContentLength(WatchFaceCtrl.getInstance().getBaseUrl2() + styleList.get(0).getBinUrl(), handler);
                }
                // Style taps return to onCallBacK, whose type-2 branch reads styleAdapter.
                styleAdapter = new DialListAdapter(this, styleList, this);

                LinearLayoutManager linearLayoutManager5 = new LinearLayoutManager(this);
                linearLayoutManager5.setOrientation(RecyclerView.HORIZONTAL);
                styleRecycler.setAdapter(styleAdapter);
                styleRecycler.setLayoutManager(linearLayoutManager5);
                styleRecycler.setItemAnimator(new DefaultItemAnimator());
                // A zero view cache means no off-screen item views are kept for reuse without
                // rebinding.
                styleRecycler.setItemViewCacheSize(0);
                break;
            case 4:
                View itemColor = LayoutInflater.from(this).inflate(R.layout.activity_dial_color_modle, null, false);
                pushContainer.addView(itemColor);
                itemColor.setTag(4);
                colorRecycler = pushContainer.findViewById(R.id.rlv_diyColor);
                // A DIY screen offers two fixed hex colours, and the selected index (0 or 1) is
                // passed to buildDialResource.
                if (isDiy) {
                    List<String> colors = new ArrayList<>();
                    colors.add("E5E5E5");
                    colors.add("393939");
                    colorAdapter = new DialColorAdapter(this, colors, this);
                } else {
                    List<String> colours = WatchFaceCtrl.getInstance().getColours(dialInfo);
                    colorAdapter = new DialColorAdapter(this, colours, this);
                }
                LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
                linearLayoutManager3.setOrientation(RecyclerView.HORIZONTAL);
                colorRecycler.setAdapter(colorAdapter);
                colorRecycler.setLayoutManager(linearLayoutManager3);
                colorRecycler.setItemAnimator(new DefaultItemAnimator());
                colorRecycler.setItemViewCacheSize(0);
                break;
            case 7:
                View itemView = LayoutInflater.from(this).inflate(R.layout.activity_diy_position_modle, null, false);
                pushContainer.addView(itemView);
                itemView.setTag(7);
                diyPositionRecycler = pushContainer.findViewById(R.id.rly_position);
                List<String> positionList = new ArrayList<>();
                // The list index is what buildDialResource receives. The five entries appear only
                // for a connected long screen; every other case gets top, middle and bottom.
                if (WatchFaceCtrl.getInstance().isConnected() && WatchFaceCtrl.getInstance().isLongScreen()) {
                    positionList.add(getString(R.string.dial_set_top));
                    positionList.add(getString(R.string.dial_set_middle));
                    positionList.add(getString(R.string.dial_set_bottom));
                    positionList.add(getString(R.string.dial_set_left));
                    positionList.add(getString(R.string.dial_set_right));
                } else if (WatchFaceCtrl.getInstance().isConnected()) {
                    if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                        positionList.add(getString(R.string.dial_set_top));
                        positionList.add(getString(R.string.dial_set_middle));
                        positionList.add(getString(R.string.dial_set_bottom));
                    } else {
                        positionList.add(getString(R.string.dial_set_top));
                        positionList.add(getString(R.string.dial_set_middle));
                        positionList.add(getString(R.string.dial_set_bottom));
                    }
                } else {
                    positionList.add(getString(R.string.dial_set_top));
                    positionList.add(getString(R.string.dial_set_middle));
                    positionList.add(getString(R.string.dial_set_bottom));
                }

                positionListAdapter = new DialPositionAdapter(positionList, this);
                LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
                linearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
                diyPositionRecycler.setAdapter(positionListAdapter);
                diyPositionRecycler.setLayoutManager(linearLayoutManager2);
                diyPositionRecycler.setItemAnimator(new DefaultItemAnimator());
                diyPositionRecycler.setItemViewCacheSize(0);
                positionListAdapter.setItemClickListener(new DialPositionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The new selection redraws the list, and the time icon is rebuilt only on
                        // a DIY screen that already has a photo.
                        positionListAdapter.setSelectedPosition(position);
                        positionListAdapter.notifyDataSetChanged();
                        try {
                            diyPositionRecycler.scrollBy(1, 0);
                            diyPositionRecycler.scrollBy(-1, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isDiy && !FormatUtils.isBlank(cropPath)) {
                            ShowTimePic();
                        }
                    }
                });
                break;
            case 2:
                pushContainer.addView(LayoutInflater.from(this).inflate(R.layout.activity_dial_desc_modle, null, false));
                descText = pushContainer.findViewById(R.id.tv_dialDesc);
                expandText = pushContainer.findViewById(R.id.tv_expand);
                expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label changes only on the first tap, and later taps do nothing
                        // because descExpanded stays true.
                        if (!descExpanded) {
                            expandText.setText(getString(R.string.dial_set_more));
                            descExpanded = true;
                        }
                    }
                });
                break;
            case 1:
                View itemPosition = LayoutInflater.from(this).inflate(R.layout.activity_dial_position, null, false);
                boolean isShow = false;
                // The container is scanned for a child tagged 1; if one is found, the existing
                // position list is refreshed instead of a second section being added.
                for (int i = 0; i < pushContainer.getChildCount(); i++) {
                    View tagView = pushContainer.getChildAt(i);
                    if (tagView.getTag() != null && ((int) tagView.getTag()) == 1) {
                        isShow = true;
                        refreshPositionItems();
                        // positionItems is the same list object handed to the adapter below, so
                        // refreshing it in place and notifying updates the shown slots.
                        if (positionAdapter != null) {
                            positionAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
                if (!isShow) {
                    pushContainer.addView(itemPosition);
                    itemPosition.setTag(1);
                    positionRecycler = pushContainer.findViewById(R.id.rlv_dial_position);
                    refreshPositionItems();
                    // MyWatchPositionAdapter is built on positionItems after it has been filled
                    // from the stored slot list.
                    positionAdapter = new MyWatchPositionAdapter(this, positionItems);
                    positionAdapter.setItemClickListener(new MyWatchPositionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            positionAdapter.setSelectedPosition(position);
                            positionAdapter.notifyDataSetChanged();
                            try {
                                positionRecycler.scrollBy(1, 0);
                                positionRecycler.scrollBy(-1, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
                    linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
                    positionRecycler.setAdapter(positionAdapter);
                    positionRecycler.setLayoutManager(linearLayoutManager1);
                    positionRecycler.setItemAnimator(new DefaultItemAnimator());
                    positionRecycler.setItemViewCacheSize(0);
                }
                break;
            case 3:
                View itemHistory = LayoutInflater.from(this).inflate(R.layout.activity_dial_history_modle, null, false);
                // The history section is backed by diyItems, which the HistoryChangedEvent handler
                // rebuilds and passes to the adapter with setItems.
                itemHistory.setTag(3);
                pushContainer.addView(itemHistory);
                historyRecycler = pushContainer.findViewById(R.id.rlv_dial_history);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                historyAdapter = new HistoryDialAdapter(diyItems, this, this);
                historyRecycler.setAdapter(historyAdapter);
                historyRecycler.setLayoutManager(linearLayoutManager);
                historyRecycler.setItemAnimator(new DefaultItemAnimator());
                historyRecycler.setItemViewCacheSize(0);
                break;
            case 8:
                // Type 8 only inflates its layout; no adapter or listener is attached.
                View diyGuiColor = LayoutInflater.from(this).inflate(R.layout.activity_dial_gui_color_modle, null, false);
                pushContainer.addView(diyGuiColor);
                break;
        }
    }

    // Copies the bundled DIY dial resources into the app's files directory
    private void downloadDiyDial() {
        // The bundled diydial assets are copied into hitfitProDial under the files directory; an
        // IOException is only printed, and the push button later checks that the resource file
        // exists.
        AssetCopier assetCopier = new AssetCopier(HitFitApplication.getInstance());
        try {
            assetCopier.copyAssets("diydial", HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getDialInfo(int id) {
        // The loading dialog shown here is dismissed on a failure, on an empty response, or once
        // style data arrives.
        showLoadingDialog();
        // The request sends the style id together with the connected device's integer id.
        new DialHistoryRequester().request(id, BLEController.getInstance().getDeviceIdInt(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object fail) {
                dismissLoadDialog();
                showNetWorkErrorDialog();
            }

            @Override
            public void onSuccess(Object response1) {
                DialInfoResponse response = (DialInfoResponse) response1;
                // A null response or one without data2 shows the error dialog; the checks below
                // then skip the build, so dialInfo stays null.
                if (response == null || response.getData2() == null) {
                    dismissLoadDialog();
                    showNetWorkErrorDialog();
                }
                if (response != null) {
                    DialStyleData dialStyleData = response.getData2();
                    if (dialStyleData != null) {
                        // The loading dialog is dismissed here when the response carries style
                        // data.
                        dismissLoadDialog();
                        // List-level fields (picture, tags, sale window and sale price) come from
                        // watchFaceMessage; price, ownership, like state and items come from the
                        // detail response.
                        DialInfo info = new DialInfo();
                        info.setId(watchFaceMessage.getId());
                        info.setPicUrl(watchFaceMessage.getPic());
                        info.setStyleId(dialStyleData.getSrcStyleId());
                        info.setTagValue(watchFaceMessage.getTagValue());
                        info.setOriginPrice(dialStyleData.getPrice());
                        info.setTagStart(watchFaceMessage.getTagStart());
                        info.setTagEnd(watchFaceMessage.getTagEnd());
                        info.setSaleEnd(watchFaceMessage.getSaleEnd());
                        info.setSaleStart(watchFaceMessage.getSaleStart());
                        info.setSalePrice(watchFaceMessage.getSalePrice());
                        info.setSaleStatue(watchFaceMessage.getSaleStatus());
                        info.setTagStatus(watchFaceMessage.getTagStatus());
                        info.setOwn(dialStyleData.isOwn());
                        info.setLike(dialStyleData.isLike());
                        DialStyle style = new DialStyle();
                        List<DialItem> dialItems = new ArrayList<>();
                        // Each response entity becomes a DialItem carrying its own picture, bin
                        // URL, MD5, count and colour, plus the shared style name.
                        for (DialItemEntity2 entity : dialStyleData.getItems()) {
                            DialItem item = new DialItem();
                            item.setPicUrl(entity.getPic());
                            item.setBinMd5(entity.getBinMd5());
                            item.setBinUrl(entity.getBin());
                            item.setCount(entity.getCount());
                            item.setColour(entity.getColour());
                            item.setId(entity.getId());
                            item.setName(dialStyleData.getName());
                            dialItems.add(item);
                        }
                        style.setItems(dialItems);
                        // the detail's layout (styles or colours) and description, which initData reads
                        style.setStyleType(dialStyleData.getStyleType());
                        style.setDescription(dialStyleData.getDescription());
                        info.setStyle(style);
                        dialInfo = info;

                        // Views are rebound now that dialInfo exists, and the sections are built
                        // only if the activity is still running.
                        initView();
                        if (activityRun) {
                            initData();
                        }
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(IntValue event) {
        if (scrollView != null) {
            // An IntValue event scrolls the page to that vertical offset.
            scrollView.scrollTo(0, event.getValue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(HistoryChangedEvent event) {
        // Runs only once the history section exists. The DIY list is rebuilt from the stored faces
        // with the same filter as initData, and isHistory becomes true when at least one DIY face
        // is found.
        if (historyAdapter != null) {
            diyItems.clear();
            historyItems = DialHistoryManager.getInstance().getMyWatchFaces(WatchFaceCtrl.getInstance().getBluetoothAddress());
            for (int i = 0; i < historyItems.size(); i++) {
                if (historyItems.get(i) == null) {
                    continue;
                }
                if (historyItems.get(i).isDiy() && !historyItems.get(i).isAI()) {
                    isHistory = true;
                    diyItems.add(historyItems.get(i));
                }
            }
            historyAdapter.setItems(diyItems);
        }
    }

    private void openImagePicker() {
        // The first option is the album and the second is the camera, as the callbacks below map
        // them.
        CommonDialogManager.getInstance().showSelectSheet(this, getString(R.string.user_edit_album),
                getString(R.string.user_edit_takePhoto), true, true);
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onSelectChanged(boolean firstSelected) {
                // firstSelected maps to request code 160 (album) and otherwise to 161 (camera);
                // this callback opens the source before dismissing, and the other dismisses first.
                int tag = firstSelected ? 160 : 161;
                refreshImage(tag);
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onOptionSelected(boolean firstSelected) {
                int tag = firstSelected ? 160 : 161;
                CommonDialogManager.getInstance().dismissAll();
                refreshImage(tag);
            }
        });
    }

    public void refreshImage(int tag) {
        switch (tag) {
            case 160: {
                ImageUtils.openAlbum(this, 160);
            }
            break;
            case 161: {
                // deniedPermissions is cleared first, so each call lists only the permissions
                // still missing.
                deniedPermissions.clear();
                for (int i = 0; i < cameraPermissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(this, cameraPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(cameraPermissions[i]);
                    }
                }
                // On API 33 and 34 only, READ_MEDIA_IMAGES is requested with code 20021, and the
                // method returns without opening the camera in this call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM)
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 20021);
                        return;
                    }
                if (!deniedPermissions.isEmpty()) {
                    String[] permissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                    ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
                } else {
                    // The camera opens only when external storage is mounted; otherwise a failure
                    // toast is shown.
                    if (hasSdcard()) {
                        photoUri = Uri.fromFile(cameraFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//大于等于版本24（7.0）的场合
                            //Android 7.0及以上版本 通过FileProvider创建一个content类型的Uri
                            photoUri = FileProvider.getUriForFile(this, AppInfo.getPackageName() + ".fileprovider", cameraFile);
                        }
                        ImageUtils.openCamera(this, photoUri, 161);
                    } else {
                        Toast.makeText(this, getString(R.string.toast_fail), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 160) {//从相册选择回调
            // resultCode is not checked on the album path, and any failure, including a null data
            // Intent, is caught and printed.
            try {
                File outDir = new File(getCacheDir(), "img");
                if (!outDir.exists()) {
                    outDir.mkdir();
                }
                Uri uri = data.getData();
                // The picked content URI is resolved to a file path, and that path is then parsed
                // back to get a plain file path for the crop screen.
                String filePath = ImageUtils.getFilePath(this, uri);
                File file = new File(Uri.parse(filePath).getPath());
                //Crop 裁剪
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                int cropWidth = wm.getDefaultDisplay().getWidth();
                // Both sides start at the display width, so the crop is square by default; on a
                // 1080 px wide long screen the height becomes 1080 × 1.16 = 1252.8, truncated to
                // 1252.
                int cropHeight = wm.getDefaultDisplay().getWidth();
                if (WatchFaceCtrl.getInstance().isLongScreen()) {
                    cropHeight = (int) (cropWidth * 1.16);
                    goToCrop(file, cropWidth, cropHeight, 162);
                } else {
                    goToCrop(file, cropWidth, cropHeight, 162);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 161) {
            // A fresh crop file name is made on every camera result, but the crop screen receives
            // cameraFile and reports its own output path back.
            cropFile = new File(HitFitApplication.getInstance().getFilesDir().getPath() + "/IMG_" + System.currentTimeMillis() + "_crop" + ".jpg");
            cropUri = Uri.fromFile(cropFile);
            //Crop 裁剪
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int cropWidth = wm.getDefaultDisplay().getWidth();
            int cropHeight = wm.getDefaultDisplay().getWidth();
            // Only a successful capture goes on to cropping; a cancelled one ends here.
            if (resultCode == RESULT_OK) {
                if (WatchFaceCtrl.getInstance().isLongScreen()) {
                    DeviceInfo2 currentDevice = BLEController.getInstance().getCurrentDeviceInfo();
                    int dialWidth = 240;
                    int dialHeight = 280;
                    // The device's reported size is used when its width is non-zero; otherwise 240
                    // by 280 is assumed.
                    if (currentDevice != null && currentDevice.getInfo() != null && currentDevice.getInfo().getWidth() != 0) {
                        dialWidth = currentDevice.getInfo().getWidth();
                        dialHeight = currentDevice.getInfo().getHeight();
                    }
                    // With 240 by 280, scale is 280 / 240 ≈ 1.1667, so a 1080 px wide crop gets a
                    // height of 1260.
                    float scale = ((float) dialHeight * 1.0f / dialWidth);
                    cropHeight = (int) (cropWidth * scale);
                    goToCrop(cameraFile, cropWidth, cropHeight, 162);
                } else {
                    goToCrop(cameraFile, cropWidth, cropHeight, 162);
                }
            }
        } else if (requestCode == 162) {//裁剪后回调
            // The crop screen returns its output path as CROP_PATH, and a fresh photo clears the
            // history flag so the push is not treated as a saved face.
            if (data != null) {
                String path = data.getStringExtra("CROP_PATH");
                cropPath = path;
                PrefsUtil.putBoolean2(HitFitApplication.getInstance(), PrefKeys.historyDialFlag, false);
                loadDialPic(path);
                ShowTimePic();
            }
        } else if (requestCode == 10012) {
            // This result re-enables back navigation and hides the spacer.
            hideSpaceLayout();
            canGoBack = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (canGoBack) {
            super.onBackPressed();
        }
    }

    public void ShowTimePic() {
        timeIcon.setVisibility(View.VISIBLE);
        // This local colorIndex shadows the field. The icon depends on the colour and
        // time-position selections, so sections 4 and 7 must already exist, or these adapter reads
        // throw.
        int colorIndex = colorAdapter.getSelectedPosition();
        int positionIndex = positionListAdapter.getSelectedPosition();
        DialResource resource = WatchFaceCtrl.getInstance().buildDialResource(colorIndex, positionIndex);
        // A zero icon resource leaves whatever icon is already shown.
        if (resource.getIconRes() != 0) {
            timeIcon.setImageDrawable(SkinCompatResources.getDrawable(this, resource.getIconRes()));
        }
    }

    private void syncBleInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The battery checkpoint reset runs on its own thread; it runs at start-up and
                    // again after the low-power dialog.
                    BLEController.getInstance().resetBatteryCheckpoint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void goToCrop(File file, int width, int height, int requestCode) {
        Intent intent = new Intent(this, CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        // The crop size and source path travel as extras; every caller here passes 162, which is
        // the code onActivityResult treats as the crop result.
        bundle.putBoolean(PrefKeys.needCompress, false);
        bundle.putInt("CROP_HEIGHT", height);
        bundle.putInt("CROP_WIDTH", width);
        bundle.putString("CROP_FILE", file.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCallBacK(int viewType, int position) {
        // viewType matches the section numbers, so 4 is a colour tap and 7 is a time-position tap;
        // both redraw the time icon only on a DIY screen that already has a photo.
        if (viewType == 4) {
            if (isDiy) {
                if (!FormatUtils.isBlank(cropPath)) {
                    ShowTimePic();
                    if (colorAdapter != null) {
                        colorAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (viewType == 7) {
            if (isDiy) {
                if (!FormatUtils.isBlank(cropPath)) {
                    ShowTimePic();
                }
            }
        } else if (viewType == 2) {
            if (!isDiy) {
                // A style tap updates the count label and requests the size of that style's bin,
                // then selects the style and loads its picture.
                int count = WatchFaceCtrl.getInstance().getStyleItems(dialInfo).get(position).getCount();
                Log.d(TAG, "onCallBacK: count" + count);
                WatchFaceCtrl.getInstance().fetchContentLength(WatchFaceCtrl.getInstance().getBaseUrl2() + WatchFaceCtrl.getInstance().getStyleItems(dialInfo).get(position).getBinUrl(), handler);
                if (updateNumText != null) {
                    updateNumText.setText(String.valueOf(count));
                }
            }
            styleAdapter.setSelectedPosition(position);
            WatchFaceCtrl.getInstance().getStyleItems(dialInfo);
            loadDialPic(WatchFaceCtrl.getInstance().getItemPicUrl(dialInfo, position));
        } else if (viewType == 3) {
            // Position 0 opens the image picker, and later positions are offset by one into
            // diyItems, so position 2 loads diyItems.get(1).
            if (position == 0) {
                openImagePicker();
            } else {
                if (diyItems != null && diyItems.size() > 0) {
                    // Picking a saved face sets the history flag and uses its picture URL as the
                    // DIY image; ShowTimePic still runs when diyItems is empty.
                    PrefsUtil.putBoolean2(HitFitApplication.getInstance(), PrefKeys.historyDialFlag, true);
                    loadDialPic(diyItems.get(position - 1).getPicUrl());
                    cropPath = diyItems.get(position - 1).getPicUrl();
                }
                ShowTimePic();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each id is tested with its own if rather than else-if; at most one matches a given view.
        if (v.getId() == R.id.iv_like) {
            toggleLike();
        }
        if (v.getId() == R.id.iv_ai) {
            // The AI screen opens only when camera permission is already granted; otherwise the
            // permission is requested with code 1001 and nothing else happens on this tap.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                startActivity(new Intent(this, DiyAIActivity.class));
            }
        }
        if (v.getId() == R.id.iv_diy) {
            // DIY is a second instance of this same activity with the isDiy extra set.
            Intent intent = new Intent(this, WatchFaceItemActivity.class);
            intent.putExtra("isDiy", true);
            startActivity(intent);
        }

        if (v.getId() == R.id.iv_share) {
            ShareHelper share = new ShareHelper(this);
            share.shareDialCard(shareBar, shareContainer, this, handler);
        }
        if (v.getId() == R.id.iv_back) {
            if (canGoBack)
                finish();
        }
        if (v.getId() == R.id.tv_push) {
            // Pushing requires a connection and no sync in progress; each failed check shows its
            // own tip and stops.
            if (!BLEController.getInstance().isConnected()) {
                BLEController.getInstance().showConnectTip(this);
                return;
            }
            if (BLEController.getInstance().isSyncData()) {
                CommonDialogManager.getInstance().showSimpleTipDialog(this, getString(R.string.dial_error_inSyncing),
                        getString(R.string.dialog_OK));
                return;
            }
            // Returns early unless DateUtils.isRefreshDue(1500L) reports true.
            if (!DateUtils.isRefreshDue(1500L)) {
                return;
            }
            // The watch-face share call runs before the battery check, so it happens even when the
            // push is then refused for low power.
            ShareHelper share = new ShareHelper(this);
            share.shareWatchFace(shareContainer, this);
            int electicNum = BLEController.getInstance().getBatteryDetail().getPower();
            // A power of -1 is excluded, so 25 shows the low-power dialog and retriggers the
            // battery sync, while -1 or 31 goes on to the push.
            if ((electicNum <= 30) && (electicNum != -1)) {
                Log.v("PWR_TEST", "electicNum =" + electicNum);
                CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.dial_error_lowPower));
                syncBleInBackground();
            } else {
                if (isDiy) {
                    Log.d(TAG, "onClick: 1");
                    if (FormatUtils.isBlank(cropPath)) {
                        CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.dial_error_addPhoto));
                    } else {
                        Log.d(TAG, "onClick: 2");
                        File file = new File(cropPath);
                        // A DIY push needs the image to be a local file that exists and is not
                        // empty; otherwise the not-exists message is shown.
                        if (file.exists() && file.length() != 0) {
                            Log.d(TAG, "onClick: 3");
                            // The flag is true after a saved face is picked or reopened, and false
                            // after a fresh crop.
                            boolean isHistoryDial = PrefsUtil.getBoolean2(HitFitApplication.getInstance(), PrefKeys.historyDialFlag, false);
                            // When disconnected, or on long and round screens, the resource is
                            // built from (colour, position); on other connected screens it is
                            // built from (position, 0).
                            if (!WatchFaceCtrl.getInstance().isConnected() || WatchFaceCtrl.getInstance().isLongOrRoundScreen()) {
                                DialResource resource = WatchFaceCtrl.getInstance().buildDialResource(colorAdapter.getSelectedPosition(), positionListAdapter.getSelectedPosition());
                                Log.d(TAG, "onClick: 4");
                                if (new File(resource.getFilePath()).exists()) {
                                    DialDfuManager.getInstance().startPushDiyDialog(cropPath, resource.getFilePath(),
                                            resource.getIconRes(), isHistoryDial, this);
                                } else {
                                    // When the resource bin is absent, a DIY resource update is
                                    // started and a downloading toast is shown; the error toast
                                    // appears only if the callback reports failure.
                                    WatchFaceCtrl.getInstance().checkDiyUpdate(success -> showFirmDownloadError(success));
                                    Toast.makeText(this, getString(R.string.firm_downloadingFirm), Toast.LENGTH_SHORT).show();
                                    Log.d("dialdev_test", "onClick: bin null");
                                }
                            } else {
                                Log.d(TAG, "onClick: 5");
                                DialResource resource = WatchFaceCtrl.getInstance().buildDialResource(positionListAdapter.getSelectedPosition(), 0);
                                Log.d(TAG, "onClick: 6");
                                if (new File(resource.getFilePath()).exists()) {
                                    DialDfuManager.getInstance().startPushDiyDialog(cropPath, resource.getFilePath(),
                                            resource.getIconRes(), isHistoryDial, this);
                                } else {
                                    WatchFaceCtrl.getInstance().checkDiyUpdate(success -> showFirmDownloadErrorAlt(success));
                                    Toast.makeText(this, getString(R.string.firm_downloadingFirm), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.dial_error_notExists));
                        }
                    }
                } else {

                    // The selected watch slot is stored for the push, defaulting to 0 when no
                    // position section was built.
                    if (positionAdapter != null) {
                        int selectIndex = positionAdapter.getSelectedPosition();
                        PrefsUtil.putInt2(HitFitApplication.getInstance(), PrefKeys.pushWatchPosition, selectIndex);
                    } else {
                        PrefsUtil.putInt2(HitFitApplication.getInstance(), PrefKeys.pushWatchPosition, 0);
                    }

                    DialItem item;
                    if (!isHistory) {
                        if (dialInfo == null) return;
                        int position = 0;
                        // The item index comes from the style list for layout type 5 and from the
                        // colour list for type 4, and is 0 otherwise.
                        if (WatchFaceCtrl.getInstance().getStyleLayoutType(dialInfo) == 5) {
                            position = styleAdapter.getSelectedPosition();
                        } else if (WatchFaceCtrl.getInstance().getStyleLayoutType(dialInfo) == 4) {
                            position = colorAdapter.getSelectedPosition();
                        }
                        item = dialInfo.getStyle().getItems().get(position);
                        item.setDiy(false);
                        // The size text the Handler wrote into volumeText is copied into the
                        // pushed item.
                        item.setVolume(volumeText.getText().toString());
                        DialDfuManager.getInstance().startDialPreview(dialInfo.getStyle().getItems().get(position), this);
                        // The history upload is wrapped so that a failure, such as a device id
                        // that does not parse as an int, does not affect the push already started.
                        try {
                            item = dialInfo.getStyle().getItems().get(position);
                            item.setStyleId(dialInfo.getId());
                            item.setClassifyId(watchFaceMessage.getClassifyId());
                            item.setBluetoothId(Integer.parseInt(BLEController.getInstance().getDeviceIdByName(BLEController.getInstance().getDeviceName())));
                            DialHistoryManager.getInstance().uploadHistory(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The analytics event records the pushed item id and the style id;
                            // errors are only printed.
                            firebaseBundle = new Bundle();
                            firebaseBundle.putInt("watch_face_id", dialInfo.getStyle().getItems().get(position).getId());
                            firebaseBundle.putString("style_id", dialInfo.getStyle().getId());
                            sendFirebase(AnalyticsEvents.watchFacePush, firebaseBundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A history face is pushed as the stored item, without the position or
                        // style choices.
                        DialDfuManager.getInstance().startDialPreview(historyDial, this);
                    }
                }
            }
        }

        if (v.getId() == R.id.iv_dialPic || v.getId() == R.id.iv_roundDiyPic || v.getId() == R.id.iv_squareDiyPic) {
            // Tapping any dial picture opens the image picker only on a DIY screen.
            if (isDiy) {
                openImagePicker();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initView, so the activity stops receiving events once
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // While FIRST_DEVICE_DIY is true (its default), focus gains return before the spacer
            // is hidden; once it is false, every focus gain hides the spacer and re-enables back.
            if (PrefsUtil.getBoolean2(this, "FIRST_DEVICE_DIY", true)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000L);
                return;
            }
            hideSpaceLayout();
            canGoBack = true;
        }
    }

    private void toggleLike() {
        // Does nothing until dialInfo has been loaded, so catalogue screens ignore likes while the
        // detail request is pending.
        if (dialInfo != null) {
            // The local copy is flipped, then the new like state is sent.
            dialInfo.setLike(!dialInfo.isLike());
            WatchFaceCtrl.getInstance().updateStyleFavorite(dialInfo.isLike(), dialInfo.getId());
            updateLikeIcon();
        }
    }

    /**
     * Shows a download error toast when the DIY resource download failed.
     */
    private void showFirmDownloadError(boolean success) {
        if (!success) {
            Toast.makeText(this, getString(R.string.firm_downloadError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as showFirmDownloadError, used for the connected non-long, non-round screen case.
     */
    private void showFirmDownloadErrorAlt(boolean success) {
        if (!success) {
            Toast.makeText(this, getString(R.string.firm_downloadError), Toast.LENGTH_SHORT).show();
        }
    }
}
