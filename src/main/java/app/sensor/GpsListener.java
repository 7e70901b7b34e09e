package app.sensor;

import android.location.Location;

/**
 * Receives the fixes of a {@link GpsTracker}.
 */
public interface GpsListener {
    void onLocationCallBack(Location location);
}
