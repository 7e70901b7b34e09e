/*
 * Binds the onboarding pages of a banner pager. Each GuideItem supplies a title, a body text and a
 * drawable resource that Glide loads as an animated GIF. bindData casts the page object to
 * GuideItem, and bindGuideItem fills the three views. The item's id serves as the view type, while
 * every type uses the same layout.
 */
package com.dorlebex.hitfitpro.start;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.SportRecord;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class GuideBannerAdapter extends BaseBannerAdapter {

    public SportRecord currentEntity = null;
    public GuideCallback listener;

    @Override
    public void bindData(@NonNull BaseViewHolder holder, Object data, int position, int pageSize) {
        bindGuideItem(holder, (GuideItem) data, position, pageSize);
    }

    public void bindGuideItem(BaseViewHolder holder, GuideItem entity, int pos, int pageSize) {
        ImageView imageView = holder.itemView.findViewById(R.id.iv_image);
        TextView contentTextView = holder.itemView.findViewById(R.id.tv_text_content);
        TextView titleTextView = holder.itemView.findViewById(R.id.tv_text_title);
        // The memory cache is skipped, so each bind decodes the GIF from its source again instead
        // of reusing an already decoded drawable.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);
        // Both callbacks return false, which lets Glide carry on with its normal handling: setting
        // the GIF into the view, or applying its failure handling.
        RequestListener<GifDrawable> listener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        Glide.with(HitFitApplication.getInstance())
                .asGif()
                .apply(requestOptions)
                .listener(listener)
                .load(entity.getIconRes())
                .into(imageView);


        contentTextView.setText(entity.getContent());
        titleTextView.setText(entity.getTitle());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.start_page_guide_item;
    }

    @Override
    public int getViewType(int position) {
        // The guide screen builds items with ids 0 to 2, so each page gets its own view type.
        return ((GuideItem) mList.get(position)).getId();
    }

    /**
     * Empty callback type. The host passes an anonymous instance, and no method is ever called on
     * it.
     */
    static public interface GuideCallback {

    }

    public void setListener(GuideCallback listener) {
        this.listener = listener;
    }
}
