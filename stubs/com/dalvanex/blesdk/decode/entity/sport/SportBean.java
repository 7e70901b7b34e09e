// Stands in for the Dalvanex BLE SDK class com.dalvanex.blesdk.decode.entity.sport.SportBean (not on Maven Central): a plain data holder.
package com.dalvanex.blesdk.decode.entity.sport;

public class SportBean {
    private String date;
    private int stepTotal;
    private int calorieTotal;
    private int distanceTotal;
    private java.util.List<StepBean> steps = new java.util.ArrayList<>();
    private java.util.List<CalorieBean> calories = new java.util.ArrayList<>();
    private java.util.List<DistanceBean> distances = new java.util.ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStepTotal() {
        return stepTotal;
    }

    public void setStepTotal(int stepTotal) {
        this.stepTotal = stepTotal;
    }

    public int getCalorieTotal() {
        return calorieTotal;
    }

    public void setCalorieTotal(int calorieTotal) {
        this.calorieTotal = calorieTotal;
    }

    public int getDistanceTotal() {
        return distanceTotal;
    }

    public void setDistanceTotal(int distanceTotal) {
        this.distanceTotal = distanceTotal;
    }

    public java.util.List<StepBean> getSteps() {
        return steps;
    }

    public void setSteps(java.util.List<StepBean> steps) {
        this.steps = steps;
    }

    public java.util.List<CalorieBean> getCalories() {
        return calories;
    }

    public void setCalories(java.util.List<CalorieBean> calories) {
        this.calories = calories;
    }

    public java.util.List<DistanceBean> getDistances() {
        return distances;
    }

    public void setDistances(java.util.List<DistanceBean> distances) {
        this.distances = distances;
    }

    public static class StepBean {
        private final int value;

        public StepBean(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class CalorieBean {
        private final int value;

        public CalorieBean(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class DistanceBean {
        private final int value;

        public DistanceBean(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
