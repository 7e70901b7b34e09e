/*
 * Tracks one workout from start to stop, turning step counts and location fixes into distance,
 * calorie, pace and climb totals plus a list of TrackPoint records. startMotionSensing starts
 * LocationTracker and routes its location and satellite callbacks here. startSport uses the
 * hardware step counter when present and falls back to GpsTracker otherwise, resets every total
 * and starts a one-second timer that posts a TrackDataHolder snapshot on EventBus. Outdoor points
 * come from onLocationCallBack, while RUN_INDOOR points are built from step changes using a stride
 * derived from the user's height. stopSport halts the sources and, when at least 100 m were
 * covered, saves the record and its points on a background executor.
 */
package app.sensor;

import app.data.DataManager;
import app.ui.PrefsUtil;
import app.util.DateUtils;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.TrackPoint;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import org.greenrobot.eventbus.EventBus;
import sport.callback.GridCallback;
import app.location.LocationCallback;
import event.GridCountEvent;
import event.SportEndEvent;
import event.TrackDataHolder;
import event.TrackPointEvent;
import sport.model.SportType;
import app.location.CoordinateConverter;
import app.location.CoordinateUtil;
import app.location.GeoPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives hardware step counts through GridCallback, fixes through LocationCallback, and
 * satellite counts through SatelliteCountListener; the same object is handed to GpsTracker as its
 * listener.
 */
public class SportTracker implements GridCallback, LocationCallback, GpsListener, LocationTracker.SatelliteCountListener {
    private GpsTracker gpsTracker;
    /**
     * Cleared by startMotionSensing and set by the first location callback, whatever its speed.
     */
    boolean gpsFixed;
    // 1 = 运动中, 2 = 已结束
    private int trackState;
    /**
     * Used both as an index into SportType.values() and compared against SportType.value(), so it
     * must be a valid index or calcCalorie and calcPaceBySport throw.
     */
    private int sportType;

    private Timer timer;
    private TimerTask timerTask;
    private List<TrackPoint> pendingPoints = new ArrayList<>();

    private float weightKg;
    private float heightCm;
    /**
     * Steps since the baseline in initialStepCount; it stays 0 until a second step reading
     * arrives.
     */
    private int stepDelta = 0;

    private double lastAltitude;                   // 上一个海拔
    private double altitudeGain;                   // 累计爬升高度

    private int gridCount;
    /**
     * Set once the hardware step counter reports while tracking; from then on onStepCountChanged
     * is ignored, so the two step sources never both drive stepDelta.
     */
    private boolean gridReady;

    private float totalDistance = 0f;              // 总运动距离
    private int sportSeconds = 0;                  // 已运动秒数
    private float totalCalorie = 0f;               // 总消耗热量（卡路里）
    private float currentPace = 0f;                // 当前配速

    /**
     * A value of 0 means no baseline yet; the next step reading becomes the baseline.
     */
    private int initialStepCount = 0;                        // 起始步数
    private long startTime;                        // 开始时间
    private long lastTimestamp;                    // 上一次数据采集点时间戳
    private int lastStepCount;                     // 上一次记录的步数


    /**
     * One TrackPoint per recorded sample, outdoor or indoor; stopSport copies it before the
     * background save.
     */
    public List<TrackPoint> trackPoints = new ArrayList<>();
    /**
     * Unconverted coordinates of every accepted fix, kept apart from the display path.
     */
    private List<LatLng> rawPoints = new ArrayList<>();

    /**
     * Route shown on the map; inside China each point is converted by CoordinateConverter first.
     */
    private List<LatLng> pathPoints = new ArrayList<>();


    public void setTrackState(int trackState) {
        this.trackState = trackState;
    }

    /**
     * Only starts location updates; the step sources and the timer are started by startSport.
     */
    public void startMotionSensing() {
        gpsFixed = false;
        LocationTracker.getInstance().startLocating();
        LocationTracker.getInstance().setListeners(this, this);
    }

    public void startSport(Context context, int type) {
        this.sportType = type;

        // A missing step-counter sensor makes initSensors return false, which switches this
        // workout to GpsTracker.
        if (StepSensorManager.getInstance().initSensors(context)) {
            StepSensorManager.getInstance().startListening();
            StepSensorManager.getInstance().addListener(this);
        } else {
            gpsTracker = new GpsTracker(context, this);
            if (!gpsTracker.start())
                Log.d("tempcan", "startGpsSport:  not sensor ");

        }
        // Runs after the sensors start so that trackState becomes 1 and the totals are zeroed
        // before the timer's first tick.
        resetTracking();
        startTimer();
        // Requires DataManager to return a current user, since its weight and height feed every
        // calorie and indoor stride calculation.
        loadUserProfile();

    }

    /**
     * One holder is reused and reposted each second, so subscribers see the same object with
     * updated values.
     */
    private TrackDataHolder trackData = new TrackDataHolder();

    private void startTimer() {
        // A running timer is left alone; cancelTimer nulls both fields so a later start can create
        // a new one.
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Time only accrues while trackState is 1, so the tick keeps posting after the
                    // state changes but the seconds stop.
                    if (trackState == 1)
                        sportSeconds += 1;

                    if (sportType == SportType.BIKE.value()) {
                        trackData.setPace(currentPace);
                    } else {
                        // For non-bike sports the posted pace is elapsed seconds divided by total
                        // km, e.g. 600 s over 2 km gives 300.
                        trackData.setPace(calcStepRate(totalDistance, sportSeconds));
                    }
                    trackData.setCalorie(totalCalorie);
                    trackData.setDistance(totalDistance);

                    Log.d("dorlebex_gps", "run: " + currentPace);
                    trackData.setStep(stepDelta);
                    trackData.setSportTime(sportSeconds);

                    EventBus.getDefault().post(trackData);
                }
            };
            // First run is immediate, then every 1000 ms on the Timer's own thread.
            timer.schedule(timerTask, 0, 1000);
        }

    }

    public void stopSport(Context context) {
        StepSensorManager.getInstance().stopListening();
        StepSensorManager.getInstance().removeListener(this);
        LocationTracker.getInstance().stopLocating();
        if (gpsTracker != null) {
            gpsTracker.stop();
        }
        cancelTimer();
        // Set after the timer is cancelled, so a tick already queued can no longer add seconds
        // once the state is 2.
        trackState = 2;
        // totalDistance is in km, so this requires 100 m; shorter workouts are discarded without
        // saving.
        if (hasEnoughDistance()) {
            final SportRecord record = buildSportRecord();
            // The record is built and the point list copied on the calling thread, so a later
            // resetTracking clearing trackPoints cannot empty what is being saved; the TrackPoint
            // objects themselves are shared.
            final List<TrackPoint> points = new ArrayList<>(trackPoints);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    saveSportRecord(record, points);
                }
            });
        }

    }

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A single worker runs saves one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onLocationCallBack(Location location) {
        Log.d("dorlebex gps", " ** onLocationCallBack: getSpeed:" + location.getSpeed() + " getBearing: " + location.getBearing() + " getAccuracy:" + location.getAccuracy() + " ");

        gpsFixed = true;
        // A fix with speed exactly 0 still marks GPS as fixed but adds no point or distance.
        if (location.getSpeed() == 0.0f) return;

        PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "logcat_helper", false);

        // RUN_INDOOR always stops here, as does any non-bike sport before steps have been counted;
        // only BIKE continues without steps.
        if (sportType == SportType.RUN_INDOOR.value() || stepDelta == 0) {
            if (SportType.BIKE.value() != sportType) return;
        }


        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());

        // 路线
        TrackPointEvent event;
        // Only the display path and event use the converted point; trackPoints and distance below
        // use the raw location.
        if (!CoordinateUtil.outOfChina(point.latitude, point.longitude)) {//国内用
            CoordinateConverter converter = new CoordinateConverter(point.latitude, point.longitude);// 需要转换的坐标点（谷歌地图GPS格式）
            GeoPoint geoPoint = converter.convert(); // 返回转换后的GeoPoint
            LatLng convertedLatLng = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
            pathPoints.add(convertedLatLng); // 加入路径点集合
            event = new TrackPointEvent(convertedLatLng);
        } else {
            pathPoints.add(point); // 加入路径点集合
            event = new TrackPointEvent(point);
        }
        rawPoints.add(point); // 加入原始点集合
        if (trackState == 1) {
            event.setTrackState(1);
        } else {
            event.setTrackState(trackState);
        }

        event.setPoints(pathPoints);
        EventBus.getDefault().post(event);


        // Readings outside ±8500 m are ignored entirely; within range only rises add to
        // altitudeGain, e.g. 100 then 130 then 120 adds 30.
        if (location.getAltitude() < 8500 && location.getAltitude() > -8500) {
            if (location.getAltitude() > lastAltitude)
                altitudeGain += location.getAltitude() - lastAltitude;
            lastAltitude = location.getAltitude();
        }

        // 当前时间
        long now = System.currentTimeMillis();
        TrackPoint currentPoint = new TrackPoint();
        // The first fix has no predecessor, so it is stored with zero deltas; later fixes measure
        // against the last stored point.
        if (trackPoints.size() == 0) {
            initTrackPoint(location, now, currentPoint);
            trackPoints.add(currentPoint);
        } else {
            TrackPoint lastPoint = trackPoints.get(trackPoints.size() - 1);
            fillTrackPoint(location, now, currentPoint, lastPoint);
            trackPoints.add(currentPoint);
        }


        // fillTrackPoint measures elapsed time from this value, so it must be updated after the
        // point is built.
        lastTimestamp = now;
    }

    @Override
    public void onStepCountChanged(int stepCount) {
        if(gridReady) return;
        Log.d("tempcan", "Step: " + stepCount);

        // The else binds to the inner if: the first reading while tracking becomes the baseline,
        // later ones give stepDelta, e.g. baseline 1200 then 1250 gives 50.
        if (trackState == 1)
            if (initialStepCount == 0) {
                initialStepCount = stepCount;
            } else {
                stepDelta = stepCount - initialStepCount;
            }

        // Runs even when trackState is not 1, but adds points only for RUN_INDOOR with new steps.
        recordIndoorStep();
    }

    @Override
    public void onSatelliteCountChanged(int count) {
        // Kept and rebroadcast as a GridCountEvent for the UI.
        gridCount  = count;

        EventBus.getDefault().post(new GridCountEvent(gridCount));
    }

    public LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * 初始化室内记录点
     */
    private void initIndoorPoint(TrackPoint currentPoint, long now) {
        currentPoint.setDeltaCalorie(0f);
        currentPoint.setDeltaDistance(0f);
        currentPoint.setAltitude(0f);
        currentPoint.setLatitude(0f);
        currentPoint.setLongitude(0f);
        currentPoint.setDeltaPace(0f);
        // The first indoor point carries any steps counted before it and zero distance, calorie
        // and position.
        currentPoint.setDeltaStep(stepDelta - lastStepCount);
        currentPoint.setHeartRate(0);
        currentPoint.setDeltaTimestamp(DateUtils.toLocalMillis(now) / 1000);
        lastStepCount = stepDelta;
    }

    /**
     * 合并记录点
     */
    private void fillTrackPoint(Location location, long now, TrackPoint currentPoint, TrackPoint lastPoint) {
        LatLng lastLatLng = new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude());

        long dTime = now - lastTimestamp;
        // Two fixes in the same millisecond would divide by zero in the pace math, so the point
        // keeps its default values.
        if (dTime == 0) return;
//        获取距离
        double distanceInKm = distanceMeters(toLatLng(location), lastLatLng) / 1000;
        // While no distance has been recorded yet, a first jump over 20 m is replaced by 10 m,
        // e.g. a first 50 m move counts as 0.01 km.
        if (totalDistance == 0f && 0.02 < distanceInKm) {
            distanceInKm = 0.01;
        }
        float dDistance = (float) distanceInKm;
        float dCalorie = calcCalorie(dDistance, dTime);
        float pace = calcPaceBySport(dDistance, dTime);
        // calcPaceBySport goes into the stored point, while calcPace feeds currentPace, which the
        // timer posts for BIKE.
        float realTimePace = calcPace(dDistance, dTime);

        Log.d("dorlebex_gps", "noFirstLocation: " + pace);

        totalDistance += distanceInKm;
        totalCalorie += dCalorie;
        currentPace = realTimePace;

        // Points store distance in metres while totals stay in km.
        currentPoint.setDeltaDistance(dDistance * 1000);//m
        currentPoint.setDeltaCalorie(dCalorie);
        currentPoint.setDeltaPace(pace);
        currentPoint.setAltitude((float) (location.getAltitude()));
        currentPoint.setLatitude((float) (location.getLatitude()));
        currentPoint.setLongitude((float) (location.getLongitude()));

        currentPoint.setDeltaStep(stepDelta - lastStepCount);
        currentPoint.setHeartRate(0);
        // Stores whole seconds from DateUtils.toLocalMillis of the current time rather than a
        // difference between points.
        currentPoint.setDeltaTimestamp(DateUtils.toLocalMillis(now) / 1000);
        // Becomes the reference for the next point's step delta.
        lastStepCount = stepDelta;
    }

    /**
     * init record
     */
    private void initTrackPoint(Location location, long now, TrackPoint currentPoint) {
        currentPoint.setDeltaCalorie(0f);
        currentPoint.setDeltaDistance(0f);
        currentPoint.setAltitude((float) (location.getAltitude()));
        currentPoint.setLatitude((float) (location.getLatitude()));
        currentPoint.setLongitude((float) (location.getLongitude()));
        currentPoint.setDeltaPace(0f);
        currentPoint.setDeltaStep(stepDelta - lastStepCount);
        currentPoint.setHeartRate(0);
        currentPoint.setDeltaTimestamp(DateUtils.toLocalMillis(now) / 1000);
        lastStepCount = stepDelta;
    }

    @Override
    public void onCallBack(int step) {
        if (trackState == 1) {
            // Any hardware step report while tracking locks out onStepCountChanged for the rest of
            // the workout.
            gridReady = true;
            if (initialStepCount == 0) {
                initialStepCount = step;
            } else {
                stepDelta = step - initialStepCount;
            }
            recordIndoorStep();
        }


        Log.d("dorlebex1", "onGridCallBack: " + step + " " + stepDelta);

    }

    private void recordIndoorStep() {
        // Other sports ignore step events here; their points come only from location fixes.
        if (sportType == SportType.RUN_INDOOR.value()) {
            long now = System.currentTimeMillis();
            TrackPoint currentPoint = new TrackPoint();
            if (trackPoints.size() == 0) {
                initIndoorPoint(currentPoint, now);
                trackPoints.add(currentPoint);
            } else {
                TrackPoint lastPoint = trackPoints.get(trackPoints.size() - 1);
                if (appendIndoorPoint(currentPoint, lastPoint, now))
                    trackPoints.add(currentPoint);
            }
            lastTimestamp = now;
        }
    }

    /**
     * 追加
     */
    private boolean appendIndoorPoint(TrackPoint currentPoint, TrackPoint lastPoint, long now) {
        int strideLengthInCm = stepDelta - lastStepCount;
        // No point is added unless steps increased since the last point and time has passed.
        if (strideLengthInCm <= 0) return false;
        long dTime = now - lastTimestamp;
        if (dTime == 0) return false;

        // Each step counts as 0.56 of the user's height, e.g. 10 steps at 170 cm give 10 × 1.7 ×
        // 0.56 = 9.52 m, or 0.00952 km.
        double strideLengthInMeters = strideLengthInCm * (heightCm / 100.0) * 0.56;
        double distanceInKm = strideLengthInMeters / 1000;

        float dDistance = (float) distanceInKm;
        float dCalorie = calcCalorie(dDistance, dTime);
        float realTimePace = calcPaceBySport(dDistance, dTime);

        totalDistance += distanceInKm;
        totalCalorie += dCalorie;
        currentPace = realTimePace;

        currentPoint.setDeltaCalorie(dCalorie);
        currentPoint.setDeltaDistance(dDistance * 1000);//m
        currentPoint.setAltitude(0);
        currentPoint.setLatitude(0);
        currentPoint.setLongitude(0);
        currentPoint.setDeltaPace(realTimePace);
        currentPoint.setDeltaStep(stepDelta - lastStepCount);
        currentPoint.setHeartRate(0);
        currentPoint.setDeltaTimestamp(DateUtils.toLocalMillis(now) / 1000);
        lastStepCount = stepDelta;
        return true;
    }

    /**
     * 计算消耗热量
     *
     * @param dDistance 公里
     * @param dTime     毫秒
     * @return 卡路里
     */
    private float calcCalorie(float dDistance, float dTime) {
        // Distance-based sports use weight × km × factor, e.g. RUN at 70 kg over 1 km gives 87.5;
        // HIKE instead uses time.
        SportType type = SportType.values()[sportType];

        float burn = 0;
        switch (type) {//动态卡里路系数
            case WALK:
                burn = weightKg * dDistance * 0.8214f;
                break;
            case RUN:
                burn = weightKg * dDistance * 1.25f;
                break;
            case TRAIL_RUN:
                burn = weightKg * dDistance * 1.25f;
                break;
            case HIKE:
                // HIKE caps each interval at 8000 ms and burns weight × minutes / 7.5, e.g. 70 kg
                // over 8 s gives 70 × 0.1333 / 7.5 ≈ 1.24.
                float value = dTime >= 8000 ? 8000 : dTime;
                burn = weightKg * (((float) (value / 1000) / 60)) / 7.5f;
                break;
            case BIKE:
                burn = weightKg * dDistance * 0.6142f;
                break;
            case RUN_INDOOR:
                burn = weightKg * dDistance * 1.25f;
                break;
        }
        return burn;
    }

    /**
     * 计算配速
     *
     * @param dDistance 公里
     * @param dTime     毫秒
     * @return 秒
     */
    private float calcPace(float dDistance, long dTime) {
        Log.d("dorlebex_gps", "getDeltaPaceBySport:dDistance " + dDistance + " dTime: " + dTime);
        if (dDistance == 0 || dTime == 0) {
            return 0;
        }

        // Milliseconds per km divided by 1000 give seconds per km, e.g. 5000 ms over 0.01 km gives
        // 500.
        return (dTime / dDistance) / 1000;
    }

    private float calcPaceBySport(float dDistance, long dTime) {
        SportType type = SportType.values()[sportType];

        float pace = 0;
        Log.d("dorlebex_gps", "getDeltaPaceBySport:dDistance " + dDistance + " dTime: " + dTime);

        if (dDistance == 0 || dTime == 0) {
            return pace;
        }
        switch (type) {
            case TRAIL_RUN:
            case RUN:
            case WALK:
            case RUN_INDOOR:
                // e.g. 30000 ms over 0.1 km gives 300 seconds per km.
                pace = (dTime / 1000f) / dDistance; //这个是配速，单位：秒/公里
                break;
            case BIKE:
            case HIKE: {
                // e.g. 0.1 km in 30000 ms is 100 m over 0.00833 h, about 12000 m per hour.
                pace = (dDistance * 1000) / ((dTime / 1000f) / 60f / 60f); //这个是配速，单位：m/h
                break;
            }
        }
        return pace;
    }


    public double distanceMeters(LatLng p1, LatLng p2) {
        float[] dist = new float[1];
        try {
            Location.distanceBetween(p1.latitude, p1.longitude, p2.latitude, p2.longitude, dist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If distanceBetween throws, the array keeps its default and the result is 0.
        return dist[0]; // 返回距离（米）
    }

    private float calcStepRate(float dDistance, int dStep) {
        if (dDistance == 0 || dStep == 0) {
            return 0;
        }
        return dStep / dDistance;
    }

    private SportRecord buildSportRecord() {
        Calendar calendar = Calendar.getInstance();
        SportRecord sportRecord = new SportRecord();
        sportRecord.setAvgHeartRate(0);
        sportRecord.setTotalDistance(totalDistance * 1000f);
        // Reuses the per-sport pace formula on the whole workout, e.g. a 5 km run in 1500 s gives
        // 300 seconds per km.
        sportRecord.setAvgPace(calcPaceBySport(totalDistance, sportSeconds * 1000));
        sportRecord.setDate(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"));
        sportRecord.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, so 1 is added.
        sportRecord.setMonth(calendar.get(Calendar.MONTH) + 1);
        sportRecord.setYear(calendar.get(Calendar.YEAR));
        sportRecord.setDeviceId("PHONE");
        // The end time is taken from the last recorded point, not from the moment of stopping.
        sportRecord.setEndTime(DateUtils.toLocalMillis(lastTimestamp) / 1000);
        sportRecord.setStartTime(DateUtils.toLocalMillis(startTime) / 1000);
        sportRecord.setTotalSteps(stepDelta);
        sportRecord.setMaxHeartRate(0);
        sportRecord.setTotalCalorie(totalCalorie);
        sportRecord.setSportType(sportType);
        sportRecord.setSportTime(sportSeconds);
        sportRecord.setTotalAltitude((int) altitudeGain);
        return sportRecord;
    }

    /**
     * 保存到本地
     */
    private void saveSportRecord() {
        // Builds and saves on the calling thread instead of the executor.
        saveSportRecord(buildSportRecord(), new ArrayList<>(trackPoints));
    }

    private void saveSportRecord(SportRecord sportRecord, List<TrackPoint> points) {
        long generatedSportId = -1L;

        try {
            // If the save throws, including a null id being unboxed, the id stays -1 and the end
            // event is still posted.
            Long sportId = DataManager.getInstance().saveSportIfNew(sportRecord);
            generatedSportId = sportId;
            if (points != null) {
                for (TrackPoint seg : points) {
                    // Each point is linked to the saved record's id before it is stored.
                    seg.setSportId(sportId);
                    DataManager.getInstance().saveSportSegment(seg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        SportEndEvent event = new SportEndEvent();
        event.setType(7);
        event.setSportId(generatedSportId);
        EventBus.getDefault().post(event);
    }

    private void loadUserProfile() {
        UserInfo2 user = DataManager.getInstance().getCurrentUser();
        weightKg = user.getWeight();
        heightCm = user.getHeight();
    }

    private void resetTracking() {
        sportSeconds = 0;
        initialStepCount = 0;
        // 重置上一次走动的步数
        stepDelta = 0;
        // 最后一次步数
        lastStepCount = 0;
        totalDistance = 0f;
        totalCalorie = 0f;
        currentPace = 0f;
        trackPoints.clear(); // 轨迹点集合
        pathPoints.clear();
        gridReady = false;
        lastAltitude = 0.0;
        altitudeGain = 0.0;
        // Reset also puts the tracker into the running state that gates seconds and step counting.
        trackState = 1;
        startTime = System.currentTimeMillis(); // 开始时间
    }

    private boolean hasEnoughDistance() {
        return totalDistance >=0.1;
    }

}
