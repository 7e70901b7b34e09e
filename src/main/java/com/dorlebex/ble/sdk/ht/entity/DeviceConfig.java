/*
 * Groups a device's settings into one serializable object: function options, message alerts,
 * sedentary, health, drinking and hand-washing reminders, women's health, and a wrist-raise screen
 * flag. Each part is a separate object held by reference, so a getter hands back the same instance
 * that was set, and changes made through that instance show up here. Nothing is created by
 * default, so every object getter returns null until its setter has been called, and the wrist
 * flag starts false.
 */
package com.dorlebex.ble.sdk.ht.entity;

import java.io.Serializable;

/**
 * The fields have no access modifier, so other classes in this package can read and write them
 * directly without going through the accessors.
 */
public class DeviceConfig implements Serializable {
    FunctionConfig2 functionConfig; // 功能设置；
    NotificationConfig2 notificationConfig; // 消息设置；
    SedentaryConfig2 sedentaryConfig; // 久坐设置；
    HealthConfig healthConfig; // 健康设置；
    DrinkConfig drinkConfig; // 喝水设置；
    HandWashingConfig handWashingConfig; // 洗手
    /**
     * Unlike the other settings this one is a primitive, so it can never be null and defaults to
     * false.
     */
    boolean turnWristLighting; // 翻腕亮屏
    WomenHealthConfig htWomenHealth;
    NotDisturbConfig2 notDisturbConfig;

    public DrinkConfig getDrinkConfig() {
        return drinkConfig;
    }

    public FunctionConfig2 getFunctionConfig() {
        return functionConfig;
    }

    public HandWashingConfig getHandWashingConfig() {
        return handWashingConfig;
    }

    public HealthConfig getHealthConfig() {
        return healthConfig;
    }

    public WomenHealthConfig getHtWomenHealth() {
        return htWomenHealth;
    }

    public NotificationConfig2 getNotificationConfig() {
        return notificationConfig;
    }

    // Not supported: always null
    public NotDisturbConfig2 getNotDisturbConfig() {
        return null;
    }

    public SedentaryConfig2 getSedentaryConfig() {
        return sedentaryConfig;
    }

    public boolean isTurnWristLighting() {
        return turnWristLighting;
    }

    public void setDrinkConfig(DrinkConfig drinkConfig) {
        this.drinkConfig = drinkConfig;
    }

    public void setFunctionConfig(FunctionConfig2 functionConfig) {
        this.functionConfig = functionConfig;
    }

    public void setHandWashingConfig(HandWashingConfig handWashingConfig) {
        this.handWashingConfig = handWashingConfig;
    }

    public void setHealthConfig(HealthConfig healthConfig) {
        this.healthConfig = healthConfig;
    }

    public void setHtWomenHealth(WomenHealthConfig htWomenHealth) {
        this.htWomenHealth = htWomenHealth;
    }

    public void setNotificationConfig(NotificationConfig2 notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    // Not supported: the value is ignored
    public void setNotDisturbConfig(NotDisturbConfig2 notDisturbConfig) {
    }

    public void setSedentaryConfig(SedentaryConfig2 sedentaryConfig) {
        this.sedentaryConfig = sedentaryConfig;
    }

    public void setTurnWristLighting(boolean turnWristLighting) {
        this.turnWristLighting = turnWristLighting;
    }
}
