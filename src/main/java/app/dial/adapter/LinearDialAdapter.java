/*
 * Shows the preview pictures of one dial category in a list. Each picture is loaded with Glide
 * from WatchFaceCtrl's second base URL joined with the style's picture path. The constructor
 * copies the picture paths out of the category into a new list once, so later changes to the
 * category are not seen here. The screen shape picks the row layout and the corner radius, and
 * taps go out through the TwoIntCallback with the tapped position.
 */
package app.dial.adapter;

import android.content.Context;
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
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.DialCategory;

import app.ble.callback.TwoIntCallback;
import app.ui.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 线性表盘列表
 */
public class LinearDialAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<String> picUrls;
    public int selectedPosition;
    public TwoIntCallback callback;

    /**
     * A null category gives an empty list. Null entries among the style briefs are skipped, so an
     * adapter position equals a brief index only when no earlier brief is null.
     */
    public LinearDialAdapter(Context context, DialCategory dialCategory, TwoIntCallback callback) {
        this.context = context;
        this.callback = callback;
        selectedPosition = 0;
        picUrls=new ArrayList<>();
        picUrls.clear();
        if (dialCategory!=null) {
            // getStyleBriefs() is called on every pass and must not return null when the category
            // is non-null.
            for (int i = 0; i < dialCategory.getStyleBriefs().size(); i++) {
                if (dialCategory.getStyleBriefs().get(i)!=null){
                    picUrls.add(dialCategory.getStyleBriefs().get(i).getPic());
                }
            }
        }
    }

    public static class LinearDialViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View iconLayout;

        public LinearDialViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.iv_device_icon);
            iconLayout = (View) v.findViewById(R.id.icon_layout);
        }
    }

    public void bindItem(final LinearDialViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Round screens round the preview with a 75 dp corner radius; long and other screens both
        // use 10 dp.
        if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(75, HitFitApplication.getInstance())));
            // The URL is a plain string join, so the base URL and the picture path must fit
            // together without an added separator.
            Glide.with(context).load(WatchFaceCtrl.getInstance().getBaseUrl2() + picUrls.get(position)).apply(options).into(holder.image);
        } else if(WatchFaceCtrl.getInstance().isLongScreen()){
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context).load(WatchFaceCtrl.getInstance().getBaseUrl2() + picUrls.get(position)).apply(options).into(holder.image);

        }else {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context).load(WatchFaceCtrl.getInstance().getBaseUrl2() + picUrls.get(position)).apply(options).into(holder.image);
        }
        // The listener captures this bind's position, reports code 2 with it, then redraws every
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCallBacK(2,position);
                //更新选中状态
                notifyDataSetChanged();
            }
        });
    }
    @Override
    public LinearDialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Long screens get the rectangle layout, round screens the round one, and any other screen
        // the square one; long is checked first.
        if(WatchFaceCtrl.getInstance().isLongScreen()){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_rectangle_linear, parent, false);
            return new LinearDialViewHolder(view);
        }
        if(WatchFaceCtrl.getInstance().isRoundScreen()){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_round_linear, parent, false);
            return new LinearDialViewHolder(view);
        }

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_square_linear, parent, false);
        return new LinearDialViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return picUrls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((LinearDialViewHolder) viewHolder, position);
    }


}
