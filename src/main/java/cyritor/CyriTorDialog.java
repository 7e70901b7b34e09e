/*
 * Shows a dialog that starts a dial push task and tracks it with a three-step indicator. onCreate
 * picks one of three layouts by screen shape, binds the views and loads a preview image with
 * Glide. It then clicks the progress button itself, which posts a DeviceState START event on
 * EventBus for other code to act on. Callers drive the dialog afterwards through setState, which
 * redraws only when the state number changes, and setProgress. The hide icon either shrinks the
 * dialog into an EasyFloat floating window that reopens it through DialDfuManager when tapped, or
 * closes it.
 */
package cyritor;

import app.ble.callback.DeviceState;
import app.model3.IntValue;
import app.state.TaskState;
import app.ui.DisplayUtil;
import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.util.StreetViewDelegate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.dorlebex.hitfitpro.main.service.DialDfuManager;
import com.dorlebex.http.utils.ble.entity.DialItem;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

/**
 * Views are bound in onCreate, which runs on the first show; setState, showState and setProgress
 * use them, so they expect the dialog to have been shown.
 */
public class CyriTorDialog extends Dialog implements View.OnClickListener{

    /**
     * The constructor's context, used for resources, inflation, Glide and EasyFloat.
     */
    public Context context;

    public ProgressButton pbWatch;
    public TextView tvContent;
    public TextView tvVolume;

    public ImageView ivWatchFace;
    public ImageView ivHide;
    public ImageView ivTimePosition;

    /**
     * Starts at -1 so the first setState with any other number always draws; it records the last
     * number passed to setState even when showState has no case for it.
     */
    public int currentState = -1;

    /**
     * Supplies the preview URL parts, the local drawable or file for the time overlay, and the
     * text shown in tvVolume.
     */
    public DialItem dialInfo;

    public View.OnClickListener listener;

    /**
     * Chooses local sources for the preview and time overlay, or a remote URL built from
     * WatchFaceCtrl's getBaseUrl2 value.
     */
    public boolean useLocal;

    // 进度更新界面
    public ImageView imageDownload;
    public NewCProgressView downloadProgress;
    public TextView tvTry;
    // 分步界面
    public ImageView ivPre;
    public ImageView ivSync;
    public ImageView ivSuccess;
    public ProgressView viewPreProgress;
    public ProgressView viewSyncProgress;
    public TextView tvPre;
    public TextView tvSync;
    public TextView tvStatus;
    /**
     * Created in onCreate; showState cases 1, 2 and 3 use it to play the one-shot push animation.
     */
    public StreetViewDelegate imageLoader = null;


    /**
     * Only stores arguments; no view exists until onCreate.
     */
    public CyriTorDialog(Context context, boolean useLocal, DialItem dialInfo, int themeResId, View.OnClickListener listener) {
        super(context, themeResId);
        this.context = context;
        this.dialInfo = dialInfo;
        this.useLocal = useLocal;
        this.listener = listener;
    }

    /**
     * Converts dp to pixels with densityDpi / 160 as the scale and adds 0.5 before truncating, to
     * round: at 480 dpi, 88 dp gives 88 × 3 + 0.5 = 264.5, which truncates to 264.
     */
    public int dp2px(float dpValue) {
        float scale = HitFitApplication.getInstance().getResources().getDisplayMetrics().densityDpi / 160.0f;
        return (int) (dpValue * scale + 0.5f);
    }

    public void dismissDialog(){
        dismiss();
    }

    /**
     * The message is written whenever tvContent exists, but showState runs only for a new state,
     * so repeated calls with the same state change the text and leave the step views as they are.
     */
    public void setState(int state, String message) {
        if (tvContent != null) {
            tvContent.setText(message);
        }

        if (state != currentState) {
            showState(state);
            currentState = state;
        }
    }

    /**
     * The null check on pbWatch also covers viewSyncProgress because onCreate binds both; the same
     * value drives the button and the second connector bar.
     */
    public void setProgress(int progressValue) {
        Log.d("dorlebex","setProgressValue: " + progressValue + " pb_watch= "+ (pbWatch == null));
        if (pbWatch != null) {
            pbWatch.setProgress(progressValue);
            viewSyncProgress.setProgress(progressValue);
        }
    }


    /**
     * Each case sets all three step icons and backgrounds, both connector bars, the download
     * area's visibility, the retry link's visibility and the three labels, so any state can follow
     * any other without leftovers. Numbers without a case change nothing. No view is null-checked
     * here, so this must run after onCreate.
     */
    public void showState(int state) {
        switch (state) {
            case 0:        // 初始状态
                 ivPre.setImageResource(R.drawable.dial_icon_pre);
                 ivPre.setBackgroundColor(context.getResources().getColor(R.color.translate));
                 ivSync.setImageResource(R.drawable.dial_icon_pre);
                 ivSync.setBackgroundColor(context.getResources().getColor(R.color.translate));
                 ivSuccess.setImageResource(R.drawable.dial_icon_pre);
                 ivSuccess.setBackgroundColor(context.getResources().getColor(R.color.translate));

                 viewPreProgress.setProgress(0);
                 viewSyncProgress.setProgress(0);

                 // 进度条模式，下面可见
                 downloadProgress.setVisibility(View.VISIBLE);
                 imageDownload.setVisibility(View.VISIBLE);
                 // Only state 0 shows the download area, and its bar is fixed at 50.
                 downloadProgress.setProgress(50);
                 // 没有重试按钮
                 tvTry.setVisibility(View.GONE);

                 tvPre.setText("");
                 tvSync.setText("");
                 tvStatus.setText("");
                break;
            case 1:     // 升级准备
                // The active step plays the push animation once; pending steps get the translate
                // color as background.
                imageLoader.loadSkinGifNoLoop(context, imageLoader.getDrawableIdentifier("dial_push", context), ivPre);
                // Active and finished steps get a ShapeUtils shape in the skin's theme color.
                ivPre.setBackground( ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17),
                        0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                ivSync.setImageResource(R.drawable.dial_icon_pre);
                ivSync.setBackgroundColor(context.getResources().getColor(R.color.translate));

                ivSuccess.setImageResource(R.drawable.dial_icon_pre);
                ivSuccess.setBackgroundColor(context.getResources().getColor(R.color.translate));

                viewPreProgress.setProgress(50);
                viewSyncProgress.setProgress(0);

                downloadProgress.setVisibility(View.GONE);
                imageDownload.setVisibility(View.GONE);
                // 没有重试按钮
                tvTry.setVisibility(View.GONE);

                tvPre.setText(context.getResources().getString(R.string.dial_state_prepare));
                tvSync.setText(context.getResources().getString(R.string.dial_state_prepare));
                tvStatus.setText("");
                break;
            // First two steps done and the last failed, with the retry link visible; state 4 looks
            // the same except that tvSync shows toast_fail instead of cyriTor_downloadFail.
            case 5:      // 下载失败，出现重试
                 ivPre.setImageResource(R.drawable.dial_icon_ready);
                 ivPre.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17),
                        0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                 ivSync.setImageResource(R.drawable.dial_icon_ready);
                 ivSync.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17),
                        0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                 ivSuccess.setImageResource(R.drawable.dial_icon_fail);
                ivSuccess.setBackgroundColor(context.getResources().getColor(R.color.translate));

                 viewPreProgress.setProgress(100);
                 viewSyncProgress.setProgress(100);

                downloadProgress.setVisibility(View.GONE);
                imageDownload.setVisibility(View.GONE);
                tvTry.setVisibility(View.VISIBLE);
                tvTry.setText(context.getResources().getString(R.string.dial_diyRetry));

                tvStatus.setText(context.getResources().getString(R.string.toast_fail));
                tvPre.setText("");
                tvSync.setText(R.string.cyriTor_downloadFail);
                break;
            // The second connector is reset to 0 here, so later setProgress calls fill it during
            // the sync step.
            case 2:      // 发送表盘中，gif显示
                 ivPre.setImageResource(R.drawable.dial_icon_ready);
                 ivPre.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17),
                        0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                imageLoader.loadSkinGifNoLoop(context, imageLoader.getDrawableIdentifier("dial_push", context), ivSync);
                ivSync.setBackground( ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17),
                        0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                 ivSuccess.setImageResource(R.drawable.dial_icon_pre);
                ivSuccess.setBackgroundColor(context.getResources().getColor(R.color.translate));

                 viewPreProgress.setProgress(100);
                 viewSyncProgress.setProgress(0);

                downloadProgress.setVisibility(View.GONE);
                imageDownload.setVisibility(View.GONE);
                // 没有重试按钮
                tvTry.setVisibility(View.GONE);

                tvPre.setText("");
                tvSync.setText(context.getResources().getString(R.string.dial_state_syncing));
                tvStatus.setText("");
                break;
            // Both earlier steps are done, and the animation plays on the final step.
            case 3:     // 发送表盘成功，gif显示
                ivPre.setImageResource(R.drawable.dial_icon_ready);
                ivPre.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17),
                        0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                ivSync.setImageResource(R.drawable.dial_icon_ready);
                ivSync.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17),
                        0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                imageLoader.loadSkinGifNoLoop(context, imageLoader.getDrawableIdentifier("dial_push", context), ivSuccess);
                ivSuccess.setBackground( ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17),
                        0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                 viewPreProgress.setProgress(100);
                 viewSyncProgress.setProgress(100);

                downloadProgress.setVisibility(View.GONE);
                imageDownload.setVisibility(View.GONE);
                // 没有重试按钮
                tvTry.setVisibility(View.GONE);

                tvStatus.setText(context.getResources().getString(R.string.toast_success));
                tvPre.setText("");
                tvSync.setText(context.getResources().getString(R.string.toast_success));

                // After 3000 ms on the main thread, the final icon is swapped for the static ready
                // image through getSuccessView; any exception from that is caught and printed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getSuccessView(CyriTorDialog.this) != null) {
                                getSuccessView(CyriTorDialog.this).setImageResource(R.drawable.dial_icon_ready);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 3000);

                break;
            // Same visuals as state 5 apart from the tvSync label.
            case 4:        // 推送失败，出现重试
                ivPre.setImageResource(R.drawable.dial_icon_ready);
                ivPre.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17),
                        0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                ivSync.setImageResource(R.drawable.dial_icon_ready);
                ivSync.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17),
                        0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                 ivSuccess.setImageResource(R.drawable.dial_icon_fail);
                ivSuccess.setBackgroundColor(context.getResources().getColor(R.color.translate));

                 viewPreProgress.setProgress(100);
                 viewSyncProgress.setProgress(100);

                downloadProgress.setVisibility(View.GONE);
                imageDownload.setVisibility(View.GONE);
                tvTry.setVisibility(View.VISIBLE);
                tvTry.setText(context.getResources().getString(R.string.dial_diyRetry));

                tvStatus.setText(context.getResources().getString(R.string.toast_fail));
                tvPre.setText("");
                tvSync.setText(context.getResources().getString(R.string.toast_fail));
                break;
            default:
                break;
        }
    }

    public void setCancelOnOutside(boolean isCancel) {
        setCanceledOnTouchOutside(isCancel);
    }

    @Override
    public void onClick(View view) {
        // Only the hide icon, the progress button and the retry link are handled; other ids do
        // nothing.
        if (view.getId() == R.id.iv_hide) {
            // When DialDfuManager reports busy as 1, the dialog shrinks into a floating window;
            // otherwise setAiEnabled(true) is called and the dialog closes.
            if (DialDfuManager.getInstance().isBusy() == 1) {   // 最小化

                int screenHeight = HitFitApplication.getInstance().getScreenHeight();
                // Without EasyFloat's floating-window permission, IntValue(4355) is posted on
                // EventBus and the method returns, leaving the dialog open.
                if (!PermissionUtils.checkPermission(context)) {
                    EventBus.getDefault().post(new IntValue(4355));
                    return;
                }
                Log.d("dorlebex_test", "onClick: 1");
                int navHeight = 0;
                // On API 35 and newer, the float is raised by the navigation bar height plus 44
                // dp.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {   // vic
                    navHeight = HitFitApplication.getInstance().getNavigationBarHeight();
                    navHeight += dp2px(44);
                }
                // The float sits at the end edge with an x offset of -15 and y = screenHeight − 2
                // × dp2px(88) − navHeight. At 480 dpi, with a 2400 px screen and an older API,
                // that is 2400 − 528 − 0 = 1872. The tag "dial" must match the one passed to
                // EasyFloat.dismiss below.
                EasyFloat.with(context)
                        .setLayout(R.layout.activity_hide_watchdialog)
                        .setShowPattern(ShowPattern.FOREGROUND)
                        .setTag("dial")
                        .setGravity(Gravity.END, -15, screenHeight - dp2px(88) * 2 -navHeight)
                        .setDragEnable(false)
                        .registerCallbacks(new OnFloatCallbacks() {
                            @Override
                            public void createdResult(boolean isCreated, String msg, View view) {
                                Log.d("TAG", "createdResult: " + isCreated + " " + msg);
                                if (view != null) {
                                    View hideLayout = view.findViewById(R.id.layout_hide_watch);
                                    if (hideLayout != null) {
                                        hideLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(HitFitApplication.getInstance(), 30),
                                                0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_color)));
                                    }
                                }

                                // The dialog closes only once the float exists, so a failed
                                // creation leaves it on screen.
                                if (isCreated) {
                                    dismissDialog();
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
                                // Lifting a finger from the float removes it by tag and asks
                                // DialDfuManager to show the dialog again.
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    EasyFloat.dismiss("dial");
                                    DialDfuManager.getInstance().showDialog();
                                }
                            }

                            @Override
                            public void drag(View view, MotionEvent motionEvent) {

                            }

                            @Override
                            public void dragEnd(View view) {

                            }
                        }).show();

            } else {
                DialDfuManager.getInstance().setAiEnabled(true);
                dismiss();
            }
        } else if (view.getId() == R.id.pb_watch || view.getId() == R.id.tv_try) {
            // Once a start is requested, touching outside no longer cancels the dialog; the START
            // DeviceState goes to EventBus subscribers, and the dialog itself does not run the
            // push.
            setCancelOnOutside(false);
            DeviceState deviceState = new DeviceState();
            deviceState.setMode(TaskState.START);
            EventBus.getDefault().post(deviceState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("dorlebex","onCreate: 1");
        View inflate;
        // The long-screen check wins over the round check, and every other shape gets the square
        // layout; the same order picks the Glide transform below.
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            inflate = View.inflate(context, R.layout.new_dialog_dial_push_rectangle, null);
        }else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            inflate = View.inflate(context, R.layout.new_dialog_dial_push_round, null);
        } else {
            inflate = View.inflate(context, R.layout.new_dialog_dial_push_square, null);
        }
        // Must exist before showState runs cases 1 to 3.
        imageLoader = new StreetViewDelegate();
        setContentView(inflate);
        Log.d("dorlebex","onCreate: 2");
        // Sizes the window to 280 by 300 dp, centered, through its attributes.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = DisplayUtil.getInstance().dp2pxByDensityDpi(300, context);
        attributes.width = DisplayUtil.getInstance().dp2pxByDensityDpi(280, context);
        attributes.gravity = Gravity.CENTER;
        // Touching outside closes the dialog until a start click sets this to false.
        setCanceledOnTouchOutside(true);

        Log.d("dorlebex","onCreate: 3");
        pbWatch = (ProgressButton) inflate.findViewById(R.id.pb_watch);
        tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        tvVolume = (TextView) inflate.findViewById(R.id.tv_volume);
        ivWatchFace = (ImageView) inflate.findViewById(R.id.iv_watchFace);
        ivHide = (ImageView) inflate.findViewById(R.id.iv_hide);
        ivTimePosition = (ImageView) inflate.findViewById(R.id.iv_timePosition);

        imageDownload = (ImageView) inflate.findViewById(R.id.image_download);
        downloadProgress = (NewCProgressView) inflate.findViewById(R.id.download_progress);
        tvTry = (TextView) inflate.findViewById(R.id.tv_try);

        ivPre = (ImageView) inflate.findViewById(R.id.iv_pre);
        ivSync = (ImageView) inflate.findViewById(R.id.iv_sync);
        ivSuccess = (ImageView) inflate.findViewById(R.id.iv_success);
        viewPreProgress = (ProgressView) inflate.findViewById(R.id.view_pre_progress);
        viewSyncProgress = (ProgressView) inflate.findViewById(R.id.view_sync_progress);

        tvPre = (TextView) inflate.findViewById(R.id.tv_pre);
        tvSync = (TextView) inflate.findViewById(R.id.tv_sync);
        tvStatus = (TextView) inflate.findViewById(R.id.tv_status);
        Log.d("dorlebex","onCreate: 4");

        // The retry link and the download icon get theme-colored shapes, and the retry link shares
        // this click handler with the progress button.
        tvTry.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 28),
                0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        imageDownload.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 23),
                0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

        tvTry.setOnClickListener(this);
        Log.d("dorlebex","onCreate: 5");

        String picUrl;
        // For local dials the time overlay is shown: a nonzero drawable id wins over a file path,
        // and only the file-path case switches the preview to getPicUrl2. With neither, no overlay
        // image is set here.
        if (useLocal) {
            picUrl = dialInfo.getPicUrl();
            ivTimePosition.setVisibility(View.VISIBLE);
            if (dialInfo.getRawable() != 0) {
                Drawable drawable = getContext().getDrawable(dialInfo.getRawable());
                ivTimePosition.setImageDrawable(drawable);
            } else if (dialInfo.getRawablePath() != null) {
                Bitmap watchBitmap = BitmapFactory.decodeFile(dialInfo.getRawablePath());
                ivTimePosition.setImageBitmap(watchBitmap);
                picUrl = dialInfo.getPicUrl2();
            }
        } else {
            // Remote dials build the preview URL by prefixing the getBaseUrl2 value.
            picUrl = WatchFaceCtrl.getInstance().getBaseUrl2() + dialInfo.getPicUrl();
        }
        Log.d("dorlebex","onCreate: 6");

        // Round screens get a circular crop; long and square screens get 10 dp rounded corners,
        // sized with the application context.
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context).load(picUrl).apply(mRequestOptions).into(ivWatchFace);
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            Glide.with(context).load(picUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivWatchFace);
        } else {
            RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context).load(picUrl).apply(mRequestOptions).into(ivWatchFace);
        }
        Log.d("dorlebex","onCreate: 7");
        tvVolume.setText(dialInfo.getVolume());
        // Listeners are set before performClick so that the synthetic click reaches onClick, which
        // posts START as soon as the dialog is created.
        pbWatch.setOnClickListener(this);
        ivHide.setOnClickListener(this);
        Log.d("dorlebex","onCreate: 8.5");
        pbWatch.performClick();
        Log.d("dorlebex","onCreate: 8");
    }

    @Override
    public void show() {
        super.show();
        Log.d("dorlebex","show: ");
    }

    /**
     * Static accessor used by the delayed runnable in showState; it returns null before onCreate
     * has bound the view.
     */
    public static ImageView getSuccessView(CyriTorDialog dialog) {
        return dialog.ivSuccess;
    }
}
