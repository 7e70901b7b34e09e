/*
 * Binds each month entry from the activity's list to a CalendarView row and forwards day taps to
 * the activity's TripleCallback. Both bind paths push the entry's dates, title, position, selected
 * date and year and month into the view. The payload path also records the picked date and redraws
 * the old and new rows, and it only goes past its early return for non-empty payloads.
 * RecyclerView's default three-argument bind, reached through super, calls the two-argument
 * override, so a payload bind first does a full bind and then replaces its click listener.
 */
package com.dorlebex.hitfitpro.main.calendar;

import app.ble.event.TripleCallback;
import common.NumberUtils;
import app.model.ThemeEntry;
import util.DateUtils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<ThemeEntry> monthList;
    public TripleCallback dateSelectListener;
    /**
     * Adapter position of the row holding the last pick made through the payload path; -1 means
     * none yet.
     */
    public int selectedPosition = -1;
    /**
     * Starts as today, so today's cell is drawn circled in the month that contains it.
     */
    public String selectedDate;

    public CalendarAdapter(Context context, List<ThemeEntry> list, TripleCallback listener) {
        this.context = context;
        this.monthList = list;
        dateSelectListener = listener;
        selectedDate = DateUtils.getTodayDate();
    }

    @Override
    public int getItemCount() {
        return monthList.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // The cast holds because onCreateViewHolder only creates CalendarViewHolder instances.
        CalendarViewHolder viewHolder = (CalendarViewHolder) holder;
        onHolderAttached(viewHolder);
    }

    @NonNull
    @Override
    public CalendarViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_calender_adapter, viewGroup, false);
        return new CalendarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CalendarViewHolder holder = (CalendarViewHolder) viewHolder;
        bindItem(holder, position);
    }

    public void onHolderAttached(CalendarViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void bindItem(CalendarViewHolder holder, int position) {
        ThemeEntry entry = monthList.get(position);
        holder.calendarView.setListDate(entry.getItems());
        holder.calendarView.setMonthText(entry.getTitle());
        holder.calendarView.setPosition(position);
        holder.calendarView.setSelectDate(selectedDate);
        // setYearMonth is the only one of these calls that requests a new layout and redraw; the
        // others only store fields.
        holder.calendarView.setYearMonth(entry.getStyleId(), entry.getIndex());
        holder.calendarView.setOnCallBack(new CalendarView.OnDayClickListener() {
            @Override
            public void onDayClick(int year, int month, int day, int position) {
                Log.d("dorlebex_test", "onCallBack: 2");
                // Only forwards the tap; on this path the adapter's selectedDate and
                // selectedPosition stay unchanged.
                dateSelectListener.onValues(year, month, day);
            }
        });
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List payloads) {
        CalendarViewHolder holder = (CalendarViewHolder) viewHolder;
        bindItemWithPayload(holder, position, payloads);
    }

    public void bindItemWithPayload(CalendarViewHolder holder, int position, @NonNull List payloads) {
        // super reaches the two-argument onBindViewHolder, so bindItem has already run by the time
        // payloads are checked.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            return;
        }
        ThemeEntry entry = monthList.get(position);
        holder.calendarView.setListDate(entry.getItems());
        holder.calendarView.setMonthText(entry.getTitle());
        holder.calendarView.setPosition(position);
        holder.calendarView.setSelectDate(selectedDate);
        holder.calendarView.setYearMonth(entry.getStyleId(), entry.getIndex());
        holder.calendarView.setOnCallBack(new CalendarView.OnDayClickListener() {
            @Override
            public void onDayClick(int year, int month, int day, int position1) {
                Log.d("dorlebex_test", "onCallBack: 1");
                String str = year + "-" + NumberUtils.padZero(month) + "-" + NumberUtils.padZero(day);
                selectedDate = str;
                dateSelectListener.onValues(year, month, day);
                // Redraws the tapped row, then the previously picked row so its circle is cleared.
                // selectedPosition is updated only afterwards, so it still names the old row when
                // that row is notified.
                notifyItemChanged(position1);
                if (position1 != -1 && selectedPosition != position1) {
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = position1;
            }
        });
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {
        public CalendarView calendarView;

        public CalendarViewHolder(View view) {
            super(view);
            calendarView = view.findViewById(R.id.calender_view);
        }
    }

}
