/*
 * Shows the login landing screen (a one-image banner with a separate page indicator, sign-in and
 * sign-up buttons, and policy links) and routes each tap to password sign-in, the policy screen,
 * or a tourist login. The tourist path starts in startTouristLogin. With no stored tourist it
 * registers a new one. With a stored tourist that has no web id it registers again and keeps the
 * local user. Otherwise it logs in with the stored account and an empty password, then copies the
 * server profile and per-day step and sleep data into DataManager. The asynchronous callbacks
 * share the currentUser and progress fields; most branches end by storing the user id under
 * "CURRENT_USER_ID" and choosing the next screen from the user's progress.
 */
package com.dorlebex.hitfitpro.guide;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;
import app.util.AppInfo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.data.DataManager;
import app.net.ApiSession;
import app.profile.BannerAdapter;
import app.ui.PrefsUtil;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.DialHistoryManager;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.AuthorizationAct;
import com.dorlebex.hitfitpro.start.view.IndicatorView;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.DayData;
import com.dorlebex.http.utils.user.entity.UserData;
import com.dorlebex.http.utils.user.entity.UserResponse;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import entity.ResponseResult;

import flags.MainEvent;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import log.BleLogger;
import log.LogType;

import banner.BannerItem;

import skin.support.content.res.SkinCompatResources;

public class LoginChoiceActivity extends BaseActivity implements View.OnClickListener {
    public TextView signInView, signUpView, termsView, dataPolicyView, privacyView, contentView;
    public TextView termsView2, dataPolicyView2, privacyView2;
    public ConstraintLayout policyLayout2;
    public LinearLayout policyLayout;
    public BannerViewPager bannerView;
    /**
     * Assigned in startTouristLogin and replaced in registerTourist's success callback. The
     * callbacks in loginExistingTourist and registerTouristFallback read it, so those flows must
     * only start after it has been assigned.
     */
    public UserInfo2 currentUser;
    /**
     * Written in the login success callback just before saveUserProfile, which copies this field
     * rather than the response value onto the saved user, so that order must be kept.
     */
    public int progress = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.layout_login_home_page);

        bannerView = findViewByIds(R.id.bvp_picture);
        signInView = findViewByIds(R.id.tv_signIn);
        signUpView = findViewByIds(R.id.tv_signUp);
        contentView = findViewByIds(R.id.tv_content);
        policyLayout = findViewByIds(R.id.layout_policy);
        policyLayout2 = findViewByIds(R.id.layout_policy2);
        termsView = findViewByIds(R.id.tv_terms);
        termsView2 = findViewByIds(R.id.tv_terms2);
        dataPolicyView = findViewByIds(R.id.tv_data_policy);
        dataPolicyView2 = findViewByIds(R.id.tv_data_policy2);
        privacyView = findViewByIds(R.id.tv_privacy);
        privacyView2 = findViewByIds(R.id.tv_privacy2);
        // Tinted with the skin theme color so the indicator follows the active skin, like the
        // buttons styled in initView.
        indicatorView = findViewByIds(R.id.view_indicator);
        indicatorView.setMainColor(SkinCompatResources.getColor(this, R.color.theme_color));

        signInView.setOnClickListener(this);
        signUpView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        policyLayout2.setOnClickListener(this);

        // initView registers the banner page callback that calls indicatorView.setCurrent, so the
        // indicator must be found before this call. The position and count are set after the
        // banner is created.
        initView();
        indicatorView.setCurrent(0);
        indicatorView.setCount(3);
    }

    /**
     * Declared after onCreate but assigned there, before initView can register the callback that
     * uses it.
     */
    public IndicatorView indicatorView;

    private void initView(){
        // setFlags replaces the whole paint flag set with underline only, which drops
        // antialiasing, so each view has antialiasing turned back on right after. Both copies of
        // every link are styled the same because onWindowFocusChanged decides which policy layout
        // is visible.
        termsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsView.getPaint().setAntiAlias(true);
        termsView2.getPaint().setAntiAlias(true);
        privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyView.getPaint().setAntiAlias(true);
        privacyView2.getPaint().setAntiAlias(true);
        dataPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dataPolicyView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dataPolicyView.getPaint().setAntiAlias(true);
        dataPolicyView2.getPaint().setAntiAlias(true);

        // Both buttons get a shape built with the same 22 dp value and differ only in skin color:
        // theme_color for sign-up and theme_text_color5 for sign-in.
        signUpView.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 22.0F), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));

        signInView.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 22.0F), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5)));


        List<BannerItem> toUrls = new ArrayList<>();

        toUrls.add(new BannerItem(R.drawable.login_1));

        BannerAdapter serviceAdapter = new BannerAdapter();
        // Both indicator slider colors have alpha 00, so they are fully transparent. This hides
        // the banner's own indicator and leaves the separate IndicatorView as the visible one.
        bannerView.setIndicatorSlideMode(4)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorSliderColor(Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"))
                .setPageMargin(0)
                .setIndicatorSliderRadius(BannerUtils.dp2px(4.0F))
                .setRevealWidth(BannerUtils.dp2px(0.0F))
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {

                    }
                })
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);

                        //当前展示页
                        Log.d(TAG, "onPageSelected: " + position);

                        // Keeps the external indicator on the same page as the banner; the
                        // position is 0-based.
                        indicatorView.setCurrent(position);
                    }
                })
                .setPageMargin(0)
                .setRevealWidth(0, getResources().getDimensionPixelOffset(R.dimen.theme_component_space_0))
                .setAdapter(serviceAdapter).setInterval(10000).create(toUrls);

    }

    /**
     * Widths are only known after layout, so the check runs when the window gains focus; in
     * onCreate getWidth would still return 0. If the one-row policy layout is at least as wide as
     * the screen, the second policy layout is shown instead. For example, on a 1080 px wide screen
     * a 1100 px row switches to policyLayout2, while a 900 px row keeps policyLayout. The check
     * repeats on every focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //get the screen size
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            //change UI dep on screen size
            if(policyLayout.getWidth()>=outMetrics.widthPixels){
                policyLayout.setVisibility(View.GONE);
                policyLayout2.setVisibility(View.VISIBLE);
            }
            else{
                policyLayout2.setVisibility(View.GONE);
                policyLayout.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * MainEvent goes to the default EventBus right after the start request. A plain post reaches
     * only subscribers registered at that moment.
     */
    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("flag", true);
        startActivity(intent);

        org.greenrobot.eventbus.EventBus.getDefault().post(new MainEvent());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished. Back moves the task behind the
        // home screen, and the user cannot leave the login choice for an earlier screen.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);

    }


    /**
     * Each branch first logs the action under LogType.CONNECT. Only the sign-up (tourist) branch
     * also reports "tourist_click" through sendFirebase.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_signIn) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + this.getLocalClassName(), " sign in ");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_signUp) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + this.getLocalClassName(), " tourist ");
            startTouristLogin();
            sendFirebase("tourist_click");
        } else if (v.getId() == R.id.layout_policy || v.getId() == R.id.layout_policy2) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + this.getLocalClassName(), " policy ");
            Intent intent = new Intent(this, AuthorizationAct.class);
            startActivity(intent);
        }
    }

    /**
     * Merges server day data into local storage without overwriting real local data. A day's step
     * record is written only when none exists or its distance, calories and steps are all zero. A
     * sleep record is written only when none exists or its total time is zero. Both lookups use
     * the day as a yyyy-MM-dd string.
     */
    private void syncSportData(UserResponse userResponse) {
        if (userResponse != null) {
            UserData userData = userResponse.getData2();
            if (userData != null) {
                List<DayData> dayDataList = userData.getDayDataList();
                if (dayDataList != null) {
                    Calendar calendar = Calendar.getInstance();
                    String userId = DataManager.getInstance().getCurrentUserId();
                    String deviceId = BLEController.getInstance().getDeviceId();
                    for (DayData item : dayDataList) {

                        // The day is reduced to a date string and parsed back, so the calendar
                        // fields below describe that day. Calendar months are 0-based, hence the
                        // +1; a MONTH of 2 is stored as 3.
                        String dateStr = DateUtils.formatMillis(item.getDate(), "yyyy-MM-dd");
                        DailyStepRecord dailyStepRecord =
                                DataManager.getInstance().findDailySteps(userId, dateStr);
                        if (dailyStepRecord == null || (dailyStepRecord.getTotalDistance() == 0
                                && dailyStepRecord.getTotalCalorie() == 0
                                && dailyStepRecord.getTotalSteps() == 0)) {
                            calendar.setTimeInMillis(DateUtils.parseDateMillis(dateStr));
                            DailyStepRecord dailyStep = new DailyStepRecord(userId, deviceId, dateStr,
                                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                                    calendar.get(Calendar.DATE), item.getSteps(),
                                    item.getCalorie(), item.getDistance(), item.getSportTime() / 60);
                            DataManager.getInstance().saveDailySteps(dailyStep);
                        }


                        SleepRecord sleep = DataManager.getInstance().getSleepByDate(dateStr);
                        if (sleep == null || sleep.getTotalTime() == 0) {
                            calendar.setTimeInMillis(DateUtils.parseDateMillis(dateStr));
                            SleepRecord sleepRecord = new SleepRecord(userId, deviceId, item.getStartTime(),
                                    item.getEndTime(), item.getTotalTime(), item.getDeepSleepTime(),
                                    item.getLightSleepTime(), item.getAwakeSleepTime(),
                                    dateStr, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                                    calendar.get(Calendar.DATE));
                            DataManager.getInstance().saveSleep(sleepRecord);
                        }
                    }
                }
            }
        }
        // Runs even when the response, its data or its day list is null, so the session's web id
        // and app version name are refreshed on every call.
        ApiSession.getInstance().setUserInfo(DataManager.getInstance().getWebIdByUser(
                DataManager.getInstance().getCurrentUserId()), AppInfo.getVersionName());
    }

    /**
     * Logs in with the stored account and an empty password. A failure carrying result code 2002
     * hands over to registerTouristFallback. Any other failure, including a null exception object,
     * marks the stored tourist current and navigates by its locally saved progress.
     */
    private void loginExistingTourist() {
        if (currentUser != null) {
            showLoadingDialog();

            new UserApi().loginWithPassword(currentUser.getAccount(), "", HitFitApplication.getInstance(),
                    new HttpBaseUtils.OnResponseListenerBase() {
                        @Override
                        public void onFail(Object exception) {
                            dismissLoadDialog();

                            if (exception != null && ((ResponseResult) exception).getCode() == 2002) {
                                registerTouristFallback();
                            } else {
                                PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID",
                                        currentUser.getUserId());
                                navigateByProgress(currentUser.getProgress(), true);
                            }

                            Log.d(TAG, "getPostTourist : onFail ");

                        }

                        @Override
                        public void onSuccess(Object result) {
                            dismissLoadDialog();

                            Log.d(TAG, "getPostTourist : onSuccess ");

                            UserResponse response = (UserResponse) result;

                            if (response != null) {
                                UserData userData = response.getData2();
                                // Set before saveUserProfile because that method stores this field
                                // as the user's progress.
                                progress = userData.getProgress();
                                saveUserProfile(response);
                                syncSportData(response);

                                // Written after saveUserProfile, which also stores a current id,
                                // so the stored tourist's own user id is the one that remains.
                                PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID",
                                        currentUser.getUserId());
                                navigateByProgress(userData.getProgress(), true);
                            }
                        }
                    });
        }
    }

    /**
     * Progress below 7 opens profile setup; 7 and anything above open the main screen. For
     * example, progress 3 starts LoginSetUserInfoActivity, while 7 or 9 call goToMain.
     */
    private void navigateByProgress(int progress, boolean isTourist) {
        if (progress < 7) {
            startActivity(new Intent(this, LoginSetUserInfoActivity.class));
        } else if (progress == 7) {
            goToMain();
        } else {
            goToMain();
        }
    }

    /**
     * Creates a new tourist on the server. The returned account becomes the email, account and
     * user id of a default user, and the server's numeric id becomes its web id. The user is saved
     * and marked current, then profile setup opens directly because a new user has no progress to
     * check. On failure nothing is saved and a network error dialog is shown, so tapping sign-up
     * again retries from startTouristLogin.
     */
    private void registerTourist() {
        showLoadingDialog();

        new UserApi().registerTourist(HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object exception) {
                dismissLoadDialog();

                Log.d(TAG, "postTourist : onFail ");

                showNetWorkErrorDialog();
            }

            @Override
            public void onSuccess(Object result) {
                dismissLoadDialog();

                Log.d(TAG, "postTourist : onSuccess ");

                UserResponse response = (UserResponse) result;

                // Replacing currentUser here means later flows on this screen act on the newly
                // registered user.
                currentUser = BLEController.createDefaultUser();
                UserData userData = response.getData2();
                currentUser.setEmail(userData.getAccount());
                currentUser.setAccount(userData.getAccount());
                currentUser.setUserId(userData.getAccount());
                currentUser.setWebId(String.valueOf(userData.getId()));



                DataManager.getInstance().saveUser(currentUser);

                PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID",
                        currentUser.getUserId());

                Intent intent = new Intent(LoginChoiceActivity.this, LoginSetUserInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Used for a stored tourist without a web id, and after login fails with code 2002. On success
     * the local user keeps its user id but takes the server account and web id, is saved,
     * navigation runs, and then the name, web id, progress and country code are uploaded. On
     * failure the user still continues with local data.
     */
    private void registerTouristFallback() {
        showLoadingDialog();

        new UserApi().registerTourist(HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object exception) {
                dismissLoadDialog();

                Log.d(TAG, "postTourist : onFail ");

                // Only a blank account is repaired. It is copied from the user id when that
                // exists; otherwise the account and user id both get "tourist:" followed by the
                // current time in milliseconds. In that branch the email always takes the
                // generated value, even when the user id was reused.
                String accountElement = "tourist:" + System.currentTimeMillis();

                if (FormatUtils.isBlank(currentUser.getAccount())) {
                    if (!FormatUtils.isBlank(currentUser.getUserId())) {
                        currentUser.setAccount(currentUser.getUserId());
                    } else {
                        currentUser.setAccount(accountElement);
                        currentUser.setUserId(accountElement);
                    }
                    currentUser.setEmail(accountElement);
                }

                // Saved and marked current even though registration failed, so navigation still
                // proceeds with the locally stored progress.
                DataManager.getInstance().saveUser(currentUser);

                PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID",
                        currentUser.getUserId());

                navigateByProgress(currentUser.getProgress(), true);
            }

            @Override
            public void onSuccess(Object result) {
                dismissLoadDialog();

                Log.d(TAG, "postTourist : onSuccess ");

                UserResponse response = (UserResponse) result;
                UserData userData = response.getData2();

                currentUser.setEmail(userData.getAccount());
                currentUser.setAccount(userData.getAccount());
                currentUser.setWebId(String.valueOf(userData.getId()));

                DataManager.getInstance().saveUser(currentUser);

                PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID",
                        currentUser.getUserId());

                // Navigation is started before the settings upload. The upload's callbacks are
                // empty, so its result never changes the flow.
                navigateByProgress(currentUser.getProgress(), true);

                new UserApi().updateUserSettings(currentUser.getLastName(),
                        Integer.parseInt(currentUser.getWebId()), currentUser.getProgress(),
                        FormatUtils.getCountryCode(HitFitApplication.getInstance()),
                        HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
                            @Override
                            public void onSuccess(Object result) {

                            }

                            @Override
                            public void onFail(Object exception) {

                            }
                        });
            }
        });
    }

    /**
     * Finds the local user by the server account and, if none exists, creates one whose user id is
     * that account. It then overwrites the web id, name and the other profile fields from the
     * response, saves the user, marks it current and clears DialHistoryManager's login devices.
     */
    private void saveUserProfile(UserResponse response) {
        UserData data = response.getData2();

        UserInfo2 user = DataManager.getInstance()
                .findUserByAccount("" + data.getAccount());

        if (user == null) {
            user = new UserInfo2();
            user.setUserId(String.valueOf(data.getAccount()));
        }

        user.setWebId(String.valueOf(data.getId()));

        // A blank server last name is stored as an empty string, so the saved name is never left
        // blank in another form.
        if(FormatUtils.isBlank(data.getLastName())) {
            user.setLastName("");
        } else {
            user.setLastName(data.getLastName());
        }


        // Only the string "1" sets the flag; every other value clears it. A missing gender,
        // height or weight keeps the stored value.
        if (data.getGender() != null) {
            if (data.getGender().equals("1")) {
                user.setGender(true);
            } else {
                user.setGender(false);
            }
        }
        // Height and weight arrive as strings. A value that is not blank but also not a number
        // makes Float.parseFloat throw NumberFormatException.
        if (!FormatUtils.isBlank(data.getHeight())) {
            user.setHeight(Float.parseFloat(data.getHeight()));
        }
        if (!FormatUtils.isBlank(data.getWeight())) {
            user.setWeight(Float.parseFloat(data.getWeight()));
        }
        // getBirth is used as epoch milliseconds for a java.sql.Date and is copied even when the
        // other fields are missing.
        user.setBirthday(new java.sql.Date(data.getBirth()));
        user.setEmail(data.getAccount());
        user.setAccount(data.getAccount());
        user.setMetricUnit(data.getMetric());
        user.setTempUnit(data.getTempUnit());
        user.setIconUrl(data.getHeadUrl());
        // Uses the progress field that the caller set from the response, not a value read inside
        // this method.
        user.setProgress(progress);

        DataManager.getInstance().saveUser(user);

        PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID",
                user.getUserId());

        DialHistoryManager.getInstance().clearLoginDevices();
    }

    /**
     * Picks one of three paths. With no tourist stored it registers a new one. A stored tourist
     * with a blank web id was never tied to a server record, so it registers again through the
     * fallback. A tourist with a web id logs in.
     */
    private void startTouristLogin() {
        currentUser = DataManager.getInstance().getTouristUser();
        if (currentUser == null) {
            registerTourist();
            Log.d(TAG, "tourist : null ");
        } else if (currentUser != null && FormatUtils.isBlank(currentUser.getWebId())) {
            registerTouristFallback();
        } else {
            Log.d(TAG, "tourist : has ");
            loginExistingTourist();
        }
    }
}
