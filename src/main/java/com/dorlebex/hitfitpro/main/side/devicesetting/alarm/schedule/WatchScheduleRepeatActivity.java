/*
 * Lets the user choose which weekdays a schedule repeats on, shown as seven toggleable rows. A
 * seven-character string arrives in the intent extra "Repeat", with Sunday at index 0 and Monday
 * to Saturday at indexes 1 to 6. The rows are listed Monday first, so getRepeat moves Sunday back
 * to the front when it encodes them again. Taps flip a day's flag in repeatDays, which the adapter
 * also shows. The back icon stores the string in ScheduleRepeatStore, while save returns it to the
 * caller.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import app.util.FormatUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model.ScheduleData;

import store.ScheduleRepeatStore;

import schedule.ui.ScheduleItemAdapter;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class WatchScheduleRepeatActivity extends BaseActivity implements ScheduleItemAdapter.OnItemClickListener, View.OnClickListener {

   public TextView saveText;
   public TextView titleText;
   public ImageView backIcon;
   /**
    * Always holds seven entries, Monday to Sunday, so Sunday sits at index 6. The adapter is given
    * this same list, and itemClick changes its flags in place.
    */
   public List<ScheduleData> repeatDays = new ArrayList<>();
   public RecyclerView repeatList;
   public ScheduleItemAdapter adapter;

      @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addContentView(R.layout.activity_watchschedule_repeat);
      saveText = (TextView) findViewByIds(R.id.tv_save);
      titleText = (TextView) findViewByIds(R.id.tv_title);
      backIcon = (ImageView) findViewByIds(R.id.iv_back);
      backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
      repeatList = (RecyclerView) findViewByIds(R.id.rly_repeat);
      saveText.setOnClickListener(this);
      backIcon.setOnClickListener(this);
      // Runs after the views are bound, because it sets their texts and attaches the adapter to
      // repeatList.
      loadRepeatDays();
   }

   private void loadRepeatDays() {
      ScheduleData monData;
      ScheduleData tueData;
      ScheduleData wedData;
      ScheduleData thuData;
      ScheduleData friData;
      ScheduleData sutData;
      ScheduleData sunData;
      String repeatStr = getIntent().getStringExtra("Repeat");
      int minLength = 1;
      // A null or blank string (as judged by FormatUtils.isBlank) turns every day off.
      if (FormatUtils.isBlank(repeatStr)) {
         monData = new ScheduleData(getString(R.string.common_mon), false);
         tueData = new ScheduleData(getString(R.string.common_tue), false);
         wedData = new ScheduleData(getString(R.string.common_wed), false);
         thuData = new ScheduleData(getString(R.string.common_thu), false);
         friData = new ScheduleData(getString(R.string.common_fri), false);
         sutData = new ScheduleData(getString(R.string.common_sat), false);
         sunData = new ScheduleData(getString(R.string.common_sun), false);
      } else if (repeatStr.contains("1111111")) {
         // Any string that contains seven 1s in a row turns every day on, whatever other
         // characters it has.
         monData = new ScheduleData(getString(R.string.common_mon), true);
         tueData = new ScheduleData(getString(R.string.common_tue), true);
         wedData = new ScheduleData(getString(R.string.common_wed), true);
         thuData = new ScheduleData(getString(R.string.common_thu), true);
         friData = new ScheduleData(getString(R.string.common_fri), true);
         sutData = new ScheduleData(getString(R.string.common_sat), true);
         sunData = new ScheduleData(getString(R.string.common_sun), true);
      } else {
         boolean isSunday;
         // Reads indexes 0 to 6, so the string needs at least seven characters; a shorter one
         // throws StringIndexOutOfBoundsException. Any character other than '0' counts as on. For
         // example, "0100010" turns on Monday (index 1) and Friday (index 5), while Sunday (index
         // 0) stays off.
         monData = new ScheduleData(getString(R.string.common_mon), repeatStr.charAt(minLength) != '0');
         int minLength2 = 2;
         tueData = new ScheduleData(getString(R.string.common_tue), repeatStr.charAt(minLength2) != '0');
         int minLength3 = 3;
         wedData = new ScheduleData(getString(R.string.common_wed), repeatStr.charAt(minLength3) != '0');
         int minLength4 = 4;
         thuData = new ScheduleData(getString(R.string.common_thu), repeatStr.charAt(minLength4) != '0');
         int minLength5 = 5;
         friData = new ScheduleData(getString(R.string.common_fri), repeatStr.charAt(minLength5) != '0');
         int minLength6 = 6;
         sutData = new ScheduleData(getString(R.string.common_sat), repeatStr.charAt(minLength6) != '0');
         // Sunday is stored in the first character
         if (repeatStr.charAt(0) != '0') {
            isSunday = true;
         } else {
            isSunday = false;
         }
         sunData = new ScheduleData(getString(R.string.common_sun), isSunday);
      }
      // This add order fixes the row order on screen and the index 6 that getRepeat reads for
      // Sunday.
      repeatDays.add(monData);
      repeatDays.add(tueData);
      repeatDays.add(wedData);
      repeatDays.add(thuData);
      repeatDays.add(friData);
      repeatDays.add(sutData);
      repeatDays.add(sunData);
      saveText.setText(getString(R.string.deviceFunc_alarm_save));
      titleText.setText(getString(R.string.deviceFunc_alarm_repeat));
      adapter = new ScheduleItemAdapter(this, repeatDays, this);
      repeatList.setAdapter(adapter);
      repeatList.setLayoutManager(new LinearLayoutManager(this));
      repeatList.setItemAnimator(new DefaultItemAnimator());
   }

   public String getRepeat() {
      // Sunday is the first character of the repeat string, followed by Monday to Saturday
      String repeat;
      int sundayIndex = 6;
      // Sunday's flag becomes the first character. With Monday, Friday and Sunday on, this gives
      // "1", and the loop then appends "100010", so the result is "1100010".
      if (repeatDays.get(sundayIndex).isFlag()) {
         repeat = "" + 1;
      } else {
         repeat = "" + 0;
      }
      // Stops one element early, so Sunday at index 6 is not appended a second time.
      for (int i = 0; i < repeatDays.size() - 1; i++) {
         if (repeatDays.get(i).isFlag()) {
            repeat += "1";
         } else {
            repeat += "0";
         }
      }
      return repeat;
   }

   @Override
   public void itemClick(int position) {
      // Ignores positions past the end of the list, so an out-of-range click does nothing.
      if (position < repeatDays.size()) {
         boolean flag = repeatDays.get(position).isFlag();
         repeatDays.get(position).setFlag(!flag);
         // Redraws every row so the toggled day shows its new state.
         adapter.notifyDataSetChanged();
      }
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.iv_back) {
         // The back icon stores the current string but never calls setResult, so the caller gets
         // Activity's default canceled result with no data.
         ScheduleRepeatStore.getInstance().saveRepeat(getRepeat());
         finish();
      }
      if (v.getId() == R.id.tv_save) {
         Intent intent = new Intent();
         intent.putExtra("REPEAT", getRepeat());
         // The caller must check for result code 101 and read the string from the "REPEAT" extra;
         // note the key is spelled differently from the incoming "Repeat".
         setResult(101, intent);
         finish();
      }
   }
}
