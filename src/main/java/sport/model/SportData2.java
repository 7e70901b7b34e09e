/*
 * Holds one sport session's figures as public fields with matching getters and setters: sport
 * code, start and end times, duration, distance, calories, speed, pace, a validity flag and a
 * remark. The setters do no checks or conversions, and no field is computed from another.
 * Everything starts at 0, false or null until set.
 */
package sport.model;

/**
 * description：运动数据
 */
public class SportData2 {

    public int sportCode;
    public long startTime;//开始时间
    public long endTime;//结束时间
    /**
     * duration is stored apart from startTime and endTime; nothing here derives it from their
     * difference.
     */
    public int duration;//运动时长
    public int distance;//距离
    public int calories;//卡路里
    public boolean valid;
    public String remark;
    /**
     * speed and pace are separate fields; setting one leaves the other unchanged.
     */
    public float speed;
    //配速
    public float pace;

   public float getSpeed() {
        return speed;
    }

   public float getPace() {
        return pace;
    }

   public int getCalories() {
        return calories;
    }

   public long getEndTime() {
        return endTime;
    }

   public String getRemark() {
        return remark;
    }

   public int getDuration() {
        return duration;
    }

   public int getSportCode() {
        return sportCode;
    }

   public long getStartTime() {
        return startTime;
    }

   public int getDistance() {
        return distance;
    }

   public boolean getValid() {
        return valid;
    }

   public void setSpeed(float speed) {
        this.speed = speed;
    }

   public void setPace(float pace) {
        this.pace = pace;
    }

   public void setValid(boolean valid) {
        this.valid = valid;
    }

   public void setCalories(int calories) {
        this.calories = calories;
    }

   public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

   public void setRemark(String remark) {
        this.remark = remark;
    }

   public void setDuration(int duration) {
        this.duration = duration;
    }

   public void setSportCode(int sportCode) {
        this.sportCode = sportCode;
    }

  public  void setStartTime(long startTime) {
        this.startTime = startTime;
    }

   public void setDistance(int distance) {
        this.distance = distance;
    }
}
