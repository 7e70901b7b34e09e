/*
 * A mutable status record with a title, a subtitle and three int fields, where -999 marks an int
 * as unset. toString always prints the title and subtitle and adds only the ints that are set,
 * each followed by a space.
 */
package app.sync;

public class StatusInfo {
    public String title;
    public int status;
    public int code;
    public String subtitle;
    public int level;

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Strings start empty and the ints start at -999. A caller that sets -999 explicitly is
     * treated the same as one that never set the value.
     */
    public StatusInfo() {
        this.title = "";
        this.subtitle = "";
        // -999 表示未设置
        this.level = -999;
        this.status = -999;
        this.code = -999;
    }

    @Override
    public String toString() {
        // Title "A", empty subtitle and level 2, with the other ints unset, gives "A  2 ": "A ",
        // then " " for the empty subtitle, then "2 ".
        StringBuilder tempSB = new StringBuilder();
        tempSB.append(String.valueOf(this.title) + " ");
        tempSB.append(String.valueOf(this.subtitle) + " ");
        if (this.level != -999) {
            tempSB.append(String.valueOf(this.level) + " ");
        }
        if (this.status != -999) {
            tempSB.append(String.valueOf(this.status) + " ");
        }
        if (this.code != -999) {
            tempSB.append(String.valueOf(this.code) + " ");
        }
        return tempSB.toString();
    }
}
