/*
 * Turns the firmware-update server's JSON replies into values the caller can use. parseRegister
 * flattens a reply into a string map. parseCheckVersion returns the reply's status code and copies
 * the version fields into the shared VersionInfo singleton. Failures are logged through Log2 and
 * never thrown; they show up as an empty map or as CODE_PARSE_ERROR.
 */
package app.crypto2;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import info.VersionInfo;

/**
 * Parses the replies of the firmware-update server (register and check-version).
 */
public final class JsonParser {
    /** Status the server returns for success. */
    public static final int CODE_SUCCESS = 1000;
    /** Returned when the reply is not valid JSON. */
    public static final int CODE_PARSE_ERROR = 1102;

    private JsonParser() {
    }

    /**
     * Flattens the register reply (top level plus a nested "data" object) into strings.
     */
    public static Map<String, String> parseRegister(Context context, String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject root = new JSONObject(json);
            // Top-level keys go in first, so a key also present in data is overwritten by the data
            // value. An unparseable reply leaves the map empty.
            putAll(map, root);
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                putAll(map, data);
            }
        } catch (Exception e) {
            Log2.log("JsonParser", "parseRegister() exception:" + e);
        }
        return map;
    }

    /**
     * Reads the status of a check-version reply; on success fills {@link VersionInfo}.
     */
    public static int parseCheckVersion(Context context, String json) {
        if (json == null || json.isEmpty()) {
            return CODE_PARSE_ERROR;
        }
        try {
            JSONObject root = new JSONObject(json);
            // status wins over code when both exist, and with neither the reply counts as a parse
            // error. A non-numeric status reads as 0.
            int code = root.has("status") ? root.optInt("status") : root.optInt("code", CODE_PARSE_ERROR);
            if (code != CODE_SUCCESS) {
                return code;
            }
            JSONObject version = root.optJSONObject("version");
            // Both reply shapes are accepted, version first and then data. For example,
            // {"code":1000,"data":{"versionName":"2.1"}} sets versionName to 2.1 and returns 1000.
            if (version == null) {
                version = root.optJSONObject("data");
            }
            if (version == null) {
                return CODE_PARSE_ERROR;
            }
            VersionInfo info = VersionInfo.getInstance();
            // Fields missing from the reply keep the values already in the singleton, so a partial
            // reply mixes old and new data.
            info.versionName = version.optString("versionName", info.versionName);
            info.fileSize = version.optLong("fileSize", info.fileSize);
            info.md5sum = version.optString("md5sum", info.md5sum);
            // deltaID is preferred, then deltaId, then the value already held.
            info.deltaId = version.optString("deltaID", version.optString("deltaId", info.deltaId));
            info.deltaUrl = version.optString("deltaUrl", info.deltaUrl);
            return code;
        } catch (Exception e) {
            Log2.log("JsonParser", "parseCheckVersion() exception:" + e);
            return CODE_PARSE_ERROR;
        }
    }

    private static void putAll(Map<String, String> map, JSONObject obj) {
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = obj.opt(key);
            // Nested objects are skipped, arrays are stored as their JSON text, and JSON null is
            // stored as the string null.
            if (!(value instanceof JSONObject)) {
                map.put(key, String.valueOf(value));
            }
        }
    }
}
