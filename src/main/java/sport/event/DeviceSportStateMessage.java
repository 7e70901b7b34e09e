/*
 * Immutable carrier of one workout action code; the code is fixed at construction, read back
 * through getAction and never checked against the known actions.
 */
package sport.event;

/**
 * EventBus message asking the phone-side workout to change state. Actions: 1 start a run,
 * 2 stop, 3 and 4 set the track state, 5 start motion sensing.
 */
public class DeviceSportStateMessage {
    private final int action;

    public DeviceSportStateMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
