// Stand-in for the Dalvanex BLE SDK's com.dalvanex.EmptyUtil: emptiness checks.
package com.dalvanex;

import java.util.Collection;
import java.util.Map;

public final class EmptyUtil {
    private EmptyUtil() {
    }

    /** True when the array is null/empty or every element is null, an empty string, collection or map. */
    public static boolean isEmpty(Object[] values) {
        if (values == null || values.length == 0) {
            return true;
        }
        for (Object v : values) {
            if (v == null) {
                continue;
            }
            if (v instanceof CharSequence && ((CharSequence) v).length() == 0) {
                continue;
            }
            if (v instanceof Collection && ((Collection<?>) v).isEmpty()) {
                continue;
            }
            if (v instanceof Map && ((Map<?, ?>) v).isEmpty()) {
                continue;
            }
            return false;
        }
        return true;
    }
}
