// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.WristbandConfig (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class WristbandConfig {
    private WristbandVersion wristbandVersion = new WristbandVersion();
    private com.garmetor.wristband2.bean.config.FunctionConfig functionConfig = new com.garmetor.wristband2.bean.config.FunctionConfig();
    private com.garmetor.wristband2.bean.config.NotificationConfig notificationConfig = new com.garmetor.wristband2.bean.config.NotificationConfig();
    private com.garmetor.wristband2.bean.config.DrinkWaterConfig drinkWaterConfig = new com.garmetor.wristband2.bean.config.DrinkWaterConfig();
    private com.garmetor.wristband2.bean.config.HandWashingReminderConfig handWashingReminderConfig = new com.garmetor.wristband2.bean.config.HandWashingReminderConfig();
    private com.garmetor.wristband2.bean.config.HealthyConfig healthyConfig = new com.garmetor.wristband2.bean.config.HealthyConfig();
    private com.garmetor.wristband2.bean.config.SedentaryConfig sedentaryConfig = new com.garmetor.wristband2.bean.config.SedentaryConfig();
    private com.garmetor.wristband2.bean.config.TurnWristLightingConfig turnWristLightingConfig = new com.garmetor.wristband2.bean.config.TurnWristLightingConfig();
    private com.garmetor.wristband2.bean.config.NotDisturbConfig notDisturbConfig = new com.garmetor.wristband2.bean.config.NotDisturbConfig();
    private com.garmetor.wristband2.bean.config.WomenHealthyConfig womenHealthyConfig = new com.garmetor.wristband2.bean.config.WomenHealthyConfig();

    public WristbandVersion getWristbandVersion() {
        return wristbandVersion;
    }

    public void setWristbandVersion(WristbandVersion wristbandVersion) {
        this.wristbandVersion = wristbandVersion;
    }

    public com.garmetor.wristband2.bean.config.FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public void setFunctionConfig(com.garmetor.wristband2.bean.config.FunctionConfig functionConfig) {
        this.functionConfig = functionConfig;
    }

    public com.garmetor.wristband2.bean.config.NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public void setNotificationConfig(com.garmetor.wristband2.bean.config.NotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public com.garmetor.wristband2.bean.config.DrinkWaterConfig getDrinkWaterConfig() {
        return drinkWaterConfig;
    }

    public void setDrinkWaterConfig(com.garmetor.wristband2.bean.config.DrinkWaterConfig drinkWaterConfig) {
        this.drinkWaterConfig = drinkWaterConfig;
    }

    public com.garmetor.wristband2.bean.config.HandWashingReminderConfig getHandWashingReminderConfig() {
        return handWashingReminderConfig;
    }

    public void setHandWashingReminderConfig(com.garmetor.wristband2.bean.config.HandWashingReminderConfig handWashingReminderConfig) {
        this.handWashingReminderConfig = handWashingReminderConfig;
    }

    public com.garmetor.wristband2.bean.config.HealthyConfig getHealthyConfig() {
        return healthyConfig;
    }

    public void setHealthyConfig(com.garmetor.wristband2.bean.config.HealthyConfig healthyConfig) {
        this.healthyConfig = healthyConfig;
    }

    public com.garmetor.wristband2.bean.config.SedentaryConfig getSedentaryConfig() {
        return sedentaryConfig;
    }

    public void setSedentaryConfig(com.garmetor.wristband2.bean.config.SedentaryConfig sedentaryConfig) {
        this.sedentaryConfig = sedentaryConfig;
    }

    public com.garmetor.wristband2.bean.config.TurnWristLightingConfig getTurnWristLightingConfig() {
        return turnWristLightingConfig;
    }

    public void setTurnWristLightingConfig(com.garmetor.wristband2.bean.config.TurnWristLightingConfig turnWristLightingConfig) {
        this.turnWristLightingConfig = turnWristLightingConfig;
    }

    public com.garmetor.wristband2.bean.config.NotDisturbConfig getNotDisturbConfig() {
        return notDisturbConfig;
    }

    public void setNotDisturbConfig(com.garmetor.wristband2.bean.config.NotDisturbConfig notDisturbConfig) {
        this.notDisturbConfig = notDisturbConfig;
    }

    public com.garmetor.wristband2.bean.config.WomenHealthyConfig getWomenHealthyConfig() {
        return womenHealthyConfig;
    }

    public void setWomenHealthyConfig(com.garmetor.wristband2.bean.config.WomenHealthyConfig womenHealthyConfig) {
        this.womenHealthyConfig = womenHealthyConfig;
    }

}
