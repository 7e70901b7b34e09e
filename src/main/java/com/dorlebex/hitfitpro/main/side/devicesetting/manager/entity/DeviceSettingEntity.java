/*
 * Collects the app's device settings into one serializable object: simple flags and numbers, plus
 * nested objects for reminders, locks, notifications, time display, contacts and an entity that is
 * set only from outside. Most nested objects are created lazily: the getter builds a default on
 * its first call and stores it. Callers therefore edit the returned instance in place, and the
 * change stays part of this object. The notification getter also checks the BLE feature flags on
 * each read and may turn on that object's close-all flag. Scalars get their defaults at
 * construction, and setters store values unchecked.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;

import java.io.Serializable;

public class DeviceSettingEntity implements Serializable {
    DrinkEntity drinkEntity;
    SedentaryEntity sedentaryEntity;
    boolean tempUnitF;
    boolean UnitI;
    /**
     * Starts true, as do heartRateOpen, GestureControl and switchWatchAlarm; the other booleans
     * here start false.
     */
    boolean leftHand = true;
    boolean disconnectAlarm;
    DisturbEntity disturbEntity;
    boolean heartRateOpen = true;
    boolean GestureControl = true;
    /**
     * Both gesture bounds start at 0, and the setters check neither their order nor their range.
     */
    int GestureControlStart = 0;
    int GestureControlEnd = 0;
    boolean switchWatchAlarm = true;
    NotificationSwitchEntity notificationSwitchEntity;
    HandWashEntity handWashEntity;
    ChildLockEntity childLockEntity;
    GameLockEntity gameLockEntity;
    TimeDisplayEntity timeDisplayEntity;
    ContactEntity contactEntity;
    /**
     * Has no lazy default, so it stays null until setIceEntity stores a value.
     */
    IceEntity iceEntity;

    public ChildLockEntity getChildLockEntity() {
        // Because the new default is stored, later calls return the same instance, and after
        // setChildLockEntity(null) the next call builds a fresh one. The other lazy getters below
        // follow the same pattern.
        if (childLockEntity == null) {
            childLockEntity = new ChildLockEntity();
        }
        return childLockEntity;
    }

    public ContactEntity getContactEntity() {
        if (contactEntity == null) {
            contactEntity = new ContactEntity();
        }
        return contactEntity;
    }

    public DisturbEntity getDisturbEntity() {
        if (disturbEntity == null) {
            disturbEntity = new DisturbEntity();
        }
        return disturbEntity;
    }

    public DrinkEntity getDrinkEntity() {
        if (drinkEntity == null) {
            drinkEntity = new DrinkEntity();
        }
        return drinkEntity;
    }

    public GameLockEntity getGameLockEntity() {
        if (gameLockEntity == null) {
            gameLockEntity = new GameLockEntity();
        }
        return gameLockEntity;
    }

    public int getGestureControlEnd() {
        return GestureControlEnd;
    }

    public int getGestureControlStart() {
        return GestureControlStart;
    }

    public HandWashEntity getHandWashEntity() {
        if (handWashEntity == null) {
            handWashEntity = new HandWashEntity();
        }
        return handWashEntity;
    }

    public IceEntity getIceEntity() {
        // Unlike the other nested getters, this one returns null when nothing was set.
        return iceEntity;
    }

    public NotificationSwitchEntity getNotificationSwitchEntity() {
        if (notificationSwitchEntity==null){
            notificationSwitchEntity = new NotificationSwitchEntity();
        }
        // Runs on every read: without the extended APP_MANAGESS feature bit, close-all is set to
        // true on the stored object and its per-app flags are left unchanged. This getter never
        // clears the flag, so once set it stays on until a caller sets it false.
        if(!BleFeatureFlags.hasExtendedFeatureBit(FeatureType.APP_MANAGESS.value())){
            notificationSwitchEntity.setCloseAll(true);
        }
        return notificationSwitchEntity;
    }

    public SedentaryEntity getSedentaryEntity() {
        if (sedentaryEntity == null) {
            sedentaryEntity = new SedentaryEntity();
        }
        return sedentaryEntity;
    }

    public TimeDisplayEntity getTimeDisplayEntity() {
        if (timeDisplayEntity == null) {
            timeDisplayEntity = new TimeDisplayEntity();
        }
        return timeDisplayEntity;
    }

    public boolean isDisconnectAlarm() {
        return disconnectAlarm;
    }

    public boolean isGestureControl() {
        return GestureControl;
    }

    public boolean isHeartRateOpen() {
        return heartRateOpen;
    }

    public boolean isLeftHand() {
        return leftHand;
    }

    public boolean isSwitchWatchAlarm() {
        return switchWatchAlarm;
    }

    public boolean isTempUnitF() {
        return tempUnitF;
    }

    public boolean isUnitI() {
        return UnitI;
    }

    /**
     * Stores the reference as given; a null makes the getter rebuild a default on its next call.
     */
    public void setChildLockEntity(ChildLockEntity childLockEntity) {
        this.childLockEntity = childLockEntity;
    }

    public void setContactEntity(ContactEntity contactEntity) {
        this.contactEntity = contactEntity;
    }

    public void setDisconnectAlarm(boolean disconnectAlarm) {
        this.disconnectAlarm = disconnectAlarm;
    }

    public void setDisturbEntity(DisturbEntity disturbEntity) {
        this.disturbEntity = disturbEntity;
    }

    public void setDrinkEntity(DrinkEntity drinkEntity) {
        this.drinkEntity = drinkEntity;
    }

    public void setGameLockEntity(GameLockEntity gameLockEntity) {
        this.gameLockEntity = gameLockEntity;
    }

    public void setGestureControl(boolean gestureControl) {
        GestureControl = gestureControl;
    }

    public void setGestureControlEnd(int gestureControlEnd) {
        GestureControlEnd = gestureControlEnd;
    }

    public void setGestureControlStart(int gestureControlStart) {
        GestureControlStart = gestureControlStart;
    }

    public void setHandWashEntity(HandWashEntity handWashEntity) {
        this.handWashEntity = handWashEntity;
    }

    public void setHeartRateOpen(boolean heartRateOpen) {
        this.heartRateOpen = heartRateOpen;
    }

    public void setIceEntity(IceEntity iceEntity) {
        this.iceEntity = iceEntity;
    }

    public void setLeftHand(boolean leftHand) {
        this.leftHand = leftHand;
    }

    public void setNotificationSwitchEntity(NotificationSwitchEntity notificationSwitchEntity) {
        this.notificationSwitchEntity = notificationSwitchEntity;
    }

    public void setSedentaryEntity(SedentaryEntity sedentaryEntity) {
        this.sedentaryEntity = sedentaryEntity;
    }

    public void setSwitchWatchAlarm(boolean switchWatchAlarm) {
        this.switchWatchAlarm = switchWatchAlarm;
    }

    public void setTempUnitF(boolean tempUnitF) {
        this.tempUnitF = tempUnitF;
    }

    public void setTimeDisplayEntity(TimeDisplayEntity timeDisplayEntity) {
        this.timeDisplayEntity = timeDisplayEntity;
    }

    public void setUnitI(boolean unitI) {
        UnitI = unitI;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a nested object that was never fetched prints as null and
        // no default is created. iceEntity, contactEntity, gameLockEntity, timeDisplayEntity and
        // the gesture bounds are not included.
        return "DeviceSettingEntity{" +
                "drinkEntity=" + drinkEntity +
                ", sedentaryEntity=" + sedentaryEntity +
                ", tempUnitF=" + tempUnitF +
                ", UnitI=" + UnitI +
                ", leftHand=" + leftHand +
                ", disconnectAlarm=" + disconnectAlarm +
                ", disturbEntity=" + disturbEntity +
                ", heartRateOpen=" + heartRateOpen +
                ", GestureControl=" + GestureControl +
                ", switchWatchAlarm=" + switchWatchAlarm +
                ", notificationSwitchEntity=" + notificationSwitchEntity +
                ", handWashEntity=" + handWashEntity +
                ", childLockEntity=" + childLockEntity +
                '}';
    }
}
