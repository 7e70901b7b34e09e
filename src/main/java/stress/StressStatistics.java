/*
 * Summarises the current device's stress records read from DataManager. It computes time per
 * stress level, per-slot min/max ranges with axis labels for a chart, the latest reading, and the
 * overall max, min and average. Each method looks up the current device on its own and keeps no
 * state between calls. getStressLevel supplies the bucket index that countStressLevels adds to.
 */
package stress;

import app.data.DataManager;
import app.util.DateUtils;
import chart.IndexRange;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.StressRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 压力统计类
 * 用于处理压力数据的统计分析
 */
public class StressStatistics {

    /**
     * 统计各压力等级的时长（每条记录计5）
     * @param start 开始时间
     * @param end 结束时间
     * @return 长度为6的数组，下标0-3为各压力等级的累计值
     */
    public int[] countStressLevels(String start,String end){
        // getStressLevel returns only 0–3, so slots 4 and 5 stay 0. For example, records 45, 50
        // and 85 give {5, 0, 10, 0, 0, 0}. With no current device, all slots stay 0.
        int[] countArray = new int[]{0,0,0,0,0,0};
        DeviceInfo2 device2 = DataManager.getInstance().getCurrentDevice();
        if (null != device2){
            String deviceId = device2.getDeviceId();
            List<StressRecord> records = DataManager.getInstance().getStressList(deviceId,start,end);
            for (int i = 0; i < records.size(); i++) {
                StressRecord record = records.get(i);
                // Records with stress 0 or below are skipped and add no time.
                if (record.getStress() > 0){
                    int stressLevel = getStressLevel(record.getStress());
                    countArray[stressLevel] = countArray[stressLevel] +5;
                }
            }
        }
        return countArray;
    }

    /**
     * 获取压力图表数据
     * @param start 开始时间
     * @param end 结束时间
     * @param isDay 是否为日数据（true: 24个小时点, false: 12个5分钟点）
     * @return 包含data_list和text_list的Map
     */
    public Map getStressChartData(String start, String end,boolean isDay){
        // One IndexRange per slot, where index holds the slot's maximum and limit its minimum, and
        // 0 means not yet set.
        List<IndexRange> dataList = new ArrayList<>();
        int size = 12;
        if (isDay) size = 24;
        for (int i = 0;i<size;i++){
            IndexRange range = new IndexRange();
            range.setIndex(0);
            range.setLimit(0);
            dataList.add(range);
        }

        DeviceInfo2 device2 = DataManager.getInstance().getCurrentDevice();
        String deviceId = "";
        if (null != device2){
            deviceId = device2.getDeviceId();
        }

        //压力最大（最小）值
        int maxStress= 0;
        int minStress= 0;
        List<StressRecord> records = DataManager.getInstance().getStressList(deviceId,start,end);
        // Because max and min start at 0, the first record seeds both. A record with stress 0
        // leaves them at 0, so the next record seeds them again.
        for (int j =0;j< records.size();j++){
            StressRecord record = records.get(j);
            //尚未赋值时用当前记录初始化最大最小值
            if (maxStress ==0 && minStress ==0){
                maxStress = record.getStress();
                minStress = record.getStress();
            }
            if (maxStress < record.getStress()){
                maxStress = record.getStress();
            }
            if (minStress > record.getStress()){
                minStress = record.getStress();
            }

            //计算当前记录所在的位置
            int positionIndex;
            // Day mode uses the hour of the day: 48600 s (13:30) gives 48600/3600 = slot 13.
            // Otherwise the minute within the hour in 5-minute steps: 48600 % 3600 = 1800 s = 30
            // min, giving slot 6.
            if (isDay){
                positionIndex = record.getSecondsOfTime()/3600;
            }else{
                //5分钟为单位 共12个点
                positionIndex = record.getSecondsOfTime()%3600/60/5;
            }

            // In day mode, a value of 86400 s or more gives slot 24 or higher, and the record is
            // dropped. It has already updated maxStress and minStress above.
            if (positionIndex>=dataList.size()){
                continue;
            }

            //添加当前点的数据到列表中
            IndexRange indexRange = dataList.get(positionIndex);
            if (indexRange.getLimit() == 0 || indexRange.getLimit() > record.getStress())
                //设置 最小值
                indexRange.setLimit(record.getStress());
            if (indexRange.getIndex() == 0 || indexRange.getIndex() < record.getStress())
                //max
                indexRange.setIndex(record.getStress());

            // Puts back at its own index the same object it just changed, so the list's contents
            // and order are unchanged.
            dataList.remove(positionIndex);
            dataList.add(positionIndex,indexRange);
        }

        // Top label is max × 1.2 truncated and bottom is min − 5, with two evenly spaced labels
        // between. For example, min 40 and max 90 give 35, 59, 83, 108.
        int maxValue = (int) (maxStress*1.2f);
        //坐标轴参考值
        int minXValue  = minStress-5;

        List<Integer> textList = new ArrayList<>();
        // With no records, or a minimum of 5 or less, the fixed labels 0, 50, 100 and 150 are
        // used.
        if (maxValue > 0 && minXValue > 0) {
            textList.add(minXValue);
            int add = (maxValue - minXValue) / 3;
            textList.add(minXValue + add);
            textList.add(minXValue + add * 2);
            textList.add(maxValue);
        } else {
            textList.add(Integer.valueOf(0));
            textList.add(Integer.valueOf(50));
            textList.add(Integer.valueOf(100));
            textList.add(Integer.valueOf(150));
        }
        Map map = new HashMap();
        map.put("data_list",dataList);
        map.put("text_list",textList);
        return map;
    }

    /**
     * 获取最新一条压力数据
     * @return String[] {时间, 压力值}
     */
    public String[] getLatestStress(){
        // These defaults are returned when there is no current device or no stored record.
        String[] values = new String[]{"0:00","0"};
        DeviceInfo2 device2 = DataManager.getInstance().getCurrentDevice();
        if (null != device2){
            String deviceId = device2.getDeviceId();
            StressRecord latestData = DataManager.getInstance().findLatestStress(deviceId);
            if (null != latestData){
                // The record's seconds are divided by 60 to get minutes before DateUtils formats
                // them.
                values[0] = DateUtils.formatMinSecOrDash(latestData.getSecondsOfTime()/60);
                values[1] =String.valueOf(latestData.getStress());
            }
        }
        return values;
    }

    /**
     * 获取指定时间范围内的压力统计（最大值、最小值、平均值）
     * @param start 开始时间
     * @param end 结束时间
     * @return int[] {最大值, 最小值, 平均值}
     */
    public int[] getStressStats(String start,String end){
        // Result order is {max, min, average}. It stays all zeros when there is no device or no
        // records.
        int[] stressArray = new int[]{0,0,0};
        DeviceInfo2 device2 = DataManager.getInstance().getCurrentDevice();
        if (null != device2){
            String deviceId = device2.getDeviceId();
            List<StressRecord> maxRecord =  DataManager.getInstance().getStressList(deviceId,start,end);
            //用于计算平均值
            int totalStressL = 0;
            int indexS = 0;
            int maxStress = 0;
            int minStress = 0;
            int nowStress;
            for (int i = 0; i < maxRecord.size(); i++) {
                StressRecord stressData = maxRecord.get(i);
                // Seeding from the first record keeps min from staying at the initial 0.
                if (i == 0){
                    maxStress = stressData.getStress();
                    minStress = stressData.getStress();
                }


                nowStress = stressData.getStress();
                if (maxStress < nowStress){
                    maxStress = nowStress;
                }
                if (minStress > nowStress){
                    minStress = nowStress;
                }
                totalStressL += nowStress;
                indexS++;
            }
            int aveS = 0;
            if (indexS != 0){
                // Integer division truncates: 40, 45, 50 average 45, but 40 and 45 average 42.
                aveS = totalStressL/indexS;
            }
            stressArray[2] = aveS;
            stressArray[0] = maxStress;
            stressArray[1] = minStress;
        }
        return stressArray;
    }

    /**
     * 根据压力值判断其等级
     * @param stress 压力值
     * @return 0: >=80, 1: 60-79, 2: 30-59, 3: <30
     */
    public int getStressLevel(int stress){
        // Higher stress gives a lower index. At the boundaries 29 → 3, 30 → 2, 60 → 1 and 80 → 0;
        // values below 30, including negatives, fall into 3.
        if (stress < 30){
            return 3;
        }
        if (stress < 60){
            return 2;
        }
        if (stress < 80){
            return 1;
        }
        return 0;
    }

}
