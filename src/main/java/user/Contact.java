/*
 * Plain mutable holder with a no-argument constructor and setters, so it can be filled field by
 * field. Both fields stay null until set, and nothing checks the number's form.
 */
package user;

/**
 * One phone contact written to the band's contact list.
 */
public class Contact {
    private String name;
    private String number;

    public Contact() {
    }

    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
