/*
 * Shows a dialog that tracks the push of one watch-face file to the device and lets the user
 * start, retry or hide that push. onCreate picks a long, round or square layout from WatchFaceCtrl
 * and binds every view. It loads the face preview with Glide, then calls performClick on the push
 * button, so onClick posts a DeviceUpdateInfo event at once unless pushMode is 1. Outside code
 * then feeds stage numbers to updateStatus and percentages to setProgress, and setUIbyStatus
 * repaints the three-step strip for each stage. Hiding dismisses the dialog and may leave a
 * floating bubble whose tap calls showDialog on the service-side DialDfuManager.
 */
package com.dorlebex.hitfitpro.game;

import app.event.EventDispatcher;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.util.SkinImageLoader;
import app.ui.DisplayUtil;
import protocol.model.DeviceUpdateInfo;
import protocol.model.ProtocolRecord;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.dial.view.NewCProgressView;
import com.dorlebex.hitfitpro.dial.view.ProgressButton;
import com.dorlebex.hitfitpro.dial.view.ProgressView;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import skin.support.content.res.SkinCompatResources;

/**
 * Handles its own clicks: onCreate registers this object as the listener of the push button, the
 * hide button and the retry text.
 */
public class CyriTorDialog2 extends Dialog implements View.OnClickListener
{
    /**
     * Push button: setProgress mirrors percentages into it, and both onCreate and clickWatchButton
     * trigger its click.
     */
    private ProgressButton watchButton;
    private Context context;
    //对话框选择的手表表盘信息
    private ProtocolRecord dialInfo;
    //弹窗内容
    private TextView contentText;
    //弹窗显示手表表盘的大小
    private TextView volumeText;
    private ImageView watchFaceView;
    private ImageView hideButton;
    private boolean pending;
    public View.OnClickListener clickListener;
    public String   dialId;

    ImageView timePositionView, downloadImage;
    NewCProgressView downloadProgress;
    TextView tryText;

    private View pictureLayout;
    private ImageView preImage,syncImage,successImage;
    private ProgressView preProgress,syncProgress;
    private TextView  preText, syncText;
    private TextView statusText;
    /**
     * Last stage applied by updateStatus. It starts at -1, outside the 0–5 stages setUIbyStatus
     * handles, so the first call always repaints.
     */
    private int currentStatus=-1;
    private SkinImageLoader imageLoader;
    /**
     * Read by the push-button branch of onClick: 1 makes a tap only dismiss the dialog, and any
     * other value posts a new push request. Set it before the dialog is first shown, because
     * onCreate clicks the button itself.
     */
    private  int pushMode=0;

    public CyriTorDialog2(Context context, String dialId,
                          ProtocolRecord dialInfo,
                          int themeResId, View.OnClickListener clickListener) {
        super(context, themeResId);
        this.context = context;
        this.dialInfo = dialInfo;
        pending = false;
        this.clickListener = clickListener;
        this.dialId = dialId;
    }

    /**
     * Converts dp to pixels by scaling with the application's densityDpi over the 160 dpi baseline
     * and rounding with +0.5 before truncation. For example, 44 dp at 480 dpi gives 44*3+0.5 =
     * 132.5, so 132 px.
     */
    public int dpToPx(float dp) {
        DisplayMetrics metrics = HitFitApplication.getInstance().getResources().getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 160f) + 0.5f);
    }

    /**
     * Always shows the file text, but repaints the stage strip only when the stage differs from
     * currentStatus, so repeated calls with the same stage do not reload GIFs or repost the
     * delayed task. Call it after onCreate, since setUIbyStatus touches views bound there without
     * null checks.
     */
    public void updateStatus(int status, String file) {
        if (contentText != null) {
            contentText.setText(file);
        }
        if (status!=currentStatus) {
            setUIbyStatus(status);
            // Updated even for a stage number that setUIbyStatus has no case for; in that case
            // nothing on screen changes.
            currentStatus = status;
        }
    }
    /**
     * Forwards one percentage to both the push button and the sync step's bar. Each is skipped
     * while still null, so calls made before onCreate are ignored.
     */
    public void setProgress(int mProgress)
    {
        if (watchButton != null)
        {
            watchButton.setProgress(mProgress);
        }
        if (syncProgress!=null) {
            syncProgress.setProgress(mProgress);
        }
    }
    public void setPushMode(int mode) {
        this.pushMode=mode;
    }

    /**
     * Each stage rewrites the whole strip rather than patching the previous one, so stages can
     * arrive in any order. The active step plays the dial_push GIF once on a 17 dp rounded
     * theme-colored background, finished steps get the ready icon, and pending steps get the pre
     * icon on a transparent background.
     */
    public void setUIbyStatus(int  status) {
        Log.d("dorlebex_test", "setUIbyStatus: "+status);
        switch (status) {
            // Stage 0: all steps are pending, the download bar and icon are shown at a fixed 50,
            // and the hide and retry controls are gone.
            case 0: //准备阶段
                preImage.setImageResource(R.drawable.dial_icon_pre);
                preImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                syncImage.setImageResource(R.drawable.dial_icon_pre);
                syncImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(0);
                syncProgress.setProgress(0);
                downloadProgress.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(50);
                tryText.setVisibility(View.GONE);
                preText.setText("");
                syncText.setText("");
                statusText.setText("");
                hideButton.setVisibility(View.GONE);
                break;
            // Stage 1: only the first step animates, and its connector bar sits halfway at 50.
            case 1: //准备同步
                imageLoader.loadSkinGifNoLoop(context,imageLoader.getDrawableIdentifier("dial_push", context),preImage);
                preImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                syncImage.setImageResource(R.drawable.dial_icon_pre);
                syncImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(50);
                syncProgress.setProgress(0);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryText.setVisibility(View.GONE);
                syncText.setText(context.getResources().getString(R.string.dial_state_prepare));
                statusText.setText("");
                hideButton.setVisibility(View.GONE);
                break;
            // Stage 2: the first step is done with its bar at 100, and the sync step animates. The
            // sync bar restarts at 0 and is then driven by setProgress.
            case 2:  //正在同步
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                imageLoader.loadSkinGifNoLoop(context,imageLoader.getDrawableIdentifier("dial_push", context),syncImage);
                syncImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                successImage.setImageResource(R.drawable.dial_icon_pre);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(100);
                syncProgress.setProgress(0);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryText.setVisibility(View.GONE);
                preText.setText("");
                syncText.setText(context.getResources().getString(R.string.dial_state_syncing));
                statusText.setText("");
                hideButton.setVisibility(View.GONE);
                break;
            // Stage 3: all steps are done, the success step plays the GIF once, and the hide
            // button becomes available right away.
            case 3:  //同步成功
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                imageLoader.loadSkinGifNoLoop(context,imageLoader.getDrawableIdentifier("dial_push", context),successImage);
                successImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                preProgress.setProgress(100);
                syncProgress.setProgress(100);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryText.setVisibility(View.GONE);
                preText.setText("");
                syncText.setText(context.getResources().getString(R.string.toast_success));
                hideButton.setVisibility(View.VISIBLE);
                // After 3 s on the main looper, this swaps the GIF on successImage for the static
                // ready icon and shows the hide button again. Any exception there is printed
                // rather than thrown.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (successImage!=null) {
                                successImage.setImageResource(R.drawable.dial_icon_ready);
                            }
                            hideButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        }
                }, 3000);
                break;
            // Stage 4: both bars are full, the last step shows the fail icon, and the retry text
            // appears; tapping it goes to the tv_try branch of onClick.
            case 4:  //同步失败
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                successImage.setImageResource(R.drawable.dial_icon_fail);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(100);
                syncProgress.setProgress(100);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryText.setVisibility(View.VISIBLE);
                tryText.setText(context.getResources().getString(R.string.dial_diyRetry));
                preText.setText("");
                syncText.setText(context.getResources().getString(R.string.toast_fail));
                hideButton.setVisibility(View.VISIBLE);
                break;
            // Stage 5 matches stage 4 in icons and retry text, but also fills statusText and puts
            // the download-fail message in syncText. hideButton keeps whatever visibility it had
            // before.
            case 5:  //下载失败
                preImage.setImageResource(R.drawable.dial_icon_ready);
                preImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                syncImage.setImageResource(R.drawable.dial_icon_ready);
                syncImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                successImage.setImageResource(R.drawable.dial_icon_fail);
                successImage.setBackgroundColor(context.getResources().getColor(R.color.translate));
                preProgress.setProgress(100);
                syncProgress.setProgress(100);
                downloadProgress.setVisibility(View.GONE);
                downloadImage.setVisibility(View.GONE);
                tryText.setVisibility(View.VISIBLE);
                tryText.setText(context.getResources().getString(R.string.dial_diyRetry));
                statusText.setText(context.getResources().getString(R.string.toast_fail));
                preText.setText("");
                syncText.setText(R.string.cyriTor_downloadFail);
                break;
        }
    }

    /**
     * onClick uses this to stop outside taps from cancelling the dialog once a push request has
     * been posted.
     */
    public void setCancelOutside(boolean flag) {
        setCanceledOnTouchOutside(flag);
    }
    /**
     * Lets outside code restart the push through the same path as a tap, including the pushMode
     * check and the isRefreshDue gate.
     */
    public void clickWatchButton() {
        if (watchButton!=null) {
            watchButton.performClick();
        }
    }
    @Override
    public void onClick(View view) {
        // Hiding closes the dialog. If CyriTorManager reports busy == 1, a floating bubble tagged
        // "dial" is left on screen, and tapping it reopens the dialog.
        if (view.getId()==R.id.iv_hide) {
            dismiss();
            // The bubble is created only when isBusy returns 1; otherwise hiding just dismisses
            // the dialog.
            if (com.dorlebex.hitfitpro.main.service.DialDfuManager.getInstance().isBusy() == 1) {
                // Vertical offset example: a height of 2400 px at 440 dpi gives dpToPx(88) = 242,
                // so y = 2400 - 484 = 1916. On API 35 and later, the bubble is lifted further by
                // the navigation bar height plus 44 dp.
                int height = HitFitApplication.getInstance().getScreenHeight();

                int navigationBarHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    navigationBarHeight = HitFitApplication.getInstance().getNavigationBarHeight() + dpToPx(44.0f);
                }

                // Creates a foreground-only, non-draggable bubble with the tag "dial"; touchEvent
                // uses that tag to remove it.
                EasyFloat.with(context)
                        .setLayout(R.layout.activity_hide_watchdialog)
                        .setShowPattern(ShowPattern.FOREGROUND)
                        .setTag("dial")
                        .setGravity(Gravity.END, -15, height-dpToPx(88.0f)*2-navigationBarHeight)
                        .setDragEnable(false)
                        .registerCallbacks(new OnFloatCallbacks() {
                            @Override
                            public void createdResult(boolean b, String s, View view) {
                                if (view!=null) {
                                    View topView1 = view.findViewById(R.id.layout_hide_watch);
                                    if (topView1!=null) {
                                        // Once the float view exists, its root gets a 30 dp
                                        // rounded theme_color background.
                                        topView1.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(HitFitApplication.getInstance(), 30.0f), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_color)));
                                    }
                                }
                            }

                            @Override
                            public void show(View view) {

                            }

                            @Override
                            public void hide(View view) {

                            }

                            @Override
                            public void dismiss() {

                            }

                            @Override
                            public void touchEvent(View view, MotionEvent motionEvent) {
                                // Only the finger lift counts as a tap. The bubble is removed
                                // before showDialog runs.
                                if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                                    EasyFloat.dismiss("dial");
                                    com.dorlebex.hitfitpro.main.service.DialDfuManager.getInstance().showDialog();
                                }
                            }

                            @Override
                            public void drag(View view, MotionEvent motionEvent) {

                            }

                            @Override
                            public void dragEnd(View view) {

                            }
                        })
                        .show();
            }
        } else if (view.getId()==R.id.pb_watch) {
            // The push branch acts only when DateUtils.isRefreshDue(1000) returns true; otherwise
            // the tap does nothing.
            if (DateUtils.isRefreshDue(1000)) {
                if (pushMode!=1) {
                    setCancelOutside(false);
                    // Builds the push request from dialInfo, using the name as title, the type as
                    // kind and the tag as url, and posts it on EventDispatcher. Outside taps are
                    // disabled first so the dialog stays open during the transfer.
                    DeviceUpdateInfo deviceInfo2 = new DeviceUpdateInfo(1);
                    deviceInfo2.setTitle(dialInfo.getName());
                    deviceInfo2.setKind(dialInfo.getType());
                    deviceInfo2.setUrl(dialInfo.getTag());
                    Log.d("dorlebex_dfu", "onClick: " + deviceInfo2.getUrl());
                    EventDispatcher.getInstance().post(deviceInfo2);
                }else {
                    dismiss();
                }
        }
        } else if (view.getId()==R.id.tv_try) {
            // Retry posts the same request as the push button, but skips the pushMode check and
            // the isRefreshDue gate.
            setCancelOutside(false);
            DeviceUpdateInfo deviceInfo2 = new DeviceUpdateInfo(1);
            deviceInfo2.setTitle(dialInfo.getName());
            deviceInfo2.setKind(dialInfo.getType());
            deviceInfo2.setUrl(dialInfo.getTag());
            Log.d("dorlebex_dfu", "onClick: " + deviceInfo2.getUrl());
            EventDispatcher.getInstance().post(deviceInfo2);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root=null;
        // Long screens take the rectangle layout, then round screens the round one, and everything
        // else the square one. Each layout must contain every id bound below.
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            root = View.inflate(context, R.layout.new_dialog_dial_push_rectangle, null);
        } else {
            if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                root = View.inflate(context, R.layout.new_dialog_dial_push_round, null);
            } else {
                root = View.inflate(context, R.layout.new_dialog_dial_push_square, null);
            }
        }
         setContentView(root);
        // imageLoader must exist before any setUIbyStatus call with stage 1, 2 or 3, because those
        // stages use it for the GIFs.
        imageLoader = new SkinImageLoader();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = DisplayUtil.getInstance().dp2pxByDensityDpi(300f, context);
        params.width = DisplayUtil.getInstance().dp2pxByDensityDpi(280f, context);
        params.gravity = Gravity.CENTER;

        setCanceledOnTouchOutside(true);
        watchButton = root.findViewById(R.id.pb_watch);
        contentText = root.findViewById(R.id.tv_content);
        volumeText = root.findViewById(R.id.tv_volume);
        watchFaceView = root.findViewById(R.id.iv_watchFace);
        hideButton = root.findViewById(R.id.iv_hide);
        timePositionView = root.findViewById(R.id.iv_timePosition);
        downloadImage=root.findViewById(R.id.image_download);
        downloadProgress = root.findViewById(R.id.download_progress);
        tryText=root.findViewById(R.id.tv_try);

        pictureLayout=root.findViewById(R.id.layout_picture);

        preImage=root.findViewById(R.id.iv_pre);
        syncImage=root.findViewById(R.id.iv_sync);
        successImage=root.findViewById(R.id.iv_success);
        preProgress=root.findViewById(R.id.view_pre_progress);
        syncProgress=root.findViewById(R.id.view_sync_progress);
        preText=root.findViewById(R.id.tv_pre);
        syncText=root.findViewById(R.id.tv_sync);
        statusText=root.findViewById(R.id.tv_status);

        // The retry text and download icon get 28 dp and 23 dp theme-colored rounded backgrounds,
        // and the preview gets a 17 dp black one.
        tryText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 28.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
        downloadImage.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 23.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
        watchFaceView.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17.0f), 0, 0, SkinCompatResources.getColor(context, R.color.color_black)));
        tryText.setOnClickListener(this);

        //设置表盘文件信息
        String url = dialInfo.getLabel();
        // The preview image comes from dialInfo.getLabel(). It is cropped to a circle on round
        // screens and given 10 dp rounded corners otherwise, matching the layout picked above.
        // Exceptions thrown while starting the load are only printed.
        try {
            if (WatchFaceCtrl.getInstance().isLongScreen()) {
                int radius = DisplayUtil.dp2px(10f, HitFitApplication.getInstance());
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
                Glide.with(context).load(url).apply(options).into(watchFaceView);
            } else {
                if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                    RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                    Glide.with(context).load(url).apply(options).into(watchFaceView);
                } else {
                    int radius = DisplayUtil.dp2px(10f, HitFitApplication.getInstance());
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
                    Glide.with(context).load(url).apply(options).into(watchFaceView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the size in whole KB by integer division: a count of 2560 gives 2, and a count of
        // 1023 gives 0.
        volumeText.setText((dialInfo.getCount()/1024) + HitFitApplication.getInstance().getResources().getString(R.string.unit_kb));

        //设置监听
        watchButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        // The hide button stays hidden until stage 3 or 4 reveals it.
        hideButton.setVisibility(View.GONE);
            // Starts the push as soon as the dialog is created, through onClick's pb_watch branch.
            // With pushMode 1, this instead dismisses the dialog immediately.
            watchButton.performClick();
    }

    /**
     * Static accessors for outside code; both return null until onCreate has run.
     */
    public static ImageView getHideButton(CyriTorDialog2 cyriTorDialog)
    {
        return cyriTorDialog.hideButton;
    }

    public static ImageView getSuccessImage(CyriTorDialog2 cyriTorDialog) {
        return cyriTorDialog.successImage;
    }
}
