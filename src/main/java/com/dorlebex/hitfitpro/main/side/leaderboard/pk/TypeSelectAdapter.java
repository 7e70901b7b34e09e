/*
 * Shows PK type choices in a RecyclerView and highlights the row at selectedPosition.
 * onBindViewHolder hands each row to bindItem, which loads the icon either from a URL via Glide
 * for type 1, or from a drawable over a theme-coloured shape. bindItem then draws the selection
 * frame in the theme colour or in a muted text colour and attaches a click handler. A click
 * reports the position to TypeClickListener, stores it as the new selection and rebinds every row
 * so the old highlight clears.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkTypeItem;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TypeSelectAdapter  extends RecyclerView.Adapter {
    public List items;
    public TypeClickListener listener;
    public Context context;
    /**
     * Index into items. A value outside the list range highlights no row.
     */
    public int selectedPosition = 0;

    public TypeSelectAdapter(Context context, List items, int selectedPosition, TypeClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }
    public class RankViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public ImageView selectView;

        public RankViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            selectView = itemView.findViewById(R.id.img_select);
        }

    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_type_select_rank, parent, false);
        return new RankViewHolder(v);
    }

    public void bindItem(RankViewHolder holder, int position) {
        PkTypeItem typeItem = (PkTypeItem) items.get(position);
        // Both branches replace the background, because rows are recycled and a URL icon must not
        // keep the theme shape left from an earlier drawable row. The transparent colour clears
        // that shape.
        if (typeItem.getType() == 1) {
            Glide.with(HitFitApplication.getInstance()).load(typeItem.getUrl()).into(holder.iconView);
            holder.iconView.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            holder.iconView.setImageResource(typeItem.getDrawable());
            holder.iconView.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(context, 40.0F), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        }
        holder.nameView.setText(typeItem.getName());

        // The selected frame uses the theme colour and the others use theme_text_color3, both with
        // the same size and a transparent fill, so only the border colour changes.
        if (selectedPosition == position) {
            // 选中状态的背景
            holder.selectView.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 4.0F), DensityUtils.dpToPx(context, 10.0F), 1, SkinCompatResources.getColor(context, R.color.theme_color), SkinCompatResources.getColor(context, R.color.translate)));
        } else {
            // 未选中状态的背景
            holder.selectView.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 4.0F), DensityUtils.dpToPx(context, 10.0F), 1, SkinCompatResources.getColor(context, R.color.theme_text_color3), SkinCompatResources.getColor(context, R.color.translate)));
        }

        // The tag is refreshed on every bind, so after a full rebind the click handler reads the
        // row's current position.
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 更新选中位置
                listener.onItemClick((Integer) view.getTag());
                selectedPosition = (Integer) view.getTag();
                // A full refresh is used so that both the previously selected row and the new one
                // redraw their frames.
                notifyDataSetChanged(); // 刷新列表所有项
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RankViewHolder) holder, position);
    }


    public interface TypeClickListener {
        void onItemClick(int position);
    }
}
