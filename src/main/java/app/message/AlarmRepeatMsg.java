/*
 * Serializable carrier for one alarm-repeat string, with a getter, a setter and a toString that
 * prints the value in quotes.
 */
package app.message;

import java.io.Serializable;

public class AlarmRepeatMsg implements Serializable {
    private String alarmRepeat;

    public String getAlarmRepeat() {
        return alarmRepeat;
    }

    public void setAlarmRepeat(String alarmRepeat) {
        this.alarmRepeat = alarmRepeat;
    }

    @Override
    public String toString() {
        return "AlarmRepeatMsg{alarmRepeat='" + alarmRepeat + "'}";
    }
}
