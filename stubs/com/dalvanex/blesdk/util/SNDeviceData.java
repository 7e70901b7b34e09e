// Stand-in for the Dalvanex BLE SDK's com.dalvanex.blesdk.util.SNDeviceData: typed access to the values SNBLEService hands to OnDeviceDataReceiveListener.
package com.dalvanex.blesdk.util;

import com.dalvanex.blesdk.decode.entity.device.DeviceInfoBean;
import com.dalvanex.blesdk.decode.entity.health.BloodOxygenValue;
import com.dalvanex.blesdk.decode.entity.health.BloodPressureValue;
import com.dalvanex.blesdk.decode.entity.health.HeartRateBean;
import com.dalvanex.blesdk.decode.entity.health.HeartRateValue;
import com.dalvanex.blesdk.decode.entity.sleep.SleepBean;
import com.dalvanex.blesdk.decode.entity.sport.SportBean;
import com.dalvanex.blesdk.decode.entity.sport.SportModeBean;

import java.util.ArrayList;
import java.util.List;

/** The first value of the data event carries the bean (or the list of beans); a missing or other value gives null / an empty list. */
public final class SNDeviceData {
    private SNDeviceData() {
    }

    private static <T> T first(Object[] objects, Class<T> type) {
        if (objects != null && objects.length > 0 && type.isInstance(objects[0])) {
            return type.cast(objects[0]);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Object[] objects, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (objects != null && objects.length > 0 && objects[0] instanceof List) {
            for (Object o : (List<Object>) objects[0]) {
                if (type.isInstance(o)) {
                    out.add(type.cast(o));
                }
            }
        }
        return out;
    }

    public static DeviceInfoBean getDeviceInfoBean(Object[] objects) {
        return first(objects, DeviceInfoBean.class);
    }

    public static HeartRateValue getHeartRateValue(Object[] objects) {
        return first(objects, HeartRateValue.class);
    }

    public static BloodOxygenValue getBloodOxygenValue(Object[] objects) {
        return first(objects, BloodOxygenValue.class);
    }

    public static BloodPressureValue getBloodPressureValue(Object[] objects) {
        return first(objects, BloodPressureValue.class);
    }

    public static List<HeartRateBean> getHeartRateBean(Object[] objects) {
        return list(objects, HeartRateBean.class);
    }

    public static List<SleepBean> getSleepBean(Object[] objects) {
        return list(objects, SleepBean.class);
    }

    public static List<SportBean> getSportBean(Object[] objects) {
        return list(objects, SportBean.class);
    }

    public static List<SportModeBean> getSportModeBean(Object[] objects) {
        return list(objects, SportModeBean.class);
    }
}
