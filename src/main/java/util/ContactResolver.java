/*
 * Builds a lookup from weather service icon codes to English text. It walks
 * WeatherCodes.getCodeMap() and uses each band type number as an index into NAMES. Any code not in
 * the map reads back as NAMES[WeatherCodes.UNKNOWN]. The map is built once, on the first
 * synchronized call, and the same instance is returned afterwards.
 */
package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Text names of the weather service's icon codes, as the text-protocol watch shows them.
 */
public abstract class ContactResolver {

    /**
     * Indexed by band type number, so the order must stay in step with the constants in
     * WeatherCodes; for example, type 3 reads "Light rain".
     */
    private static final String[] NAMES = {
            "Sunny", "Cloudy", "Overcast", "Light rain", "Heavy rain", "Thunderstorm",
            "Snow", "Sleet", "Fog", "Dust", "Unknown"
    };

    private static Map<Integer, String> descriptions;

    /** Service code to description; unknown codes read as "Unknown". */
    public static synchronized Map<Integer, String> getWeatherDescriptions() {
        if (descriptions == null) {
            Map<Integer, String> map = new HashMap<Integer, String>() {
                @Override
                public String get(Object key) {
                    String value = super.get(key);
                    // Only get is overridden, so containsKey and getOrDefault still see only the
                    // real entries.
                    return value == null ? NAMES[WeatherCodes.UNKNOWN] : value;
                }
            };
            for (Map.Entry<Integer, Integer> entry : WeatherCodes.getCodeMap().entrySet()) {
                // For example, service code 305 maps to band type 3, which stores "Light rain".
                map.put(entry.getKey(), NAMES[entry.getValue()]);
            }
            descriptions = map;
        }
        return descriptions;
    }
}
