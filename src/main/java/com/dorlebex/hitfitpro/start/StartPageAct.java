/*
 * Runs the launch screen: it plays a one-shot start animation sized to the screen's aspect ratio
 * while a permission chain, local data migration and background requests for ad, skin, log and
 * country settings run. The permission steps end in initApp, which moves a temporary user's
 * records to a new tourist account, and both it and the animation callbacks feed one gate in
 * scheduleNavigation. Once the gate opens, it starts services, theme loading and asset copies, and
 * after 1.5 s routes to the guide, login choice, profile setup, an ad page or the main screen
 * depending on the stored user. Most helpers run on plain threads or request callbacks and leave
 * their results in preferences for later screens rather than returning them.
 */
package com.dorlebex.hitfitpro.start;

import chip.AdApi;
import config.SkinConfigApi;
import app.data.DataManager;
import gps.GpsUploader;
import app.home.HomeCardBuilder;
import app.log.ConnectionMonitor;
import pref.PreferenceHelper;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import app.util.AssetCopier;
import app.util.DensityUtils;
import app.util.FormatUtils;
import solvino.GameConfigUploader;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.guide.LoginSetUserInfoActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.SkinTheme;
import com.dorlebex.hitfitpro.skin.SkinManager;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ad.entity.GetADEntity;
import com.dorlebex.http.utils.log.LogHttpUtils;
import com.dorlebex.http.utils.log.entity.GetLogConfig;
import com.dorlebex.http.utils.skin.entity.SkinLogoConfig;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.UserData;
import com.dorlebex.http.utils.user.entity.UserResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Splash screen. Navigation waits for two flags: gifFinished, set when the start animation has
 * played once or failed to load, and initStarted, set by initApp at the end of the permission chain. Whichever of
 * the two comes last triggers scheduleNavigation.
 */
public class StartPageAct extends Activity {

    /**
     * Set true in onCreate once launch proceeds and cleared in onDestroy; the skin config callback
     * checks it so it does not open the skin page from a destroyed screen.
     */
    public boolean active;
    public ImageView startGifView;
    /**
     * Drawable handed over by the Glide listener; playGif relies on it having been set there
     * before it runs.
     */
    public GifDrawable startGif;
    public String logTag = "StartPageActivity";
    public boolean gifFinished = false;
    public boolean initStarted = false;
    /**
     * Time of the last accepted initApp call in milliseconds; starting at 0 means the first call
     * always passes the 2000 ms check.
     */
    public long lastInitTime = 0;
    /**
     * Created in onCreate before startInitFlow; it supplies the animation resource for each ratio
     * index and the logo-change check.
     */
    public LogoSkinConfigManager logoSkinManager;

    /**
     * 重新启动主服务
     */
    public final void restartMainService() {
        HitFitApplication.getInstance().reStartMainService();
    }

    /**
     * Result callback for the start animation load; a failure opens the animation side of the gate
     * at once, while success opens it later through playGif when the single play ends.
     */
    public RequestListener gifListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
            // No animation will play after a failed load, so the GIF side of the navigation gate
            // is opened here.
            gifFinished = true;
            scheduleNavigation();
            // Returning false lets Glide continue with its default handling of the target after a
            // failure.
            return false;
        }

        public boolean handleGifReady(GifDrawable gifDrawable, Object o, Target target, DataSource dataSource, boolean b) {
            // Kept in a field so playGif can set its loop count and register the end callback.
            startGif = gifDrawable;
            playGif();
            // False lets Glide hand the drawable to the ImageView as usual, so the animation is
            // shown while it plays.
            return false;
        }

        @Override
        public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
            // The request is built with asGif, so the loaded resource is a GifDrawable and the
            // cast matches.
            return handleGifReady((GifDrawable) o, o2, target, dataSource, b);
        }
    };

    public final void loadStartGif(int defIndex) {
        try {
            // The memory cache is skipped, so each launch decodes the animation instead of taking
            // a cached drawable.
            RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);
            // defIndex is the aspect-ratio slot chosen by initGifView; the listener then drives
            // playback and the navigation flag.
            Glide.with(this).asGif().apply(requestOptions).listener(gifListener).load(logoSkinManager.getGifResource(defIndex)).into(startGifView);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("dorlebex-0228", e.toString());
        }
    }

    /**
     * True after an earlier denial that was not permanent; the 1002 result uses it to decide
     * whether to ask again.
     */
    public boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    /**
     * 获取广告配置
     */
    public void getAdConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the ad request needs the id of the current BLE device,
                // parsed from its string form.
                com.dorlebex.hitfitpro.ble.entity.DeviceInfo2 bleDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
                int deviceId = bleDeviceInfo != null ? Integer.parseInt(bleDeviceInfo.getId()) : -1;
                // With no current device the request is skipped, and any ad_config stored earlier
                // stays as it was.
                if (deviceId == -1) {
                    return;
                }
                AdApi adApi = new AdApi();
                adApi.fetchAdConfig(deviceId, new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onSuccess(Object result) {
                        GetADEntity getADEntity = (GetADEntity) result;
                        if (getADEntity != null) {
                            List<GetADEntity.AdItem> adList = getADEntity.getData2();
                            if (adList != null && adList.size() > 0) {
                                // Only the first ad item is kept, serialized to JSON so goMain can
                                // parse it back into an AdItem.
                                GetADEntity.AdItem adItem = adList.get(0);
                                String adJson = new Gson().toJson(adItem);
                                PrefsUtil.putString2(StartPageAct.this, "ad_config", adJson);
                                return;
                            }
                        }
                        // A null entity or empty list clears ad_config to the empty string, which
                        // goMain treats as no ad and goes straight to MainActivity.
                        PrefsUtil.putString2(StartPageAct.this, "ad_config", "");
                    }

                    @Override
                    public void onFail(Object result) {
                        // On failure the stored ad_config is left untouched.
                        Log.d(logTag, "onFail: ");
                    }
                });
            }
        }).start();
    }

    public void getWebConfig() {
        SkinConfigApi skinConfigApi = new SkinConfigApi();
        skinConfigApi.fetchSkinConfig(new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object o) {
                SkinLogoConfig skinLogoConfig = (SkinLogoConfig) o;
                if (skinLogoConfig != null) {
                    Log.d("TAG", "onSuccess: " + new Gson().toJson(skinLogoConfig));
                    // Only the date item list from the response is stored under CONFIG_LOGO, which
                    // the manager below then compares.
                    PrefsUtil.putString2(HitFitApplication.getInstance(), "CONFIG_LOGO", new Gson().toJson(skinLogoConfig.getDateItemList()));
                    // Logo配置有变化时，跳转到皮肤配置页面
                    LogoSkinConfigManager logoSkinConfigManager = new LogoSkinConfigManager();
                    boolean hasChange = logoSkinConfigManager.hasLogoChanged();
                    if (hasChange) {
                        // The skin page opens only while this screen is still alive; this callback
                        // neither finishes this screen nor touches the navigation flags.
                        if (active) {
                            startActivity(new Intent(StartPageAct.this, StartPageSkinAct.class));
                        }
                    }

                }
            }

            @Override
            public void onFail(Object o) {
            }
        });
        // These follow-up syncs start right after the skin request is sent and do not wait for its
        // response; any exception they throw is printed and ignored.
        try {
            HomeCardBuilder builder = new HomeCardBuilder();
            builder.syncWatchFaceLayout();
            WatchFaceCtrl watchFaceCtrl = WatchFaceCtrl.getInstance();
            watchFaceCtrl.checkDiyUpdate(null);
            GameConfigUploader uploader = new GameConfigUploader();
            uploader.uploadGameConfig(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理临时用户数据迁移。
     * 将临时用户及其数据迁移到新生成的游客账户。
     */
    public void migrateTempUserData() {
        // 从数据库中查询临时用户
        UserInfo2 tourist = DataManager.getInstance().findUserById("temp_user_id");
        // 从偏好设置中获取当前用户ID
        String currentAccount = PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        // 生成新的游客账户名
        String account = "tourist:" + System.currentTimeMillis();

        // 如果偏好设置中记录的当前用户是临时用户，则更新为新生成的游客账户
        if (currentAccount.equals("temp_user_id")) {
            // The preference is switched only when it holds exactly the temporary id. The new name
            // starts with "tourist:", which scheduleNavigation later uses to send this user down
            // the tourist branch.
            PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", account);
        }

        // 迁移临时用户及其数据（设备、运动、睡眠等）到新账户
        if (tourist != null) {
            // The same generated value becomes email, account and user id, so the migrated user
            // has a non-blank email but is still recognised as a tourist by the prefix.
            tourist.setEmail(account);
            tourist.setAccount(account);
            tourist.setUserId(account);
            // Progress 9 is at or above the threshold 7 in routeByProgress, so a migrated user
            // skips profile setup and goes through goMain.
            tourist.setProgress(9);
            DataManager.getInstance().saveUser(tourist);

            // 迁移设备信息
            List<DeviceInfo2> deviceInfo2s = DataManager.getInstance().getDevicesByUser("temp_user_id");
            // Devices are re-tagged one by one; the main service restart happens only when at
            // least one device was moved.
            if (deviceInfo2s != null && deviceInfo2s.size() > 0) {
                for (DeviceInfo2 deviceInfo2 : deviceInfo2s) {
                    deviceInfo2.setUserId(account);
                    DataManager.getInstance().saveDeviceRaw(deviceInfo2);
                }
                restartMainService();
            }

            // 迁移日步数记录
            List<DailyStepRecord> dailyStepRecords = DataManager.getInstance().getDailyStepsList("temp_user_id");
            // Step, sleep and sport records are re-tagged synchronously on the calling thread,
            // before initApp goes on to scheduleNavigation.
            if (dailyStepRecords != null && dailyStepRecords.size() > 0) {
                for (DailyStepRecord dailyStepRecord : dailyStepRecords) {
                    dailyStepRecord.setUserId(account);
                    DataManager.getInstance().updateDailySteps(dailyStepRecord);
                }
            }

            // 迁移睡眠记录
            List<SleepRecord> sleepRecordList = DataManager.getInstance().getSleepList("temp_user_id");
            if (sleepRecordList != null && sleepRecordList.size() > 0) {
                for (SleepRecord sleepRecord : sleepRecordList) {
                    sleepRecord.setUserId(account);
                    DataManager.getInstance().updateSleep(sleepRecord);
                }
            }

            // 迁移运动记录
            List<SportRecord> sportRecordList = DataManager.getInstance().getSportsByUser("temp_user_id");
            if (sportRecordList != null && sportRecordList.size() > 0) {
                for (SportRecord sportRecord : sportRecordList) {
                    sportRecord.setUserId(account);
                    DataManager.getInstance().updateSport(sportRecord);
                }
            }

            // 在独立线程中迁移心率和血压记录
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Heart rate and blood records move on a separate thread, so initApp and the
                    // navigation gate do not wait for them; an exception stops the remaining
                    // updates in this thread and is only printed.
                    try {
                        // 迁移心率记录
                        List<HeartRateRecord> heartRateRecords = DataManager.getInstance().getHeartRates("temp_user_id");
                        if (heartRateRecords != null && heartRateRecords.size() > 0) {
                            for (HeartRateRecord heartRateRecord : heartRateRecords) {
                                heartRateRecord.setUserId(account);
                                DataManager.getInstance().updateHeartRate(heartRateRecord);
                            }
                        }
                        // 迁移血压记录
                        List<Blood> bloodRecords = DataManager.getInstance().getBloodRecords("temp_user_id");
                        if (bloodRecords != null && bloodRecords.size() > 0) {
                            for (Blood blood : bloodRecords) {
                                blood.setUserId(account);
                                DataManager.getInstance().updateBlood(blood);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 同步蓝牙设备信息
     */
    public final void syncBleDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // bleUploadCheck defaults to true when unset, and the upload below runs only when
                // it is false.
                boolean isLocalMode = PreferenceHelper.getBoolean(HitFitApplication.getInstance(), PrefKeys.bleUploadCheck, true);
                if (!isLocalMode) {
                    try {
                        // The GPS position held by the BLE controller is uploaded only while a
                        // device is connected; any exception is swallowed.
                        if(BLEController.getInstance().isConnected()) {
                            GpsUploader.getInstance().uploadGps(BLEController.getInstance().getLatitude(), BLEController.getInstance().getLongitude());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }


    public boolean isActivityRunning(Context context, String activityName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is read and only its base activity is compared, so this is true when
        // that task was started from the named class, as when MainActivity roots the front task.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0) {
            ComponentName componentName = runningTasks.get(0).baseActivity;
            if (componentName != null && activityName.equals(componentName.getClassName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Result of the WRITE_EXTERNAL_STORAGE request from step 2: if a rationale should be
        // shown, the permission is asked again through step 2, otherwise step 3 continues to
        // initApp. The grant results themselves are not read.
        if (requestCode == 1002) {
            if (shouldShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestStoragePermissions(2);
            } else {
                requestStoragePermissions(3);
            }
            return;
        }
        // Any other request code, including 1001 from the media-images step, goes straight to
        // initApp without running the step-2 check.
        initApp();
    }

    public final void goMain(String activityName) {
        Log.d(logTag, "goMain: ");
        // ad_config is written by getAdConfig; a non-blank value that parses into an AdItem sends
        // the user to the ad page first.
        String adConfigData = PrefsUtil.getString2(this, "ad_config", "");
        if (!FormatUtils.isBlank(adConfigData)) {
            GetADEntity.AdItem adItem = null;
            try {
                // Parse errors are swallowed and leave adItem null, which falls through to
                // MainActivity.
                adItem = new Gson().fromJson(adConfigData, GetADEntity.AdItem.class);
            } catch (Exception e) {

            }
            if (adItem != null) {
                startActivity(new Intent(this, StartADPageActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                // activityName only labels the log entry; it does not choose the destination.
                Log.d(logTag, activityName);
                finish();
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
            Log.d(logTag, activityName);
            finish();
        }
    }

    /**
     * 设置透明状态栏
     */
    public void setTransparentStatusBar() {
        // On API 23 and above the layout extends under a transparent status bar; setStatusBarColor
        // takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flag
        // cleared.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else {
            // Older versions fall back to the translucent status flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public final void initApp() {
        // A call within 2000 ms of the last accepted one returns at once, so migration and the
        // gate check run at most once in that window; for example, after a call at t=10000 a call
        // at t=11500 is ignored.
        if (Math.abs(lastInitTime - System.currentTimeMillis()) < 2000) {
            return;
        }
        // The init side of the gate is set before migration, but the gate is only checked after
        // migrateTempUserData returns.
        initStarted = true;
        lastInitTime = System.currentTimeMillis();

        // 业务准备
        Log.d(logTag, "init: ");
        migrateTempUserData();
        Log.d(logTag, "init: 2");

        // 检查动画
        scheduleNavigation();
    }

    public final void prepareData() {
        // The ad fetch and the BLE GPS upload run on their own threads; the country update is sent
        // from the calling thread and answered through its listener.
        getAdConfig();
        checkCountryConfig();
        syncBleDevice();
    }

    public void setWatchBgWidthHeight() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        // 设置表盘背景图片宽高
        int width = outMetrics.widthPixels;
        // The watch background is the full screen width in pixels by 436 dp converted to pixels,
        // handed to the application object.
        int dip = 436;
        int realHeight = DensityUtils.dpToPx(this, dip);
        HitFitApplication.getInstance().setWatchBg(width, realHeight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        // This runs before the early exit below, so the watch background size is stored even when
        // this screen closes at once.
        setWatchBgWidthHeight();

        int flags = getIntent().getFlags();
        // When the launcher brings an existing task to the front, or MainActivity already roots
        // the top task, this screen closes without starting the animation, permissions or
        // requests.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 || isActivityRunning(this, MainActivity.class.getName())) {
            finish();
            return;
        }

        active = true;
        setTransparentStatusBar();
        logoSkinManager = new LogoSkinConfigManager();

        // startInitFlow may hand off to the skin page; getWebConfig and the watch status reset
        // still run in either case.
        startInitFlow();
        getWebConfig();
        BLEController.getInstance().setWatchStatus(0);
    }

    public final void startInitFlow() {
        // 检查Logo配置是否发生变化，若有变化则跳转到皮肤配置页面
        // 否则开始初始化并请求数据
        if (logoSkinManager.hasLogoChanged()) {
            Log.d(logTag, "checkChangeLogo: ");
            startActivity(new Intent(this, StartPageSkinAct.class));
            return;
        }

        // 初始化View
        initGifView();
        // The animation load is already under way; the permission chain runs alongside it and ends
        // in initApp, which sets the second flag.
        requestStoragePermissions(1);

        // 业务准备
        prepareData();

        // 重置各种状态
        resetDialUpdate();

        BLEController.getInstance().sendDeviceInfo();
        BLEController.getInstance().resetConnectionState();
        BLEController.getInstance().initBattery(this);
    }

    public final void emptyHook() {
    }

    public final void resetDialUpdate() {
        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);
        BLEController.getInstance().resetCommandTime();
        ConnectionMonitor.getInstance().resetDailyIfNeeded();
    }

    /**
     * 将assets中的veins文件拷贝到缓存目录
     */
    public final void copyVeinsAssets() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetCopier copier = new AssetCopier(HitFitApplication.getInstance());
                String fileName = "veins";
                try {
                    File dataExternal = new File(StartPageAct.this.getCacheDir(), fileName);
                    // The copy runs only when cache/veins is missing or lists no entries, so later
                    // launches reuse the earlier copy; a null listing also triggers a copy.
                    if (!dataExternal.exists() || dataExternal.listFiles() == null || dataExternal.listFiles().length <= 0) {
                        String sourceAssetPath = fileName;
                        // The application's cache dir is the same directory as this activity's, so
                        // the target matches the path checked above.
                        String targetDirectory = HitFitApplication.getInstance().getCacheDir() + "/" + fileName;
                        copier.copyAssets(sourceAssetPath, targetDirectory);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public final void checkCountryConfig() {
        // Runs only while the checkCountry preference is false; it needs a main user with a
        // non-blank webId, which is parsed as an int and sent with the device's country code.
        boolean checkCountry = PreferenceHelper.getBoolean(StartPageAct.this, "checkCountry", false);
        if (!checkCountry) {
            UserInfo2 userInfo2 = DataManager.getInstance().getMainUser();
            if (userInfo2 != null) {
                if (!FormatUtils.isBlank(userInfo2.getWebId())) {
                    UserApi userApi = new UserApi();
                    userApi.updateCountry(Integer.parseInt(userInfo2.getWebId()), FormatUtils.getCountryCode(StartPageAct.this), StartPageAct.this, new HttpBaseUtils.OnResponseListenerBase() {
                        @Override
                        public void onSuccess(Object result) {
                            PreferenceHelper.getBoolean(HitFitApplication.getInstance(), "checkCountry", true);
                        }

                        @Override
                        public void onFail(Object error) {

                        }
                    });
                }
            }
        }
    }

    public final void loadStyleList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty style_list is stored first, so readers see an empty list until the copy
                // and build below finish.
                PrefsUtil.putObject(HitFitApplication.getInstance(), "style_list", new ArrayList<SkinTheme>());
                PrefsUtil.getInt2(HitFitApplication.getInstance(), "style_list_version", 0);
                AssetCopier copier = new AssetCopier(HitFitApplication.getInstance());
                String fileName = "style";
                try {
                    String newDirName = "style_img_list1";
                    String sourceAssetPath = fileName;
                    String targetDirectory = HitFitApplication.getInstance().getCacheDir() + "/" + newDirName;
                    // The style assets are copied into cache/style_img_list1 on every call, not
                    // only when missing.
                    copier.copyAssets(sourceAssetPath, targetDirectory);

                    List<SkinTheme> skinThemeList = new ArrayList<>();
                    File dataExternal = new File(StartPageAct.this.getCacheDir(), "style_img_list1");
                    String[] styleYName = HitFitApplication.getInstance().getResources().getStringArray(R.array.themeName);
                    // Themes are built only if the copied directory can be listed, otherwise an
                    // empty list is saved; the themeName array must hold at least eight entries
                    // for indexes 0 to 7.
                    if (dataExternal.exists() && dataExternal.isDirectory() && dataExternal.listFiles() != null) {
                        // 加载实例化数据
                        SkinTheme skinTheme = new SkinTheme(dataExternal.getAbsolutePath() + "/img_style_0_1.png", styleYName[0], 0, 5);
                        SkinTheme skinTheme1 = new SkinTheme(dataExternal.getAbsolutePath() + "/img_style_1_1.png", styleYName[1], 1, 6);
                        SkinTheme skinTheme2 = new SkinTheme(dataExternal.getAbsolutePath() + "/img_style_2_1.png", styleYName[2], 2, 7);
                        SkinTheme skinTheme3 = new SkinTheme(dataExternal.getAbsolutePath() + "/img_style_3_1.png", styleYName[3], 3, 4);
                        SkinTheme skinTheme4 = new SkinTheme(dataExternal.getAbsolutePath() + "/img_style_4_1.png", styleYName[4], 4, 3);
                        SkinTheme skinTheme5 = new SkinTheme(dataExternal.getAbsolutePath() + "/img_style_5_1.png", styleYName[5], 5, 2);
                        SkinTheme skinTheme6 = new SkinTheme(dataExternal.getAbsolutePath() + "/img_style_6_1.png", styleYName[6], 6, 1);
                        SkinTheme skinTheme7 = new SkinTheme(dataExternal.getAbsolutePath() + "/img_style_7_2.png", styleYName[7], 7, 0);
                        skinThemeList.add(skinTheme);
                        skinThemeList.add(skinTheme1);
                        skinThemeList.add(skinTheme2);
                        skinThemeList.add(skinTheme3);
                        skinThemeList.add(skinTheme4);
                        skinThemeList.add(skinTheme5);
                        skinThemeList.add(skinTheme6);
                        skinThemeList.add(skinTheme7);
                    }
                    // The list is sorted ascending by getSort before it is stored.
                    Collections.sort(skinThemeList, new Comparator<SkinTheme>() {
                        @Override
                        public int compare(SkinTheme t1, SkinTheme t2) {
                            return t1.getSort() - t2.getSort();
                        }
                    });
                    // Replaces the empty placeholder; an IOException from the copy skips this,
                    // leaving the empty list stored.
                    PrefsUtil.putObject(HitFitApplication.getInstance(), "style_list", skinThemeList);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public final void loadLogConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device serial is looked up by the current device id turned into a string and
                // sent as the key of the log config request.
                String sn = DataManager.getInstance().getDeviceSn(DataManager.getInstance().getCurrentDeviceId() + "");
                LogHttpUtils logHttpUtils = new LogHttpUtils();
                logHttpUtils.fetchLogConfig(sn + "", new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result != null) {
                            GetLogConfig getLogConfig = (GetLogConfig) result;
                            // The data is copied into the parsed field before serializing, so the
                            // JSON stored under logConfig carries it; a null result leaves the
                            // earlier value.
                            getLogConfig.setParseData(getLogConfig.getData2());
                            String config = new Gson().toJson(getLogConfig);
                            PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.logConfig, config);
                        }
                        Log.d(logTag, "onSuccess: ");
                    }

                    @Override
                    public void onFail(Object error) {
                        Log.d(logTag, "onFail: ");
                    }
                });
            }
        }).start();
    }

    /**
     * 初始化 Gif 播放器
     */
    public final void initGifView() {
        startGifView = (ImageView) findViewById(R.id.iv_start_gif);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Real metrics cover the whole display, including the areas of the system bars.
        defaultDisplay.getRealMetrics(outMetrics);
        // Height-to-width ratios of the available animation variants in ascending order; the
        // chosen index is passed to getGifResource.
        float[] ratio = {1.771f, 1.778f, 2.11f, 2.16f};

        // Kept when the screen is taller than every listed ratio.
        int index = 3;
        float verifyRatio = outMetrics.heightPixels * 1.0f / outMetrics.widthPixels;
        // Picks the first ratio not below the screen's ratio. For example, 1080x1920 gives 1.7778,
        // above 1.771 but not above 1.778, so index 1; 1080x2400 gives 2.222, above all of them,
        // so index stays 3.
        for (int i = 0; i < ratio.length; i++) {
            float curRatio = ratio[i];
            // 判断是哪个比例的
            if (verifyRatio > curRatio) {
                continue;
            } else {
                index = i;
                break;
            }
        }
        // Used only in the log line below.
        int width = (int) (outMetrics.widthPixels * ratio[index]);
        Log.d(logTag, "initGif:0 " + width + " " + outMetrics.heightPixels);

        if (ratio[index] != 0) {
            int screenWidth = outMetrics.widthPixels;
            int screenHeight = outMetrics.heightPixels;
            float deviceScreenRatio = screenHeight / (float) screenWidth;
            float targetRatio = ratio[index];
            ImageView imageView = startGifView;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // A screen taller than the variant makes the view fill the height and overflow the
            // width: 1080x2400 with 2.16 gives height 2400 and width 2400/2.16 = 1111. Otherwise
            // it fills the width: 1080x1920 with 1.778 gives width 1080 and height 1920.
            if (targetRatio < deviceScreenRatio) {
                // 高度优先，保证高度占满屏幕
                layoutParams.height = screenHeight;
                // 根据比例计算宽度，确保等比缩放
                int scaledWidth = (int) (screenHeight / targetRatio);
                layoutParams.width = scaledWidth;
            } else {
                // 宽度优先，保证宽度占满屏幕
                layoutParams.width = screenWidth;
                // 根据比例计算高度，确保等比缩放
                int scaledHeight = (int) (screenWidth * targetRatio);
                layoutParams.height = scaledHeight;
            }
            imageView.setLayoutParams(layoutParams);
        }
        loadStartGif(index);
    }

    /**
     * 播放一次 Gif 并监听播放结束事件
     */
    public final void playGif() {
        // One loop only, so onAnimationEnd fires after a single play.
        startGif.setLoopCount(1);
        startGif.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                // The callback removes itself before opening the gate, so it is not called again
                // for the same drawable.
                startGif.unregisterAnimationCallback(this);

                gifFinished = true;
                scheduleNavigation();
            }
        });
        startGif.start();
    }

    /**
     * 当 GIF 播放结束且初始化完成后，延迟跳转
     */
    public final void scheduleNavigation() {
        // Called from initApp and from both animation outcomes; the body runs only on a call that
        // finds both flags set.
        if (gifFinished && initStarted) {
            // Routing waits 1.5 s, while the skin, service and asset work after this block starts
            // right away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String currentAccount = PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
                    final UserInfo2 userInfo2 = DataManager.getInstance().getCurrentUser();
                    // A stored current id plus a current user row is required; without them the
                    // user goes to the guide on first start (start_page_first defaults to true) or
                    // to the login choice screen.
                    if (!FormatUtils.isBlank(currentAccount) && userInfo2 != null) {
                        // A user with an email and an account lacking the "tourist:" prefix is
                        // treated as registered; everyone else, including users migrated by
                        // migrateTempUserData, takes the tourist branch.
                        if (!FormatUtils.isBlank(userInfo2.getEmail()) && !userInfo2.getAccount().contains("tourist:")) {
                            routeByProgress(userInfo2.getProgress(), false);
                            Log.d(logTag, "start run: 3");
                        } else {
                            boolean webIdIsEmpty = FormatUtils.isBlank(userInfo2.getWebId());
                            // A tourist without a server id is registered on a background thread
                            // while routing goes ahead at once without waiting for it.
                            if (webIdIsEmpty) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        postTouristUser(userInfo2);
                                    }
                                }).start();
                                routeByProgress(userInfo2.getProgress(), true);
                                Log.d(logTag, "start run: 1");
                            } else {
                                routeByProgress(userInfo2.getProgress(), true);
                                Log.d(logTag, "start run: 2");
                            }
                        }
                    } else {
                        boolean startPage = PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "start_page_first", true);
                        if(startPage) {
                            startActivity(new Intent(StartPageAct.this, GuideStartPageActivity.class));
                            StartPageAct.this.finish();
                        } else {
                            emptyHook();
                            startActivity(new Intent(StartPageAct.this, LoginChoiceActivity.class));
                            StartPageAct.this.finish();
                        }
                    }
                }
            }, 1500); // 延迟时间 1.5 s
            // The default theme is tried first, and loadSkin2 runs only when applyDefaultTheme
            // returns false.
            SkinManager.getInstance().loadSkinForConnectedDevice();
            if (!SkinStyleManager.getInstance().applyDefaultTheme(this)) {
                SkinStyleManager.getInstance().loadSkin2(this);
            }
            BleDeviceManager.getInstance().requestDeviceConfig(this);
            HitFitApplication.getInstance().startMainService();
            // Style list, veins copy and log config each start their own thread.
            loadStyleList();
            copyVeinsAssets();
            loadLogConfig();
        }
    }

    public final void routeByProgress(int progress, boolean goActivityDirectly) {
        int targetProgress = 7;
        // Progress below 7 sends the user to profile setup; higher values, such as the 9 set
        // during migration, go through goMain.
        if (progress < targetProgress) {
            startActivity(new Intent(this, LoginSetUserInfoActivity.class));
            finish();
        } else {
            goMain("run: MainActivity start 3");
        }
    }


    public final void postTouristUser(final UserInfo2 userInfo2) {
        UserApi api = new UserApi();
        api.registerTourist(HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object result) {
                Log.d(logTag, "postTourist : onSuccess ");
                // On success the server account becomes both email and account and the server id
                // becomes webId, so a later launch takes the registered branch if that account
                // lacks the "tourist:" prefix.
                UserResponse userResponse = (UserResponse) result;
                // A blank last name defaults to "tourist", and that name is sent in the settings
                // update below.
                if (FormatUtils.isBlank(userInfo2.getLastName())) {
                    userInfo2.setLastName("tourist");
                }
                UserData userData = userResponse.getData2();
                userInfo2.setEmail(userData.getAccount());
                userInfo2.setAccount(userData.getAccount());
                userInfo2.setWebId(String.valueOf(userData.getId()));
                DataManager.getInstance().saveUser(userInfo2);
                // The saved name, server id, progress and country code are pushed to the server;
                // the outcome is ignored.
                new UserApi().updateUserSettings(userInfo2.getLastName(), Integer.parseInt(userInfo2.getWebId()), userInfo2.getProgress(), FormatUtils.getCountryCode(HitFitApplication.getInstance()), HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onFail(Object error) {

                    }
                });
            }

            @Override
            public void onFail(Object error) {
                // On failure the user keeps a blank webId, so the next launch that reaches this
                // branch tries the registration again.
                Log.d(logTag, "start run: 4");
            }
        });
    }


    /**
     * Steps form a chain: 1 checks READ_MEDIA_IMAGES on API 33 and 34 only, 2 checks
     * WRITE_EXTERNAL_STORAGE, and any other value, such as 3, ends in initApp. A step that must
     * ask the user returns here and resumes from onRequestPermissionsResult.
     */
    public final void requestStoragePermissions(int step) {
        // ✅ Android 13/14（13~34）用 READ_MEDIA_IMAGES
        if (step == 1) {
            // ✅ 仅 Android 13/14 才走媒体权限；其他版本直接跳过
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT < 35) {
                // The result of request 1001 goes to onRequestPermissionsResult, which passes it
                // straight to initApp.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1001);
                    return;
                } else {
                    // 已有媒体权限，直接进入下一步
                    requestStoragePermissions(2);
                    return;
                }
            } else {
                // Android ≤12 或 ≥35 用不上 READ_MEDIA_IMAGES
                requestStoragePermissions(2);
                return;
            }
        }

        // ✅ 检查 WRITE_EXTERNAL_STORAGE
        if (step == 2) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1002 is what onRequestPermissionsResult matches to choose between
                // asking again and finishing the chain.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                return;
            } else {
                requestStoragePermissions(3);
                return;
            }
        }

        // ✅ 权限流程走完
        initApp();
    }
}
