/*
 * Immutable holder of one reported skin entry. All four values are set once in the constructor and
 * only read back through getters, with index kept as a single byte while the others are ints.
 */
package game;

/**
 * A game skin the band reports: game type (id), skin number (name), bin flag (index) and the
 * space it takes (state), as GameSkinConfig reads them.
 */
public class GameSkinRecord {
    private final int id;
    private final int name;
    private final byte index;
    private final int state;

    public GameSkinRecord(int id, int name, byte index, int state) {
        this.id = id;
        this.name = name;
        this.index = index;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public byte getIndex() {
        return index;
    }

    public int getState() {
        return state;
    }
}
