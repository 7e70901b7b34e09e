/*
 * Shows a centered dialog that previews a watch face from a ProtocolRecord and lets the user
 * either start pushing it or hide the dialog behind a floating shortcut. onCreate picks one of
 * three layouts and a matching image crop from the WatchFaceCtrl screen shape, loads the record's
 * label as a picture URL with Glide, and shows the record's count in K. setContentText and
 * setProgress may be called before or after onCreate: text is buffered in a field, while progress
 * is dropped until the views exist. Progress-button clicks post a DeviceUpdateInfo to EventBus
 * unless type is 1, and the hide button dismisses the dialog, adding an EasyFloat overlay while
 * the DFU manager reports busy.
 */
package com.dorlebex.hitfitpro.game;

import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.ui.DisplayUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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
import com.dorlebex.hitfitpro.dial.view.ProgressButton;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.service.DialDfuManager;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import protocol.model.DeviceUpdateInfo;
import protocol.model.ProtocolRecord;

import skin.support.content.res.SkinCompatResources;

public class CyriTorDialog extends Dialog implements View.OnClickListener {
    public ProgressButton progressButton;
    public View.OnClickListener clickListener;
    public ImageView watchFaceView;
    /**
     * Supplies the picture URL (getLabel), the size text (getCount), and the name and type carried
     * by the push event.
     */
    public ProtocolRecord data;
    public boolean pending;
    public TextView volumeText;
    /**
     * Set through setType; a value of 1 makes the progress button only close the dialog.
     */
    public int type;
    /**
     * Holds text until onCreate inflates contentView, so setContentText works before the dialog is
     * shown.
     */
    public String contentText;
    public TextView contentView;
    public ImageView hideButton;
    public ImageView timePositionView;
    public Context context;

    /**
     * themeResId is the dialog theme passed to Dialog.
     */
    public CyriTorDialog(Context context, ProtocolRecord data, int themeResId, View.OnClickListener onClickListener) {
        // Only stores arguments; every view field stays null until onCreate runs on first show.
        super(context, themeResId);
        this.context = context;
        this.data = data;
        pending = false;
        clickListener = onClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = null;
        // The checks run in this order, so a screen reporting both long and round gets the
        // rectangle layout, and anything else falls back to square.
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            view = View.inflate(context, R.layout.dialog_dial_push_rectangle, null);
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            view = View.inflate(context, R.layout.dialog_dial_push_round, null);
        } else {
            view = View.inflate(context, R.layout.dialog_dial_push_square, null);
        }
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = DisplayUtil.getInstance().dp2pxByDensityDpi(300, context);
        params.width = DisplayUtil.getInstance().dp2pxByDensityDpi(280, context);
        params.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);
        progressButton = view.findViewById(R.id.pb_watch);
        contentView = view.findViewById(R.id.tv_content);
        volumeText = view.findViewById(R.id.tv_volume);
        watchFaceView = (ImageView) view.findViewById(R.id.iv_watchFace);
        hideButton = view.findViewById(R.id.iv_hide);
        timePositionView = view.findViewById(R.id.iv_timePosition);
        // Applies text given to setContentText before the view existed.
        if (contentText != null) {
            contentView.setText(contentText);
        }
        String picUrl = data.getLabel();
        // Same order as the layout choice: long and square screens get 10 dp rounded corners,
        // round screens a circle crop.
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            RequestOptions radiusOption = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10f, HitFitApplication.getInstance())));
            Glide.with(context).load(picUrl).apply(radiusOption).into(watchFaceView);
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            Glide.with(context).load(picUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(watchFaceView);
        } else {
            RequestOptions radiusOption = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10f, HitFitApplication.getInstance())));
            Glide.with(context).load(picUrl).apply(radiusOption).into(watchFaceView);
        }
        // With an integral count the division drops the remainder, so 2560 shows as "2K" and
        // anything under 1024 as "0K".
        volumeText.setText(data.getCount() / 1024 + "K");
        progressButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
    }

    /**
     * Rounds densityDpi/160 times f to the nearest pixel; at densityDpi 480, 88 dp gives 3.0 * 88
     * + 0.5 = 264.5, cast to 264.
     */
    public int dpToPx(float f) {
        return (int) ((HitFitApplication.getInstance().getResources().getDisplayMetrics().densityDpi / 160.0f) * f + 0.5f);
    }

    /**
     * Stores the text for onCreate, and updates the view directly when it already exists.
     */
    public void setContentText(String str) {
        contentText = str;
        if (contentView != null) {
            contentView.setText(str);
        }
    }

    /**
     * Has no effect before onCreate, because progressButton is still null then.
     */
    public void setProgress(int progress) {
        if (progressButton != null) {
            progressButton.setProgress(progress);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTouchOutsideCancel(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void onClick(View view) {
        // Hide always dismisses; a floating shortcut is added only when isBusy() returns 1, and
        // tapping it asks DialDfuManager to show its dialog again.
        if (view.getId() == R.id.iv_hide) {
            dismiss();
            if (DialDfuManager.getInstance().isBusy() == 1) {
                int screenHeight = HitFitApplication.getInstance().getScreenHeight();
                int navigationBarHeight = 0;
                // Below SDK 35 the extra offset stays 0; from 35 on it is 44 dp plus the
                // navigation bar height.
                if (Build.VERSION.SDK_INT >= 35) {
                    navigationBarHeight = dpToPx(44f) + HitFitApplication.getInstance().getNavigationBarHeight();
                }
                // The y offset is screen height minus two 88 dp steps minus that extra; at
                // densityDpi 480 and height 2400 it is 2400 - 528 = 1872 before the SDK 35
                // deduction. The tag "dial" is what touchEvent later dismisses, and dragging is
                // off, so the shortcut stays put.
                EasyFloat.with(context).setLayout(R.layout.activity_hide_watchdialog).setShowPattern(ShowPattern.FOREGROUND).setTag("dial").setGravity(8388613, -15, (screenHeight - (dpToPx(88.0f) * 2)) - navigationBarHeight).setDragEnable(false).registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean z, String str, View view) {
                        if (view != null) {
                            View findViewById = view.findViewById(R.id.layout_hide_watch);
                            if (findViewById != null) {
                                // Gives the overlay's root a ShapeUtils background tinted with the
                                // current skin's theme_color.
                                findViewById.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(HitFitApplication.getInstance(), 30.0f), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_color)));
                            }
                        }
                    }

                    @Override
                    public void drag(View view2, MotionEvent motionEvent) {
                    }

                    @Override
                    public void dragEnd(View view2) {
                    }

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void hide(View view2) {
                    }

                    @Override
                    public void show(View view2) {
                    }

                    @Override
                    public void touchEvent(View view2, MotionEvent motionEvent) {
                        // Action 1 is MotionEvent.ACTION_UP, so the shortcut reacts once per tap:
                        // it removes itself and reopens the DFU dialog.
                        if (motionEvent.getAction() == 1) {
                            EasyFloat.dismiss("dial");
                            DialDfuManager.getInstance().showDialog();
                        }
                    }
                }).show();
                return;
            }
            return;
        }
        if (view.getId() == R.id.pb_watch) {
            // With type 1 the button acts as a close button and no push event is posted.
            if (type == 1) {
                dismiss();
                return;
            }
            // From here on, outside taps no longer cancel the dialog.
            setTouchOutsideCancel(false);
            // The event carries the record's name as title and its type as kind; EventBus
            // subscribers of DeviceUpdateInfo do the rest.
            DeviceUpdateInfo deviceInfo2 = new DeviceUpdateInfo(1);
            deviceInfo2.setTitle(data.getName());
            deviceInfo2.setKind(data.getType());
            org.greenrobot.eventbus.EventBus.getDefault().post(deviceInfo2);
        }
    }
}
