package message;

/**
 * Posted by the alarm setting screen to delete the alarm with this id.
 */
public class AlarmDeleteMsg extends AlarmEvent {
}
