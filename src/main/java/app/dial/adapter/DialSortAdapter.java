/*
 * Renders a row of DialTag names and highlights the one at selectedIndex with a distinct color and
 * an underline. A tap sends TwoIntCallback a type and the tapped position: type 5 for tags whose
 * tagType is 5 and 3 for all others. Only type 3 taps move the highlight, and selectItem moves it
 * from outside.
 */
package app.dial.adapter;

import app.ble.callback.TwoIntCallback;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.http.utils.ble.entity.DialTag;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DialSortAdapter extends RecyclerView.Adapter {
    public List items;
    public Context context;
    public TwoIntCallback callback;
    public int selectedIndex = 0;

    public DialSortAdapter(List items, Context context, TwoIntCallback callback) {
        this.items = items;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Changes the highlighted tag and redraws all rows.
     */
    public void selectItem(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Null or empty lists are ignored so the current tags stay. No redraw is requested, so rows
     * change only on the next refresh.
     */
    public void setItems(List items) {
        if(items!=null&&items.size()>0) {
            this.items = items;
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @NonNull
    @Override
    public SortItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_sorttype, parent, false);
        return new SortItemHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SortItemHolder) holder, position);
    }

    public void bindItem(SortItemHolder holder, int position) {
        holder.itemView.setTag(position);

        // setFlags replaces every paint flag, so anti-aliasing is set again after it. The
        // unselected branch clears flags to 0 so a recycled row drops its underline.
        if (selectedIndex == position) {
            holder.sortName.setTextColor(SkinCompatResources.getColor(context,R.color.home_watch_face_top_click));
            holder.sortName.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);    // 设置字体下划线
            holder.sortName.getPaint().setAntiAlias(true);
        }else {
            holder.sortName.setTextColor(SkinCompatResources.getColor(context,R.color.home_watch_face_top_Text));
            holder.sortName.getPaint().setFlags(0);
            holder.sortName.getPaint().setAntiAlias(true);
            holder.sortName.invalidate();
        }

        holder.sortName.setText(((DialTag) items.get(position)).getTagName());
        holder.itemView.setOnClickListener(view -> {
            int pos = (int) view.getTag();
            int type;
            // Tag type 5 reports type 5 to the callback; every other tag type reports 3.
            if (((DialTag) items.get(pos)).getTagType() == 5) {
                type = 5;
            } else {
                type = 3;
            }
            callback.onCallBacK(type, position);
            // only type 3 moves the selection to this item
            if (type == 3) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    public static class SortItemHolder extends RecyclerView.ViewHolder {
        public TextView sortName;

        public SortItemHolder(View view) {
            super(view);
            sortName = view.findViewById(R.id.tv_sortName);
        }
    }
}
