/*
 * Keeps one push message per row of ht_notice through greenDAO, with the display and link fields
 * stored as plain strings. It has a createTime but no update time, so later changes to a stored
 * notice leave no trace in its fields.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * A push message kept for the notice list.
 */
@Entity(nameInDb = "ht_notice")
public class Notice implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Property(nameInDb = "_id")
    private Long id;
    @Property(nameInDb = "USER_ID")
    private String userId;
    /**
     * No set of allowed values is defined in this class; any int is stored.
     */
    @Property(nameInDb = "TYPE")
    private int type;
    @Property(nameInDb = "TITLE")
    private String title;
    @Property(nameInDb = "CONTENT")
    private String content;
    /**
     * img, page, shop and url are independent strings. Any of them can be null, and the class
     * neither requires one of them to be set nor checks their format.
     */
    @Property(nameInDb = "IMG")
    private String img;
    @Property(nameInDb = "PAGE")
    private String page;
    @Property(nameInDb = "SHOP")
    private String shop;
    @Property(nameInDb = "URL")
    private String url;
    /**
     * Only the full constructor or setCreateTime sets this; the no-arg constructor leaves it at 0.
     */
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;

    /**
     * Ten arguments in field order, with six Strings in a row after type, from title to url.
     * Swapping any two of them compiles without error.
     */
    public Notice(Long id, String userId, int type, String title, String content, String img, String page, String shop, String url, long createTime) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.title = title;
        this.content = content;
        this.img = img;
        this.page = page;
        this.shop = shop;
        this.url = url;
        this.createTime = createTime;
    }

    public Notice() {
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

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPage() {
        return this.page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getShop() {
        return this.shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
