// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener: an adapter whose callbacks do nothing until overridden.
package com.melrenia.zhbraceletsdk.linstener;

import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.util.List;

public abstract class SimplePerformerListener {
    public void onResponseCheckDevice(boolean matched) {
    }

    public void onResponseCloseCall() {
    }

    public void onResponseComplete() {
    }

    public void onResponseDeviceInfo(DeviceInfo info) {
    }

    public void onResponseFindPhone() {
    }

    public void onResponseHeartInfo(HeartInfo info) {
    }

    public void onResponseMotionInfo(MotionInfo info) {
    }

    public void onResponseOffBpList(List list) {
    }

    public void onResponsePhoto() {
    }

    public void onResponseScreensaverInfo(ScreensaverInfo info) {
    }

    public void onResponseScreensaverProgress(float progress) {
    }

    public void onResponseScreensaverState(boolean success) {
    }

    public void onResponseSleepInfo(SleepInfo info) {
    }

    public void onResponseWoHeartInfo(WoHeartInfo info) {
    }
}
