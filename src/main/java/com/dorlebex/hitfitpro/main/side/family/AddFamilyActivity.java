/*
 * Lets the user create or edit a family member's profile (name, relation, gender, birthday,
 * height, weight, avatar), store it locally, push it to the server and optionally go on to bind a
 * band device to that member. onCreate wires the views and calls initRelation and then initData,
 * which either loads the member named by the "user_id" extra or starts a new male member with the
 * main user's unit settings. The picker dialogs write straight into the shared member object. A
 * save first passes judgeData, then runs either handleSave for a member that already has a user id
 * or addFamily, whose server reply fills in the ids and then calls handleSave. handleSave acts on
 * saveType, which callers must set first: 1 closes the page and 2 opens the scan page for result
 * 1002, while the avatar goes from album 160 or camera 161 to crop 162 and then upload.
 */
package com.dorlebex.hitfitpro.main.side.family;

import app.data.DataManager;
import app.dialog.CustomDialog;
import app.log.CosUploader;
import app.log.UploadCallback;
import app.ui.DisplayUtil;
import app.util.DateUtils;
import app.util.DensityUtils;
import util.DialogManager;
import app.util.FormatUtils;
import app.util.ImageUtils;
import app.util.PersonalIconUtils;
import app.util.ShapeUtils;
import app.util.UnitUtils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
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
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.UserData;
import com.dorlebex.http.utils.user.entity.UserResponse;

import entity.ResponseResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class AddFamilyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Member id from the "user_id" extra; non-null means an existing member is being edited, and
     * addFamily sets it once the server has created a new one.
     */
    public String userId;
    //保存后操作：1 关闭页面，2 跳转扫描设备
    public int saveType = 0;
    public TextView saveBtn;
    /**
     * The profile object that every dialog and save step reads and writes; initData creates or
     * loads it.
     */
    public UserInfo2 member;
    //关系，性别选择，文本
    public List<String> relationList = new ArrayList<>();
    /**
     * Wheel entries for gender; index 0 is male and index 1 female, matching
     * member.setGender(genderPos == 0).
     */
    public List<String> genderList = new ArrayList<>();
    public TextView relationtv, gendertv, nametv, birthdaytv, heighttv, weighttv;
    //拍照获得的内部缓存
    public File cacheLogo = new File(HitFitApplication.getInstance().getCacheDir().getPath() + "/IMG_" + System.currentTimeMillis() + ".jpg");
    //返回键
    public ImageView backBtn;
    public TextView titleTv;
    //用户信息是否完整
    public boolean userInfoFinished;
    /**
     * True while the member has a bound device; the band button then unbinds instead of adding.
     */
    public boolean isActive;
    /**
     * Relation text picked on the wheel, held until the relation dialog is confirmed.
     */
    public String relation = "";
    public ImageView iconIv;
    public ConstraintLayout deviceLayout, bandLayout;
    /**
     * Set by initData when a bound device is found; a complete save then closes the page without
     * offering to add a device.
     */
    public boolean hasDevice;
    /**
     * Positions in relationList and genderList; relationPos decides which gender a confirmed
     * relation implies.
     */
    public int relationPos = 0, genderPos = 0;
    public TextView deviceTv, macTv, firmwareTv, bandTv;
    /**
     * Last custom dialog shown; its button handlers dismiss it through this field, so showing a
     * new dialog replaces the reference.
     */
    public Dialog dialog;

    //相机回调
    public Uri imageUri;

    //添加不成功时是否销毁activity
    public boolean activeFinish = false;

    //头像与名字
    public ImageView cameraIv;
    public EditText nameET;
    /**
     * True when UnitUtils reports a non-imperial setting, so pickers and labels use centimetres
     * and kilograms; false switches them to inches and pounds.
     */
    public boolean isUnitSwitched;

    /**
     * Views must be looked up before initData, because initData writes into them and attaches the
     * name watcher to nameET; initRelation must also run first, since the pickers index
     * relationList and genderList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_add_family);
        backBtn = findViewByIds(R.id.iv_back);
        backBtn.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        //标题
        titleTv = findViewByIds(R.id.tv_title);
        //用户信息
        nametv = findViewByIds(R.id.tv_name_value);
        relationtv = findViewByIds(R.id.tv_relation_value);
        gendertv = findViewByIds(R.id.tv_gender_value);
        birthdaytv = findViewByIds(R.id.tv_birthday_value);
        heighttv = findViewByIds(R.id.tv_height_value);
        weighttv = findViewByIds(R.id.tv_weight_value);
        bandTv = findViewByIds(R.id.tv_band_device);
        //相片
        cameraIv = findViewByIds(R.id.iv_camera);
        //设备信息
        deviceTv = findViewByIds(R.id.tv_bluetooth_value);
        macTv = findViewByIds(R.id.tv_mac_value);
        firmwareTv = findViewByIds(R.id.tv_firmware_version_value);
        //头像
        iconIv = findViewByIds(R.id.iv_personal_icon);
        //添加设备
        bandLayout = findViewByIds(R.id.layout_band);
        //设备信息布局
        deviceLayout = findViewByIds(R.id.layout_device);
        //名字输入框
        nameET = findViewByIds(R.id.et_name_value);
        //保存按钮
        saveBtn = findViewByIds(R.id.tv_save);
        //成员
        userId = getIntent().getStringExtra("user_id");
        //显示保存按钮
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setText(getString(R.string.family_add_save));
        //监听回调
        backBtn.setOnClickListener(this);
        nametv.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        relationtv.setOnClickListener(this);
        gendertv.setOnClickListener(this);
        birthdaytv.setOnClickListener(this);
        heighttv.setOnClickListener(this);
        weighttv.setOnClickListener(this);
        bandLayout.setOnClickListener(this);
        iconIv.setOnClickListener(this);
        //标题内容
        titleTv.setText(getString(R.string.family_add_addFamilyTitle));
        //字体
        Typeface nameTypeFace = Typeface.createFromAsset(this.getAssets(), "fonts/SF-PRO-TEXT-REGULAR.OTF");
        nameET.setTypeface(nameTypeFace);
        //名字最大长度
        nameET.setFilters(new InputFilter[]{new ByteLimitFilter(20)});
        //当前是否公制单位
        isUnitSwitched = !UnitUtils.isImperial();
        //拍照颜色
        cameraIv.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 15.0F), 1, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));
        //添加设备背景
        bandLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 22.0F), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));
        //关系数据
        initRelation();
        //设置相关数据
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each view id is tested in its own if and the ids differ, so one branch runs per click;
     * picker calls are wrapped so an exception inside a dialog is printed instead of ending the
     * page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.tv_save) {
            if (!judgeData()) {
                showIncompleteDialog();
            } else if (hasDevice) {
                //保存数据 关闭页面
                saveInfo();
                // With a device already bound there is nothing left to offer, so the data is saved
                // and the page closes at once.
                finish();
            } else {
                // The completion dialog lets the user choose between saving and closing (saveType
                // 1) or saving and going on to scan for a device (saveType 2).
                showCompleteDialog();
            }
        }
        if (v.getId() == R.id.tv_relation_value) {
            try {
                //关系
                showRelationDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == R.id.tv_gender_value) {
            //性别
            try {
                showGenderDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == R.id.tv_birthday_value) {
            //出生年月日
            try {
                showBirthdayDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == R.id.tv_height_value) {
            //身高
            try {
                showHeightDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == R.id.tv_weight_value) {
            //体重
            try {
                showWeightDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The band button toggles: with a bound device it unbinds it from this member, resets the
        // watch connection and lets initData redraw the device area; otherwise it saves first with
        // saveType 2, so the scan page opens only after the member exists.
        if (v.getId() == R.id.layout_band) {
            //添加设备 //解除
            if (isActive) {
                isActive = false;
                DataManager.getInstance().unbindDevices(member.getUserId());
                BLEController.getInstance().resetWatchDevice();
                initData();
            } else {
                if (judgeData()) {
                    saveType = 2;
                    // A member without a user id has not been created on the server yet, so
                    // addFamily runs first and calls handleSave from its success callback.
                    if (member.getUserId() != null) {
                        handleSave();
                    } else {
                        addFamily();
                    }
                } else {
                    showIncompleteDialog();
                }
            }
        }
        if (v.getId() == R.id.iv_personal_icon) {
            //相片
            showFileTypeDialogMain();
        }
    }


    /**
     * The order of relationList matters: showRelationDialog maps positions 0, 3, 4, 6 and 8 (son,
     * husband, grandson, grandfather, other) to male and the other positions to female.
     */
    public final void initRelation() {
        relationList.add(getString(R.string.family_add_son));
        relationList.add(getString(R.string.family_add_daughter));
        relationList.add(getString(R.string.family_add_wife));
        relationList.add(getString(R.string.family_add_husband));
        relationList.add(getString(R.string.family_add_grandson));
        relationList.add(getString(R.string.family_add_granddaughter));
        relationList.add(getString(R.string.family_add_grandfather));
        relationList.add(getString(R.string.family_add_grandmother));
        relationList.add(getString(R.string.family_add_other));
        genderList.add(getString(R.string.family_add_male));
        genderList.add(getString(R.string.family_add_female));
    }

    /**
     * Index 0 refreshes both height and weight labels, 1 only height, 2 only weight; the unit text
     * is chosen from isUnitSwitched here, whereas initData takes it from UnitUtils.
     */
    public final void refreshValues(int index) {
        //刷新值
        String heightUnit;
        String weightUnit;
        if (!isUnitSwitched) {
            heightUnit = getString(R.string.unit_in);
            weightUnit = getString(R.string.unit_lb);
        } else {
            heightUnit = getString(R.string.unit_cm);
            weightUnit = getString(R.string.unit_kg);
        }
        if (index == 1 || index == 0) {
            // The converted height is cast to int, so a converted 170.9 displays as 170.
            heighttv.setText((int) UnitUtils.convertFloatUnit(member.getHeight(), 3) + " " + heightUnit);
        }
        if (index == 2 || index == 0) {
            weighttv.setText(FormatUtils.roundToScale(UnitUtils.convertFloatUnit(member.getWeight(), 4), 1, 0.0) + " " + weightUnit);
        }

    }

    /**
     * Runs from onCreate, after an unbind and when the scan page returns without a result; with
     * userId set it reloads the member from DataManager, otherwise it keeps an existing member and
     * creates one only when none exists.
     */
    private void initData() {
        if (userId != null) {
            //根据id从数据库获取信息
            member = DataManager.getInstance().findUserById(userId);
            // A stored member already has a gender, so the gender requirement in judgeData counts
            // as met.
            userInfoFinished = true;
        } else {
            if (member == null) {
                member = new UserInfo2();
                // A new member defaults to male, matching genderPos 0, but userInfoFinished stays
                // false until the user confirms a gender or relation.
                member.setGender(true);
            }
            // Copies the main user's temperature and metric unit settings to the new member;
            // skipped when there is no main user.
            UserInfo2 main = DataManager.getInstance().getMainUser();
            if (main != null) {
                member.setTempUnit(main.getTempUnit());
                member.setMetricUnit(main.getMetricUnit());
            }
        }
        //获取图片，没有则获取默认图片
        loadIcon();
        // The device layout is hidden in both branches; only bandTv switches between the add text
        // and the unbind text.
        deviceLayout.setVisibility(View.GONE);//隐藏设备信息布局
        bandTv.setText(getString(R.string.family_add_bandDevice));
        // Fields are filled only for a member with a user id, that is one already created; a new
        // member starts with the layout's labels.
        if (!FormatUtils.isBlank(member.getUserId())) {
            DeviceInfo2 bleDevice = DataManager.getInstance().findBoundDevice(member.getUserId());
            if (bleDevice != null) {
                hasDevice = true;
                //设备蓝牙
                deviceTv.setText(bleDevice.getDeviceName());
                //设备MAC
                macTv.setText(bleDevice.getDeviceId());
                //设备版本
                firmwareTv.setText(bleDevice.getFirmwareVersion());
                deviceLayout.setVisibility(View.GONE); // 隐藏设备信息布局
                bandTv.setText(getString(R.string.family_add_unbound));
                isActive = true;
            }
            if (!FormatUtils.isBlank(member.getLastName())) {
                nameET.setText(member.getLastName());
            }
            if (!FormatUtils.isBlank(member.getRelation())) {
                relationtv.setText(member.getRelation());
            }
            // getBirthday is read without a null check here, so a member with a user id is
            // expected to carry a birthday.
            birthdaytv.setText(FormatUtils.formatDate(this, member.getBirthday().getTime()));
            heighttv.setText((int) UnitUtils.convertFloatUnit(member.getHeight(), 3) + " " + UnitUtils.getLengthUnit());
            weighttv.setText(FormatUtils.roundToScale(UnitUtils.convertFloatUnit(member.getWeight(), 4), 1, 0.0) + " " + UnitUtils.getWeightUnit());
            gendertv.setText(getString(member.getGender() ?
                    R.string.family_add_male : R.string.family_add_female));
        }

        //监听名字变化
        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //文本改变前调用
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke copies the whole field into member, so member.getLastName()
                // follows the field before any save.
                member.setLastName(nameET.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                //文本改变后调用
            }
        });
    }

    /**
     * 从相册或相机获取图片
     */
    public void refreshImage(int type) {
        // Request code 160 opens the album and any other value (161 from the sheet) takes a photo;
        // onActivityResult sends both results to the crop page.
        if (type == 160) {
            //相册
            ImageUtils.openAlbum(this, 160);
        } else {
            //相机
            if (cacheLogo == null) {
                // cacheLogo gets a timestamped name in the app cache when the activity is
                // constructed, so this fallback applies only if the field has been cleared.
                cacheLogo = new File(this.getCacheDir(), "head.png");
            }
            // Without camera permission the code only requests it with code 1001 and does not open
            // the camera in this call.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                //请求相机权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                imageUri = Uri.fromFile(cacheLogo);
                //7.0
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cacheLogo);
                }
                ImageUtils.openCamera(this, imageUri, 161);
            }
        }
    }

    /**
     * 是否能够保存
     */
    public final boolean judgeData() {
        // Returns true only when name, confirmed gender, birthday, height and weight are all
        // present; a blank relation is not a failure but is set to "default", so this check also
        // changes member.
        String name = nameET.getText().toString();
        //名字
        if (FormatUtils.isBlank(nameET.getText().toString())) {
            return false;
        }
        //关系
        if (FormatUtils.isBlank(member.getRelation())) {
            member.setRelation("default");
        }
        //是否有性别
        if (!userInfoFinished) {
            return false;
        }
        //生日
        if (member.getBirthday() == null) {
            return false;
        }
        //身高
        if (member.getHeight() == 0f) {
            // Zero counts as unset; the height and weight pickers replace zero with 170 and 70 as
            // soon as they open, so opening one is enough to pass its check.
            return false;
        }
        //体重
        if (member.getWeight() == 0f) {
            return false;
        }
        return true;
    }

    /**
     * 信息完整时弹窗显示
     */
    public final void showCompleteDialog() {
        // The tv_action button saves and closes with saveType 1, the tv_cancel button saves and
        // opens the scan page with saveType 2, and the close icon only dismisses.
        dialog = new CustomDialog.Builder(this).setThemeResId(R.style.Dialog)
                .setHeightRes(R.dimen.common_dialog_height).setWidthRes(R.dimen.common_dialog_width)
                .setCanceledOnTouchOutside2(false)
                .setContentView2(R.layout.common_dialog)
                .setText2(R.id.tv_tipMessageMain, getString(R.string.family_main_completeTip))
                .setText2(R.id.tv_action, getString(R.string.family_later))
                .setTextBackground(R.id.tv_cancel, ShapeUtils.createShape(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px
                        (this, 22.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setText2(R.id.tv_cancel, getString(R.string.family_yes))
                .setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        saveType = 1;
                        // Same dispatch as the band button: an existing user id saves directly,
                        // otherwise the server add runs first.
                        if (member.getUserId() != null) {
                            handleSave();
                        } else {
                            addFamily();
                        }
                    }
                }).setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //保存后跳转寻找设备页
                        dialog.dismiss();
                        saveType = 2;
                        if (member.getUserId() != null) {
                            handleSave();
                        } else {
                            addFamily();
                        }
                    }
                }).setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * 信息不完整，弹窗提示
     */
    public final void showIncompleteDialog() {
        // Only informs; it has no save path, so the user fills the missing fields and presses save
        // again.
        dialog = new CustomDialog.Builder(this).setThemeResId(R.style.Dialog)
                .setHeightRes(R.dimen.common_dialog_height).setWidthRes(R.dimen.common_dialog_width)
                .setCanceledOnTouchOutside2(false)
                .setContentView2(R.layout.common_dialog_tip)
                .setText2(R.id.tv_tipMessageMain, getString(R.string.family_add_noCompleteTip))
                .setText2(R.id.tv_cancel, getString(R.string.family_cancel))
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * 按保存类型保存信息：2 跳转扫描设备，1 关闭页面
     */
    public final void handleSave() {
        // saveType 0, the initial value, matches neither branch and does nothing, so callers set 1
        // or 2 first; with 2 the member is saved before the scan page starts, so the page receives
        // a stored member's user id.
        int type = saveType;
        if (type == 2) {
            saveInfo();
            toScanDevice();
            return;
        }
        if (type == 1) {
            saveInfo();
            finish();
        }
    }

    /**
     * 保存信息
     */
    private void saveInfo() {
        //存本地
        if (member.getMemberId() == null) {
            // A member without a memberId takes the stored user id from DataManager as its
            // memberId.
            member.setMemberId(DataManager.getInstance().getStoredUserId());
        }
        if (nameET.getText() != null && nameET.getText().toString() != null) {
            // Trimmed here, while the name watcher copies the untrimmed text.
            member.setLastName(nameET.getText().toString().trim());
        }
        // The local save comes before the server sync, so the local record stays even when the
        // sync is skipped.
        DataManager.getInstance().saveUser(member);
        syncWebMember();
    }

    /**
     * 同步云平台数据。
     */
    public final void syncWebMember() {
        // Pushes the member to the server only when both member and main user have a web id;
        // otherwise the member stays local and the method returns. Both ids go through
        // Integer.parseInt, so a non-numeric id throws NumberFormatException, and the empty
        // response callbacks leave local state unchanged whatever the server answers.
        UserInfo2 main = DataManager.getInstance().getMainUser();
        if (FormatUtils.isBlank(member.getWebId()) || FormatUtils.isBlank(
                main.getWebId())) {
            //本地
            return;
        }
        String member1 = member.getLastName();
        // A blank name is replaced by the member's web id for the server, so web id "57" would be
        // sent as the name "57".
        if (FormatUtils.isBlank(member1)) {
            member1 = member.getWebId();
        }
        String time = DateUtils.formatMillis(member.getBirthday().getTime(), "yyyy-MM-dd");
        // Gender goes out as "1" for male and "2" for female; height is truncated to int while
        // weight keeps its float value.
        new UserApi().updateMainUser(this, Integer.parseInt(member.getWebId()), time,
                member.getIconUrl(), member.getGender() ? "1" : "2",
                (int) member.getHeight(), member.getWeight(), member1,
                Integer.parseInt(main.getWebId()),  member.getRelation(), new HttpBaseUtils.OnResponseListenerBase<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult response) {
                    }

                    @Override
                    public void onFail(ResponseResult response) {
                    }
                });
    }

    /**
     * 跳转扫描设备页
     */
    public final void toScanDevice() {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("from", "family");
        intent.putExtra("member", member.getUserId());
        // Request code 1002 is handled in onActivityResult; the "member" extra is the user id
        // loaded in initData or set by addFamily.
        startActivityForResult(intent, 1002);
    }

    /**
     * 关系选择
     */
    public final void showRelationDialog() {
        // Preselects the wheel at the index of the current relation text; a blank relation or one
        // not in the list, such as "default" from judgeData, falls back to index 0.
        String userRelation = member.getRelation();
        relation = userRelation;
        int position = 0;
        if (!FormatUtils.isBlank(relation)) {
            //关系文本，获取其下标
            for (int i = 0; i < relationList.size(); i++) {
                if (relation.equals(relationList.get(i))) {
                    position = i;
                    break;
                }
            }
        }
        relation = relationList.get(position);
        relationPos = position;
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int position) {
                relation = relationList.get(position);
                // relationPos starts at the preselected position and follows the wheel, so
                // onConfirm without any wheel movement uses the shown entry.
                relationPos = position;
            }

            @Override
            public void onConfirm() {
                member.setRelation(relation);
                relationtv.setText(relation);
                // Relation implies gender: positions 0, 3, 4, 6 and 8 set male and the rest
                // female, so picking position 2 sets female and shows genderList entry 1; this
                // also sets userInfoFinished, so choosing a relation alone satisfies the gender
                // check in judgeData.
                if (relationPos == 0 || relationPos == 3 || relationPos == 4 || relationPos == 6 || relationPos == 8) {
                    //男
                    genderPos = 0;
                    member.setGender(true);
                } else {
                    //女
                    genderPos = 1;
                    member.setGender(false);
                }
                userInfoFinished = true;
                gendertv.setText(genderList.get(genderPos));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
        DialogManager.getInstance().showSingleWheelPicker(this, relationList,
                position);
    }

    private void showBirthdayDialog() {
        // Starts the date dialog at the stored birthday, or at 2000-01-01 when member or its
        // birthday is null.
        Calendar calendar = Calendar.getInstance();
        if (member != null && member.getBirthday() != null) {
            calendar.setTimeInMillis(member.getBirthday().getTime());
        } else {
            calendar.setTimeInMillis(DateUtils.parseDateMillis("2000-01-01"));
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so the dialog gets month + 1 and the callback subtracts 1
        // again; March is MONTH 2, shown as 3 and stored back as 2.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DialogManager.getInstance().showDateDialog(this, year, month, day, 0, 1900);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // The new Calendar holds the current time of day and set replaces only year, month
                // and day, so the stored birthday carries that time.
                calendar.set(year, month - 1, day);
                member.setBirthday(calendar.getTime());
                birthdaytv.setText(FormatUtils.formatDate(AddFamilyActivity.this, calendar.getTimeInMillis()));
            }
        });
    }

    /**
     * 性别更新
     */
    public final void showGenderDialog() {
        // genderPos is kept between openings, so the wheel starts at the last confirmed or
        // relation-derived gender.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int position) {
                genderPos = position;
            }

            @Override
            public void onConfirm() {
                userInfoFinished = true;
                // Position 0 is male; loadIcon then redraws the default avatar for the new gender
                // when the member has no icon URL.
                member.setGender(genderPos == 0);
                gendertv.setText(genderList.get(genderPos));
                DialogManager.getInstance().dismissAll();
                loadIcon();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
        DialogManager.getInstance().showSingleWheelPicker(this, genderList, genderPos);
    }

    /**
     * 身高更新回调
     */
    private void showHeightDialog() {
        if (member.getHeight() == 0f) {
            // An unset height becomes 170 before the list is built, so in metric mode the wheel
            // opens at index 130 (170 - 40).
            member.setHeight(170f);
        }
        List<String> data = new ArrayList<>();
        int defaultPosition;
        float height = member.getHeight();
        // The metric list runs from 40 to 240, 201 entries, and a stored height maps to index
        // height - 40; the imperial list runs from 15 to 94, 80 entries, and the height is
        // converted before indexing.
        if (isUnitSwitched) {
            for (int i = 40; i <= 240; i++) {
                data.add(String.valueOf(i));
            }
            defaultPosition = (int) height - 40;
        } else {
            for (int i = 15; i <= 94; i++) {
                data.add(String.valueOf(i));
            }
            defaultPosition = (int) UnitUtils.convertFloatUnit(height, 3) - 15;
        }
        // Clamped so an out-of-range height, such as 250 with the metric list, opens at the last
        // entry instead of past the end.
        if (defaultPosition < 0) {
            defaultPosition = 0;
        }
        if (defaultPosition >= data.size()) {
            defaultPosition = data.size() - 1;
        }
        DialogManager.getInstance().showUnitPicker(this, data, defaultPosition, UnitUtils.getLengthUnit());
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int position) {
                if (isUnitSwitched) {
                    // Each wheel movement writes to member at once, so cancel closes the dialog
                    // but keeps the last value scrolled to.
                    member.setHeight(position + 40);
                } else {
                    member.setHeight(Float.parseFloat("" + UnitUtils.convertFloatUnitExtra(position + 15 + 0.01F, 9)));
                }
                refreshValues(1);
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                refreshValues(1);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * 体重更新回调
     */
    private void showWeightDialog() {
        // Weight follows the height pattern: zero becomes 70 on opening, each wheel move writes to
        // member and the start index is clamped to the list.
        List<String> data = new ArrayList<>();
        int chooseIndex;
        float weight = member.getWeight();
        if (weight == 0) {
            member.setWeight(70f);
        }
        weight = member.getWeight();
        // The metric list runs from 10 to 200 in steps of 1 (191 entries), so 70 opens at index
        // 60; the imperial list runs from 22.0 to 858.0 in steps of 0.5 (1673 entries).
        if (isUnitSwitched) {
            for (float i = 10.0f; i <= 200.0f; i += 1.0f) {
                data.add(String.valueOf((int) FormatUtils.roundToScale(i, 1, 0.0)));
            }
            chooseIndex = (int) (weight - 10.0f);
        } else {
            for (float i = 22.0f; i <= 858.0f; i += 0.5f) {
                data.add(String.valueOf(FormatUtils.roundToScale(i, 1, 0.0)));
            }
            // The index is the pound value's distance from 22 in half steps, so a pound value of
            // 154.0 gives (154.0 - 22.0) / 0.5 = 264; the cast truncates, so 154.3 also gives 264.
            chooseIndex = (int) ((weight * UnitUtils.kgToLb - 22.0f) / 0.5f);
        }
        if (chooseIndex < 0) {
            chooseIndex = 0;
        }
        if (chooseIndex >= data.size()) {
            chooseIndex = data.size() - 1;
        }
        DialogManager.getInstance().showUnitPicker(this, data, chooseIndex, UnitUtils.getWeightUnit());
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int position) {
                if (isUnitSwitched) {
                    // A metric position maps back as position + 10, so index 60 stores 70.
                    member.setWeight(position + 10);
                } else {
                    // An imperial position is rebuilt as position * 0.5 + 22, so index 264 gives
                    // 154.0, which UnitUtils converts before storage.
                    member.setWeight(Float.parseFloat("" + UnitUtils.convertFloatUnitExtra(position * 0.5f + 22.0f, 10)));
                }
                refreshValues(2);
            }

            @Override
            public void onConfirm() {
                refreshValues(2);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * 更改头像图片
     */
    private void showFileTypeDialogMain() {
        // The two sheet callbacks read their boolean in opposite ways: onSelectChanged(true) takes
        // a photo and false opens the album, while onOptionSelected(true) opens the album and
        // false takes a photo.
        DialogManager.getInstance().showSelectSheet(this, getString(R.string.user_edit_album),
                getString(R.string.user_edit_takePhoto), true, true);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSelectChanged(boolean isSelected) {
                if (isSelected) {
                    refreshImage(161);
                } else {
                    refreshImage(160);
                }
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onOptionSelected(boolean isSelected) {
                DialogManager.getInstance().dismissAll();
                if (isSelected) {
                    refreshImage(160);
                } else {
                    refreshImage(161);
                }
            }
        });
    }

    /**
     * Limits the name by an estimated byte count: a char up to 0x80 counts 1 and any higher char
     * counts 3, so with maxBytes 20 the field takes 20 ASCII letters or 6 CJK characters (18
     * counted; a seventh would reach 21).
     */
    public class ByteLimitFilter implements InputFilter {
        public final int maxBytes;

        public ByteLimitFilter(int maxBytes) {
            this.maxBytes = maxBytes;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep counts the whole of dest, including any span between dstart and dend, and the
            // source chars are then added on top.
            int keep = 0;
            int i = 0;
            // The loop stops right after the char that pushes keep past maxBytes, so i - 1 is the
            // number of chars that still fit.
            while (keep <= maxBytes && i < dest.length()) {
                char c = dest.charAt(i);
                if (c <= 0x80) {
                    keep++;
                } else {
                    keep += 3;
                }
                i++;
            }
            if (keep > maxBytes) {
                // When the existing text alone is over the limit, the fitting prefix of dest is
                // returned as the text to insert in place of source.
                return dest.subSequence(0, i - 1);
            }

            i = 0;
            while (keep <= maxBytes && i < source.length()) {
                char c = source.charAt(i);
                if (c <= 0x80) {
                    keep++;
                } else {
                    keep += 3;
                }
                i++;
            }
            // With maxBytes 20, dest holding 18 ASCII chars and source "abc": a brings keep to 19,
            // b to 20 and c to 21, the loop ends with i = 3, and "ab" is returned.
            return source.subSequence(0, keep > maxBytes ? i - 1 : i);
        }
    }

    //加载图片
    private void loadIcon() {
        // An empty URL goes straight to the gender default; otherwise Glide loads the URL with a
        // circle crop and calls the gender default on failure.
        if (TextUtils.isEmpty(member.getIconUrl())) {
            //加载默认
            loadIconInternal(member);
            return;
        }
        //加载
        iconIv.setBackgroundColor(getResources().getColor(R.color.translate));
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        Glide
                .with(this)
                .load(member.getIconUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadIconInternal(member);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }
                })
                .apply(options)
                .into(iconIv);
    }

    //加载默认
    public final void loadIconInternal(UserInfo2 member) {
        // A null member draws nothing; otherwise PersonalIconUtils chooses the default icon from
        // the gender.
        if (member != null) {
            PersonalIconUtils.setPersonalIcon(member.getGender(),AddFamilyActivity.this,iconIv);
        }
    }

    /**
     * 取得图片路径
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1002 scan page, 160 album, 161 camera, 162 crop.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // A result carrying a "data" extra closes this page; any other return, including a
            // back press, reruns initData to show the member's current binding.
            if (data != null && data.getStringExtra("data") != null) {
                finish();
            } else {
                initData();
                return;
            }
        }
        if (requestCode == 160) {
            try {
                // Makes sure an img folder exists in the cache before cropping.
                File cacheFile = new File(this.getCacheDir(), "img");
                if (!cacheFile.exists()) {
                    cacheFile.mkdir();
                }
                // A null data, as when the album is left without a pick, throws here and is
                // caught, so nothing happens.
                Uri uri = Uri.parse(ImageUtils.getPathFromUri(this, data.getData()));
                File srcFile = new File(uri.getPath());
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = manager.getDefaultDisplay().getWidth();
                // Both crop sizes are read from the display width, so the crop request is square.
                int screenHeight = manager.getDefaultDisplay().getWidth();
                goToCrop(srcFile, screenWidth, screenHeight, 162);// 跳转裁剪
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 161) {
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = manager.getDefaultDisplay().getWidth();
            int screenHeight = manager.getDefaultDisplay().getWidth();
            // Only a completed photo is cropped; the camera wrote it to cacheLogo through
            // imageUri.
            if (resultCode == Activity.RESULT_OK) {
                goToCrop(cacheLogo, screenWidth, screenHeight, 162);
            }
        } else if (requestCode == 162 && data != null) {
            // 设置头像
            String path = data.getStringExtra("CROP_PATH");
            // 发送网络
            uploadIcon(path);
            // 设置界面
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(40.0F, HitFitApplication.getInstance())));
            // The cropped file is shown at once with 40dp rounded corners while uploadIcon runs.
            Glide.with(HitFitApplication.getInstance()).load(path).apply(options).into(iconIv);
        }
    }

    /**
     * 上传图片
     */
    public void uploadIcon(String path) {
        // Shows the loading dialog and uploads the cropped file; onSuccess stores the returned URL
        // on member, which addFamily or syncWebMember later send, and UI work is posted to handler
        // and skipped when activityRun is false.
        showLoadingDialog();
        File file = new File(path);
        CosUploader cosUploader = new CosUploader();
        cosUploader.uploadSdkLog(file.getName(), file.getAbsolutePath(), AddFamilyActivity.this);
        cosUploader.setCallback(new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                dismissLoadDialog();
                // A blank URL is ignored, so member keeps its previous icon URL.
                if (!FormatUtils.isBlank(url)) {
                    member.setIconUrl(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activityRun) {
                                // Preloads the remote URL into Glide's cache while the view keeps
                                // showing the local file.
                                Glide.with(HitFitApplication.getInstance()).
                                        load(url).preload();
                                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(40.0F, HitFitApplication.getInstance())));
                                Glide.with(HitFitApplication.getInstance())
                                        .load(path).apply(options).into(iconIv);
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailure(String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRun) {
                            Toast.makeText(AddFamilyActivity.this, getString(R.string.dial_state_failure), Toast.LENGTH_SHORT).show();
                            dismissLoadDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * 通过网络添加成员到用户库
     */
    public void addFamily() {
        // Creating a member needs the main account's web id; without it the user counts as
        // offline, a toast is shown and nothing is sent. On success the server ids are copied into
        // member and handleSave continues with the saveType the caller set.
        showLoadingDialog();
        String time = DateUtils.formatMillis(member.getBirthday().getTime(), "yyyy-MM-dd");
        String mainId = DataManager.getInstance().getStoredUserId();
        // The stored main user id is used to look up its web id, which the server call receives as
        // the owner id.
        String webId = DataManager.getInstance().getWebIdByUser(mainId + "");
        if (FormatUtils.isBlank(webId)) {
            //离线用户
            // 不让添加
            if (activeFinish) {
                // activeFinish decides whether a refused add also closes the page, and it is reset
                // after use.
                finish();
                activeFinish = false;
            }
            Toast.makeText(AddFamilyActivity.this, getString(R.string.family_add_offlineUsers), Toast.LENGTH_SHORT).show();
            dismissLoadDialog();
            return;
        }
        //名字
        if (FormatUtils.isBlank(member.getLastName())) {
            // Fills a blank name from the field, trimmed.
            if (nameET.getText() != null) {
                member.setLastName(nameET.getText().toString().trim());
            }
            Log.d("devuser", "addFamily: " + webId);
        }
        // The first id argument is 0 because the member has no server id yet.
        new UserApi().addFamilyMember(this, 0, time,
                member.getIconUrl(), member.getGender() ? "1" : "2",
                (int) member.getHeight(), member.getWeight(), member.getLastName(),
                Integer.parseInt(webId),  member.getRelation(), new HttpBaseUtils.OnResponseListenerBase<UserResponse>() {

            @Override
            public void onSuccess(UserResponse response) {
                activeFinish = false;
                dismissLoadDialog();
                UserData data = response.getData2();
                // The server account number becomes both userId and account and the server id
                // becomes webId; userId is updated too, so a later initData reloads this member
                // from DataManager.
                member.setUserId(data.getAccount()+"");
                member.setAccount(data.getAccount() + "");
                userId = member.getUserId();
                member.setWebId(data.getId() + "");
                member.setAccount(data.getAccount() + "");
                Log.d(TAG, "onSuccess: ");
                // handleSave saves locally and then calls syncWebMember, which with webId now set
                // also sends an update when the main user has a web id.
                handleSave();
            }

            @Override
            public void onFail(UserResponse response) {
                Log.d(TAG, "onFail: ");
                // On failure a toast is shown and the loading dialog closed; the member is not
                // saved locally.
                if (activeFinish) {
                    finish();
                    activeFinish = false;
                }
                Toast.makeText(AddFamilyActivity.this, getString(R.string.family_add_addMemberFail), Toast.LENGTH_SHORT).show();
                dismissLoadDialog();
            }
        });
    }

    //启动剪切页
    public void goToCrop(File imageUri, int with, int height, int requestCode) {
        // CustomCropImgActivity receives the size and the file path under the CROP_ keys, and
        // onActivityResult reads the cropped path back as CROP_PATH under request code 162.
        Intent intent = new Intent(AddFamilyActivity.this, CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CROP_HEIGHT", height);
        bundle.putInt("CROP_WIDTH", with);
        bundle.putString("CROP_FILE", imageUri.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

}
