/*
 * Shows a card with a stored watch-face image, the current user's last name and the current time.
 * Once the window gains focus it flips and grows the card into view, then shows the close, save
 * and share controls. onCreate sets animationPending, and onWindowFocusChanged clears it, so the
 * animation runs only once per creation. The SHOW_WATCH_SHARE preference links the two lifecycle
 * methods: it decides whether the opt-out row appears, and onDestroy sets it to false when that
 * row is selected. Save and share both draw contentLayout into a bitmap through ShareHelper.
 */
package com.dorlebex.hitfitpro.dial;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.view.CustomSelectView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.io.File;

import skin.support.content.res.SkinCompatResources;

import app.data.DataManager;

import app.ui.PrefsUtil;

import app.share.ShareHelper;

public class WatchShareActivity extends BaseActivity {

    public LinearLayout shareLayout;
    public View contentLayout, backgroundLayout, cardLayout, buttonLayout;
    public CustomSelectView selectView;
    public ImageView watchImage, closeView;

    public TextView userNameText, downloadTimeText, saveText, shareText;

    /**
     * Set at the end of onCreate and cleared on the first focus gain, so later focus changes do
     * not replay the animation.
     */
    public boolean animationPending;

    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the inherited isAndroid8 flag only for API levels 26 to 28, before super.onCreate,
        // so the value is already in place while the base class runs its own onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            isAndroid8 = true;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_share);
        contentLayout = findViewById(R.id.layout_content_test);
        backgroundLayout = findViewById(R.id.layout_content_bg);
        watchImage = findViewById(R.id.iv_watch);
        shareLayout = findViewById(R.id.layout_share);
        buttonLayout = findViewById(R.id.layout_content_btn);
        selectView = findViewById(R.id.view_select);
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // Sizes the background to the full display in pixels, taken from the default display's
        // metrics.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) backgroundLayout.getLayoutParams();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        backgroundLayout.setLayoutParams(params);
        cardLayout = findViewById(R.id.layout_content_w);

        closeView = findViewById(R.id.iv_close);
        shareText = findViewById(R.id.tv_text_share);
        saveText = findViewById(R.id.tv_text_save);
        downloadTimeText = findViewById(R.id.tv_download_time);
        userNameText = findViewById(R.id.tv_user_name);

        shareText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 20), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        saveText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 20), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        downloadTimeText.setText(DateUtils.formatMillis(System.currentTimeMillis(), "MM / dd / yyyy HH:mm"));
        // The preference holds a file path with an empty default. BitmapFactory.decodeFile returns
        // null when the file cannot be decoded, and then the image view shows nothing.
        String path = PrefsUtil.getString2(this, "WATCH_FACE_SHARE_PRE", "");
        watchImage.setImageBitmap(BitmapFactory.decodeFile(path));
        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
        // With no current user, onCreate stops here. The name, backgrounds, click listeners and
        // animationPending are then left unset, so the entry animation never starts.
        if (userInfo == null) {
            return ;
        }
        userNameText.setText(userInfo.getLastName());

        contentLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        cardLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 6), 0, 0, Color.parseColor("#E5FEFEFE")));

        closeView.setOnClickListener((v) -> onCloseClick(v));
        shareText.setOnClickListener((v) -> onShareClick(v));
        saveText.setOnClickListener((v) -> onSaveClick(v));

        animationPending = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a selected opt-out writes false. An unselected one leaves the stored value as it
        // was, and onWindowFocusChanged treats a missing value as true.
        if (selectView != null && selectView.isSelect()) {
            PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "SHOW_WATCH_SHARE", false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && animationPending) {
            animationPending = false;
            contentLayout.setVisibility(View.VISIBLE);
            ObjectAnimator rotationYAnim = ObjectAnimator.ofFloat(contentLayout, "rotationY", 0f, 360f);
            // Three equally spaced keyframes let the scale reach full size halfway through and
            // then hold. The set applies its interpolator to each child, and this
            // accelerate-decelerate curve maps time 0.5 to fraction 0.5, so the card reaches full
            // size at 750 ms of the 1500 ms run while the spin continues to 360 degrees.
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(contentLayout, "scaleX", 0.01f, 1.0f, 1.0f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(contentLayout, "scaleY", 0.01f, 1.0f, 1.0f);
            //这一句必须要设置,不然3D效果可能有异常
            float cameraDistance = 25000;
            contentLayout.setCameraDistance(cameraDistance);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(1500);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.play(rotationYAnim).with(scaleXAnim).with(scaleYAnim);
            set.start();
            // The listener is added after start but still receives the end callback, because the
            // animation finishes later on the main thread.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    closeView.setVisibility(View.VISIBLE);
                    saveText.setVisibility(View.VISIBLE);
                    shareText.setVisibility(View.VISIBLE);
                    boolean share = PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "SHOW_WATCH_SHARE", true);
                    // The opt-out row appears only while SHOW_WATCH_SHARE is true or unset.
                    // Tapping anywhere on the row toggles the select view, which onDestroy reads.
                    buttonLayout.setVisibility(share ? View.VISIBLE : View.GONE);
                    buttonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectView.setSelect(!selectView.isSelect());
                        }
                    });
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500L);
                }
            });
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onShareClick(View v) {
        shareWatchImage();
    }

    private void onSaveClick(View v) {
        saveWatchImage();
    }

    public final void addImageToGallery(File picture) {
        try {
            // insertImage copies the file into the MediaStore images collection and returns the
            // new entry's URI as a string, which is then passed to a media-scanner broadcast. Any
            // exception, including one from parsing that string, is printed and swallowed.
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), picture.getAbsolutePath(), picture.getName(), "");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveWatchImage() {
        // The millisecond timestamp gives each save a distinct file name under the app cache's
        // share2 directory.
        String localUrl = HitFitApplication.getInstance().getCacheDir() + "/share2/share_watch" + System.currentTimeMillis() + ".png";
        ShareHelper shareHelper = new ShareHelper(this);
        // Renders contentLayout at its current laid-out width and height, so the picture includes
        // the card as it looks on screen.
        Bitmap bitmap = shareHelper.createBitmapFromView(contentLayout, contentLayout.getWidth(), contentLayout.getHeight());
        shareHelper = new ShareHelper(this);
        shareHelper.savePngTo(bitmap, localUrl);
        addImageToGallery(new File(localUrl));
        // The success toast appears once addImageToGallery returns, including when that method
        // caught an exception.
        Toast.makeText(this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
    }

    public final void shareWatchImage() {
        ShareHelper shareHelper = new ShareHelper(this);
        Bitmap bitmap = shareHelper.createBitmapFromView(contentLayout, contentLayout.getWidth(), contentLayout.getHeight());
        shareHelper = new ShareHelper(this);
        // Hands the rendered card to ShareHelper together with the share layout, this activity and
        // uiHandler.
        shareHelper.sharePushCard(shareLayout, bitmap, this, uiHandler);
    }
}
