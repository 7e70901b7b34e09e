/*
 * Shows DIY dial styles as previews. Each preview is built by composing a style's layer images
 * into one bitmap, and the last layer's image file is shown as a separate icon. The screen shape
 * reported by WatchFaceCtrl picks the row layout in onCreateViewHolder and also the corner
 * rounding and selection outline in bindItem, so the two must agree for a given device. Taps go
 * out through the TwoIntCallback. The highlighted row is whatever setSelectedPosition last stored.
 */
package app.dial.adapter;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.dial.entity.DialStyleEntity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.ble.callback.TwoIntCallback;
import app.dial.cache.DialCacheManager;
import app.dial.cache.DialLayerItem;
import app.ui.DisplayUtil;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Diy styleEntities Adapter
 */
public class DiyAiAdapter extends RecyclerView.Adapter {
    public List<DialStyleEntity> dialStyles;
    public Context context;
    /**
     * Index of the highlighted style. It is 0 until setSelectedPosition changes it, and taps
     * inside this adapter do not change it.
     */
    public int selectedPosition;
    public TwoIntCallback callback;

    public DiyAiAdapter(Context context, List<DialStyleEntity> dialStyles, TwoIntCallback callback) {
        this.context = context;
        this.callback = callback;
        selectedPosition = 0;
        this.dialStyles=dialStyles;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class DiyAiViewHolder extends RecyclerView.ViewHolder {
        public ImageView deviceIcon;//设备图标
        public ImageView icon;

        public DiyAiViewHolder(View v) {
            super(v);
            deviceIcon = (ImageView) v.findViewById(R.id.iv_device_icon);
            icon = (ImageView) v.findViewById(R.id.iv_icon);
        }
    }

    /**
     * On round and long screens the preview and icon are rebuilt from files on every bind. On
     * other screens they are built once and kept on the entity, so later binds reuse them.
     */
    public void bindItem(final DiyAiViewHolder holder, final int position) {
        holder.itemView.setTag(position);

        if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(75, HitFitApplication.getInstance())));
            Bitmap bitmap = new DialCacheManager().composeBitmap(dialStyles.get(position).getLayers(),true);
            List<DialLayerItem> items = dialStyles.get(position).getLayers();
            // The icon is the image file of the last layer. Each style must therefore have at
            // least one layer, or this get is called with an index of -1.
            Bitmap iconBitmap=BitmapFactory.decodeFile(items.get(items.size()-1).getPath());
            // Both images are set only when both bitmaps decoded with a non-zero width.
            if (bitmap != null && bitmap.getWidth() > 0 && iconBitmap != null && iconBitmap.getWidth() > 0) {
                Glide.with(context).load(bitmap).apply(requestOptions).into(holder.deviceIcon);
                holder.icon.setImageBitmap(iconBitmap);
            }
            holder.icon.setVisibility(View.VISIBLE);
            // The selected row gets a ShapeUtils background in theme_text_color4. Every other row
            // is set to the translate colour, which also replaces an outline left on a recycled
            // row.
            if (selectedPosition == position) {
                holder.deviceIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 75), 1, 0, SkinCompatResources.getColor(context,R.color.theme_text_color4)));
            }else{
                holder.deviceIcon.setBackgroundColor(SkinCompatResources.getColor(context,R.color.translate));
            }
        } else if(WatchFaceCtrl.getInstance().isLongScreen()){
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(18.5f, HitFitApplication.getInstance())));
            DialStyleEntity dialStylesItem = dialStyles.get(position);
            Bitmap bitmap = new DialCacheManager().composeBitmap(dialStylesItem.getLayers(),true);
            List<DialLayerItem> items = dialStylesItem.getLayers();
            Bitmap iconBitmap=BitmapFactory.decodeFile(items.get(items.size()-1).getPath());
            if (bitmap != null && bitmap.getWidth() > 0 && iconBitmap != null && iconBitmap.getWidth() > 0) {
                Glide.with(context).load(bitmap).apply(requestOptions).into(holder.deviceIcon);
                holder.icon.setImageBitmap(iconBitmap);
            }
            holder.icon.setVisibility(View.VISIBLE);
            if (selectedPosition == position) {
                holder.deviceIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 20), 0, 0, SkinCompatResources.getColor(context,R.color.theme_text_color4)));
            }else{
                holder.deviceIcon.setBackgroundColor(SkinCompatResources.getColor(context,R.color.translate));
            }
        }else {
            DialStyleEntity dialStylesItem = dialStyles.get(position);
            Bitmap bitmap;
            Bitmap iconBitmap;
            // On the first bind of this entity, compose and decode once, then keep both bitmaps on
            // the entity so scrolling back does not repeat the file work.
            if(dialStylesItem.getPreviewBitmap()==null){
                bitmap = new DialCacheManager().composeBitmap(dialStylesItem.getLayers(),true);
                List<DialLayerItem> items = dialStyles.get(position).getLayers();
                iconBitmap=BitmapFactory.decodeFile(items.get(items.size()-1).getPath());
                dialStylesItem.setPreviewBitmap(bitmap);
                dialStylesItem.setIconBitmap(iconBitmap);
                // Removing and re-adding the same entity at the same index leaves the list order
                // and size unchanged.
                dialStyles.remove(position);
                dialStyles.add(position,dialStylesItem);
            }else{
                bitmap = dialStylesItem.getPreviewBitmap();
                iconBitmap=dialStylesItem.getIconBitmap();
            }
            if (bitmap != null && bitmap.getWidth() > 0) {
                // The corner radius scales with preview width in steps of 240 px. A 480 px preview
                // gives num 2 and a radius of 18 dp; anything under 240 px gives num 0 and no
                // rounding.
                int num=bitmap.getWidth()/240;
                RequestOptions requestOptions = num > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(9*num, HitFitApplication.getInstance()))).skipMemoryCache(false) : new RequestOptions().skipMemoryCache(false);
                Glide.with(context).load(bitmap).apply(requestOptions).into(holder.deviceIcon);
            }
            // Unlike the other branches, this one checks the preview and the icon separately, so
            // either can show without the other.
            if (iconBitmap != null && iconBitmap.getWidth() > 0) {
                holder.icon.setImageBitmap(iconBitmap);
            }
            holder.icon.setVisibility(View.VISIBLE);
            if (selectedPosition == position) {
                holder.deviceIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 22), 0, 0, SkinCompatResources.getColor(context,R.color.theme_text_color4)));
            }else{
                holder.deviceIcon.setBackgroundColor(SkinCompatResources.getColor(context,R.color.translate));
            }
        }
        // A new listener is set on each bind and captures this bind's position. It reports code 2
        // with that position, then redraws all rows using the current selectedPosition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCallBacK(2, position);
                //更新选中状态
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public DiyAiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Long screens get the rectangle row, round screens the round row, and every other screen
        // the square row.
        if(WatchFaceCtrl.getInstance().isLongScreen()){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diy_ai_rectangle, parent, false);
            return new DiyAiViewHolder(view);
        }
        if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diy_ai_round, parent, false);
            return new DiyAiViewHolder(view);
        }

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diy_ai_square, parent, false);
        return new DiyAiViewHolder(view);
    }

    /**
     * Stores the highlighted index and redraws every row so the old outline is replaced.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dialStyles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((DiyAiViewHolder) viewHolder, position);
    }
}
