/*
 * Mutable pair of an index and a limit, both public and also reachable through getters and
 * setters.
 */
package chart;

public class IndexRange {
    public int index;
    public int limit;

    public int getIndex() {
        return index;
    }

    public int getLimit() {
        return limit;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
