/*
 * Maps one user row of ht_user to a Serializable object for greenDAO, keyed by a String id that
 * the caller supplies. Besides plain accessors it accepts the two unit settings either as ints or
 * as text, which a private parser turns into ints with 0 as the fallback. Nothing else is
 * converted or checked, and the only constructors are the full one and the empty one.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;
import java.util.Date;

/**
 * A local user: the account holder or one of the family members (memberId = owner id).
 */
@Entity(nameInDb = "ht_user")
public class UserInfo2 implements Serializable {

    /**
     * Fixed so stored serialized instances still deserialize after the field list changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the other entities the key is a String that nothing here generates; it must be set
     * before storing and, as the primary key, be distinct for each user.
     */
    @Id
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "ACCOUNT")
    private String account;
    @Property(nameInDb = "EMAIL")
    private String email;
    @Property(nameInDb = "FIRST_NAME")
    private String firstName;
    @Property(nameInDb = "LAST_NAME")
    private String lastName;
    /**
     * Getter and setter pass the Date object itself with no copy, so mutating the returned Date
     * changes this entity.
     */
    @Property(nameInDb = "BIRTHDAY")
    private Date birthday;
    /**
     * A boolean read through both getGender and isGender.
     */
    @Property(nameInDb = "GENDER")
    private boolean gender;
    @Property(nameInDb = "HEIGHT")
    private float height;
    @Property(nameInDb = "WEIGHT")
    private float weight;
    @Property(nameInDb = "ICON_URL")
    private String iconUrl;
    /**
     * Plain text; nothing here checks that memberId matches the userId of another stored user.
     */
    @Property(nameInDb = "MEMBER_ID")
    private String memberId;
    @Property(nameInDb = "RELATION")
    private String relation;
    @Property(nameInDb = "WEB_ID")
    private String webId;
    @Property(nameInDb = "PROGRESS")
    private int progress;
    /**
     * Both unit fields can be set as ints or through the String overloads that parse text.
     */
    @Property(nameInDb = "METRIC_UNIT")
    private int metricUnit;
    @Property(nameInDb = "TEMP_UNIT")
    private int tempUnit;
    @Property(nameInDb = "EXERCISE_TYPE")
    private int exerciseType;
    @Property(nameInDb = "THIRD_PARTY_TYPE")
    private int thirdPartyType;
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    /**
     * Full form for rebuilding a stored row; userId must be a real value because no key is
     * assigned on insert.
     */
    public UserInfo2(String userId, String account, String email, String firstName, String lastName, Date birthday, boolean gender, float height, float weight, String iconUrl, String memberId, String relation, String webId, int progress, int metricUnit, int tempUnit, int exerciseType, int thirdPartyType, long createTime, long updateTime) {
        this.userId = userId;
        this.account = account;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthday = birthday;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.iconUrl = iconUrl;
        this.memberId = memberId;
        this.relation = relation;
        this.webId = webId;
        this.progress = progress;
        this.metricUnit = metricUnit;
        this.tempUnit = tempUnit;
        this.exerciseType = exerciseType;
        this.thirdPartyType = thirdPartyType;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Leaves userId null, so it must be set before the object is stored.
     */
    public UserInfo2() {
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getBirthday() {
        return this.birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public boolean getGender() {
        return this.gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getRelation() {
        return this.relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getWebId() {
        return this.webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMetricUnit() {
        return this.metricUnit;
    }

    public void setMetricUnit(int metricUnit) {
        this.metricUnit = metricUnit;
    }

    public int getTempUnit() {
        return this.tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public int getExerciseType() {
        return this.exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public int getThirdPartyType() {
        return this.thirdPartyType;
    }

    public void setThirdPartyType(int thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Reads the same field as getGender, so both always agree.
     */
    public boolean isGender() {
        return this.gender;
    }

    /** The server sends the units as text. */
    public void setMetricUnit(String metricUnit) {
        // Because an int cannot be null, a call with a null argument resolves to this overload and
        // stores 0; text such as " 2 " stores 2.
        this.metricUnit = parseUnit(metricUnit);
    }

    /**
     * Parses the same way as the metric overload, so invalid text stores 0 rather than throwing.
     */
    public void setTempUnit(String tempUnit) {
        this.tempUnit = parseUnit(tempUnit);
    }

    /**
     * Maps null or unparseable text to 0, which a caller cannot tell apart from a real "0";
     * negative text such as "-1" parses to -1, since there is no range check.
     */
    private static int parseUnit(String value) {
        try {
            // Null is tested first because trim() on null throws NullPointerException, which the
            // catch below does not handle; trim() strips surrounding whitespace before parsing.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Reached for decimals such as "1.5" and for digits beyond the int range, both of
            // which make parseInt throw.
            return 0;
        }
    }
}
