/*
 * Holds one static list of strings, filled by loadEntries from index 2 onward. Until loadEntries
 * has run, getEntries returns null and removeEntry throws NullPointerException.
 */
package app.health.parse;

import java.util.ArrayList;
import java.util.List;

public abstract class EntryStore {
    public static List entries;

    public static List getEntries() {
        return entries;
    }

    public static void loadEntries(String[] alarmData) {
        entries = new ArrayList();
        for (int i = 2; i < alarmData.length; i++) {
            entries.add(alarmData[i]);
        }
    }

    public static void removeEntry(String timeToRemove) {
        entries.remove(timeToRemove);
    }
}
