/*
 * Shows one RecyclerView list that mixes habit rows and alarm rows, each item a TypedPayload whose
 * kind picks the row: getItemViewType returns the kind, onCreateViewHolder inflates the habit
 * layout for 0 and the alarm layout for any other value, and onBindViewHolder fills the row by
 * holder class. Alarm rows turn a ReminderEntity into a clock time, a repeat summary, a label and
 * an on/off switch; habit rows show a HabitEntry's icon, name, time range and achieved count. User
 * actions go out only through OnItemActionListener: row or card taps give itemClick(position, 0),
 * switch changes give itemClick(position, 2) and the delete area gives delete(position). The
 * adapter never edits items itself, so the listener's owner must change the list and notify the
 * adapter.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.ReminderEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.HabitEntry;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.TypedPayload;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HabitAlarmAdapter extends RecyclerView.Adapter {
    /**
     * Holds TypedPayload elements, read by position on every bind and view-type query.
     */
    public List items;
    /**
     * Called from every click and switch handler, so a listener is required.
     */
    public OnItemActionListener listener;
    public Context context;

    public HabitAlarmAdapter(Context context, List items, OnItemActionListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Prefers the label FormatUtils.getAlarmLabel gives for the message type; only when that label
     * is blank does the reminder's own free-text message show.
     */
    public String getDisplayMessage(ReminderEntity reminder) {
        return FormatUtils.isBlank(FormatUtils.getAlarmLabel(reminder.getMessageType())) ? reminder.getMessage() : FormatUtils.getAlarmLabel(reminder.getMessageType());
    }

    /**
     * Gives the same skinned alarm drawable whatever the type is, resolved through
     * SkinCompatResources at call time.
     */
    public final Drawable getAlarmIcon(int type) {
        return SkinCompatResources.getDrawable(this.context, R.drawable.alarm_alarm);
    }

    /**
     * Summarises a weekday flag string: all seven set gives the every-day text, all seven clear
     * gives the never text, and any other string lists FormatUtils.getWeekdayName for each index
     * holding '1'. For example "0100100" yields the names for indices 1 and 4 separated by one
     * space.
     */
    public final String getRepeatText(String repeat, long body, long nextDay) {
        String repeatText = "";
        if (repeat.equals("1111111")) {
            return this.context.getResources().getString(R.string.deviceFunc_alarm_everyDay);
        } else if (repeat.equals("0000000")) {
            return this.context.getResources().getString(R.string.deviceFunc_alarm_never);
        } else {
            char[] repeatdate = repeat.toCharArray();

            for(int i = 0; i < repeatdate.length; ++i) {
                if (String.valueOf(repeatdate[i]).equals("1")) {
                    repeatText = repeatText + FormatUtils.getWeekdayName(i) + " ";
                }
            }

            // Each name was appended with a trailing space, so cutting the last character leaves
            // the names joined by single spaces.
            return repeatText.substring(0, repeatText.length() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Matches getItemViewType: kind 0 gets the habit layout and any other kind the alarm
        // layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.adapter_habit_item, parent, false);
            return new HabitViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.adapter_alarm_item, parent, false);
            return new AlarmViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are told apart by holder class, not by view type, so the casts below rely on the
        // item kind matching the holder created for it.
        if (holder instanceof AlarmViewHolder) {
            AlarmViewHolder alarmHolder = (AlarmViewHolder)holder;
            TypedPayload item = (TypedPayload)this.items.get(position);
            ReminderEntity reminder = null;
            // Only kind 1 is read as a ReminderEntity; with any other kind nothing is bound and
            // the recycled row keeps its earlier content.
            if (item.getKind() == 1) {
                reminder = (ReminderEntity)item.getPayload();
            }

            if (reminder == null) {
                return;
            }

            // reminderTime is split as a count of seconds: 27000 gives hour 27000 / 3600 = 7 and
            // minute 27000 % 3600 / 60 = 30, each part passed through DateUtils.padTwo.
            int hour = (int)(reminder.getReminderTime() / (long)3600);
            int m = (int)(reminder.getReminderTime() % (long)3600 / (long)60);
            alarmHolder.timeText.setText(DateUtils.padTwo(hour) + ":" + DateUtils.padTwo(m));
            alarmHolder.contentText.setText(this.getRepeatText(reminder.getRepeat(), reminder.getReminderTime(), reminder.getUpdateTime()));
            alarmHolder.typeText.setText(this.getDisplayMessage(reminder));
            alarmHolder.iconView.setImageDrawable(this.getAlarmIcon(reminder.getMessageType()));
            // The checked state is set before the new change listener is attached, and that
            // listener reports the position captured in this bind.
            alarmHolder.switchButton.setChecked(reminder.getStatus());
            alarmHolder.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                this.onSwitchChanged(position, buttonView, isChecked);
            });
            // Positions are stored as view tags and read back at click time, so each handler
            // reports the position from the latest bind of this holder.
            alarmHolder.itemView.setTag(position);
            alarmHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HabitAlarmAdapter.this.listener.itemClick((Integer)v.getTag(), 0);
                }
            });
            alarmHolder.deleteLayout.setTag(position);
            alarmHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HabitAlarmAdapter.this.listener.delete((Integer)v.getTag());
                }
            });
            alarmHolder.currentLayout.setTag(position);
            alarmHolder.currentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HabitAlarmAdapter.this.listener.itemClick((Integer)v.getTag(), 0);
                }
            });
            // Delete and card backgrounds are rebuilt on every bind from the skin colours current
            // at that moment, a 22dp shape for delete and a 10dp one for the card.
            GradientDrawable background = ShapeUtils.createShape(0, DensityUtils.dp2px(this.context, 22.0F), 1, 0, SkinCompatResources.getColor(this.context, R.color.delete_alert));
            alarmHolder.deleteText.setBackground(background);
            background = ShapeUtils.createShape(0, DensityUtils.dp2px(this.context, 10.0F), 0, 0, SkinCompatResources.getColor(this.context, R.color.color_white));
            alarmHolder.currentLayout.setBackground(background);
        } else {
            HabitViewHolder habitHolder = (HabitViewHolder)holder;
            com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.TypedPayload itemx = (com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.TypedPayload)this.items.get(position);
            HabitEntry habit = null;
            // A habit holder is created only for view type 0, so the payload here is expected to
            // be a HabitEntry.
            if (itemx.getKind() == 0) {
                habit = (HabitEntry)itemx.getPayload();
            }

            GradientDrawable backgroundx = ShapeUtils.createShape(0, DensityUtils.dp2px(this.context, 22.0F), 1, 0, SkinCompatResources.getColor(this.context, R.color.delete_alert));
            habitHolder.deleteText.setBackground(backgroundx);
            backgroundx = ShapeUtils.createShape(0, DensityUtils.dp2px(this.context, 10.0F), 0, 0, SkinCompatResources.getColor(this.context, R.color.color_white));
            habitHolder.currentLayout.setBackground(backgroundx);
            // The shared HabitCtrl instance supplies the icon for this entry.
            Drawable icon = HabitCtrl.getInstance().getTypeIcon(habit);
            habitHolder.iconView.setImageDrawable(icon);
            habitHolder.typeText.setText(habit.getMessage());
            // Start and end are each formatted by DateUtils.formatHhMm and joined by a hyphen; the
            // goal text shows getAchievted as a plain number.
            habitHolder.timeText.setText(DateUtils.formatHhMm(habit.getStartTime()) + "-" + DateUtils.formatHhMm(habit.getEndTime()));
            habitHolder.goalText.setText(String.valueOf(habit.getAchievted()));
            habitHolder.switchButton.setChecked(habit.isEnable());
            habitHolder.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                this.onSwitchChanged(position, buttonView, isChecked);
            });
            habitHolder.itemView.setTag(position);
            habitHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HabitAlarmAdapter.this.listener.itemClick((Integer)v.getTag(), 0);
                }
            });
            habitHolder.deleteLayout.setTag(position);
            habitHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HabitAlarmAdapter.this.listener.delete((Integer)v.getTag());
                }
            });
            habitHolder.currentLayout.setTag(position);
            habitHolder.currentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HabitAlarmAdapter.this.listener.itemClick((Integer)v.getTag(), 0);
                }
            });
        }

    }

    /**
     * Reports the switch as action type 2 with the bound position; the new checked state is not
     * passed on, so the listener gets only the position.
     */
    public final void onSwitchChanged(int position, SwitchButton buttonView, boolean isChecked) {
        this.listener.itemClick(position, 2);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list yields 0; otherwise the item's kind is the view type, so rows bind
        // only when kinds are 0 for habits and 1 for alarms.
        return this.items != null && this.items.size() != 0 ? ((TypedPayload)this.items.get(position)).getKind() : 0;
    }

    /**
     * type is 0 for a row or card tap and 2 for a switch change; delete carries only the position.
     */
    public interface OnItemActionListener {
        void itemClick(int position, int type);

        void delete(int position);
    }

    /**
     * Holds the habit row's views, each found once by id when the holder is created.
     */
    public class HabitViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView typeText;
        public TextView timeText;
        public SwitchButton switchButton;
        public ConstraintLayout deleteLayout;
        public ConstraintLayout currentLayout;
        public TextView deleteText;
        public TextView goalText;

        public HabitViewHolder(View itemView) {
            super(itemView);
            this.timeText = (TextView)itemView.findViewById(R.id.tv_time);
            this.goalText = (TextView)itemView.findViewById(R.id.tv_goal);
            this.switchButton = (SwitchButton)itemView.findViewById(R.id.swbtn_closeSchdule);
            this.deleteLayout = (ConstraintLayout)itemView.findViewById(R.id.layout_delete);
            this.currentLayout = (ConstraintLayout)itemView.findViewById(R.id.layout_current);
            this.iconView = (ImageView)itemView.findViewById(R.id.iv_icon_type);
            this.typeText = (TextView)itemView.findViewById(R.id.tv_text_type);
            this.deleteText = (TextView)itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Uses the same view ids as the habit row, with a repeat summary text in place of the goal
     * text.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView typeText;
        public SwitchButton switchButton;
        public ConstraintLayout deleteLayout;
        public ConstraintLayout currentLayout;
        public TextView timeText;
        public TextView contentText;
        public TextView deleteText;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            this.timeText = (TextView)itemView.findViewById(R.id.tv_time);
            this.contentText = (TextView)itemView.findViewById(R.id.tv_content);
            this.switchButton = (SwitchButton)itemView.findViewById(R.id.swbtn_closeSchdule);
            this.deleteLayout = (ConstraintLayout)itemView.findViewById(R.id.layout_delete);
            this.currentLayout = (ConstraintLayout)itemView.findViewById(R.id.layout_current);
            this.iconView = (ImageView)itemView.findViewById(R.id.iv_icon_type);
            this.typeText = (TextView)itemView.findViewById(R.id.tv_text_type);
            this.deleteText = (TextView)itemView.findViewById(R.id.tv_delete);
        }
    }
}
