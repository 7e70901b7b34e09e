/*
 * Decodes sport-session frames from the device into SportModeBean records held in the shared
 * sportModes list, and publishes that list as an event when a terminating frame arrives. A record
 * frame with index 0 starts a new batch by clearing older records.
 */
package com.dalvanex;

import com.dalvanex.blesdk.decode.entity.sport.SportModeBean;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class SportModeReceiver implements SportDataListener {

    public ArrayList<SportModeBean> sportModes = new ArrayList<>();

    @Override
    public void onSportData(byte[] data) {

        if (BleDataUtil.matchesHead(data, SNCMD.HEAD_STR + "070B")) {
            int index = data[3] & 0xff;
            // Index 0 marks the first record of a transfer, so records from a previous sync are
            // dropped; this runs before the zero-time check, so an empty first record still clears
            // the list.
            if (index == 0) {
                sportModes.clear();
            }
            int sportMode = (int) (data[4] & 0xff);
            int  time = BleDataUtil.bytesToInt(data, 4, 5, 8);
            // A zero start time means an empty slot, so no bean is added.
            if (time==0){
                return;
            }
            // Device timestamps are seconds since 2000-01-01 00:00:00
            Calendar calendar = Calendar.getInstance();
            calendar.set(2000, 0, 1, 0, 0, 0);
            calendar.add(Calendar.SECOND, time);
            String startTime = DateUtil.getDate("yyyy-MM-dd HH:mm:ss", calendar);
            // The date is formatted before the minutes are added, so it is the start day even if
            // the session runs past midnight.
            String date = DateUtil.getDate("yyyy-MM-dd", calendar);
            int spend = BleDataUtil.bytesToInt(data, 2, 9, 10);
            // The same calendar is reused, so a start of 10:00:00 with spend 45 gives an end of
            // 10:45:00.
            calendar.add(Calendar.MINUTE, spend);
            String endTime = DateUtil.getDate("yyyy-MM-dd HH:mm:ss", calendar);
            int step = BleDataUtil.bytesToInt(data, 2, 11, 12);
            int distance = BleDataUtil.bytesToInt(data, 2, 13, 14);
            int kCal = BleDataUtil.bytesToInt(data, 2, 15, 16);
            int maxHr = data[17] & 0xff;
            int minHr = data[18] & 0xff;
            int avgHr = data[19] & 0xff;
            SportModeBean sportModeBean = new SportModeBean();
            sportModeBean.setModeType(sportMode);
            sportModeBean.setBeginDateTime(startTime);
            sportModeBean.setEndDateTime(endTime);
            sportModeBean.setTakeMinutes(spend);
            sportModeBean.setStep(step);
            sportModeBean.setDistance(distance);
            sportModeBean.setCalorie(kCal);
            sportModeBean.setHeartRateMax(maxHr);
            sportModeBean.setHeartRateMin(minHr);
            sportModeBean.setHeartRateAvg(avgHr);
            sportModeBean.setDate(date);
            sportModes.add(sportModeBean);
        }
        if (BleDataUtil.matchesHead(data, SNCMD.HEAD_STR + "07F901")) {
            // Nothing is sent when no records were collected.
            if (!EmptyUtil.isEmpty(new Object[]{sportModes})) {
                EventHelper.sendCodeWithPayload(1048584, sportModes);
            }
        }
    }
}
