/*
 * Feeds a RecyclerView with one row per game, where each item in the list is a
 * GetGameConfig.GameConfigItem. Each row loads the game's logo through Glide, shows its name and
 * stores its id on the tag view. A row click reports the adapter position to the optional
 * listener, which maps it back to an item in the same list.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;

import java.util.List;

public class GameSelectAdapter extends RecyclerView.Adapter {

    public Context context;
    public List items;
    public OnGameClickListener listener;

    /**
     * Receives the adapter position of the tapped row; the caller looks up the game in its own
     * list.
     */
    public interface OnGameClickListener {
        void onItemClick(int position);
    }

    public GameSelectAdapter(Context context, List items, OnGameClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Holds the icon, label and tag views found in the adapter_leader_game_select layout.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView label;
        public View tagView;

        public GameViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            label = (TextView) itemView.findViewById(R.id.tv_text);
            tagView = itemView.findViewById(R.id.tag);
        }

    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_leader_game_select, parent, false);
        return new GameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GameViewHolder) holder, position);
    }

    public void bindItem(GameViewHolder holder, int position) {
        // Each item must be a GameConfigItem, otherwise the cast throws ClassCastException.
        GetGameConfig.GameConfigItem gameConfigItem = (GetGameConfig.GameConfigItem) items.get(position);
        // Glide ties the request to the context's lifecycle, and into() replaces any earlier load
        // on a recycled ImageView, so an old logo does not land on a reused row.
        Glide.with(context).load(gameConfigItem.getLogoUrl()).into(holder.icon);

        holder.label.setText(gameConfigItem.getName());

        // The tag view carries the game id, while the row itself carries the position.
        holder.tagView.setTag(((GetGameConfig.GameConfigItem) items.get(position)).getId());

        // The click handler below reads this tag, so it must stay the position for onItemClick to
        // index the list correctly.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick((Integer) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
