/*
 * Workout intensities with non-consecutive raw codes 1, 2 and 4, so getRawValue cannot serve as a
 * dense array index.
 */
package app.model2;

public enum WorkoutLevel {
    CASUAL(1),
    TEMPO(2),
    HAMMERFEST(4);

    private int rawValue;

    WorkoutLevel(int rawValue) {
        this.rawValue = rawValue;
    }

    public static WorkoutLevel[] all() {
        return new WorkoutLevel[]{CASUAL, TEMPO, HAMMERFEST};
    }

    public int getRawValue() {
        return rawValue;
    }
}
