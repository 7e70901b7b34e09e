/*
 * Mutable record of an int type and thirteen string fields, with getters and setters for most of
 * them. Four URL getters reuse existing fields instead of having their own, so code, title, icon
 * and subtitle each carry two meanings.
 */
package entity;

public class ThemeItem {
    /**
     * Plain int that stays 0 until setType is called.
     */
    public int type;//数据类型
    public String code;
    /**
     * 标题
     */
    public String title;

    /**
     * 副标题
     */
    public String subtitle;

    /**
     * 提示
     */
    public String hint;
    public String tag;
    public String extra;

    /**
     * 描述
     */
    public String description;

    public String image;
    public String link;
    /**
     *  图标
     */
    public String icon;
    /**
     * A separate field from the four URL getters below, which never read it.
     */
    public String url;
    /**
     * 具体内容
     */
    public String detail;
    /**
     * 备注
     */
    public String remark;


    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHint() {
        return hint;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getTag() {
        return tag;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * detail can be set but has no getter; it is read only through the public field.
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    // Web-page URLs, stored by WebConfigManager.buildUrlConfig under these field names.
    public String getGameTipsUrl() {
        // Same value as getCode, so setCode changes this URL too.
        return code;
    }

    public String getFaqUrl() {
        // Reads title, so setTitle also sets this URL.
        return title;
    }

    public String getPrivacyUrl() {
        // Reads icon, so setIcon also sets this URL.
        return icon;
    }

    public String getBaseUrl() {
        // Reads subtitle, so setSubtitle also sets this URL.
        return subtitle;
    }
}
