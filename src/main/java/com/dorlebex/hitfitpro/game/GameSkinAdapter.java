/*
 * Shows a grid of game skin images, one GameInfo per row, and marks a single selected row with a
 * theme-colored badge. Each bind loads the row's getUrl() image with cropping that matches the
 * watch screen shape: 6.3 dp rounded corners on long and square screens, and a circle crop on
 * round screens. A tap on a row reports the adapter's listType and the tapped position to
 * GameSkinItemClickListener and records that position as the selection.
 */
package com.dorlebex.hitfitpro.game;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DisplayUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.game.entity.GameInfo;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GameSkinAdapter extends RecyclerView.Adapter<GameSkinAdapter.GameSkinViewHolder> {
    /**
     * Starts at 0, so the first row shows the badge before any tap.
     */
    public int selectedPosition = 0;


    public List items;
    public Context context;
    public GameSkinItemClickListener listener;
    /**
     * Passed back unchanged on every click so the listener can tell which list it came from.
     */
    public int listType;

    public interface GameSkinItemClickListener {
        void onItemClick(int type, int index);
    }

    public static class GameSkinViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView, selectView;
        public ConstraintLayout iconLayout;

        public GameSkinViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_device_icon);
            this.iconLayout = (ConstraintLayout) itemView.findViewById(R.id.icon_layout);
            this.selectView = (ImageView) itemView.findViewById(R.id.img_select);
        }
    }

    public GameSkinAdapter(List items2, Context context2, int type, GameSkinItemClickListener listener2) {
        this.items = items2;
        this.context = context2;
        this.listener = listener2;
        this.listType = type;
    }

    public void bindItem(GameSkinViewHolder holder, int position) {
        GameInfo item = (GameInfo) this.items.get(position);
        holder.iconLayout.setTag(Integer.valueOf(position));
        // When the URL is null, no image is requested and the holder's current image is left as it
        // is.
        String imgUrl = item.getUrl();
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(this.context, 6.3f)));
            if (imgUrl != null) {
                Glide.with(this.context).load(imgUrl).apply(options).into(holder.iconView);
            }
            // Only the row equal to selectedPosition shows the badge, and all other rows hide it.
            // Each screen branch repeats this check with the same 19 dp shape.
            if (selectedPosition == position) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(context, 19.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
            } else {
                holder.selectView.setVisibility(View.GONE);
            }
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            RequestOptions options = RequestOptions.circleCropTransform();
            if (imgUrl != null) {
                Glide.with(this.context).load(imgUrl).apply(options).into(holder.iconView);
            }
            if (selectedPosition == position) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(context, 19.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
            } else {
                holder.selectView.setVisibility(View.GONE);
            }
        } else {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(6.3f, this.context)));
            if (imgUrl != null) {
                Glide.with(this.context).load(imgUrl).apply(options).into(holder.iconView);
            }
            if (selectedPosition == position) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(context, 19.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
            } else {
                holder.selectView.setVisibility(View.GONE);
            }
        }

        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the tag at click time, so it matches the row's latest
                // bind.
                int _index = (Integer) v.getTag();
                if (GameSkinAdapter.this.listener != null) {
                    GameSkinAdapter.this.listener.onItemClick(GameSkinAdapter.this.listType, _index);
                    // The selection changes only when a listener is set. The badge moves once rows
                    // are bound again, because no refresh is requested here.
                    selectedPosition = _index;
                }

            }
        });
    }

    @Override
    public GameSkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (BLEController.getInstance().getCurrentDeviceInfo() == null) {
            new DeviceInfo2().setScreenId(2);
        }
        // Layout selection matches GameListAdapter: normal screens use square, round screens use
        // round, and other screens use rectangle.
        if (WatchFaceCtrl.getInstance().isNormalScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_game_square, parent, false);
            return new GameSkinViewHolder(view);
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_game_round, parent, false);
            return new GameSkinViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_game_rectangle, parent, false);
            return new GameSkinViewHolder(view);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(GameSkinViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
