/*
 * Turns one stored sport record into a map of labelled values for a detail screen, and also lists,
 * titles and renames records through DataManager. buildReport first fills the headline fields from
 * the record alone. It then resets the shared SportAnalyzer singleton, gives it the record and its
 * segments, and only then lets the pace, heart-rate, altitude and stride helpers read from it. So
 * the analyzer must be loaded before those helpers run. Most helpers catch their own exceptions,
 * so a failure leaves that group of keys missing rather than aborting the report.
 */
package app.sport.report;

import app.data.DataManager;
import app.util.DateUtils;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.UnitUtils;

import android.content.Context;
import android.content.res.Resources;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.TrackPoint;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sport.model.SportData2;
import sport.model.SportType;
import sport.model.TargetHolder;
import sport.model.ValueHolder;

public class SportReportBuilder {

    /**
     * An id with no record yields an empty map. The analyzer is shared, so reset must come before
     * setSportRecord and loadPoints or data from the previous report could leak in.
     */
    public Map buildReport(long id) {
        Map map = new HashMap();
        SportRecord sportRecord = DataManager.getInstance().findSportById(id);
        if (sportRecord != null) {
            putSportDetail(sportRecord, map);
            List segmentList = DataManager.getInstance().getSportSegments(id);
            SportAnalyzer sportAnalyzer = SportAnalyzer.getInstance();
            sportAnalyzer.reset();
            sportAnalyzer.setSportRecord(sportRecord);
            sportAnalyzer.loadPoints(segmentList);

            putPaceData(sportAnalyzer, map);
            putHeartRateData(sportAnalyzer, map);
            putAltitudeData(sportAnalyzer, map);
            putStrideData(sportAnalyzer, map);
            map.put("LatLngList", sportAnalyzer.getLatLngs());
        }
        return map;
    }

    /**
     * Wraps each stride value in a TargetHolder so the list matches the chart entry type. Any
     * exception just drops the remaining stride keys.
     */
    public final void putStrideData(SportAnalyzer sportAnalyzer, Map map) {
        try {
            map.put("strideMax", sportAnalyzer.getMaxStride());
            map.put("strideAvg", sportAnalyzer.getAvgStride());
            map.put("strideMin", sportAnalyzer.getMinStride());

            List<Integer> strideValues = sportAnalyzer.getStrideValues();
            List<TargetHolder> targetHolders = new ArrayList<>();
            for (int i = 0; i < strideValues.size(); i++) {
                TargetHolder targetHolder = new TargetHolder();
                targetHolder.setTarget(strideValues.get(i));
                targetHolders.add(targetHolder);
            }
            map.put("strideList", targetHolders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the default name for the sport type and lets a non-blank custom name from the
     * record override it.
     */
    public String getSportTitle(long id) {
        SportRecord sportRecord = DataManager.getInstance().findSportById(id);
        String sportName = FormatUtils.getSportName(sportRecord.getSportType());
        if (!FormatUtils.isBlank(sportRecord.getSportName())) {
            sportName = sportRecord.getSportName();
        }
        return sportName;
    }

    /**
     * Builds one SportData2 per record of the current user, filling it through the setter pairs
     * below. valid is true only for records whose device id equals "PHONE".
     */
    public List listSportRecords(Context context) {
        List items = new ArrayList<>();
        String userId = DataManager.getInstance().getCurrentUserId();
        List<SportRecord> sportRecords = DataManager.getInstance().getSportsByUser(userId);
        for (SportRecord item : sportRecords) {
            SportData2 sportData = new SportData2();
            sportData.setEndTime(item.getId());

            sportData.setSportCode(item.getSportType());
            sportData.setStartTime(item.getStartTime());
            sportData.setDuration(item.getSportTime());

            sportData.setSportCode(item.getSportType());
            sportData.setSpeed(item.getTotalCalorie());
            sportData.setPace(item.getTotalDistance());

            sportData.setCalories(item.getAvgHeartRate());
            sportData.setDistance(item.getTotalSteps());

            sportData.setRemark(item.getSportName());

            sportData.setValid(item.getDeviceId().equals("PHONE"));
            items.add(sportData);
        }
        return items;
    }

    /**
     * Fills eight keys (top, left, center and right, each with a unit) whose content depends on
     * the sport type. Walks lead with steps. Run-like types lead with distance and show pace on
     * the right. Every other type leads with calories, with distance in the center and time on the
     * left.
     */
    public final void putSportDetail(SportRecord sportRecord, Map map) {
        Context context = HitFitApplication.getInstance();
        SportType sportType = SportType.valueOf(sportRecord.getSportType());

        String top, center, centerUnit, left, leftUnit, right, rightUnit, topUnit;

        switch (sportType) {
            case WALK:
                top = String.valueOf(sportRecord.getTotalSteps());
                topUnit = context.getResources().getString(R.string.unit_steps);

                left = String.valueOf((int) sportRecord.getTotalCalorie());
                leftUnit = context.getResources().getString(R.string.sportDetail_calorie);

                center = DateUtils.formatSecondsHms(sportRecord.getSportTime());
                centerUnit = context.getResources().getString(R.string.sportDetail_time);

                // Metres become kilometres, get converted to the display unit and are rounded down
                // to two decimals. The added 0.00001 lifts a value float holds just below a
                // hundredth, such as 4.9999995, to 5.00 instead of 4.99.
                right = String.valueOf(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(sportRecord.getTotalDistance() / 1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                rightUnit = UnitUtils.getDistanceUnit();

                map.put("top", top);
                map.put("topUnit", topUnit);
                map.put("left", left);
                map.put("leftUnit", leftUnit);
                map.put("center", center);
                map.put("centerUnit", centerUnit);
                map.put("right", right);
                map.put("rightUnit", rightUnit);
                break;
            case RUN:
            case HIKE:
            case TRAIL_RUN:
            case RUN_INDOOR:
            case TREADMILL:

                top = String.valueOf(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(sportRecord.getTotalDistance() / 1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                topUnit = UnitUtils.getDistanceUnit();

                left = String.valueOf((int) sportRecord.getTotalCalorie());
                leftUnit = context.getResources().getString(R.string.sportDetail_calorie);

                center = DateUtils.formatSecondsHms(sportRecord.getSportTime());
                centerUnit = context.getResources().getString(R.string.sportDetail_time);

                // Average pace is passed through toMetricDistance and shown in
                // degree-minute-second style notation.
                right = String.valueOf(DateUtils.formatAngleDms(UnitUtils.toMetricDistance(sportRecord.getAvgPace())));
                rightUnit = context.getResources().getString(R.string.sportDetail_pace);

                map.put("top", top);
                map.put("topUnit", topUnit);
                map.put("left", left);
                map.put("leftUnit", leftUnit);
                map.put("center", center);
                map.put("centerUnit", centerUnit);
                map.put("right", right);
                map.put("rightUnit", rightUnit);
                break;
            default:
                top = String.valueOf((int) sportRecord.getTotalCalorie());
                topUnit = context.getResources().getString(R.string.sportDetail_calorie);

                center = String.valueOf(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(sportRecord.getTotalDistance() / 1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                centerUnit = UnitUtils.getDistanceUnit();

                right = String.valueOf(DateUtils.formatAngleDms(UnitUtils.toMetricDistance(sportRecord.getAvgPace())));
                rightUnit = context.getResources().getString(R.string.sportDetail_pace);

                left = DateUtils.formatSecondsHms(sportRecord.getSportTime());
                leftUnit = context.getResources().getString(R.string.sportDetail_time);

                map.put("top", top);
                map.put("topUnit", topUnit);
                map.put("left", left);
                map.put("leftUnit", leftUnit);
                map.put("center", center);
                map.put("centerUnit", centerUnit);
                map.put("right", right);
                map.put("rightUnit", rightUnit);
                break;
        }
    }

    /**
     * The unit label follows the imperial setting. Only a missing string resource is caught, so
     * any other exception leaves this method and ends buildReport.
     */
    public final void putAltitudeData(SportAnalyzer sportAnalyzer, Map map) {
        try {
            if (UnitUtils.isImperial()) {
                map.put("altitudeUnit", HitFitApplication.getInstance().getResources().getString(R.string.unit_ft));
            } else {
                map.put("altitudeUnit", HitFitApplication.getInstance().getResources().getString(R.string.unit_m));
            }
            map.put("altitudeRise", sportAnalyzer.getTotalAscent());
            map.put("altitudeFall", sportAnalyzer.getTotalDescent());
            map.put("altitudeMax", sportAnalyzer.getMaxAltitude());
            map.put("altitudeMin", sportAnalyzer.getMinAltitude());
            map.put("altitudeStartTime", sportAnalyzer.getSportRecord().getStartTime());
            map.put("altitudeEndTime", sportAnalyzer.getSportRecord().getEndTime());

            List<TrackPoint> altitudePoints = sportAnalyzer.getAltitudePoints();
            List<ValueHolder> valueHolders = new ArrayList<>();
            for (int i = 0; i < altitudePoints.size(); i++) {
                ValueHolder targetHolder = new ValueHolder();
                // Altitudes are truncated to whole numbers for the chart.
                targetHolder.setValue((int) altitudePoints.get(i).getAltitude());
                valueHolders.add(targetHolder);
            }
            map.put("altitudeList", valueHolders);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is caught here. Zone 1 takes the 90 getter and the zones count down to zone 6 for
     * time below the lowest band. Each time is divided by 60 before it is stored.
     */
    public final void putHeartRateData(SportAnalyzer sportAnalyzer, Map map) {
        map.put("maxHeartRate", sportAnalyzer.getMaxHeartRate());
        map.put("minHeartRate", sportAnalyzer.getMinHeartRate());
        map.put("avgHeartRate", sportAnalyzer.getAvgHeartRate());
        map.put("heartZone1", sportAnalyzer.getHeartZone90Time() / 60);
        map.put("heartZone2", sportAnalyzer.getHeartZone80Time() / 60);
        map.put("heartZone3", sportAnalyzer.getHeartZone70Time() / 60);
        map.put("heartZone4", sportAnalyzer.getHeartZone60Time() / 60);
        map.put("heartZone5", sportAnalyzer.getHeartZone50Time() / 60);
        map.put("heartZone6", sportAnalyzer.getHeartZoneBelowTime() / 60);
    }

    public final void putPaceData(SportAnalyzer sportAnalyzer, Map map) {
        try {
            SportRecord sportRecord = sportAnalyzer.getSportRecord();
            int avgPaceM, avgPaceS, fastPaceM, fastPaceS;
            List<Long> sports = null;
            // step rescales paces for the display unit. It stays 1 for kilometres and becomes
            // 1.609 for miles, where splits and total distance also switch to miles.
            float step = 1, total;
            if (UnitUtils.isImperial()) {
                sports = sportAnalyzer.getMileSplits();
                total = sportAnalyzer.getTotalMiles();
                step = 1.609f;
            } else {
                sports = sportAnalyzer.getKmSplits();
                total = sportAnalyzer.getTotalDistanceKm();
            }
            // The cast applies to the scaled pace, so the remainder is taken in whole seconds.
            // Imperial with avgPace 300 gives 482.7, then 482, then 8 minutes and 2 seconds, shown
            // as 08'02''.
            avgPaceM = (int) (sportRecord.getAvgPace() * step) / 60;
            avgPaceS = (int) (sportRecord.getAvgPace() * step) % 60;

            fastPaceM = (int) (sportAnalyzer.getMinPace() * step) / 60;
            fastPaceS = (int) (sportAnalyzer.getMinPace() * step) % 60;

            map.put("avgPaceText", DateUtils.padTwoLong(avgPaceM) + "'" + DateUtils.padTwoLong(avgPaceS) + "''");
            map.put("fastPaceText", DateUtils.padTwoLong(fastPaceM) + "'" + DateUtils.padTwoLong(fastPaceS) + "''");

            map.put("sportTime", sportRecord.getSportTime());
            map.put("avgPace", sportRecord.getAvgPace());

            // The factor is stored so the consumer can rescale the raw avgPace, which is kept
            // unscaled.
            map.put("paceFactor", step);
            map.put("paceList", sports);
            map.put("LastPercentKm", total);
            map.put("MaxPer", maxValue(sports));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at 0, so an empty list or all non-positive values return 0.
     */
    public final long maxValue(List<Long> pace) {
        long max = 0;
        for (Long item : pace) {
            if (item > max) {
                max = item;
            }
        }
        return max;
    }

    /**
     * Loads, renames and saves the record through DataManager without changing any other field.
     */
    public void renameSport(long sportId, String sportName) {
        SportRecord sportRecord = DataManager.getInstance().findSportById(sportId);
        sportRecord.setSportName(sportName);
        DataManager.getInstance().updateSport(sportRecord);
    }
}
