/*
 * Binds the home list's header row: the avatar, a month label, a sync status icon and a one-week
 * calendar. User actions do not change the header directly. Each one is forwarded to the
 * listener's onResult with a HomeViewMode code, plus the selected string for week picks. bindData
 * takes the current date from the presenter's label, shows its month name, points the week view at
 * it and reloads the avatar. updateSyncState swaps the sync icon for a given state code.
 */
package app.home2;

import app.callback.ResultListener;
import app.data.DataManager;
import app.gif.GlideRequestHelper;
import app.main.adapter.BaseMainAdapter;
import app.ui.DisplayUtil;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.PersonalIconUtils;
import app.util.ShapeUtils;
import app.util.SkinImageLoader;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.HomeViewMode;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarOneView;

import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HomeHeaderHolder extends RecyclerView.ViewHolder {

    public BaseMainAdapter presenter;
    public MainActivity activity;
    public ImageView avatarView;
    public TextView dateView;
    public View syncLayout;
    public View headerBackground;
    public ImageView syncIcon;
    public WeekCalendarOneView weekView;
    /**
     * Must be set before the first click or week selection, because the handlers below call it
     * without a null check.
     */
    public ResultListener listener;

    public HomeHeaderHolder(View itemView, MainActivity activity, BaseMainAdapter presenter) {
        super(itemView);
        this.activity = activity;
        this.presenter = presenter;
        avatarView = itemView.findViewById(R.id.iv_personal);
        dateView = itemView.findViewById(R.id.tv_date);
        syncLayout = itemView.findViewById(R.id.layout_sync_show);
        headerBackground = itemView.findViewById(R.id.view_head_bg);
        syncIcon = itemView.findViewById(R.id.iv_sync_show);
        // Each lambda routes a view's event to one of the public handlers below, which only
        // forward it to the listener.
        syncLayout.setOnClickListener(v -> onSyncClick(v));
        weekView = itemView.findViewById(R.id.week_view);
        weekView.setOnCallBack(s -> onWeekSelected(s));
        dateView.setOnClickListener(v -> onDateClick(v));
        avatarView.setOnClickListener(v -> onPersonalClick(v));
        // The header background is built once, here, with the theme color resolved at construction
        // time.
        headerBackground.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(activity, 25), 0, 0, SkinCompatResources.getColor(activity, R.color.theme_color)));
    }

    private void loadUserIcon() {
        // With no current user, the avatar is left untouched.
        UserInfo2 user = DataManager.getInstance().getCurrentUser();
        if (user == null) return;
        if (TextUtils.isEmpty(user.getIconUrl())) {
            loadDefaultAvatar(user);
        } else {
            // Remote icons are circle-cropped, and a failed load draws the gender default instead.
            // Both callbacks return false, so Glide still handles the result itself and places the
            // loaded drawable into avatarView on success.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            RequestBuilder<Drawable> builder = Glide.with(activity).load(user.getIconUrl());
            new GlideRequestHelper().buildRequest(HitFitApplication.getInstance(), builder).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    loadDefaultAvatar(user);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(avatarView);
        }
    }


    private void loadDefaultAvatar(UserInfo2 user) {
        if (user != null) {
            // The default picture is chosen from the user's gender.
            PersonalIconUtils.setPersonalIcon(user.getGender(), activity, avatarView);
        }
    }

    public final void onSyncClick(View v) {
        listener.onResult(HomeViewMode.SYNC_VIEW.value(), null);
    }

    public final void onWeekSelected(String s) {
        listener.onResult(HomeViewMode.WEEK_VIEW.value(), s);
    }

    public final void onDateClick(View v) {
        listener.onResult(HomeViewMode.DATE_VIEW.value(), null);
    }

    public final void onPersonalClick(View v) {
        listener.onResult(HomeViewMode.PERSONAL_VIEW.value(), null);
    }


    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void bindData(List list) {

        Calendar calendar = Calendar.getInstance();
        // The presenter's label is the date being shown. Calendar.MONTH counts from 0, so adding 1
        // gives 1 to 12: March reads as 2 and is passed as 3.
        calendar.setTimeInMillis(DateUtils.parseDateMillis(presenter.getLabel()));
        dateView.setText(FormatUtils.getMonthName(activity, calendar.get(Calendar.MONTH) + 1));
        dateView.setTextColor(SkinCompatResources.getColor(activity, R.color.home_top_text_color));
        dateView.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(activity, 1), DensityUtils.dpToPx(activity, 22), 0, SkinCompatResources.getColor(activity, R.color.theme_text_color5), SkinCompatResources.getColor(activity, R.color.theme_text_color6)));
        weekView.setDate(presenter.getLabel());
        loadUserIcon();

    }

    //连接更新
    public void updateSyncState(int state) {
        // The background is rebuilt on every call. State 0 shows the connect image, states 1 and 3
        // the animated skin gif looked up as main_sync, and state 2 the disconnect image. Any
        // other state changes only the background. Static images get 20dp rounded corners. Any
        // exception is printed and dropped, which leaves the icon as it was.
        try {
            syncLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(activity, 2), DensityUtils.dpToPx(activity, 22), 0, SkinCompatResources.getColor(activity, R.color.theme_text_color5), SkinCompatResources.getColor(activity, R.color.theme_text_color6)));
            if (state == 0) {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20, HitFitApplication.getInstance())));
                Glide.with(activity).load(R.drawable.main_sync_connect).apply(options).into(syncIcon);
            } else if (state == 1 || state == 3) {
                SkinImageLoader loader = new SkinImageLoader();
                loader.loadRoundedSkinGif(activity, loader.getDrawableIdentifier("main_sync", activity), syncIcon);
            } else if (state == 2) {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20, HitFitApplication.getInstance())));
                Glide.with(activity).load(R.drawable.show_disconnect).apply(options).into(syncIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
