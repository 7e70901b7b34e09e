/*
 * Turns app views into image cards for sharing and prompts the user about firmware and app
 * updates. Each share method inflates a card layout, fills it with the current user's data, adds
 * it to a container the caller supplies, and waits 1.5 s on the caller's handler. It then draws
 * the card to a bitmap, saves it as a JPEG in the cache and opens a share chooser through
 * startShareIntent. For firmware, onDeviceInfoReceived stores the update info and posts a message
 * to the main-thread handler, which shows a single cached update dialog leading to the firmware
 * version screen. Download progress callbacks are moved onto the same handler, and the activity
 * given to the constructor launches the share and firmware intents.
 */
package app.share;

import app.dialog.CustomDialog;
import app.util.AppInfo;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.ShapeUtils;
import app.util.UnitUtils;
import app.ble.callback.DeviceState;
import app.data.DataManager;
import app.device.DeviceInfo2;
import app.ui.PrefsUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.dial.WatchFaceItemActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion.FirmwareVersionActivity;
import com.dorlebex.http.utils.ble.entity.FirmwareUpdateInfo;

import org.greenrobot.eventbus.Subscribe;

import download.callback.DownloadCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements DownloadCallback so a downloader can report progress here, and keeps the activity
 * used for every share and firmware intent.
 */
public class ShareHelper implements DownloadCallback {
    public boolean sharing;
    public boolean active = true;
    public Activity activity;

    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread even when messages
     * come from onDownloadCallBack or onDeviceInfoReceived on other threads.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Message 17 is posted by onDeviceInfoReceived; the dialog is offered only while the
            // BLE link is up, so an update found after a disconnect shows nothing.
            if (message.what == 17) {
                if (BLEController.getInstance().isConnected()) {
                    try {
                        ShareHelper shareHelper = ShareHelper.this;
                        // The dialog's action button calls onConfirm, which opens the firmware
                        // version screen with extra "from" set to 1.
                        shareHelper.showUpdateDialog(shareHelper.activity, ShareHelper.this.activity.getResources().getString(R.string.home_newVersionFirmwareContent), ShareHelper.this.activity.getResources().getString(R.string.home_newVersionFirmwareAction), new CommonDialogManager.DialogCallback() {
                            @Override // app.util.CommonDialogManager.DialogCallback
                            public void onConfirm() {
                                Intent intent = new Intent(ShareHelper.this.activity, FirmwareVersionActivity.class);
                                intent.putExtra("from", 1);
                                ShareHelper.this.activity.startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            } else if (message.what == 19) {
                ((Integer) message.obj).intValue();
                // download progress is not shown here
            }
        }
    };
    public int retryCount = 3;
    public boolean waiting = false;
    public boolean dialogShown = false;
    /**
     * Set together with deviceInfo by onDeviceInfoReceived.
     */
    public boolean hasPendingUpdate = false;
    public FirmwareUpdateInfo deviceInfo;
    /**
     * Built once by showUpdateDialog and reused, so later calls only re-show it.
     */
    public CustomDialog updateDialog;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the store page only when both version strings are present and AppInfo.compareVersions
     * reports the BleDeviceManager minimum as greater than the DeviceInfo2 latest version. Blank
     * values or a non-positive comparison return without any UI change.
     */
    public void openStoreIfNewerVersion(Context mContext) {
        String latestVersion = BleDeviceManager.getInstance().getMinAndroidVersion(mContext);
        String androidVersion_newestVersion = DeviceInfo2.getLatestVersion(mContext);
        if (FormatUtils.isBlank(latestVersion) || FormatUtils.isBlank(androidVersion_newestVersion)) {
            return;
        }
        //比较版本号
        if (AppInfo.compareVersions(latestVersion, androidVersion_newestVersion) > 0) {
            //需要更新
            CommonDialogManager.getInstance().dismissAll();
            // 跳转到应用商店
            final String appPackageName = "com.example.fitapp";
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }
    }

    @Override
    // download.callback.DownloadCallback
    public void onDownloadCallBack(int progress) {
        Message message = Message.obtain();
        message.what = 19;
        message.obj = Integer.valueOf(progress);
        this.handler.sendMessage(message);
    }

    /**
     * Draws the view's current state into a new ARGB_4444 bitmap, which uses two bytes per pixel.
     * The view must already be laid out: a width or height of 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException, which is why the share methods capture inside a try block after a
     * delay.
     */
    public Bitmap createBitmapFromView(View view, int width, int height) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bm);
        view.draw(canvas);
        return bm;
    }

    /**
     * Each call writes a new file named from the current time, so earlier share images are never
     * overwritten. Returns the absolute path, or an empty string if an IOException occurs.
     */
    public String saveJpeg(Bitmap bitmap) {
        String cacheDir = HitFitApplication.getInstance().getCacheDir() + "/share";
        File dir = new File(cacheDir + "/main_" + System.currentTimeMillis() + ".jpg");
        // Only the parent "share" folder is created; the file itself is created by
        // FileOutputStream.
        if (!dir.exists()) {
            dir.getParentFile().mkdirs();
        }
        try {
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(dir));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return dir.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Always writes the same file, main2.png under "share2", so each call replaces the previous
     * image. Returns an empty string on IOException.
     */
    public String savePng(Bitmap bitmap) {
        String cacheDir = HitFitApplication.getInstance().getCacheDir() + "/share2";
        File dir = new File(cacheDir + "/main2.png");
        if (!dir.exists()) {
            dir.getParentFile().mkdirs();
        }
        try {
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(dir));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return dir.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Despite its name, cacheDir is the full target file path; only its parent folders are
     * created, and the PNG is written to that exact path.
     */
    public String savePngTo(Bitmap bitmap, String cacheDir) {
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.getParentFile().mkdirs();
        }
        try {
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(dir));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return dir.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Renders the watch face layout to a PNG and, only if the save succeeded with a non-blank
     * path, stores that path in preferences under WATCH_FACE_SHARE_PRE.
     */
    public void shareWatchFace(ConstraintLayout constraintLayout, WatchFaceItemActivity watchFaceItemActivity) {
        Bitmap bitmap = createBitmapFromView(constraintLayout, constraintLayout.getWidth(), constraintLayout.getHeight());
        String cacheDir = savePng(bitmap);
        if (!FormatUtils.isBlank(cacheDir)) {
            PrefsUtil.putString2(watchFaceItemActivity, "WATCH_FACE_SHARE_PRE", cacheDir);
        }
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    /**
     * Shows the loading dialog first, then returns early when there is no current user. The card
     * must be attached to layout before capture so it gets measured; the 1500 ms delay gives the
     * layout pass and the Glide image loads time to finish.
     */
    public void shareMainCard(LinearLayout layout, MainActivity mainActivity, Handler handler) {
        mainActivity.showLoadingDialog();
        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
        if (userInfo == null) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        LinearLayout shareLayout = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.layout_share, null);
        ImageView iv_icon = shareLayout.findViewById(R.id.iv_icon);
        ImageView iv_logo = shareLayout.findViewById(R.id.iv_logo);
        TextView tv_icon = shareLayout.findViewById(R.id.tv_icon);
        TextView tv_date = shareLayout.findViewById(R.id.tv_date);
        TextView tvStep = shareLayout.findViewById(R.id.tv_step_value);
        TextView tvDis = shareLayout.findViewById(R.id.tv_dis_value);
        TextView tvCal = shareLayout.findViewById(R.id.tv_cal_value);
        TextView tv_dis_unit = shareLayout.findViewById(R.id.tv_dis_unit);
        View contentView = shareLayout.findViewById(R.id.layout_share_content);
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        // 加载Logo
        Glide.with(mainActivity).load(R.mipmap.logo_icon).apply(options).into(iv_logo);
        // 日期
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so +1 gives 1–12 for getMonthName; the formatted " dd
        // yyyy" keeps its leading space to separate the day from the month name.
        tv_date.setText(FormatUtils.getMonthName(mainActivity, calendar.get(Calendar.MONTH) + 1) + DateUtils.formatMillis(System.currentTimeMillis(), " dd yyyy"));
        // 今日计步
        DailyStepRecord stepRecord = DataManager.getInstance().findDailySteps(userInfo.getUserId(), DateUtils.getTodayDate());
        if (stepRecord != null) {
            tvStep.setText(FormatUtils.formatWithCommas(stepRecord.getTotalSteps()));
            //公制（km）、英制（mile）
            float distance = stepRecord.getTotalDistance() / 1000f;
            // The tiny nudge guards the round-down format against float error. For example, 2300 /
            // 1000f is stored as slightly under 2.3, which ROUND_DOWN to two places would show as
            // 2.29; adding 0.00001 lifts it above 2.3, giving 2.30.
            distance += 0.00001f;
            float resultDistance = UnitUtils.convertFloatUnit(distance, 7);
            tvDis.setText(String.valueOf(FormatUtils.formatDecimal(2, resultDistance, RoundMode.ROUND_DOWN, "#,##0.00")));
            tvCal.setText(FormatUtils.formatWithCommas((int) stepRecord.getTotalCalorie()));
        }
        // The unit label is set even when there is no step record for today, leaving the value
        // views at their layout defaults.
        tv_dis_unit.setText(UnitUtils.getDistanceUnit());

        // 用户头像
        if (FormatUtils.isBlank(userInfo.getIconUrl())) {
            if (!FormatUtils.isBlank(userInfo.getLastName())) {
                tv_icon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(mainActivity, 40), 1, 0, SkinCompatResources.getColor(mainActivity, R.color.theme_color)));
                tv_icon.setText(userInfo.getLastName().toUpperCase().substring(0, 1));
                tv_icon.setVisibility(View.VISIBLE);
            }

        } else {
            // The initial stays hidden while Glide loads the URL, and onLoadFailed brings it back
            // with the same initial-on-theme-shape look.
            TextView iconLabel = tv_icon;
            iv_icon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(mainActivity, 40), 1, 0, SkinCompatResources.getColor(mainActivity, R.color.common_text_color_white)));
            iconLabel.setVisibility(View.GONE);
            // 加载圆形头像
            Glide.with(mainActivity).load(userInfo.getIconUrl()).listener(new RequestListener<Drawable>() {
                @Override // com.bumptech.glide.request.RequestListener
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (!FormatUtils.isBlank(userInfo.getLastName())) {
                        iconLabel.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(mainActivity, 40), 1, 0, SkinCompatResources.getColor(mainActivity, R.color.theme_color)));
                        iconLabel.setText(userInfo.getLastName().toUpperCase().substring(0, 1));
                        iconLabel.setVisibility(View.VISIBLE);
                    }
                    // Returning false lets Glide go on with its normal failure handling after the
                    // initial is shown.
                    return false;
                }

                @Override // com.bumptech.glide.request.RequestListener
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(iv_icon);
        }

        layout.addView(shareLayout);
        // Runs on whatever thread the caller's handler uses. The snapshot covers only the
        // layout_share_content child, so the card's outer margins are left out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ShareHelper.this.createBitmapFromView(contentView, contentView.getWidth(), contentView.getHeight());
                    // The share goes through the activity held by this helper, not mainActivity;
                    // both loading-dialog paths dismiss on mainActivity.
                    ShareHelper.this.startShareIntent(ShareHelper.this.activity, bitmap);
                    layout.removeAllViews();
                    mainActivity.dismissLoadDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainActivity.dismissLoadDialog();
                }
            }
        }, 1500L);
    }

    /**
     * Works like shareMainCard, but the watch face is drawn at once from watchView, which must
     * already have a non-zero size. The description gets the last-name prefix only when a last
     * name exists.
     */
    public void shareDialCard(LinearLayout layout, View watchView, WatchFaceItemActivity watchFaceItemActivity, Handler handler) {
        watchFaceItemActivity.showLoadingDialog();
        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
        if (userInfo == null) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        LinearLayout shareLayout = (LinearLayout) LayoutInflater.from(watchFaceItemActivity).inflate(R.layout.layout_share_dial, null);
        ImageView iv_icon = shareLayout.findViewById(R.id.iv_icon);
        TextView tv_icon = shareLayout.findViewById(R.id.tv_icon);
        TextView tv_desc = shareLayout.findViewById(R.id.tv_text);
        ImageView iv_watch = shareLayout.findViewById(R.id.img_watch);
        View contentView = shareLayout.findViewById(R.id.layout_share_content);
        if (!FormatUtils.isBlank(userInfo.getLastName())) {
            tv_desc.setText(userInfo.getLastName() + ": " + watchFaceItemActivity.getString(R.string.watchFace_shareDesc));
        }
        Bitmap bitmap = createBitmapFromView(watchView, watchView.getWidth(), watchView.getHeight());
        iv_watch.setImageBitmap(bitmap);
        // Both avatar views are hidden, so the dial card never shows a user image or initial.
        iv_icon.setVisibility(View.GONE);
        tv_icon.setVisibility(View.GONE);

        layout.addView(shareLayout);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ShareHelper.this.createBitmapFromView(contentView, contentView.getWidth(), contentView.getHeight());
                    ShareHelper.this.startShareIntent(ShareHelper.this.activity, bitmap);
                    layout.removeAllViews();
                    watchFaceItemActivity.dismissLoadDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    watchFaceItemActivity.dismissLoadDialog();
                }
            }
        }, 1500L);
    }

    /**
     * Unlike the other share methods, this one does not open a loading dialog, and it captures the
     * whole inflated layout rather than a content child.
     */
    public void sharePushCard(LinearLayout layout, Bitmap shareBitmap, BaseActivity activity, Handler handler) {
        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
        if (userInfo == null) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        LinearLayout shareLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_share_dial_push, null);
        ImageView iv_watch = shareLayout.findViewById(R.id.iv_watch_share);
        iv_watch.setImageBitmap(shareBitmap);
        layout.addView(shareLayout);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ShareHelper.this.createBitmapFromView(shareLayout, shareLayout.getWidth(), shareLayout.getHeight());
                    ShareHelper.this.startShareIntent(ShareHelper.this.activity, bitmap);
                    layout.removeAllViews();
                    activity.dismissLoadDialog();
                    // After a successful share, message 101 is sent to the caller's handler; the
                    // failure path does not send it.
                    handler.sendEmptyMessage(101);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.dismissLoadDialog();
                }
            }
        }, 1500L);
    }

    /**
     * The bitmap is saved first and then recycled, so callers must not use it after this call.
     */
    public final void startShareIntent(Activity activity, Bitmap bitmap) {
        String fileName = saveJpeg(bitmap);
        try {
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = AppInfo.getPackageName() + ".fileprovider";
            imageUri = FileProvider.getUriForFile(activity, authority, new File(fileName));
        } else {
            imageUri = Uri.fromFile(new File(fileName));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // A chooser is shown so the user picks the target app each time instead of a default.
        activity.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * A null info is ignored; otherwise the info is stored and message 17 asks the main-thread
     * handler to offer the update dialog.
     */
    public void onDeviceInfoReceived(FirmwareUpdateInfo info) {
        if (info != null) {
            this.deviceInfo = info;
            this.hasPendingUpdate = true;
            this.handler.sendEmptyMessage(17);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DeviceState deviceState) {
    }

    /**
     * The builder is used only while updateDialog is null, so the content text, button label and
     * callback come from the first call; later calls just re-show the cached dialog. The isShowing
     * check stops a second show while it is open.
     */
    public void showUpdateDialog(Context mContext, String content, String cancel, final CommonDialogManager.DialogCallback dialogCallback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        if (this.updateDialog == null) {
            this.updateDialog = builder.setThemeResId(R.style.Dialog).setHeightRes(R.dimen.common_dialog_height).setWidthRes(R.dimen.common_dialog_width).setCanceledOnTouchOutside2(false).setContentView2(R.layout.common_dialog_tip).setText2(R.id.tv_tipMessageMain, content).setText2(R.id.tv_cancel, cancel).setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // The button labelled by the cancel text runs onConfirm before the dialog is
                    // dismissed.
                    if (dialogCallback != null) {
                        dialogCallback.onConfirm();
                    }
                    if (ShareHelper.this.updateDialog != null) {
                        ShareHelper.this.updateDialog.dismiss();
                    }
                }
            }).setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // The close icon dismisses the dialog without calling the callback.
                    ShareHelper.this.updateDialog.dismiss();
                }
            }).build();
        }
        if (this.updateDialog != null && !this.updateDialog.isShowing()) {
            this.updateDialog.show();
        }
    }
}
