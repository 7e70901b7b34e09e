/*
 * Shows a ranked list of RankDialItem watch faces in one fixed row layout. Each row has a preview
 * image, a formatted count, a 1-based rank number and, for the first three positions, a medal
 * drawable. The preview's aspect ratio and corner radius follow the screen shape reported by
 * WatchFaceCtrl, and long screens use the connected device's reported width and height. A row tap
 * reports its position through TwoIntCallback, with 0 as the first argument.
 */
package app.dial.adapter;

import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.dial.entity.RankDialItem;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.ble.callback.TwoIntCallback;

public class DialRankAdapter  extends RecyclerView.Adapter {

    /**
     * Expected to hold RankDialItem objects, since bindItem casts each entry.
     */
    public List items;
    public Context context;
    public TwoIntCallback listener;
    public DialRankAdapter(Context context, List items,TwoIntCallback callback) {
        this.context = context;
        this.items = items;
        listener = callback;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_dial_rank, parent, false);
        return new RankViewHolder(view);
    }

    public void bindItem(RankViewHolder holder, int position) {
        RankDialItem item = (RankDialItem)items.get(position);
        if (WatchFaceCtrl.getInstance().isRoundScreen()){
            holder.deviceIcon.setBackground(ShapeUtils.createShape(0,DensityUtils.dp2px(context,20),0,0,SkinCompatResources.getColor(context, R.color.theme_text_color5)));
        }else {
            holder.deviceIcon.setBackground(ShapeUtils.createShape(0,DensityUtils.dp2px(context,20),0,0,SkinCompatResources.getColor(context, R.color.theme_text_color5)));
        }
        // Defaults used when the connected device reports no info or a width of 0.
        int currentWidth = 240;
        int currentHeight = 280;

        // Assumes the icon's parent is a ConstraintLayout; the cast throws otherwise.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.deviceIcon.getLayoutParams();
        // 宽高比
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT; // 宽度固定
        params.height = 0; // 高度交给约束以便保持比例
        DeviceInfo2 deviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (deviceInfo !=null && deviceInfo.getInfo() != null && deviceInfo.getInfo().getWidth()!=0){
            currentWidth = deviceInfo.getInfo().getWidth();
            currentHeight = deviceInfo.getInfo().getHeight();
        }

        // Long screens build the ratio as width:height from the device, so the defaults give
        // "h,240:280". Round screens and every other shape use a square 1:1 preview.
        if (WatchFaceCtrl.getInstance().isRoundScreen()){
            params.dimensionRatio = "h,1:1"; // 动态宽高
        }
        else if (WatchFaceCtrl.getInstance().isLongScreen()){
            params.dimensionRatio = "h,"+currentWidth+":"+currentHeight; // 动态宽高
        } else {
            params.dimensionRatio = "h,1:1"; // 动态宽高
        }

        //-- 设置 ConstraintLayout 参数
        holder.deviceIcon.setLayoutParams(params);

        RequestOptions options = null;
        // Round screens get 55dp corners. Otherwise, URLs containing ".gif" get 10dp corners and
        // all other URLs get 21dp.
        if (WatchFaceCtrl.getInstance().isRoundScreen()){
            options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context,55)));
        }else {
            if (item.getUrl().contains(".gif")){
                options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context,10)));
            }else {
                options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context,21)));
            }

        }

        Glide.with(context)
                .load(item.getUrl())
                .apply(options)
                .into(holder.deviceIcon);

        // The position goes into the view tag so the listener reads the index from the most recent
        // bind of this row.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCallBacK(0,(Integer) v.getTag());
            }
        });

        holder.numberText.setText(FormatUtils.formatWithCommas(item.getCount()));
        holder.downloadIcon.setColorFilter(SkinCompatResources.getColor(context,R.color.theme_text_color));
        // Rank numbers are 1-based, so position 0 shows "1".
        holder.sortText.setText(String.valueOf(position+1));
        // The medal is hidden first so a recycled row past the top three does not keep an earlier
        // medal. Positions 0, 1 and 2 then show dial_rand1, dial_rand2 and dial_rand3.
        holder.rankIcon.setVisibility(View.GONE);
        if (position == 0){
            holder.rankIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.dial_rand1));
            holder.rankIcon.setVisibility(View.VISIBLE);
        }else if (position == 1){
            holder.rankIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.dial_rand2));
            holder.rankIcon.setVisibility(View.VISIBLE);
        }else if (position == 2){
            holder.rankIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.dial_rand3));
            holder.rankIcon.setVisibility(View.VISIBLE);
        }

    }
    public int selected = 0;


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RankViewHolder) holder, position);
    }

    /**
     * Holds the row's views, looked up once when the row layout is inflated.
     */
    public static class RankViewHolder extends RecyclerView.ViewHolder {
        public ImageView deviceIcon;
        public TextView numberText;
        public ImageView downloadIcon;
        public TextView sortText;

        public ImageView rankIcon;

        public RankViewHolder(View itemView) {
            super(itemView);
            deviceIcon = itemView.findViewById(R.id.iv_device_icon);
            numberText = itemView.findViewById(R.id.tv_num);
            sortText = itemView.findViewById(R.id.tv_sort);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            rankIcon = itemView.findViewById(R.id.iv_rank);
        }
    }

}
