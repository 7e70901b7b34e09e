// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.UserCalibration (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class UserCalibration {
    private int userCalibrationHR;
    private int userCalibrationSBP;
    private int userCalibrationDBP;

    public int getUserCalibrationHR() {
        return userCalibrationHR;
    }

    public void setUserCalibrationHR(int userCalibrationHR) {
        this.userCalibrationHR = userCalibrationHR;
    }

    public int getUserCalibrationSBP() {
        return userCalibrationSBP;
    }

    public void setUserCalibrationSBP(int userCalibrationSBP) {
        this.userCalibrationSBP = userCalibrationSBP;
    }

    public int getUserCalibrationDBP() {
        return userCalibrationDBP;
    }

    public void setUserCalibrationDBP(int userCalibrationDBP) {
        this.userCalibrationDBP = userCalibrationDBP;
    }

}
