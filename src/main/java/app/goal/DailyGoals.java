/*
 * Lazily created singleton that supplies daily step, kcal and distance goals. Each getter reads
 * the active DailyGoal from DataManager on every call and falls back to the field value when no
 * goal is active.
 */
package app.goal;

import app.data.DataManager;

import com.dorlebex.hitfitpro.common.entity.DailyGoal;

public class DailyGoals {
    public static DailyGoals instance;
    /**
     * Each getter overwrites its field with the active goal's value, so after a goal goes away the
     * last value read is returned, not the initial default.
     */
    public int stepGoal = 8000;
    public int kcalGoal = 250000;
    public int distanceGoal = 500000;

    public static DailyGoals getInstance() {
        if (instance == null) {
            instance = new DailyGoals();
        }
        return instance;
    }

    public int getKcalGoal() {
        DailyGoal goal = DataManager.getInstance().getActiveGoal();
        if (goal != null) {
            kcalGoal = goal.getDayKcals();
        }
        return kcalGoal;
    }

    public int getDistanceGoal() {
        DailyGoal goal = DataManager.getInstance().getActiveGoal();
        if (goal != null) {
            distanceGoal = goal.getDayDistance();
        }
        return distanceGoal;
    }

    public int getStepGoal() {
        DailyGoal goal = DataManager.getInstance().getActiveGoal();
        if (goal != null) {
            stepGoal = goal.getDayStep();
        }
        return stepGoal;
    }
}
