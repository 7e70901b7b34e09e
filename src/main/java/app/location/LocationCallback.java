/*
 * Single-method listener; implementers get the Android Location object as delivered.
 */
package app.location;

import android.location.Location;

/**
 * Receives each new non-zero location fix.
 */
public interface LocationCallback {
    void onLocationCallBack(Location location);
}
