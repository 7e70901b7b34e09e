// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.UserInfo (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class UserInfo {
    private int userHeight;
    private int userWeight;
    private int userAge;
    private int userSex;

    public int getUserHeight() {
        return userHeight;
    }

    public void setUserHeight(int userHeight) {
        this.userHeight = userHeight;
    }

    public int getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(int userWeight) {
        this.userWeight = userWeight;
    }

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

}
