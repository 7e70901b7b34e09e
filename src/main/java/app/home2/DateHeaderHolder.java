/*
 * Shows the home header: a weekday and month/day line, a week strip, and personal and notice
 * buttons. Every tap goes to one ResultListener as a HomeViewMode value; week taps also pass the
 * data the week view supplies. bindDate reads the date from the MainAdapter title each time it
 * runs, so the header follows whatever day the adapter holds.
 */
package app.home2;

import app.util.DateUtils;
import app.util.FormatUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.HomeViewMode;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarView;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import java.util.Calendar;
import java.util.List;

import app.callback.ResultListener;
import app.main.adapter.MainAdapter;

import skin.support.content.res.SkinCompatResources;

public class DateHeaderHolder extends RecyclerView.ViewHolder {

    private TextView dateLine;

    private ImageView personalIcon, noticeIcon;
    /**
     * Set through setListener. Every click handler calls it without a null check, so it has to be
     * set before the user can tap the header.
     */
    private ResultListener listener;

    private TextView dateText;
    private WeekCalendarView weekView;

    private Context context;
    private MainAdapter dataSource;
    private ConstraintLayout weekBgLayout;
    private ImageView topBgIcon;
    private TextView topMainView;

    public DateHeaderHolder(@NonNull View itemView, Context context,MainAdapter dataSource) {
        super(itemView);
        this.context = context;
        this.dataSource = dataSource;
        personalIcon = itemView.findViewById(R.id.iv_personal);
        noticeIcon = itemView.findViewById(R.id.iv_notice);
        dateText = itemView.findViewById(R.id.tv_date);
        dateLine = itemView.findViewById(R.id.tv_date_line);
        topBgIcon = itemView.findViewById(R.id.iv_top_bg);
        weekBgLayout = itemView.findViewById(R.id.layout_week_bg);
        topMainView = itemView.findViewById(R.id.top_main_view);
        weekView = itemView.findViewById(R.id.week_view);
        weekView.setOnCallBack(this::onWeekClick);
        dateText.setOnClickListener(this::onDateClick);
        personalIcon.setOnClickListener(this::onPersonalClick);
        noticeIcon.setVisibility(View.VISIBLE);
        dateLine.setVisibility(View.VISIBLE);
        noticeIcon.setOnClickListener(this::onNoticeClick);
        // The week strip background is chosen only once, when the holder is created. The TEEN
        // style gets the theme background, and any other style gets the translate color. A later
        // style change therefore takes effect only in a new holder.
        if (SkinStyleManager.getInstance().getCurrentStyle()== WatchFaceStyle.TEEN.value()){
            weekBgLayout.setBackgroundColor(SkinCompatResources.getColor(context,R.color.theme_bg_color));
        }else {
            weekBgLayout.setBackgroundColor(SkinCompatResources.getColor(context,R.color.translate));
        }
    }

    public void onIndexChanged(int index){

    }

    private void onWeekClick(String data) {
        // data is the value the week view passes back for the tapped day, forwarded unchanged.
        listener.onResult(HomeViewMode.WEEK_VIEW.value(), data);
    }

    private void onDateClick(View view) {
        listener.onResult(HomeViewMode.DATE_VIEW.value(), null);
    }

    private void onPersonalClick(View view) {
        listener.onResult(HomeViewMode.PERSONAL_VIEW.value(), null);
    }

    private void onNoticeClick(View view) {
        listener.onResult(HomeViewMode.SHARE_VIEW.value(), null);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * The items argument is not read. The date comes from dataSource.getTitle(), parsed to
     * milliseconds by DateUtils.parseDateMillis.
     */
    public void bindDate(List items) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.parseDateMillis(dataSource.getTitle()));
        int curDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONTH is zero based, hence the + 1: a date in March has MONTH 2 and is shown as
        // 3. Two spaces separate the weekday name from the month, and " / " separates the month
        // from the day; both numbers pass through padTwoLong.
        String date = FormatUtils.getCalendarWeekdayName(context,curDay) +
                "  " +
                DateUtils.padTwoLong(calendar.get(Calendar.MONTH) + 1) +
                " / " +
                DateUtils.padTwoLong(calendar.get(Calendar.DAY_OF_MONTH));
        dateText.setText(date);
        // The text and underline colors are read from the skin on each bind, so they follow skin
        // changes.
        dateText.setTextColor(SkinCompatResources.getColor(context,R.color.home_top_text_color));
        dateLine.setBackgroundColor(SkinCompatResources.getColor(context,R.color.home_top_text_color));

        // The week view receives the same title string, so it works from the same day as the
        // header text.
        weekView.setDate(dataSource.getTitle());
    }
}
