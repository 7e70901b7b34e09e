/*
 * Shows a list of SleepStateItem rows in a RecyclerView and reports taps to an
 * OnStateClickListener. Each row has an icon on a themed 22dp shape, a selection mark and a label.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder hands each holder to bindItem.
 * bindItem stores the row position as the view's tag, so one click handler can report which row
 * was tapped. The adapter keeps the caller's list and reads it on every bind, so changes show once
 * the caller notifies the adapter.
 */
package app.sleep;

import app.sleep.listener.OnStateClickListener;
import app.util.DensityUtil;
import app.util.ShapeUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;

import java.util.List;

import app.sleep.model.SleepStateItem;
import skin.support.content.res.SkinCompatResources;

public class BedTimeAdapter extends RecyclerView.Adapter {
    public Context context;
    public OnStateClickListener listener;
    /**
     * Raw list; every element must be a SleepStateItem, or the cast in bindItem fails.
     */
    public List items;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView selectIcon;
        public TextView text;

        public ItemViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.iv_img);
            selectIcon = view.findViewById(R.id.iv_select);
            text = view.findViewById(R.id.tv_text);
        }
    }

    public BedTimeAdapter(Context context, List items, OnStateClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        SleepStateItem item = (SleepStateItem) items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.icon.setBackground(ShapeUtil.createShape(0, DensityUtil.dpToPx(context, 22.0f), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));
        // INVISIBLE rather than GONE keeps the mark's space in the row layout.
        holder.selectIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.text.setText(item.getText());
        // The position is tagged at bind time, so a click reports the position from this row's
        // most recent bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onStateClick((Integer) view.getTag());
                }
            }
        });

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.adapter_bed_time, parent, false);

        ItemViewHolder viewHolder = new ItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }

}
