/*
 * The state is passed to the superclass and also kept here in a public field, which getState
 * reads.
 */
package event;

/**
 * Asks the GPS tracker to change state (start, pause, resume, stop...).
 */
public class SportStateEvent extends sport.event.DeviceSportStateMessage {
    public int state;

    public SportStateEvent(int state) {
        super(state);
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
