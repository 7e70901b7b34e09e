/*
 * Lists selectable color images loaded by Glide and frames the selected one with a themed shape
 * background. Binding puts each item's position in its view tag. A tap reads that tag back,
 * reports 0 and the position to the TwoIntCallback, and records the position as selectedPosition.
 * onColorClick does not call notifyDataSetChanged, so the frame moves only when items are next
 * bound.
 */
package app.dial.adapter;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ble.callback.TwoIntCallback;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DialColorSelectAdapter extends RecyclerView.Adapter<DialColorSelectAdapter.ColorSelectViewHolder> {
    public Context context;
    /**
     * Each entry is a String path or URL that Glide loads as the item image.
     */
    public List colors;
    public TwoIntCallback listener;

    public int position = 0;

    /**
     * Position of the framed item; starts at 0.
     */
    public int selectedPosition = 0;


    public static class ColorSelectViewHolder extends RecyclerView.ViewHolder {
        public ImageView colorImage;



        public ColorSelectViewHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.iv_color);
        }
    }


    public DialColorSelectAdapter(Context context, List colors, TwoIntCallback listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    @Override
    public ColorSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_color_select, parent, false);
        ColorSelectViewHolder colorViewHolder = new ColorSelectViewHolder(view);
        return colorViewHolder;
    }

    @Override
    public void onBindViewHolder(ColorSelectViewHolder holder, int position) {
        bindSelectItem(holder, position);
    }

    public void bindSelectItem(ColorSelectViewHolder dialViewHolder, final int position) {
        Glide.with(context)
                .load((String) colors.get(position))
                .into(dialViewHolder.colorImage);
        // The selected item gets a ShapeUtils background in theme_text_color2 with an 11 dp value
        // converted by DensityUtils.
        if (selectedPosition == position && colors.size() > position) {
            dialViewHolder.colorImage.setBackground(ShapeUtils.createShape(
                    0,
                    DensityUtils.dp2px(context, 11),
                    0, 0,
                    SkinCompatResources.getColor(context, R.color.theme_text_color2)));

        } else {
            // Unselected items get the translate color, so a recycled view loses any frame it drew
            // before.
            dialViewHolder.colorImage.setBackgroundColor(SkinCompatResources.getColor(context, R.color.translate));
        }

        dialViewHolder.itemView.setTag(position);
        dialViewHolder.itemView.setOnClickListener(view -> onColorClick(view));
    }



    public final void onColorClick(View view) {
        if (listener != null) {
            listener.onCallBacK(0, (int) view.getTag());
            // The position is stored only when a listener is present, and only after the callback
            // has run.
            selectedPosition = (int) view.getTag();
        }
    }

    /**
     * Only stores the value; views show it on their next bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
