/*
 * Draws a row of weekday toggles from a list of "1"/"0" strings, one per day, starting at
 * dayLabels[0]. A "1" gets a theme-colored fill and the button text color; any other value gets an
 * outlined background. Taps report the day index to OnDayClickListener, which is left to flip the
 * value and refresh the list.
 */
package schedule.ui;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class WeekRepeatAdapter extends RecyclerView.Adapter {

    public List items;

    public OnDayClickListener listener;

    public Context context;

    /**
     * bindItem indexes this array with the list position, so items may hold at most seven entries.
     */
    public String[] dayLabels = new String[]{
            "S", "M", "T", "W", "T", "F", "S"
    };

    public WeekRepeatAdapter(Context context, List items, OnDayClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }



    public void bindItem(WeekViewHolder holder, int position) {
        holder.dayText.setText(dayLabels[position]);
        // Only the exact string "1" counts as on. Entries must be Strings, or the cast fails.
        if (((String) items.get(position)).equals("1")) {
            holder.dayText.setTextColor(SkinCompatResources.getColor(context, R.color.btn_text_color));
            holder.dayText.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(context, 19), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        } else {
            holder.dayText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            holder.dayText.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 19), 1, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_bg_color)));
        }
        // The position is stored as a tag and read back in the click handler, so the reported
        // index is the one from the latest bind of this view.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick((Integer) v.getTag());
            }


        });

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WeekViewHolder) holder, position);
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_week_repeat_item, parent, false);
        return new WeekViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public interface OnDayClickListener {

        void itemClick(int position);

    }


    public class WeekViewHolder extends RecyclerView.ViewHolder {

        public TextView dayText;

        public WeekViewHolder(View view) {
            super(view);
            dayText = view.findViewById(R.id.tv_week);
        }
    }
}
