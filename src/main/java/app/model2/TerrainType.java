/*
 * Terrain options with consecutive raw codes 0 to 2. all() builds a new array in that order on
 * each call.
 */
package app.model2;

public enum TerrainType {
    MOSTLY_FLAT(0),
    ROLLING_HILLS(1),
    KILLER_CLIMBS(2);

    private int rawValue;

    TerrainType(int rawValue) {
        this.rawValue = rawValue;
    }

    public static TerrainType[] all() {
        return new TerrainType[]{MOSTLY_FLAT, ROLLING_HILLS, KILLER_CLIMBS};
    }

    public int getRawValue() {
        return rawValue;
    }
}
