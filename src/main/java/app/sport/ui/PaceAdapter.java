/*
 * Shows a list of per-segment times as RecyclerView rows, each with a time text and a progress
 * bar. The caller builds the adapter with the items and the total distance. It must then call
 * setUnit with a non-null value before rows bind, and call setTotals when the list holds a single
 * item. Each bar's length is the row's time as a percentage of unit. The last row's time is first
 * rescaled by totalDistance / 1000, and a one-row list shows totalSeconds instead.
 */
package app.sport.ui;

import app.util.DateUtils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.sport.view.SportBaseBarView;

import java.util.List;

public class PaceAdapter extends RecyclerView.Adapter<PaceAdapter.PaceViewHolder> {
    /**
     * Raw list whose elements bindItem casts to Long and splits as a whole number of seconds.
     */
    public List items;
    /**
     * Divisor for the bar percentage; bindItem fills nothing for a row while it is 0.
     */
    public Long unit;
    public int totalCount;
    public float totalSeconds;
    public Context context;
    public float totalDistance;
    public float factor = 1.0f;

    public PaceAdapter(Context context, List items,  float totalDistance) {
        this.items = items;
        this.context = context;
        this.totalDistance = totalDistance;
    }

    public void setUnit(Long unit) {
        this.unit = unit;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setTotals(int totalCount, float totalSeconds) {
        this.totalCount = totalCount;
        this.totalSeconds = totalSeconds;
    }

    /**
     * Splits the row's seconds into hours, minutes and seconds for the text, but labels the bar
     * with total minutes and seconds. For example, 3725 s gives 01:02:05 in the text and 62'05''
     * on the bar.
     */
    public void bindItem(PaceViewHolder holder, int position) {
        Long entity = (Long) items.get(position);
        int progress;
        int hour;
        int minute;
        int second;
        float date = 1.0f;
        // Zero skips the whole row, which keeps the percentage divisions below from dividing by
        // zero; the recycled view then keeps whatever it showed before.
        if (unit != 0) {

            // The last item's time is divided by totalDistance / 1000
            if (position == items.size() - 1) {
                date = 1.0f * totalDistance / 1000;
                Log.d("app_progress_0111", totalDistance + "\t" + "factor=" + date);
            } else {
                date = 1.0f;
            }
            // Integer percentage of unit, e.g. 300 s with unit 600 gives 50; a time longer than
            // unit gives more than 100.
            progress = (int) ((Long.parseLong(entity.toString()) * 100) / unit);
            hour = (int) (entity / 3600L);
            minute = (int) ((entity % 3600L) / 60L);
            second = (int) ((entity % 3600L) % 60L);
            Log.d("app_progress", "entity=" + entity.toString() + "\tunit=" + unit + "\tprogress=" + progress + "\thour=" + hour + "\tminute=" + minute + "\tsecond=" + second);
            holder.timeText.setText(DateUtils.padTwoLong(hour) + ":" + DateUtils.padTwoLong(minute) + ":" + DateUtils.padTwoLong(second));
            holder.bar.setPaintBarColor(context.getResources().getColor(R.color.sport_pace_color));
            if (position == items.size() - 1) {
                // Stretches the last segment by the distance factor: 330 s with totalDistance 500
                // divides by 0.5 to give 660 s, labelled 11'00''. Only the bar uses this value;
                // timeText keeps the unscaled time set above.
                Long uLong = (long) (entity / date);
                progress = (int) ((Long.parseLong(uLong.toString()) * 100) / unit);
                hour = (int) (uLong / 3600L);
                minute = (int) ((uLong % 3600L) / 60L);
                second = (int) ((uLong % 3600L) % 60L);
                if (items.size() == 1) {
                    // With one row, both the text and the bar come from totalSeconds, and the bar
                    // is drawn at full length: 330 seconds gives 05'30''.
                    holder.timeText.setText(DateUtils.padTwoLong((int) (totalSeconds / 60f)) + "'" + DateUtils.padTwoLong((int) (totalSeconds % 60f)) + "''");
                    holder.bar.setData(position + 1 + "", DateUtils.padTwoLong((int) (totalSeconds / 60f)) + "'" + DateUtils.padTwoLong((int) (totalSeconds % 60f)) + "''", 100);
                } else {
                    holder.bar.setData(position + 1 + "", DateUtils.padTwoLong(hour * 60 + minute) + "'" + DateUtils.padTwoLong(second) + "''", progress);
                }
            } else {
                holder.bar.setData(position + 1 + "", DateUtils.padTwoLong(hour * 60 + minute) + "'" + DateUtils.padTwoLong(second) + "''", progress);
            }
            holder.bar.invalidate();
        }
    }


    @Override
    public PaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pace_list, parent, false);
        return new PaceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PaceViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    /**
     * Holds the bar and time views, looked up once per inflated row.
     */
    public static class PaceViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public SportBaseBarView bar;

        public PaceViewHolder(View itemView) {
            super(itemView);
            bar = itemView.findViewById(R.id.bar_pace);
            timeText = itemView.findViewById(R.id.tv_pace_time);
        }
    }


}
