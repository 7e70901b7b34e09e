/*
 * Holds one battery strategy string with its save time and turns that string into a numeric type
 * when asked. It is Serializable, so the object can be stored as it is.
 */
package com.dorlebex.hitfitpro.dial.ctrl.bean;

import java.io.Serializable;

/**
 * Battery display strategy of one device, as sent by the server (BatteryStrategy item config),
 * kept with the time it was saved. The config holds the strategy type: 1 exact, 2 rounded up to
 * the next ten, 3 rounded down to ten; anything else hides the battery.
 */
public class DialConfig implements Serializable {
    public String config;
    public long time;

    public DialConfig(String config, long time) {
        this.config = config;
        this.time = time;
    }

    public String getConfig() {
        return config;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        if (config == null) {
            return 0;
        }
        // A null config or a non-numeric one such as "abc" gives 0, which is none of 1 to 3 and so
        // hides the battery. Spaces around the number are trimmed, so " 3 " gives 3.
        try {
            return Integer.parseInt(config.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
