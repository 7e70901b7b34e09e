/*
 * Binds MenuItem2 settings rows into a RecyclerView, each row showing an icon, a label, a red dot
 * and either a switch or a next arrow. RecyclerView inflates rows through onCreateViewHolder and
 * fills them through onBindViewHolder, which hands off to bind. Each bind reads the BLE connection
 * state to dim rows. Clicks and switch changes go to the DeviceItemListener, keyed by the item's
 * sort order. getItemCount caps the list at five rows until setLimited(true) is called.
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

public class DeviceAdapter extends RecyclerView.Adapter {
    public Context context;
    public List items;
    public DeviceItemListener listener;
    public long lastToggleTime;
    public boolean limited;
    public boolean enabled = true;
    public WeakHashMap<TextView, Boolean> tags = new WeakHashMap<TextView, Boolean>();

    public DeviceAdapter(Context context, List items, DeviceItemListener listener, boolean enabled){
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.enabled = enabled;
    }

    /**
     * Works like the four-argument form, except that enabled keeps its initial value of true, so
     * rows are dimmed while disconnected.
     */
    public DeviceAdapter(Context context, List items, DeviceItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.enabled = enabled;
    }

    public void bind(DeviceViewHolder holder, int position){
        MenuItem2 item = (MenuItem2) items.get(position);
        // When enabled is false this block is skipped, so alpha and switch enablement stay as a
        // recycled view last had them.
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
        // The tag holds the sort order, not the adapter position, and a click casts it back to
        // Integer for the listener.
        holder.itemView.setTag(item.getSortOrder());
        holder.redDot.setVisibility(item.isVisible()?View.VISIBLE:View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick((Integer) v.getTag());
            }
        });
        // isChecked picks the row style: a switch whose state comes from isClickable, or the next
        // arrow with the switch hidden.
        if (item.isChecked()){
            holder.next.setVisibility(View.INVISIBLE);
            holder.toggle.setVisibility(View.VISIBLE);
            holder.toggle.setChecked(item.isClickable());
        } else {
            holder.next.setVisibility(View.VISIBLE);
            holder.toggle.setVisibility(View.INVISIBLE);
        }
        // This one field is shared by every row, so binding any row silences switch changes on all
        // rows for the next second.
        lastToggleTime=System.currentTimeMillis();
        holder.toggle.setTag(item.getSortOrder());
        holder.toggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchButton view, boolean isChecked) {
                // Ignore changes reported within a second of the last bind
                if (Math.abs(lastToggleTime - System.currentTimeMillis()) > 1000) {
                    // Example: a bind at 10,000 ms and a change at 10,500 give 500, so the change
                    // is dropped; a change at 11,200 gives 1,200 and is forwarded.
                    listener.onToggleChanged((Integer) view.getTag(), isChecked);
                }
            }
        });

    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, since RecyclerView adds the row view itself.
        return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_adapter, parent, false));
    }

    public void attachHolder(DeviceViewHolder holder){
        // Calls the base adapter directly, so the onViewAttachedToWindow override that delegates
        // here does not recurse.
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        // At most five items unless setLimited(true) was called
        if (!limited){
            // Example: with eight items, five rows show while unlimited and all eight after
            // setLimited(true); three items show three rows either way.
            if (items.size()<5){
                return items.size();
            }
            return 5;
        }
        return items.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView name;
        public SwitchButton toggle;
        public ImageView next;
        public View redDot;
        /**
         * Looks up each view once per holder for bind to reuse; every id must exist in the row
         * layout, because bind uses each field.
         */
        public DeviceViewHolder(View itemView) {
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
        // Refreshes the whole list so the new row count from getItemCount takes effect.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind((DeviceViewHolder)holder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        attachHolder((DeviceViewHolder)holder);
    }
}
