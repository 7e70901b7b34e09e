/*
 * Shows a list of SkinStyle entries in a RecyclerView, one cell per entry inflated from
 * adapter_set_diy, with the entry's image loaded by Glide. Binding stores the cell's position as a
 * view tag on both the cell and its delete icon. Their click handlers read that tag back to call
 * select or delete on the listener. Attach events go straight to the RecyclerView default.
 */
package adapter;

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
import com.dorlebex.hitfitpro.main.skin.entity.SkinStyle;

import java.util.List;

import app.sleep.listener.SelectionListener;

public class DiyAdapter extends RecyclerView.Adapter<DiyAdapter.DiyViewHolder> {
    /**
     * May be null; both click handlers check it and then do nothing.
     */
    public SelectionListener listener;
    public Context          context;
    /**
     * Kept by reference, so the count and each bind read the caller's list as it stands at that
     * moment.
     */
    public List<SkinStyle>  items;

    public DiyAdapter(Context context, List<SkinStyle> data, SelectionListener listener) {
        this.context  = context;
        this.listener = listener;
        this.items    = data;
    }

    @Override
    public DiyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_set_diy, parent, false);
        return new DiyViewHolder(v);
    }


    @Override
    public int getItemViewType(int position) {
        // The item's type is the view type, but onCreateViewHolder inflates the same layout for
        // every type, so this only splits recycled holders into separate pools by type.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull DiyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(DiyViewHolder holder, int position) {
        SkinStyle item = items.get(position);
        Glide.with(context).load(item.getImg()).into(holder.image);
        // The tag holds the position from this bind; a recycled holder gets a new tag and new
        // listeners on its next bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The Integer tag set at bind time is unboxed to the position passed on.
                    listener.select((Integer) v.getTag());
                }
            }
        });
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.delete((Integer) v.getTag());
                }
            }
        });

    }

    public void attachViewHolder(DiyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull DiyViewHolder holder) {
        attachViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DiyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView  name;
        public ImageView deleteButton;

        public DiyViewHolder(final View parent) {
            super(parent);
            image        = (ImageView) parent.findViewById(R.id.iv_img);
            name         = (TextView) parent.findViewById(R.id.tv_name);
            deleteButton = (ImageView) parent.findViewById(R.id.iv_delete);

        }

    }
}
