/*
 * Binds MenuItem2 settings rows into a RecyclerView using the item_device_adapter4 layout, with an
 * icon, a label and either a switch or a next arrow in each row. RecyclerView inflates rows
 * through onCreateViewHolder and fills them through bind. Clicks and switch changes go to the
 * DeviceItemListener, keyed by the item's sort order. Rows are dimmed while the BLE controller
 * reports no connection. getItemCount caps the list at five rows until setLimited(true) is called.
 */
package app.ui.device;

import android.content.Context;
import android.util.Log;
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

public class LoggingDeviceAdapter extends RecyclerView.Adapter {
    public Context context;
    public List items;
    public DeviceItemListener listener;
    public long lastToggleTime;
    public boolean limited;
    public boolean enabled = true;
    public WeakHashMap<TextView, Boolean> tags = new WeakHashMap<TextView, Boolean>();

    /**
     * enabled keeps its initial value of true unless the public field is changed, so connection
     * dimming runs by default.
     */
    public LoggingDeviceAdapter(Context context, List items, DeviceItemListener listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.enabled = enabled;
    }

    public void bind(LoggingViewHolder holder, int position){
        MenuItem2 item = (MenuItem2) items.get(position);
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
        // A zero resource id skips the drawable, so a recycled view keeps whatever image it
        // already shows.
        if (item.getIconRes() != 0) {
            holder.icon.setImageDrawable(SkinCompatResources.getDrawable(context, item.getIconRes()));
        }
        holder.name.setText(item.getLabel());
        // The tag holds the sort order, and a click casts it back to Integer, so the listener
        // receives that value rather than the adapter position.
        holder.itemView.setTag(item.getSortOrder());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick((Integer) v.getTag());
            }
        });
        // isChecked picks either a switch, checked from isClickable, or the next arrow.
        if (item.isChecked()){
            holder.next.setVisibility(View.INVISIBLE);
            holder.toggle.setVisibility(View.VISIBLE);
            holder.toggle.setChecked(item.isClickable());
        } else {
            holder.next.setVisibility(View.VISIBLE);
            holder.toggle.setVisibility(View.INVISIBLE);
        }
        lastToggleTime=System.currentTimeMillis();
        holder.toggle.setTag(item.getSortOrder());
        holder.toggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchButton view, boolean isChecked) {
                // Logs the sort-order tag and forwards every change, including ones reported
                // immediately after a bind.
                Log.d("examplecorp","onCheckedChanged: "+view.getTag());
                listener.onToggleChanged((Integer) view.getTag(), isChecked);
            }
        });

    }

    @Override
    public LoggingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, since RecyclerView adds the row itself.
        return new LoggingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device_adapter4, parent, false));
    }

    public void attachHolder(LoggingViewHolder holder){
        // Goes straight to the base adapter, so the override below, which calls this, does not
        // loop.
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        // At most five items unless setLimited(true) was called
        if (!limited){
            // Example: twelve items show five rows while unlimited and twelve after
            // setLimited(true).
            if (items.size()<5){
                return items.size();
            }
            return 5;
        }
        return items.size();
    }

    public class LoggingViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView name;
        public SwitchButton toggle;
        public ImageView next;
        /**
         * bind uses each of these views, so the layout must define all four ids.
         */
        public LoggingViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            toggle = itemView.findViewById(R.id.btn_switch);
            next = itemView.findViewById(R.id.iv_next);

        }
    }

    public void  setLimited(boolean limited ){
        this.limited = limited;
        // Rebinds everything so the new row count is picked up.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind((LoggingViewHolder)holder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        attachHolder((LoggingViewHolder)holder);
    }
}
