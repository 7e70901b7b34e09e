/*
 * Plain, mutable data for one list row: a position, name, content, label, summary and a selected
 * flag.
 */
package entity;

/**
 * 自定义的一行列表项数据类
 */
public class ListItem {

    public int position;
    /**
     * 列表项名字
     */
    public String name;

    /**
     * 列表项内容
     */
    public String content;

    /**
     * Starts empty rather than null, as does summary, while name and content start null.
     */
    public String label = "";

    /**
     * 列表项简介
     */
    public String summary = "";

    /**
     * 列表项是否被选中
     */
    public boolean selected;

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    /**
     * There is no setter for this flag; it changes only through the public field, and it starts
     * false.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The game-shop page is carried in label (blank unless the request config fills it).
     */
    public String getGameShopUrl() {
        return label;
    }
}
