/*
 * A single-choice list of TextIntPair entries. Each row shows the pair's text, and only the entry
 * whose value equals selectedId shows a check icon. Taps report the row position through
 * OnItemClickListener. The host turns that position into an id and calls setSelectedId, which
 * stores the id and redraws every row so the old check goes away.
 */
package schedule.ui;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model.TextIntPair;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter {
    public List items;

    public OnItemClickListener listener;

    public Context context;


    /**
     * Holds a pair value, not a list position, so the mark follows its entry if the list order
     * changes.
     */
    public int selectedId;

    public ScheduleAdapter(Context context, List items, OnItemClickListener listener, int selectedId) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        this.selectedId = selectedId;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void bindItem(ScheduleViewHolder holder, int position) {

        Context context = holder.itemView.getContext();
        String name = ((TextIntPair) items.get(position)).getText();
        holder.nameText.setText(name);
        int id = ((TextIntPair) items.get(position)).getValue();
        // Visibility is set in both branches below, so a reused holder never keeps a check from
        // the entry it showed before.
        holder.pickIcon.setImageResource(R.drawable.device_select);
        if (id == selectedId) {
            holder.pickIcon.setVisibility(View.VISIBLE);
            holder.pickIcon.setColorFilter(Color.WHITE);
            holder.pickIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this.context, 10), 0, 0, Color.parseColor("#007AFF")));
        } else {
            holder.pickIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the position captured at bind time; the adapter does not change the
                // selection itself.
                listener.itemClick(position);


            }
        });


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ScheduleViewHolder) holder, position);
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_schedule_item, parent, false);
        return new ScheduleViewHolder(view);
    }


    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public interface OnItemClickListener {

        void itemClick(int position);

    }


    public class ScheduleViewHolder extends RecyclerView.ViewHolder {

        public ImageView pickIcon;

        public TextView nameText;

        public ScheduleViewHolder(View view) {
            super(view);
            pickIcon = view.findViewById(R.id.iv_pick);
            nameText = view.findViewById(R.id.tv_scheduleName);
        }
    }
}
