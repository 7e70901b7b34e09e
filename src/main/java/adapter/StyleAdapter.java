/*
 * Lists SkinTheme entries with their image and name, and marks the one in use with a check icon.
 * That check state is read from SkinStyleManager on every bind. A tap on a cell passes the
 * position stored in its tag to the listener's select method. The adapter changes nothing itself,
 * so the check mark moves only after the cells are bound again.
 */
package adapter;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.skin.entity.SkinTheme;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import app.sleep.listener.OnStateClickListener;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {
    /**
     * May be null, in which case taps are ignored; only select is called on it.
     */
    public OnStateClickListener listener;
    public Context              context;
    /**
     * Held as passed in; binding and the count read it directly.
     */
    public List<SkinTheme>      items;

    public StyleAdapter(Context context, List<SkinTheme> data, OnStateClickListener listener) {
        this.context  = context;
        this.listener = listener;
        this.items    = data;
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_set_style, parent, false);
        return new StyleViewHolder(v);
    }


    @Override
    public void onBindViewHolder(StyleViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(StyleViewHolder holder, int position) {
        SkinTheme item = items.get(position);
        Glide.with(context).load(item.getImg()).into(holder.image);
        // the check mark shows only on the theme that is currently applied
        holder.selectIcon.setVisibility(SkinStyleManager.getInstance().getCurrentStyle() == item.getIndex() && SkinStyleManager.getInstance().getThemeConfig().getOtherThemeId()==
                item.getCustomId() ? View.VISIBLE : View.GONE);
        // The check icon's background comes from ShapeUtils.createShape with a 19 dp value and the
        // skin's theme_color. The colour is looked up through SkinCompatResources at each bind, so
        // it follows the active skin.
        holder.selectIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 19), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        // The position is stored here so the shared click handler can recover which row was
        // tapped.
        holder.itemView.setTag(position);
        holder.name.setText(items.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.select((Integer) v.getTag());
                }
            }
        });

    }

    public void attachViewHolder(StyleViewHolder holder) {
        // Adds nothing to the RecyclerView default for attached holders.
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull StyleViewHolder holder) {
        attachViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StyleViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView  name;
        public ImageView selectIcon;

        public StyleViewHolder(final View parent) {
            super(parent);
            image  = (ImageView) parent.findViewById(R.id.iv_img);
            name   = (TextView) parent.findViewById(R.id.tv_name);
            selectIcon = (ImageView) parent.findViewById(R.id.iv_select);

        }

    }
}
