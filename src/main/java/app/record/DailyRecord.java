/*
 * Holds one day's steps, calories and distance with a date and an active flag, as plain public
 * fields also reachable through getters and setters; the no-argument constructor leaves the
 * numbers at zero, the flag false and the date null.
 */
package app.record;

import java.util.Date;

public class DailyRecord {

    public Date date;
    public int steps;
    public int calories;
    public int distance;
    public boolean active;

    public DailyRecord() {
    }

    public Date getDate() {
        return date;
    }

    public int getSteps() {
        return steps;
    }

    public int getCalories() {
        return calories;
    }

    public int getDistance() {
        return distance;
    }

    public boolean isActive() {
        return active;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
