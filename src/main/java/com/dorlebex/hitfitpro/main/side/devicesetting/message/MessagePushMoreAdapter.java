/*
 * Backs a RecyclerView list of notification apps, one row per NotificationAppItem showing an icon,
 * a label and an on/off switch. An adapter-wide enabled flag, changed through setEnabled, dims and
 * locks every row and rebinds them all through notifyDataSetChanged. When the user flips a row's
 * switch, the callback reads the row position stored in the switch tag. It reports that position
 * to the OnItemCheckedListener first and then writes the new state into the item through
 * setItemChecked.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;

import java.util.List;

public class MessagePushMoreAdapter extends RecyclerView.Adapter {

    /**
     * Adapter-wide state. When false, every row is drawn at half opacity with its switch disabled
     * and shown as off, while each item's own enabled value is left as it is.
     */
    public boolean enabled;

    public List items;
    public Context context;
    public OnItemCheckedListener listener;

    public MessagePushMoreAdapter(List items, Context context, OnItemCheckedListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the new state in the item. Removing and re-inserting at the same index leaves the
     * list order unchanged, and no notify call is made, so the row is not rebound.
     */
    public void setItemChecked(int position, boolean isCheck) {
        NotificationAppItem item = (NotificationAppItem) this.items.remove(position);
        item.setEnabled(isCheck);
        this.items.add(position, item);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parents, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_push_more, parents, false);
        return new ItemViewHolder(view);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(ItemViewHolder holder, int position) {
        // A position past the end of the list is skipped, and the holder keeps whatever it was
        // last bound to.
        if (items.size() > position) {
            // 如果是灰色
            if (!enabled) {
                holder.iconView.setAlpha(0.5f);
                holder.switchButton.setAlpha(0.5f);
                holder.switchButton.setEnabled(false);
                holder.nameView.setAlpha(0.5f);
            }else {
                holder.iconView.setAlpha(1f);
                holder.switchButton.setAlpha(1f);
                holder.nameView.setAlpha(1f);
                holder.switchButton.setEnabled(true);
            }

            NotificationAppItem item = (NotificationAppItem) items.get(position);
            if (item != null) {
                // A switch shows on only when both the item and the whole adapter are enabled; for
                // example, an item that is on inside a disabled adapter shows off.
                holder.switchButton.setChecked(item.isEnabled() && enabled);
                holder.nameView.setText(item.getLabel());
                if (item.getIcon() != null) {
                    holder.iconView.setImageDrawable(item.getIcon());
                } else {
                    // When the item has no drawable, its app code is used as a drawable resource
                    // id.
                    holder.iconView.setImageDrawable(context.getResources().getDrawable(item.getAppCode()));
                }

            }

            // The callback reads the position back from this tag, so it reports the row most
            // recently bound to this holder.
            holder.switchButton.setTag(position);
            holder.switchButton.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CustomSwitchButton btn, boolean isChecked) {
                    // Without a listener, a flip is neither reported nor stored in the item.
                    if (listener != null) {
                        listener.onItemChecked((int) btn.getTag(), isChecked);
                        setItemChecked((int) btn.getTag(), isChecked);
                    }
                }
            });
        }

    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public CustomSwitchButton switchButton;

        public ItemViewHolder(View view) {
            super(view);

            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            switchButton = view.findViewById(R.id.btn_switch);
        }
    }
}
