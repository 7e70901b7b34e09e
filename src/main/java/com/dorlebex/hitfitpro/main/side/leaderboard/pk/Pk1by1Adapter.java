/*
 * Shows each PkRankEntry as a row with two sides, inflated from adapter_pk1by1_list. The left side
 * shows getTitle as its name and loads its avatar from getAvatar. The right side shows getNickname
 * and loads its avatar from getId. Both images are circle-cropped by Glide. The listeners show the
 * image when it loads and show an uppercase initial on a ShapeUtils background when it fails.
 * Those listeners read the list again at the bound position when Glide reports back.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkRankEntry;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class Pk1by1Adapter extends RecyclerView.Adapter<Pk1by1Adapter.PkViewHolder> {
    /**
     * Raw list kept by reference; elements are cast to PkRankEntry, and the Glide listeners read
     * it later, so the entry must still be at that position when a load finishes.
     */
    public List  items;
    public Context context;
    public int selectedIndex = 0;
    public Callback2 callback;

    public Pk1by1Adapter(Context context, List  items, Callback2 callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(PkViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public PkViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_pk1by1_list, viewGroup, false);
        return new PkViewHolder(view);
    }


    /**
     * Holds two matching triples of avatar, name and initial views, the unsuffixed ids for the
     * left side and the ids ending in 2 for the right.
     */
    public class PkViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarView;
        public final TextView nameView;
        public final TextView initialView;

        public final ImageView avatarView2;
        public final TextView nameView2;
        public final TextView initialView2;

        public PkViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            initialView = itemView.findViewById(R.id.tv_icon_text);

            avatarView2 = itemView.findViewById(R.id.iv_icon2);
            nameView2 = itemView.findViewById(R.id.tv_name2);
            initialView2 = itemView.findViewById(R.id.tv_icon_text2);
        }
    }

    public void bindItem(PkViewHolder holder, final int position) {
        // Positions at or past the list size are left unbound instead of throwing
        // IndexOutOfBoundsException.
        if (items.size() > position) {
            holder.nameView.setText(((PkRankEntry) items.get(position)).getTitle());
            holder.nameView2.setText(((PkRankEntry) items.get(position)).getNickname());
            // One circle-crop option object serves both image requests of the row.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            // The listener captures the holder and the bound position, so its callbacks update
            // this holder's views whenever Glide answers, which may be after the bind has
            // returned.
            Glide.with(context).load(((PkRankEntry) items.get(position)).getAvatar()).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                    // show the first letter of the name instead of the avatar
                    holder.avatarView.setVisibility(View.INVISIBLE);
                    holder.initialView.setVisibility(View.VISIBLE);
                    holder.initialView.setTextColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
                    holder.initialView.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 25), GradientDrawable.RECTANGLE, 1, SkinCompatResources.getColor(context, R.color.theme_color)));
                    // The initial is taken only from a non-empty title, e.g. "bob" gives "B"; with
                    // a null or empty title the text keeps its previous value.
                    if (((PkRankEntry) items.get(position)).getTitle() != null && ((PkRankEntry) items.get(position)).getTitle().length() > 0) {
                        holder.initialView.setText(((PkRankEntry) items.get(position)).getTitle().substring(0, 1).toUpperCase());
                    }
                    // Returning false lets Glide go on with its own failure handling for the
                    // target, next to the views changed here.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                    // On success the initial is set to GONE, while on failure the avatar is only
                    // set to INVISIBLE, so the avatar keeps its space in the layout.
                    holder.avatarView.setVisibility(View.VISIBLE);
                    holder.initialView.setVisibility(View.GONE);
                    return false;
                }
            }).apply(options).into(holder.avatarView);



            // The right-hand image uses getId as the Glide model, with the same fallback steps as
            // the left side but driven by getNickname.
            Glide.with(context).load(((PkRankEntry) items.get(position)).getId()).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                    holder.avatarView2.setVisibility(View.INVISIBLE);
                    holder.initialView2.setVisibility(View.VISIBLE);
                    holder.initialView2.setTextColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
                    holder.initialView2.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 25), GradientDrawable.RECTANGLE, 1, SkinCompatResources.getColor(context, R.color.theme_color)));
                    // Same rule as the left side: the initial is set only when the nickname is
                    // non-null and non-empty.
                    if (((PkRankEntry) items.get(position)).getNickname() != null && ((PkRankEntry) items.get(position)).getNickname().length() > 0) {
                        holder.initialView2.setText(((PkRankEntry) items.get(position)).getNickname().substring(0, 1).toUpperCase());
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                    holder.avatarView2.setVisibility(View.VISIBLE);
                    holder.initialView2.setVisibility(View.GONE);
                    return false;
                }
            }).apply(options).into(holder.avatarView2);
        }
    }


    /**
     * Takes an adapter position; the constructor stores an implementation in the callback field.
     */
    public interface Callback2 {
        void onItemClick(int position);
    }
}
