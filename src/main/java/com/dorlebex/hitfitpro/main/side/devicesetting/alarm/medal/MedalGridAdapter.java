/*
 * Renders one group's medals as icon cells in the three-column grid nested inside a
 * MedalListAdapter row. bindItem loads each icon through the skin library, stores the MedalEntity
 * as the view's tag and dims medals not yet owned. A tap reads that tag back in onItemClick and
 * forwards type, number and ownership to the shared OnMedalClickListener. The medals list is held
 * by reference, so callers must notify the adapter after changing it.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MedalGridAdapter extends RecyclerView.Adapter {
    public List medals;
    public Context context;
    public MedalListAdapter.OnMedalClickListener listener;

    public class MedalGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public MedalGridViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

    public MedalGridAdapter(List mMedals, Context mContext, MedalListAdapter.OnMedalClickListener mItemClickListener) {
        this.medals = mMedals;
        this.context = mContext;
        this.listener = mItemClickListener;
    }

    /**
     * The entity comes from the tag set in bindItem, so a click reports the medal last bound to
     * that view; with a null listener, taps do nothing.
     */
    private void onItemClick(View view) {
        if (listener != null) {
            MedalEntity entity = (MedalEntity) view.getTag();
            listener.onMedalClick(entity.getType(), entity.getNumber(), entity.isHas());
        }
    }

    public void bindItem(MedalGridViewHolder viewHolder, int position) {
        // Positions at or past the list size leave the cell as inflated or as last bound.
        if (medals.size() > position) {
            MedalEntity entity = (MedalEntity) medals.get(position);
            viewHolder.iconView.setImageDrawable(SkinCompatResources.getDrawable(context, ModelCtrl.getInstance().getMedalIcon(entity)));
            viewHolder.iconView.setTag(entity);

            // Owned medals draw fully opaque and unowned ones at half opacity.
            if (entity.isHas())
                viewHolder.iconView.setAlpha(1f);
            else
                viewHolder.iconView.setAlpha(0.5f);

            // Reassigned on every bind; the lambda holds no entity and reads it from the tag at
            // click time.
            viewHolder.iconView.setOnClickListener(view -> onItemClick(view));
        }
    }

    @Override
    public MedalGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MedalGridViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_medal_grid_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MedalGridViewHolder) holder, position);
    }
}
