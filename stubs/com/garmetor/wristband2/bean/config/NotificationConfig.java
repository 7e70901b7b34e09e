// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.config.NotificationConfig (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.config;

public class NotificationConfig extends ByteFlagConfig {
    public NotificationConfig() {
        super();
    }

    public NotificationConfig(byte[] values) {
        super(values);
    }

    @Override
    public int limitLength() {
        return 4;
    }

    public boolean isFlagEnable(int flag) {
        return isFlagEnableInner(flag);
    }

    public void setFlagEnable(int flag, boolean enable) {
        setFlagEnableInner(flag, enable);
    }
}
