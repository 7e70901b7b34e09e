/*
 * Shows a row of color swatches and tracks which one is picked. Each item's swatch is tinted from
 * a hex string in the list, and a flag icon marks the item at selectedPosition. Tapping an item
 * moves selectedPosition, reports 4 and the position to the TwoIntCallback, and redraws every item
 * so the flag follows the tap.
 */
package app.dial.adapter;

import app.ble.callback.TwoIntCallback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;

import java.util.List;

public class DialColorAdapter extends RecyclerView.Adapter<DialColorAdapter.ColorViewHolder> {
    public Context context;
    /**
     * Entries are hex color strings without the leading '#'; each is turned into text when it is
     * joined to "#".
     */
    public List colors;

    public TwoIntCallback listener;
    /**
     * Starts at 0, so the first swatch is flagged before any tap.
     */
    public int selectedPosition = 0;


    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView colorImage;
        public ImageView flagImage;

        public ColorViewHolder(View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.iv_styleFlagColor);
            colorImage = itemView.findViewById(R.id.iv_styleColor);
        }
    }

    public DialColorAdapter(Context context, List colors, TwoIntCallback listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_color, parent, false);
        ColorViewHolder colorViewHolder = new ColorViewHolder(view);
        return colorViewHolder;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        bindColorItem(holder, position);
    }

    public void bindColorItem(ColorViewHolder dialViewHolder, final int position) {
        dialViewHolder.itemView.setTag(position);
        // The swatch's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) dialViewHolder.colorImage.getBackground();
        // An entry such as "FF0000" becomes "#FF0000"; a malformed entry makes Color.parseColor
        // throw IllegalArgumentException.
        drawable.setColor(Color.parseColor("#" + colors.get(position)));
        dialViewHolder.colorImage.setBackground(drawable);
        if (position == selectedPosition) {
            dialViewHolder.flagImage.setVisibility(View.VISIBLE);
        } else {
            dialViewHolder.flagImage.setVisibility(View.GONE);
        }

        dialViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (listener != null) {
                    listener.onCallBacK(4, position);
                }
                // Rebinding every item is what clears the flag from the swatch picked before.
                notifyDataSetChanged();
            }
        });
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

}
