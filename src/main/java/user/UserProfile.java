/*
 * Mutable holder of seven ints filled through setters and read through getters; every field starts
 * at 0. No setter checks its value or its byte range, and no field is derived from another.
 */
package user;

/**
 * The user's body data as the band's user-info command sends it. Gender, age, height (cm),
 * weight (kg), wear hand and unit system are one byte each; birthday is a 4-byte int.
 */
public class UserProfile {
    private int gender;
    /**
     * Kept separately from birthday; nothing here keeps the two consistent.
     */
    private int age;
    private int height;
    private int weight;
    /**
     * Holds the whole 4-byte value; how a date is packed into it is not decided here.
     */
    private int birthday;
    private int wearHand;
    private int unitSystem;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public int getWearHand() {
        return wearHand;
    }

    public void setWearHand(int wearHand) {
        this.wearHand = wearHand;
    }

    public int getUnitSystem() {
        return unitSystem;
    }

    public void setUnitSystem(int unitSystem) {
        this.unitSystem = unitSystem;
    }
}
