// Stands in for the Garmetor wristband2 SDK enum com.garmetor.wristband2.bean.ConnectionState.
package com.garmetor.wristband2.bean;

public enum ConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED
}
