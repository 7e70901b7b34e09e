/*
 * Enumerates fourteen feature kinds, each tied to an integer code from 1 to 14 in declaration
 * order. value() returns the code and valueOf(int) turns a code back into its constant, so
 * features can be stored or passed as plain ints. allTypes() builds a new array of all constants
 * in that same order.
 */
package com.dorlebex.hitfitpro.main.entity;

public enum FeatureType {

    SLEEP(1),
    HEART_RATE(2),
    TEMPERATURE(3),
    SAO2(4),
    MMHG(5),
    ALARM(6),
    DIET_PLAN(7),
    GPS_SPORTS(8),
    FEMALE_CARE(9),
    WEATHER(10),
    STRESS(11),
    DAILY_STEP(12),
    DAILY_CAL(13),
    ICE(14)
    ;

    /**
     * Each code currently equals ordinal() + 1, so SLEEP has ordinal 0 and code 1. value() reads
     * this field, not the ordinal, so reordering the constants would not change their codes.
     */
    private int value;

    FeatureType(int value){
        this.value = value;
    }

    public static FeatureType[] allTypes(){
        return new FeatureType[]{
                SLEEP,
                HEART_RATE,
                TEMPERATURE,
                SAO2,
                MMHG,
                ALARM,
                DIET_PLAN,
                GPS_SPORTS,
                FEMALE_CARE,
                WEATHER,
                STRESS,
                DAILY_STEP,
                DAILY_CAL,
                ICE
        };
    }

    public int value(){
        return value;
    }

    /**
     * Codes outside 1 to 14, including 0 and negatives, fall through the switch and return SLEEP,
     * so an unknown code cannot be told apart from a real code 1.
     */
    public static FeatureType valueOf(int value){
        switch (value) {
            case 1:
                return SLEEP;
            case 2:
                return HEART_RATE;
            case 3:
                return TEMPERATURE;
            case 4:
                return SAO2;
            case 5:
                return MMHG;
            case 6:
                return ALARM;
            case 7:
                return DIET_PLAN;
            case 8:
                return GPS_SPORTS;
            case 9:
                return FEMALE_CARE;
            case 10:
                return WEATHER;
            case 11:
                return STRESS;
            case 12:
                return DAILY_STEP;
            case 13:
                return DAILY_CAL;
            case 14:
                return ICE;
        }
        return SLEEP;
    }

}
