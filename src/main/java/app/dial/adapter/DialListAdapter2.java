/*
 * Binds a list of StyleBrief watch-face entries into a RecyclerView. The item layout and image
 * treatment are chosen from the screen shape that the WatchFaceCtrl singleton reports.
 * onCreateViewHolder picks one of three layouts. bindItem then loads the preview image with Glide
 * from the base URL plus the item's picture path, with a corner transform that depends on the
 * shape. bindItem also works out the key, tag and sale badges and the price from the item's status
 * fields and the current time, and rewrites purchased items to keysType 0 in the shared list. Taps
 * on the icon area report the StyleBrief at the tapped position through the ResultCallback.
 */
package app.dial.adapter;

import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.ui.DisplayUtil;
import app.ui.PrefsUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.StyleBrief;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.ble.callback.ResultCallback;

public class DialListAdapter2 extends RecyclerView.Adapter {

    /**
     * Backing list of StyleBrief objects, kept by reference rather than copied, so bindItem's
     * writes to it are seen by anyone else holding the same list.
     */
    public List items;
    public Context context;
    /**
     * Receives the tapped StyleBrief; when null, taps are ignored.
     */
    public ResultCallback listener;
    public DialListAdapter2(List items, Context context,ResultCallback callback) {
        this.items = items;
        this.context = context;
        listener = callback;
    }

    @Override
    public DialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (BLEController.getInstance().getCurrentDeviceInfo() == null) {
            DeviceInfo2 deviceInfo2 = new DeviceInfo2();
            deviceInfo2.setScreenId(2);
        }

        // The layout is chosen by screen shape only and viewType is ignored, so every holder from
        // this adapter uses one layout at a time. The normal-screen check comes first and gets the
        // square layout, round screens get the round layout, and every other shape falls back to
        // the rectangle layout.
        if (WatchFaceCtrl.getInstance().isNormalScreen()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_dial_square, parent, false);
            return new DialViewHolder(view);

        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_dial_round, parent, false);
            return new DialViewHolder(view);

        }
        else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_dial_rectangle, parent, false);
            return new DialViewHolder(view);
        }

    }

    /**
     * Returns the sale price only when saleStatus is 1 and the current time in milliseconds lies
     * strictly between saleStart and saleEnd; otherwise returns the regular price. For example,
     * with saleStart 1000 and saleEnd 2000, a current time of 1500 gives the sale price, while a
     * current time of exactly 2000 gives the regular price.
     */
    public double getEffectivePrice(StyleBrief styleBrief) {
        long currentTimeMillis = System.currentTimeMillis();
        if (styleBrief.getSaleStatus() == 1) {
            // 当前时间大于sale活动开始时间，并且当前时间小于sale活动结束时间
            if (styleBrief.getSaleStart() < currentTimeMillis && styleBrief.getSaleEnd() > currentTimeMillis) {
                return styleBrief.getSalePrice();
            } else {
                return styleBrief.getPrice();
            }
        } else {
            return styleBrief.getPrice();
        }
    }

    public void bindItem(DialViewHolder holder, int position) {
        StyleBrief item = (StyleBrief) items.get(position);
        // The position is stored on the icon layout so the click listener reads it back at tap
        // time from the view that was tapped.
        holder.iconLayout.setTag(position);
        holder.deviceIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 10), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));
        // Long screens take their aspect ratio from the connected device and fall back to 240 by
        // 280 when there is no device info or the reported width is 0.
        if (WatchFaceCtrl.getInstance().isLongScreen() ) {
            DeviceInfo2 deviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
            int currentWidth = 240;
            int currentHeight = 280;
            if (deviceInfo !=null && deviceInfo.getInfo() != null && deviceInfo.getInfo().getWidth()!=0){
                currentWidth = deviceInfo.getInfo().getWidth();
                currentHeight = deviceInfo.getInfo().getHeight();
            }
            // Assumes the icon sits inside a ConstraintLayout; the cast throws for any other
            // parent.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.deviceIcon.getLayoutParams();
            // 宽高比

            params.dimensionRatio = "w,"+currentHeight+":"+currentWidth; // 动态宽高
            //-- 设置 ConstraintLayout 参数
            holder.deviceIcon.setLayoutParams(params);

            // Long screens round the preview corners by 7dp, while the round branch uses a circle
            // crop and the default branch uses 8dp.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(7, context)));
            Glide.with(context)
                    .load(WatchFaceCtrl.getInstance().getBaseUrl2() + ((StyleBrief) items.get(position)).getPic())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        // Any failed load writes the CLEAR_IMG flag to preferences; returning
                        // false lets Glide carry on with its normal failure handling on the
                        // target.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 图片加载失败处理
                            PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG",true);
                            return false;
                        }

                        // Returning false lets Glide put the loaded drawable into the ImageView as
                        // usual.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // 加载成功
                            return false;
                        }

                    })
                    .into(holder.deviceIcon);
        }else if (WatchFaceCtrl.getInstance().isRoundScreen()){
            // Round screens overwrite the background set at the start of bindItem with a shape
            // built from a 110dp value.
            holder.deviceIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 110), 0, 1, SkinCompatResources.getColor(context, R.color.theme_text_color5)));

            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context)
                    .load(WatchFaceCtrl.getInstance().getBaseUrl2() + ((StyleBrief) items.get(position)).getPic())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 图片加载失败处理
                            PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG",true);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // 加载成功
                            return false;
                        }

                    })
                     .into(holder.deviceIcon);
        }else {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(8, context)));
            Glide.with(context)
                    .load(WatchFaceCtrl.getInstance().getBaseUrl2() + ((StyleBrief) items.get(position)).getPic())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        // Same failure handling as in the other two shape branches.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 图片加载失败处理
                            PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG",true);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // 加载成功
                            return false;
                        }

                    })
                    .into(holder.deviceIcon);
        }

        //已购买的显示为free
        WatchFaceCtrl watchFaceCtrl = new WatchFaceCtrl();
        // A purchased item is set to keysType 0 so that the key badge below is hidden. The item is
        // then removed and reinserted at the same index, which leaves the list's size and order
        // unchanged.
        if (watchFaceCtrl.isItemPurchased(item.getId())){
            item.setKeysType(0);
            items.remove(position);
            items.add(position,item);
        }
        // keysType 1 shows the key badge, and any other value hides it, which also clears a badge
        // left on a recycled holder.
        if (item.getKeysType() == 1){
            holder.keyIcon.setVisibility(View.VISIBLE);
            holder.keyIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 19), 0,0, SkinCompatResources.getColor(context, R.color.watch_face_key_bg)));
        }else {
            holder.keyIcon.setVisibility(View.GONE);
        }

        // tagStatus 0 hides the tag. Otherwise, while the tag window is active (tagStart non-zero,
        // tagStart before now and tagEnd after now), the dial_tag_triel image is shown. Outside
        // that window, status 1 shows dial_tag_redeem and status 2 shows dial_tag_vip; any other
        // status leaves whatever image the view already had.
        if (item.getTagStatus() == 0){
            holder.dailyIcon.setVisibility(View.GONE);
        }else {
            holder.dailyIcon.setVisibility(View.VISIBLE);
            if (item.getTagStart() == 0 || item.getTagStart() >= System.currentTimeMillis() || item.getTagEnd() <= System.currentTimeMillis()){
                if (item.getTagStatus() == 1){
                    holder.dailyIcon.setImageResource(R.drawable.dial_tag_redeem);
                }else if (item.getTagStatus() == 2){
                    holder.dailyIcon.setImageResource(R.drawable.dial_tag_vip);
                }
            }else {
                holder.dailyIcon.setImageResource(R.drawable.dial_tag_triel);
            }

        }
        //促销展示
        if (item.getTagStatus() == 1 && item.getTagStart() != 0 && item.getTagStart() < System.currentTimeMillis() && item.getTagEnd() > System.currentTimeMillis()){
            switch (item.getTagType()){
                case 1:
                    holder.saleLayout.setVisibility(View.VISIBLE);
                    holder.saleBigText.setText(item.getTagValue()+"%");
                    holder.saleSmallText.setText("OFF");
                    break;
                case 2:
                    holder.saleLayout.setVisibility(View.VISIBLE);
                    holder.saleBigText.setText("Hot");
                    holder.saleSmallText.setText("");
                    break;
                case 3:
                    holder.saleLayout.setVisibility(View.VISIBLE);
                    holder.saleBigText.setText("New");
                    holder.saleSmallText.setText("");
                    break;
                case 4:
                    holder.saleLayout.setVisibility(View.GONE);
                    break;
                default:
                    holder.saleLayout.setVisibility(View.GONE);
                    break;
            }
        }else {
            holder.saleLayout.setVisibility(View.GONE);
            // Outside an active sale window, the price text is empty when the effective price is
            // 0. Otherwise it shows the regular price after "$ ", so a price of 1.99 reads "$
            // 1.99".
            if (getEffectivePrice(item) == 0) {
                holder.priceText.setText("");
            } else {
                holder.priceText.setText("$ " + item.getPrice());
            }
        }

        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position stored in the tag at bind time and passes whatever StyleBrief
                // is at that index when the tap happens.
                int position = (int) v.getTag();
                if (listener != null)
                    listener.onResult((StyleBrief) items.get(position));
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DialViewHolder) holder, position);
    }

    /**
     * Holds the views looked up once per inflated item. One holder class serves all three layouts,
     * so each layout needs these ids, because bindItem uses the views without null checks.
     */
    public static class DialViewHolder extends RecyclerView.ViewHolder {
        public ImageView deviceIcon;
        public ConstraintLayout iconLayout;
        public ImageView dailyIcon;
        public TextView priceText;
        public ConstraintLayout saleLayout;
        public TextView saleBigText;
        public TextView saleSmallText;
        public ImageView keyIcon;

        public DialViewHolder(View itemView) {
            super(itemView);
            deviceIcon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            priceText = itemView.findViewById(R.id.tv_dial_price);
            dailyIcon = itemView.findViewById(R.id.iv_daily);
            saleLayout = itemView.findViewById(R.id.layout_sale);
            saleBigText = itemView.findViewById(R.id.sale_big_text);
            saleSmallText = itemView.findViewById(R.id.sale_small_text);
            keyIcon = itemView.findViewById(R.id.iv_key);
        }
    }

}
