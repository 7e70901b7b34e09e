/*
 * Turns daily step rows into DailyStep objects and keeps them in entries in input order. The first
 * two array elements are skipped. Each later element is split on pipes into date, steps, distance,
 * calories and time, and the date is padded to two-digit parts with formatTwoDigits.
 */
package app.health.parse;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DailyStepList {
    public List entries = new ArrayList();

    public DailyStepList(String[] parseStepData) {
        // The loop starts at index 2, so an array of length two or less yields an empty list.
        for (int i = 2; i < parseStepData.length; i++) {
            this.entries.add(new DailyStep(parseStepData[i].split("\\|")));
        }
    }

    public List getEntries() {
        return this.entries;
    }

    public class DailyStep {
        public String date;
        public String steps;
        public String distance;
        public String calories;
        public String time;

        public DailyStep(String[] stepData) {
            // Any parse or index failure is logged and swallowed. Fields assigned before the
            // failure keep their values, the rest stay null, and the half-filled entry is still
            // added to the list.
            try {
            String[] date = stepData[0].split("-");
            int i = Integer.parseInt(date[0]);
            int i2 = Integer.parseInt(date[1]);
            int i3 = Integer.parseInt(date[2]);
            this.date = DailyStepList.this.formatTwoDigits(i) + "-" + DailyStepList.this.formatTwoDigits(i2) + "-" + DailyStepList.this.formatTwoDigits(i3);
            this.steps = stepData[1];
            this.distance = stepData[2];
            this.calories = stepData[3];
                this.time = stepData[4];
            }catch (Exception e){
                e.printStackTrace();
                Log.e("fitband17",
                        "DailyStep: " + e);
            }

        }

        public String getCalories() {
            return calories;
        }

        public String getDate() {
            return this.date;
        }

        public String getDistance() {
            return this.distance;
        }

        public String getSteps() {
            return this.steps;
        }

        public String getTime() {
            return this.time;
        }

        public String toString() {
            String output = "";
            return ((((output + "date\t" + getDate() + "\n") + "step\t" + getSteps() + "\n") +
                    "distance\t" + getDistance()) + "\n")
                    + "calorie\t" + getCalories() + "\n"
                    + "time\t" + getTime() + "\n"
                    ;
        }
    }

    /**
     * Example: 3 becomes "03" and 10 stays "10".
     */
    public final String formatTwoDigits(int integerToConvert) {
        if (integerToConvert <= 9) {
            return "0" + integerToConvert;
        }
        return integerToConvert + "";
    }
}
