/*
 * Feeds a looping banner pager from a list of SportRecord items. The reported count is effectively
 * unbounded and each pager position is reduced modulo the list size, so scrolling wraps around.
 * Each page inflates a card layout, fills its six text fields from the record and colours its
 * background and side lines. The card's tag holds the record's calories value, which a tap passes
 * to the registered listener. An empty list gets blank placeholder pages.
 */
package app.ui.pager;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.SportRecord;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Raw list: every element is cast to SportRecord when its page is built, so any other type
     * throws ClassCastException there.
     */
    public List items;
    /**
     * Null until setListener is called; taps are ignored while it is null.
     */
    public OnBannerClickListener listener;
    public Context context;

    // 无限循环的数据源
    public BannerPagerAdapter(List items,Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Returned even when items is empty; instantiateItem then supplies blank views instead of
     * dividing by zero.
     */
    @Override
    public int getCount() {
        // 返回一个很大的数字，实现无限循环
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no items, a blank view is still added and returned so the pager gets a page it can
        // later remove; this also avoids the modulo by zero below.
        if (items.isEmpty()) {
            View empty = new View(container.getContext());
            container.addView(empty);
            return empty;
        }
        // 实际位置 = position % 数据大小
        int actualPosition = position % items.size();
        // With 3 items, pager positions 0, 3 and 6 all show item 0, and position 7 shows item 1.
        SportRecord item = (SportRecord) items.get(actualPosition);
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied;
        // the view is added to the container explicitly below.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_center_banner_one,null);

        ConstraintLayout layout_bg = view.findViewById(R.id.layout_bg);
        TextView tv_value = view.findViewById(R.id.tv_value);
        TextView tv_value_unit = view.findViewById(R.id.tv_value_unit);

        TextView tv_high_value = view.findViewById(R.id.tv_high_value);
        TextView tv_high_unit = view.findViewById(R.id.tv_high_unit);
        TextView tv_goal_unit = view.findViewById(R.id.tv_goal_unit);
        TextView tv_goal_value = view.findViewById(R.id.tv_goal_value);
        View view_line_left = view.findViewById(R.id.layout_left);
        View view_line_right = view.findViewById(R.id.layout_right);


        tv_value.setText(item.getTitle());
        tv_value_unit.setText(item.getSubtitle());
        tv_high_value.setText(item.getStartTime());
        tv_high_unit.setText(item.getEndTime());
        tv_goal_value.setText(item.getDate());
        tv_goal_unit.setText(item.getNote());


        // Both side lines get a 6 dp-corner shape coloured from the active skin, so they follow
        // skin changes.
        view_line_left.setBackground(ShapeUtils.createShape(
                Color.TRANSPARENT,
                DensityUtils.dpToPx(context,6f),
                Color.TRANSPARENT,
                0,
                SkinCompatResources.getColor(context, R.color.theme_text_color6)));
        view_line_right.setBackground(ShapeUtils.createShape(
                Color.TRANSPARENT,
                DensityUtils.dpToPx(context,6f),
                Color.TRANSPARENT,
                0,
                SkinCompatResources.getColor(context, R.color.theme_text_color6)));

        // The record's duration value goes in the slot where the side lines pass a skin colour, so
        // it is used as the card's colour int.
        layout_bg.setBackground(ShapeUtils.createShape(
                Color.TRANSPARENT,
                DensityUtils.dpToPx(context,20f),
                Color.TRANSPARENT,
                0,
                item.getDuration()));

        // 点击时把该值回传给监听器
        layout_bg.setTag(item.getCalories());
        // Taps go through onBannerClick, which reads back the tag set just above.
        layout_bg.setOnClickListener((v) -> {
            onBannerClick(v);
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    /**
     * notifyDataSetChanged then destroys and rebuilds every live page, picking up changes made to
     * items.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; // 每次更新都重新创建视图
    }

    /**
     * The tag is cast with (int), which needs an Integer; a tag of another type, such as Long,
     * throws ClassCastException.
     */
    public final void onBannerClick(View view) {
        if (listener != null) {
            Log.d("ruken_test","instantiateItem: "+view.getTag());
            listener.onItemClick((int)view.getTag());
        }
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked card's tag value, which is the record's calories, not its pager
     * position.
     */
    public interface OnBannerClickListener {
        void onItemClick(int position);
    }
}
