/*
 * Keeps the device's identity fields in one lazily created shared instance, parsed from a JSON
 * string saved in preferences under key_mobile_params. The static context must be set before the
 * first getInstance call, because the constructor reads preferences through it. isValid2 then
 * reports whether every required field was loaded.
 */
package info;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.constants.ParamKeys;
import app.crypto2.Log2;
import app.crypto2.PrefsHelper;

public class DeviceInfo2 {

    /**
     * Created once by getInstance with double-checked locking; its fields are not reloaded unless
     * loadFromPrefs is called again.
     */
    public static DeviceInfo2 instance;
    public static Context context;

    public String mid;
    public String version;
    public String oem;
    public String models;
    public String token;
    public String platform;
    public String deviceType;
    public String mac;

    public DeviceInfo2() {
        loadFromPrefs();
    }

    public static DeviceInfo2 getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo2.class) {
                if (instance == null) {
                    instance = new DeviceInfo2();
                }
            }
        }
        return instance;
    }

    /**
     * Checks every field except mac and logs each empty one instead of stopping at the first, so
     * one call reports all gaps.
     */
    public boolean isValid2() {
        boolean bRet = true;

        if (TextUtils.isEmpty(mid)) {
            bRet = false;
            Log2.log("DeviceInfo", "isValid() mid = null");
        }
        if (TextUtils.isEmpty(version)) {
            bRet = false;
            Log2.log("DeviceInfo", "isValid() version = null");
        }
        if (TextUtils.isEmpty(oem)) {
            bRet = false;
            Log2.log("DeviceInfo", "isValid() oem = null");
        }
        if (TextUtils.isEmpty(token)) {
            bRet = false;
            Log2.log("DeviceInfo", "isValid() token = null");
        }

        if (TextUtils.isEmpty(models)) {
            bRet = false;
            Log2.log("DeviceInfo", "isValid() models = null");
        }

        if (TextUtils.isEmpty(platform)) {
            bRet = false;
            Log2.log("DeviceInfo", "isValid() platform = null");
        }

        if (TextUtils.isEmpty(deviceType)) {
            bRet = false;
            Log2.log("DeviceInfo", "isValid() deviceType = null");
        }

        return bRet;
    }

    public void loadFromPrefs() {
        // An empty default means a missing entry leaves all fields unchanged.
        String deviceInfo = PrefsHelper.getString3(DeviceInfo2.context, "key_mobile_params", "");
        if (!TextUtils.isEmpty(deviceInfo)) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(deviceInfo);
                // mac is optional and keeps its current value when absent; the other keys use
                // getString, which throws when a key is missing, so fields read before that key
                // keep their new values and later ones keep their old ones.
                mac = jsonObj.optString("mac", mac);
                mid = jsonObj.getString(ParamKeys.midKey);
                version = jsonObj.getString(ParamKeys.versionKey);
                oem = jsonObj.getString(ParamKeys.oemKey);
                models = jsonObj.getString(ParamKeys.modelsKey);
                this.token = jsonObj.getString(ParamKeys.tokenKey);
                platform = jsonObj.getString(ParamKeys.platformKey);
                deviceType = jsonObj.getString(ParamKeys.deviceTypeKey);
            } catch (JSONException e) {
                // The error is printed and not rethrown, leaving whatever fields were set so far.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                ParamKeys.midKey + "'" + mid + "'" +
                ParamKeys.versionKey + "'" + version + "'" +
                ParamKeys.oemKey + "'" + oem + "'" +
                ParamKeys.modelsKey + "'" + models + "'" +
                ParamKeys.tokenKey + "'" + token + "'" +
                ParamKeys.platformKey + "'" + platform + "'" +
                ParamKeys.deviceTypeKey + "'" + deviceType + "'" +
                ", mac='" + mac + '\'' +
                '}';
    }
}
