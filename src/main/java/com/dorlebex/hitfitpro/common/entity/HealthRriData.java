/*
 * Stores one block of RR intervals per row of ht_health_rri through greenDAO. All the interval
 * values of a block are kept together in one text column rather than one row each.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * One block of RR intervals of the watch health log (parsed from its JSON).
 */
@Entity(nameInDb = "ht_health_rri")
public class HealthRriData implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Property(nameInDb = "_id")
    private Long id;
    /**
     * Named uid with column UID, unlike the userId and USER_ID pair used by the other entities, so
     * queries that match users across tables must use this name here.
     */
    @Property(nameInDb = "UID")
    private String uid;
    @Property(nameInDb = "DEVICE_ID")
    private String deviceId;
    @Property(nameInDb = "DATE")
    private String date;
    /**
     * seq and timeStamp are stored as given; nothing ties them to date or puts the blocks in
     * order.
     */
    @Property(nameInDb = "SEQ")
    private int seq;
    @Property(nameInDb = "TIME_STAMP")
    private long timeStamp;
    /**
     * Opaque text whose format and parsing live outside this class; a null list is accepted.
     */
    @Property(nameInDb = "RRI_LIST")
    private String rriList;

    public HealthRriData(Long id, String uid, String deviceId, String date, int seq, long timeStamp, String rriList) {
        this.id = id;
        this.uid = uid;
        this.deviceId = deviceId;
        this.date = date;
        this.seq = seq;
        this.timeStamp = timeStamp;
        this.rriList = rriList;
    }

    public HealthRriData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getRriList() {
        return this.rriList;
    }

    public void setRriList(String rriList) {
        this.rriList = rriList;
    }
}
