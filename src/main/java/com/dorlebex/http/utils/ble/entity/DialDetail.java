/*
 * Holds a DialStyle under the key style; DialInfo extends it.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class DialDetail implements Serializable {
    DialStyle style;

    public DialStyle getStyle() {
        return style;
    }

    public void setStyle(DialStyle style) {
        this.style = style;
    }

}
