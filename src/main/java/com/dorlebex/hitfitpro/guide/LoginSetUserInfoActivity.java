/*
 * Collects a signed-in user's profile and daily goals during onboarding, then submits them and
 * opens device scanning. onCreate loads the current user or a default one, fills in missing height
 * and weight, builds the weight list and calls initData to draw every field. Most click handlers
 * open a DialogManager sheet or wheel. The wheel's callback writes into the shared user object or
 * the goal fields and refreshes the matching text. Avatar changes pass from album or camera to a
 * crop screen and then to upload, chained by request codes 160, 161 and 162. clickNext checks the
 * name and age, submitUserInfo sends the profile, and saveAndGoToScan stores everything and starts
 * ScanActivity.
 */
package com.dorlebex.hitfitpro.guide;

import app.data.DataManager;
import app.gif.GlideRequestHelper;
import app.log.CosUploader;
import app.log.UploadCallback;
import app.prefs.PrefKeys;
import app.profile.DefaultUserFactory;
import app.ui.DisplayUtil;
import app.ui.PrefsUtil;
import app.util.DateUtils;
import app.util.DensityUtils;
import util.DialogManager;
import app.util.FormatUtils;
import app.util.ImageUtils;
import app.util.PersonalIconUtils;
import app.util.RoundMode;
import app.util.ShapeUtils;
import app.util.UnitUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.dorlebex.hitfitpro.common.entity.DailyGoal;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Views, the user and the goal fields are public instance state shared with the anonymous dialog
 * callbacks below, which read and write them after the method that opened the dialog has returned.
 */
public class LoginSetUserInfoActivity extends BaseActivity {

    public ImageView avatarView;
    public ImageView cameraButton;
    public TextView genderView;
    public TextView proceedView;
    public TextView nameView;
    public TextView ageView;
    public TextView unitView;
    public TextView heightView;
    public TextView weightView;
    public TextView distanceGoalView;
    public TextView calGoalView;
    public TextView stepGoalView;
    /**
     * Cache file the camera writes into. It is named once in onCreate, so every camera shot in
     * this activity instance reuses the same path.
     */
    public File photoFile;
    /**
     * Set in refreshImage just before the camera is launched; a file URI before Android N, a
     * FileProvider content URI from N on.
     */
    public Uri photoUri;
    /**
     * Profile being edited. Pickers change it in place; it is persisted only by uploadAvatar on
     * success and by saveAndGoToScan.
     */
    public UserInfo2 user;
    public TextView titleView;
    public ImageView backView;
    public View topLayout;

    /**
     * Display strings for the weight wheel. A position maps back to a weight by index arithmetic
     * in pickWeight, so the list must be rebuilt whenever useMetric changes.
     */
    public List weightOptions = new ArrayList<>();
    /**
     * True whenever the user's stored unit code is anything other than 1; re-derived in onCreate
     * and in both unit callbacks.
     */
    public boolean useMetric;
    /**
     * Defaults only; loadStepGoalData overwrites all three goals from the stored DailyGoal when
     * initData runs.
     */
    public int stepGoal = 8000;
    public int calGoal = 250;
    /**
     * Kept in kilometres: the metric picker uses it directly and the imperial picker converts it
     * with kmToMi.
     */
    public double distanceGoal = 5;
    /**
     * Weight when pickWeight opened; weightIndex is the starting wheel position computed from it.
     */
    public float lastWeight = 0;
    public int weightIndex = 0;
    /**
     * Wheel value in the unit being displayed; copied into distanceGoal only on confirm.
     */
    public double distanceGoalPending;
    /**
     * Set once the under-age dialog is confirmed so the next clickNext skips that check; nothing
     * resets it.
     */
    public boolean underAgeConfirmed;
    /**
     * Hold the wheel's current selection until confirm copies it into stepGoal or calGoal; seeded
     * with the current goal so confirming without scrolling keeps it.
     */
    public int stepGoalBackup;
    public int calGoalBackup;

    /**
     * The title-bar back arrow takes the same path as the system back key, which signs the user
     * out.
     */
    private void handleBack(View v) {
        confirmSignOut();
    }

    public void clickIcon(View view) {
        chooseAvatar();
    }

    /**
     * The name is read straight from nameView in clickNext and submitUserInfo, so no dialog is
     * needed here.
     */
    public void clickName(View view) {

    }

    /**
     * Both callbacks do the same work, so either kind of selection on the sheet applies the
     * gender, closes the sheet and redraws the avatar.
     */
    public void clickGander(View view) {
        DialogManager.getInstance().showSelectSheet(LoginSetUserInfoActivity.this, getString(R.string.user_male), getString(R.string.user_female), user.getGender(), true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onOptionSelected(boolean male) {
                genderView.setText(getString(male ? R.string.user_male : R.string.user_female));
                user.setGender(male);
                DialogManager.getInstance().dismissAll();
                // With no icon URL the default avatar depends on gender, so it is reloaded after
                // every change.
                loadAvatar();
            }

            @Override
            public void onSelectChanged(boolean selected) {
                genderView.setText(getString(selected ? R.string.user_male : R.string.user_female));
                user.setGender(selected);
                DialogManager.getInstance().dismissAll();
                loadAvatar();
            }
        });
    }

    public void clickAge(View view) {
        pickBirthday();
    }

    public void clickUnit(View view) {
        // The preselected option is metric whenever the stored unit code is not 1.
        DialogManager.getInstance().showSelectSheet(LoginSetUserInfoActivity.this, getString(R.string.login_unit_metric), getString(R.string.login_unit_imperial), user.getMetricUnit() != 1, true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onOptionSelected(boolean metric) {
                unitView.setText(getString(metric ? R.string.login_unit_metric : R.string.login_unit_imperial));
                // Unit code 2 means metric and 1 imperial; useMetric is re-derived from the stored
                // code so the two cannot disagree.
                user.setMetricUnit(metric ? 2 : 1);
                useMetric = user.getMetricUnit() != 1;
                // Must run before initData and any later pickWeight, because the weight wheel's
                // index arithmetic assumes the list matches the current unit.
                buildWeightOptions();
                // Redraws every field in the new unit; the stored height and weight values are not
                // converted, only their display.
                initData();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSelectChanged(boolean selected) {
                unitView.setText(getString(selected ? R.string.login_unit_metric : R.string.login_unit_imperial));
                user.setMetricUnit(selected ? 2 : 1);
                useMetric = user.getMetricUnit() != 1;
                buildWeightOptions();
                initData();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    public void clickHeight(View view) {
        pickHeight();
    }

    public void clickWeight(View view) {
        pickWeight();
    }

    public void clickDistanceGoal(View view) {
        pickDistanceGoal();
    }

    public void clickCalGoal(View view) {
        pickCalGoal();
    }

    public void clickStepGoal(View view) {
        pickStepGoal();
    }

    /**
     * Requires a non-blank name, then checks the age before any network call is made.
     */
    public void clickNext(View view) {
        if (FormatUtils.isBlank(nameView.getText().toString())) {
            DialogManager.getInstance().showMessageDialog(this, getString(R.string.login_userName_enterUserNameTip));
            return;
        }
        user.setLastName(nameView.getText().toString());
        Date birthday = user.getBirthday();
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        c.setTimeInMillis(birthday.getTime());
        int userYear = c.get(Calendar.YEAR);
        // Only calendar years are compared, ignoring month and day: a birth year 13 years before
        // the current one counts as under age even late in the year, 14 years before passes.
        // Math.abs also flags birth years up to 13 years in the future.
        if (Math.abs(currentYear - userYear) <= 13 && !underAgeConfirmed) {
            // Confirming only sets underAgeConfirmed; the user has to tap next again to submit.
            DialogManager.getInstance().showCommonDialog(this,
                    getString(R.string.userInit_under14Desc), getString(R.string.dialog_cancel), getString(R.string.operation_side_confirm));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    DialogManager.getInstance().dismissAll();
                    underAgeConfirmed = true;
                }

                @Override
                public void onCancel() {
                    DialogManager.getInstance().dismissAll();
                }
            });
            // Nothing is submitted while the under-age dialog is open.
            return;
        }
        submitUserInfo();
    }

    /**
     * Sends the cropped file through CosUploader. On success the returned URL is stored on the
     * user and saved, and the avatar is redrawn from the local path.
     */
    public void uploadAvatar(final String path) {
        showLoadingDialog();
        final File file = new File(path);
        CosUploader uploader = new CosUploader();
        uploader.uploadSdkLog(file.getName(), file.getAbsolutePath(), this);
        uploader.setCallback(new UploadCallback() {
            @Override
            public void onUploadSuccess(final String url) {
                dismissLoadDialog();
                //上传成功后保存		url
                if (!FormatUtils.isBlank(url)) {
                    user.setIconUrl(url);
                    DataManager.getInstance().saveUser(user);
                    //设置头像
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // activityRun guards against touching views after the activity has
                            // gone away.
                            if (activityRun) {
                                // Warms Glide's cache for the remote URL, while the visible image
                                // is loaded from the local crop file.
                                Glide.with(HitFitApplication.getInstance()).load(url).preload();
                                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(40.0F, HitFitApplication.getInstance())));
                                Glide.with(HitFitApplication.getInstance()).load(path).apply(requestOptions).into(avatarView);
                            }
                        }
                    });
                }
            }

            @Override
            public void onUploadFailure(String message) {
                // On failure only the loading dialog closes. The user keeps the earlier iconUrl,
                // but the local image drawn in onActivityResult stays on screen.
                dismissLoadDialog();
            }
        });
    }

    /**
     * Posts the profile when a web id is mapped to this user; otherwise it skips straight to the
     * local save and the scan screen.
     */
    private void submitUserInfo() {
        showLoadingDialog();
        // Stores the trimmed name. If the name is blank after trimming, the untrimmed value
        // clickNext set is kept.
        if (nameView.getText() != null && nameView.getText().toString() != null) {
            if (!FormatUtils.isBlank(nameView.getText().toString().trim())) {
                user.setLastName(nameView.getText().toString().trim());
            }
        }
        // A blank result means no server id is linked to this local user id, so the profile is
        // kept locally only.
        String userId = DataManager.getInstance().getWebIdByUser(String.valueOf(user.getUserId()));
        if (!FormatUtils.isBlank(userId)) {
            UserApi userApi = new UserApi();
            // Server encodings: gender "1" male and "2" female, unit "1" imperial and "2" metric,
            // height truncated to a whole number, birthday as yyyy-MM-dd, and the web id sent as
            // the name when the name is blank. parseInt throws if the id is not numeric.
            userApi.saveUserProfile(
                    this,
                    Integer.parseInt(userId),
                    DateUtils.formatMillis(user.getBirthday().getTime(), "yyyy-MM-dd"),
                    "" + user.getIconUrl(),
                    user.getGender() ? "1" : "2",
                    (int) user.getHeight(),
                    user.getWeight(),
                    FormatUtils.isBlank(user.getLastName()) ? userId : user.getLastName(),
                    user.getRelation(),
                    !useMetric ? "1" : "2",
                    FormatUtils.getCountryCode(this),
                    new HttpBaseUtils.OnResponseListenerBase() {

                        @Override
                        public void onFail(Object bean) {
                            // The user stays on this screen with an error message and can tap next
                            // again.
                            Log.d(TAG, "setUser onFail: ");
                            dismissLoadDialog();
                            DialogManager.getInstance().showMessageDialog(LoginSetUserInfoActivity.this,
                                    LoginSetUserInfoActivity.this.getString(R.string.signIn_setErrorTip));
                            if (bean != null) {
                                Log.v("QA_TEST", "bean = " + bean.toString());
                            }
                        }

                        @Override
                        public void onSuccess(Object bean) {
                            Log.d(TAG, "setUser onSuccess: ");
                            dismissLoadDialog();
                            // Only a successful save moves on to scanning.
                            saveAndGoToScan();
                        }
                    }
            );
        } else {
            saveAndGoToScan();
        }
    }

    /**
     * Sets progress to 10, saves the user and the goals, then starts ScanActivity with flag true.
     * This activity is not finished here.
     */
    private void saveAndGoToScan() {
        user.setProgress(10);
        DataManager.getInstance().saveUser(user);
        saveStepDistanceGoal();
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("flag", true);
        startActivity(intent);
    }


    /**
     * The first option opens the album (request 160) and the second the camera (request 161).
     */
    private void chooseAvatar() {
        DialogManager.getInstance().showSelectSheet(LoginSetUserInfoActivity.this,
                getString(R.string.user_edit_album), getString(R.string.user_edit_takePhoto), true, true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onOptionSelected(boolean value) {
                DialogManager.getInstance().dismissAll();
                // This callback dismisses before launching and onSelectChanged dismisses after,
                // but both take the same path into refreshImage.
                refreshImage(value ? 160 : 161);
            }

            @Override
            public void onSelectChanged(boolean selected) {
                refreshImage(selected ? 160 : 161);
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_set_user_info);
        avatarView = findViewByIds(R.id.iv_personal_icon);
        cameraButton = findViewByIds(R.id.iv_camera);
        genderView = findViewByIds(R.id.tv_gender_value);
        proceedView = findViewByIds(R.id.tv_proceed);
        nameView = findViewByIds(R.id.tv_name_value);
        ageView = findViewByIds(R.id.tv_age_value);
        unitView = findViewByIds(R.id.tv_unit_value);
        heightView = findViewByIds(R.id.tv_height_value);
        weightView = findViewByIds(R.id.tv_weight_value);
        distanceGoalView = findViewByIds(R.id.tv_dis_goal_value);
        calGoalView = findViewByIds(R.id.tv_cal_goal_value);
        stepGoalView = findViewByIds(R.id.tv_step_goal_value);
        
        //初始化标题栏相关控件
        titleView = findViewByIds(R.id.tv_title);
        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        topLayout = findViewByIds(R.id.layout_top);
        proceedView.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 22F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        cameraButton.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 15), 1, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        
        // 设置标题
        titleView.setText(R.string.userInit_title);
        
        // 设置返回按钮监听器
        backView.setOnClickListener(v -> handleBack(v));
        
        // The current millisecond time in the name gives each activity instance its own capture
        // path; the file itself is not created here.
        photoFile = new File(getCacheDir().getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg");
        backView.setVisibility(View.VISIBLE);
        // With no stored current user a default profile is edited instead, and it is persisted
        // only when saved later.
        user = DataManager.getInstance().getCurrentUser();
        if (user == null) {
            user = DefaultUserFactory.createDefaultUser();
        }
        useMetric = user.getMetricUnit() != 1;
        // Zero height and weight count as unset and are replaced with 170 and 70, in the metric
        // units the metric pickers write directly.
        if (user.getHeight() == 0F) {
            user.setHeight(170F);
        }
        if (user.getWeight() == 0F) {
            user.setWeight(70F);
        }
        // The weight list must exist before initData and any pickWeight call.
        buildWeightOptions();
        initData();
    }

    /**
     * The album needs no permission check here. The camera needs CAMERA permission; if it is
     * missing, permission is requested and this call returns without opening the camera, so the
     * user must choose the camera again.
     */
    public void refreshImage(int imageSelectType) {
        if (imageSelectType == 160) {
            ImageUtils.openAlbum(this, 160);
            return;
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1001);
            return;
        }

        photoUri = Uri.fromFile(photoFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        }

        ImageUtils.openCamera(this, photoUri, 161);
    }

    /**
     * The crop screen gets the target size and source path as extras and returns the cropped file
     * path as CROP_PATH under requestCode.
     */
    public void goToCrop(File mLibFilePic, int CROP_WIDTH, int CROP_HEIGHT, int requestCode) {
        Intent intent = new Intent(this, CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CROP_HEIGHT", CROP_HEIGHT);
        bundle.putInt("CROP_WIDTH", CROP_WIDTH);
        bundle.putString("CROP_FILE", mLibFilePic.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reads a boolean "data" extra as the gender. It is saved onto the user found by the
        // stored id, not onto this.user.
        if (requestCode == 1001) {
            if (data != null) {
                boolean isMale = data.getBooleanExtra("data", true);
                genderView.setText(getString(isMale ? R.string.user_male : R.string.user_female));
                UserInfo2 current = DataManager.getInstance().findUserById(DataManager.getInstance().getStoredUserId());
                if (current != null) {
                    current.setGender(isMale);
                    DataManager.getInstance().saveUser(current);
                }
            }
            return;
        }

        // Album result: the content Uri is resolved to a file path and sent to the crop screen.
        // Any exception, including a null data intent when the picker is cancelled, is caught and
        // printed.
        if (requestCode == 160) {
            try {
                File imgDir = new File(getCacheDir(), "img");
                if (!imgDir.exists()) {
                    imgDir.mkdir();
                }
                Uri originalUri = data.getData();
                originalUri = Uri.parse(ImageUtils.getRealPath(this, originalUri));
                File tempFile = new File(originalUri.getPath());
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                goToCrop(tempFile, windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getWidth(), 162);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Camera result: the crop runs only on RESULT_OK, reading the shot from photoFile.
        if (requestCode == 161) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getWidth();
            if (resultCode == RESULT_OK) {
                goToCrop(photoFile, screenWidth, screenHeight, 162);
            }
            return;
        }

        // The cropped image is shown at once with 40dp rounded corners while the upload runs, so
        // the avatar changes before the server replies.
        if (requestCode == 162 && data != null) {
            String cropPath = data.getStringExtra("CROP_PATH");
            uploadAvatar(cropPath);

            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(40.0F, HitFitApplication.getInstance())));
            Glide.with(HitFitApplication.getInstance()).load(cropPath).apply(requestOptions).into(avatarView);
        }
    }

    /**
     * The back key never returns to the previous screen; it always signs out.
     */
    @Override
    public void onBackPressed() {
        confirmSignOut();
    }
    
    /**
     * Resets the watch device, then blanks the member id, current user id and rank prefs, then
     * opens login choice and finishes this activity.
     */
    public final void signOut() {
        //退出
        BLEController.getInstance().resetWatchDevice();
        Log.d("tester", "SignOut: **");
        PrefsUtil.putString2(HitFitApplication.getInstance(),
                "CURRENT_MEMBER_USER_ID", "");
        // 退出登录，清除当前用户
        PrefsUtil.putString2(HitFitApplication.getInstance(),"CURRENT_USER_ID", "");
        //清除保存的等级内容
        PrefsUtil.putString2(HitFitApplication.getInstance(), "USER_RANK_INFO2","");
        //直接跳转到登录界面
        Intent intent = new Intent(this, LoginChoiceActivity.class); // this 是当前 Context
        startActivity(intent);
        finish();
    }
    
    /**
     * Signs out directly; no confirmation dialog is shown.
     */
    public final void confirmSignOut() {
        signOut();
    }

    /**
     * Draws every field from user and from the stored daily goal; it is also rerun after a unit
     * change.
     */
    private void initData() {
        if (user == null) {
            return;
        }

        // A tourist user with no last name gets the tourist key as first name. nameView shows only
        // the last name, so it stays empty.
        if (TextUtils.isEmpty(user.getLastName()) && user.getUserId().equals(PrefKeys.touristUser)) {
            user.setFirstName(PrefKeys.touristUser);
        }
        if (!FormatUtils.isBlank(user.getLastName())) {
            nameView.setText(user.getLastName());
        }
        genderView.setText(getString(user.getGender() ? R.string.user_male : R.string.user_female));

        // A missing birthday gets a fixed default so the age text, pickBirthday and clickNext's
        // year check never see null.
        if (user.getBirthday() == null) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(DateUtils.parseDateMillis("2000-01-01"));
            user.setBirthday(c.getTime());
        }

        ageView.setText(FormatUtils.formatDate(this, user.getBirthday().getTime()));
        unitView.setText(getString(useMetric ? R.string.login_unit_metric : R.string.login_unit_imperial));

        updateHeightWeightText();
        loadAvatar();

        // loadStepGoalData overwrites the goal fields, so it has to run before their text is set.
        loadStepGoalData();
        stepGoalView.setText(stepGoal + " " + getString(R.string.unit_steps));
        calGoalView.setText(calGoal + " " + getString(R.string.unit_kcal));
        // Example: distanceGoal 5 in metric gives 5.001 from getDistanceGoal, and the one-decimal
        // round-down shows "5.0".
        String distanceFormatted = FormatUtils.formatDecimal(1,
                getDistanceGoal(distanceGoal), RoundMode.ROUND_DOWN, "#,##0.0");
        distanceGoalView.setText(distanceFormatted + " " + UnitUtils.getDistanceUnit());
    }

    /**
     * Height goes through UnitUtils mode 3 and is truncated. Weight goes through mode 4 plus 0.011
     * and is rounded to one decimal; metric then shows an integer, imperial keeps the decimal.
     */
    public final void updateHeightWeightText() {
        String heightUnit, weightUnit;
        if (!useMetric) {
            // INCHES + POUNDS
            heightUnit = getString(R.string.unit_in);
            weightUnit = getString(R.string.unit_lb);
        } else {
            heightUnit = getString(R.string.unit_cm);
            weightUnit = getString(R.string.unit_kg);
        }
        float height = user.getHeight();
        int heightValue = (int) UnitUtils.convertDoubleUnit(height, 3);
        heightView.setText(heightValue + " " + heightUnit);
        if (useMetric) {
            // The 0.011 lifts values just under a boundary, for example 69.99 becomes 70.001 and
            // rounds to 70.0 instead of 69.9.
            double value = UnitUtils.convertDoubleUnit(user.getWeight(), 4) + 0.011f;
            double roundedValue = FormatUtils.roundToScale(value, 1, 0.0);
            weightView.setText((int) roundedValue + " " + weightUnit);
        } else {
            double value = UnitUtils.convertDoubleUnit(user.getWeight(), 4) + 0.011f;
            double roundedValue = FormatUtils.roundToScale(value, 1, 0.0);
            weightView.setText(roundedValue + " " + weightUnit);
        }
    }

    /**
     * Metric: 191 entries "10" to "200" in steps of 1, so index i is 10+i kg. Imperial: 1673
     * entries "22.0" to "858.0" in steps of 0.5, so index i is 22+0.5i lb. pickWeight relies on
     * both mappings.
     */
    public final void buildWeightOptions() {
        weightOptions.clear();
        if (useMetric) {
            for (float value = 0; value <= 190.0; value += 1.0) {
                float adjustedValue = value + 10.0f;
                double roundedValue = FormatUtils.roundToScale(adjustedValue, 1, 0.0);
                String displayValue = String.valueOf((int) roundedValue);
                weightOptions.add(displayValue);
            }

        } else {
            for (float intValue = 0; intValue <= 836.0; intValue += 0.5) {
                float valueInLb = intValue + 22.0f;
                double roundedValue = FormatUtils.roundToScale(valueInLb, 1, 0.0);
                weightOptions.add(String.valueOf(roundedValue));
            }

        }
    }

    // Rounds the goal down to a 0.5 step in the user's distance unit.
    public double getDistanceGoal(double distance) {
        // Metric example: 5.3 / 0.5 = 10.6, truncated to 10, gives 5.0 + 0.001 = 5.001. initData's
        // one-decimal round-down then drops the extra 0.001.
        if (UnitUtils.isImperial()) {
            distance = UnitUtils.convertDoubleUnit(distance + 0.001f, 7);
        }
        return ((int) (distance / 0.5)) * 0.5 + 0.001;
    }

    /**
     * Converts the goals back to stored units: steps unchanged, distance times 100000 (5 becomes
     * 500000), kcal times 1000 (250 becomes 250000). A missing goal is created with the same
     * defaults as in loadStepGoalData.
     */
    public final void saveStepDistanceGoal() {
        DailyGoal goal = DataManager.getInstance().getActiveGoal();
        if (goal == null) {
            goal = new DailyGoal(DataManager.getInstance().getCurrentUserId(), null, 1, 8000, 21 * 60, 9 * 60, 0, 0, 0, 0, 500000, 250000, 8 * 60);
        }
        goal.setDayStep(stepGoal);
        // The int cast truncates, so a converted mile value keeps only whole stored units; 5.5 km
        // stores 550000.
        goal.setDayDistance((int) (distanceGoal * 1000 * 100));
        goal.setDayKcals(calGoal * 1000);
        DataManager.getInstance().saveGoal(goal);
    }

    /**
     * If no goal is stored, a default one is created, its upload time set to 0 and saved before
     * reading. Stored values then map back, for example 500000 to 5.0 km and 250000 to 250 kcal.
     */
    public final void loadStepGoalData() {
        DailyGoal goal = DataManager.getInstance().getActiveGoal();
        if (goal == null) {
            goal = new DailyGoal(DataManager.getInstance().getCurrentUserId(), null, 1, 8000, 21 * 60, 9 * 60, 0, 0, 0, 0, 500000, 250000, 8 * 60);
            goal.setUploadTime(0);
            DataManager.getInstance().saveGoal(goal);
        }
        stepGoal = goal.getDayStep();
        // Integer division truncates, so 250999 is read back as 250 kcal.
        calGoal = goal.getDayKcals() / 1000;
        distanceGoal = FormatUtils.roundToScale((double) goal.getDayDistance() / 1000 / 100, 3, 0.0);
    }

    /**
     * Calendar months are 0-based, so the dialog gets month+1 and the callback subtracts 1 again.
     * Only user and the age text change; nothing is saved until next.
     */
    public final void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(user.getBirthday().getTime());
        DialogManager.getInstance().showDateDialog(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 1900);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                Calendar c = Calendar.getInstance();
                // Calendar.set keeps the current time of day, so the stored birthday carries
                // today's hours and minutes.
                c.set(year, month - 1, day);
                user.setBirthday(c.getTime());
                ageView.setText(FormatUtils.formatDate(LoginSetUserInfoActivity.this, user.getBirthday().getTime()));
            }
        });
    }

    /**
     * 291 options from 100 to 3000 in steps of 10, shown with thousands separators. The start
     * index is (calGoal-100)/10, so 250 gives 15.
     */
    public final void pickCalGoal() {
        calGoalBackup = calGoal;
        List options = new ArrayList();
        for (int i = 0; i < 291; i++) {
            int val = 100 + i * 10;
            options.add(FormatUtils.formatWithCommas(val));
        }
        DialogManager.getInstance().showSingleWheelPicker2(this, options, (calGoal - 100) / 10);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int index) {
                calGoalBackup = 100 + index * 10;
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // Cancel never reaches here, so calGoal keeps its old value.
                calGoal = calGoalBackup;
                calGoalView.setText(calGoal + " " + getString(R.string.unit_kcal));
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Metric offers 15 options from 3.0 to 10.0 km and imperial 9 options from 2.0 to 6.0 mi, both
     * in steps of 0.5. Imperial starts from the stored kilometres converted to miles.
     */
    public final void pickDistanceGoal() {
        distanceGoalPending = useMetric ? distanceGoal : FormatUtils.roundToScale(distanceGoal * UnitUtils.kmToMi, 3, 0.0);
        List options = new ArrayList();
        if (useMetric) {
            for (int i = 0; i < 15; ++i) {
                String item = i * 1 * 0.5 + 3 + "";
                options.add(item);
            }
        } else {
            for (int i = 0; i < 9; ++i) {
                String item = i * 1 * 0.5 + 2 + "";
                options.add(item);
            }
        }
        int defaultPosition;
        if (useMetric) {
            // The 0.01 absorbs conversion error before truncation: 5 km gives (5.01-3)/0.5 = 4.02,
            // which is index 4, the "5.0" entry. Only the lower bound is clamped.
            defaultPosition = (int) ((distanceGoalPending + 0.01f - 3.0) / 0.5);
        } else {
            defaultPosition = (int) ((distanceGoalPending + 0.01f - 2.0) / 0.5);
        }
        if (defaultPosition < 0) {
            defaultPosition = 0;
        }
        DialogManager.getInstance().showSingleWheelPicker2(this, options, defaultPosition);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int index) {
                if (useMetric) {
                    distanceGoalPending = 3 + 0.5 * index;
                } else {
                    distanceGoalPending = 2 + 0.5 * index;
                }
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // Imperial picks are converted back to kilometres for storage, while the label
                // shows the value in the unit chosen.
                distanceGoal = useMetric ? distanceGoalPending : distanceGoalPending * UnitUtils.miToKm;
                distanceGoalView.setText(distanceGoalPending + " " + UnitUtils.getDistanceUnit());
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * 160 options from 500 to 80000 in steps of 500. The start index is (stepGoal-500)/500, so
     * 8000 gives 15.
     */
    public final void pickStepGoal() {
        stepGoalBackup = stepGoal;
        List options = new ArrayList();
        for (int i = 0; i < 160; i++) {
            int val = 500 + i * 500;
            options.add(String.valueOf(val));
        }
        DialogManager.getInstance().showSingleWheelPicker2(this, options, (stepGoal - 500) / 500);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int index) {
                stepGoalBackup = 500 + index * 500;
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                stepGoal = stepGoalBackup;
                stepGoalView.setText(stepGoal + " " + getString(R.string.unit_steps));
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Metric offers 191 options from 40 to 230 and imperial 80 options from 15 to 94. The start
     * index is clamped into range. Each scroll writes user at once, so confirm and cancel only
     * dismiss and cancel does not undo.
     */
    public final void pickHeight() {
        List options = new ArrayList();
        int selectedIndex;
        float currentHeight = user.getHeight();
        if (useMetric) {
            for (int i = 0; i <= 190; ++i) {
                options.add((i + 40) + "");
            }
            selectedIndex = (int) currentHeight - 40;
        } else {
            for (int j = 0; j <= 79; ++j) {
                options.add((j + 15) + "");
            }
            selectedIndex = (int) UnitUtils.convertDoubleUnit(currentHeight, 3) - 15;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex >= options.size()) {
            selectedIndex = options.size() - 1;
        }
        DialogManager.getInstance().showSingleWheelPicker2(this, options, selectedIndex);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int heightIndex) {
                if (useMetric) {
                    user.setHeight(40 + heightIndex);
                } else {
                    // The imperial position is converted back through UnitUtils mode 9 with 0.01
                    // added, then passed through a string into a float.
                    user.setHeight(Float.parseFloat(UnitUtils.convertFloatUnitExtra(15 + heightIndex + 0.01f, 9) + ""));
                }
                updateHeightWeightText();
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Start index: metric is kg-10, so 70 kg gives 60 ("70"). Imperial is (kg×kgToLb-22)/0.5. Both
     * are clamped to the list. As with height, each scroll writes user directly and cancel does
     * not restore lastWeight.
     */
    public final void pickWeight() {
        lastWeight = user.getWeight();
        if (useMetric) {
            weightIndex = (int) (lastWeight - 10);
        } else {
            weightIndex = (int) ((lastWeight * UnitUtils.kgToLb - 22.0f) / 0.5f);
        }
        if (weightIndex < 0) {
            weightIndex = 0;
        }
        if (weightIndex >= weightOptions.size()) {
            weightIndex = weightOptions.size() - 1;
        }
        DialogManager.getInstance().showSingleWheelPicker2(this, weightOptions, weightIndex);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int index) {
                if (useMetric) {
                    user.setWeight(10 + index);
                } else {
                    // An imperial position i means 22+0.5i lb, converted back through UnitUtils
                    // mode 10 before storing.
                    user.setWeight(Float.parseFloat(UnitUtils.convertFloatUnitExtra(22.0f + 0.5f * index, 10) + ""));
                }
                updateHeightWeightText();
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * With an icon URL, Glide loads a circle-cropped image with the helper's placeholder. Both
     * listener methods return false, so Glide goes on with its normal success and error handling.
     * Without a URL a gender-based icon is set.
     */
    public final void loadAvatar() {
        if (!TextUtils.isEmpty(user.getIconUrl())) {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
            RequestBuilder<Drawable> builder = Glide.with(this).load(user.getIconUrl());
            GlideRequestHelper helper = new GlideRequestHelper();
            helper.withPlaceholder(this, builder).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return handleResource((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                public boolean handleResource(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(requestOptions).into(avatarView);
        } else {
            PersonalIconUtils.setPersonalIcon(user.getGender(),
                    this, avatarView);
        }
    }
}
