/*
 * Parses sleep rows into SleepEntry objects, skipping the first two array elements. Each later
 * element is split on pipes into date, deep sleep and light sleep, and the date is passed through
 * DateUtils.normalizeDate. Entries keep input order.
 */
package app.health.parse;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SleepList {
    public List entries = new ArrayList();

    public List getEntries() {
        return this.entries;
    }

    public SleepList(String[] parseSleepData) {
        for (int i = 2; i < parseSleepData.length; i++) {
            this.entries.add(new SleepEntry(parseSleepData[i].split("\\|")));
        }
    }

    public class SleepEntry {
        public String date;
        public String deepSleep;
        public String lightSleep;

        /**
         * Each row needs at least three fields. A shorter row throws and stops the whole list from
         * being built.
         */
        public SleepEntry(String[] sleepData) {
            this.date = DateUtils.normalizeDate(sleepData[0]);
            this.deepSleep = sleepData[1];
            this.lightSleep = sleepData[2];
        }

        public String getDate() {
            return this.date;
        }

        public String getDeepSleep() {
            return this.deepSleep;
        }

        public String getLightSleep() {
            return this.lightSleep;
        }

        public String toString() {
            String output =
                    "";
            return (((output + "date\t" + getDate() + "\n") + "deep_sleep\t" + getDeepSleep() +
                    "\n") + "light_sleep\t" + getLightSleep());
        }
    }

}
