/*
 * Binds leaderboard rows into a RecyclerView: position 0 is always an empty header row, and each
 * later position shows one LeaderboardItem from the caller's list. getItemViewType picks the row
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder passes every holder
 * to bindItem, which leaves the header untouched. For data rows, bindItem first shows a letter
 * tile and then lets Glide swap in a circular avatar once the image loads. It also styles the rank
 * badge from the item's score.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard;

import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardItem;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class LeaderboardAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Raw list whose elements are cast to LeaderboardItem in bindItem; element 0 sits in the
     * header's slot and is never displayed.
     */
    public List items;

    public LeaderboardAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The instanceof check must come first because NullViewHolder is also an ItemViewHolder, and
     * the header holder is never filled with data.
     */
    public void bindItem(ItemViewHolder holder, final int position) {
        if (holder instanceof NullViewHolder) {

        } else {

            // A position past the end of the list returns without binding, so the recycled views
            // keep whatever they showed before.
            if (items.size() <= position) return;
            LeaderboardItem item = (LeaderboardItem) items.get(position);
            // A blank getName() means there is no image to load, so any pending Glide request on
            // this recycled ImageView is cleared; otherwise a late load started for an earlier row
            // could still fill it.
            if (FormatUtils.isBlank(item.getName())) {
                Glide.with(context).clear(holder.avatarImage);
                holder.iconText.setVisibility(View.VISIBLE);
                holder.avatarImage.setVisibility(View.INVISIBLE);
                if (!FormatUtils.isBlank(item.getIconUrl())) {
                    // The tile shows the first character of getIconUrl() in upper case, so "zed"
                    // gives "Z"; the blank check keeps substring(0, 1) away from empty text.
                    holder.iconText.setText(item.getIconUrl().toUpperCase().substring(0, 1));
                }
                // The background is rebuilt on every bind from the skin color theme_color_click,
                // so the current skin applies to recycled rows.
                holder.iconText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 35f), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
            } else {
                // The letter tile stays visible while the image loads, so a slow or failed load
                // still leaves the row with an icon.
                holder.iconText.setVisibility(View.VISIBLE);
                holder.avatarImage.setVisibility(View.INVISIBLE);
                if (!FormatUtils.isBlank(item.getIconUrl())) {
                    holder.iconText.setText(item.getIconUrl().toUpperCase().substring(0, 1));
                }
                holder.iconText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 35f), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));

                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                Glide.with(context)
                        .load(item.getName())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.iconText.setVisibility(View.INVISIBLE);
                                holder.avatarImage.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(requestOptions)
                        .into(holder.avatarImage);
            }
            // getScore() is used as the rank. Ranks 1 to 3 replace the number with a medal
            // drawable. Up to 10, for example 7, the number is white on leader_bg, and from 11 on,
            // for example 15, it uses theme_text_color2 on the translate color. Scores of 0 or
            // below also land in the leader_bg branch.
            holder.sortText.setText(String.valueOf(item.getScore()));
            if (item.getScore() == 1) {
                holder.sortText.setText("");
                holder.sortText.setBackgroundResource(R.drawable.leader_one);
            } else if (item.getScore() == 2) {
                holder.sortText.setText("");
                holder.sortText.setBackgroundResource(R.drawable.leader_two);
            } else if (item.getScore() == 3) {
                holder.sortText.setText("");
                holder.sortText.setBackgroundResource(R.drawable.leader_three);
            } else if (item.getScore() < 11) {
                holder.sortText.setTextColor(SkinCompatResources.getColor(context, R.color.color_white));
                holder.sortText.setBackgroundResource(R.drawable.leader_bg);
            } else {
                holder.sortText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
                holder.sortText.setBackgroundColor(context.getResources().getColor(R.color.translate));
            }

            // The name line shows getIconUrl() and the value line shows getUnit(), the same texts
            // the letter tile and label are built from.
            holder.nameText.setText(item.getIconUrl());
            holder.valueText.setText(item.getUnit());

        }


    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only viewType 1, given to every position after 0, gets the data row layout; the header's
        // type 0 gets the empty layout.
        if (viewType == 1) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_leader_list, parent, false);
            return new ItemViewHolder(layout);
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_null, parent, false);
            return new NullViewHolder(layout);
        }

    }

    @Override
    public int getItemCount() {
        // The count includes the header slot, so an empty list shows no rows at all, not even the
        // header.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds for both row types because NullViewHolder extends ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }


    @Override
    public int getItemViewType(int position) {
        //第一行是空行，第二行往后是实体数据，所以需要根据position数值进行判断
        return position == 0 ? 0 : 1;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding a recycled row does not search
     * the view tree again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView sortText;
        public TextView nameText;
        public ImageView avatarImage;
        public TextView valueText;
        public TextView iconText;

        public ConstraintLayout itemLayout;

        public ItemViewHolder(View view) {
            super(view);
            sortText = view.findViewById(R.id.tv_sort);
            nameText = view.findViewById(R.id.tv_name);
            avatarImage = view.findViewById(R.id.iv_icon);
            valueText = view.findViewById(R.id.tv_value);
            iconText = view.findViewById(R.id.tv_icon);
            itemLayout = view.findViewById(R.id.layout_item);
        }
    }

    /**
     * The inherited data-row lookups also run against adapter_item_null; bindItem never reads them
     * for this type.
     */
    public static class NullViewHolder extends ItemViewHolder {
        public TextView nullText;

        public NullViewHolder(View view) {
            super(view);
            nullText = view.findViewById(R.id.tv_null);
        }

    }
}
