/*
 * Describes one row of the ht_achieve table for greenDAO: a user id, an integer type, text value
 * and date, and a creation time in a long. The annotations map each field to its column name, and
 * greenDAO's generator builds the matching DAO from them. The class is Serializable, so the object
 * can be passed as a whole between components.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * An achievement (medal) earned by a user.
 */
@Entity(nameInDb = "ht_achieve")
public class Achieve implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A Long rather than a long, so an unsaved object can carry null and receive its row id from
     * greenDAO on insert.
     */
    @Id
    @Property(nameInDb = "_id")
    private Long id;
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "TYPE")
    private int type;
    @Property(nameInDb = "VALUE")
    private String value;
    @Property(nameInDb = "DATE")
    private String date;
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;

    /**
     * Sets every field, id included, in column order; greenDAO uses this constructor when it loads
     * a row.
     */
    public Achieve(Long id, String userId, int type, String value, String date, long createTime) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.value = value;
        this.date = date;
        this.createTime = createTime;
    }

    public Achieve() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
