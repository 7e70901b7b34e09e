/*
 * Battery contract with a continuous Observable of updates and a one-shot Single read.
 */
package app.device.feature;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public interface DeviceStatusApi {
    Observable observeBattery();

    Single fetchBattery();
}
