/*
 * Binds the top header of the home list and turns its taps into ResultListener results. The
 * constructor finds the avatar, month label and week strip, and routes each of their events to one
 * handler. That handler reports a HomeViewMode value to callback, with the picked week string for
 * the strip and null otherwise. bindData reads the adapter's label as a date, shows its month
 * name, styles the label and avatar backgrounds from skinned colors, and hands the same label to
 * the week strip.
 */
package app.home2;

import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.FormatUtils;
import app.util.ShapeUtil;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.entity.HomeViewMode;
import com.dorlebex.hitfitpro.main.view.dateselect.WeekCalendarTwoView;

import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.callback.ResultListener;
import app.main.adapter.BaseMainAdapter;

/**
 * The header part of home main list
 */
public class DateHeaderViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarView;
    public TextView dateView;
    public WeekCalendarTwoView weekView;
    public MainActivity activity;
    /**
     * Receives every tap result; the three handlers dereference it without a null check, so
     * setCallback must run before the view can be tapped.
     */
    public ResultListener callback;
    public BaseMainAdapter adapter;

    public DateHeaderViewHolder(@NonNull View itemView, MainActivity activity, BaseMainAdapter adapter) {
        super(itemView);
        this.activity = activity;
        this.adapter = adapter;
        avatarView = itemView.findViewById(R.id.iv_personal);
        dateView = itemView.findViewById(R.id.tv_date);
        weekView = itemView.findViewById(R.id.week_view);
        weekView.setOnCallBack(this::onWeekSelected);
        dateView.setOnClickListener(this::onDateClick);
        avatarView.setOnClickListener(this::onShareClick);
    }

    private void onShareClick(View view) {
        callback.onResult(HomeViewMode.SHARE_VIEW.value(), null);
    }

    public final void onWeekSelected(String week) {
        callback.onResult(HomeViewMode.WEEK_VIEW.value(), week);
    }

    public final void onDateClick(View view) {
        callback.onResult(HomeViewMode.DATE_VIEW.value(), null);
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    public void bindData(List<Object> list) {

        Calendar calendar = Calendar.getInstance();
        // The adapter's label is the date source for both the month text and the week strip, so
        // both show the same period.
        long millis = DateUtils.parseDateMillis(adapter.getLabel());
        calendar.setTimeInMillis(millis);

        // Calendar.MONTH is zero-based, so a March date gives 2 and the month name is looked up
        // with 3.
        dateView.setText(FormatUtils.getMonthName(activity, calendar.get(Calendar.MONTH) + 1));
        dateView.setTextColor(SkinCompatResources.getColor(activity, R.color.home_top_text_color));

        Drawable dateBackground = ShapeUtil.createShape(DensityUtil.dpToPx(activity, 1.0F), DensityUtil.dpToPx(activity, 22.0F), 0, SkinCompatResources.getColor(activity, R.color.color_black), SkinCompatResources.getColor(activity, R.color.home_date_bg_teentwo));
        dateView.setBackground(dateBackground);
        Drawable avatarBackground = ShapeUtil.createShape(DensityUtil.dpToPx(activity, 1.0F), DensityUtil.dpToPx(activity, 20.0F), 0, SkinCompatResources.getColor(activity, R.color.color_black), SkinCompatResources.getColor(activity, R.color.home_share_bg_teentwo));
        avatarView.setBackground(avatarBackground);

        weekView.setDate(adapter.getLabel());
    }
}
