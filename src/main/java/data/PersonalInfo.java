/*
 * Immutable body profile: the constructor stores all eight values without range checks and the
 * getters return them unchanged, so whoever builds one is responsible for units and limits. flags
 * and riskRegion are kept as raw ints and are not decoded here.
 */
package data;

/** Body data stored on the band: gender, age, height (cm), weight (kg), flags, step/stride length (m), risk region. */
public class PersonalInfo {
    private final int gender;
    private final int age;
    private final int height;
    private final int weight;
    private final int flags;
    private final float stepLength;
    private final float strideLength;
    private final int riskRegion;

    /**
     * Several neighbouring arguments share a type (height and weight, step and stride length), so
     * swapping them compiles without error.
     */
    public PersonalInfo(int gender, int age, int height, int weight, int flags, float stepLength, float strideLength, int riskRegion) {
        this.gender = gender;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.flags = flags;
        this.stepLength = stepLength;
        this.strideLength = strideLength;
        this.riskRegion = riskRegion;
    }

    public int getGender() { return gender; }

    public int getAge() { return age; }

    public int getHeight() { return height; }

    public int getWeight() { return weight; }

    public int getFlags() { return flags; }

    public float getStepLength() { return stepLength; }

    public float getStrideLength() { return strideLength; }

    public int getRiskRegion() { return riskRegion; }
}
