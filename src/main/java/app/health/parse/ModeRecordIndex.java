/*
 * Groups mode records by normalized date. The input is split on commas into records and each
 * record on pipes. Each ModeRecord is keyed by DateUtils.normalizeDate of its date, and records
 * that share a key are appended to one list in input order.
 */
package app.health.parse;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModeRecordIndex {
    public static String[] lines;
    public Map recordsByDate = new HashMap();

    /**
     * The same correctOrder value is passed to every record, so one call reads all records with
     * the same field layout.
     */
    public ModeRecordIndex(String modeData, boolean correctOrder) {
        for (String r : modeData.split(",")) {
            ModeRecord record = new ModeRecord(r.split("\\|"), correctOrder);
            String date = DateUtils.normalizeDate(record.getDate());
            if (this.recordsByDate.containsKey(date)) {
                ((List) this.recordsByDate.get(date)).add(record);
            } else {
                List records = new ArrayList();
                records.add(record);
                this.recordsByDate.put(date, records);
            }
        }
    }

    public Map getRecordsByDate() {
        return this.recordsByDate;
    }

    public class ModeRecord {
        public String date;
        public String mode;
        public String time;

        public ModeRecord(String[] recordData, boolean correctOrder) {
            // With correctOrder the layout is date|time|mode, otherwise it is date|mode|time. For
            // "d|A|B" the flag decides whether A is stored as the time or as the mode. Each record
            // needs at least three fields.
            if (correctOrder) {
                this.date = recordData[0];
                this.mode = recordData[2];
                this.time = recordData[1];
                return;
            }
            this.date = recordData[0];
            this.mode = recordData[1];
            this.time = recordData[2];
        }

        public String getDate() {
            return this.date;
        }

        public String getMode() {
            return this.mode;
        }

        public String getTime() {
            return this.time;
        }

        public String toString() {
            String output = "";
            return (((output + "date\t" + getDate() + "\n") + "mode\t" + getMode() + "\n") +
                    "time\t" + getTime());
        }
    }
}
