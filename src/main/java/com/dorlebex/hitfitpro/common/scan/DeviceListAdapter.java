/*
 * Binds a list of scanned devices into rows that show name, MAC address and a previously-paired
 * tag, and passes row taps to a listener. Rows are recycled through a ViewHolder stored as the
 * view's tag. Each row's layout also carries its position as a tag, which the click handler reads
 * back.
 */
package com.dorlebex.hitfitpro.common.scan;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import device.ScanDevice;

/**
 * 扫描列表适配器
 */
public class DeviceListAdapter extends BaseAdapter {

    /**
     * Read on every call, so changes to this list show once the adapter is notified.
     */
    public List<ScanDevice> devices; //数据源
    public Context context;
    public OnDeviceClickListener itemClickListener;
    public interface OnDeviceClickListener {
        void callBack(ScanDevice device);
    }
    public DeviceListAdapter(List<ScanDevice> deviceList, Context context, OnDeviceClickListener onDeviceClick ) {
        this.devices = deviceList;
        this.context = context;
        this.itemClickListener = onDeviceClick;
    }


    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the list does not supply the row's layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_scan, null);
            viewHolder = new ViewHolder();
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
            viewHolder.deviceMac = (TextView) convertView.findViewById(R.id.tv_device_mac);
            viewHolder.itemLayout = (ConstraintLayout) convertView.findViewById(R.id.first_device_layout);
            viewHolder.tagText = (TextView) convertView.findViewById(R.id.tv_device_tag);
            viewHolder.dividerView = convertView.findViewById(R.id.null_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ScanDevice device =devices.get(position);
        viewHolder.deviceName.setText(device.getName());
        viewHolder.deviceMac.setText(device.getMac());

        // Only pairing state 1 gets the tag text.
        if (device.getPairedState() == 1) {
            // 之前已连接过
            viewHolder.tagText.setText(context.getString(R.string.device_previouslyPaired));
        } else {
            // Cleared explicitly because a recycled row may still show the tag of a device it held
            // before.
            viewHolder.tagText.setText("");
        }
        // Border width and corner radius are in dp and the colours come from the current skin; the
        // background is rebuilt on each bind.
        viewHolder.itemLayout.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(context,1f),
                DensityUtils.dp2px(context,10f),
                0,
                SkinCompatResources.getColor(context, R.color.theme_text_color5),
                SkinCompatResources.getColor(context, R.color.dialog_bg)
                ));
        // Re-tagged on every bind because a recycled row may have shown another index.
        viewHolder.itemLayout.setTag(position);
        // Only the last row shows the spacer view: with three devices, position 2 shows it and
        // positions 0 and 1 hide it.
        if (position == devices.size() - 1) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.GONE);
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Checks the tagged position against the list's current size, so a tap on a
                    // row whose index no longer exists is ignored.
                    if (devices.size() > (Integer) v.getTag()) {
                        itemClickListener.callBack(devices.get((Integer) v.getTag()));
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public TextView deviceName, deviceMac,tagText;
        public ConstraintLayout itemLayout;
        public View dividerView;
    }
}
