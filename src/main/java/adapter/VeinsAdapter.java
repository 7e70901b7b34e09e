/*
 * Shows ThemeItem entries in a RecyclerView as vein pictures, each in an image view from
 * adapter_veins_diy. The selected entry gets a ShapeUtils background with a 2 dp value and
 * theme_text_color4, and every other entry gets a 1 dp value and theme_text_color5. Both use a 10
 * dp value and a #FAFAFA colour. The picture comes from veinResource by the entry's type, and a
 * tap on it calls the listener's select with the bound position.
 */
package adapter;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.skin.entity.ThemeItem;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import app.sleep.listener.SelectionListener;

public class VeinsAdapter extends RecyclerView.Adapter<VeinsAdapter.VeinsViewHolder> {
    public SelectionListener listener;
    public Context           context;
    public List<ThemeItem>   items;

    public VeinsAdapter(Context context, List<ThemeItem> data, SelectionListener listener) {
        this.context  = context;
        this.listener = listener;
        this.items    = data;
    }

    @Override
    public VeinsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_veins_diy, parent, false);
        return new VeinsViewHolder(v);
    }


    @Override
    public int getItemViewType(int position) {
        // The style id is the view type; one layout serves all types, so this only keeps holders
        // of different style ids in separate recycle pools.
        return items.get(position).getStyleId();
    }

    @Override
    public void onBindViewHolder(@NonNull VeinsViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(VeinsAdapter.VeinsViewHolder holder, int position) {
        // Selection is read from the item on each bind, so a change of which item is selected
        // shows only after the affected rows are bound again.
        if (items.get(position).isSelected()) {
            GradientDrawable shape = ShapeUtils.createShape(DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 10), 0, SkinCompatResources.getColor(context, R.color.theme_text_color4), Color.parseColor("#FAFAFA"));
            holder.image.setBackground(shape);
        } else {
            GradientDrawable shape = ShapeUtils.createShape(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 10), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), Color.parseColor("#FAFAFA"));
            holder.image.setBackground(shape);
        }

        holder.image.setImageResource(veinResource(items.get(position).getType()));
        // The tag and listener go on the image view, not the whole cell, so only taps on the
        // picture select.
        holder.image.setTag(position);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.select((Integer) v.getTag());
            }
        });
    }

    /**
     * Maps type 1 to veins_1, 2 to veins_3 and 3 to veins_2; any other type returns 0, which names
     * no drawable.
     */
    public final int veinResource(int veinId) {
        int veinRes = 0;
        switch (veinId) {
            case 1:
                veinRes = R.drawable.veins_1;
                break;
            case 2:
                veinRes = R.drawable.veins_3;
                break;
            case 3:
                veinRes = R.drawable.veins_2;
                break;
        }
        return veinRes;
    }

    public void attachViewHolder(VeinsAdapter.VeinsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VeinsViewHolder holder) {
        attachViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class VeinsViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public VeinsViewHolder(final View parent) {
            super(parent);
            image = (ImageView) parent.findViewById(R.id.iv_image);
        }
    }
}
