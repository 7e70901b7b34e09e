/*
 * Mutable bundle of public fields, all zero until the tracker sets them. getCalories reads calorie
 * and getDuration reads sportTime. The units of distance, pace and calorie are not fixed by this
 * class.
 */
package event;

/**
 * Running totals of a phone-GPS workout, posted by the tracker on every tick.
 */
public class TrackDataHolder {
    public float calorie;
    public float distance;
    public float pace;
    public int sportTime;
    public int step;

    public float getCalories() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    /** Elapsed workout time in seconds. */
    public int getDuration() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
