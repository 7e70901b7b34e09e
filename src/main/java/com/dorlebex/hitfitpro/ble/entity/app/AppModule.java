/*
 * Serializable holder for one email string, which stays null until setEmail is called.
 */
package com.dorlebex.hitfitpro.ble.entity.app;

/**
 * App-side module description of a device model (support contact).
 */
public class AppModule implements java.io.Serializable {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
