/*
 * Lets the user build a custom background style: open or delete a saved style from a horizontal
 * list, or pick a color, a vein pattern or an image and then preview it. Picks are held in fields
 * (selectedColor, selectedVein, bgType, imagePath) and are pushed into the user theme and the
 * shared ThemeConfig only when a preview is requested. Image paths arrive as EventBus TextHolder
 * messages while the fragment is registered, from onCreateView until onDestroy. The host activity
 * must be a SetStyleActivity, which shows the loading dialog and the preview.
 */
package app.style;

import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.ImageUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.skin.PreviewActivity;
import com.dorlebex.hitfitpro.main.skin.SetStyleActivity;
import com.dorlebex.hitfitpro.main.skin.entity.SkinStyle;
import com.dorlebex.hitfitpro.main.skin.entity.ThemeItem;
import com.dorlebex.hitfitpro.main.skin.view.ColorSelectSingleHistory;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.hitfitpro.skin.ThemeConfig;

import adapter.DiyAdapter;
import adapter.VeinsAdapter;

import app.model4.TextHolder;
import app.sleep.listener.SelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatUserThemeManager;

public class DiyStyleFragment extends Fragment implements SelectionListener, View.OnClickListener {

    public RecyclerView recyclerView;

    public DiyAdapter styleAdapter;

    /**
     * This is the same list object that the DiyAdapter shows, so removals in delete appear once
     * the adapter is notified; setupStyleList replaces it wholesale.
     */
    public List<SkinStyle> styles = new ArrayList<>();

    public RecyclerView recyclerVeins;

    public VeinsAdapter veinAdapter;

    /**
     * Loaded from SkinStyleManager in initContent; applyAndPreview and previewCustomImage write
     * background fields into it before passing it to the preview.
     */
    public ThemeConfig themeConfig;

    public TextView tvColor;

    public TextView tvImg;

    public ConstraintLayout layoutVeins;

    public ConstraintLayout layoutTvPreview;

    public ConstraintLayout layoutColor;

    public ConstraintLayout layoutImg;

    public TextView tvSelectImage;

    public ConstraintLayout layoutImgPreview;

    public NestedScrollView scrollView;

    public ConstraintLayout layoutNotData;

    /**
     * Set from every EventBus image message, even when the file is missing; previewCustomImage
     * only checks that it is non-empty.
     */
    public String imagePath;

    public ColorSelectSingleHistory colorSelectView;

    /**
     * Empty means no color has been picked; otherwise it holds the picker's hex string, and
     * applyAndPreview inserts an alpha value after its first character.
     */
    public String selectedColor = "";

    public int bgType = 0; // 2 = a vein background is selected

    /**
     * Position in veins of the selected pattern, or -1 when no pattern is selected.
     */
    public int selectedVein = -1;

    public List<ThemeItem> veins = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_diy_style, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        tvColor = view.findViewById(R.id.tv_color);
        tvImg = view.findViewById(R.id.tv_img);
        layoutVeins = view.findViewById(R.id.layout_veins);
        layoutTvPreview = view.findViewById(R.id.layout_tv_preview);
        layoutColor = view.findViewById(R.id.layout_color);
        layoutImg = view.findViewById(R.id.layout_img);
        tvSelectImage = view.findViewById(R.id.tv_select_image);
        layoutImgPreview = view.findViewById(R.id.layout_img_preview);
        scrollView = view.findViewById(R.id.scroll_view);
        layoutNotData = view.findViewById(R.id.layout_not_data);
        recyclerVeins = view.findViewById(R.id.recycler_veins);
        colorSelectView = view.findViewById(R.id.view_color_select);
        tvColor.setOnClickListener(this);
        tvImg.setOnClickListener(this);
        layoutVeins.setOnClickListener(this);
        layoutTvPreview.setOnClickListener(this);
        tvSelectImage.setOnClickListener(this);
        layoutImgPreview.setOnClickListener(this);
        // initContent runs only after every view is bound, because the list setup and the color
        // callback use recyclerView, recyclerVeins and colorSelectView.
        initContent();
        // EventBus throws if the same subscriber registers twice, hence the isRegistered check;
        // onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvColor.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(getActivity(), 20), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.theme_text_color6)));
        return view;
    }

    private void initContent() {
        themeConfig = SkinStyleManager.getInstance().getThemeConfig();
        setupStyleList();
        // The callback only records the hex string; nothing is applied until the preview button
        // runs applyAndPreview.
        colorSelectView.setOnSelectCallBack(new ColorSelectSingleHistory.SingleSelectListener() {
            @Override
            public void onColorSelected(String hexColor) {
                selectedColor = hexColor;
            }
        });

        setupVeinList();
    }


    @Override
    public void select(int index) {
        // An index of -1 scrolls the page to a 250 dp offset instead of opening a style.
        if (index == -1) {
            scrollView.scrollTo(0, DensityUtils.dp2px(getActivity(), 250));
        } else {
            SkinStyle style = styles.get(index);
            // Makes the tapped style current, then copies its background image and color into the
            // shared config only when each is non-empty, so an empty field leaves the config's
            // earlier value in place.
            SkinStyleManager.getInstance().setCurrentStyle(style.getStyleId());
            ThemeConfig config = SkinStyleManager.getInstance().getThemeConfig();
            if (!TextUtils.isEmpty(style.getBgDrawable())) {
                config.setHasBgDrawable(true);
                config.setThemeBgPath(style.getBgDrawable());
            }
            if (!TextUtils.isEmpty(style.getBgColor())) {
                config.setHasBgColor(true);
                config.setThemeBgColor(style.getBgColor());
            }
            Intent intent = new Intent(getActivity(), PreviewActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("path", style.getImg());
            intent.putExtra("style", style.getStyleId());
            intent.putExtra("config", config);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * 删除方法，确认弹窗
     */
    @Override
    public void delete(int index) {
        // An index at or past the end of styles does nothing.
        if (index >= styles.size()) {
            return;
        }

        SkinStyle skinStyle = styles.get(index);

        ThemeConfig themeConfig = SkinStyleManager.getInstance().getThemeConfig();
        // The style in use cannot be deleted. It counts as in use when both the background color
        // and the background path match as strings; appending "" turns null into "null", so a
        // config color of null and a style color of null give "null".equals("null") and match.
        if ((themeConfig.getThemeBgColor() + "").equals(skinStyle.getBgColor() + "") &&
                (themeConfig.getThemeBgPath() + "").equals(skinStyle.getBgDrawable() + "")) {
            CommonDialogManager.getInstance().showMessageDialog(getActivity(), getString(R.string.theme_diy_deleteBeUseTip));
            return;
        }

        // The callback is installed on the shared dialog manager after the dialog is shown; both
        // buttons dismiss all of its dialogs.
        CommonDialogManager.getInstance().showCommonDialog(getActivity(), getString(R.string.theme_diy_deleteTip), getString(R.string.dialog_cancel), getString(R.string.dialog_delete));
        CommonDialogManager.getInstance().setDialogCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // Removes the entry at the captured index, deletes the stored config for the
                // captured style object, then updates the empty view and redraws the list.
                styles.remove(index);
                CommonDialogManager.getInstance().dismissAll();
                SkinStyleManager.getInstance().removeStyleConfig(skinStyle);
                refreshEmptyState(DiyStyleFragment.this);
                styleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }
        });

    }

    public final void initVeins() {
        veins.clear();
        selectedVein = -1;

        // Items are added with second arguments 1, 3, 2 in that order, but applyAndPreview picks
        // the file by list position: position 1, the item built with 3, loads theme_bg_2.png.
        ThemeItem itemVeins1 = new ThemeItem(0, 1, "", false);
        veins.add(itemVeins1);

        ThemeItem itemVeins3 = new ThemeItem(0, 3, "", false);
        veins.add(itemVeins3);

        ThemeItem itemVeins2 = new ThemeItem(0, 2, "", false);
        veins.add(itemVeins2);

    }


    @Override
    public void onClick(View view) {
        // The two tabs toggle: the tapped one gets the shape built from theme_text_color5 and
        // theme_text_color6, the other gets a transparent background, and only the matching panel
        // stays visible.
        if (view.getId() == R.id.tv_color) {
            tvColor.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(getActivity(), 1), DensityUtils.dp2px(getActivity(), 20), 0,
                    SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5),
                    SkinCompatResources.getColor(getActivity(), R.color.theme_text_color6)));
            new StateListDrawable().getConstantState();
            tvImg.setBackgroundColor(Color.parseColor("#00000000"));
            layoutImg.setVisibility(View.GONE);
            layoutColor.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.tv_img) {
            tvImg.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(getActivity(), 1), DensityUtils.dp2px(getActivity(), 20), 0,
                    SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5),
                    SkinCompatResources.getColor(getActivity(), R.color.theme_text_color6)));
            tvColor.setBackgroundColor(Color.parseColor("#00000000"));
            layoutImg.setVisibility(View.VISIBLE);
            layoutColor.setVisibility(View.GONE);
        } else if (view.getId() == R.id.layout_tv_preview) {
            applyAndPreview();
        } else if (view.getId() == R.id.tv_select_image) {
            // 1001 is the request code passed to ImageUtils.selectImage along with the host
            // activity.
            ImageUtils.selectImage(getStyleActivity(), 1001);
        } else if (view.getId() == R.id.layout_img_preview) {
            previewCustomImage();
        }
    }

    public final void setupVeinList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerVeins.setLayoutManager(layoutManager);

        initVeins();
        veinAdapter = new VeinsAdapter(getActivity(), veins, new SelectionListener() {
            @Override
            public void select(int index) {
                // selectedVein is set first and is reset to -1 below if the tap turns the item
                // off.
                selectedVein = index;
                // Each item is taken out and put back at the same index, so the order is kept
                // while the flags change. Tapping the selected item turns it off, and tapping any
                // other item selects it and clears the rest. For example, with item 0 selected,
                // tapping 0 leaves nothing selected and selectedVein at -1.
                for (int i = 0; i < veins.size(); i++) {
                    ThemeItem themeItem = veins.remove(i);
                    if (i == index) {
                        themeItem.setSelected(!themeItem.isSelected());
                        if (!themeItem.isSelected()) {
                            selectedVein = -1;
                        } else {
                            bgType = 2;
                        }
                    } else {
                        themeItem.setSelected(false);
                    }
                    veins.add(i, themeItem);
                }
                veinAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete(int index) {
            }
        });

        recyclerVeins.setAdapter(veinAdapter);

    }

    public void setupStyleList() {

        // A null list from the manager becomes an empty one, so later size checks and the adapter
        // do not see null.
        styles = SkinStyleManager.getInstance().getStyleConfigList();
        if (styles == null) {
            styles = new ArrayList<>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        styleAdapter = new DiyAdapter(getActivity(), styles, this);
        recyclerView.setAdapter(styleAdapter);
        updateEmptyView();
    }

    public final void applyAndPreview() {
        getStyleActivity().showLoadingDialog();

        // Earlier user-theme drawables and colors are cleared so that only the current picks
        // apply.
        SkinCompatUserThemeManager.get().clearDrawables();
        SkinCompatUserThemeManager.get().clearColors();
        if (bgType == 2) {
            // The vein file comes from a "veins" folder in the FacebookSdk cache directory and is
            // named theme_bg_ plus selectedVein + 1, so position 2 gives theme_bg_3.png; if the
            // folder or the file is absent, no background image is set and no message is shown.
            File file = new File(FacebookSdk.getCacheDir(), "veins");

            if (file.exists()) {
                File file1 = new File(file, "theme_bg_" + (selectedVein + 1) + ".png");
                if (file1.exists()) {
                    SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_bg, file1.getAbsolutePath());
                    themeConfig.setHasBgDrawable(true);
                    themeConfig.setThemeBgPath(file1.getAbsolutePath());
                }
            }
        }
        if (!TextUtils.isEmpty(selectedColor)) {
            SkinCompatUserThemeManager.get().addColorState(R.color.theme_bg_color, selectedColor);
            // The picked color is applied to both theme_bg_color and colorPrimary.
            SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimary, selectedColor);
            String color = selectedColor;
            // Inserts "ee" after the first character, so "#3366ff" becomes "#ee3366ff", the same
            // color with alpha ee in #AARRGGBB form; that value is then passed again for
            // theme_bg_color.
            String newColor = color.substring(0, 1) + "ee" + color.substring(1);
            SkinCompatUserThemeManager.get().addColorState(R.color.theme_bg_color, newColor);
            themeConfig.setHasBgColor(true);
            themeConfig.setThemeBgColor(selectedColor);
        }

        getStyleActivity().showMainFragment();
        // After 1000 ms the fragment may be detached, so a null activity skips dismissing the
        // dialog and showing the preview.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SetStyleActivity activity = getStyleActivity();
                if (activity == null) {
                    return;
                }
                activity.dismissLoadDialog();
                activity.showPreview(themeConfig);
            }
        }, 1000);
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public SetStyleActivity getStyleActivity() {
        // The cast assumes the host is a SetStyleActivity; any other host throws
        // ClassCastException.
        return getActivity() != null ? (SetStyleActivity) getActivity() : null;
    }

    public final void previewCustomImage() {
        // Does nothing without a path; unlike applyAndPreview, it adds the image without clearing
        // earlier user-theme entries.
        if (!TextUtils.isEmpty(imagePath)) {
            SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_bg, imagePath);
            themeConfig.setHasBgDrawable(true);
            themeConfig.setThemeBgPath(imagePath);
            getStyleActivity().showPreview(themeConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Receives the path of a picked image and previews it.
     *
     * @param message holds the image file path
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(TextHolder message) {
        // The preview runs only when the file exists and the views are bound; performClick goes
        // through onClick to previewCustomImage.
        if (message.getText() != null) {
            String filePath = message.getText();
            File file = new File(filePath);
            imagePath = filePath;
            if (file.exists()) {
                if (tvSelectImage != null) {
                    tvSelectImage.setText(file.getName());
                    layoutImgPreview.performClick();
                }
            }
        }
    }

    public final void updateEmptyView() {
        // INVISIBLE rather than GONE keeps each view's space in the layout while the list and the
        // empty message swap.
        if (styles.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            layoutNotData.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            layoutNotData.setVisibility(View.INVISIBLE);
        }
    }

    public static void refreshEmptyState(DiyStyleFragment fragment) {
        fragment.updateEmptyView();
    }
}
