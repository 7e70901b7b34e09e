/*
 * Shows and edits the signed-in user's profile (name, gender, birthday, height, weight and
 * avatar), and links to the goal, temperature, unit, security, Strava and account-deletion
 * screens. onResume loads the user from DataManager. The pickers and the name watcher then edit
 * that object in place, and it is saved locally and sent to the server through uploadUserInfo when
 * the user signs out or in onDestroy. All pickers share the CommonDialogManager singleton: each
 * show call is followed by setCallback, which replaces the earlier callback, so the listener
 * belongs to the dialog opened last. An avatar change goes from album or camera to a square crop
 * returned under request code 162, then to a cloud upload whose URL is stored on the user.
 */
package com.dorlebex.hitfitpro.main.side.personal;

import app.data.DataManager;
import app.gif.GlideRequestHelper;
import app.log.CosUploader;
import app.log.UploadCallback;
import app.prefs.PrefKeys;
import app.strava.StravaAuthHelper;
import app.ui.DisplayUtil;
import app.ui.PrefsUtil;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ImageUtils;
import app.util.PersonalIconUtils;
import app.util.ShapeUtils;
import app.util.UnitUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.ModuleType;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.temperature.SettingTempActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.unit.SettingUnitActivity;
import com.dorlebex.hitfitpro.main.side.goal.GoalsSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AccountSecurityActivity;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements OnClickListener so that one onClick dispatch handles every row registered in
 * initEvent.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    public TextView    titleView;
    public ImageView   backButton;
    public ImageView   avatarView;
    public ImageView   cameraIcon;
    public TextView    userIdView;
    public EditText    nameEdit;
    public TextView    genderView;
    public TextView    ageView;
    public TextView    heightView;
    public TextView    weightView;

    public ConstraintLayout genderLayout;
    public ConstraintLayout nameLayout;
    public ConstraintLayout ageLayout;
    public ConstraintLayout heightLayout;
    public ConstraintLayout weightLayout;
    public ConstraintLayout goalLayout;
    public ConstraintLayout tempLayout;
    public ConstraintLayout unitLayout;
    public ConstraintLayout securityLayout;
    public ConstraintLayout signOutLayout;
    public ConstraintLayout stravaConnectLayout;
    public ConstraintLayout deleteAccountLayout;

    /**
     * Assigned in onResume from DataManager. The pickers, the labels and the name watcher all edit
     * this same object, and onDestroy saves it.
     */
    public UserInfo2 user;
    /**
     * Target file for camera captures, named IMG_ plus the current millis with a .jpg suffix, in
     * the cache directory when initEvent runs. The same file is later handed to the crop screen.
     */
    public File cameraFile;
    /**
     * URI handed to the camera: a file URI below Android N and a FileProvider content URI from N
     * on.
     */
    public Uri photoUri;
    /**
     * True unless UnitUtils reports imperial. It is read again in onResume so that a change made
     * in the unit screen takes effect on return.
     */
    public boolean isMetric;
    /**
     * Set at the start of signOut so that onDestroy skips its save-and-upload once the stored user
     * pointers have been emptied.
     */
    public boolean isSigningOut;
    /**
     * Weight picker labels, rebuilt by initWeightOptions whenever the unit mode is read.
     */
    public List<String> weightOptions = new ArrayList<>();
    /**
     * Last name as loaded in initData. The name watcher puts it back when the field is cleared to
     * blanks.
     */
    public String originalLastName;

    /**
     * Receives the Strava login screen's result and forwards its RESULT_CODE extra to
     * StravaAuthHelper. A null result or a result without an intent is ignored.
     */
    public ActivityResultLauncher stravaLoginLauncher  = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
        @Override
        public void onActivityResult(Object o) {
            handleResult((ActivityResult) o);
        }

        private void handleResult(ActivityResult result) {
            if (null == result|| null == result.getData()) return;
            final String resultCode = result.getData().getStringExtra("StravaLoginActivity.RESULT_CODE");
            // 放在后台线程处理
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 处理返回的结果码
                        StravaAuthHelper.getInstance().handleResultCode(resultCode);
                    } catch (Exception e) {
                        // Exceptions from the Strava handler are only printed, and the screen
                        // shows no feedback.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    });

    public float savedWeight = 0.0F;
    /**
     * Starting row for the weight picker, clamped in showWeightPicker to the bounds of
     * weightOptions.
     */
    public int weightIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is placed through BaseActivity.addContentView, so the findViewByIds lookups
        // resolve against it.
        addContentView(R.layout.activity_personal_info);

        // Order matters: initEvent registers listeners on fields that initViews fills, so swapping
        // the two calls would dereference null views.
        initViews();
        initEvent();
    }

    private void initViews() {
        titleView = (TextView) findViewByIds(R.id.tv_title);
        cameraIcon = (ImageView) findViewByIds(R.id.iv_camera);
        userIdView = (TextView) findViewByIds(R.id.tv_user_id);
        nameEdit = (EditText) findViewByIds(R.id.tv_name_value);
        genderView = (TextView) findViewByIds(R.id.tv_gender_value);
        ageView = (TextView) findViewByIds(R.id.tv_age_value);
        heightView = (TextView) findViewByIds(R.id.tv_height_value);
        weightView = (TextView) findViewByIds(R.id.tv_weight_value);
        avatarView = (ImageView) findViewByIds(R.id.iv_personal_icon);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        // Tints the back arrow with the current skin's text color, so it follows theme switching
        // through the skin library.
        backButton.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));

        genderLayout = (ConstraintLayout) findViewByIds(R.id.layout_personal_gender);
        nameLayout = (ConstraintLayout) findViewByIds(R.id.layout_personal_name);
        ageLayout = (ConstraintLayout) findViewByIds(R.id.layout_personal_age);
        heightLayout = (ConstraintLayout) findViewByIds(R.id.layout_personal_height);
        weightLayout = (ConstraintLayout) findViewByIds(R.id.layout_personal_Weight);
        goalLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_goal);
        tempLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_temp);
        unitLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_unit);
        securityLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_security);
        signOutLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_signout);
        stravaConnectLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_connect);
        deleteAccountLayout = (ConstraintLayout) findViewByIds(R.id.layout_account_delete);
    }

    private void initEvent() {
        genderLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        goalLayout.setOnClickListener(this);
        tempLayout.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        signOutLayout.setOnClickListener(this);
        stravaConnectLayout.setOnClickListener(this);
        deleteAccountLayout.setOnClickListener(this);

        // The security row is registered for clicks but hidden here, so its onClick branch cannot
        // be reached while it stays hidden.
        securityLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        titleView.setText(R.string.user_edit_title);
        // Created once per activity instance, so every camera capture in this session writes to
        // the same file.
        cameraFile = new File(getCacheDir().getPath()+"/"+ "IMG_" + System.currentTimeMillis() +".jpg");
        updateBackgrounds();
        // The unit mode is read before initWeightOptions because the option list depends on it.
        isMetric = !UnitUtils.isImperial();
        initWeightOptions();
        // Wrapped in a catch-all, so a failure in the user lookup or the permission request is
        // dropped and the screen still opens.
        try {
            // Local lookup, because the user field is not assigned yet; onResume runs after
            // onCreate.
            UserInfo2 user = DataManager.getInstance().getCurrentUser();
            if(user!=null&&!FormatUtils.isBlank(user.getMemberId())){
                // 有成员ID时隐藏注销入口
                deleteAccountLayout.setVisibility(View.GONE);
            }
            // 检查Android 13至14版本的媒体权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT < 35) {
                // Asked when the screen is created if not yet granted. Album picking does not wait
                // for the answer.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 20021);
                }
            }
        } catch (Exception e) {
        }

        // Writes the trimmed text into user on every change. A blank field puts back
        // originalLastName instead of storing an empty name, and nothing is written while user is
        // null.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(user!=null){
                    if(FormatUtils.isBlank(nameEdit.getText().toString().trim())){
                        user.setLastName(originalLastName);
                    } else {
                        user.setLastName(nameEdit.getText().toString().trim());
                    }
                }
            }
        });
    }

    /**
     * Builds rounded backgrounds with ShapeUtils in the skin's theme color: a 15dp radius behind
     * the camera badge and 22dp behind the sign-out row.
     */
    private void updateBackgrounds() {
        cameraIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this,15f),1,0, SkinCompatResources.getColor(this,R.color.theme_color)));
        signOutLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this,22f),0,0, SkinCompatResources.getColor(this,R.color.theme_color)));
    }

    /**
     * Copies user into the views. It is called from onResume after user is reloaded and does
     * nothing for a null user.
     */
    private void initData() {
         if (user != null) {
            // A tourist account with no last name gets the tourist marker as its first name.
            if(TextUtils.isEmpty(user.getLastName())&&user.getUserId().equals(PrefKeys.touristUser)){
                user.setFirstName(PrefKeys.touristUser);
            }

            // 设置用户ID
            if (!FormatUtils.isBlank(user.getEmail())&&FormatUtils.isBlank(user.getRelation())) {
                userIdView.setText(getString(R.string.user_edit_id) + user.getEmail());
            } else {
                userIdView.setText("");
            }
            // setText fires the name watcher, which writes the trimmed text back into user.
            // originalLastName is captured only after that call.
            nameEdit.setText(user.getLastName());
             originalLastName = user.getLastName();
            // 性别
            genderView.setText(getString(user.getGender() ? R.string.user_male : R.string.user_female));

            // 生日
            ageView.setText(DateUtils.formatDateWithPattern(user.getBirthday().getTime(), "MMM. dd yyyy"));
            // The height and weight labels depend on isMetric, which onResume sets before calling
            // here.
            updateUnitLabels();
            loadAvatar();
        }
    }

    /**
     * Uses the stored icon URL when present, cropped to a circle by Glide. An empty URL or a
     * failed load falls back to the gender-based default icon.
     */
    private void loadAvatar() {
        if(user == null) return;
        if(TextUtils.isEmpty(user.getIconUrl())){
            loadDefaultAvatar(user);
        } else {
            avatarView.setBackgroundColor(getResources().getColor(R.color.translate));
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            RequestBuilder<Drawable> builder = Glide.with(this).load(user.getIconUrl());
            new GlideRequestHelper().configure(this, builder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            loadDefaultAvatar(user);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(options)
                    .into(avatarView);
        }
    }

    private void loadDefaultAvatar(UserInfo2 user) {
        // The default icon is chosen by gender, which is why both gender callbacks reload the
        // avatar.
        PersonalIconUtils.setPersonalIcon(user.getGender(),this,avatarView);
    }

    /**
     * The flag is set first so that onDestroy does not save the profile again. The watch binding
     * is then reset, the stored user keys are emptied, and the login chooser replaces this screen.
     */
    private void signOut() {
        isSigningOut = true;
        BLEController.getInstance().resetWatchDevice();
        Log.d("devuser", "SignOut: **");
        // 1. 清除当前用户信息
        PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", "");
        PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        PrefsUtil.putString2(HitFitApplication.getInstance(), "USER_RANK_INFO2", "");

        // 2. 跳转到登录页面
        Intent intent = new Intent(this, LoginChoiceActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Formats height and weight in the active unit. convertDoubleUnit receives mode 3 for height
     * and mode 4 for weight, and the unit suffix is picked from isMetric.
     */
    private void updateUnitLabels() {

        String heightUnit,weightUnit;
        if(!isMetric){
            heightUnit = getString(R.string.unit_in);
            weightUnit = getString(R.string.unit_lb);
        } else {
            heightUnit = getString(R.string.unit_cm);
            weightUnit = getString(R.string.unit_kg);
        }

        // Height is truncated to whole units, so a converted 175.9 shows as "175" with its unit.
        heightView.setText((int)UnitUtils.convertDoubleUnit(user.getHeight(), 3) + " " + heightUnit);
        if(isMetric){
            // Metric weight adds 0.011 to the converted value, passes it through
            // FormatUtils.roundToScale with scale 1, and truncates the result to an int. The
            // imperial branch below keeps the rounded value without truncating.
            weightView.setText((int)FormatUtils.roundToScale((UnitUtils.convertDoubleUnit(user.getWeight(), 4)) + 0.011f, 1, 0.0) + " " + weightUnit);
            // This return keeps the imperial line below from overwriting the metric label.
            return;
        }
        weightView.setText(FormatUtils.roundToScale((UnitUtils.convertDoubleUnit(user.getWeight(), 4) + 0.011f), 1, 0.0) + " " + weightUnit);

    }

    /**
     * Metric builds 191 labels from 10 + i for i in 0..190, so 10 to 200. Imperial builds 1673
     * labels from 22 + i for i in 0..836 in steps of 0.5, so index 3 is built from 23.5.
     * showWeightPicker maps between index and value with these same formulas.
     */
    private void initWeightOptions() {
        // Cleared first because onResume rebuilds the list each time and the unit may have
        // changed.
        weightOptions.clear();
        if (isMetric) {
            for (float weight = 0; weight <= 190; weight++) {
                weightOptions.add(String.valueOf((int)FormatUtils.roundToScale(10 + weight,1,0.0)));
            }
        } else {
            for (float weight = 0; weight <= 836; weight = weight + 0.5f) {
                weightOptions.add(String.valueOf(FormatUtils.roundToScale(22 + weight,1,0.0)));
            }
        }
    }

    /**
     * Opens the date dialog on the stored birthday. Calendar months are zero-based, so the dialog
     * gets month + 1 and the callback subtracts 1 again; March is 2 in Calendar and 3 in the
     * dialog.
     */
    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(user.getBirthday().getTime());
        CommonDialogManager.getInstance().showDateDialog(PersonalInfoActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 1900);
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                Calendar dataCalendar = Calendar.getInstance();
                // Fields below the day keep the current time of day from getInstance.
                dataCalendar.set(year, month - 1, day);
                user.setBirthday(dataCalendar.getTime());
                // Shows the new date through FormatUtils.formatDate, a different formatter from
                // the one initData uses, until the next onResume formats it again.
                ageView.setText(FormatUtils.formatDate(PersonalInfoActivity.this,user.getBirthday().getTime()));
            }
        });
    }

    /**
     * Metric rows select the stored height directly, so a stored 175 selects row 135. Imperial
     * selects from the height converted with mode 3, so a converted 69 selects row 54.
     */
    private void showHeightPicker() {
        // 根据单位设置选项
        List<String> list = new ArrayList<>();
        int selectedIndex;
        float height = user.getHeight();
        if (isMetric) {
            // cm单位
            for (int i = 0; i <= 200; i++) {
                list.add(String.valueOf(40+i)); // 40cm 到 240cm
            }
            selectedIndex = (int)height - 40;
        } else {
            // 英寸单位
            for (int i = 0; i <= 79; i++) {
                list.add(String.valueOf(15+i)); // 15英寸 到 94英寸
            }
            selectedIndex = (int)UnitUtils.convertDoubleUnit(height, 3) - 15;
        }
        // Clamps heights outside the list to its first or last row so that the picker gets a valid
        // index.
        if(selectedIndex<0){
            selectedIndex = 0;
        }
        if(selectedIndex>=list.size()){
            selectedIndex = list.size()-1;
        }
        CommonDialogManager.getInstance().showUnitPicker(this, list, selectedIndex, UnitUtils.getLengthUnit());
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSingleSelected(int position) {
                if(isMetric){
                    float newHeight = 40 + position;
                    // Metric heights are stored as whole numbers, so row 135 stores 175.
                    user.setHeight((int)newHeight);
                } else {
                    // Inches are 15 + position + 0.01, so row 54 gives 69.01. That value is
                    // converted with mode 9 and parsed back from its string form into a float for
                    // storage.
                    float newHeight = 15 + position+0.01f;
                    user.setHeight(Float.parseFloat(""+UnitUtils.convertFloatUnit(newHeight, 9)));
                }
                updateUnitLabels();
            }
        });
    }

    /**
     * Picks the starting row from the stored weight. Metric uses weight - 10, so 72.6 gives row 62
     * ("72"). Imperial uses (weight × UnitUtils.kgToLb - 22) / 0.5, so a converted 160 lb gives
     * row 276.
     */
    private void showWeightPicker() {
        // 根据单位设置默认选中位置
        float weight = user.getWeight();
        savedWeight = weight;
        if (isMetric) {
            // kg单位
            weightIndex = (int)(weight - 10);
        } else {
            // 磅单位，实际值是kg->lb的转换
            weightIndex = (int)((weight * UnitUtils.kgToLb - 22)/0.5f);
        }
        // Clamped like the height picker, so a weight beyond either end of weightOptions opens on
        // the nearest end row.
        if(weightIndex < 0){
            weightIndex = 0;
        }
        if(weightIndex >= weightOptions.size()){
            weightIndex = weightOptions.size() - 1;
        }
        CommonDialogManager.getInstance().showUnitPicker(this, weightOptions, weightIndex, UnitUtils.getWeightUnit());
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSingleSelected(int position) {
                int selectedValue;
                if(isMetric){
                    selectedValue = position + 10;
                    user.setWeight(selectedValue);
                } else {
                    float value = 0.5f * position + 22;
                    user.setWeight(Float.parseFloat(""+UnitUtils.convertFloatUnit(value,10)));
                }
                updateUnitLabels();
            }
        });
    }

    /**
     * 调取性别选择弹窗
     */
    public void clickGander() {
        // Opens a two-option sheet with the current gender preselected. Either callback writes the
        // choice into user, saves it at once through DataManager and reloads the avatar.
        CommonDialogManager.getInstance().showSelectSheet(PersonalInfoActivity.this,getString(R.string.user_male),getString(R.string.user_female),user.getGender(),true );
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onOptionSelected(boolean first) {
                genderView.setText(getString(first?R.string.user_male:R.string.user_female));
                UserInfo2 currentUser = user;
                if (currentUser != null) {
                    currentUser.setGender(first);
                    DataManager.getInstance().saveUser(currentUser);
                }
                loadAvatar();
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSelectChanged(boolean isMale) {
                genderView.setText(getString(isMale?R.string.user_male:R.string.user_female));
                UserInfo2 currentUser = user;
                if (currentUser != null) {
                    currentUser.setGender(isMale);
                    DataManager.getInstance().saveUser(currentUser);
                }
                CommonDialogManager.getInstance().dismissAll();
                loadAvatar();
            }
        });
    }

    /**
     * Offers album or camera. The choice becomes the request code that refreshImage and
     * onActivityResult route on.
     */
    private void showAvatarPicker() {
        CommonDialogManager.getInstance().showSelectSheet(PersonalInfoActivity.this,getString(R.string.user_edit_album),getString(R.string.user_edit_takePhoto),true,true );
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onOptionSelected(boolean first) {
                // 160 opens the album (the first option); any other code takes the camera path in refreshImage.
                refreshImage(first ? 160 : 161);
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSelectChanged(boolean isMale) {
                CommonDialogManager.getInstance().dismissAll();
                refreshImage(isMale ? 160 : 161);
            }
        });
    }

    /**
     * Only onConfirm is overridden, so closing the dialog any other way triggers no deletion.
     */
    private void showDeleteDialog() {
        CommonDialogManager.getInstance().showConfirmDialog(this, getString(R.string.delete_accountTip), getString(R.string.dialog_cancel), getString(R.string.dialog_OK), R.dimen.common_dialog_height);
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                CommonDialogManager.getInstance().dismissAll();
                deleteAccount();
            }
        });
    }

    /**
     * Uploads the cropped image through CosUploader. On a non-blank URL it records the local path
     * under HEAD_IMG, stores the URL on user and saves the user. The loading dialog opened here is
     * closed on success, and on failure only while activityRun is true.
     */
    public void uploadAvatar(String path){
        showLoadingDialog();
        File file = new File(path);
        CosUploader   mCosUploader = new CosUploader();
        mCosUploader.uploadSdkLog(file.getName(), file.getAbsolutePath(), this);
        mCosUploader.setCallback(new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                dismissLoadDialog();
                if(!FormatUtils.isBlank(url)){
                    PrefsUtil.putString2(HitFitApplication.getInstance(), "HEAD_IMG", file.getAbsolutePath());
                    // 更新用户信息
                    UserInfo2 currentUser = user;
                    if (currentUser != null) {
                        currentUser.setIconUrl(url);
                        DataManager.getInstance().saveUser(currentUser);
                    }
                    // View work is posted to handler and guarded by activityRun, because the
                    // callback may arrive off the main thread or after the screen has closed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(activityRun){

                                // 预加载图片
                                Glide.with(HitFitApplication.getInstance()).load(url).preload();
                                // Shows the local cropped file rather than the URL, with the same
                                // 40dp rounded corners used when the crop result first arrives.
                                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(40f, HitFitApplication.getInstance())));
                                Glide.with(HitFitApplication.getInstance()).load(path).apply(options).into(avatarView);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(activityRun){
                            Toast.makeText(PersonalInfoActivity.this, getString(R.string.dial_state_failure), Toast.LENGTH_SHORT).show();
                            dismissLoadDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts the crop screen with the source path and target size in the bundle. Its result
     * returns to onActivityResult under requestCode, which every caller here passes as 162.
     */
    public void goToCrop(File cropCameraFiels,int w, int h, int requestCode){
        Intent intentCrop = new Intent(this, CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CROP_HEIGHT", h);
        bundle.putInt("CROP_WIDTH", w);
        bundle.putString("CROP_FILE", cropCameraFiels.toString());
        intentCrop.putExtras(bundle);
        startActivityForResult(intentCrop,requestCode);
    }

    public void loginStrava(){       //接入strava授权登录中间件
        // Launching through the registered launcher delivers the result to stravaLoginLauncher's
        // callback, not to onActivityResult.
        Intent intent = StravaAuthHelper.getInstance().getLoginIntent(this);
        stravaLoginLauncher.launch(intent);
    }

    /**
     * Routes by request code: 1001 applies a gender result, 160 turns an album pick into a crop
     * request, 161 crops the camera file after a successful capture, and 162 uploads and shows the
     * cropped image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (data != null) {
                boolean isMan = data.getBooleanExtra("data", true);
                genderView.setText(getString(isMan ? R.string.user_male : R.string.user_female));
                // 更新用户信息

                UserInfo2 currentUser = DataManager.getInstance().findUserById(DataManager.getInstance().getStoredUserId());
                if (currentUser != null) {
                    currentUser.setGender(isMan);
                    DataManager.getInstance().saveUser(currentUser);
                }
            }
        } else if (requestCode == 160) {
            Uri originalUri;
            try {
                File cropCameraFiels = new File(getCacheDir(), "img");
                if (!cropCameraFiels.exists()) {
                    cropCameraFiels.mkdir();
                }
                // Resolves the picked content URI to a file path through ImageUtils. A cancelled
                // pick with null data fails here and is caught below, so no crop starts.
                originalUri = Uri.parse(ImageUtils.getFilePath(this, data.getData()));
                File originalFile = new File(originalUri.getPath());
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                // Width and height both take the display width, which asks for a square crop, e.g.
                // 1080 × 1080 on a screen 1080 pixels wide.
                int w = wm.getDefaultDisplay().getWidth();
                int h = wm.getDefaultDisplay().getWidth();
                goToCrop(originalFile,w,h,162);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == 161) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            int w = wm.getDefaultDisplay().getWidth();
            int h = wm.getDefaultDisplay().getWidth();
            // Only a successful capture goes on to cropping; after a cancel, cameraFile holds no
            // new photo.
            if (resultCode == RESULT_OK) {
                goToCrop(cameraFile,w,h,162);
            }
        } else if (requestCode == 162){   //裁切后的图片
            // A null intent does nothing. Otherwise the upload starts and the local image is shown
            // at once, before the upload finishes.
            if(data!=null){
                String path = data.getStringExtra("CROP_PATH");

                uploadAvatar(path);

                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(40f, HitFitApplication.getInstance())));
                Glide.with(HitFitApplication.getInstance()).load(path).apply(options).into(avatarView);

            }
        }

    }

    /**
     * Album code 160 opens the picker directly. Any other code needs camera permission first; when
     * it is missing, only the permission request is made, so the user must pick the camera again
     * after granting it.
     */
    public void refreshImage(int action) {
        if (action == 160) {
            ImageUtils.pickFromAlbum(this, 160);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                photoUri = Uri.fromFile(cameraFile);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                    photoUri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", cameraFile);
                }
                ImageUtils.takePhoto(this, photoUri, 161);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.layout_personal_gender) {
            clickGander();
        } else if (view.getId() == R.id.layout_personal_age) {
            showBirthdayPicker();
        } else if (view.getId() == R.id.layout_personal_Weight) {
            showWeightPicker();
        } else if (view.getId() == R.id.layout_personal_height) {
            showHeightPicker();
        } else if (view.getId() == R.id.layout_account_goal) {
            startActivity(new Intent(this, GoalsSettingActivity.class));
        } else if (view.getId() == R.id.layout_account_temp) {
            startActivity(new Intent(this, SettingTempActivity.class));
        } else if (view.getId() == R.id.layout_account_unit) {
            startActivity(new Intent(this, SettingUnitActivity.class));
        } else if (view.getId() == R.id.layout_account_security) {
            startActivity(new Intent(this, AccountSecurityActivity.class));
        } else if (view.getId() == R.id.layout_account_signout) {
            // 保存
            UserInfo2 currentUser = user;
            if (currentUser != null) {
                DataManager.getInstance().saveUser(currentUser);
                uploadUserInfo();
            }
            PrefsUtil.putString2(HitFitApplication.getInstance(), "HEAD_IMG", "");
            signOut();
        }else if (view.getId() == R.id.iv_personal_icon) {
            showAvatarPicker();
        }else if (view.getId() == R.id.layout_account_connect) {
            loginStrava();
        }else if (view.getId() == R.id.layout_account_delete) {
            showDeleteDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 保存
        if (!isSigningOut && user != null) {
            DataManager.getInstance().saveUser(user);
            uploadUserInfo();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        isMetric = !UnitUtils.isImperial();
        // Assigns the field from DataManager. With no current user, the views keep their earlier
        // content.
        if ((user = DataManager.getInstance().getCurrentUser()) != null) {

            initWeightOptions();
            initData();
        }
        stravaConnectLayout.setVisibility(BleFeatureFlags.hasFeatureBit(ModuleType.STRAVA.value())?View.VISIBLE:View.GONE);

    }

    /**
     * Deletes the main user's server record by its web ID parsed as an int. On success, local data
     * is cleared and the app signs out; a null main user or a blank web ID fails at once with a
     * toast.
     */
    public final void deleteAccount() {
        showLoadingDialog();
        // Reads the main user from DataManager rather than the user field being edited.
        UserInfo2 user = DataManager.getInstance().getMainUser();
        if (user != null&&!FormatUtils.isBlank(user.getWebId())  ) {
            UserApi userApi = new UserApi();
            userApi.deleteFamilyMember(Integer.parseInt(user.getWebId()), new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onFail(Object data) {
                    dismissLoadDialog();
                    Toast.makeText(PersonalInfoActivity.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object data) {
                    dismissLoadDialog();
                    DataManager.getInstance().clearCurrentUserData();
                    signOut();
                    Toast.makeText(PersonalInfoActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            dismissLoadDialog();
            Toast.makeText(PersonalInfoActivity.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the edited profile only when DataManager maps the user's ID to a non-blank web ID.
     * Success and failure are only logged.
     */
    public final void uploadUserInfo() {
        String webId = DataManager.getInstance().getWebIdByUser(String.valueOf(user.getUserId()));
        if (!FormatUtils.isBlank(webId)) {
            // Birthday goes as yyyy-MM-dd, gender as "1" for male and "2" for female, and height
            // truncated to an int, so 175.6 sends 175.
            String birthday = DateUtils.formatMillis(user.getBirthday().getTime(), "yyyy-MM-dd");
            String userName = user.getLastName();
            // A blank last name is replaced by the web ID, so this call never sends an empty name.
            if(FormatUtils.isBlank(userName)){
                userName = webId;
            }
            UserApi userApi = new UserApi();
            userApi.saveUserProfile(this,
                    Integer.parseInt(webId),
                    birthday,
                    user.getIconUrl()+"",
                    user.getGender()?"1":"2",
                    (int) user.getHeight(),
                    user.getWeight(),
                    userName,
                    user.getRelation(),
                    "",FormatUtils.getCountryCode(this),
                    new HttpBaseUtils.OnResponseListenerBase() {
                        @Override
                        public void onFail(Object data) {
                            Log.d(TAG, "setUser onFail: ");
                        }

                        @Override
                        public void onSuccess(Object data) {
                            Log.d(TAG, "setUser onSuccess: ");
                        }
                    });
        }
    }

}
