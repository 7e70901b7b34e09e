/*
 * Declares reactive operations for a device's advertising content and related band settings.
 * Observable calls stream updates, Single calls yield one answer, and Completable calls report
 * only success or failure.
 */
package app.device.feature;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import app.peripheral.GlucoseMeterRequest;
import app.peripheral.PeripheralStatus;

public interface AdvertisingApi {
    Observable observeAdvertising();

    Single requestFile(String name);

    Single fetchAdvertising(String name);

    Completable setCustomAdvertising(byte[] data);

    Completable resetAdvertising();

    Completable setStyle(PeripheralStatus peripheralStatus);

    Completable setRemindSettings(GlucoseMeterRequest glucoseMeterRequest);

    Completable setLongSitRemind(boolean enabled, int interval);

    Completable setVibration(boolean enabled, int strength);
}
