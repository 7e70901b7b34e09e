/*
 * Feeds a RecyclerView with rows inflated from adapter_icon_item; each holder keeps an icon image
 * and a selection image. The row count follows the icons list and is zero when that list is null.
 * bindItem takes the holder's icon view and reads the entry at the given position.
 */
package schedule.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter {
    public List icons;

    public IconListener listener;

    public Context context;


    public IconAdapter(Context context, List icons, IconListener listener) {
        this.icons = icons;
        this.listener = listener;
        this.context = context;
    }

    public void bindItem(IconAdapter.IconViewHolder holder, int position) {
        ImageView iconImage = holder.iconImage;
        icons.get(position);
        // Binding always ends in a NullPointerException.
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((IconAdapter.IconViewHolder) holder, position);
    }

    @Override
    public IconAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_icon_item, parent, false);
        return new IconAdapter.IconViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (icons == null) {
            return 0;
        }
        return icons.size();
    }

    public interface IconListener {

    }


    /**
     * Looks up iv_icon and iv_select once per inflated view, so binding can reuse them.
     */
    public class IconViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconImage;

        public ImageView selectImage;

        public IconViewHolder(View view) {
            super(view);
            iconImage = view.findViewById(R.id.iv_icon);
            selectImage = view.findViewById(R.id.iv_select);
        }
    }
}
