// Stands in for the Garmetor wristband2 SDK interface com.garmetor.wristband2.bean.BytesEnabled: a setting that serialises to its packet bytes.
package com.garmetor.wristband2.bean;

public interface BytesEnabled {
    byte[] getBytes();
}
