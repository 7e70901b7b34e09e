/*
 * Builds body-temperature statistics from DataManager's type-3 Blood records, reading the first
 * comma-separated part of each value as the temperature. When isHayi is set, each reading and the
 * warning threshold are converted with UnitUtils.toDisplayTemperature so all comparisons use one
 * unit. getLatestRecord gives the newest time and reading; getDailyHourlyStats fills 24 hourly
 * min/max slots plus day totals; getWeeklyStats averages each day of a week. Results go into a raw
 * HashMap under string keys that callers read back.
 */
package app.stats3;

import app.util.DateUtils;
import app.util.UnitUtils;

import com.dorlebex.hitfitpro.common.entity.Blood;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DataManager;
import app.model.TempRange;

/**
 * 体温统计数据处理公共类
 *
 */
public class BloodStatsHelper {
    /**
     * 获取最后一条记录
     */
    public String[] getLatestRecord(boolean isHayi) {
        // result[0] holds the HH:mm of the latest record and result[1] its temperature. Both are "--"
        // when there is no record.
        String[] result = new String[2];
        // Null means no record exists, which leads to the "--" placeholders.
        Blood blood = DataManager.getInstance().getLatestBloodType3();
        if (blood != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(blood.getCreateTime());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            result[0] = DateUtils.padTwoLong(hour) + ":" + DateUtils.padTwoLong(min);
            String temp = blood.getValue();
            // Only the text before the first comma is the temperature; a value with no comma is
            // used whole.
            String iniVal = temp.split(",")[0];

            result[1] = iniVal;
            if(isHayi){
                result[1]= String.valueOf(UnitUtils.toDisplayTemperature(Float.parseFloat(result[1])));
            }
        } else {
            result[0] = "--";
            result[1] = "--";
        }

        return result;
    }


    /**
     * 获取指定日期的体温统计数据
     */
    public Map getDailyHourlyStats(String createDate, boolean isHayi) {
        Map infoMap = new HashMap();
        List<Blood> bloodList = DataManager.getInstance().getBloodType3ByDate(createDate);

        //24小时的数据
        List<TempRange> serialList = new ArrayList<>();
        // A slot left at max=0 and min=0 marks an hour with no readings.
        for (int i = 0; i < 24; i++) {
            TempRange hrange = new  TempRange();
            hrange.setMax(0f);
            hrange.setMin(0f);
            serialList.add(hrange);
        }

        float totalV = 0f;
        float maxV = 0f;
        float minV = 0f;
        int count=0;
        int warnCount=0;
       // The threshold is converted along with the readings, so w and tempV are always in the same
       // unit.
       String warn ="37.3";
        if(isHayi){
            warn  = String.valueOf(UnitUtils.toDisplayTemperature(37.3f));
        }
        float w = Float.parseFloat(warn);
        for (int i = 0; i < bloodList.size(); i++) {
            Blood blood = bloodList.get(i);
            String temp = blood.getValue();
            String iniVal = temp.split(",")[0];
            float tempV = Float.parseFloat(iniVal);

            if(isHayi){
                tempV = Float.parseFloat(String.valueOf(UnitUtils.toDisplayTemperature(Float.parseFloat(iniVal))));
            }
            // Zero readings are skipped entirely: they add to no average, count or range, which
            // also lets 0 act as the "unset" marker below.
            if(tempV==0f){
                continue;
            }

            // Strictly above the threshold counts as a warning; a reading of exactly 37.3 does
            // not.
            if(w < tempV){
                warnCount=warnCount+1;
            }

            totalV = totalV + tempV;
            count=count+1;

            // 0 means no maximum or minimum yet; safe because zero readings were skipped above.
            if (maxV == 0f || maxV < tempV) {
                maxV = tempV;
            }

            if (minV == 0f || minV > tempV) {
                minV = tempV;
            }

            //当前记录的小时数
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(blood.getCreateTime());
            // Hour 0 to 23 in the device's default time zone selects the slot.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            //获取当天这个小时的统计数据
            TempRange range = serialList.get(hour);
            if (range.getMax() == 0f || range.getMax() < tempV) {
                range.setMax(tempV);
            }

            if (range.getMin() == 0f || range.getMin() > tempV) {
                range.setMin(tempV);
            }

            // The range object is already updated in place; removing and re-adding at the same
            // index keeps the list at 24 entries in hour order.
            serialList.remove(hour);
            serialList.add(hour, range);
        }


        // Readings 36.5 and 37.5 give avg 37.0 and warnCount 1, since only 37.5 exceeds 37.3. With
        // no readings the average is 0.
        float avgV = count != 0 ? totalV / count : 0f;
        infoMap.put("BLOOD_TEMP_AVG", avgV);
        infoMap.put("BLOOD_TEMP_MAX", maxV);
        infoMap.put("BLOOD_TEMP_MIN", minV);
        // Under this key the map holds the count of readings above the threshold, not the total
        // reading count.
        infoMap.put("BLOOD_TEMP_COUNT", warnCount);
        infoMap.put("BLOOD_OXYGEN_LIST", serialList);

        return infoMap;
    }



    /**
     * 体温统计-统计当周数据
     */
    public Map getWeeklyStats(String createDate, boolean isHayi) {
        Map infoMap = new HashMap();
        // Day i of dateList fills slot i of serialList, so the list must hold at most seven dates.
        List<String> dateList = DateUtils.getWeekDates(createDate, "yyyy-MM-dd");//获取一周所有的日期
        List<TempRange> serialList = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            TempRange range = new TempRange();
            range.setMax(0f);
            range.setMin(0f);
            serialList.add(range);
        }

            float totalV = 0f;
            float maxV = 0f;
            float minV = 0f;
            int count=0;

            for (int i = 0; i < dateList.size(); i++) {
                String date = dateList.get(i);
                List<Blood> bloodList = DataManager.getInstance().getBloodType3ByDate(date);

                int dailyCount = 0;
                float dailyTotal = 0f;

                for (int j = 0; j < bloodList.size(); j++) {
                    Blood blood = bloodList.get(j);
                    String temp = blood.getValue();
                    String iniVal = temp.split(",")[0];
                    float tempV = Float.parseFloat(iniVal);

                    if(isHayi){
                        tempV = Float.parseFloat(String.valueOf(UnitUtils.toDisplayTemperature(Float.parseFloat(iniVal))));
                    }
                    if(tempV==0f){
                        continue;
                    }
                    totalV = totalV + tempV;
                    count=count+1;


                    dailyTotal = dailyTotal + tempV;
                    dailyCount = dailyCount + 1;

                }

                if (dailyCount != 0) {
                    // Truncates to one decimal rather than rounding: an average of 36.58 becomes
                    // 365.8, then 365, then 36.5.
                    float avg = ((int) ((dailyTotal / dailyCount)*10))/10f;

                    TempRange range = serialList.get(i);
                    // Max and min are both set to the day's average, so each day plots as a single
                    // value.
                    range.setMax(avg);
                    range.setMin(avg);
                    serialList.remove(i);
                    serialList.add(i, range);

                    // Weekly max and min are taken over daily averages, not over raw readings.
                    if (maxV == 0f || maxV < avg) {
                        maxV = avg;
                    }

                    if (minV == 0f || minV > avg) {
                        minV = avg;
                    }
                }
            }

            //按总记录数求平均值，保留一位小数
            float avgV = count != 0 ? ((int) ((totalV / count)*10f))/10f : 0f;
            // The weekly average weighs every raw reading equally. One reading of 36 on Monday and
            // three of 37 on Tuesday give 36.75, truncated to 36.7, whereas the mean of the daily
            // averages would be 36.5.
            infoMap.put("BLOOD_TEMP_AVG", avgV);
            infoMap.put("BLOOD_TEMP_MIN", minV);
            infoMap.put("BLOOD_TEMP_MAX", maxV);
            infoMap.put("BLOOD_OXYGEN_LIST", serialList);

        return infoMap;
    }

}
