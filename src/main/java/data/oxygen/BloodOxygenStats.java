/*
 * Turns blood-oxygen records fetched from DataManager into display figures: the latest reading,
 * one day split into 24 hourly averages, and one week split into daily averages. The day and week
 * views query each day from its midnight to one millisecond before the next midnight. They drop
 * zero readings before any sum, count, max or min. Results come back as a two-int array or as a
 * Map keyed by BLOOD_OXYGEN_* strings, whose list entries are IntSize objects with width and
 * height both set to the average. The threshold field affects only the day view's low-reading
 * count.
 */
package data.oxygen;

import app.data.DataManager;
import app.measure.IntSize;
import app.util.DateUtils;

import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：血氧统计
 */

public class BloodOxygenStats {

   /**
    * Cut-off for the day view's low-reading count: a value counts as low only when strictly below
    * it, so with 90 a reading of 89 counts and 90 does not. It is public and mutable, so a change
    * affects later calls on this instance.
    */
   public int threshold = 90;

    /**
     * 最新一条血氧记录
     *
     * @return [0] 当日分钟数，[1] 血氧值
     */
    public int[] getLatestSample() {
        int[] data = new int[2];
        DeviceInfo2 deviceInfo2 = DataManager.getInstance().getCurrentDevice();
        if (deviceInfo2 != null)
            deviceInfo2.getDeviceId();

        // Reads only the single latest record; its time becomes minutes since local midnight
        // through the default-zone Calendar, e.g. 14:35 gives 14*60+35 = 875.
        Blood blood = DataManager.getInstance().getLatestBloodType2();
        if (blood != null) {
            Calendar lastRecordTime = Calendar.getInstance();
            lastRecordTime.setTimeInMillis(blood.getCreateTime());
            data[0] = lastRecordTime.get(Calendar.HOUR_OF_DAY) * 60 + lastRecordTime.get(Calendar.MINUTE);
            // parseInt throws NumberFormatException if the stored value is not a plain integer,
            // and nothing here catches it.
            data[1] = Integer.parseInt(blood.getValue());//最新值
        } else {  //无数据为0
            // With no record both slots stay 0, so a value of 0 means no data.
            data[0] = 0;
            data[1] = 0;
        }
        return data;
    }

    /**
     * 获取单天血氧
     *
     * @param date 日期，格式 yyyy-MM-dd
     * @return 平均值、最大值、最小值、低于阈值次数及每小时血氧集合
     */
    public Map getHourlyStats(String date) {
        DeviceInfo2 deviceInfo2 = DataManager.getInstance().getCurrentDevice();
        if (deviceInfo2 != null)
            deviceInfo2.getDeviceId();

        Map<String, Object> map = new HashMap<String, Object>();
        // The range is inclusive at both ends and stops one millisecond short of the next day, so
        // days never overlap.
        long start = DateUtils.parseDateWithPattern(date, "yyyy-MM-dd");
        long end = DateUtils.parseDateWithPattern(DateUtils.getNextDayIso(date),
                "yyyy-MM-dd") - 1;
        // max and min use 0 as "not yet set", which works because zero readings are skipped below;
        // if every reading is zero, both stay 0.
        int max = 0;
        int min = 0;
        int count = 0;
        int lowCount = 0;
        int total = 0;
        // Starting at 0 means a first reading in hour 0 joins the buffer directly, while any other
        // first hour finds an empty buffer and flushes nothing.
        int currentHour = 0;

        List<Blood> bldoxList = DataManager.getInstance().getBloodType2List(start, end);
        List<IntSize> sizeList = new ArrayList<IntSize>();//血氧集合
        /**
         * 24个整点的血氧
         */
        for (int k = 0; k < 24; k++) {
            IntSize is = new IntSize();
            is.setWidth(0);
            is.setHeight(0);
            // 第k个小时的血氧
            sizeList.add(is);
        }

        // Buffers readings of the current hour; it is flushed into that hour's slot when the hour
        // changes and once more after the loop.
        List<Integer> recordList = new ArrayList<Integer>();//相同小时血氧集合

        for (int i = 0; i < bldoxList.size(); i++) {
            Blood blood = bldoxList.get(i);
            int oxgnValue = Integer.parseInt(blood.getValue());
            if (oxgnValue != 0) { // 过滤为0的数据
                //序列记录 小于 阈值
                if (threshold > oxgnValue)
                    lowCount++;

                total += oxgnValue;
                count++;

                if (max == 0 || max < oxgnValue)
                    max = oxgnValue;
                if (min == 0 || min > oxgnValue)
                    min = oxgnValue;

                //测量时间整点存放集合
                Calendar today = Calendar.getInstance();
                today.setTimeInMillis(blood.getCreateTime());
                int hour = today.get(Calendar.HOUR_OF_DAY);
                // Grouping works on consecutive runs: e.g. 95 and 97 at 08:xx then 93 at 09:xx
                // flush (95+97)/2 = 96 into slot 8 and start a new run with 93. An hour that
                // reappears later in the list has its slot overwritten by its last run's average,
                // so slots cover whole hours only when records come in time order.
                if (currentHour != hour) {
                    if (recordList.size() > 0) {
                        int avg = average(recordList);
                        IntSize tepIs = sizeList.get(currentHour);
                        tepIs.setWidth(avg);
                        tepIs.setHeight(avg);
                        // Removing and re-inserting the same object at the same index keeps the
                        // list at 24 entries; the setters above already changed that shared
                        // object.
                        sizeList.remove(currentHour);
                        sizeList.add(currentHour, tepIs);
                    }
                    recordList.clear();
                    recordList.add(oxgnValue);
                    currentHour = hour;
                } else {
                    recordList.add(oxgnValue);
                }
            }
        }

        // Flushes the final run, which the loop never closes because no later hour follows it.
        if (recordList.size() > 0) {
            int avg = average(recordList);
            IntSize tepIs = sizeList.get(currentHour);
            tepIs.setWidth(avg);
            tepIs.setHeight(avg);
            sizeList.remove(currentHour);
            sizeList.add(currentHour, tepIs);
        }

        if (count != 0) {
            // The day average covers all non-zero readings with integer division, e.g. 283 over 3
            // readings gives 94.
            map.put("BLOOD_OXYGEN_AVG", total / count);
        } else {
            map.put("BLOOD_OXYGEN_AVG", 0);
        }
        map.put("BLOOD_OXYGEN_MAX", max);
        map.put("BLOOD_OXYGEN_MIN", min);
        map.put("BLOOD_OXYGEN_COUNT", lowCount);
        map.put("BLOOD_OXYGEN_LIST", sizeList);

        return map;
    }

    /**
     * 获取单周血氧
     *
     * @param date 日期，格式 yyyy-MM-dd
     * @return 平均值及每天平均值集合
     */
    public Map getWeeklyStats(String date) {

        Map<String, Object> map = new HashMap<String, Object>();
        // 时间
        List<String> everyDayList;
        DeviceInfo2 deviceInfo2 = DataManager.getInstance().getCurrentDevice();
        if (deviceInfo2 != null)
            deviceInfo2.getDeviceId();

        String dateFormat = "yyyy-MM-dd";//日期格式
        // Each date fills the slot with the same index in the seven-slot list, so this list must
        // hold at most seven entries or get(j) throws.
        everyDayList = DateUtils.getWeekDates(date, dateFormat);

        List<IntSize> allSizeList = new ArrayList<IntSize>();
        for (int k = 0; k < 7; k++) {
            //每天的值
            IntSize is = new IntSize();
            is.setWidth(0);
            is.setHeight(0);
            allSizeList.add(is);
        }

        // total and count span the whole week, so the week average pools every reading instead of
        // averaging daily averages: 90, 92, 94 on one day and 98 on another give 374/4 = 93, not
        // (92+98)/2 = 95.
        int total = 0;
        int count = 0;

        for (int j = 0; j < everyDayList.size(); j++) {
            String day = everyDayList.get(j);
            long start = DateUtils.parseDateWithPattern(day, "yyyy-MM-dd");
            long end = DateUtils.parseDateWithPattern(DateUtils.getNextDayIso(day),
                    "yyyy-MM-dd") - 1;

            //每天的所有值，用于计算平均值
            List<Integer> oxgnList = new ArrayList<Integer>();

            int max = 0;
            int min = 0;
            List<Blood> bldoxList = DataManager.getInstance().getBloodType2List(start, end);

            for (int k = 0; k < bldoxList.size(); k++) {

                int oxgnVaule = Integer.parseInt(bldoxList.get(k).getValue());
                if (oxgnVaule != 0) { // 过滤为0的数据

                    total += oxgnVaule;
                    count++;
                    if (max == 0 || max < oxgnVaule)
                        max = oxgnVaule;
                    if (min == 0 || min > oxgnVaule)
                        min = oxgnVaule;

                    oxgnList.add(oxgnVaule);//添加每天的血氧数据
                }

            }

            // A day with no non-zero readings keeps its slot at 0.
            int avg = 0;
            if (oxgnList.size() != 0) {
                int sum = 0;
                for (int i = 0; i < oxgnList.size(); i++) {
                    sum += oxgnList.get(i);
                }
                avg = sum / oxgnList.size();
            }

            //放入每天的平均值
            if (oxgnList.size() != 0) {
                IntSize is = allSizeList.get(j);
                is.setWidth(avg);
                is.setHeight(avg);
                allSizeList.remove(j);
                allSizeList.add(j, is);
            }
        }

        //除数为0判断
        if (count != 0) {
            map.put("BLOOD_OXYGEN_AVG", total / count);
        } else {
            map.put("BLOOD_OXYGEN_AVG", 0);
        }

        //每天平均值集合
        map.put("BLOOD_OXYGEN_LIST", allSizeList);
        return map;
    }

    /**
     * 求集合的平均值
     *
     * @param dataList 数值集合
     * @return 平均值，集合为空时为0
     */
    public final int average(List<Integer> dataList) {
        // Integer division truncates, e.g. [95, 96] gives 191/2 = 95; an empty list returns 0
        // before any division.
        int sum = 0;
        for (Integer integer : dataList) {
            sum = sum + integer;
        }
        if (dataList.size() == 0) {
            return 0;
        }
        return sum / dataList.size();
    }
}
