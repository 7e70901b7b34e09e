/*
 * Shows a row of auto-scrolling summary cards in a RecyclerView item, and opens the daily detail
 * screen when a card is tapped. The constructor keeps the lifecycle, the views and the MainAdapter
 * that supplies the date title. bindBanners then reads skin colors, configures the BannerViewPager
 * and fills it with summary items built for that title. The same title goes to the detail screen,
 * so the detail screen and the cards describe the same day.
 */
package app.home2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.home.HomeCardBuilder;
import app.main.adapter.CenterBannerAdapter;
import app.main.adapter.MainAdapter;

public class BannerHolder extends RecyclerView.ViewHolder {
    private BannerViewPager bannerPager;
    private ImageView logoImage;
    private Context context;
    private List items;
    private Lifecycle lifecycle;
    private MainAdapter dataSource;

    public BannerHolder(@NonNull View itemView, Lifecycle lifecycle, MainAdapter dataSource) {
        super(itemView);
        this.lifecycle = lifecycle;
        context = itemView.getContext();
        bannerPager = itemView.findViewById(R.id.bvp_centerData);
        logoImage = itemView.findViewById(R.id.tv_logo_img);
        this.dataSource = dataSource;


    }


    /**
     * Each call builds a new CenterBannerAdapter and calls create again, so rebinding replaces the
     * pages. The pages come from HomeCardBuilder for dataSource.getTitle(); the items argument is
     * only stored.
     */
    public void bindBanners(List items) {
        this.items = items;
        logoImage.setImageDrawable(SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.home_logo_null));
        // Indicator colors are read from SkinCompatResources on every bind, so a skin change
        // appears when the row is bound again.
        int indicatorColor = SkinCompatResources.getColor(itemView.getContext(), R.color.home_indicator_color);
        int indicatorLightColor = SkinCompatResources.getColor(itemView.getContext(), R.color.home_indicator_light);
        CenterBannerAdapter centerBannerAdapter = new CenterBannerAdapter();
        // setLifecycleRegistry ties the pager to the hosting lifecycle, and setInterval(10000)
        // sets the auto-scroll period to ten seconds.
        bannerPager
                .setIndicatorSlideMode(4)
                .setLifecycleRegistry(lifecycle)
                .setPageMargin(0)
                .setIndicatorSliderRadius(BannerUtils.dp2px(4))
                .setIndicatorSliderColor(indicatorLightColor, indicatorColor)
                .setRevealWidth(0)
                .setIndicatorGravity(0)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int pos) {
                        // pos is the tapped page index. It is sent as DAILY_TYPE, and the current
                        // title is sent as DAILY_DATE, so the detail screen receives both the card
                        // index and the day.
                        Intent intent = new Intent(context, DailyDataActivity.class);
                        intent.putExtra("DAILY_TYPE", pos);
                        intent.putExtra("DAILY_DATE",dataSource.getTitle());
                        context.startActivity(intent);
                    }
                })
                .setAdapter(centerBannerAdapter)
                .setInterval(10000)
                .create(new HomeCardBuilder(dataSource.getTitle()).buildSummaryItems(HitFitApplication.getInstance(),dataSource.getTitle()));
    }
}
