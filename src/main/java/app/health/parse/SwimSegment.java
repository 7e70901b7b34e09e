/*
 * Parses one comma-separated swim segment and builds a BleSport from it. The constructor reads the
 * index, start time, duration and a count into fields. recordSegment then fills a BleSport with
 * times and a calendar date derived from the start time, and logs it.
 */
package app.health.parse;

import android.util.Log;

import app.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class SwimSegment {

    public int calories;
    public int indexId;
    public Long sportId=null;
    public int startTime;
    public int times;


    public SwimSegment(String sportSegment) {

        String[] seg = sportSegment.split(",");
        // Input without exactly six fields leaves every int field at 0 and sportId null, and no
        // BleSport is built.
        if (seg.length != 6) {
            return;
        }
        this.indexId = Integer.parseInt(seg[2]);
        this.startTime = Integer.parseInt(seg[3]);
        this.times = Integer.parseInt(seg[4]);
        int step = Integer.parseInt(seg[5]);
        // Field 5 is stored as calories and passed on as the total calorie value.
        this.calories = step;
        // 将该运动段落转换为ble_sport_segment
        recordSegment(this.startTime, this.calories, this.times);
    }


    public final void recordSegment(int startTime, int calories, int times) {
        com.dorlebex.ble.entity.data.BleSport sport = new com.dorlebex.ble.entity.data.BleSport();
        sport.setStartTime(startTime);
        sport.setTotalCalorie(calories);
        // The end time is the start time plus the duration in seconds, so 1000 and 600 give 1600.
        sport.setEndTime(startTime+times);
        sport.setSportType(18);
        long startTimeStamp = Long.parseLong(startTime + "");
        // The seconds value is widened to long before multiplying by 1000, so the millisecond
        // value does not overflow int.
        startTimeStamp = startTimeStamp * 1000;
        long timestamp = DateUtils.toLocalMillis(startTimeStamp);
        Date date = new Date(timestamp);
         Log.d("fitband_bt_swim","date\t" +  date.toString());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Log.d("fitband_bt_swim","calendar\t" +  cal.toString());
        int year = cal.get(Calendar.YEAR); // 获取年
        int month = cal.get(Calendar.MONTH) + 1; // 获取月份，0表示1月，需要加1
        int day = cal.get(Calendar.DAY_OF_MONTH); // 获取日期
        // Month and day are padded with DateUtils.padTwo, and the year is used as it is.
        String date_s = year+"-"+ DateUtils.padTwo(month) +"-"+DateUtils.padTwo(day) ;
        sport.setYear(year);
        sport.setMonth(month);
        sport.setDay(day);
        sport.setDate(date_s);
        sport.setSportTime(times);
          Log.d("fitband_bt_swim","sport\t" + sport.toString());
    }


    @Override // java.lang.Object
    public String toString() {
        return "WTDSwimSeg{startTime=" + this.startTime + ", calories=" + this.calories + ", times=" + this.times + ", indexId=" + this.indexId + '}';
    }

}
