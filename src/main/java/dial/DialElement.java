/*
 * Immutable value for one dial slot, built in a single constructor call and read through getters.
 * DialConfig holds a list of these, and each element holds its own list of DialPosition choices.
 */
package dial;

import java.util.List;

/** One slot of the band's dial space: type, space (size), index, allowed positions, bin type and max size. */
public class DialElement {
    private final byte type;
    private final int size;
    private final int index;
    private final List<DialPosition> positions;
    private final byte binType;
    /**
     * maxSize is stored beside size, and nothing here checks that one bounds the other.
     */
    private final int maxSize;

    public DialElement(byte type, int size, int index, List<DialPosition> positions, byte binType, int maxSize) {
        this.type = type;
        this.size = size;
        this.index = index;
        this.positions = positions;
        this.binType = binType;
        this.maxSize = maxSize;
    }

    public byte getType() { return type; }

    public int getSize() { return size; }

    public int getIndex() { return index; }

    public List<DialPosition> getPositions() { return positions; }

    public byte getBinType() { return binType; }

    public int getMaxSize() { return maxSize; }
}
