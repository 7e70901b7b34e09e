/*
 * Shows one FemaleCalendarView per ThemeEntry in a RecyclerView and shares one selected-date
 * string among all items, starting with DateHelper's current date. When a day is tapped, the bind
 * code's listener stores the new date, tells the TripleCallback, and asks RecyclerView to redraw
 * the tapped item and the one selected before, so each redraws with the current selectedDate.
 * Payload binds first go through the full bind via the adapter base class and then repeat the
 * setup. The tapped item's position is kept in selectedIndex for the next tap.
 */
package velvevio.calendar;

import common.DateHelper;
import app.ble.event.TripleCallback;
import app.model.ThemeEntry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.female.view.FemaleCalendarView;

import java.util.List;

import util.DateUtils;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

    public Context context;
    /**
     * A raw list: every element must be a ThemeEntry, or binding throws ClassCastException.
     */
    public List items;
    public TripleCallback listener;
    /**
     * -1 means no item has been tapped yet.
     */
    public int selectedIndex = -1;
    /**
     * One date for the whole adapter; every bind passes it to its calendar view, so only a redraw
     * shows a change.
     */
    public String selectedDate;

    public CalendarAdapter(Context context, List items, TripleCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        selectedDate = DateHelper.getTodayDate(); // Used to keep track of the selected date
    }

    @Override
    public CalendarAdapter.CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_velvevio_calender_adapter, parent, false);
        return new CalendarViewHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(CalendarAdapter.CalendarViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {

        public FemaleCalendarView calendarView;

        public CalendarViewHolder(View itemView) {
            super(itemView);

            calendarView = itemView.findViewById(R.id.calender_view);
        }
    }

    private void bindCalendar(CalendarViewHolder holder, int position) {
        // The entry supplies the day list, title, style id and index that this item's calendar
        // view shows.
        ThemeEntry entry = (ThemeEntry) items.get(position);

        holder.calendarView.setListDate(entry.getItems());
        holder.calendarView.setMonthText(entry.getTitle());
        holder.calendarView.setPosition(position);
        holder.calendarView.setSelectDate(selectedDate); // Pass the selected date to the calendar view
        holder.calendarView.setYearMonth(entry.getStyleId(), entry.getIndex());

        // Each bind installs a new listener, replacing the one from the item's earlier binding.
        holder.calendarView.setOnCallBack(new FemaleCalendarView.DaySelectListener() {
            @Override
            public void onDaySelected(int year, int month, int day, int position) {
                // The date is built as year, month and day joined by hyphens, with month and day
                // passed through DateUtils.padTwoDigits.
                String selDate = year + "-" + DateUtils.padTwoDigits(month) + "-" + DateUtils.padTwoDigits(day);

                selectedDate = selDate;
                listener.onDateSelected(year, month, day);

                // A position of -1 triggers no redraw; tapping the item already selected does not
                // redraw either, and selectedIndex is still updated below.
                if (position != -1) {
                    if (selectedIndex != position) {
                        notifyItemChanged(position);
                        notifyItemChanged(selectedIndex);
                    }
                }

                selectedIndex = position;
            }
        });
    }

    private void bindCalendarPayload(CalendarViewHolder holder, int position, List payloads) {
        // The base implementation calls onBindViewHolder(holder, position), which runs
        // bindCalendar, so a full bind has already happened when the next line runs.
        super.onBindViewHolder(holder, position, payloads);

        // With no payload the full bind above is enough.
        if (payloads.isEmpty()) return;

        ThemeEntry entry = (ThemeEntry) items.get(position);
        holder.calendarView.setListDate(entry.getItems());
        holder.calendarView.setMonthText(entry.getTitle());
        holder.calendarView.setPosition(position);
        holder.calendarView.setSelectDate(selectedDate); // Pass the selected date to the calendar view
        holder.calendarView.setYearMonth(entry.getStyleId(), entry.getIndex());

        holder.calendarView.setOnCallBack(new FemaleCalendarView.DaySelectListener() {
            @Override
            public void onDaySelected(int year, int month, int day, int position) {
                String selDate = year + "-" + DateUtils.padTwoDigits(month) + "-" + DateUtils.padTwoDigits(day);

                // Keep track of selected cell and date
                selectedDate = selDate;

                listener.onDateSelected(year, month, day);

                // Unlike bindCalendar, the tapped position is redrawn on every tap here, even when
                // it is the current selection.
                notifyItemChanged(position);
                if (position != -1) {
                    if (selectedIndex != position) {
                        notifyItemChanged(selectedIndex);
                    }
                }

                selectedIndex = position;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Every list element counts as one month view.
        return items.size();
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        bindCalendar(holder, position);
    }

    @Override
    public void onBindViewHolder(CalendarAdapter.CalendarViewHolder holder, int position, List payloads) {
        // Routes payload binds through bindCalendarPayload, which starts with the full bind.
        bindCalendarPayload(holder, position, payloads);
    }
}
