/*
 * Shows an alternative home header with a month name, the day of the month, a week strip, and
 * personal and date buttons. Taps go to one ResultListener as HomeViewMode values, and week taps
 * also pass the week view's data. bindDate reads the date from the BaseMainAdapter label each time
 * it runs, so the header tracks the adapter's current day.
 */
package app.home2;

import app.util.FormatUtils;
import app.util.DateUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.entity.HomeViewMode;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarXmasView;

import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.callback.ResultListener;
import app.main.adapter.BaseMainAdapter;

public class XmasDateHolder extends RecyclerView.ViewHolder {

    private ImageView personalIcon, dateIcon;
    /**
     * Must be set through setListener before the first tap, because the click handlers call it
     * without a null check.
     */
    private ResultListener listener;

    private TextView dateText;

    private TextView wakeText;

    private WeekCalendarXmasView weekView;

    private BaseMainAdapter dataSource;
    private MainActivity activity;

    public XmasDateHolder(@NonNull View itemView, MainActivity activity, BaseMainAdapter dataSource) {
        super(itemView);
        this.activity = activity;
        this.dataSource = dataSource;
        personalIcon = itemView.findViewById(R.id.iv_personal);
        dateIcon = itemView.findViewById(R.id.iv_date_icon);
        dateText = itemView.findViewById(R.id.tv_date);
        wakeText = itemView.findViewById(R.id.tv_wake_text);
        weekView = itemView.findViewById(R.id.week_view);
        weekView.setOnCallBack(this::onWeekClick);
        dateIcon.setOnClickListener(this::onDateClick);
        personalIcon.setOnClickListener(this::onPersonalClick);
    }

    private void onWeekClick(String data) {
        listener.onResult(HomeViewMode.WEEK_VIEW.value(), data);
    }

    private void onDateClick(View view) {
        listener.onResult(HomeViewMode.DATE_VIEW.value(), null);
    }

    private void onPersonalClick(View view) {
        listener.onResult(HomeViewMode.PERSONAL_VIEW.value(), null);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * The data argument is not read; the label is parsed to milliseconds, and both the month name
     * and the day come from it. getMonthName receives a one-based month because Calendar.MONTH
     * starts at zero, so January is passed as 1.
     */
    public void bindDate(List data) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.parseDateMillis(dataSource.getLabel()));
        dateText.setText(FormatUtils.getMonthName(activity, calendar.get(Calendar.MONTH) + 1));
        dateText.setTextColor(SkinCompatResources.getColor(activity, R.color.home_top_text_color));

        weekView.setDate(dataSource.getLabel());
        // The day of the month goes to wakeText through padTwoLong, while dateText holds only the
        // month name.
        wakeText.setText(DateUtils.padTwoLong(calendar.get(Calendar.DAY_OF_MONTH)));
    }
}
