/*
 * A theme settings screen with two tabs, a list of ready-made styles and a custom editor, shown as
 * fragments in R.id.content_view. currentTab records the active tab and showFragment swaps the
 * fragments. Results come back through onActivityResult. The image returned under request 1001 is
 * tiled to screen size on a worker thread and its saved path is published on EventBus. Any other
 * result either repaints the background or saves the custom theme and closes the screen. refreshBg
 * re-reads the skin colors and drawable after a short delay whenever the theme may have changed.
 */
package com.dorlebex.hitfitpro.main.skin;

import app.analytics2.AnalyticsEvents;
import app.model4.TextHolder;
import app.sleep.listener.ThemeCallback;
import app.style.BitmapTiler;
import app.style.DiyStyleFragment;
import app.style.StyleListFragment;
import app.util.ImageUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.ThemeConfig;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import skin.support.content.res.SkinCompatResources;

public class SetStyleActivity extends BaseActivity implements View.OnClickListener, ThemeCallback {

    public TextView styleTab;
    public TextView diyTab;
    public ImageView backIcon;
    public TextView diyIndicator;
    public TextView styleIndicator;
    public ConstraintLayout contentLayout;
    public ImageView bgImage2;
    public LinearLayout contentBgLayout;

    /**
     * Holds either "STYLE" or "STYLE_DIY". onClick compares against it, so tapping the tab that is
     * already active does nothing.
     */
    public String currentTab = "STYLE";

    /**
     * Both fragments are created lazily by showFragment and then kept, so switching tabs hides and
     * shows them instead of rebuilding them.
     */
    public StyleListFragment styleFragment;
    public DiyStyleFragment diyFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_style);
        styleTab = findViewById(R.id.tv_style);
        diyTab = findViewById(R.id.tv_diy);
        backIcon = findViewById(R.id.iv_back);
        diyIndicator = findViewById(R.id.view_tv_diy);
        styleIndicator = findViewById(R.id.view_tv_style);
        contentLayout = findViewById(R.id.layout_content);
        bgImage2 = findViewById(R.id.iv_bg_img);
        contentBgLayout = findViewById(R.id.layout_content_bg);
        styleTab.setOnClickListener(this);
        diyTab.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // Opens on the style list, since currentTab starts as "STYLE".
        showFragment(currentTab);


        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        // These are the same reads that refreshBg does, but done immediately here without its 300
        // ms delay.
        int contentBgColor = SkinCompatResources.getColor(this, R.color.theme_bg_color);
        contentBgLayout.setBackgroundColor(contentBgColor);
        Drawable bgDrawable = SkinCompatResources.getDrawable(this, R.drawable.theme_bg);
        bgImage2.setImageDrawable(bgDrawable);
        if (backIcon != null) {
            int textColor = SkinCompatResources.getColor(this, R.color.theme_text_color);
            backIcon.setColorFilter(textColor);
        }
        showMainFragment();
        // Paired with sendFirebaseTime in onDestroy for the same skinPage event.
        sendFirebase(AnalyticsEvents.skinPage);
    }

    @Override
    public void onDestroy() {
        // Removes both fragments before super.onDestroy. commitAllowingStateLoss is used because
        // the activity state may already be saved by now, and a plain commit would then throw.
        FragmentTransaction sft = getSupportFragmentManager().beginTransaction();
        if (diyFragment != null && diyFragment.isAdded()) {
            sft.remove(diyFragment);
        }
        if (styleFragment != null && styleFragment.isAdded()) {
            sft.remove(styleFragment);
        }
        sft.commitAllowingStateLoss();
        super.onDestroy();
        sendFirebaseTime(AnalyticsEvents.skinPage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 carries a content Uri in data.getData(). Decoding and tiling run on a new
        // thread so the main thread stays free while the loading dialog shows.
        if (requestCode == 1001) {
            showLoadingDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The Uri is resolved to a file path. Parsing that path as a Uri and
                        // taking getPath returns it unchanged for a plain path such as
                        // /storage/a.jpg.
                        String path = ImageUtils.getPath(SetStyleActivity.this, data.getData());
                        Uri resultUri = Uri.parse(path);
                        File file = new File(resultUri.getPath());
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        defaultDisplay.getMetrics(displayMetrics);
                        // saveTiledBitmap receives the screen size in pixels, for example 1080 by
                        // 2340, plus the decoded bitmap. It returns the saved file's path, which
                        // is then posted wrapped in a TextHolder.
                        String bgPath = BitmapTiler.getInstance().saveTiledBitmap(SetStyleActivity.this,
                                displayMetrics.widthPixels, displayMetrics.heightPixels, bitmap);
                        Log.d("SetStyleActivity", "onActivityResult: "+file.getAbsolutePath());
                        EventBus.getDefault().post(new TextHolder(bgPath));
                        // UI work from this thread goes through handler. The catch block does the
                        // same, so any failure, including a null data, still dismisses the loading
                        // dialog.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadDialog();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadDialog();
                            }
                        });
                    }
                }
            }).start();
        } else {
            // Every request code other than 1001 lands here. RESULT_CANCELED (0), which
            // PreviewActivity's cancel produces, only repaints the background.
            if (resultCode == 0) {
                refreshBg();
            } else {
                boolean save = false;
                if (data != null) {
                    // save=true is set by PreviewActivity's confirm in preview type 0.
                    save = data.getBooleanExtra("save", false);
                }
                if (save) {
                    if (diyFragment != null) {
                        // The theme config comes from the custom fragment's current state, not
                        // from the result intent.
                        ThemeConfig config = diyFragment.getThemeConfig();
                        SkinStyleManager.getInstance().saveThemeConfig(config);
                    }
                    //save diy style
                    String path = data.getStringExtra("path");
                    // The path is optional, because PreviewActivity adds it only when it had a
                    // bitmap; an empty or missing path skips adding a style entry.
                    if (!TextUtils.isEmpty(path)) {
                        SkinStyleManager.getInstance().addStyleConfig(path);
                    }
                    if (diyFragment != null) {
                        diyFragment.setupStyleList();
                    }
                } else {
                    // A non-zero result without save calls loadSkin2, repaints and confirms the
                    // switch with a toast.
                    SkinStyleManager.getInstance().loadSkin2(this);
                    refreshBg();
                    Toast.makeText(HitFitApplication.getInstance(), getString(R.string.toast_switchTheme), Toast.LENGTH_SHORT).show();
                }
                // Both non-zero outcomes close this screen as well.
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_style) {
            if (!currentTab.equals("STYLE")) {
                currentTab = "STYLE";
                showFragment(currentTab);
            }
        } else if (v.getId() == R.id.tv_diy) {
            if (!currentTab.equals("STYLE_DIY")) {
                currentTab = "STYLE_DIY";
                showFragment(currentTab);
            }
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * ThemeCallback hook; StyleListFragment gets this activity as its listener in showFragment.
     */
    public void onCallBack() {
        refreshBg();
    }

    public void showPreview(ThemeConfig config) {
        // Waits 300 ms, then opens PreviewActivity in type 0 with the given config. Its result
        // comes back under request 101 and is handled by the non-1001 branch of onActivityResult.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SetStyleActivity.this, PreviewActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("config", config);
                startActivityForResult(intent, 101);
            }
        }, 300L);
    }

    public void showMainFragment() {
    }

    public void showFragment(String tab) {
        // Adds the fragment on first use, shows the requested one and hides the other if it
        // exists, then switches the indicator views. All changes go into one transaction, so the
        // show and the hide apply together.
        FragmentTransaction sft = getSupportFragmentManager().beginTransaction();
        if (tab.equals("STYLE")) {
            if (styleFragment == null) {
                styleFragment = new StyleListFragment();
                styleFragment.setListener(this);
                sft.add(R.id.content_view, styleFragment);
            }
            sft.show(styleFragment);
            if (diyFragment != null) {
                sft.hide(diyFragment);
            }
            diyIndicator.setVisibility(View.GONE);
            styleIndicator.setVisibility(View.VISIBLE);
        } else {
            if (diyFragment == null) {
                diyFragment = new DiyStyleFragment();
                sft.add(R.id.content_view, diyFragment);
            }
            sft.show(diyFragment);
            if (styleFragment != null) {
                sft.hide(styleFragment);
            }
            diyIndicator.setVisibility(View.VISIBLE);
            styleIndicator.setVisibility(View.GONE);
        }
        sft.commitAllowingStateLoss();
    }

    public void refreshBg() {
        // After 300 ms, reads theme_bg_color, theme_bg and theme_text_color again and applies them
        // to the same views set in onCreate. new Handler() binds to the calling thread's looper,
        // so callers need a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int contentBgColor = SkinCompatResources.getColor(SetStyleActivity.this, R.color.theme_bg_color);
                contentBgLayout.setBackgroundColor(contentBgColor);
                Drawable bgDrawable = SkinCompatResources.getDrawable(SetStyleActivity.this, R.drawable.theme_bg);
                bgImage2.setImageDrawable(bgDrawable);
                if (backIcon != null) {
                    int textColor = SkinCompatResources.getColor(SetStyleActivity.this, R.color.theme_text_color);
                    backIcon.setColorFilter(textColor);
                }
            }
        }, 300L);
    }
}
