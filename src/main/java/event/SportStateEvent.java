package event;

/**
 * Asks the GPS tracker to change state (start, pause, resume, stop...).
 */
public class SportStateEvent {
    public int state;

    public SportStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
