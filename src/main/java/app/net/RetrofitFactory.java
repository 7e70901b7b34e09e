/*
 * Builds a Retrofit instance with Gson conversion over a new OkHttp client whose connect, read and
 * write timeouts all share one seconds value. An interceptor adds common headers to every request.
 * Time and auth come from the arguments and stay fixed for the client's lifetime, while appId, app
 * version, phone details and the user id are read from the singletons on each request.
 */
package app.net;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import app.device.DeviceInfo2;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RetrofitFactory {


    public static Retrofit createRetrofit(String baseUrl, long timeoutSeconds,
                                          String userId, long timestamp, String auth) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                // 为每个请求添加公共请求头
                .addInterceptor(chain -> {
                    // appId comes from ApiConfigManager.getAppId, which needs its URLs to be set
                    // before any request goes out.
                    Request request = chain.request()
                            .newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("appId", String.valueOf(ApiConfigManager.getInstance().getAppId()))
                            .addHeader("appVer", ApiSession.getInstance().getAppVersion())
                            .addHeader("PhoneName", DeviceInfo2.getPhoneName())
                            .addHeader("phoneSystem", DeviceInfo2.getPhoneSystem())
                            .addHeader("time", String.valueOf(timestamp))
                            .addHeader("auth", auth)
                            .build();
                    // 用户id为空时传 0
                    if (!TextUtils.isEmpty(ApiSession.getInstance().getUserId())) {
                        // The session's current user id is read when each request is made, so a
                        // later setUserInfo affects clients that already exist.
                        request = request.newBuilder()
                                .addHeader("userId", ApiSession.getInstance().getUserId())
                                .build();
                    } else {
                        request = request.newBuilder()
                                .addHeader("userId", "0")
                                .build();
                    }
                    return chain.proceed(request);
                })
                .build();

        // Retrofit rejects a base URL whose path does not end in "/", which the per-service URLs
        // from ApiConfigManager satisfy.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
