package message;

/**
 * Posted by the schedule setting screen to delete the schedule with this id.
 */
public class AlarmIdMsg extends AlarmEvent {
}
