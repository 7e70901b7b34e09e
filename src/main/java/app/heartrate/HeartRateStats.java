/*
 * Builds heart-rate summaries for the current device from records that DataManager returns for a
 * date range. These are time spent per intensity zone, chart buckets of maximum and minimum with
 * axis labels, the latest reading, and the maximum, minimum and average. Zones are bands of 220
 * minus the user's age, where age comes from birth year and defaults to 20. Each method queries
 * DataManager afresh and keeps no state between calls.
 */
package app.heartrate;

import app.util.DateUtils;

import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;

import app.pair.IntPair;

import app.data.DataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 【心率统计业务类】负责心率区间时长统计、图表数据、最新心率、心率统计、心率区间计算。
 */
public class HeartRateStats {

    /**
     * 获取指定时间段内各心率区间时长
     * @return 长度为6的int数组，下标 0-5 对应心率区间，每条记录计 5
     */
    public int[] getZoneDurations(String startDate, String endDate) {
        // Records with a heart rate of 0 or less are skipped. Example: three records in zone 2
        // give zoneTimes[2] = 15.
        int[] zoneTimes = {0, 0, 0, 0, 0, 0};
        DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
        if (device != null) {
            List<HeartRateRecord> list = DataManager.getInstance()
                    .getHeartRateRange(device.getDeviceId(), startDate, endDate);
            for (int i = 0; i < list.size(); i++) {
                HeartRateRecord info = list.get(i);
                if (info.getHeartRate() > 0) {
                    // Looks up the current user again for every record.
                    int zone = getHeartRateZone(info.getHeartRate());
                    zoneTimes[zone] += 5;
                }
            }
        }
        return zoneTimes;
    }

    /**
     * 获取心率图表数据 + 坐标刻度值
     */
    @SuppressWarnings("unchecked")
    public Map getHeartRateChart(String startDate, String endDate, boolean isDay) {
        List<Object> dataList = new ArrayList<>();
        // The day view uses 24 hourly buckets; otherwise there are 12 five-minute buckets.
        int total = isDay ? 24 : 12;

        for (int i = 0; i < total; i++) {
            // first holds the bucket maximum and second its minimum. A value of 0 marks an empty
            // bucket.
            IntPair pair = new IntPair();
            pair.setFirst(0);
            pair.setSecond(0);
            dataList.add(pair);
        }

        String deviceId = "";
        DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
        if (device != null) {
            deviceId = device.getDeviceId();
        }

        int maxVal = 0;
        int minVal = 0;
        List<HeartRateRecord> list = DataManager.getInstance().getHeartRateRange(deviceId, startDate, endDate);
        for (int i = 0; i < list.size(); i++) {
            HeartRateRecord info = list.get(i);
            // Both extremes are seeded from the first record that finds them both still zero. Zero
            // readings are not skipped here, unlike in getZoneDurations.
            if (maxVal == 0 && minVal == 0) {
                maxVal = info.getHeartRate();
                minVal = info.getHeartRate();
            }
            if (maxVal < info.getHeartRate()) {
                maxVal = info.getHeartRate();
            }
            if (minVal > info.getHeartRate()) {
                minVal = info.getHeartRate();
            }
            int position;
            if (isDay) {
                // Example: 48600 seconds is 13:30, and 48600 / 3600 puts the record in bucket 13.
                position = info.getSecondsOfTime() / 3600 / 1; //时
            } else {
                // The hour is dropped, so records from different hours share a bucket. Example:
                // 48600 % 3600 = 1800 seconds, which is 30 minutes, and 30 / 5 puts the record in
                // bucket 6.
                position = (info.getSecondsOfTime() % 3600) / 60 / 5; //分
            }
            // Skips positions past the last bucket, such as 24 or more in the day view.
            if (position >= dataList.size()) {
                continue;
            }
            IntPair data = (IntPair) dataList.get(position);

            // A zero entry counts as empty, so the first reading in a bucket sets both the minimum
            // and the maximum.
            if (data.getSecond() == 0 || data.getSecond() > info.getHeartRate()) {
                data.setSecond(info.getHeartRate());
            }
            if (data.getFirst() == 0 || data.getFirst() < info.getHeartRate()) {
                data.setFirst(info.getHeartRate());
            }
            dataList.remove(position);
            dataList.add(position, data);
        }

        // Example: max 150 and min 60 give yMax 180 and yMin 55. Integer division gives a step of
        // 41, so the labels are 55, 96, 137 and 180.
        int yMax = (int) (maxVal * 1.2F);
        int yMin = minVal - 5;

        List<Integer> textList = new ArrayList<>();
        // With no data yMax is 0, and a minimum of 5 or less makes yMin non-positive; both cases
        // fall back to fixed labels.
        if (yMax > 0 && yMin > 0) {
            textList.add(yMin);
            int distance = (yMax - yMin) / 3;
            textList.add(yMin + distance);
            textList.add(yMin + distance * 2);
            textList.add(yMax);
        } else {
            textList.add(0);
            textList.add(50);
            textList.add(100);
            textList.add(150);
        }

        // Callers read the two lists back by these exact keys.
        Map map = new HashMap();
        map.put("data_list", dataList);
        map.put("text_list", textList);
        return map;
    }

    /**
     * 获取最近心率数据
     * @return [time, heartRate]，无数据则返回 ["0:00", "0"]
     */
    public String[] getLatestHeartRate() {
        String[] arr = new String[]{"0:00", "0"};
        DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
        if (device != null) {
            HeartRateRecord record = DataManager.getInstance().findLatestHeartRate(device.getDeviceId());
            if (record != null) {
                // The record time is converted to minutes before formatting; for example 48600
                // seconds becomes 810.
                arr[0] = DateUtils.formatMinSecOrDash(record.getSecondsOfTime() / 60);
                arr[1] = String.valueOf(record.getHeartRate());
            }
        }
        return arr;
    }

    /**
     * 获取指定时间段内的心率统计数据
     * @return [最大心率, 最小心率, 平均心率]
     */
    public int[] getHeartRateStats(String startDate, String endDate) {
        int maxVal = 0;
        int minVal = 0;
        int sum = 0;
        int count = 0;
        DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
        if (device != null) {
            List<HeartRateRecord> list = DataManager.getInstance()
                    .getHeartRateRange(device.getDeviceId(), startDate, endDate);
            for (int i = 0; i < list.size(); i++) {
                HeartRateRecord info = list.get(i);
                // Seeding from index 0 means a zero reading can become the minimum.
                if (i == 0) {
                    maxVal = info.getHeartRate();
                    minVal = info.getHeartRate();
                }
                if (maxVal < info.getHeartRate()) {
                    maxVal = info.getHeartRate();
                }
                if (minVal > info.getHeartRate()) {
                    minVal = info.getHeartRate();
                }
                sum = sum + info.getHeartRate();
                count++;
            }
        }
        if (count != 0) {
            // sum is reused as the average, truncated by integer division. Example: 70 + 71 + 75 =
            // 216, and 216 / 3 = 72. With no records it stays 0.
            sum = sum / count;
        }
        return new int[]{maxVal, minVal, sum};
    }

    /**
     * 根据心率值计算所在区间（0-5）
     */
    public int getHeartRateZone(int hr) {
        // Age is the difference in calendar years only, ignoring month and day. If a user is
        // present, their birthday must be non-null.
        int age = 20;
        UserInfo2 user = DataManager.getInstance().getCurrentUser();
        if (user != null) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            c.setTimeInMillis(user.getBirthday().getTime());
            age = year - c.get(Calendar.YEAR);
        }
        // Example: age 30 gives 190, so the limits are 95, 114, 133, 152 and 171; a rate of 120
        // falls in zone 2.
        if (hr < (220 - age) * 0.5F) {
            return 0;
        } else if (hr < (220 - age) * 0.6F) {
            return 1;
        } else if (hr < (220 - age) * 0.7F) {
            return 2;
        } else if (hr < (220 - age) * 0.8F) {
            return 3;
        } else if (hr < (220 - age) * 0.9F) {
            return 4;
        }
        return 5;
    }
}
