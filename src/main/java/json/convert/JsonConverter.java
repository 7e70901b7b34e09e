/*
 * Converts a JsonData value to a JSONObject, taking a boolean flag.
 */
package json.convert;

import org.json.JSONObject;

/**
 * description：json转换器
 */
public interface JsonConverter {

    JSONObject toJson(JsonData data, boolean flag);
}
