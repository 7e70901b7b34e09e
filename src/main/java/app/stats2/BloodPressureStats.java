/*
 * Turns stored blood pressure readings from DataManager into summary maps for one day or for one
 * week. Each reading's value is split on a comma: the first part is diastolic and the second
 * systolic, so "80,120" gives 80 and 120. The daily view buckets readings by hour into 24 entries,
 * and the weekly view keeps one entry per day. Both also report overall minimum and maximum values
 * under fixed keys. In every minimum and maximum, zero means no value yet, so an empty bucket or
 * range reports 0.
 */
package app.stats2;

import app.util.DateUtils;

import app.data.DataManager;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pressure.PressureBucket;
import pressure.PressureStat;

public class BloodPressureStats {

    public Map getDailyBloodPressure(String date) {
        DeviceInfo2 deviceInfo2 = DataManager.getInstance().getCurrentDevice();
        String deviceId = "";
        if (deviceInfo2 != null) {
            deviceId = deviceInfo2.getDeviceId();
        }

        Map maps = new HashMap();
        int maxSP = 0, maxDP = 0, minSP = 0, minDP = 0;

        // The day runs from its start to one unit before the next day's start, so a reading
        // stamped exactly at the following midnight falls into the next day.
        long startTime = DateUtils.parseDateWithPattern(date, "yyyy-MM-dd");
        String nextDayIso = DateUtils.getNextDayIso(date);
        long endTime = DateUtils.parseDateWithPattern(nextDayIso, "yyyy-MM-dd") - 1;

        // 获取当天所有数据
        List<Blood> saasBloodList = DataManager.getInstance().getBloodType1List(startTime, endTime);


        // 将日期按小时保存
        List<PressureBucket> resultArray = new ArrayList<>();

        // All 24 buckets are created up front so every hour has an entry, each with its own
        // diastolic and systolic stat starting at zero.
        for (int i = 0; i < 24; i++) {

            PressureBucket oxygenBucket = new PressureBucket();
            PressureStat stat = new PressureStat();
            PressureStat stat2 = new PressureStat();
            oxygenBucket.setDiastolicStat(stat);
            oxygenBucket.setSystolicStat(stat2);
            resultArray.add(oxygenBucket);
        }

        for (int i = 0; i < saasBloodList.size(); i++) {

            Blood saasBlood = saasBloodList.get(i);
            int value_sp = Integer.parseInt(saasBlood.getValue().split(",")[1]);
            int value_dp = Integer.parseInt(saasBlood.getValue().split(",")[0]);
            // A zero minimum or maximum counts as unset and is replaced by the first reading. For
            // example, readings of 130 then 110 give maxSP 130 and minSP 110.
            if (maxSP == 0 || maxSP < value_sp) {
                maxSP = value_sp;
            }

            if (maxDP == 0 || maxDP < value_dp) {
                maxDP = value_dp;
            }

            if (minSP == 0 || minSP > value_sp) {
                minSP = value_sp;
            }

            if (minDP == 0 || minDP > value_dp) {
                minDP = value_dp;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(saasBlood.getCreateTime());
            // Uses the device's default time zone and yields 0 to 23, which indexes directly into
            // the bucket list.
            int hour= calendar.get(Calendar.HOUR_OF_DAY);


            PressureBucket oxygenBucket = resultArray.get(hour);

            PressureStat stat = oxygenBucket.getDiastolicStat();
            PressureStat stat2 = oxygenBucket.getSystolicStat();
            if (stat.getMax() == 0 || stat.getMax() < value_dp) {
                stat.setMax(value_dp);
            }
            if (stat.getMin() == 0 || stat.getMin() > value_dp) {
                stat.setMin(value_dp);
            }
            if (stat2.getMin() == 0 || stat2.getMin() > value_sp) {
                stat2.setMin(value_sp);
            }
            if (stat2.getMax() == 0 || stat2.getMax() < value_sp) {
                stat2.setMax(value_sp);
            }
            // The bucket was already changed in place, and removing and reinserting it at the same
            // index leaves the list's order and size as they were.
            resultArray.remove(hour);
            resultArray.add(hour, oxygenBucket);
        }


        // The map holds plain ints and the bucket list; a day with no readings reports 0 for all
        // four values.
        maps.put("BLOOD_PRESSURE_MAX_SBP", maxSP);// 最大收缩压
        maps.put("BLOOD_PRESSURE_MIN_SBP", minSP);// 最小收缩压

        maps.put("BLOOD_PRESSURE_MAX_DBP", maxDP);// 最大舒张压
        maps.put("BLOOD_PRESSURE_MIN_DBP", minDP);// 最小舒张压
        maps.put("BLOOD_PRESSURE_LIST", resultArray);// 根据小时切割的数据
        return maps;
    }


    public Map getWeeklyBloodPressure(String date) {// date 所在的一周

        Map maps= new HashMap();

        int maxSP = 0, maxDP = 0, minSP = 0, minDP = 0;
        DeviceInfo2 deviceInfo2=     DataManager.getInstance().getCurrentDevice();
        String deviceId = "";
        if (deviceInfo2 != null) {
            deviceId = deviceInfo2.getDeviceId();
        }



        // 获取那周的所有天
        List<String> weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");

        // Seven buckets are created up front; the j-th date from weekDates fills the j-th bucket.
        List<PressureBucket > resultArray = new ArrayList<>();

        for (int i = 0; i < 7; i++) {

            PressureBucket oxygenBucket = new PressureBucket();
            PressureStat stat=new PressureStat();
            PressureStat  stat2 =new PressureStat() ;
            oxygenBucket.setDiastolicStat(stat);
            oxygenBucket.setSystolicStat(stat2);


            resultArray.add(oxygenBucket);
        }
        for (int j = 0; j < weekDates.size(); j++) {
            String weekDate = weekDates.get(j);
            long startTime = DateUtils.parseDateWithPattern(weekDate, "yyyy-MM-dd");
            String nextDayIso = DateUtils.getNextDayIso(weekDate);
            long endTime = DateUtils.parseDateWithPattern(nextDayIso, "yyyy-MM-dd") - 1L;
            List<Blood> saasBloodList = DataManager.getInstance().getBloodType1List(startTime, endTime);
            // The per-day extremes are reset for each date, while maxSP and the other outer values
            // run across the whole week.
            int maxSP2 = 0, maxDP2 = 0, minSP2 = 0, minDP2 = 0;
            for (int i = 0; i < saasBloodList.size(); i++) {

                Blood saasBlood = saasBloodList.get(i);
                int value_sp = Integer.parseInt(saasBlood.getValue().split(",")[1]);
                int value_dp = Integer.parseInt(saasBlood.getValue().split(",")[0]);
                if (maxSP == 0 || maxSP < value_sp) {
                    maxSP = value_sp;
                }
                if (maxDP == 0 || maxDP < value_dp) {
                    maxDP = value_dp;
                }
                if (minSP == 0 || minSP > value_sp) {
                    minSP = value_sp;
                }
                if (minDP == 0 || minDP > value_dp) {
                    minDP = value_dp;
                }


                if (maxSP2 == 0 || maxSP2 < value_sp) {
                    maxSP2 = value_sp;
                }
                if (maxDP2 == 0 || maxDP2 < value_dp) {
                    maxDP2 = value_dp;
                }
                if (minSP2 == 0 || minSP2 > value_sp) {
                    minSP2 = value_sp;
                }
                if (minDP2 == 0 || minDP2 > value_dp) {
                    minDP2 = value_dp;
                }
            }

            PressureBucket oxygenBucket = resultArray.get(j);

            PressureStat stat = oxygenBucket.getDiastolicStat();
            PressureStat stat2 = oxygenBucket.getSystolicStat();
            // Each bucket is written once, for its own date, so these checks copy the day's values
            // into a fresh zero stat; a day with no readings keeps 0 for both.
            if (stat.getMax() == 0 || stat.getMax() < maxDP2) {
                stat.setMax(maxDP2);
            }
            if (stat2.getMax() == 0 || stat2.getMax() < maxSP2) {
                stat2.setMax(maxSP2);
            }
            if (stat.getMin() == 0 || stat.getMin() > minDP2) {
                stat.setMin(minDP2);
            }
            if (stat2.getMin() == 0 || stat2.getMin() > minSP2) {
                stat2.setMin(minSP2);
            }
            resultArray.remove(j);
            resultArray.add(j, oxygenBucket);


        }


        // Week-wide extremes across every date. For example, Monday at 80,120 and Tuesday at
        // 90,140 give max SBP 140, min SBP 120, max DBP 90 and min DBP 80.
        maps.put("BLOOD_PRESSURE_MAX_SBP", maxSP);// 最大收缩压
        maps.put("BLOOD_PRESSURE_MIN_SBP", minSP);// 最小收缩压

        maps.put("BLOOD_PRESSURE_MAX_DBP", maxDP);// 最大舒张压
        maps.put("BLOOD_PRESSURE_MIN_DBP", minDP);// 最小舒张压


        maps.put("BLOOD_PRESSURE_LIST", resultArray);// 根据天切割的数据
        return maps;
    }






}
