/*
 * Base activity that sets up a shared background layout, a transparent status bar whose text
 * colour follows the skin background, a portrait lock and EventBus registration. It also caches
 * the navigation bar and screen sizes in HitFitApplication. Subclasses place their layout inside
 * the background with addContentView and look views up through findViewByIds. One LoadingDialog is
 * shared by the show and dismiss methods, and timeoutRunnable is posted on handler to close it and
 * call runTimeOut if nothing dismisses it first. EventBus events arrive on a background thread and
 * are re-posted to handler, and the sendFirebase methods log analytics events tagged with the
 * current user and log nothing without a user web id.
 */
package com.dorlebex.hitfitpro.main.base;

import app.ble.ConnectCheckManager;
import app.data.DataManager;
import dialog.LoadingDialog;
import model.StateInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.analytics.ActivityHolder;
import app.model3.IntValue;
import entity.ResponseResult;
import app.state.TaskState;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.FormatUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.scan.NetWorkHelpActivity;
import com.dorlebex.hitfitpro.dial.CyriTorDialogActivity;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class BaseActivity extends CyriTorDialogActivity implements SkinCompatSupportable {

    /**
     * Set to this in onCreate so that anonymous Runnables and dialogs can use the activity as a
     * Context.
     */
    public Context context;
    public RelativeLayout bgLayout;
    public ImageView bgImage;
    public ImageView hideImage;
    /**
     * Root of the subclass layout inflated by addContentView. It stays null until then and is
     * cleared again in onDestroy.
     */
    public View view;
    public String TAG;
    /**
     * Read only in onCreate. When it is false on API 35 and later, the base content is padded at
     * the bottom by the navigation bar height. A subclass must set it before calling
     * super.onCreate for it to have any effect.
     */
    public boolean edgeToEdge;
    public LoadingDialog loadingDialog;
    // control whether the activity is resume
    public boolean activityResume;
    /**
     * Created lazily in onCreate and set to null in onDestroy. sendFirebase and
     * sendFirebaseByDevice silently skip logging while it is null.
     */
    public FirebaseAnalytics analytics;

    /**
     * Posted by showLoadingDialog and removed by dismissLoadDialog and onDestroy. It only runs
     * when the dialog was not dismissed in time, and it then calls the runTimeOut hook.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            runTimeOut();
        }
    };
    /**
     * Taken near the end of onCreate; endTime is taken in onDestroy. sendFirebaseTime uses both to
     * compute how long the screen stayed open.
     */
    public long startTime;
    public long endTime;
    /**
     * Defaults to false, so the screen is locked to portrait unless a subclass sets this to true
     * before super.onCreate runs.
     */
    public boolean isAndroid8;

    /**
     * Empty hook that subclasses override to react after the loading dialog timed out and was
     * closed.
     */
    public void runTimeOut(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is being recreated from saved state and DateUtils.isSyncDue(30000L)
        // holds, the app is restarted and onCreate returns before any view, EventBus or analytics
        // setup. In that case every field of this class keeps its default value.
        if (savedInstanceState != null
                && DateUtils.isSyncDue(30000L)) {
            ConnectCheckManager.getInstance().restartApp(HitFitApplication.getInstance());
            return;
        }
        context = this;
        // The content view must be set before the findViewById calls below, and bgLayout must be
        // found before setBgDrawable, which returns early while bgLayout is null.
        setContentView(R.layout.activity_base);
        activityRun = true;
        HitFitApplication.getInstance().addActivity(BaseActivity.this);
        bgLayout = (RelativeLayout) findViewById(R.id.layout_bg_color);
        bgImage = (ImageView) findViewById(R.id.iv_bg_img);
        hideImage = (ImageView) findViewById(R.id.iv_hide);
        setBgDrawable();
        startTime = System.currentTimeMillis();
        // 竖屏
        if (!isAndroid8) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View decorView = getWindow().getDecorView();
        // 布局延伸到状态栏下方，并保持布局稳定
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //状态栏透明
        setTransparentStatusBar();
        TAG = getClass().getName();

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_base_content);
        // The padding keeps the content above the navigation bar, because the decor view flags
        // above let the layout extend under the system bars.
        if (!edgeToEdge && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            layout.setPadding(0,0,0,getNavigationBarHeight(this));
        }

        //初始化EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This overwrites the system UI flags set just above, adding the light status bar flag
        // when the skin background is light.
        setBlackStateBar();
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }

        // The navigation bar height is cached once per process. A measured 0, meaning no
        // navigation bar, is stored as 0, so the next activity measures it again.
        if (HitFitApplication.getInstance().getNavigationBarHeight() == 0){
            HitFitApplication.getInstance()
                    .setNavigationBarHeight(getNavigationBarHeight(this));
        }
        // The screen size is read only while either cached value is 0. A zero reading is not
        // stored, and any exception leaves the cache unchanged, so a later activity tries again.
        if (HitFitApplication.getInstance().getScreenWidth() == 0
                || HitFitApplication.getInstance().getScreenHeight() == 0){
            try {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);//对于api 17以上才可以调用。
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                if (screenWidth != 0){
                    HitFitApplication.getInstance().setScreenWidth(screenWidth);
                }
                if (screenHeight != 0) {
                    HitFitApplication.getInstance().setScreenHeight(screenHeight);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 状态栏透明
     */
    public void setTransparentStatusBar() {
        // From API 23 the status bar is drawn by the window in a transparent colour. Older
        // versions fall back to the translucent status flag, which the system tints itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // 取消透明状态栏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色，这里是透明色，若需修改颜色在这里改
            window.setStatusBarColor(Color.TRANSPARENT);
        }else {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置背景颜色和背景图片
     */
    public void setBgDrawable() {
        if (bgLayout == null) {
            return;
        }
        // Both values come from SkinCompatResources, so they follow the active skin rather than
        // the default resources.
        int bgColor = SkinCompatResources.getColor(this, R.color.theme_bg_color);
        bgLayout.setBackgroundColor(bgColor);
        Drawable bgDrawable = SkinCompatResources.getDrawable(this, R.drawable.theme_bg);
        bgImage.setImageDrawable(bgDrawable);
    }

    /**
     * 根据背景色设置状态栏文字颜色
     */
    public void setBlackStateBar() {
        int mColor = SkinCompatResources.getColor(this,R.color.theme_bg_color);
        // Below API 23 nothing is changed for a light background, so the flags set in onCreate
        // stay in force and the status bar text keeps its default colour.
        if (isLightColor(mColor)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }else {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    /**
     * Uses weighted luminance 0.299R + 0.587G + 0.114B out of 255 and calls the colour light when
     * one minus that fraction is below 0.5. For example grey 128 gives 1 − 128/255 ≈ 0.498, which
     * is light, while grey 127 gives about 0.502, which is dark. White gives 0 and black gives 1.
     */
    public boolean isLightColor(int color) {
        return 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 < 0.5;
    }

    /**
     * Returns 0 when hasNavBar says there is no navigation bar or the system dimension
     * "navigation_bar_height" cannot be found. Otherwise it returns that dimension in pixels.
     */
    public static int getNavigationBarHeight(Context context){
        int result = 0;
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * check whether the device has NavigationBar
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static  boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // When the system bool resource exists, the "qemu.hw.mainkeys" property overrides it: "1"
        // means no navigation bar and "0" means there is one. Any other value, including null,
        // keeps the resource value. Without the resource, a device lacking a permanent menu key is
        // assumed to have a navigation bar.
        if(resourceId != 0){
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)){
                return false;
            } else if ("0".equals(sNavBarOverride)) {
                return true;
            } else {
                return hasNav;
            }
        }else {
            return ! ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * check navigation bar override
     */
    public static String getNavBarOverride() {
        // android.os.SystemProperties is reached by reflection. Any failure, including a missing
        // class or method, returns null, which hasNavBar treats as having no override.
        String sNavBarOverride = null;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            m.setAccessible(true);
            sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
            sNavBarOverride = null;
        }
        return sNavBarOverride;
    }


    public void addContentView(int id){
        // Inflating with a null parent yields a view without layout params. addView then gives it
        // RelativeLayout default params, so the cast below is safe and the size can be forced to
        // MATCH_PARENT. If bgLayout is null, the view is inflated but never attached.
        view = LayoutInflater.from(this).inflate(id, null, false);
        if (bgLayout != null){
            bgLayout.addView(view);
            //让内容布局填满父布局
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT ;
            view.setLayoutParams(params);
        }
    }


    /**
     * Looks only inside the layout from addContentView. It must be called after addContentView;
     * checkView reports whether that layout is present.
     */
    public <T extends View> T findViewByIds(int id) {
        return view.findViewById(id);
    }


    public boolean checkView() {
        if (view != null){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // activityResume is true only between onResume and onStop. onResume registers with
        // EventBus again in case registration was missed.
        activityResume = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Records this as the current activity in ActivityHolder on each resume.
        ActivityHolder.getInstance().setActivity(this);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        activityResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The remaining teardown clears the pending timeout so runTimeOut cannot fire after
        // destroy, closes the loading dialog and all common dialogs, and unregisters from EventBus
        // so no more events reach this instance.
        activityRun = false;
        endTime = System.currentTimeMillis();
        HitFitApplication.getInstance().removeActivity(BaseActivity.this);
        this.view = null;
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacks(timeoutRunnable);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        CommonDialogManager.getInstance().dismissAll();

        if (analytics != null) {
            analytics = null;
        }
    }

    /**
     * 在后台线程接收整型事件，再切换到 handler 处理
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(IntValue intValue){
        // 蓝牙未开启
        if (intValue.getValue() == 4354){
            // Dialogs and permission requests need the activity's UI, so the work moves from the
            // EventBus background thread onto handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BLEController.getInstance().showOpenBleDialog(context);// 蓝牙打开弹出框
                }
            });

        }
        // 表盘推送权限
        if (intValue.getValue() == 4355){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("dorlebex_test", "run:  DIAL_PUSH_PERMISSION");
                    PermissionUtils.requestPermission(BaseActivity.this, new OnPermissionResult() {
                        @Override
                        public void permissionResult(boolean isOpen) {
                            if (BLEController.getInstance().isConnected()) {
                                Log.d("dorlebex_test", "run:  DIAL_PUSH_PERMISSION " + isOpen);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Every state change is re-posted to handler. SHOW_DIALOG opens the dialog only while
     * activityAct is set; any other state updates the dialog through changeDialogUI.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(StateInfo stateInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateInfo.getState() == TaskState.SHOW_DIALOG) {
                    if (!activityAct) {
                        return;// 只有当前页面才显示弹窗
                    }
                    showDialog();
                }else {
                    changeDialogUI(stateInfo);
                }
            }
        });
    }

    @Override
    public Resources getResources() {
        // Resets a fresh Configuration to defaults and applies it on every call. fontScale
        // therefore becomes 1 and text sizes ignore the system font-size setting.
        Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    /**
     * Uses a pooled Message from Message.obtain. The target handler is passed in and is not
     * necessarily this activity's handler.
     */
    public void sendMessage(int what, Object obj, Handler handler) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    public void showNetWorkErrorDialog(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the posted Runnable, so a screen destroyed between posting
                // and running shows nothing. Existing common dialogs are closed first, so only
                // this one is visible.
                if (!activityRun) {
                    return;
                }
                CommonDialogManager.getInstance().dismissAll();
                try{
                    CommonDialogManager.getInstance()
                            .showCommonDialog(context, getString(R.string.server_error_network), getString(R.string.dialog_cancel), getString(R.string.scan_Help));
                    // The callback is set on the shared CommonDialogManager. Confirm closes the
                    // dialog and opens NetWorkHelpActivity; cancel just closes it.
                    CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            CommonDialogManager.getInstance().dismissAll();
                            jumpNetWorkHelpActivity();
                        }

                        @Override
                        public void onCancel() {
                            CommonDialogManager.getInstance().dismissAll();
                        }

                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * data must be a ResponseResult or null, since any other type fails the cast. A non-blank
     * message is shown as is; a null result or a blank message falls back to the generic network
     * error dialog.
     */
    public <T> void showRequestFailDialog(T data){

        if (data != null) {
            ResponseResult responseResult = (ResponseResult) data;
            String errorMsg = responseResult.getMsg();
            if (!FormatUtils.isBlank(errorMsg)){
                CommonDialogManager.getInstance().showMessageDialog(this, errorMsg);
            }else {
                showNetWorkErrorDialog();
            }
        } else {
            showNetWorkErrorDialog();
        }
    }


    public void jumpNetWorkHelpActivity(){
        Intent intent = new Intent(this, NetWorkHelpActivity.class);
        startActivity(intent);
    }

    /**
     * One LoadingDialog instance is reused and cannot be cancelled by the user. If
     * dismissLoadDialog is not called within 30 seconds, timeoutRunnable closes it and calls
     * runTimeOut.
     */
    public void showLoadingDialog() {
        if (activityRun) {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                handler.postDelayed(timeoutRunnable, 30*1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the version above, but the timeout is given by the caller in milliseconds.
     */
    public void showLoadingDialog(int timeOutTime) {
        if (activityRun) {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                handler.postDelayed(timeoutRunnable, timeOutTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The pending timeout is removed at once, but the dialog itself closes one second later. For
     * example, shown at 0 s and dismissed at 2 s, the dialog closes at 3 s and runTimeOut never
     * runs.
     */
    public void dismissLoadDialog() {
        try {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applySkin() {
        updateStatusBarColor();
    }

    private void updateStatusBarColor() {
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Returns the skin-support delegate so that views inflated by this activity respond to
        // skin changes, which then reach applySkin.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    /**
     * Adds user_id, gender and birth to the caller's bundle, or to a new bundle if none is given.
     * Gender true is sent as "1" and false as "2". Without a current user or web id, nothing is
     * logged.
     */
    public void sendFirebase(String eventName, Bundle bundle){
        try{
            if (bundle == null){
                bundle = new Bundle();
            }
            UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo != null && userInfo.getWebId() != null){
                bundle.putString("user_id", userInfo.getWebId());
                bundle.putString("gender", userInfo.getGender() ? "1" : "2");
                bundle.putString("birth", userInfo.getBirthday().toString());
            }else {
                return;
            }
            if (analytics != null){
                analytics.setUserId(userInfo.getWebId());
                analytics.logEvent(eventName, bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as the bundle version, but always starts from an empty bundle.
     */
    public void sendFirebase(String eventName){
        try{
            Bundle bundle = new Bundle();
            UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo != null && userInfo.getWebId() != null){
                bundle.putString("user_id", userInfo.getWebId());
                bundle.putString("gender", userInfo.getGender() ? "1" : "2");
                bundle.putString("birth", userInfo.getBirthday().toString());
            }else {
                return;
            }
            if (analytics != null){
                analytics.setUserId(userInfo.getWebId());
                analytics.logEvent(eventName, bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the same user fields as sendFirebase, plus the connected device's id, MAC value, name
     * and firmware version read from BLEController.
     */
    public void sendFirebaseByDevice(String eventName){
        try{
            UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo == null || userInfo.getWebId() == null){
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userInfo.getWebId());
            bundle.putString("gender", userInfo.getGender() ? "1" : "2");
            bundle.putString("birth", userInfo.getBirthday().toString());
            bundle.putString("bluetoothId", BLEController.getInstance().getDeviceIdByName(BLEController.getInstance().getDeviceName()));
            bundle.putString("deviceMac", String.valueOf(BLEController.getInstance().getDeviceId()));
            bundle.putString("deviceName", BLEController.getInstance().getDeviceName());
            bundle.putString("firmware", BLEController.getInstance().getFirmwareVersion());
            if (analytics != null){
                analytics.setUserId(userInfo.getWebId());
                analytics.logEvent(eventName, bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds start_time, end_time and stay, all in milliseconds, to the user fields. If needed it
     * recreates analytics, which the other send methods do not do.
     */
    public void sendFirebaseTime(String eventName){
        try{
            UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo == null || userInfo.getWebId() == null){
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userInfo.getWebId());
            bundle.putString("gender", userInfo.getGender() ? "1" : "2");
            bundle.putString("birth", userInfo.getBirthday().toString());
            long end = endTime != 0 ? endTime : System.currentTimeMillis();
            bundle.putLong("start_time", startTime);
            bundle.putLong("end_time", end);
            // endTime is set only in onDestroy. Before that the current time is used as the end.
            // Start 1000 and end 6000 give stay 5000 ms.
            bundle.putLong("stay", end - startTime);
            // Callers report from onDestroy, which has already cleared analytics.
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(this);
            }
            if (analytics != null){
                analytics.setUserId(userInfo.getWebId());
                analytics.logEvent(eventName, bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
