/*
 * Holds the band's weather type numbers and a lazily built map from service icon codes to them.
 * The map is filled once, on the first synchronized call, by the put helper, which stores one band
 * type for a list of service codes. Its get override turns any unlisted code into UNKNOWN. For
 * example, 305 gives 3 (LIGHT_RAIN), 999 gives 10, and an unlisted 200 also gives 10.
 * ContactResolver turns these band types into display names.
 */
package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the weather icon codes of the weather service (100 clear ... 999 unknown) to the band's
 * weather type numbers: 0 sunny, 1 cloudy, 2 overcast, 3 light rain, 4 heavy rain,
 * 5 thunderstorm, 6 snow, 7 sleet, 8 fog or haze, 9 sand or dust, 10 unknown.
 */
public abstract class WeatherCodes {

    public static final int SUNNY = 0;
    public static final int CLOUDY = 1;
    public static final int OVERCAST = 2;
    public static final int LIGHT_RAIN = 3;
    public static final int HEAVY_RAIN = 4;
    public static final int THUNDERSTORM = 5;
    public static final int SNOW = 6;
    public static final int SLEET = 7;
    public static final int FOG = 8;
    public static final int DUST = 9;
    /**
     * Also the last index of ContactResolver's NAMES array, so any new type must be added there
     * too.
     */
    public static final int UNKNOWN = 10;

    private static Map<Integer, Integer> codeMap;

    /** Service code to band code; codes the service may send that are not listed map to UNKNOWN via get. */
    public static synchronized Map<Integer, Integer> getCodeMap() {
        if (codeMap == null) {
            Map<Integer, Integer> map = new HashMap<Integer, Integer>() {
                @Override
                public Integer get(Object key) {
                    Integer value = super.get(key);
                    // Only get applies this fallback; iterating the entries shows just the listed
                    // codes.
                    return value == null ? UNKNOWN : value;
                }
            };
            // If one service code were listed under two types, the later put would win.
            put(map, SUNNY, 100, 150, 900, 901);
            put(map, CLOUDY, 101, 102, 103, 151, 152, 153);
            put(map, OVERCAST, 104, 154);
            put(map, LIGHT_RAIN, 300, 305, 306, 309, 313, 314, 315, 350, 399);
            put(map, HEAVY_RAIN, 301, 307, 308, 310, 311, 312, 316, 317, 318, 351);
            put(map, THUNDERSTORM, 302, 303, 304);
            put(map, SNOW, 400, 401, 402, 403, 407, 408, 409, 410, 456, 457, 499);
            put(map, SLEET, 404, 405, 406);
            put(map, FOG, 500, 501, 502, 509, 510, 511, 512, 513, 514, 515);
            put(map, DUST, 503, 504, 507, 508);
            // Listed explicitly, so 999 appears among the entries, unlike other unknown codes.
            put(map, UNKNOWN, 999);
            codeMap = map;
        }
        return codeMap;
    }

    /**
     * The varargs let each band type list its service codes on one line. An empty list adds
     * nothing.
     */
    private static void put(Map<Integer, Integer> map, int bandCode, int... serviceCodes) {
        for (int code : serviceCodes) {
            map.put(code, bandCode);
        }
    }
}
