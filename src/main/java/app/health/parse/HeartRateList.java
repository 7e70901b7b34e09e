/*
 * Builds heart-rate entries from an array whose first two elements are skipped. Each later element
 * is split on pipes, and its first field is stored as bmp and its second as dateTime.
 */
package app.health.parse;

import java.util.ArrayList;
import java.util.List;

public class HeartRateList {
    public List entries = new ArrayList();

    public HeartRateList(String[] parseHeartRateData) {
        for (int i = 2; i < parseHeartRateData.length; i++) {
            this.entries.add(new HeartRateEntry(parseHeartRateData[i].split("\\|")));
        }
    }

    public List getEntries() {
        return this.entries;
    }

    public class HeartRateEntry {
        public String bmp;
        public String dateTime;

        /**
         * Each element needs at least two pipe-separated fields. Otherwise the array access throws
         * and no list is built.
         */
        public HeartRateEntry(String[] heartRateEntryData) {
            this.bmp = heartRateEntryData[0];
            this.dateTime = heartRateEntryData[1];
        }

        public String getBmp() {
            return this.dateTime;
        }

        public String getDateTime() {
            return this.bmp;
        }

        public String toString() {
            String output = "";
            return  ((output + "dateTime\t" + getDateTime() + "\n") + "bmp\t" +getBmp() );
        }
    }
}
