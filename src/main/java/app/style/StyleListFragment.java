/*
 * Shows themes in a two-column grid, previews the tapped one, and reloads the skin when the
 * preview returns a result other than cancelled. Each time the fragment starts or becomes visible,
 * the list is rebuilt from SkinManager's local entries plus a "style_list" object saved through
 * PrefsUtil. The adapter is redrawn only when the serialized list or the current theme id has
 * changed.
 */
package app.style;

import app.analytics.AnalyticsFragment;
import app.sleep.listener.OnStateClickListener;
import app.sleep.listener.ThemeCallback;
import app.ui.PrefsUtil;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.PreviewActivity;
import com.dorlebex.hitfitpro.main.skin.entity.SkinTheme;
import com.dorlebex.hitfitpro.skin.SkinEntry;
import com.dorlebex.hitfitpro.skin.SkinManager;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.hitfitpro.skin.ThemeConfig;

import adapter.StyleAdapter;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class StyleListFragment extends AnalyticsFragment implements OnStateClickListener {

    public RecyclerView recyclerView;

    public StyleAdapter styleAdapter;

    /**
     * onCreateView fills it with the saved objects alone, and refreshData rebuilds it with
     * SkinTheme entries first; onStyleSelected and onActivityResult cast items back to SkinTheme.
     */
    public List<Object> styles = new ArrayList<>();

    public TextView titleView;

    public ImageView backButton;

    public View layoutView;

    public ThemeCallback listener;

    /**
     * Snapshots from the last refreshData; both start empty, so the first non-empty rebuild always
     * redraws.
     */
    public String lastJson = "";

    public String lastThemeId = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_style_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        layoutView = view.findViewById(R.id.layout_view);
        backButton = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.tv_title);
        backButton.setVisibility(View.GONE);
        titleView.setText(getString(R.string.dial_set_style));
        // Fills the list straight away from saved data only; local entries are merged in later by
        // refreshData.
        List<Object> themes = (List<Object>)PrefsUtil.getObject(getActivity(),"style_list");
        if (themes != null && themes.size() > 0) {
            styles.addAll(themes);
        }
        // The adapter holds the same styles list, so refreshData's in-place rebuild needs only a
        // notify.
        styleAdapter = new StyleAdapter(recyclerView.getContext(), (List) styles,  this);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(styleAdapter);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilds whenever the fragment is shown again after being hidden, as well as on each
        // onStart.
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshData();
    }

    private void applyThemeColors() {
        // Reads theme_bg_color through SkinCompatResources, which gives the active skin's value;
        // the MainActivity-specific calls run only when that is the host.
        layoutView.setBackgroundColor(SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color));
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setBlackStateBar();
            ((MainActivity) getActivity()).changeThemeBack();
        }
    }

    private void refreshData() {
        // The theme id joins the current style number and the other-theme id with "__", so a
        // change in either one triggers a redraw even when the list is identical.
        String themeId = SkinStyleManager.getInstance().getCurrentStyle() + "__"+SkinStyleManager.getInstance().getThemeConfig().getOtherThemeId();
        List<SkinEntry> entries = (List<SkinEntry>) SkinManager.getInstance().getLocalConfig();
        Log.d("devtag", "refreshData:  config 1");
        if (entries != null) {
            Log.d("devtag", "refreshData:  config 2 "+ entries.size());
            List<Object> themes = (List<Object>)PrefsUtil.getObject(getActivity(),"style_list");
            // The list is left untouched unless local entries exist and the saved list is
            // non-empty.
            if (themes != null && themes.size() > 0) {
                styles.clear();
                for (SkinEntry entry : entries) {
                    styles.add( new SkinTheme(entry.getPreviewImg(), entry.getName(),entry.getStyle(),0,true,entry.getId()));
                }
                styles.addAll(themes);

                // Comparing Gson output detects content changes: an unchanged list with an
                // unchanged theme id skips notifyDataSetChanged, and the snapshots are updated on
                // every pass.
                String json = new Gson().toJson(styles);
                if (!lastJson.equals(json) || !themeId.equals(lastThemeId)) {
                    styleAdapter.notifyDataSetChanged();
                }
                lastJson = json;
                lastThemeId = themeId;
            }
        }
    }

    @Override
    public void onStyleSelected(int position) {
        Log.d("devtag", "onCallBacK: " );
        ThemeConfig config = SkinStyleManager.getInstance().getThemeConfig();
        // Clears any custom background color and image so the chosen theme is previewed without a
        // leftover background.
        config.setThemeBgColor("");
        config.setThemeBgPath("");
        config.setHasBgColor(false);
        config.setHasBgDrawable(false);
        SkinTheme theme = (SkinTheme)styles.get(position);
        config.setOtherTheme(theme.isCustom());
        config.setOtherThemeId(theme.getCustomId());
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        intent.putExtra("type",1);
        intent.putExtra("style",theme.getIndex());
        intent.putExtra("path",theme.getImg());
        intent.putExtra("config",config);
        // 101 is the request code that onActivityResult checks.
        startActivityForResult(intent,101);
    }

    public void setListener(ThemeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // Any result other than 0, which is the value of Activity.RESULT_CANCELED, counts as
            // accepted.
            if (resultCode != 0) {
                // Removing and re-adding the first item leaves the list as it was, and the adapter
                // is notified after each step.
                SkinTheme theme = (SkinTheme) styles.remove(0);
                styleAdapter.notifyDataSetChanged();
                styles.add(0,theme);
                styleAdapter.notifyDataSetChanged();
                if (data != null) {
                    data.getBooleanExtra("save",false);
                    data.getIntExtra("style", 0);
                }
                // The skin is reloaded before the delayed repaint below, which reads
                // theme_bg_color from it.
                SkinStyleManager.getInstance().loadSkin2(getActivity());
                // Repaint (only while still attached) and toast 500 ms after loadSkin2.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            refreshBackground(StyleListFragment.this);
                        }
                        Toast.makeText(HitFitApplication.getInstance(), getString(R.string.toast_switchTheme), Toast.LENGTH_SHORT).show();
                    }
                }, 500);
            }
        }
    }

    /**
     * Forwards to the private applyThemeColors for the delayed runnable above.
     */
    public static void refreshBackground(StyleListFragment fragment) {
        fragment.applyThemeColors();
    }
}
