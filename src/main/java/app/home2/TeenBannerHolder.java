/*
 * The holder looks up the pager and the optional logo once, and bindBanners configures the pager
 * and fills it with summary cards each time the adapter binds the row. The cards are built for the
 * presenter's label at bind time, while a tap reads the label again when it happens.
 */
package app.home2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.home.HomeCardBuilder;
import app.main.adapter.BaseMainAdapter;
import app.main.adapter.CenterBannerAdapter;

/**
 * Head row of the teen home list: a pager of the day's summary cards. Tapping a page opens the
 * daily data screen on that card for the adapter's current date.
 */
public class TeenBannerHolder extends RecyclerView.ViewHolder {
    private final BannerViewPager bannerPager;
    private final ImageView logoImage;
    private final Context context;
    private final BaseMainAdapter presenter;
    private final MainActivity activity;
    private List items;

    public TeenBannerHolder(@NonNull View itemView, BaseMainAdapter presenter, MainActivity activity) {
        super(itemView);
        this.presenter = presenter;
        this.activity = activity;
        context = itemView.getContext();
        bannerPager = itemView.findViewById(R.id.bvp_centerData);
        logoImage = itemView.findViewById(R.id.tv_logo_img);
    }

    public void bindBanners(List items) {
        this.items = items;
        // The logo view may be missing from the layout, hence the null check; the skin lookup
        // returns the drawable of the active skin.
        if (logoImage != null) {
            logoImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_logo_null));
        }
        // Indicator colors come from the active skin, so a skin change shows on the next bind.
        int indicatorColor = SkinCompatResources.getColor(context, R.color.home_indicator_color);
        int indicatorLightColor = SkinCompatResources.getColor(context, R.color.home_indicator_light);
        String date = presenter.getLabel();
        // The whole chain, including a new adapter and click listener, runs again on every bind.
        bannerPager
                .setIndicatorSlideMode(4)
                .setLifecycleRegistry(activity.getLifecycle())
                .setPageMargin(0)
                .setIndicatorSliderRadius(BannerUtils.dp2px(4))
                .setIndicatorSliderColor(indicatorLightColor, indicatorColor)
                .setRevealWidth(0)
                .setIndicatorGravity(0)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int pos) {
                        Intent intent = new Intent(context, DailyDataActivity.class);
                        // The page position is passed as the card type, so the page order must
                        // match the order from buildSummaryItems; for example, tapping page 2
                        // opens type 2.
                        intent.putExtra("DAILY_TYPE", pos);
                        intent.putExtra("DAILY_DATE", presenter.getLabel());
                        context.startActivity(intent);
                    }
                })
                .setAdapter(new CenterBannerAdapter())
                .setInterval(10000)
                .create(new HomeCardBuilder(date).buildSummaryItems(HitFitApplication.getInstance(), date));
    }
}
