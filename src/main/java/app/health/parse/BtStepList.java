/*
 * Parses a step history string into BtStepRecord objects and logs each one. The string is split on
 * commas into records and each record on pipes into fields. Each record's date is rewritten with
 * two-digit parts through formatTwoDigits, and the parsed records are kept in entries in input
 * order.
 */
package app.health.parse;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BtStepList {
    public static String[] lines;
    public List entries = new ArrayList();


    /**
     * The history must be non-null. A record whose date does not parse as three integers, or that
     * has fewer than six fields, throws out of the constructor, so no list is returned.
     */
    public BtStepList(String history) {
        String[] wtdData = history.split(",");
        for (String hisRec : wtdData) {
            String[] data = hisRec.split("\\|");
            this.entries.add(new BtStepRecord(data));
        }
        if (this.entries != null) {
            for (BtStepRecord rec : (List<BtStepRecord>) this.entries) {
                Log.d("fitband_bt", rec.toString());
            }
        }
    }

    public List getEntries() {
        return this.entries;
    }

    public class BtStepRecord {
        public String date;
        public String time;
        public String mode;
        public String deltaStep;
        public String deltaDistance;
        public String deltaCalorie;
        public String deltaTime;

        /**
         * The fields are read in this order: date, time, mode, step, distance, calorie and an
         * optional time delta. When the seventh field is absent, deltaTime becomes "0".
         */
        public BtStepRecord(String[] record) {
            String[] d = record[0].split("-");
            int y = Integer.parseInt(d[0]);
            int m = Integer.parseInt(d[1]);
            int day = Integer.parseInt(d[2]);
            // Example: "2024-3-5" gives "2024-03-05". Each part is parsed as an int, so any
            // leading zeros in the input are dropped before padding.
            this.date = BtStepList.this.formatTwoDigits(y) + "-" + BtStepList.this.formatTwoDigits(m) + "-" + BtStepList.this.formatTwoDigits(day);
            this.time = record[1];
            this.mode = record[2];
            this.deltaStep = record[3];
            this.deltaDistance = record[4];
            this.deltaCalorie = record[5];
            if (record.length < 7) {
                this.deltaTime = "0";
            } else {
                this.deltaTime = record[6];
            }
        }

        public String getDate() {
            return this.date;
        }

        public String getDeltaCalorie() {
            return this.deltaCalorie;
        }

        public String getDeltaDistance() {
            return this.deltaDistance;
        }

        public String getDeltaStep() {
            return this.deltaStep;
        }

        public String getDeltaTime() {
            return this.deltaTime;
        }

        public String getMode() {
            return this.mode;
        }

        public String getTime() {
            return this.time;
        }

        public String toString() {
            String output = "";
            return ((((((output + "date\t" + getDate() + "\n") + "time\t" + getTime() + "\n") + " mode\t" + getMode() + "\n") + "delta_step\t" + getDeltaStep() + "\n") + "delta_distance\t" + getDeltaDistance() + "\n") + "delta_calorie\t" + getDeltaCalorie() + "\n") + "delta_time\t" + getDeltaTime();
        }
    }

    /**
     * Only values up to 9 get a leading zero, so 7 becomes "07" while 12 and 2024 stay as they
     * are.
     */
    public final String formatTwoDigits(int integerToConvert) {
        if (integerToConvert <= 9) {
            return "0" + integerToConvert;
        }
        return integerToConvert + "";
    }

}
