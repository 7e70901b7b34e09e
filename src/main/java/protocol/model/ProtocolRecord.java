/*
 * Carries one protocol record as seven public fields (name, code, tag, type, level, label and
 * count), each with an unchecked getter and setter, all starting at null or 0.
 */
package protocol.model;

public class ProtocolRecord {
    public String name;
    public int code;
    public String tag;
    /**
     * type is a signed byte, so a code written as 0xC8 must be cast and reads back as -56 when
     * widened to int.
     */
    public byte type;
    public int level;
    public String label;
    public int count;//数量

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public byte getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
