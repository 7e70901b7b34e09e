/*
 * Lists ScheduleData entries by week name and shows a check icon on every entry whose flag is set,
 * so several rows can be checked at once. Taps only report the position, and the adapter keeps no
 * selection state of its own. Whoever flips an entry's flag must also notify the adapter before
 * the icon changes.
 */
package schedule.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model.ScheduleData;

import java.util.List;

public class ScheduleItemAdapter extends RecyclerView.Adapter {
    public List items;

    public OnItemClickListener listener;

    public Context context;


    public ScheduleItemAdapter(Context context, List items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    public void bindItem(ScheduleItemViewHolder holder, int position) {

        Context context = holder.itemView.getContext();
        String name = ((ScheduleData) items.get(position)).getWeekName();
        holder.nameText.setText(name);

        // Visibility is set in both branches, so a reused holder drops any check left from its
        // previous entry.
        if (((ScheduleData) items.get(position)).isFlag()) {
            holder.pickIcon.setVisibility(View.VISIBLE);
        } else {
            holder.pickIcon.setVisibility(View.GONE);

        }

        holder.pickIcon.setImageResource(R.drawable.device_select);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick(position);


            }
        });


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ScheduleItemViewHolder) holder, position);
    }

    @Override
    public ScheduleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_schedule_item, parent, false);
        // Uses adapter_schedule_item, the same layout as ScheduleAdapter, so the holder looks up
        // the same iv_pick and tv_scheduleName ids.
        return new ScheduleItemViewHolder(view);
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


    public class ScheduleItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView pickIcon;

        public TextView nameText;

        public ScheduleItemViewHolder(View view) {
            super(view);
            pickIcon = view.findViewById(R.id.iv_pick);
            nameText = view.findViewById(R.id.tv_scheduleName);
        }
    }
}
