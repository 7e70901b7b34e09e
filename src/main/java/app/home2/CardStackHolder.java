/*
 * Shows the daily summary cards in a swipeable pager with a three-dot indicator, and opens the
 * daily detail screen on a tap. The constructor sets up the pager once. bindCards later refills
 * the pageItems list, which the pager adapter was built on, with items from HomeCardBuilder for
 * the label date. The page-change listener stores the selected index in currentPosition, and both
 * the indicator and openDaily reduce it modulo 3.
 */
package app.home2;

import app.main.adapter.BaseMainAdapter;
import app.ui.pager.BannerPagerAdapter;
import app.ui.pager.BannerPageTransformer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack.IndicatorView;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.transformer.OrientedViewPager;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.home.HomeCardBuilder;

public class CardStackHolder extends RecyclerView.ViewHolder {

    private OrientedViewPager viewPager;
    private IndicatorView indicator;


    private List cards = new ArrayList();

    private Context context;
    private List items;
    /**
     * This same list object is handed to BannerPagerAdapter in setupViews, so bindCards clears and
     * refills it in place rather than assigning a new list.
     */
    private List<ActivitySummary> pageItems = new ArrayList<>();//用于ViewPage循环显示

    /**
     * 页码
     */
    private int currentPosition;
    /**
     * 空闲等待
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable idleTask = new Runnable() {
        @Override
        public void run() {

        }
    };
    private BannerPagerAdapter pagerAdapter;

    private Lifecycle lifecycle;
    private BaseMainAdapter dataSource;
    private MainActivity activity;

    public CardStackHolder(@NonNull View itemView, Lifecycle lifecycle, BaseMainAdapter dataSource, MainActivity activity) {
        super(itemView);
        this.lifecycle = lifecycle;
        context = itemView.getContext();
        viewPager = itemView.findViewById(R.id.view_page);
        indicator = itemView.findViewById(R.id.view_indicator);
        this.activity = activity;
        this.dataSource = dataSource;
        setupViews();
    }

    private void setupViews() {
        // There are three dots with three skin colors. The count 3 matches the modulo 3 applied to
        // the selected page index.
        indicator.setItems(3, new int[]{SkinCompatResources.getColor(context, R.color.component_bg_color1),
                SkinCompatResources.getColor(context, R.color.component_bg_color2),
                SkinCompatResources.getColor(context, R.color.component_bg_color3),});
        pagerAdapter = new BannerPagerAdapter(pageItems, context);

        pagerAdapter.setListener(position -> {
            openDaily(position);
        });


        viewPager.setOrientation(OrientedViewPager.Orientation.HORIZONTAL);
        // Keeps two pages on each side of the current page attached, so the transformer has
        // neighbours to draw.
        viewPager.setOffscreenPageLimit(2);
        // Passing true makes ViewPager draw its pages in reverse order while BannerPageTransformer
        // is applied.
        viewPager.setPageTransformer(true, new BannerPageTransformer(context));
        viewPager.setAdapter(pagerAdapter);
        // Starting at Integer.MAX_VALUE / 2 = 1073741823 leaves room to swipe either way. The
        // listener is attached only after this call, so this first page does not reach
        // onPageSelected. Still, 1073741823 % 3 = 0 matches the initial currentPosition of 0, so a
        // tap before any swipe maps to dot 0.
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                // Example: index 1073741825 gives 1073741825 % 3 = 2, which selects the third dot.
                currentPosition = index;
                indicator.setCurrent(currentPosition % 3);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("dorlebex", "onPageScrollStateChanged: " + state);
            }
        });
    }

    /**
     * DAILY_TYPE comes from currentPosition % 3, the selected page, and not from the position
     * argument, which is only logged.
     */
    private void openDaily(int position) {
        Log.d("ruken_test", "initFragment: " + position);
        Intent intent = new Intent(context, DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE", currentPosition % 3);
        intent.putExtra("DAILY_DATE", dataSource.getLabel());
        context.startActivity(intent);
    }


    /**
     * The items argument is only stored. The pages are rebuilt from HomeCardBuilder for
     * dataSource.getLabel() and copied into pageItems, and the adapter is notified both after
     * clearing and after adding.
     */
    public void bindCards(List items) {
        this.items = items;
        int highLight = SkinCompatResources.getColor(itemView.getContext(), R.color.home_indicator_color);
        int light = SkinCompatResources.getColor(itemView.getContext(), R.color.home_indicator_light);
        pageItems.clear();
        List<ActivitySummary> itemList = new HomeCardBuilder(dataSource.getLabel()).buildSummaryItems(HitFitApplication.getInstance(),dataSource.getLabel());
        pagerAdapter.notifyDataSetChanged();
        pageItems.addAll(itemList);
        pagerAdapter.notifyDataSetChanged();

    }


}
