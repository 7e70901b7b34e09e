/*
 * Binds MenuItem2 settings rows into a RecyclerView with the item_device_adapter2 layout: an icon,
 * a label, a red dot, and either a switch or a next arrow. bind runs for each row RecyclerView
 * asks for and reads the BLE connection state to dim rows when the enabled flag is set. It routes
 * clicks and switch changes to the DeviceItemListener with the item's sort order. getItemCount
 * shows at most five rows until setLimited(true) is called.
 */
package app.ui.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.device.settings.MenuItem2;
import listener.DeviceItemListener;

import java.util.List;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;

public class SwitchDeviceAdapter extends RecyclerView.Adapter {
    public Context context;
    public List items;
    public DeviceItemListener listener;
    public long lastToggleTime;
    public boolean limited;
    public boolean enabled = true;
    public WeakHashMap<TextView, Boolean> tags = new WeakHashMap<TextView, Boolean>();

    public SwitchDeviceAdapter(Context context, List items, DeviceItemListener listener, boolean enabled){
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.enabled = enabled;
    }

    public void bind(SwitchViewHolder holder, int position){
        MenuItem2 item = (MenuItem2) items.get(position);
        // With enabled false, alpha and switch enablement are not touched, so a reused view keeps
        // its earlier state.
        if (enabled){
            if (!BLEController.getInstance().isConnected()){
                holder.icon.setAlpha(0.5f);
                holder.name.setAlpha(0.5f);
                holder.toggle.setEnabled(false);
            } else {
                holder.icon.setAlpha(1f);
                holder.name.setAlpha(1f);
                holder.toggle.setEnabled(true);
            }
        }
        holder.icon.setImageDrawable(SkinCompatResources.getDrawable(context, item.getIconRes()));
        holder.name.setText(item.getLabel());
        // The dot appears for items whose isVisible is true and takes no space otherwise.
        holder.redDot.setVisibility(item.isVisible()?View.VISIBLE:View.GONE);
        // Clicks cast this tag back to Integer and pass the sort order, not the adapter position.
        holder.itemView.setTag(item.getSortOrder());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick((Integer) v.getTag());
            }
        });
        if (item.isChecked()){
            holder.next.setVisibility(View.INVISIBLE);
            holder.toggle.setVisibility(View.VISIBLE);
            // isClickable supplies the switch state for items shown with a switch.
            holder.toggle.setChecked(item.isClickable());
        } else {
            holder.next.setVisibility(View.VISIBLE);
            holder.toggle.setVisibility(View.INVISIBLE);
        }
        // This field is shared by all rows, so binding any row, for example while scrolling, mutes
        // switch changes on every row for a second.
        lastToggleTime=System.currentTimeMillis();
        holder.toggle.setTag(item.getSortOrder());
        holder.toggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchButton view, boolean isChecked) {
                // Ignore changes reported within a second of the last bind
                if (Math.abs(lastToggleTime - System.currentTimeMillis()) > 1000) {
                    // Example: a bind at 5,000 ms then a change at 5,800 gives 800, so the change
                    // is dropped; a change at 6,100 gives 1,100 and is forwarded.
                    listener.onToggleChanged((Integer) view.getTag(), isChecked);
                }
            }
        });

    }

    @Override
    public SwitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent; RecyclerView adds the row view itself.
        return new SwitchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_adapter2, parent, false));
    }

    public void attachHolder(SwitchViewHolder holder){
        // Targets the base adapter's method, so the override that delegates here does not call
        // itself.
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        // At most five items unless setLimited(true) was called
        if (!limited){
            // Example: seven items give five rows while unlimited and seven once limited is true.
            if (items.size()<5){
                return items.size();
            }
            return 5;
        }
        return items.size();
    }

    public class SwitchViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView name;
        public SwitchButton toggle;
        public ImageView next;
        public View redDot;
        /**
         * Every id here must exist in item_device_adapter2, since bind uses each field without a
         * null check.
         */
        public SwitchViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            toggle = itemView.findViewById(R.id.btn_switch);
            next = itemView.findViewById(R.id.iv_next);
            redDot = itemView.findViewById(R.id.view_red);
        }
    }

    public void  setLimited(boolean limited ){
        this.limited = limited;
        // Full refresh so RecyclerView re-reads the changed item count.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind((SwitchViewHolder)holder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        attachHolder((SwitchViewHolder)holder);
    }
}
