/*
 * Mutable holder for an alarm id, which stays null until setAlarmId is called.
 */
package message;

/**
 * EventBus event naming an alarm by id. The delete messages extend it, so one subscriber for
 * AlarmEvent receives them all.
 */
public class AlarmEvent {
    private Long alarmId;

    public Long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
    }
}
