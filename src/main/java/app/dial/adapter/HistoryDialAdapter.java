/*
 * Shows recently used dials after a fixed first tile. Adapter position 0 is an add tile drawn from
 * a local drawable, and position p shows the picture URL of items[p - 1], loaded with Glide. The
 * row layout, image scaling and corner shape all follow the screen shape reported by
 * WatchFaceCtrl. On long screens the image's aspect ratio comes from the connected device's
 * reported width and height. Taps on any tile, including the add tile, go out through the
 * TwoIntCallback with the tapped position, and setItems swaps the list and redraws.
 */
package app.dial.adapter;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.DialItem;

import app.ble.callback.TwoIntCallback;
import app.ui.DisplayUtil;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 最近使用表盘
 */
public class HistoryDialAdapter extends RecyclerView.Adapter implements View.OnClickListener{


        public List<DialItem> items;
        public Context context;
        /**
         * Index of the highlighted tile. It starts at 0, which is the add tile; no method here
         * changes it, but it is a public field.
         */
        public int selectedPosition;
        public TwoIntCallback callback;

        public HistoryDialAdapter(List<DialItem> items, Context context, TwoIntCallback callback) {
            this.items = items;
            this.context = context;
            this.selectedPosition = 0;
            this.callback = callback;
        }


        public static class HistoryDialViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public View iconLayout;

            public HistoryDialViewHolder(View v) {
                super(v);
                image = (ImageView) v.findViewById(R.id.iv_device_icon);
                iconLayout = (View) v.findViewById(R.id.icon_layout);
            }
        }

        public void bindItem(final HistoryDialViewHolder holder, final int position) {


            // The listener reads the position back from this tag when tapped, so the tag must be
            // refreshed on each bind of a recycled view.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports code 3 and the tapped adapter position, then redraws all tiles. For
                    // dial tiles this position is one more than the index into items.
                    callback.onCallBacK(3,(Integer) v.getTag());
                    //更新选中状态
                    notifyDataSetChanged();
                }
            });
            // Dial tiles map position p to items[p - 1]. For example, with 3 history items the
            // count is 4, and position 2 shows items[1].
            if (position != 0) {
                if (items != null && items.size() > 0) {
                if (WatchFaceCtrl.getInstance().isLongScreen()) {
                    // The defaults of 240 by 280 are used when no device is connected, the device
                    // has no info, or it reports a width of 0. The height is taken as reported,
                    // with no check of its own.
                    int width=240;
                    int height=280;
                    DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
                    if (currentDeviceInfo!=null&&currentDeviceInfo.getInfo()!=null&&currentDeviceInfo.getInfo().getWidth()!=0){
                        width=currentDeviceInfo.getInfo().getWidth();
                        height=currentDeviceInfo.getInfo().getHeight();
                    }
                    ConstraintLayout.LayoutParams layoutParams=(ConstraintLayout.LayoutParams)holder.image.getLayoutParams();
                    // The ratio string starts with w, so ConstraintLayout resolves the image width
                    // from its height at width:height. For a 240 by 280 device the string is
                    // w,240:280.
                    layoutParams.dimensionRatio="w,"+width+":"+height;
                    holder.image.setLayoutParams(layoutParams);

                    // FIT_XY stretches the picture to fill the ratio-shaped view, so a picture
                    // with a different ratio is distorted rather than letterboxed.
                    holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(15, HitFitApplication.getInstance())));
                    Glide.with(context).load(items.get(position - 1).getPicUrl()).apply(requestOptions).into(holder.image);

                    // Selection is shown by the colour of the frame behind the picture:
                    // theme_color_click for the selected tile and theme_text_color5 otherwise. The
                    // round and square branches follow the same rule.
                    holder.iconLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 16), 0, 0, selectedPosition == position ? SkinCompatResources.getColor(context,R.color.theme_color_click) : SkinCompatResources.getColor(context,R.color.theme_text_color5)));

                } else if(WatchFaceCtrl.getInstance().isRoundScreen()){
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // Round screens crop the picture to a circle instead of rounding its corners.
                    RequestOptions requestOptions = RequestOptions.circleCropTransform();
                    Glide.with(context).load(items.get(position - 1).getPicUrl()).apply(requestOptions).into(holder.image);

                    holder.iconLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 55), 0, 0, selectedPosition == position ? SkinCompatResources.getColor(context,R.color.theme_color_click) : SkinCompatResources.getColor(context,R.color.theme_text_color5)));

                }else{
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                    Glide.with(context).load(items.get(position - 1).getPicUrl()).apply(requestOptions).into(holder.image);
                    holder.iconLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 13), 0, 0, selectedPosition == position ? SkinCompatResources.getColor(context,R.color.theme_color_click) : SkinCompatResources.getColor(context,R.color.theme_text_color5)));

                }
                }
            }else{
                // The add tile applies the same ratio rule on long screens so it lines up with the
                // dial tiles. It then shows the local add picture on a bordered ShapeUtils
                // background, whose third argument is 1 on round screens and 0 otherwise.
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (WatchFaceCtrl.getInstance().isLongScreen()){
                    int width=240;
                    int height=280;
                    DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
                    if (currentDeviceInfo!=null&&currentDeviceInfo.getInfo()!=null&&currentDeviceInfo.getInfo().getWidth()!=0){
                        width=currentDeviceInfo.getInfo().getWidth();
                        height=currentDeviceInfo.getInfo().getHeight();
                    }
                    ConstraintLayout.LayoutParams layoutParams=(ConstraintLayout.LayoutParams)holder.image.getLayoutParams();
                    layoutParams.dimensionRatio="w,"+width+":"+height;
                    holder.image.setLayoutParams(layoutParams);
                }

                // The frame is set to the translate colour because a recycled dial tile may still
                // carry its selection frame.
                holder.iconLayout.setBackgroundColor(context.getResources().getColor(R.color.translate));
                holder.image.setImageResource(R.drawable.pic_add_history);

                if (WatchFaceCtrl.getInstance().isRoundScreen()){
                    holder.image.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 10), 1, SkinCompatResources.getColor(context,R.color.theme_text_color5), SkinCompatResources.getColor(context,R.color.theme_bg_color)));
                }else{
                    holder.image.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 10), 0, SkinCompatResources.getColor(context,R.color.theme_text_color5), SkinCompatResources.getColor(context,R.color.theme_bg_color)));
                }

            }
        }

        @Override
        public HistoryDialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // viewType 0 picks the history layouts and any other value picks the small layouts.
            // Within each group, long is checked before round, with square as the fallback.
            if (viewType==0){
                if (WatchFaceCtrl.getInstance().isLongScreen()){
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_dial_rectangle, parent, false);
                    return new HistoryDialViewHolder(view);
                }
                if(WatchFaceCtrl.getInstance().isRoundScreen()){
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_dial_round, parent, false);
                    return new HistoryDialViewHolder(view);
                }
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_dial_square, parent, false);
                return new HistoryDialViewHolder(view);
            }else{
                if (WatchFaceCtrl.getInstance().isLongScreen()){
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_rectangle_small, parent, false);
                    return new HistoryDialViewHolder(view);
                }
                if(WatchFaceCtrl.getInstance().isRoundScreen()){
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_round_small, parent, false);
                    return new HistoryDialViewHolder(view);
                }
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_square_small, parent, false);
                return new HistoryDialViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((HistoryDialViewHolder) viewHolder, position);
        }

        /**
         * Replaces the list reference and redraws everything; the add tile stays at position 0
         * regardless.
         */
        public void setItems(List<DialItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Adds one slot for the add tile, so an empty list still shows one tile.
            return items.size() + 1;
        }


        @Override
        public void onClick(View v) {

        }
    }
