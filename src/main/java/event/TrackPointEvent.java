/*
 * Event carrying the latest fix and the path so far. points starts as an empty list, and
 * trackState is a plain int the tracker sets.
 */
package event;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A new GPS fix of a running workout, with the whole path drawn so far.
 */
public class TrackPointEvent {
    public LatLng location;
    public List<LatLng> points = new ArrayList<>();
    public int trackState;

    public TrackPointEvent(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** A copy is kept, since the tracker goes on adding to its own list on another thread. */
    public void setPoints(List<LatLng> points) {
        // A null argument gives an empty list, so after this call getPoints returns a list, not
        // null.
        this.points = points == null ? new ArrayList<>() : new ArrayList<>(points);
    }

    public int getTrackState() {
        return trackState;
    }

    public void setTrackState(int trackState) {
        this.trackState = trackState;
    }
}
