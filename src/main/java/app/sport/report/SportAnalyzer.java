/*
 * Turns the TrackPoints of one SportRecord into report statistics: split times per kilometre,
 * mile, 5 km and 5 miles, pace or speed extremes, time spent in each heart-rate zone, altitude
 * gain and loss, cadence and stride. A caller first sets the record with setSportRecord and then
 * calls loadPoints, which stores the points, zeroes earlier results with reset and runs analyze.
 * analyze creates fresh lists, and collectSamples sorts the raw points into one filtered sample
 * list per metric plus the map coordinates. Each compute step then runs only if its list has
 * enough samples. All results sit in public fields of one shared instance, so each load replaces
 * the previous analysis.
 */
package app.sport.report;

import app.data.DataManager;
import app.location.CoordinateConverter;
import app.location.CoordinateUtil;
import app.location.GeoPoint;
import app.util.UnitUtils;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.TrackPoint;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sport.model.SportType;

public class SportAnalyzer {
    /**
     * Shared instance that getInstance creates lazily; every caller reads and writes the same
     * analysis state.
     */
    public static SportAnalyzer instance;
    /**
     * Must be set before loadPoints, because analyze and every compute step read the sport type,
     * end time and totals from it.
     */
    public SportRecord sportRecord;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SportAnalyzer getInstance(){
        if(instance == null){
            return instance = new SportAnalyzer();
        }else{
            return instance;
        }
    }

    // -----------------------------
    // 原始记录
    public List<TrackPoint> rawPoints;

    // -----------------------------
    // 分段
    // 1,5公里
    public float totalDistanceKm;
    /**
     * Set only at the end of computePace, and only when distance remains after the last whole
     * mile; it is the leftover divided by 1.609.
     */
    public float totalMiles;
    public float totalFiveKm;
    public float totalFiveMiles;
    /**
     * One entry per whole kilometre, holding the time the kilometre took in deltaTimestamp units,
     * followed by one last entry for any partial kilometre.
     */
    public List<Long> kmSplits;
    public List<Long> mileSplits;
    public List<Long> fiveKmSplits;
    public List<Long> fiveMileSplits;

    /**
     * @return 1公里分段
     */
    public List<Long> getKmSplits() {
        return kmSplits;
    }

    /**
     * @return 1英里分段
     */
    public List<Long> getMileSplits() {
        return mileSplits;
    }

    public float getTotalDistanceKm() {
        return totalDistanceKm;
    }

    public float getTotalMiles() {
        return totalMiles;
    }

    // -----------------------------
    // 心速
    public List<TrackPoint> heartRatePoints;
    public int avgHeartRate;
    public int avgCadence;
    public int maxCadence;
    public int minCadence;
    /**
     * Starts at 40, but reset sets it to 0 and computeHeartRateZones seeds it from the first valid
     * sample, so the 40 is replaced before any result is read.
     */
    public int minHeartRate = 40;
    public int maxHeartRate = 40;
    public int heartRateSum = 0;
    /**
     * Holds the largest of the zone times from 50% upward, not the index of that zone; time below
     * 50% is not part of the comparison.
     */
    public int maxHeartZone;
    /**
     * Each zone time adds up the span from a heart-rate sample to the next sample, or to the
     * record end for the last one, when the rate falls in that band of 220 minus age.
     */
    public int heartZone90Time;    // 极限
    public int heartZone80Time;    // 竞速
    public int heartZone70Time;    // 有氧
    public int heartZone60Time;    // 热身
    public int heartZone50Time;    // 低强度
    public int heartZoneBelowTime; // 低于50%

    // 步频
    public List<TrackPoint> stepSamples;
    /**
     * One steps-per-minute value per step sample with a non-zero span, capped at 300; it is filled
     * only when the record is not a bike ride.
     */
    public List<Integer> cadenceValues;

    // 步幅
    public List<TrackPoint> strideSamples;
    /**
     * Centimetres per step for each stride sample, capped at 300; it stays empty for bike records.
     */
    public List<Integer> strideValues;
    public int avgStride;
    public int maxStride;
    public int minStride;

    /**
     * @return 平均心率
     */
    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    /**
     * @return 最大心率
     */
    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    /**
     * @return 最小心率
     */
    public int getMinHeartRate() {
        return minHeartRate;
    }

    /**
     * @return 心率区间 90-100%
     */
    public int getHeartZone90Time() {
        return heartZone90Time;
    }

    /**
     * @return 心率区间 80-90%
     */
    public int getHeartZone80Time() {
        return heartZone80Time;
    }

    /**
     * @return 心率区间 70-80%
     */
    public int getHeartZone70Time() {
        return heartZone70Time;
    }

    /**
     * @return 心率区间 60-70%
     */
    public int getHeartZone60Time() {
        return heartZone60Time;
    }

    /**
     * @return 心率区间 50-60%
     */
    public int getHeartZone50Time() {
        return heartZone50Time;
    }

    /**
     * @return <=50%
     */
    public int getHeartZoneBelowTime() {
        return heartZoneBelowTime;
    }

    /**
     * @return 平均步幅
     */
    public int getAvgStride() {
        return avgStride;
    }

    /**
     * @return 步幅列表
     */
    public List<Integer> getStrideValues() {
        return strideValues;
    }

    /**
     * @return 最大步幅
     */
    public int getMaxStride() {
        return maxStride;
    }

    /**
     * @return 最小步幅
     */
    public int getMinStride() {
        return minStride;
    }

    public SportRecord getSportRecord() {
        return sportRecord;
    }

    // -----------------------------
    // 速度
    public List<TrackPoint> pacePoints;
    /**
     * For bike and hike records these hold speeds worked out as 3,600,000 / deltaPace; for every
     * other sport they hold the raw deltaPace values.
     */
    public float maxPace;
    public float avgPace;
    public float minPace;

    /**
     * @return 轨迹经纬度
     */
    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    /**
     * Track coordinates for drawing, either as recorded or converted, depending on the one-time
     * check in collectSamples.
     */
    public List<LatLng> latLngs;

    /**
     * 最小配速
     */
    public float getMinPace() {
        return minPace;
    }

    // -----------------------------
    // 海拔
    public float maxAltitude;  // 峰顶
    public float minAltitude;  // 低谷
    /**
     * Ascend, flat and descend times add up the spans between altitude samples, sorted by a 0.3 m
     * change threshold in computeAltitudeStats.
     */
    public int ascendTime;     // 爬升时间
    public int flatTime;       // 平坦时间
    public int descendTime;    // 下降时间
    public List<TrackPoint> altitudePoints;
    public float totalAscent;
    public float totalDescent;

    public List<TrackPoint> getAltitudePoints() {
        return altitudePoints;
    }

    // ------------------------------
    // 是否自行车模式
    public boolean isBike;

    // ------------------------------
    // 外部接口
    public void reset() {
        // Drops the sample lists and zeroes every computed statistic so that the compute steps,
        // which accumulate with += and compare against current extremes, start from zero; analyze
        // recreates the lists.
        this.pacePoints = null;
        this.heartRatePoints = null;
        this.altitudePoints = null;
        this.stepSamples = null;
        this.strideSamples = null;
        this.kmSplits = null;
        this.mileSplits = null;
        this.fiveKmSplits = null;
        this.fiveMileSplits = null;
        this.cadenceValues = null;
        this.strideValues = null;

        // Chained assignment: every variable in the chain receives 0.
        maxPace = avgPace = minPace = 0;
        minHeartRate = maxHeartRate = avgHeartRate = heartRateSum = maxHeartZone = heartZone90Time = heartZone80Time = heartZone70Time
                = heartZone60Time = heartZone50Time = heartZoneBelowTime = 0;
        maxAltitude = minAltitude = totalAscent = totalDescent = ascendTime = flatTime = descendTime = 0;
        avgCadence = maxCadence = minCadence = 0;
        avgStride = maxStride = minStride = 0;

        isBike = false;
    }

    public void setSportRecord(SportRecord sportRecord) {
        this.sportRecord = sportRecord;
    }

    /**
     * reset must run before analyze, because the zone, altitude and split sums would otherwise add
     * onto the previous load's totals.
     */
    public void loadPoints(List<TrackPoint> points) {
        this.rawPoints = points;
        this.reset();
        this.analyze();
    }

    // 坐标是否已判断、是否需要转换
    public boolean coordinateChecked = false;
    /**
     * Set to true when the first point with coordinates is not outside the conversion area;
     * nothing in this class sets it back to false.
     */
    public boolean needsCoordinateConversion;
    /**
     * Returns the input unchanged when needConvert is false; otherwise it returns a new LatLng
     * built from the converter's GeoPoint.
     */
    public LatLng convertLatLng(LatLng latLng,boolean needConvert) {
        CoordinateConverter converter = new CoordinateConverter(latLng.latitude,latLng.longitude);
        if(needConvert){
            GeoPoint geoPoint = converter.convert();
            LatLng convertedLatLng = new LatLng(geoPoint.getLatitude(),geoPoint.getLongitude());
            return convertedLatLng;
        }else{
            return latLng;
        }
    }

    // 计算阶段
    public final void analyze() {
        // Only BIKE counts as bike here; HIKE shares the bike speed handling in the pace code but
        // still goes through the cadence and stride calculations.
        isBike = sportRecord.getSportType() == SportType.BIKE.value();
        pacePoints = new ArrayList<>();
        heartRatePoints = new ArrayList<>();
        altitudePoints = new ArrayList<>();
        stepSamples = new ArrayList<>();
        strideSamples = new ArrayList<>();
        latLngs = new ArrayList<>();

        kmSplits = new ArrayList<>();
        mileSplits = new ArrayList<>();
        fiveKmSplits = new ArrayList<>();
        fiveMileSplits = new ArrayList<>();
        cadenceValues = new ArrayList<>();
        strideValues = new ArrayList<>();

        // The returned list is ignored; collectSamples does its work by filling the sample lists
        // created above.
        collectSamples(rawPoints);
        if (pacePoints.size() > 0)
            computePace();
        if (heartRatePoints.size() > 0)
            computeHeartRateZones();
        if (altitudePoints.size() > 0)
            computeAltitudeStats();
        // The cadence step reads the previous sample when it reaches the last one, and it then
        // removes two entries, so a single sample cannot be processed.
        if (stepSamples.size() > 1) // 样本数大于1，才可以计算步频
            computeCadence();
        if (strideSamples.size() > 0)
            computeStride();
    }

    /**
     * 数据搜集
     */
    public final List<TrackPoint> collectSamples(List<TrackPoint> rawPoints) {
        // Running distance total that is only written to the log after the first loop.
        float sum = 0;

        // 记录|日志功能，打印运动过程中每段的配速、心速、海拔、步频
        for (int i = 0; i < rawPoints.size() - 1; i++) {
            // The logging loop stops before the last point, so index i + 1 always exists and the
            // zero branch of the span ternary below is never taken.
            Log.d("dorlebex_gps_data_origin",rawPoints.get(i).toString());
            sum += rawPoints.get(i).getDeltaDistance();
            long deltatimespan = i == rawPoints.size() - 1 ? 0 : rawPoints.get(i + 1).getDeltaTimestamp() - rawPoints.get(i).getDeltaTimestamp();
            if (sportRecord.getSportType() == SportType.BIKE.value() || sportRecord.getSportType() == SportType.HIKE.value()) {
                // For bike and hike the logged value is a speed per hour, made by dividing
                // 3,600,000 by the point's pace.
                float f = 1000*60*60 / rawPoints.get(i).getDeltaPace();
                if(f == 0){
                    Log.d("dorlebex_gps_data_pace","pace\t"+"速度为0，配速无穷大"+ "\tdistnace=" + rawPoints.get(i).getDeltaDistance()+
                            "\ttimestamp=" + rawPoints.get(i).getDeltaTimestamp());
                }else{
                    Log.d("dorlebex_gps_data_pace",
                            "pace\t" + f + " 单位每千米多少秒"+"\t米每小时="+f+"\tdistnace=" + rawPoints.get(i).getDeltaDistance()+
                            "\ttimestamp=" + rawPoints.get(i).getDeltaTimestamp());
                }
            } else {
                Log.d("dorlebex_gps_data_pace",
                        "pace\t" + rawPoints.get(i).getDeltaPace() / 60.f + " 分钟每千米"+
                                "\t秒每千米=" + rawPoints.get(i).getDeltaPace()+
                                "\tdistnace=" + rawPoints.get(i).getDeltaDistance()+
                                "\ttimestamp=" + rawPoints.get(i).getDeltaTimestamp());
            }
            Log.d("dorlebex_gps_data_heart","heart\t" + rawPoints.get(i).getHeartRate());
            Log.d("dorlebex_gps_data_alti","alti\t" + rawPoints.get(i).getAltitude() + "单位米");
            if (deltatimespan != 0) {
                // Logged cadence is steps × 60 / span; for example 30 steps over a span of 15 logs
                // 120.
                Log.d("dorlebex_gps_data_caden","caden\t" + rawPoints.get(i).getDeltaStep() * 60 / deltatimespan + "单位步每分钟"
                        +"\tstep="+rawPoints.get(i).getDeltaStep()
                        +"\ttimeSpan="+deltatimespan+"秒"+"\t");
            } else {
                if(rawPoints.get(i).getDeltaStep() <= 0){
                    Log.d("dorlebex_gps_data_caden","caden\t" + "时间间隔为0,步数为0，步频计算失败");
                }else{
                    Log.d("dorlebex_gps_data_caden","caden\t" + "时间间隔为0，步数不为0，答案无穷大");
                }
            }

            if(rawPoints.get(i).getDeltaStep() <= 0){
                if(rawPoints.get(i).getDeltaDistance() <= 0){
                    Log.d("dorlebex_gps_data_stride","stride\t步数0，距离0，步幅计算失败");
                }else{
                    Log.d("dorlebex_gps_data_stride","stride\t步数0，距离不为0，步幅无穷大");
                }
            } else if(rawPoints.get(i).getDeltaStep() > 0){
                Log.d("dorlebex_gps_data_stride","stride\t" + 100 * rawPoints.get(i).getDeltaDistance() / rawPoints.get(i).getDeltaStep() + "步幅为厘米每步"
                        +"\tdistance="+rawPoints.get(i).getDeltaDistance()+ "米"
                        +"\t步数="+rawPoints.get(i).getDeltaStep()
                        +"\t");
            }else{
                Log.d("dorlebex_gps_data_stride","stride\t步数0，距离不为0，步幅无穷大");
            }
        }

        Log.d("dorlebex_gps_data_pace","累计的里程=！！！！！！！！！！！！！！！！！！！！！！"+sum);

        // 遍历记录点
        for (TrackPoint p : rawPoints) {
            // 移除不合理点或脏点
            // 判断不同运动方式的速度配速
            if (sportRecord.getSportType() == SportType.BIKE.value() || sportRecord.getSportType() == SportType.HIKE.value()) {
                if (p.getDeltaPace() > 0 && p.getDeltaDistance() > 0) {
                    // Same value as 3,600,000 / pace. For example, pace 1200 gives speed 3000,
                    // which is kept, and pace 100 gives 36000, which is dropped; so kept points
                    // have a pace strictly between 1000 and 120000.
                    float speed = 1 / (p.getDeltaPace() * 0.001f / 60 / 60);
                    // 移除不合理点或脏点
                    if (speed > 30 && speed < 3600) {
                        pacePoints.add(p);
                    }
                } else {
                    Log.d("dorlebex_gps_data_pace","pace\tbike or hike 排除" + "\tpace=" + p.getDeltaPace() + "\tdistance=" + p.getDeltaDistance());
                }
            } else {
                // 大于30
                if (p.getDeltaPace() > 30) {
                    // For all other sports a point counts for pace only when its deltaPace is
                    // above 30; its distance is not checked.
                    pacePoints.add(p);
                } else {
                    Log.d("dorlebex_gps_data_pace","pace\t<=30"+"\tpace=" + p.getDeltaPace() + "\tdistance=" + p.getDeltaDistance());
                }
            }

            // 心率在55到200之间
            if(p.getHeartRate() >= 55 && p.getHeartRate() <= 200){
                // Rates outside 55–200 inclusive are left out of every heart-rate statistic,
                // including min, max and zone times.
                heartRatePoints.add(p);
            }

            // 海拔或经纬度不为0，且海拔大于-100
            if(p.getAltitude() != 0 || p.getLatitude() != 0.f || p.getLongitude() != 0.f){
                // A point whose altitude and both coordinates are all 0 is treated as empty; an
                // altitude of -100 or lower is also rejected.
                if(!(p.getAltitude() <= -100)){
                    altitudePoints.add(p);
                }
            }

            // 步频
            if (p.getDeltaStep() >= 0) {
                // Zero-step points stay in the cadence samples so that time spans between samples
                // remain continuous, while stride below needs a positive step count to divide by.
                stepSamples.add(p);
            }

            // 步幅
            if (p.getDeltaStep() > 0) {
                strideSamples.add(p);
            }

            // 经纬度
            if (p.getLatitude() != 0.f || p.getLongitude() != 0.f) {
                // The conversion decision comes from the first point with coordinates and is then
                // reused for every later point, so one track is never mixed between converted and
                // raw coordinates.
                if(!coordinateChecked){
                    // 判断并转换坐标
                    if(!CoordinateUtil.isOutsideConversionArea(p.getLatitude(),p.getLongitude())){
                        needsCoordinateConversion = true;
                    }
                    coordinateChecked = true;
                }
                latLngs.add(convertLatLng(new LatLng(p.getLatitude(),p.getLongitude()),needsCoordinateConversion));
            }
        }
        for(TrackPoint t:heartRatePoints){
            Log.d("dorlebex_gps_heart_x","aaa\t"+t.getHeartRate());
        }
        // Always returns a new empty list; the collected samples are only reachable through the
        // fields.
        return new ArrayList<>();
    }

    // -----------------------------------------------------------------------
    // 计算海拔
    public final void computeAltitudeStats() {
        // Each altitude sample is paired with the next one; the last sample is paired with the
        // record end time and a zero altitude change, so its time counts as flat.
        long deltaTime;
        float deltaAltitude;
        for (int i = 0; i < altitudePoints.size(); i++) {
            TrackPoint p = altitudePoints.get(i);
            long deltaTimestamp = p.getDeltaTimestamp();
            if (i != altitudePoints.size() - 1) {
                deltaTime = altitudePoints.get(i + 1).getDeltaTimestamp() - deltaTimestamp;
                deltaAltitude = altitudePoints.get(i + 1).getAltitude() - altitudePoints.get(i).getAltitude();
            } else {
                deltaTime = sportRecord.getEndTime() - deltaTimestamp;
                deltaAltitude = 0;
            }

            float alti = p.getAltitude();
            // The first point sets both extremes, so the 0 left by reset() does not count.
            if (i == 0 || alti >= maxAltitude)
                maxAltitude = alti;
            if (i == 0 || alti <= minAltitude)
                minAltitude = alti;

            // The 0.3 m dead band keeps GPS noise out of climb and descent. For example, altitudes
            // 100, 100.5 and 100.2 give one climb of 0.5, while the next change of -0.3 is not
            // below -0.3 and so counts as flat.
            if (deltaAltitude > 0.3) { // 爬升
                ascendTime += deltaTime;
                totalAscent += deltaAltitude;
            } else if (deltaAltitude < -0.3) { // 下降
                descendTime += deltaTime;
                totalDescent += Math.abs(deltaAltitude);
            } else {
                flatTime += deltaTime;
            }
        }
    }

    // -----------------------------------------------------------------------
    // 计算步频
    public final void computeCadence(){
        // Any exception, for example an index error when too few values were produced, is printed,
        // and whatever was assigned before it stays in place.
        try {
            // 计算步频
            for (int i = 0; i < stepSamples.size(); i++) {
                TrackPoint cadencePoint = stepSamples.get(i);
                long deltaTimestamp = cadencePoint.getDeltaTimestamp();
                long deltaTimeSpan;
                if (i != stepSamples.size() - 1) {
                    deltaTimeSpan = stepSamples.get(i + 1).getDeltaTimestamp() - deltaTimestamp;
                } else {
                    // The last sample has no next point, so its span is measured back to the
                    // previous sample instead.
                    deltaTimeSpan = stepSamples.get(i).getDeltaTimestamp() - stepSamples.get(i - 1).getDeltaTimestamp();
                }
                // Zero-span samples add no cadence value, so cadenceValues can end up shorter than
                // stepSamples and its indexes no longer line up with them.
                if (deltaTimeSpan == 0)
                    continue;
                int step = cadencePoint.getDeltaStep();
                if (!isBike) {
                    int cadence = 300;
                    if (i != stepSamples.size() - 1) {
                        // Integer cadence: for example 30 steps over a span of 15 gives 30 × 60 /
                        // 15 = 120, and anything above 300 is capped.
                        cadence = (int) (step * 60 / deltaTimeSpan);
                        cadence = cadence > 300 ? 300 : cadence;
                        Log.d("dorlebex_gps_data_caden_","过滤后的list的步频="+cadence+"\tstep="+step+"\ttimeSpan="+deltaTimeSpan);
                        cadenceValues.add(cadence);
                    } else {
                        // 上一点的步频加到最后一点去
                        cadence = cadenceValues.get(cadenceValues.size() - 1);
                        cadence = cadence > 300 ? 300 : cadence;
                        Log.d("dorlebex_gps_data_caden_","过滤后的list的步频="+cadence+"\tstep="+step+"\ttimeSpan="+deltaTimeSpan);
                        cadenceValues.add(cadence);
                    }
                }
            }
            if (!isBike) {
                // Drops the final two samples and values, which include the copied duplicate;
                // fewer than two cadence values makes remove throw into the catch block.
                stepSamples.remove(stepSamples.size() - 1);
                stepSamples.remove(stepSamples.size()-1);
                cadenceValues.remove(cadenceValues.size() - 1);
                cadenceValues.remove(cadenceValues.size()-1);

                // The average comes from the record totals rather than the samples; for example
                // 6000 steps and a sport time of 1800 give 6000 × 60 / 1800 = 200.
                avgCadence = sportRecord.getTotalSteps() * 60 / sportRecord.getSportTime();   // 平均步频 = 总步数 * 60 / 时间

                for (int i = 0; i < stepSamples.size() ; i++) {
                    // Guards against cadenceValues being shorter than stepSamples after zero-span
                    // samples were skipped.
                    if (i >= cadenceValues.size()){
                        continue;
                    }
                    else{
                        if(maxCadence <= cadenceValues.get(i)){
                            maxCadence = cadenceValues.get(i);
                        }
                        if(minCadence >= cadenceValues.get(i)){
                            minCadence = cadenceValues.get(i);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // -----------------------------------------------------------------------
    // 步幅
    public final void computeStride() {
        // Any exception, for example division by zero when the record reports zero total steps, is
        // printed and leaves the stride fields as they were.
        try{
            // 第一步先转换单位，获取基数
            strideValues.clear();
            for (int i = 0; i < strideSamples.size(); i++) {
                TrackPoint strideInfo = strideSamples.get(i);
                float distance = strideInfo.getDeltaDistance();
                int step = strideInfo.getDeltaStep();
                // Bike records skip every sample, so strideValues stays empty and only the average
                // below is computed.
                if(isBike)
                    continue;
                if(step == 0) {
                    strideValues.add(0);
                    Log.d("dorlebex_gps_data_stride","过滤后的list的步幅="+0);
                    continue;
                }
                // Centimetres per step: 12 m over 15 steps gives 100 × 12 / 15 = 80. The cap of
                // 300 applies to the stored value, while the log shows the uncapped one.
                int stride = (int) (100 * distance / step);
                int clampedStride = stride > 300 ? 300 : stride;
                strideValues.add(clampedStride);
                Log.d("dorlebex_gps_data_stride","过滤后的list的步幅="+stride+"\tdistance="+distance+"\tstep="+step);
            }
            // 总距离/总步数 = 平均步幅
            avgStride = (int) (100 * sportRecord.getTotalDistance() / sportRecord.getTotalSteps());   // 平均步幅
            Log.d("dorlebex_gps_data_strd","stride\tdistance="+sportRecord.getTotalDistance()+"\tsteps="+sportRecord.getTotalSteps());
            if (!isBike) {
                for (int i = 0; i < strideValues.size(); i++) {
                    if(maxStride <= strideValues.get(i)){
                        maxStride = strideValues.get(i);
                    }
                    // The minStride == 0 test lets the first value replace the 0 left by reset;
                    // for values 80, 95 and 70 this gives max 95 and min 70.
                    if(minStride == 0 || minStride >= strideValues.get(i)){
                        minStride = strideValues.get(i);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // -----------------------------------------------------------------------
    // 计算里程|配速|速度相关
    public final void computePace() {
        // Seeds both extremes from the first pace sample, converted to speed for bike and hike, so
        // the comparisons in the loop have a real starting value.
        if (sportRecord.getSportType() == SportType.BIKE.value() || sportRecord.getSportType() == SportType.HIKE.value()) {
            maxPace = 60 * 60 * 1000 / pacePoints.get(0).getDeltaPace();
            minPace = 60 * 60 * 1000 / pacePoints.get(0).getDeltaPace();
        } else {
            maxPace = pacePoints.get(0).getDeltaPace();
            minPace = pacePoints.get(0).getDeltaPace();
        }
        // Total distance so far, used only in the log lines.
        float totalDistance = 0;

        // Each unit keeps its own time and distance counters since its last split boundary, so
        // kilometre, mile, 5 km and 5 mile splits are cut independently from the same points.
        long thisTimeSpan_km = 0;
        long thisTimeSpan_mi = 0;
        long thisTimeSpan_5km = 0;
        long thisTimeSpan_5mi = 0;
        float thisDis_km = 0.f;
        float thisDis_mi = 0.f;
        float thisDis_5km = 0.f;
        float thisDis_5mi = 0.f;

        for (int i = 0; i < pacePoints.size(); i++) {
            TrackPoint p = pacePoints.get(i);
            // 当前点与下一点的时间差
            long dTime = p.getDeltaTimestamp();
            // Span from this point to the next pace sample; the last sample runs to the record end
            // time plus one.
            long span = i == pacePoints.size() - 1 ? sportRecord.getEndTime() - dTime + 1 : pacePoints.get(i + 1).getDeltaTimestamp() - dTime;
            float d = p.getDeltaDistance();
            totalDistance += d;
            float pace = 0.f;
            if (sportRecord.getSportType() == SportType.BIKE.value() || sportRecord.getSportType() == SportType.HIKE.value()) {
                pace = 60 * 60 * 1000 / p.getDeltaPace();
                Log.d("dorlebex_gps_data_pace","new pace " + pace);
            } else {
                pace = p.getDeltaPace();
                Log.d("dorlebex_gps_data_pace","new pace " + pace);
            }

            thisTimeSpan_km += span;
            thisTimeSpan_mi += span;
            thisTimeSpan_5km += span;
            thisTimeSpan_5mi += span;

            thisDis_km += d;
            thisDis_mi += d;
            thisDis_5km += d;
            thisDis_5mi += d;

            Log.d("dorlebex_gps_data_pace","当下\t"+totalDistance);
            // A split is cut when distance passes the unit, and the overshoot's share of this
            // point's time moves to the next split. For example, 800 m done over a span of 240,
            // then d = 400 and span = 100: the total is 1200, the remainder is 200, offsetTime =
            // 200 / 400 × 100 = 50, the split is 340 − 50 = 290, and 50 carries forward.
            if(thisDis_km > 1000){
                // 1km 累计
                int beyond = (int) (thisDis_km / 1000);
                thisDis_km -= beyond*1000;
                float offsetTime = thisDis_km/d*span;
                // Number of splits this point closes: the whole kilometres counted, also when the
                // previous point ended exactly on one. For example, with 0 m accumulated and d =
                // 2500: 500 m remain, 2 splits, and each gets half of the time before offsetTime.
                int beyond_km = beyond;
                Log.d("dorlebex_gps_data_pace","1km累计\t"+totalDistance);
                for(int i1=0;i1<beyond_km;i1++){
                    kmSplits.add((long) ((thisTimeSpan_km*1.f - offsetTime)/beyond_km));
                }
                Log.d("dorlebex_gps_data_pace","1km累计\t"+totalDistance);
                Log.d("dorlebex_gps_perm","per m\t"+(long)(thisTimeSpan_km*1.f - offsetTime));
                thisTimeSpan_km = (long) offsetTime;
            }
            // Same carry-over scheme as the kilometre split, with a 5000 m unit.
            if(thisDis_5km > 5000){
                // 5km 累计
                int beyond_5km = (int) (thisDis_5km / 5000);
                thisDis_5km -= beyond_5km*5000;
                float offsetTime = thisDis_5km/d*span;
                int beyond_5km_idx = beyond_5km;
                for(int i1=0;i1<beyond_5km_idx;i1++){
                    fiveKmSplits.add((long) ((thisTimeSpan_5km*1.f - offsetTime)/beyond_5km_idx));
                }
                Log.d("dorlebex_gps_data_pace","5km累计\t"+totalDistance);
                Log.d("dorlebex_gps_per5m","per 5m\t"+(long)(thisTimeSpan_km*1.f - offsetTime));
                thisTimeSpan_5km = (long) offsetTime;
            }
            // Mile splits use 1609 m per unit, with the same overshoot carry-over.
            if(thisDis_mi > 1609){
                // 1mile 累计
                int beyond_mi = (int) (thisDis_mi / 1609);
                thisDis_mi -= beyond_mi * 1609;
                float offsetTime = thisDis_mi/d*span;
                int beyond_mi_idx = beyond_mi;
                for(int i1=0;i1<beyond_mi_idx;i1++){
                    mileSplits.add((long) ((thisTimeSpan_mi*1.f - offsetTime)/beyond_mi_idx));
                }
                thisTimeSpan_mi = (long) offsetTime;
                Log.d("dorlebex_gps_data_pace","1mile 累计\t"+totalDistance);
                Log.d("dorlebex_gps_peri","per i\t"+(long)(thisTimeSpan_mi*1.f - offsetTime));
            }
            // Five-mile splits use 8045 m, five times the 1609 m mile.
            if(thisDis_5mi > 8045){
                // 5mile 累计
                int beyond_5mi = (int) (thisDis_5mi / 8045);
                thisDis_5mi -= beyond_5mi*8045;
                float offsetTime = thisDis_5mi/d*span;
                int beyond_5mi_idx = beyond_5mi;
                for(int i1=0;i1<beyond_5mi_idx;i1++){
                    fiveMileSplits.add((long) ((thisTimeSpan_5mi*1.f - offsetTime)/beyond_5mi_idx));
                }
                thisTimeSpan_5mi = (long) offsetTime;
                Log.d("dorlebex_gps_data_pace","5mile 累计\t"+totalDistance);
                Log.d("dorlebex_gps_per5i","per 5i\t"+(long)(thisTimeSpan_5mi*1.f - offsetTime));
            }

            // For bike and hike these are speeds, so maxPace is the fastest sample; for other
            // sports the raw values are compared, so maxPace is the largest deltaPace.
            if (pace >= maxPace){
                maxPace = pace;
                Log.d("dorlebex_gps_data_pace","current pace max="+maxPace);
            }
            if (pace < minPace){
                minPace = pace;
                Log.d("dorlebex_gps_data_pace","current pace min="+minPace);
            }
        }

        // 计算不足1km|1mile尾段分段
        // The tails keep their own time; PaceAdapter scales the last row up to a full unit.
        if(thisDis_km > 0){
            // Any leftover distance becomes a final split holding only the time it used, and the
            // matching total field takes that leftover divided by the factor shown.
            kmSplits.add(thisTimeSpan_km);
            totalDistanceKm = thisDis_km/1.f;
        }
        if(thisDis_5km > 0){
            fiveKmSplits.add(thisTimeSpan_5km);
            totalFiveKm = thisDis_5km/5.f;
        }
        if(thisDis_mi > 0){
            mileSplits.add(thisTimeSpan_mi);
            totalMiles = thisDis_mi/1.609f;
        }
        if(thisDis_5mi > 0){
            fiveMileSplits.add(thisTimeSpan_5mi);
            totalFiveMiles = thisDis_5mi/8.045f;

        }
        // Average pace comes from the record's stored average passed through
        // UnitUtils.toMetricDistance, not from the filtered samples; the String round trip parses
        // the result into a float.
        avgPace = Float.parseFloat(String.valueOf(UnitUtils.toMetricDistance(sportRecord.getAvgPace())));
    }

    public float getTotalDescent() {
        return totalDescent;
    }

    public float getMaxAltitude() {
        return maxAltitude;
    }

    public float getMinAltitude() {
        return minAltitude;
    }

    public float getTotalAscent() {
        return totalAscent;
    }

    // -----------------------------------------------------------------------
    // 计算心率区间
    public final void computeHeartRateZones() {
        // Seeds the minimum from the first valid sample because reset left it at 0, which would
        // otherwise never be undercut; the maximum instead grows up from 0.
        minHeartRate = heartRatePoints.get(0).getHeartRate();
        for (int i = 0; i < heartRatePoints.size(); i++) {
            TrackPoint p = heartRatePoints.get(i);
            long deltaT = p.getDeltaTimestamp();
            // Span to the next heart-rate sample; the last sample runs to the record end time plus
            // one.
            long t = i == heartRatePoints.size() - 1 ? sportRecord.getEndTime() + 1 : heartRatePoints.get(i + 1).getDeltaTimestamp();
            t -= deltaT; // 时间间隔
            int heartRate = p.getHeartRate();
            heartRateSum += heartRate;
            if (heartRate >= maxHeartRate)
                maxHeartRate = heartRate;
            if (heartRate <= minHeartRate)
                minHeartRate = heartRate;
            // Age defaults to 20 without a current user; otherwise it is the current year minus
            // the birth year, whatever the month.
            int age = 20;
            UserInfo2 user = DataManager.getInstance().getCurrentUser();
            if (user != null) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                cal.setTimeInMillis(user.getBirthday().getTime());
                age = year - cal.get(Calendar.YEAR);
            }
            // Zones are fractions of 220 − age. For example, age 30 gives 190, so a rate of 175 is
            // above 171 (90%) and goes to the top zone, while 150 is not above 152 (80%) but is
            // above 133 (70%), so it goes to the 70% zone.
            int hbr = 220 - age;
            if (heartRate > hbr * 0.9f) { // 极限
                heartZone90Time += t;
            } else if (heartRate > hbr * 0.8f) { // 极速
                heartZone80Time += t;
            } else if (heartRate > hbr * 0.7f) { // 有氧
                heartZone70Time += t;
            } else if (heartRate > hbr * 0.6f) { // 热身
                heartZone60Time += t;
            } else if (heartRate > hbr * 0.5f) { // 低强度
                heartZone50Time += t;
            } else { // 低于50%
                heartZoneBelowTime += t;
            }
        }

        // The record's own maximum wins when it is higher than any sample that passed the 55–200
        // filter.
        if (sportRecord.getMaxHeartRate() > maxHeartRate)
            maxHeartRate = sportRecord.getMaxHeartRate();

        // 获取最大的心率区间（运动过程主要集中在哪个心率区间）
        maxHeartZone = Math.max(
                Math.max(Math.max(heartZone90Time, heartZone80Time), Math.max(heartZone70Time, heartZone60Time)),
                heartZone50Time);

        // 平均心率取自运动记录
        avgHeartRate = sportRecord.getAvgHeartRate();
    }

}
