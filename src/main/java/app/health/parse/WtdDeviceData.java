/*
 * Splits a device information array into named fields, using one of two layouts chosen by the
 * dw027s flag. Both layouts read from index 2 onward and store several whole fields as strings.
 * They then split some of those fields on pipes into sub-values such as step goal, body data and
 * sleep times. Afterwards the software version is prefixed with a tag naming the layout. toString
 * prints every field, showing null for values the chosen layout does not set.
 */
package app.health.parse;

import android.util.Log;

public class WtdDeviceData {

    public String deviceName;

    public String getPedometerBirthday() {
        return pedometerBirthday;
    }

    /**
     * Raw display field. Only the DW028 layout splits it into type, width and height.
     */
    public String display;
    public String displayType;
    public String displayWidth;
    public String displayHeight;
    /**
     * Raw pipe-separated pedometer field, whose parts are copied into the pedometer fields below.
     */
    public String pedometer;
    public String pedometerNum;
    public String pedometerDeltaNum;
    public String pedometerGoal;
    public String pedometerSex;
    public String pedometerHeight;
    public String pedometerWeight;
    public String pedometerDistanceGoal;
    public String pedometerCalorieGoal;
    public String pedometerTimeGoal;
    public String pedometerBirthday;
    /**
     * Raw pipe-separated sleep field, whose first four parts fill the sleep fields.
     */
    public String sleep;
    public String sleepNum;
    public String sleepDeltaNum;
    public String sleepStartTime;
    public String sleepEndTime;
    public String sit;
    public String heartrate;
    public String alarm;
    public String battery;
    public String btAddress;
    public String softwareVersion;
    public String alertType;

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String version;

    /**
     * Any exception from either parser is printed and swallowed, so the object can be left partly
     * filled. Fields assigned before the failure keep their values and the rest stay null.
     */
    public WtdDeviceData(String[] wtdDeviceList, boolean dw027s) {

        try {
            Log.d("devtag", "WTDDeviceData: " + wtdDeviceList);
            if (dw027s) {
                parseDw027s(wtdDeviceList);
                // The prefix is added only after parsing completes, because a failure jumps
                // straight to the catch block. The return keeps the DW028 parser from also
                // running.
                this.softwareVersion = "DW_027S_" + this.softwareVersion;
                return;
            }
            parseDw028(wtdDeviceList);
            this.softwareVersion = "DW_028_" + this.softwareVersion;

        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Indexes 2 to 21 are all read before any splitting, so an array shorter than 22 elements
     * throws here. This layout leaves the display type, width and height, the distance, calorie
     * and time goals, and the birthday unset.
     */
    public final void parseDw027s(String[] wtdDeviceList) {


        this.deviceName = wtdDeviceList[2];
        this.version = wtdDeviceList[3];
        this.display = wtdDeviceList[4];
        this.pedometer = wtdDeviceList[5];
        this.sleep = wtdDeviceList[6];
        this.heartrate = wtdDeviceList[7];
        this.sit = wtdDeviceList[8];
        // Index 9 holds the body data. After the pipe split, its parts become goal, sex, height
        // and weight.
        String str = wtdDeviceList[9];
        this.alarm = wtdDeviceList[10];
        String str2 = wtdDeviceList[11];
        this.battery = wtdDeviceList[12];
        this.btAddress = wtdDeviceList[13];
        this.softwareVersion = wtdDeviceList[14];
        String str3 = wtdDeviceList[15];
        String str4 = wtdDeviceList[16];
        String str5 = wtdDeviceList[17];
        String str6 = wtdDeviceList[18];
        String str7 = wtdDeviceList[19];
        String str8 = wtdDeviceList[20];
        String str9 = wtdDeviceList[21];
        // The pedometer field needs at least two parts and the sleep field at least four.
        String[] p = this.pedometer.split("\\|");
        this.pedometerNum = p[0];
        this.pedometerDeltaNum = p[1];

        String[] a = str.split("\\|");
        this.pedometerGoal = a[0];
        this.pedometerSex = a[1];
        this.pedometerHeight = a[2];
        this.pedometerWeight = a[3];
        String[] split = this.sleep.split("\\|");
        this.sleepNum = split[0];
        this.sleepDeltaNum = split[1];
        this.sleepStartTime = split[2];
        this.sleepEndTime = split[3];
    }

    /**
     * Reads indexes 2 to 13. Unlike the DW027S layout, sit comes before heartrate here, and the
     * goals and body data are all taken from the pedometer field.
     */
    public final void parseDw028(String[] wtdDeviceList) {
        this.deviceName = wtdDeviceList[2];
        this.version = wtdDeviceList[3];
        this.display = wtdDeviceList[4];
        this.pedometer = wtdDeviceList[5];
        this.sleep = wtdDeviceList[6];
        this.sit = wtdDeviceList[7];
        this.heartrate = wtdDeviceList[8];
        this.alarm = wtdDeviceList[9];
        this.battery = wtdDeviceList[10];
        this.btAddress = wtdDeviceList[11];
        this.softwareVersion = wtdDeviceList[12];
        this.alertType = wtdDeviceList[13];
        // Display needs three parts, pedometer ten and sleep four. Too few parts throws at the
        // first missing index, after the whole-field assignments above have already run.
        String[] d = this.display.split("\\|");
        String[] p = this.pedometer.split("\\|");
        String[] a = this.sleep.split("\\|");
        displayType=d[0];
        displayWidth=d[1];
        displayHeight=d[2];
        this.pedometerNum = p[0];
        this.pedometerDeltaNum = p[1];
        this.pedometerGoal = p[2];
        this.pedometerSex = p[3];
        this.pedometerHeight = p[4];
        this.pedometerWeight = p[5];
        this.pedometerDistanceGoal = p[6];
        this.pedometerCalorieGoal = p[7];
        this.pedometerTimeGoal = p[8];
        this.pedometerBirthday = p[9];
        this.sleepNum = a[0];
        this.sleepDeltaNum = a[1];
        this.sleepStartTime = a[2];
        this.sleepEndTime = a[3];
    }

    public String toString() {
        String output = "";
        return output + "name\t" + this.deviceName + "\n" + "version\t" + this.version + "\n" + "display\t" + this.display + "\n"

                + "display_type\t" + this.displayType + "\n"
                + "display_width\t" + this.displayWidth + "\n"
                + "display_height\t" + this.displayHeight + "\n"

                + "pedometer\t" + this.pedometer + "\n" + "pedometer_num\t" + this.pedometerNum + "\n"
                + "pedometer_delta_num\t" + this.pedometerDeltaNum + "\n"
                + "pedometer_goal\t" + this.pedometerGoal + "\n"
                + "pedometer_sex\t" + this.pedometerSex + "\n"
                + "pedometer_height\t" + this.pedometerHeight + "\n"
                + "pedometer_weight\t" + this.pedometerWeight + "\n"

                + "pedometer_distance_goal\t" + this.pedometerDistanceGoal + "\n"
                + "pedometer_calorie_goal\t" + this.pedometerCalorieGoal + "\n"
                + "pedometer_time_goal\t" + this.pedometerTimeGoal + "\n"
                + "pedometer_birthday\t" + this.pedometerBirthday + "\n"

                + "sleep\t" + this.sleep + "\n" + "sleep_num\t" + this.sleepNum + "\n"
                + "sleep_delta_num\t" + this.sleepDeltaNum + "\n"
                + "sleep_start_time\t" + this.sleepStartTime + "\n"
                + "sleep_end_time\t" + this.sleepEndTime + "\n"
                + "sit\t" + this.sit + "\n"
                + "heartrate\t" + this.heartrate + "\n"
                + "alarm\t" + this.alarm + "\n"
                + "battery\t" + this.battery + "\n"
                + "bt_address\t" + this.btAddress + "\n"
                + "software_version\t" + this.softwareVersion + "\n"
                + "alert_type\t" + this.alertType + "\n";
    }
}
