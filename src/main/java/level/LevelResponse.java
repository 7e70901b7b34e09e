/*
 * Immutable pair of a status code and the list of level records that came with it.
 */
package level;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the band to a level request: a status code and its records.
 */
public class LevelResponse {
    private final int status;
    private final List<LevelEntry> records;

    public LevelResponse(int status, List<LevelEntry> records) {
        this.status = status;
        // A null list becomes an empty list, so getRecords never returns null; a given list is
        // kept as the same object.
        this.records = records == null ? new ArrayList<>() : records;
    }

    public int getStatus() {
        return status;
    }

    public List<LevelEntry> getRecords() {
        return records;
    }
}
