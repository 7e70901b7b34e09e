/*
 * Holds weight, height, stride length and body fat alongside daily targets for calories, distance,
 * steps, sleep and heart rate. The calorie, distance and step goals start at 500, 5 and 8000, so a
 * new object has usable targets before anything is set. Every setter stores its value unchanged
 * except setCalorieGoal, which ignores zero.
 */
package com.dorlebex.hitfitpro.main.entity;

/**
 * 个人目标信息
 */
public class DailyGoal {

    public int weight;  //体重

    public float strideLength;  //步幅

    public int height;  //身高

    /**
     * This default stays until setCalorieGoal receives a non-zero value; the distance and step
     * defaults below can be overwritten by any value, including zero.
     */
    public int calorieGoal = 500;  //卡路里目标

    public float distanceGoal = 5f;  //距离目标

    public int stepGoal = 8000;  //步数目标

    public int sleepGoal;  //睡眠目标

    public float bodyFat;  //体脂率目标

    public int heartRateGoal;  //心率目标

    public DailyGoal(){
    }

    public int getWeight() {
        return weight;
    }

    public float getStrideLength() {
        return strideLength;
    }

    public int getHeight() {
        return height;
    }

    public int getCalorieGoal() {
        return calorieGoal;
    }

    public float getDistanceGoal() {
        return distanceGoal;
    }

    public int getStepGoal() {
        return stepGoal;
    }

    public int getSleepGoal() {
        return sleepGoal;
    }

    public float getBodyFat() {
        return bodyFat;
    }

    public int getHeartRateGoal() {
        return heartRateGoal;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setStrideLength(float strideLength) {
        this.strideLength = strideLength;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCalorieGoal(int calorieGoal) {
        // A zero argument is ignored and the previous goal is kept, so a goal of 500 stays 500
        // after setCalorieGoal(0); negative values are still stored.
        if(calorieGoal != 0){
            this.calorieGoal = calorieGoal;
        }
    }

    public void setDistanceGoal(float distanceGoal) {
        this.distanceGoal = distanceGoal;
    }

    public void setStepGoal(int stepGoal) {
        this.stepGoal = stepGoal;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public void setBodyFat(float bodyFat) {
        this.bodyFat = bodyFat;
    }

    public void setHeartRateGoal(int heartRateGoal) {
        this.heartRateGoal = heartRateGoal;
    }
}
