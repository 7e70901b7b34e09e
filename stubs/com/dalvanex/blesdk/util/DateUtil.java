// Stand-in for the Dalvanex BLE SDK's com.dalvanex.blesdk.util.DateUtil: date formatting.
package com.dalvanex.blesdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateUtil {
    private DateUtil() {
    }

    public static String getDate(String pattern, Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
