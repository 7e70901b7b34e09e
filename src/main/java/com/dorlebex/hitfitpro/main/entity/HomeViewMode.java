/*
 * Enumerates five home screen modes with codes 1 to 5 in declaration order. value() and
 * valueOf(int) convert between a constant and its code, and allModes() returns a new array of all
 * five.
 */
package com.dorlebex.hitfitpro.main.entity;

public enum HomeViewMode {

    DATE_VIEW(1),  //日期模式视图

    WEEK_VIEW(2),  //周模式视图

    PERSONAL_VIEW(3),  //个人模式视图

    SYNC_VIEW(4),  //同步模式视图

    SHARE_VIEW(5),
    ;

    private int value;

    HomeViewMode(int value){
        this.value = value;
    }

    public static HomeViewMode[] allModes(){
        return new HomeViewMode[]{
                DATE_VIEW,  //日期模式视图

                WEEK_VIEW,  //周模式视图

                PERSONAL_VIEW,  //个人模式视图

                SYNC_VIEW,  //同步模式视图
                SHARE_VIEW
        };
    }

    public int value(){
        return value;
    }

    /**
     * Unknown codes, including 0 and anything above 5, fall back to DATE_VIEW.
     */
    public static HomeViewMode valueOf(int value){
        switch (value){
            case 1:
                return DATE_VIEW;
            case 2:
                return WEEK_VIEW;
            case 3:
                return PERSONAL_VIEW;
            case 4:
                return SYNC_VIEW;
            case 5:
                return SHARE_VIEW;
            default:
                return DATE_VIEW;
        }
    }
}
