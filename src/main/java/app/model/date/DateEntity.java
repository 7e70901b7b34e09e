/*
 * Mutable year, month and day triple with no range checks; values are stored as given and toString
 * prints them year first.
 */
package app.model.date;

public class DateEntity {
    public int day;
    public int month;
    public int year;

    public int getYear() {
        return year;
    }
    public int getMonth() {
        return month;
    }
    public int getDay() {
        return day;
    }
    public void setDay(int day) {
        this.day = day;
    }
    public void setMonth(int month) {
        this.month = month;
    }
    public void setYear(int year) {
        this.year = year;
    }
    @Override
    public String toString() {
        return "DateEntity{year=" + year + ", month=" + month + ", day=" + day + '}';
    }

    /**
     * Arguments run year, month, day, the reverse of the field declaration order; the no-argument
     * constructor below leaves all three at 0.
     */
    public DateEntity(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
    public DateEntity() {
    }
}
