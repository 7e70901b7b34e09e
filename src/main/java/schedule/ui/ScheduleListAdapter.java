/*
 * Renders reminder rows from ReminderEntity items. Each row has a time built from reminderTime, a
 * line of repeat days (with the message label in front for non-zero alarm types), an enable
 * switch, and delete and open targets. Every action goes out through OnScheduleActionListener:
 * type 0 opens a row, type 2 toggles its status, and delete removes it. Row, delete and
 * current-layout positions are stored as view tags at bind time and read back on click.
 */
package schedule.ui;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.ReminderEntity;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ScheduleListAdapter extends RecyclerView.Adapter {
    public List items;

    public OnScheduleActionListener listener;

    public Context context;


    public ScheduleListAdapter(Context context, List items, OnScheduleActionListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    public void bindItem(ScheduleListAdapter.ScheduleRowViewHolder holder, int position) {

        Context context = holder.itemView.getContext();
        ReminderEntity reminder = (ReminderEntity) items.get(position);
        long reminderTime = reminder.getReminderTime();
        Calendar instance = Calendar.getInstance();
        long nowTime = reminderTime;
        // reminderTime is treated as seconds. For 27000, 27000/3600 gives 7 hours and 27000 % 3600
        // / 60 gives 30 minutes; each part goes through DateUtils.padTwoLong and they are joined
        // with a colon.
        holder.timeText.setText(DateUtils.padTwoLong((int) (nowTime / 3600)) + ":" + DateUtils.padTwoLong((int) (nowTime % 3600 / 60)));
        // Type 0 shows only the repeat text. Other types put the message label in front, and both
        // messageType branches build the same text.
        if (reminder.getAlarmType() == 0) {

            holder.contentText.setText(formatRepeat(reminder.getRepeat(), reminderTime, reminder.getUpdateTime()));
            holder.iconImage.setVisibility(View.GONE);
        } else {
            holder.iconImage.setVisibility(View.GONE);
            if (reminder.getMessageType() == 1) {
                holder.contentText.setText(getMessageText(reminder) + ", " + formatRepeat(reminder.getRepeat(), reminder.getReminderTime(), reminder.getUpdateTime()));
            } else {
                holder.contentText.setText(getMessageText(reminder) + ", " + formatRepeat(reminder.getRepeat(), reminder.getReminderTime(), reminder.getUpdateTime()));
            }
        }
        holder.enabledSwitch.setChecked(reminder.getStatus());
        holder.enabledSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // A toggle is reported only when the new state differs from the entity's stored
                // status. The entity is not updated here, so the host has to change it.
                if (isChecked != reminder.getStatus()) {
                    listener.itemClick(position, 2);
                }

            }
        });
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick((Integer) v.getTag(), 0);


            }
        });
        holder.deleteLayout.setTag(position);
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.delete((Integer) v.getTag());


            }
        });
        holder.currentLayout.setTag(position);
        holder.currentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick((Integer) v.getTag(), 0);


            }
        });
        // The delete label's color comes from the skin resources on every bind, so a skin change
        // shows up when rows are bound again.
        holder.deleteText.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this.context, 22), 1, 0, SkinCompatResources.getColor(this.context, R.color.delete_alert)));


    }

    /**
     * Turns a seven-character day mask into text. All ones maps to the everyDay string and all
     * zeros to the never string. Otherwise each '1' at index i adds FormatUtils.getWeekdayName(i)
     * and a space, and the final substring drops the last space. For "1010000" the result is the
     * names for indexes 0 and 2 with one space between them. alarmTime and updateTime are not
     * read.
     */
    private String formatRepeat(String reminderRaw, long alarmTime, long updateTime) {
        if (reminderRaw.equals("1111111")) {
            return context.getResources().getString(R.string.deviceFunc_alarm_everyDay);
        }

        if (reminderRaw.equals("0000000")) {

            return context.getResources().getString(R.string.deviceFunc_alarm_never);

        }

        char[] reminderChar = reminderRaw.toCharArray();

        String resultRepeat = "";

        for (int i = 0; i < reminderChar.length; i++) {
            String reminderChar_ = String.valueOf(reminderChar[i]);
            if (reminderChar_.equals("1")) {
                resultRepeat += FormatUtils.getWeekdayName(i) + " ";
            }

        }

        return resultRepeat.substring(0, resultRepeat.length() - 1);
    }

    /**
     * Prefers the fixed label for the message type. When that label is blank, the reminder's own
     * message is shown instead.
     */
    public String getMessageText(ReminderEntity alarm) {
        if (FormatUtils.isBlank(FormatUtils.getAlarmLabel(alarm.getMessageType())))
            return alarm.getMessage();
        else
            return FormatUtils.getAlarmLabel(alarm.getMessageType());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ScheduleRowViewHolder) holder, position);
    }

    @Override
    public ScheduleRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_schedule_litex, parent, false);
        return new ScheduleRowViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public interface OnScheduleActionListener {
        void itemClick(int position, int type);

        void delete(int position);
    }

    public class ScheduleRowViewHolder extends RecyclerView.ViewHolder {

        public TextView timeText;

        public TextView contentText;

        public ImageView iconImage;

        public SwitchButton enabledSwitch;

        public ConstraintLayout deleteLayout;

        public RelativeLayout currentLayout;

        public TextView deleteText;

        public ScheduleRowViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.tv_time);
            contentText = view.findViewById(R.id.tv_content);
            enabledSwitch = view.findViewById(R.id.swbtn_closeSchdule);
            deleteLayout = view.findViewById(R.id.layout_delete);
            currentLayout = view.findViewById(R.id.layout_current);
            iconImage = view.findViewById(R.id.iv_icon);
            deleteText = view.findViewById(R.id.tv_delete);
        }
    }
}
