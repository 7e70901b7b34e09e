/*
 * Declares live sport tracking, with Observable streams for sport status, real-time data, heart
 * rate, events, sync and ECG. Single and Completable calls drive a session through start, pause,
 * resume, stop and data reports.
 */
package app.device.feature;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public interface SportRealTimeApi {
    Observable observeSportStatus(int sportType, int interval);

    Observable syncData();

    Observable observerSportRealTimeStatus();

    Observable observerSportRealTimeData();

    Observable observeHeartRate(int interval);

    Observable observeEvents();

    Single requestSportRealTimeStatus();

    Completable startSportRealTime(int sportType, int value);

    /**
     * Pause and resume return a Single, unlike start and stop, so each yields a result value.
     */
    Single pauseSportRealTime(int sportType, int value);

    Single resumeSportRealTime(int sportType, int value);

    Completable stopSportRealTime(int sportType);

    Completable reportSportRealTimeData(int sportType, float distance, int steps, int calories, int duration);

    Observable openEcgRealTimeData();

    /**
     * Synchronous check that returns at once, with no reactive wrapper.
     */
    boolean isSportActive();
}
