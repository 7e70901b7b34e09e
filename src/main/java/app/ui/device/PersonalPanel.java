/*
 * Drives a side panel that shows the signed-in user, the current device's name, connection and
 * battery, and a list of app menu entries that open other screens. The constructor binds views and
 * asks the BLE controller for a battery refresh. Each onResume reapplies skin colours and rebuilds
 * the menu list, device name, user info and battery display. BLE events 32 and 25 repeat the
 * device-related part on the main thread. The menu list is built from appIds through createAppItem
 * and shared with a SwitchDeviceAdapter, and every navigation click except close is gated by
 * ClickThrottle.isRefreshDue(800L).
 */
package app.ui.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.entity.ModuleType;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.main.side.FeedBackActivity;
import com.dorlebex.hitfitpro.main.side.NewFaqActivity;
import com.dorlebex.hitfitpro.main.side.SideReportActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import com.dorlebex.hitfitpro.main.side.family.FamilyActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.game.GameLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.RankShowActivity;
import com.dorlebex.hitfitpro.main.side.notice.NoticeActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;
import com.dorlebex.hitfitpro.main.side.setting.AboutUsActivity;
import com.dorlebex.hitfitpro.main.side.setting.PermissionSettingActivity;
import com.dorlebex.hitfitpro.main.view.BatteryView;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.http.utils.ble.entity.BleConfigResponse;

import app.util.AppInfo;
import app.util.ClickThrottle;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.PersonalIconUtils;
import app.util.ShapeUtils;
import app.data.DataManager;
import app.device.settings.MenuItem2;
import app.device.settings.MenuType;
import devicesetting.UserInfoHelper;
import log.BleLogger;
import log.LogType;
import shape.CornerRadii;
import listener.DeviceItemListener;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PersonalPanel extends ScreenBase {

    private ImageView deviceIcon,avatarView, bgColorView, closeButton, faqButton, noticeButton;
    private TextView nameView, deviceNameView;
    private RecyclerView appList;
    /**
     * Holds the enabled menu entries; refreshAppItems clears and refills this same list, which is
     * also handed to the adapter.
     */
    private List<MenuItem2> apps = new ArrayList<>();
    private NestedScrollView scrollView;
    private View bgLayout, deviceLayout, appLayout, redDot;
    /**
     * Replaced by a new adapter on every setupAppList call, so it always wraps the freshly rebuilt
     * apps list.
     */
    private SwitchDeviceAdapter appAdapter;
    // menu entries offered in the app list, in display order
    int[] appIds = new int[]{17, 18, 19, 20, 21, 22, 23};
    private BatteryView batteryView;
    /**
     * Created in bindViews; refreshUserInfo reads the display name from it, so bindViews must run
     * first.
     */
    private UserInfoHelper userInfo;

    /**
     * bindViews runs before anything else because every later refresh dereferences the view fields
     * it assigns.
     */
    public PersonalPanel(View view, Context ctx, Activity activity) {
        super(view, ctx, activity);
        bindViews(view);
        BLEController.getInstance().refreshBattery();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skin colours are applied first, then the list, device name, user info and battery are
        // rebuilt, so a skin changed while the panel was hidden shows on return.
        refresh();
        setupAppList();
        refreshDeviceName();
        refreshUserInfo();
        Log.v("dev_trace", "Personal onResume");
        refreshBattery();

    }

    @Override
    public void refresh() {
        // The first and third radius values are 30dp and the second and fourth are 0, so only some
        // corners of the background are rounded.
        CornerRadii cornerRadii1 = new CornerRadii(DensityUtils.dp2px(getContext(), 30.0F), 0.0F, DensityUtils.dp2px(getContext(), 30.0F), 0.0F);
        // Colours are read from SkinCompatResources on each call rather than cached, so this picks
        // up the active skin.
        bgLayout.setBackground(ShapeUtils.createRoundedShape(0, 0, 0, SkinCompatResources.getColor(getContext(), R.color.theme_bg_color), cornerRadii1));
        bgColorView.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.theme_color));
        deviceLayout.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(getContext(), 1.0F), DensityUtils.dp2px(getContext(), 16.0F), 0, SkinCompatResources.getColor(getContext(), R.color.theme_text_color5), SkinCompatResources.getColor(getContext(), R.color.theme_bg_color)));
        appLayout.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(getContext(), 1.0F), DensityUtils.dp2px(getContext(), 16.0F), 0, SkinCompatResources.getColor(getContext(), R.color.theme_text_color5), SkinCompatResources.getColor(getContext(), R.color.theme_bg_color)));
        closeButton.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));
        faqButton.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));
        noticeButton.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.btn_text_color));
    }

    @Override
    public void onEvent(int type, Object data) {
        super.onEvent(type, data);
        // Both event types trigger the same device-related redraw; user info and skin colours are
        // not refreshed here.
        switch (type) {
            case 32:
            case 25:
                // The work is posted to the main looper so the views are updated on the UI thread
                // whatever thread delivers the event.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshDeviceName();
                        setupAppList();
                        refreshBattery();
                    }
                });
            default:
        }
    }



    /**
     * Rebuilds the menu entries, shows the red dot when isFirmwareMatched() returns true, and
     * installs a new layout manager and adapter over the rebuilt list.
     */
    private void setupAppList() {
        refreshAppItems();
        if (BLEController.getInstance().isFirmwareMatched()) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
        // The dot is a filled shape with a 4dp radius in the skin's error text colour.
        redDot.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 4.0F), 0, 0, SkinCompatResources.getColor(context, R.color.login_errorText)));
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appAdapter = new SwitchDeviceAdapter(getContext(), apps, new DeviceItemListener() {
            @Override
            public void selected(int position, boolean selected) {

            }

            @Override
            public void onClick(int position) {
                // The reported position is converted with MenuType.valueOf and each case starts
                // one activity, only when the 800ms click throttle allows it.
                MenuType item = MenuType.valueOf(position);
                switch (item) {
                    case DAILY_RANK:
                        if (ClickThrottle.isRefreshDue(800L)) {
                            // With the PK module feature bit set the daily entry opens
                            // RankShowActivity; without it, DailyLeaderBoardActivity.
                            if(BleFeatureFlags.hasFeatureBit(ModuleType.PK_MODULE.value())){
                                getContext().startActivity(new Intent(getContext(), RankShowActivity.class));
                            }else {
                                getContext().startActivity(new Intent(getContext(), DailyLeaderBoardActivity.class));
                            }
                        }
                        break;
                    case GAME_RANK:
                        if (ClickThrottle.isRefreshDue(800L)) {
                            getContext().startActivity(new Intent(getContext(), GameLeaderBoardActivity.class));
                        }
                        break;
                    case FAMILY:
                        if (ClickThrottle.isRefreshDue(800L)) {
                            getContext().startActivity(new Intent(getContext(), FamilyActivity.class));
                        }
                        break;
                    case ABOUT_US:
                        if (ClickThrottle.isRefreshDue(800L)) {
                            getContext().startActivity(new Intent(getContext(), AboutUsActivity.class));
                        }
                        break;
                    case WEEKLY_REPORT:
                        if (ClickThrottle.isRefreshDue(800L)) {
                            getContext().startActivity(new Intent(getContext(), SideReportActivity.class));
                        }
                        break;
                    case FEEDBACK:
                        if (ClickThrottle.isRefreshDue(800L)) {
                            getContext().startActivity(new Intent(getContext(), FeedBackActivity.class));
                        }
                        break;
                    case PERMISSION:
                        if (ClickThrottle.isRefreshDue(800L)) {
                            getContext().startActivity(new Intent(getContext(), PermissionSettingActivity.class));
                        }
                        break;
                }
            }
        }, false);
        appAdapter.setLimited(true);
        appList.setAdapter(appAdapter);
    }

    /**
     * Colour is reset to theme_text_color4 first so the dimmer colour set in the final branch does
     * not persist after the state changes.
     */
    private void refreshDeviceName() {
        deviceNameView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color4));
        // State 3 shows the connect prompt; state 1 shows the stored device name, leaving the
        // previous text when no device is stored.
        if (BLEController.getInstance().getConnectionState() == 3) {
            deviceNameView.setText(getContext().getResources().getString(R.string.user_device_connect));
        } else if (BLEController.getInstance().getConnectionState() == 1) {
            DeviceInfo2 currentDevice = DataManager.getInstance().getCurrentDevice();
            if (currentDevice != null) {
                deviceNameView.setText(currentDevice.getDeviceName());
                BleLogger.getInstance().debug(LogType.CONNECT,"TAG",  " device name " +  currentDevice.getDeviceName() + "  " + currentDevice.getDeviceId());
            }
        } else {
            // Any other state shows the stored device name in theme_text_color3, or the connect
            // prompt when no device is stored.
            DeviceInfo2 currentDevice = DataManager.getInstance().getCurrentDevice();
            if (currentDevice != null) {
                deviceNameView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color3));
                deviceNameView.setText(currentDevice.getDeviceName());
            } else {
                deviceNameView.setText(getContext().getResources().getString(R.string.user_device_connect));
            }
        }
    }

    /**
     * Sets the display name, then loads the avatar from the user's icon URL or falls back to a
     * gender-based default icon.
     */
    private void refreshUserInfo() {
        // Any exception, such as a null current user at getIconUrl, is caught and printed; the
        // name set just before it is still shown.
        try {
            String number = userInfo.getDisplayName();
            UserInfo2 currentUser = DataManager.getInstance().getCurrentUser();
            nameView.setText(number);
            if (!TextUtils.isEmpty(currentUser.getIconUrl())) {
                // CircleCrop crops the loaded bitmap to a circle before it goes into avatarView.
                RequestOptions coreOptions = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(getContext())
                        .load(currentUser.getIconUrl())
                        .listener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                                // Returning false from both listener callbacks leaves Glide to
                                // handle the failure or set the image itself.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                                return onDrawableReady((Drawable) o, o2, target, dataSource, b);
                            }

                            public boolean onDrawableReady(Drawable drawable, Object o, Target target, DataSource dataSource, boolean b) {
                                return false;
                            }
                        }).apply(coreOptions).into(avatarView);
            } else {
                PersonalIconUtils.setPersonalIcon(currentUser.getGender(),context,avatarView);
            }
         } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the cached config has data, its latest Android version is not blank,
     * and AppInfo.compareVersions of the installed version against it is negative; every other
     * path returns false.
     */
    public boolean hasUpdate() {
        BleConfigResponse cached = BleDeviceManager.getInstance().getCachedConfig(HitFitApplication.getInstance());
        if (cached != null && cached.getData() != null) {
            String latestVerAndroid = cached.getData().getLatestVerAndroid();
            // A blank version string, for example an empty one, ends the check with false before
            // any comparison is logged.
            if (FormatUtils.isBlank(latestVerAndroid)) {
                return false;
            }
            Log.d("TAG", "setUpdateShow: " + AppInfo.getVersionName() + "  " + latestVerAndroid);
            if (AppInfo.compareVersions(AppInfo.getVersionName(), latestVerAndroid) < 0) {
                Log.d("TAG", "setUpdateShow: " + AppInfo.compareVersions(AppInfo.getVersionName(), latestVerAndroid));
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one menu entry for an id from appIds: the id becomes the sort order, the MenuType
     * picks icon and label, and the enabled flag decides whether refreshAppItems keeps it.
     */
    private MenuItem2 createAppItem(int id) {
        MenuItem2 item = new MenuItem2();
        item.setSortOrder(id);
        MenuType menuType = MenuType.valueOf(id);
        long appModule = BLEController.getInstance().getAppModule();
        switch (menuType) {
            case DAILY_RANK: {
                item.setIconRes(R.drawable.personal_leader);
                item.setLabel(context.getString(R.string.user_app_dailyRank));
                item.setEnabled(true);
            }
            break;
            case FAMILY: {
                // The family entry depends on appModule: when appModule is 0 it is enabled; when
                // appModule is non-zero it follows the FAMILY feature bit, so a non-zero module
                // without that bit hides it.
                boolean hasFamily = BleFeatureFlags.hasFeatureBit(ModuleType.FAMILY.value());
                item.setIconRes(R.drawable.personal_family);
                item.setLabel(context.getString(R.string.user_app_family));
                // without any module info the family entry is always offered
                boolean supportFamily = appModule != 0 ? hasFamily : true;
                item.setEnabled(supportFamily);
            }
            break;
            case GAME_RANK: {
                item.setIconRes(R.drawable.personal_game);
                item.setLabel(context.getString(R.string.user_app_gameRank));
                // Enabled only when the controller reports a game score, so without one the game
                // rank entry is left out of the list.
                boolean enable = BLEController.getInstance().hasGameScore();
                item.setEnabled(enable);
            }
            break;
            case ABOUT_US: {
                boolean hasUpdate;
                item.setIconRes(R.drawable.personal_about);
                item.setLabel(context.getString(R.string.user_app_aboutUS));
                boolean supportAbout;
                // With no current device the entry is enabled; with a device it needs the ABOUT
                // feature bit.
                if (!BLEController.getInstance().hasCurrentDevice()) {
                    supportAbout = true;
                } else {
                    supportAbout = BleFeatureFlags.hasFeatureBit(ModuleType.ABOUT.value());
                }
                item.setEnabled(supportAbout);
                // Visibility carries whether an app update is pending, separately from enabled, so
                // an enabled entry is still listed when there is no update.
                hasUpdate = hasUpdate();
                item.setVisible(hasUpdate);
            }
            break;
            case WEEKLY_REPORT: {
                item.setIconRes(R.drawable.personal_weekly_report);
                item.setLabel(context.getString(R.string.report_report));
                item.setEnabled(true);
            }
            break;
            case FEEDBACK: {
                item.setIconRes(R.drawable.personal_feedback);
                item.setLabel(context.getString(R.string.user_app_feedback));
                item.setEnabled(true);
            }
            break;
            case PERMISSION: {
                item.setIconRes(R.drawable.personal_permission);
                item.setLabel(context.getString(R.string.user_app_permission));
                item.setEnabled(true);
            }
            break;
        }
        return item;
    }

    /**
     * Clears the shared list and walks appIds in order, keeping only enabled entries, so the list
     * holds at most seven items in appIds order.
     */
    private void refreshAppItems() {
        apps.clear();
        // The device icon also follows the skin: the MAN watch face style uses scan_device2, any
        // other style uses side_device.
        if(SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.MAN.value()){
            deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.scan_device2));
        }else {
            deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.side_device));
        }
        for (int id : appIds) {
            MenuItem2 item = createAppItem(id);
            if (item.isEnabled()) {
                apps.add(item);
            }
        }
    }

    /**
     * Shows the battery only when connected, the reported power is not -1 and the BATTERY_SHOW
     * extended feature bit is absent; for example connected with power 80 and no bit shows 80,
     * while power -1 hides the view.
     */
    private void refreshBattery() {
        if (BLEController.getInstance().isConnected()) {
            int power = BLEController.getInstance().getBatteryInfo().getPower();
            if(power != -1 && !BleFeatureFlags.hasExtendedFeatureBit(FeatureType.BATTERY_SHOW.value())){
                batteryView.setVisibility(View.VISIBLE);
                batteryView.setProgress(power);
                return;
            }
        }
        // Reached by every path that does not return early, so the view is hidden whenever any
        // condition fails.
        batteryView.setVisibility(View.GONE);
    }

    /**
     * Looks up every view, wires click handlers and creates the UserInfoHelper; the later refresh
     * methods rely on all of these being set.
     */
    private void bindViews(View v) {
        userInfo = new UserInfoHelper();
        bgColorView = v.findViewById(R.id.view_bg_color);
        deviceLayout = v.findViewById(R.id.layout_device);
        appLayout = v.findViewById(R.id.layout_app);
        closeButton = v.findViewById(R.id.iv_close);
        avatarView = v.findViewById(R.id.iv_personal_icon);
        nameView = v.findViewById(R.id.tv_personal_name);
        deviceIcon = v.findViewById(R.id.device_icon);
        bgLayout = v.findViewById(R.id.layout_bg);
        deviceNameView = v.findViewById(R.id.tv_device_name);
        scrollView = v.findViewById(R.id.scroll_view);
        redDot = v.findViewById(R.id.red_view);
        batteryView = v.findViewById(R.id.battery_view);
        appList = v.findViewById(R.id.recycler_view_app);
        noticeButton = v.findViewById(R.id.iv_notice);
        faqButton = v.findViewById(R.id.iv_faq);
        avatarView.setOnClickListener(this::onAvatarClick);
        nameView.setOnClickListener(this::onNameClick);
        deviceLayout.setOnClickListener(this::onDeviceClick);
        faqButton.setOnClickListener(this::onFaqClick);
        closeButton.setOnClickListener(this::onCloseClick);
        noticeButton.setOnClickListener(this::onNoticeClick);

        Log.d("dev_trace_test", "side onCreate");
        Activity activity = getActivity();
        // Inside MainActivity the close button is hidden; in any other host it is shown so
        // onCloseClick can finish that activity.
        if (activity instanceof MainActivity) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Avatar and name clicks open the same personal info screen, each throttled.
     */
    private void onAvatarClick(View view) {
        if (ClickThrottle.isRefreshDue(800L)) {
            getContext().startActivity(new Intent(getContext(), PersonalInfoActivity.class));
        }
    }

    private void onNameClick(View view) {
        if (ClickThrottle.isRefreshDue(800L)) {
            getContext().startActivity(new Intent(getContext(), PersonalInfoActivity.class));
        }
    }

    /**
     * With no current device, reconnectAndInit is called and its callback opens the scan screen;
     * with a device, the device information screen opens.
     */
    private void onDeviceClick(View view) {
        if (ClickThrottle.isRefreshDue(800L)) {
            if (!BLEController.getInstance().hasCurrentDevice()) {
                BleLogger.getInstance().debug(LogType.CONNECT,"TAG", "unPairDevice 2 ");
                BLEController.getInstance().reconnectAndInit((code,data)->PersonalPanel.this.onUnpairResult(code,data));
            } else {
                getContext().startActivity(new Intent(getContext(), DeviceInformationActivity.class));
            }
        }
    }

    /**
     * Ignores the code and data it receives and opens ScanActivity whatever the result.
     */
    private void onUnpairResult(int code,Object data) {

        getContext().startActivity(new Intent(getContext(), ScanActivity.class));
    }

    private void onFaqClick(View view) {
        if (ClickThrottle.isRefreshDue(800L)) {
            getContext().startActivity(new Intent(getContext(), NewFaqActivity.class));
        }
    }

    /**
     * Not throttled; the null check skips finish when no activity is attached.
     */
    private void onCloseClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Opens the notice screen when the 800ms throttle allows it, like the other navigation
     * buttons.
     */
    private void onNoticeClick(View view) {
        if (ClickThrottle.isRefreshDue(800L)) {
            getContext().startActivity(new Intent(getContext(), NoticeActivity.class));
        }
    }
}
