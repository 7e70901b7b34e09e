/*
 * Shows a list of GameItem entries as selectable icons whose shape follows the connected watch's
 * screen: round screens get circle-cropped images, and long and square screens get 10 dp rounded
 * corners. onCreateViewHolder picks the row layout and bindItem fills each row. A row click
 * reports its position through the TwoIntCallback and then redraws every row. The highlighted row
 * is the one stored in selectedIndex, which changes only through setSelectedIndex, not through a
 * click.
 */
package com.dorlebex.hitfitpro.game;

import app.util.ShapeUtils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.callback.TwoIntCallback;
import app.ui.DisplayUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.game.entity.GameItem;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * All rows share one view type, so the layout chosen in onCreateViewHolder is fixed for every
 * holder created after the screen shape is known.
 */
public class DialAdapter extends RecyclerView.Adapter<DialAdapter.DialViewHolder> {


    public Context context;
    public List dials;
    public TwoIntCallback callback;
    /**
     * Position whose icon gets the theme_text_color4 background; it starts at 0, so the first item
     * is highlighted until setSelectedIndex is called.
     */
    public int selectedIndex;



    public DialAdapter(Context context, List dials2, TwoIntCallback callback2) {
        this.context = context;
        this.dials = dials2;
        this.callback = callback2;
        this.selectedIndex = 0;
    }

    /**
     * The position is stored as the row's tag so that the click listener reads the index the row
     * was last bound to, not a value captured when the listener was made. The value from
     * getTitle() is what Glide loads as the image source.
     */
    public void bindItem(DialViewHolder holder, int position) {
        holder.itemView.setTag(Integer.valueOf(position));
        if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(this.context).load(((GameItem) this.dials.get(position)).getTitle()).apply(options).into(holder.iconView);
        } else if (WatchFaceCtrl.getInstance().isLongScreen()) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10f, HitFitApplication.getInstance())));
            Glide.with(this.context).load(((GameItem) this.dials.get(position)).getTitle()).apply(options).into(holder.iconView);
        } else {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10f, HitFitApplication.getInstance())));
            Glide.with(this.context).load(((GameItem) this.dials.get(position)).getTitle()).apply(options).into(holder.iconView);
        }
        // The level count is always shown; its layout is never hidden here.
        holder.downloadCountLayout.setVisibility(View.VISIBLE);
        holder.updateNumView.setText(String.valueOf(((GameItem) this.dials.get(position)).getLevel()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives 2 as its first argument and the clicked position as its
                // second. The click itself leaves selectedIndex unchanged, so the full refresh
                // only redraws rows with the current highlight.
                DialAdapter.this.callback.onCallBacK(2, (Integer) view.getTag());
                DialAdapter.this.notifyDataSetChanged();
            }
        });
        // Locked items show selectLayout with a theme-colored shape, and unlocked items hide it.
        // Both branches are needed because holders are recycled and may still carry the state of
        // an earlier item.
        if (((GameItem) this.dials.get(position)).isLocked()) {
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.selectLayout.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_color)));
        } else {
            holder.selectLayout.setVisibility(View.GONE);
        }
        holder.updateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color));
        // The selected row gets theme_text_color4 and every other row gets theme_text_color6.
        // Round screens use one shape argument set, and long and square screens use another with a
        // 10 dp value.
        if (this.selectedIndex == position) {
            if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                holder.iconView.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            } else if (WatchFaceCtrl.getInstance().isLongScreen()) {
                holder.iconView.setBackground(ShapeUtils.createShape(0, dpToPx(10f), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            } else {
                holder.iconView.setBackground(ShapeUtils.createShape(0, dpToPx(10f), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            }
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            holder.iconView.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color6)));
        } else if (WatchFaceCtrl.getInstance().isLongScreen()) {
            holder.iconView.setBackground(ShapeUtils.createShape(0, dpToPx(10f), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color6)));
        } else {
            holder.iconView.setBackground(ShapeUtils.createShape(0, dpToPx(10f), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color6)));
        }
    }

    /**
     * Converts dp to whole pixels using the system display density, rounding to the nearest pixel
     * by adding 0.5 before truncating. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28,
     * and at density 1.5 gives 15.5, which truncates to 15.
     */
    public static int dpToPx(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((dpValue * scale) + 0.5f);
    }

    @Override
    public DialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Long screens are checked before round ones, and anything else uses the square layout.
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_rectangle_small, parent, false);
            return new DialViewHolder(view);
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_round_small, parent, false);
            return new DialViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_square_small, parent, false);
            return new DialViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return this.dials.size();
    }

    public void setSelectedIndex(int selectedIndex2) {
        this.selectedIndex = selectedIndex2;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DialViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class DialViewHolder extends RecyclerView.ViewHolder {
        public View downloadCountLayout;
        public ImageView iconView;
        public ConstraintLayout selectLayout;
        public ImageView updateIcon;
        public TextView updateNumView;

        public DialViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_device_icon);
            this.selectLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_select);
            this.downloadCountLayout = itemView.findViewById(R.id.layout_download_count);
            this.updateNumView = (TextView) itemView.findViewById(R.id.tv_update_num);
            this.updateIcon = (ImageView) itemView.findViewById(R.id.iv_update);
        }
    }
}
