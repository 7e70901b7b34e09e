// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.config.FunctionConfig (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.config;

public class FunctionConfig extends ByteFlagConfig {
    public FunctionConfig() {
        super();
    }

    public FunctionConfig(byte[] values) {
        super(values);
    }

    @Override
    public int limitLength() {
        return 2;
    }

    public boolean isFlagEnable(int flag) {
        return isFlagEnableInner(flag);
    }

    public void setFlagEnable(int flag, boolean enable) {
        setFlagEnableInner(flag, enable);
    }
}
