/*
 * Decodes a device sport record string and hands the result to the BLE listener as JSON. Records
 * are comma-separated, and the first of their pipe-separated fields is a mode. Modes up to 5 are
 * summary segments turned into a BleSport, mode 8 rows are per-interval samples, and mode 9 rows
 * are GPS points. After parsing, each GPS point is merged with the sample that shares its
 * timestamp string, and each merged sample becomes a BleSportPoint. The points are set on a
 * BleSportData, which is serialized with Gson. All of this runs in the constructor, using the
 * command and listener held by BleManager.
 */
package app.health.parse;

import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.ble.entity.data.BleSportPoint;

import app.ble2.BleManager;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SportDataParser {
    public static String[] lines;
    /**
     * Maps a timestamp string to the SportSample that merges the data for that moment. The key
     * comes from a sample's deltaTimestamp or from a GPS point's timestamp.
     */
    public Map samplesByDate = new HashMap();
    /**
     * Holds GPS points in input order until every record is read, so they can be merged
     * afterwards.
     */
    public List gpsPoints = new ArrayList();


    /**
     * One mode 9 row, with mode, timestamp, latitude and longitude in fields 0 to 3.
     */
    public class GpsPoint {
        public String gpsMode;
        public String timestamp;
        public String latitude;
        public String longitude;

        public GpsPoint(String[] gpsData) {
            this.gpsMode = gpsData[0];
            this.timestamp = gpsData[1];
            this.latitude = gpsData[2];
            this.longitude = gpsData[3];
        }

        public String getGpsMode() {
            return this.gpsMode;
        }

        public String getTimestamp() {
            return this.timestamp;
        }

        public String getLatitude() {
            return this.latitude;
        }

        public String getLongitude() {
            return this.longitude;
        }

        public String toString() {
            String output = "";
            return ((((output + "gps_mode\t" + getGpsMode() + "\n") + "gps_timestamp\t" +
                    getTimestamp() + "\n") + "latitude\t" + getLatitude() + "\n") + "longitude\t" +
                    getLongitude());
        }
    }

    /**
     * Pairs at most one interval sample with at most one GPS point for the same timestamp. Either
     * side can be null.
     */
    public class SportSample {
        public GpsPoint gps;
        public TimeModeRecord timeData;

        public GpsPoint getGps() {
            return this.gps;
        }

        public TimeModeRecord getTimeData() {
            return this.timeData;
        }

        public void setGps(GpsPoint gps) {
            this.gps = gps;
        }

        public void setTimeData(TimeModeRecord timeData) {
            this.timeData = timeData;
        }
    }

    /**
     * One summary row (mode up to 5) with goal, timing, totals and averages.
     */
    public class SportSegment {
        public String mode;
        public String goalMode;
        public String goal;
        public String startTime;
        public String endTime;
        public String times;
        public String step;
        public String distance;
        public String calories;
        public String avgPace;
        public String avgHeartrate;
        public String maxHeartrate;
        public String avgAltitude;

        /**
         * Reads thirteen fields in a fixed order, so a row with fewer than 13 fields throws
         * ArrayIndexOutOfBoundsException out of the constructor.
         */
        public SportSegment(String[] wtdData) {
            this.mode = wtdData[0];
            this.goalMode = wtdData[1];
            this.goal = wtdData[2];
            this.startTime = wtdData[3];
            this.endTime = wtdData[4];
            this.times = wtdData[5];
            this.step = wtdData[6];
            this.distance = wtdData[7];
            this.calories = wtdData[8];
            this.avgPace = wtdData[9];
            this.avgHeartrate = wtdData[10];
            this.maxHeartrate = wtdData[11];
            this.avgAltitude = wtdData[12];
        }

        public String getAvgAltitude() {
            return this.avgAltitude;
        }

        public String getAvgHeartrate() {
            return this.avgHeartrate;
        }

        public String getAvgPace() {
            return this.avgPace;
        }

        public String getCalories() {
            return this.calories;
        }

        public String getDistance() {
            return this.distance;
        }

        public String getEndTime() {
            return this.endTime;
        }

        public String getGoal() {
            return this.goal;
        }

        public String getGoalMode() {
            return this.goalMode;
        }

        public String getMaxHeartrate() {
            return this.maxHeartrate;
        }

        public String getMode() {
            return this.mode;
        }

        public String getStartTime() {
            return this.startTime;
        }

        public String getStep() {
            return this.step;
        }

        public String getTimes() {
            return this.times;
        }

        public String toString() {
            String output = "";
            return ((((((((((((output + "mode\t" + getMode() + "\n") + "goal_mode\t" +
                    getGoalMode() + "\n") + "goal\t" + getGoal() + "\n") + "start_time\t" +
                    getStartTime() + "\n") + "end_time\t" + getEndTime() + "\n") + "times\t" +
                    getTimes() + "\n") + "step\t" + getStep() + "\n") + "distance\t" + getDistance
                    () + "\n") + "calories\t" + getCalories() + "\n") + "avg_pace\t" + getAvgPace()
                    + "\n") + "avg_heartrate\t" + getAvgHeartrate() + "\n") + "max_heartrate\t" +
                    getMaxHeartrate() + "\n") + "avg_altitude\t" + getAvgAltitude();
        }
    }

    /**
     * One mode 8 row, holding per-interval deltas plus heart rate and altitude.
     */
    public class TimeModeRecord {
        public String timeMode;
        public String deltaTimestamp;
        public String deltaStep;
        public String deltaDistance;
        public String deltaCalorie;
        public String deltaPace;
        public String heartrate;
        public String altitude;

        /**
         * Field 1 is the timestamp used as the merge key. The row needs at least eight fields.
         */
        public TimeModeRecord(String[] recordData) {
            this.timeMode = recordData[0];
            this.deltaTimestamp = recordData[1];
            this.deltaStep = recordData[2];
            this.deltaDistance = recordData[3];
            this.deltaCalorie = recordData[4];
            this.deltaPace = recordData[5];
            this.heartrate = recordData[6];
            this.altitude = recordData[7];
        }

        public String getAltitude() {
            return this.altitude;
        }

        public String getDeltaCalorie() {
            return this.deltaCalorie;
        }

        public String getDeltaDistance() {
            return this.deltaDistance;
        }

        public String getDeltaPace() {
            return this.deltaPace;
        }

        public String getDeltaStep() {
            return this.deltaStep;
        }

        public String getDeltaTimestamp() {
            return this.deltaTimestamp;
        }

        public String getHeartrate() {
            return this.heartrate;
        }

        public String getTimeMode() {
            return this.timeMode;
        }

        public String toString() {
            String output = "";
            return ((((((((output + "time_mode\t" + getTimeMode() + "\n") + "delta_timestamp\t" + getDeltaTimestamp() + "\n") + "delta_step\t" + getDeltaStep() + "\n") + "delta_distance\t" + getDeltaDistance() + "\n") + "delta_calorie\t" + getDeltaCalorie() + "\n") + "delta_pace\t" + getDeltaPace() + "\n") + "heartrate\t" + getHeartrate() + "\n") + "altitude\t" + getAltitude());
        }
    }


    public SportDataParser(String sportRecord) {
        // Supplies the user ID and device ID written into each BleSport.
        com.dorlebex.ble.entity.cmd.DeviceCommand cmd = BleManager.getInstance().getBleCommand();
        List<BleSportPoint> ble_sport_list = new ArrayList();
        String[] modeRecords = sportRecord.split(",");

        com.dorlebex.ble.entity.data.BleSportData j_sport = new com.dorlebex.ble.entity.data.BleSportData();

        for (String record : modeRecords) {
            String[] data = record.split("\\|");
            // Every record's first field must parse as an int. Otherwise the constructor throws
            // before anything is sent to the listener.
            int mode = Integer.parseInt(data[0]);
            // Modes 0 to 5, and any negative mode, take this branch. Modes 6, 7 and values above 9
            // match no branch and are skipped.
            if (mode <= 5) {
                SportSegment segment = new SportSegment(data);
                long time = Long.parseLong(segment.getStartTime());
                // The start time is in seconds, so multiplying by 1000 gives milliseconds before
                // the value is passed to DateUtils.toLocalMillis. For example, 1700000000 becomes
                // 1700000000000.
                long tm = time * 1000;
                long localTm = DateUtils.toLocalMillis(tm);
                Date d = new Date(localTm);
                // java.util.Date counts years from 1900 and months from 0, hence the +1900 and the
                // +1. getDate returns the day of the month.
                int year = d.getYear() + 1900;
                int month = d.getMonth() + 1;
                int day = d.getDate();
                String date = DateUtils.formatMillis(localTm, "yyyy-MM-dd");
                // Every numeric summary field is parsed here, so any non-numeric value throws and
                // ends parsing. The start and end times are passed as the raw second values, not
                // the converted milliseconds.
                com.dorlebex.ble.entity.data.BleSport entity_j_sport = new com.dorlebex.ble.entity.data.BleSport(
                        cmd.getUserId(),
                        cmd.getDeviceId(),
                        Integer.parseInt(segment.getStep()),
                        Float.parseFloat(segment.getCalories()),
                        Float.parseFloat(segment.getDistance()),
                        Float.parseFloat(segment.getAvgAltitude()),
                        Float.parseFloat(segment.getAvgPace()),
                        Integer.parseInt(segment.getAvgHeartrate()),
                        Integer.parseInt(segment.getMaxHeartrate()),
                        Integer.parseInt(segment.getTimes()),
                        Long.parseLong(segment.getStartTime()),
                        Long.parseLong(segment.getEndTime()),
                        year, month, day,
                        date,
                        Integer.parseInt(segment.getMode()));
                // This is called once for each summary segment, always on the same BleSportData.
                j_sport.setSport(entity_j_sport);
                Log.d(("fitband0907"), segment.toString());
            } else if (mode == 8) {
                TimeModeRecord timeRecord = new TimeModeRecord(data);
                Log.d(("fitband0907"), timeRecord.toString());
                SportSample sample = new SportSample();
                sample.setTimeData(timeRecord);
                // Samples are keyed by timestamp, so a later mode 8 row with the same timestamp
                // replaces the earlier sample in the map.
                this.samplesByDate.put(timeRecord.getDeltaTimestamp(), sample);
            } else if (mode == 9) {
                GpsPoint gps = new GpsPoint(data);
                Log.d(("fitband0907"), gps.toString());
                this.gpsPoints.add(gps);
            }
        }


        // This runs after all rows are read, so a GPS point finds its sample whichever of the two
        // came first in the input.
        for (GpsPoint gps : (List<GpsPoint>) this.gpsPoints) {
            String timestamp = gps.getTimestamp();
            // If the key matches, the point is attached to the existing sample; otherwise a
            // GPS-only sample is created. A second GPS point with the same timestamp overwrites
            // the first one's link.
            if (this.samplesByDate.containsKey(timestamp)) {
                ((SportSample) this.samplesByDate.get(timestamp)).setGps(gps);
            } else {
                SportSample sample = new SportSample();
                sample.setGps(gps);
                this.samplesByDate.put(gps.getTimestamp(), sample);
            }
        }

        // Any parse failure inside the loop is printed and ends the loop. Points added before it
        // stay in the list, and the data is still sent.
        try {

            // HashMap iteration order is unspecified, so points are not added in timestamp order.
            for (String key : (Set<String>) this.samplesByDate.keySet()) {
                SportSample sample = (SportSample) this.samplesByDate.get(key);
                // time + gps
                if (sample.getGps() != null && sample.getTimeData() != null) {
                    // Both parts are present: the point takes the sample's interval values plus
                    // latitude and longitude parsed from the GPS point, with the map key as its
                    // timestamp.
                    BleSportPoint sport_segment = new BleSportPoint(
                            Long.valueOf(0),
                            Long.parseLong(key),
                            Integer.parseInt(sample.getTimeData().getDeltaStep()),
                            Float.parseFloat(sample.getTimeData().getDeltaCalorie()),
                            Float.parseFloat(sample.getTimeData().getDeltaDistance()),
                            Float.parseFloat(sample.getTimeData().getDeltaPace()),
                            Integer.parseInt(sample.getTimeData().getHeartrate()),
                            Float.parseFloat(sample.getTimeData().getAltitude()),
                            Float.parseFloat(sample.getGps().getLatitude()),
                            Float.parseFloat(sample.getGps().getLongitude()));
                    if (sport_segment.getSportId() != null)
                        ble_sport_list.add(sport_segment);
                } else if (sample.getTimeData() == null) {//only has gps,lack time record
                    // GPS only: the interval fields are filled with -1 and altitude with -10000,
                    // since there is no time row to read them from.
                    BleSportPoint sport_segment = new BleSportPoint(
                            Long.valueOf(0),
                            Long.parseLong(key),
                            -1,
                            -1,
                            -1,
                            -1,
                            -1,
                            -10000,
                            Float.parseFloat(sample.getGps().getLatitude()),
                            Float.parseFloat(sample.getGps().getLongitude()));
                    if (sport_segment.getSportId() != null)
                        ble_sport_list.add(sport_segment);

                } else {
                    // This branch is reached when time data exists but GPS does not, because every
                    // map value has at least one of the two. Latitude and longitude are set to
                    // 200.
                    BleSportPoint sport_segment = new BleSportPoint(
                            Long.valueOf(0),
                            Long.parseLong(key),
                            Integer.parseInt(sample.getTimeData().getDeltaStep()),
                            Float.parseFloat(sample.getTimeData().getDeltaCalorie()),
                            Float.parseFloat(sample.getTimeData().getDeltaDistance()),
                            Float.parseFloat(sample.getTimeData().getDeltaPace()),
                            Integer.parseInt(sample.getTimeData().getHeartrate()),
                            Float.parseFloat(sample.getTimeData().getAltitude()),
                            200f,
                            200f);
                    if (sport_segment.getSportId() != null)
                        ble_sport_list.add(sport_segment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list goes onto the same BleSportData that holds the summaries set in the first loop.
        j_sport.setList(ble_sport_list);

        // The whole result is sent to the BleManager listener as one Gson JSON string, together
        // with the code 4104.
        BleManager.getInstance().getListener().onDataReceived( 4104,new Gson().toJson(j_sport));
    }

}
