/*
 * Shows a grid of GameInfo icons that GameStoreFragment uses twice. Mode 1 lists installed games
 * using their getUrl() image, and any other mode lists all games using getPicUrl(). Each row shows
 * a badge when the game has a watch, and a tap reports the mode and row position to
 * GameListItemClickListener. The screen shape from WatchFaceCtrl decides both the row layout and
 * how the image is cropped.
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

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameListViewHolder> {


    public List items;
    public Context context;
    public GameListItemClickListener listener;
    /**
     * Chooses the image field per row and is passed back unchanged with each click, so one
     * listener can tell which grid was tapped.
     */
    public int mode;


    public interface GameListItemClickListener {
        void onItemClick(int mode, int index);
    }

    public static class GameListViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView, selectView;
        public ConstraintLayout iconLayout;

        public GameListViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_device_icon);
            this.iconLayout = (ConstraintLayout) itemView.findViewById(R.id.icon_layout);
            this.selectView = (ImageView) itemView.findViewById(R.id.img_select);
        }
    }

    public GameListAdapter(List items2, Context context2, int mode2, GameListItemClickListener listener2) {
        this.items = items2;
        this.context = context2;
        this.listener = listener2;
        this.mode = mode2;
    }

    /**
     * The position is stored on iconLayout rather than on itemView, because iconLayout is the view
     * that carries the click listener.
     */
    public void bindItem(GameListViewHolder holder, int position) {
        GameInfo item = (GameInfo) this.items.get(position);
        holder.iconLayout.setTag(Integer.valueOf(position));
        String imgUrl;
        if (mode == 1) {
            imgUrl = item.getUrl();
        } else {
            imgUrl = item.getPicUrl();
        }
        // Sets a default background shape before loading the image. Round screens replace it below
        // with a different shape, and the other branches keep it.
        holder.iconView.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(context, 10.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));
        if (imgUrl != null) {
            if (WatchFaceCtrl.getInstance().isLongScreen()) {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(7f, this.context)));
                Glide.with(this.context).load(imgUrl).apply(options).into(holder.iconView);
            } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                holder.iconView.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(context, 110.0f), 0, 1, SkinCompatResources.getColor(context, R.color.theme_text_color5)));
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(this.context).load(imgUrl).apply(options).into(holder.iconView);
            } else {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(8f, this.context)));
                Glide.with(this.context).load(imgUrl).apply(options).into(holder.iconView);
            }
        } else {
            // With no URL, nothing is loaded and the image is set to the R.color.translate
            // resource. This also replaces any image a recycled holder still shows from an earlier
            // row.
            holder.iconView.setImageResource(R.color.translate);
        }
        holder.selectView.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(context, 20.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        // The badge's visibility is set on every bind because holders are reused across rows with
        // different isHasWatch() values.
        if (item.isHasWatch()) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int _index = (Integer) v.getTag();
                // A click with no listener is ignored, since the listener may be null.
                if (GameListAdapter.this.listener != null) {
                    GameListAdapter.this.listener.onItemClick(mode, _index);
                }

            }
        });
    }

    @Override
    public GameListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (BLEController.getInstance().getCurrentDeviceInfo() == null) {
            new DeviceInfo2().setScreenId(2);
        }
        // Normal screens get the square layout, round screens the round one, and any other screen
        // the rectangle layout.
        if (WatchFaceCtrl.getInstance().isNormalScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_game_square, parent, false);
            return new GameListViewHolder(view);
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_game_round, parent, false);
            return new GameListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_game_rectangle, parent, false);
            return new GameListViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(GameListViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
