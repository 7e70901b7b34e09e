/*
 * Collects a feedback report (device name, firmware and UI versions, description, contact details,
 * up to four pictures and an optional exported log) and sends it through LogHttpUtils. onCreate
 * binds the views, builds the picture grid with a leading add tile, prefills fields from the
 * current user and device, and starts exporting the log into the cache directory. On submit,
 * validateInput copies the form into the shared feedbackRequest. A chain then runs: the log upload
 * when the switch is on, then each extra picture one at a time, then the request itself.
 * uploadCallback with code 1 links the log step to the picture step, and uploadedPics gathers
 * picture URLs until the queue is empty.
 */
package com.dorlebex.hitfitpro.main.side;

import app.analytics2.AnalyticsEvents;
import app.data.DataManager;
import app.log.CosUploader;
import app.log.UploadCallback;
import app.main.adapter.FeedbackImageAdapter;
import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ImageUtils;
import app.util.ShapeUtils;
import app.web.config.WebConfigManager;
import app.ui.PrefsUtil;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.log.LogHttpUtils;
import com.dorlebex.http.utils.log.entity.FeedbackRequest;

import devicesetting.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import log.BleLogger;
import log.FileReadyListener;

import skin.support.content.res.SkinCompatResources;

/**
 * 反馈主界面
 */
public class FeedBackActivity extends BaseActivity{

    public ImageView backIcon;
    public TextView titleView;
    public TextView saveView;
    public EditText bleNameEdit;
    public EditText firmwareVersionEdit;
    public EditText uiVersionEdit;
    public EditText describeEdit;
    public TextView describeCountView;
    public TextView imgSubTitle;
    public EditText userNameEdit;
    public EditText userEmailEdit;
    public View faqIcon;
    public SwitchButton logSwitch;

    public ConstraintLayout deviceLayout;
    public ConstraintLayout imgLayout;
    public ConstraintLayout contactInfoLayout;
    public ConstraintLayout logLayout;

    public RecyclerView imgRecyclerView;

    public FeedbackImageAdapter imgAdapter;

    /**
     * Filled step by step before sendFeedback serializes it: fillUserInfo sets the user and device
     * ids, validateInput sets the form fields, uploadLog sets the log URL and uploadNextImage sets
     * the picture list.
     */
    public FeedbackRequest feedbackRequest =new FeedbackRequest();

    /**
     * Index 0 holds the add tile inserted by setupImageGrid, and real pictures follow from index
     * 1. That is why the labels count size()-1 and queueExtraImages starts at 1.
     */
    public List<FeedbackImageAdapter.FeedbackImageItem> imageList =new ArrayList<>();
    /**
     * Work queue that uploadNextImage consumes from the front; queueExtraImages refills it from
     * imageList on each submission.
     */
    public List<FeedbackImageAdapter.FeedbackImageItem> uploadImgList =new ArrayList<>();

    /**
     * Comma-joined URLs of uploaded pictures, each with a trailing comma, so two uploads give
     * "u1,u2,". submitFeedback resets it before each attempt.
     */
    public String uploadedPics= "";

    /**
     * fillUserInfo sets it to log_<webId>_<millis>.log; initView falls back to log--<millis>.log
     * if it is still blank.
     */
    public String logFileName;


    /**
     * Stays empty until the export listener reports a file that exists; uploadLog treats empty as
     * no log.
     */
    public String logFilePath ="";



    /**
     * Joins the upload stages. Code 1 is the log step, which always moves on to the pictures,
     * whether the upload worked or not. A code 0 success sends the request directly.
     */
    public ResultCallback uploadCallback =new ResultCallback() {
        @Override
        public void onSuccess(int commandCode, String data) {
            if (commandCode ==1){
                //上传日志成功之后 开始其他附图上传
                queueExtraImages();
            }else if (commandCode == 0){
                sendFeedback();
            }
        }

        @Override
        public void onFail(int commandCode, String errorMsg) {
            if (commandCode == 1){
                //日志失败也不拦截  也进入后续逻辑
                queueExtraImages();
            }
        }

    };

    /**
     * Runs from onCreate after the views and grid exist. fillUserInfo comes before the blank check
     * so a user-specific log name wins, and prepareLogFile comes last so it exports under the
     * final name.
     */
    private void initView() {
        backIcon.setOnClickListener(this::onBackClick);
        titleView.setText(getString(R.string.user_app_feedback));
        saveView.setText(getString(R.string.feedback_submit));
        saveView.setOnClickListener(this::onSubmitClick);
        faqIcon.setOnClickListener(this::onFaqClick);

        int bgShapeColor =SkinCompatResources.getColor(this, R.color.theme_bg_color);
        int viewStrokeColor =SkinCompatResources.getColor(this, R.color.theme_text_color5);

        // All four cards get the same background: a shape built from 1dp and 10dp sizes with the
        // theme stroke and background colours.
        deviceLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0F),DensityUtils.dpToPx(this, 10.0F),0,viewStrokeColor, bgShapeColor));
        imgLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0F),DensityUtils.dpToPx(this, 10.0F),0,viewStrokeColor, bgShapeColor));
        contactInfoLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0F),DensityUtils.dpToPx(this, 10.0F),0,viewStrokeColor, bgShapeColor));
        logLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0F),DensityUtils.dpToPx(this, 10.0F),0,viewStrokeColor, bgShapeColor));

        fillUserInfo();

        if (FormatUtils.isBlank(logFileName)){
            logFileName = "log--"+System.currentTimeMillis()+".log";
        }

        prepareLogFile();
    }

    /**
     * Opens NewFeedBackActivity and passes a fixed FAQ page address in the "url" extra.
     */
    public final void openFaq() {
        Intent intent =new Intent(this, NewFeedBackActivity.class);
        String supportUrl =  "https://faq-web.example/faq/faqDetail.html?faqId=73&lang=3&appId=1&faqType=1";

        intent.putExtra("url",supportUrl);
        startActivity(intent);
    }

    /**
     * A validation failure returns before the loading dialog appears. Clearing uploadedPics first
     * keeps URLs from an earlier attempt out of a retry.
     */
    public final void submitFeedback() {

        if (!validateInput()){
            return;
        }

        uploadedPics="";
        showLoadingDialog();

        // The switch is set on in onCreate. With it on, the log goes first and uploadCallback
        // continues to queueExtraImages.
        if (logSwitch.isChecked()){
            uploadLog();
        }else {
            queueExtraImages();
        }

    }

    /**
     * Last step of the chain. Both outcomes dismiss the loading dialog; only success finishes the
     * screen, so after a failure the form stays filled for another try.
     */
    public final void sendFeedback() {

        Log.d("debug_feedback", "sendFeedback: 1"+new Gson().toJson(feedbackRequest));

        new LogHttpUtils().sendFeedback2(feedbackRequest, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object o) {
                Log.d("debug_feedback", "sendFeedback: 3");
                dismissLoadDialog();
                Toast.makeText(FeedBackActivity.this,getString(R.string.toast_fail),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                Log.d("debug_feedback", "sendFeedback: 2");
                dismissLoadDialog();
                Toast.makeText(FeedBackActivity.this,getString(R.string.toast_success),Toast.LENGTH_SHORT).show();

                finish();

            }
        });
    }

    /**
     * The export is asynchronous, with a size argument of 1_500 * 1024 = 1,536,000 bytes.
     * logFilePath is set only when the reported file exists; if submit comes first, uploadLog
     * finds the path blank and skips the log.
     */
    public void prepareLogFile() {
        String cachePath = new File(getCacheDir(), "HitFit_Pro_Log").getAbsolutePath();
        File logFile = new File(cachePath, logFileName);

        BleLogger.getInstance().exportLogs(logFile, 1_500 * 1024L,new FileReadyListener() {
            @Override
            public void onFileReady(File file) {
                if (file.exists()){
                    logFilePath=file.getAbsolutePath();
                }
            }
        });
    }


    /**
     * Request code 160 is the one onActivityResult matches.
     */
    public final void pickImage() {
        ImageUtils.openGalleryForResult(this,160);
    }
    /**
     * Recursive: each upload callback calls back in, so pictures go up one after another in
     * selection order, and a failed one is skipped. For example, three pictures where the second
     * fails give pic "u1,u3,". Once the queue is empty the picture list is stored and the request
     * is sent.
     */
    public final void uploadNextImage() {
        if (uploadImgList.size()>0){
            File file = new File(uploadImgList.remove(0).getUrl());
            CosUploader uploader = new CosUploader();
            uploader.uploadSdkLog2(file.getName(), file.getAbsolutePath(), HitFitApplication.getInstance());
            uploader.setCallback(new UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    Log.d(TAG, "onUploadCallBackSuccess: "+url);
                    uploadedPics = uploadedPics+url+",";
                    uploadNextImage();
                }

                @Override
                public void onFail(String errorMsg) {
                    uploadNextImage();
                }
            });
        }else {
            feedbackRequest.setPic(uploadedPics);
            sendFeedback();
        }
    }

    /**
     * Copies only the picture entries, from index 1 on. With just the add tile the queue stays
     * empty, and uploadNextImage sends at once.
     */
    public final void queueExtraImages() {

        if (imageList.size()>1){
            for (int i = 1; i < imageList.size(); i++) {
                uploadImgList.add(imageList.get(i));
            }
        }
        Log.d("debug_feedback", "sendFeedback: 6");
        uploadNextImage();
    }

    /**
     * A blank path is routed through uploadCallback's failure branch, so the chain still moves on
     * to the pictures.
     */
    public final void uploadLog() {
        if (FormatUtils.isBlank(logFilePath)){
            uploadCallback.onFail(1,"file no exists");
            return;
        }

        File file = new File(logFilePath);

        CosUploader uploader = new CosUploader();
        uploader.uploadSdkLog2(file.getName(), file.getAbsolutePath(), HitFitApplication.getInstance());
        uploader.setCallback(new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                Log.d(TAG, "onUploadCallBackSuccess: "+url);
                // The log URL is stored on the request before the chain moves on.
                feedbackRequest.setLog(url);
                uploadCallback.onSuccess(1,"success");
            }

            @Override
            public void onFail(String errorMsg) {
                uploadCallback.onFail(1,errorMsg);
            }
        });
    }


    /**
     * Handles both multi-select results (ClipData) and single-select results (getData). Each URI
     * is resolved to a file path with ImageUtils.getPathFromUri and stored as a new item with 0 as
     * its second argument.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==160 && data!=null){

            ClipData clipData = data.getClipData();
            if (clipData != null){
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri imgUri = item.getUri();
                    Uri uri = Uri.parse(ImageUtils.getPathFromUri(this, imgUri));

                    File file = new File(uri.getPath());

                    // Caps the list at 5 entries, the add tile plus four pictures, and drops extra
                    // selections. With 3 pictures already (size 4) and 3 chosen, only the first is
                    // added.
                    if (imageList.size()<5){
                        imageList.add(new FeedbackImageAdapter.FeedbackImageItem(file.getAbsolutePath(),0));
                    }

                    imgAdapter.notifyDataSetChanged();

                    // The label leaves out the add tile: size 3 shows "( 2 / 4 )".
                    imgSubTitle.setText(getString(R.string.feedback_shotLocate)+"( "+(imageList.size()-1)+" / 4 )");
                }
            }else {
                // pickImage is only called from onAddClick, which opens the gallery only while the
                // list has fewer than 5 entries.
                if (data.getData() != null){
                    Uri uri = data.getData();

                    Uri uri1 = Uri.parse(ImageUtils.getPathFromUri(this, uri));

                    File file = new File(uri1.getPath());
                    imageList.add(new FeedbackImageAdapter.FeedbackImageItem(file.getAbsolutePath(),0));

                    imgAdapter.notifyDataSetChanged();

                    imgSubTitle.setText(getString(R.string.feedback_shotLocate)+"( "+(imageList.size()-1)+" / 4 )");
                }
            }
        }
    }

    /**
     * Views must be bound before setupImageGrid and initView, since both use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_feedback);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));

        titleView = (TextView) findViewByIds(R.id.tv_title);
        saveView = (TextView) findViewByIds(R.id.tv_save);
        bleNameEdit = (EditText) findViewByIds(R.id.et_ble_name);
        firmwareVersionEdit = (EditText) findViewByIds(R.id.et_firmware_version);
        uiVersionEdit = (EditText) findViewByIds(R.id.et_UI_version);
        describeEdit = (EditText) findViewByIds(R.id.et_describe);
        describeCountView = (TextView) findViewByIds(R.id.tv_describe_count);
        imgSubTitle = (TextView) findViewByIds(R.id.tv_img_sub);
        userNameEdit = (EditText) findViewByIds(R.id.et_user_name);
        userEmailEdit = (EditText) findViewByIds(R.id.et_user_email);

        deviceLayout = (ConstraintLayout) findViewByIds(R.id.layout_device);
        imgLayout =  (ConstraintLayout) findViewByIds(R.id.layout_img);
        contactInfoLayout = (ConstraintLayout) findViewByIds(R.id.layout_contact_info);
        logLayout = (ConstraintLayout) findViewByIds(R.id.layout_log);

        faqIcon = findViewByIds(R.id.iv_faq);

        logSwitch = (SwitchButton) findViewByIds(R.id.swbtn_log);

        imgRecyclerView= (RecyclerView) findViewByIds(R.id.recycler_view_img);

        logSwitch.setChecked(true);

        setupImageGrid();

        initView();

        // Logs the page-open analytics event once the screen is set up.
        sendFirebase(AnalyticsEvents.feedbackPage);
    }

    public final void onSubmitClick(View view) {
        submitFeedback();
    }


    public final void onFaqClick(View view) {
        openFaq();
    }

    public final void onBackClick(View view) {
        finish();
    }

    /**
     * Writes each field into feedbackRequest while it checks it, and stops at the first blank
     * required field with a dialog. Fields already checked stay set on the request. The required
     * fields are the device name, email, description, firmware version and user name; the UI
     * version is optional. The app id and the default-locale country are set on every call.
     */
    public final boolean validateInput(){

        feedbackRequest.setAppId(WebConfigManager.getInstance().getApiVersion());

        if (bleNameEdit.getText() == null || FormatUtils.isBlank(bleNameEdit.getText().toString())){
            CommonDialogManager.getInstance().showMessageDialog(this,getString(R.string.feedback_fillAllListTip));
            return false;
        }else {
            feedbackRequest.setBluetooth(bleNameEdit.getText().toString());
        }

        if (userEmailEdit.getText() == null || FormatUtils.isBlank(userEmailEdit.getText().toString())){
            CommonDialogManager.getInstance().showMessageDialog(this,getString(R.string.feedback_fillAllListTip));
            return false;
        }else {
            feedbackRequest.setContact(userEmailEdit.getText().toString());
        }

        feedbackRequest.setCountry(Locale.getDefault().getCountry());

        if (describeEdit.getText() == null || FormatUtils.isBlank(describeEdit.getText().toString())){
            CommonDialogManager.getInstance().showMessageDialog(this,getString(R.string.feedback_fillAllListTip));
            return false;
        }else {
            feedbackRequest.setDescription(describeEdit.getText().toString());
        }

        if (firmwareVersionEdit.getText() == null || FormatUtils.isBlank(firmwareVersionEdit.getText().toString())){
            CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.feedback_fillAllListTip));
            return false;
        }else {
            feedbackRequest.setFirmVer(firmwareVersionEdit.getText().toString());
        }

        if (uiVersionEdit.getText() != null && !FormatUtils.isBlank(uiVersionEdit.getText().toString())){
            feedbackRequest.setUiVer(uiVersionEdit.getText().toString());
        }

        if (userNameEdit.getText() == null || FormatUtils.isBlank(userNameEdit.getText().toString())){
            CommonDialogManager.getInstance().showMessageDialog(this,getString(R.string.feedback_fillAllListTip));
            return false;
        }else {
            feedbackRequest.setName(userNameEdit.getText().toString());
        }
        return true;
    }

    /**
     * Every lookup sits in one try block, so an exception skips the remaining lookups. Values
     * gathered before it are still written into the fields below.
     */
    public final void fillUserInfo() {

        String bleName ="";

        String userName ="";
        String userAccount= "";

        String deviceVersion ="";
        String uiVersion ="";


        try {
            
            UserInfo2 currentUser = DataManager.getInstance().getCurrentUser();
            if (currentUser != null){
                // Accounts containing "tourist:" are not used to prefill the email field.
                if (!currentUser.getAccount().contains("tourist:")){
                    userAccount=currentUser.getAccount();
                }

                userName = currentUser.getLastName();

                feedbackRequest.setUserId(currentUser.getWebId());
            }

            // The stored UI version is used only while a watch is connected.
            if (BLEController.getInstance().isWatchConnected()){
                uiVersion= PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_UI_VERSION", "");
            }
            
            DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
            if (device != null){
                bleName = device.getDeviceName();
                deviceVersion=device.getFirmwareVersion();
            }

            // throws when no user is logged in; the caller then falls back to a generic log file name
            logFileName = "log_"+currentUser.getWebId()+"_"+System.currentTimeMillis()+".log";
     

            // This DeviceInfo2 comes from the ble package, not the imported common entity. The
            // device id is set only if building the log name above did not throw.
            com.dorlebex.hitfitpro.ble.entity.DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
            if (currentDeviceInfo != null){
                feedbackRequest.setDeviceId(currentDeviceInfo.getDevice_id());
            }


        }catch (Exception e){
            e.printStackTrace();
        }

        if (!FormatUtils.isBlank(bleName)){
            bleNameEdit.setText(bleName);
        }
        if (!FormatUtils.isBlank(deviceVersion)){
            firmwareVersionEdit.setText(deviceVersion);
        }

        if (!FormatUtils.isBlank(uiVersion)){
            uiVersionEdit.setText(uiVersion);
        }

        if (!FormatUtils.isBlank(userName)){
            userNameEdit.setText(userName);
        }

        if (!FormatUtils.isBlank(userAccount)){
            userEmailEdit.setText(userAccount);
        }

        // Limits the description to 1000 characters and updates the counter. Pasting 1,200
        // characters keeps the first 1000 and shows "1000 / 1,000". The setText call fires the
        // watcher again, which then only refreshes the counter.
        describeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (describeEdit.getText().length()>1000){
                    describeEdit.setText(describeEdit.getText().subSequence(0,1000));
                }
                describeCountView.setText(describeEdit.getText().length() +" / 1,000");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Adds the add tile first, so imageList starts at size 1 and the label reads "( 0 / 4 )". The
     * grid has three columns.
     */
    public final void setupImageGrid() {

        FeedbackImageAdapter.FeedbackImageItem addItem = new FeedbackImageAdapter.FeedbackImageItem();

        imageList.add(addItem);

        imgAdapter = new FeedbackImageAdapter(imageList, this, new FeedbackImageAdapter.FeedbackListener() {
            @Override
            public void onAddClick() {
                // The add tile opens the gallery only while there are fewer than 5 entries, which
                // means at most four pictures.
                if (imageList.size()<5){
                    pickImage();
                }
            }

            @Override
            public void delete(int i) {
                //下面这两行的先后布局很重要
                imageList.remove(i);
                imgAdapter.notifyDataSetChanged();

                // Refreshes the picture count after a removal, using the same size()-1 rule.
                imgSubTitle.setText(getString(R.string.feedback_shotLocate)+"( "+(imageList.size()-1)+" / 4 )");
            }
        });

        imgRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        imgRecyclerView.setAdapter(imgAdapter);

        imgSubTitle.setText(getString(R.string.feedback_shotLocate)+"( "+(imageList.size()-1)+" / 4 )");
    }



}
