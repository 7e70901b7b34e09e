// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.service.AddressStore (not on Maven Central):
// the SDK's preference store of the bound band address, the screensaver layout and the menstrual cycle settings.
package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

public class AddressStore {
    private static final String FILE = "zh_bracelet_sdk";

    private final SharedPreferences prefs;

    public AddressStore(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    // bound band
    public String getAddress() {
        return prefs.getString("address", "");
    }

    public void saveAddress(String address) {
        prefs.edit().putString("address", address == null ? "" : address).apply();
    }

    // menstrual cycle: start date (yyyy-MM-dd), cycle and period length, and the phase lengths derived from them
    public String getStartDate() {
        return prefs.getString("cycle_start", "");
    }

    public void setStartDate(String date) {
        prefs.edit().putString("cycle_start", date == null ? "" : date).apply();
    }

    public int getCycleLength() {
        return getInt("cycle_length", 28);
    }

    public void setCycleLength(int days) {
        putInt("cycle_length", days);
    }

    public int getPeriodLength() {
        return getInt("period_length", 5);
    }

    public void setPeriodLength(int days) {
        putInt("period_length", days);
    }

    public int getPeriodDays() {
        return getInt("period_days", 5);
    }

    public void setPeriodDays(int days) {
        putInt("period_days", days);
    }

    public int getSafeDaysBefore() {
        return getInt("safe_before", 4);
    }

    public void setSafeDaysBefore(int days) {
        putInt("safe_before", days);
    }

    public int getOvulationDays() {
        return getInt("ovulation_days", 10);
    }

    public void setOvulationDays(int days) {
        putInt("ovulation_days", days);
    }

    public int getSafeDaysAfter() {
        return getInt("safe_after", 9);
    }

    public void setSafeDaysAfter(int days) {
        putInt("safe_after", days);
    }

    // screensaver: the layout the band reported, the picture size to send and the state of the last transfer
    public int getScreenShape() {
        return getInt("screen_shape", 0);
    }

    public void setScreenShape(int shape) {
        putInt("screen_shape", shape);
    }

    public int getScreenWidth() {
        return getInt("screen_width", 0);
    }

    public void setScreenWidth(int width) {
        putInt("screen_width", width);
    }

    public int getScreenHeight() {
        return getInt("screen_height", 0);
    }

    public void setScreenHeight(int height) {
        putInt("screen_height", height);
    }

    public int getTimeWidth() {
        return getInt("time_width", 0);
    }

    public void setTimeWidth(int width) {
        putInt("time_width", width);
    }

    public int getTimeHeight() {
        return getInt("time_height", 0);
    }

    public void setTimeHeight(int height) {
        putInt("time_height", height);
    }

    /** Width of the picture to send; the band's screen width until set. */
    public int getOutputX() {
        return getInt("output_x", getScreenWidth());
    }

    public void setOutputX(int x) {
        putInt("output_x", x);
    }

    public int getOutputY() {
        return getInt("output_y", getScreenHeight());
    }

    public void setOutputY(int y) {
        putInt("output_y", y);
    }

    /** 1 when the last screensaver transfer succeeded, 0 when it failed. */
    public int getSendStatus() {
        return getInt("send_status", 0);
    }

    public void setSendStatus(int status) {
        putInt("send_status", status);
    }

    /** Transfer speed level 0 (slowest) to 4. */
    public int getTransferLevel() {
        return getInt("transfer_level", 0);
    }

    public void setTransferLevel(int level) {
        putInt("transfer_level", level);
    }
}
