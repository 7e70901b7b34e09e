/*
 * Shows the About screen: the app icon, the version, a support email and an update badge. The
 * email comes from cached module configuration stored as JSON. The badge is shown or hidden on
 * every resume by comparing the installed version with the latest Android version in the cached
 * device config. Presses on the app icon double as hidden switches. Counting taps toggles a test
 * preference and the log-sending preference. Holding a press for more than ten seconds backs up
 * the database and uploads logs.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.entity.ModuleType;
import com.dorlebex.hitfitpro.ble.entity.app.AppModule;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.ble.manager.ModuleVersionManager;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.AuthorizationAct;
import com.dorlebex.http.utils.ble.entity.BleConfigResponse;

import java.util.Map;

import skin.support.content.res.SkinCompatResources;

import app.util.AppInfo;
import app.util.DatabaseBackup;
import app.util.DensityUtil;
import app.util.FormatUtils;
import app.util.ShapeUtil;
import app.log.LogUploader;
import app.ui.PrefsUtil;
import helper.PreferenceHelper;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backIcon;
    public RelativeLayout hitfitVersionLayout;
    public RelativeLayout privacyAgreementLayout;
    public RelativeLayout feedbackLayout;
    public RelativeLayout businessLayout;
    public TextView emailText;
    public TextView versionText;
    public TextView titleText;
    public ImageView appIcon;
    public View updateView, redView;

    @Override
    public void onClick(View view) {
        // Opening the privacy agreement also calls onAgreementOpened, but only while the hidden
        // CAN_SEND_LOG preference is on.
        if (view.getId() == R.id.ly_privacy_agreement) {
            Intent intent = new Intent(this, AuthorizationAct.class);
            startActivity(intent);
            if (PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "CAN_SEND_LOG", false)) {
                onAgreementOpened();
            }
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_new_about_us);

        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        emailText = findViewByIds(R.id.tv_email);
        hitfitVersionLayout = findViewByIds(R.id.ly_hitfitVersion);
        privacyAgreementLayout = findViewByIds(R.id.ly_privacy_agreement);
        feedbackLayout = findViewByIds(R.id.ly_feedback);
        businessLayout = findViewByIds(R.id.ly_business);
        titleText = findViewByIds(R.id.tv_title);
        versionText = findViewByIds(R.id.tv_versionValue);
        appIcon = findViewByIds(R.id.iv_iconHitfit);
        updateView = findViewByIds(R.id.ly_update);
        redView = findViewByIds(R.id.red_view);
        redView.setBackground(ShapeUtil.createShape(0, DensityUtil.dpToPx( AboutUsActivity.this , 4.0F),0,0, SkinCompatResources.getColor(this,R.color.login_errorText)));
        backIcon.setOnClickListener(this);
        hitfitVersionLayout.setOnClickListener(this);
        privacyAgreementLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        // The update row opens the store listing, but refreshUpdateState shows it only when a
        // newer version is known.
        updateView.setOnClickListener(v -> {
            openStore(v);
        });
        // 定义圆角的大小
        int cornerRadius = DensityUtil.dpToPx(AboutUsActivity.this, 30.0F); // 设置圆角半径

        // 使用Glide加载图片并应用圆角转换
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius));
        // Glide loads the launcher drawable with corners rounded to 30 dp, converted to pixels for
        // this screen's density.
        Glide.with(this)
                .load(R.drawable.ic_launcher)
                .apply(requestOptions)
                .into(appIcon);
        initView();

        // The About module's JSON is looked up under the ABOUT type value as a string. If the key
        // is missing, Gson returns null, and if the JSON is malformed the exception is caught.
        // Either way the email text keeps whatever the layout shows.
        Map<String, String> map = ModuleVersionManager.getInstance().getCachedAppModules();
        if (map != null) {
            Gson gson = new Gson();
            AppModule appModule = null;
            try {
                appModule = gson.fromJson(map.get(ModuleType.ABOUT.value() + ""), AppModule.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (appModule != null) {
                emailText.setText(appModule.getEmail());
            }
        }
    }
    /**
     * Total icon presses since the activity was created; they drive the log-sending switch in the
     * touch listener.
     */
    public int clickCount;
    /**
     * Time of the latest press on the icon, compared on release to detect a press held for more
     * than ten seconds.
     */
    public long lastClickTime;

    private void initView() {
        titleText.setText(R.string.about_about);
        versionText.setText(AppInfo.getVersionName() + "(" + AppInfo.getVersionCode() + ")");
        // Returning true consumes the touch, which makes sure the icon also receives the ACTION_UP
        // or ACTION_CANCEL that ends a press.
        appIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // tapCount cycles through 0–9. The 9th press turns TEST_COUNT_KEY on, and
                        // the 14th press (14 mod 10 = 4) turns it off again. After that the 19th
                        // press turns it on, the 24th off, and so on.
                        tapCount++;
                        tapCount = tapCount % 10;
                        if (tapCount == 9) {
                            PreferenceHelper.putBoolean(AboutUsActivity.this, "TEST_COUNT_KEY", true);
                            Toast.makeText(AboutUsActivity.this, "Test open", Toast.LENGTH_SHORT).show();
                        } else if (tapCount == 4) {
                            PreferenceHelper.putBoolean(AboutUsActivity.this, "TEST_COUNT_KEY", false);
                        }
                        lastClickTime = System.currentTimeMillis();
                        clickCount++;
                        // Both thresholds use the running press count. The 25th press switches log
                        // sending off and the 30th switches it on. Checking for exact values means
                        // a count past 30 leaves the setting alone.
                        if (clickCount == 30) {
                            PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "CAN_SEND_LOG", true);
                            Log.d("sendLog","onTouch: 30 can send log");
                        }
                        if (clickCount == 25) {
                            PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "CAN_SEND_LOG", false);
                            Log.d("sendLog","onTouch: 25 not send log");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 按下超过10秒后抬起时备份数据库并上传日志
                        if (Math.abs(lastClickTime - System.currentTimeMillis()) > 10000) {
                            // A press counts as held when its release comes more than 10000 ms
                            // after the down. Math.abs guards against the clock moving backwards.
                            // Releasing at 12 s, for example, copies the database and starts a
                            // background log upload.
                            new DatabaseBackup(AboutUsActivity.this).backupDatabase();
                            Toast.makeText(AboutUsActivity.this, "copy success_1", Toast.LENGTH_SHORT).show();
                            new LogUploader().uploadInBackground(HitFitApplication.getInstance(), 0, 0);
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void resetClicks() {
    }

    public Runnable clickResetTask = new Runnable() {
        @Override
        public void run() {
            clickCount--;
            resetClicks();
        }
    };

    private void openStore(View v) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dorlebex.hitfitpro");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    // 阅读隐私协议监听事件
    public final void onAgreementOpened() {
    }

    /**
     * Press counter kept modulo 10 by the touch listener to toggle TEST_COUNT_KEY.
     */
    public int tapCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        // The badge is rechecked on every resume, so a config refreshed while the screen was away
        // is reflected on return.
        refreshUpdateState();
    }

    public void refreshUpdateState() {
        // The badge shows only when the cached config has a non-blank latest Android version and
        // compareVersions puts the installed version name below it. A missing config, missing data
        // or blank version all hide it.
        BleConfigResponse result = BleDeviceManager.getInstance().getCachedConfig(HitFitApplication.getInstance());
        if (result != null && result.getData() != null && !FormatUtils.isBlank(result.getData().getLatestVerAndroid())) {
            String newVer = result.getData().getLatestVerAndroid();
            Log.d("TAG", "setUpdateShow: " + AppInfo.getVersionName() + "  " + newVer);
            if (AppInfo.compareVersions(AppInfo.getVersionName(), newVer) < 0) {
                Log.d("TAG", "setUpdateShow: " + AppInfo.compareVersions(AppInfo.getVersionName(), newVer));
                updateView.setVisibility(View.VISIBLE);
                return;
            }
        }
        updateView.setVisibility(View.GONE);

    }

}
