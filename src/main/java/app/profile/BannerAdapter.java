/*
 * Banner adapter that shows each BannerItem as a single image. Every page inflates the same item
 * layout, and bindData puts the item's image resource into that layout's ImageView.
 */
package app.profile;

import android.widget.ImageView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.SportRecord;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import banner.BannerItem;

public class BannerAdapter extends BaseBannerAdapter<BannerItem> {

    public SportRecord bannerConfig = null;

    @Override
    public void bindData(BaseViewHolder<BannerItem> baseViewHolder,
                            BannerItem data, int position, int pageSize) {

        bindItem(baseViewHolder, data, position, pageSize);
    }

    public void bindItem(BaseViewHolder<BannerItem> holder, BannerItem item,
                          int position, int pageSize) {
        // Requires the layout from getLayoutId to contain this view id; if it does not, the lookup
        // returns null and the next line throws.
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.iv_img);
        imageView.setImageResource(item.getImageResId());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_login_welcome;
    }
}
