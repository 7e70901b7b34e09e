/*
 * Shows a list of position names for a DIY dial, with a check icon only on the row at
 * selectedPosition. Each row view uses the adapter itself as its click listener. bindItem stores
 * the row's position in the view tag, and onClick reads that tag back to tell the registered
 * OnItemClickListener which row was tapped. Changing the selection through setSelectedPosition
 * redraws every row, so only one check icon stays visible.
 */
package app.dial.adapter;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * DIY表盘设置表盘位置
 */
public class DialPositionAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Index of the row that shows the check icon. It starts at 0, so the first row is marked
     * before any selection is made.
     */
    public int selectedPosition;
    public List<String> items;
    public Context context;
    public OnItemClickListener itemClickListener = null;

    public DialPositionAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
        selectedPosition = 0;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Redraws all rows, not just the old and new ones, so the previous check icon is hidden in the
     * same pass.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public static class DialPositionViewHolder extends RecyclerView.ViewHolder {
        public TextView label;//位置名称
        public ImageView choiceIcon;

        public DialPositionViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.tv_positionName);
            choiceIcon = v.findViewById(R.id.iv_choice);
        }
    }

    public void bindItem(final DialPositionViewHolder holder, final int position) {
        // The tag must be reset on every bind because views are recycled. onClick casts it to
        // Integer, so it must always hold the current position.
        holder.itemView.setTag(position);
        holder.label.setText(items.get(position));
        holder.choiceIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 10), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color4)));
        holder.choiceIcon.setColorFilter(context.getResources().getColor(R.color.color_white));

        if (selectedPosition == position) {
            holder.choiceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.choiceIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public DialPositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diy_position, parent, false);
        DialPositionViewHolder holder = new DialPositionViewHolder(view);
        // One listener, the adapter itself, serves all rows; rows are told apart only by the tag
        // set in bindItem.
        view.setOnClickListener(this);
        return holder;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((DialPositionViewHolder) viewHolder, position);
    }

    // 回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {

        // With no listener registered, taps are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer) v.getTag());

        }
    }
}
