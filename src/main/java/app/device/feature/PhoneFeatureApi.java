/*
 * Declares phone-side features. An Observable delivers notifications, and Completable commands set
 * camera, music, call and find-phone state and reset them.
 */
package app.device.feature;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

public interface PhoneFeatureApi {
    Observable observeNotifications();

    Completable setCameraStatus(boolean open);

    Completable setMusicInfo(String title, String artist, long duration);

    Completable setMusicState(int state, long position, float speed);

    Completable resetPhoneFeatures();

    Completable stopFindPhone();

    Completable sendCallInfo(int type, String name, String number);

    Completable replayHangUpSms(boolean enabled);
}
