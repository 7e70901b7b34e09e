/*
 * Shows BackgroundItem rows in a RecyclerView. onCreateViewHolder inflates back_ground_item into
 * an ItemViewHolder that finds its text and image views once; onBindViewHolder casts the holder
 * and passes it to bindItem, which styles the row from the item at that position. Elements must be
 * BackgroundItem for the cast in bindItem, and a null list counts as empty.
 */
package app.ui.background;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BackgroundItemAdapter extends RecyclerView.Adapter {
    public Context context;
    public List items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever builds ItemViewHolder, which this cast relies on.
        bindItem((ItemViewHolder) holder, position);
    }

    public BackgroundItemAdapter(List list, Context context) {
        this.items = list;
        this.context = context;
    }

    public void bindItem(ItemViewHolder viewHolder, int position) {
        // When position is past the list end nothing is set, so the holder keeps whatever it last
        // showed.
        if (this.items.size() > position) {
            BackgroundItem backgroundItem = (BackgroundItem) this.items.get(position);
            // Both branches set visibility, color and size because holders are reused: a text-only
            // row (id 0) hides the image with GONE so it takes no space and uses theme_text_color2
            // at 13sp, while an image row uses theme_text_color at 16sp; unit 2 is sp.
            if (backgroundItem.getImageRes() == 0) {
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.textView.setTextColor(SkinCompatResources.getColor(this.context,R.color.theme_text_color2));
                viewHolder.textView.setTextSize(2,13.0f);
            } else {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.imageView.setImageResource(backgroundItem.imageRes);
                viewHolder.textView.setTextColor(SkinCompatResources.getColor(this.context, R.color.theme_text_color));
                viewHolder.textView.setTextSize(2,16.0f);
            }
            viewHolder.textView.setText(backgroundItem.getText());
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView attaches the
        // row itself.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.back_ground_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        List list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public ItemViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.tv_text);
            this.imageView = (ImageView) view.findViewById(R.id.iv_img);
        }
    }
}
