/*
 * Feedback image grid adapter that shows an add tile in the first slot and the attached images
 * after it. getItemViewType marks position 0 as type 0, and onCreateViewHolder inflates the add
 * layout for that type and the image layout for every other position. bindItem styles the add tile
 * and wires it to onAddClick, while image tiles load their url with Glide and report their index
 * through delete. The FeedbackListener passed to the constructor receives both events, so the
 * caller owns the list and any change to it.
 */
package app.main.adapter;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FeedbackImageAdapter  extends RecyclerView.Adapter {

    /**
     * Position 0 is shown as the add tile, so the entry at index 0 is never loaded as an image.
     * Real images start at index 1.
     */
    public List<FeedbackImageItem> items;

    public Context context;

    public FeedbackListener listener;

    public FeedbackImageAdapter(List<FeedbackImageItem> items, Context context,FeedbackListener listener) {
        this.items = items;
        this.context=context;
        this.listener = listener;
    }


    /**
     * Callbacks for the two tile actions. delete receives the adapter position of the tapped
     * image.
     */
    public interface FeedbackListener{
        void onAddClick();
        void delete(int index);
    }

    @Override
    public FeedbackImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0, which only position 0 produces, inflates the add layout. Every other type
        // inflates the image layout.
        if (viewType == 0) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_add_layout, parent, false);
            return new FeedbackImageAdapter.FeedbackAddViewHolder(itemView);
        } else {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_img_layout, parent, false);
            return new FeedbackImageViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast succeeds for both kinds of tile because FeedbackAddViewHolder extends
        // FeedbackImageViewHolder.
        bindItem((FeedbackImageViewHolder) holder, position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so not even the add tile is shown.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;//第一个view
        return 1;//默认
    }

    public void bindItem(FeedbackImageViewHolder holder, int position) {
        if(holder instanceof FeedbackAddViewHolder){
            // The add tile gets a 1dp outlined shape drawn in theme colours, resolved through the
            // skin library on each bind.
            holder.imageView.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context,1.0F),0,0, SkinCompatResources.getColor(context, R.color.theme_text_color2), SkinCompatResources.getColor(context, R.color.theme_bg_color)));
            // 255 is the full opacity on the int alpha scale.
            holder.imageView.setAlpha(255);
            holder.imageView.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color2));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick();
                }
            });
        }else{
            // Glide loads into the reused ImageView, so a recycled tile is given the new
            // position's image.
            Glide.with(context).load(items.get(position).getUrl()).into(holder.imageView);
            // The tag stores the position at bind time, and the click reads it back. After an item
            // is removed, the adapter must be notified so that the remaining tiles rebind with
            // their new positions.
            holder.deleteView.setTag(position);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p =  (int) v.getTag();
                    listener.delete(p);
                }
            });
        }

    }
    /**
     * 删除类ItemViewHolder
     */
    public static class FeedbackImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView,deleteView;

        public FeedbackImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_img);
            deleteView =view.findViewById(R.id.iv_delete);
        }
    }
    /**
     * Subclasses the image holder only so that both holder kinds pass the single cast in
     * onBindViewHolder.
     */
    public static class FeedbackAddViewHolder extends FeedbackImageViewHolder {
        public ImageView imageView2;

        public FeedbackAddViewHolder(View view) {
            super(view);
            // Looks up the same iv_img id as the inherited imageView field.
            imageView2 = view.findViewById(R.id.iv_img);
        }
    }

    /**
     * 图片item项
     */
    public static class FeedbackImageItem {

        public String url;

        /**
         * 图片序号
         */
        public int index;

        /**
         * index is stored here, but the adapter reports adapter positions to delete and does not
         * read this field.
         */
        public FeedbackImageItem(String url, int index) {
            this.url = url;
            this.index = index;
        }

        public FeedbackImageItem() {

        }

        public String getUrl() {
            return url;
        }

    }

}
