// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.WristbandContacts (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class WristbandContacts {
    private String name;
    private String number;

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

    public static WristbandContacts create(String name, String number) {
        WristbandContacts contacts = new WristbandContacts();
        contacts.name = name;
        contacts.number = number;
        return contacts;
    }
}
