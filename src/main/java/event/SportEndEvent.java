/*
 * Mutable event filled through setters, where getState returns the type field. sportId stays -1
 * until setSportId is called.
 */
package event;

/**
 * Posted when a phone-GPS workout has been closed; type 7 means the record was finished.
 */
public class SportEndEvent {
    public int type;
    public long sportId = -1L;

    public void setType(int type) {
        this.type = type;
    }

    /** The end state is the type set by the tracker. */
    public int getState() {
        return type;
    }

    public void setSportId(long sportId) {
        this.sportId = sportId;
    }

    public long getSportId() {
        return sportId;
    }
}
