/*
 * Holds the client identity in one process-wide instance: user id, app version, token, context and
 * clock offset. Most create methods take a timestamp, sign it with an MD5 over the request path,
 * timestamp, user id and a KeyParts key, then pass it to RetrofitFactory with one of
 * ApiConfigManager's URLs, so applyConfig must have run first. createOemApi signs the same way but
 * uses an override server or a fixed host. The class also turns Retrofit responses into objects
 * and posts raw JSON through OkHttp.
 */
package app.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.Primitives;
import com.dorlebex.http.APIService;

import java.security.MessageDigest;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import app.crypto.KeyParts;
import app.web.config.WebConfigManager;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiSession {

    public static ApiSession instance;
    /**
     * Starts as "0", the same value RetrofitFactory sends when the user id is empty.
     */
    public String userId = "0";
    public String appVersion = "1.0.0";
    public String token;
    public Context context = null;
    /**
     * Milliseconds added to the device clock so signed timestamps follow the server's clock.
     */
    public long timeOffset = 0;

    public static ApiSession getInstance() {
        if (instance == null) {
            instance = new ApiSession();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public String getAppVersion() {
        return appVersion;
    }



    // 有响应体时直接转换，否则从错误体解析
    public Object parseResponse(Response response, Class clazz) {
        if (response.body() != null) {
            return Primitives.wrap(clazz).cast(response.body());
        } else {
            try {
                String result = response.errorBody().string();
                Gson gson = new Gson();
                return gson.fromJson(result, clazz);
            } catch (Exception e) {
            }
        }
        return null;
    }


    public Context getContext() {
        return this.context;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * The timestamp and auth are fixed when the service is built, so every call made through the
     * returned instance sends the same time and auth headers.
     */
    public APIService createSignedApi(long timeOut, String url) {
        long timestamp = System.currentTimeMillis() + this.timeOffset;
        KeyParts part1 = new KeyParts();
        String auth = md5(url + timestamp + this.userId + part1.getKey());

        // Uses the link URL, which buildUrls sets to the "/others/" base or the shared base.
        Retrofit retrofit = RetrofitFactory.createRetrofit(ApiConfigManager.getInstance().getUrls().getLink(), timeOut, this.userId, timestamp, auth);
        return retrofit.create(APIService.class);
    }

    public APIService createDefaultApi(String url) {
        Log.d("net_client", "httpPost: " + this.userId);
        long timestamp = System.currentTimeMillis() + this.timeOffset;
        KeyParts keyParts = new KeyParts();
        keyParts.getKey();
        String auth = md5(url + timestamp + this.userId + new KeyParts().getKey());

        // Same signing as createSignedApi, with a fixed 15-second timeout.
        Retrofit retrofit = RetrofitFactory.createRetrofit(ApiConfigManager.getInstance().getUrls().getLink(), 15, this.userId, timestamp, auth);
        return retrofit.create(APIService.class);
    }

    public APIService createBackupApi(long timeout, String url) {
        long timestamp = System.currentTimeMillis() + this.timeOffset;
        String auth = md5(url + timestamp + this.userId + new KeyParts().getKey());

        // Uses the hint URL, the "/core/" base or the shared base.
        Retrofit retrofit = RetrofitFactory.createRetrofit(ApiConfigManager.getInstance().getUrls().getHint(), timeout, this.userId, timestamp, auth);
        return retrofit.create(APIService.class);
    }

    public APIService createAltApi(long timeout, String url) {
        long timestamp = System.currentTimeMillis() + this.timeOffset;
        String auth = md5(url + timestamp + this.userId + new KeyParts().getKey());

        // Uses the tag URL, the "/utils/" base with any "/test" removed, or the shared base.
        Retrofit retrofit = RetrofitFactory.createRetrofit(ApiConfigManager.getInstance().getUrls().getTag(), timeout, this.userId, timestamp, auth);
        return retrofit.create(APIService.class);
    }

    public APIService createOemApi(String url) {
        // Unlike the other builders, this timestamp skips timeOffset and uses the raw device
        // clock.
        long timestamp = System.currentTimeMillis();
        String auth = md5(url + timestamp + this.userId + new KeyParts().getKey());

        String server = WebConfigManager.serverOverride();
        // A server override gets "/api/" appended; otherwise the fixed default host is used, with
        // a 10-second timeout.
        Retrofit retrofit = RetrofitFactory.createRetrofit(server != null ? server + "/api/" : "https://oem-api.service.example/api/", 10, this.userId, timestamp, auth);
        return retrofit.create(APIService.class);
    }

    public APIService createSecondaryApi(long timeout, String url) {
        long timestamp = System.currentTimeMillis() + this.timeOffset;
        String auth = md5(url + timestamp + this.userId + new KeyParts().getKey());

        // Uses the remark URL, the "/weather/" base or the shared base.
        Retrofit retrofit = RetrofitFactory.createRetrofit(ApiConfigManager.getInstance().getUrls().getRemark(), timeout, this.userId, timestamp, auth);
        return retrofit.create(APIService.class);
    }


    /**
     * Sends the JSON with no signing or common headers, on a new OkHttp client per call. The
     * callback runs on OkHttp's thread.
     */
    public void postJson(String url, String json, Callback callback) {

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(callback);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setUserInfo(String userId, String appVersion) {
        // 新的用户ID不同且不为 null 时才替换
        if (!("" + userId).equals("" + this.userId) && !("" + userId).equals("null")) {
            this.userId = "" + userId;
        }
        this.appVersion = appVersion;
    }

    public static String md5(String string) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes uses the platform default charset, so non-ASCII input depends on that
            // charset.
            byte[] bytes = string.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            bytes = messageDigest.digest();
            int j = bytes.length;
            char[] chs = new char[j * 2];
            int k = 0;

            // Each digest byte becomes two lower-case hex digits, giving 32 characters. Masking
            // after the shift handles signed bytes, e.g. byte -1 gives (-1 >> 4) & 0xf = 15 →
            // "ff".
            for (byte b : bytes) {
                chs[k++] = hexDigits[b >> 4 & 0xf];
                chs[k++] = hexDigits[b & 0xf];
            }

            return new String(chs);
        } catch (Exception e) {
            // Any failure returns null, which the callers concatenate into nothing further but
            // pass on as the auth value.
            return null;
        }
    }
}
