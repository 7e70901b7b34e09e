/*
 * Every API call runs through one path: executeRequest checks the shared RequestDeduplicator, then
 * enqueues the Retrofit call. The reply is parsed in onResponse, which may hand a code-1028 reply
 * to NetworkDiagnoser for a clock sync. A request that got no reply goes through onFailure
 * instead. Both paths end in deliver, which posts to the main looper. There the deduplicator is
 * released first and the listener is called after it. The two singletons are the only state shared
 * between requests.
 */
package com.dorlebex.http.utils;

import android.os.Handler;
import android.os.Looper;

import app.net.ApiSession;
import app.net.RequestDeduplicator;
import diagnose.NetworkDiagnoser;
import entity.ResponseResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the API classes: sends a built Retrofit call and hands the parsed reply to the
 * listener on the main thread. A reply counts as success when the HTTP status is 2xx and, for a
 * ResponseResult, its code is 0; any other reply goes to onFail with the parsed body (null when
 * the request failed or the body could not be read). A request that got no reply is counted by
 * NetworkDiagnoser.
 */
public class HttpBaseUtils {

    /**
     * Both callbacks take T, but executeRequest uses the raw type, so the data arrives as Object
     * and onFail may get null.
     */
    public interface OnResponseListenerBase<T> {
        void onSuccess(T data);

        void onFail(T data);
    }

    /** Server code telling the request time is too far from the server clock. */
    public static final int CODE_TIME_MISMATCH = 1028;

    public <T> void executeRequest(final OnResponseListenerBase listener, final Class<T> clazz, final Call<T> call) {
        // A null call still reports onFail(null) on the main thread, but skips the deduplicator
        // and the failure counter.
        if (call == null) {
            deliver(null, listener, null, false);
            return;
        }
        // An identical request already in flight: the listener waits for its result.
        if (RequestDeduplicator.getInstance().registerRequest(call, listener)) {
            return;
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                Object result = null;
                // A parse exception is only printed; result stays null, so the reply is delivered
                // as a failure.
                try {
                    result = ApiSession.getInstance().parseResponse(response, clazz);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Examples: HTTP 200 with code 0 succeeds; HTTP 200 with code 1028 fails; a
                // non-ResponseResult body succeeds on any 2xx once parsed.
                boolean success = response.isSuccessful() && result != null
                        && (!(result instanceof ResponseResult) || ((ResponseResult) result).getCode() == 0);
                // The HTTP status is not checked here, so a non-2xx reply whose body parsed with
                // code 1028 also triggers a time sync.
                if (!success && result instanceof ResponseResult
                        && ((ResponseResult) result).getCode() == CODE_TIME_MISMATCH) {
                    NetworkDiagnoser.getInstance().syncTime((ResponseResult) result);
                }
                deliver(call, listener, result, success);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                t.printStackTrace();
                // Only a request with no reply is counted; parse failures and non-zero codes are
                // not.
                NetworkDiagnoser.getInstance().recordFailure();
                deliver(call, listener, null, false);
            }
        });
    }

    /**
     * Same as executeRequest; the name some API classes use.
     */
    public <T> void request(OnResponseListenerBase listener, Class<T> clazz, Call<T> call) {
        executeRequest(listener, clazz, call);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final Call call, final OnResponseListenerBase listener, final Object result, final boolean success) {
        // The listener is always posted, even from the main thread, so it runs in a later turn of
        // the loop.
        getMainHandler().post(() -> {
            // The key is released first, so a request the listener sends next to the same URL
            // (user/set after user/set) goes out instead of waiting on this finished one.
            if (call != null) {
                // For a body type other than ResponseResult, waiting listeners get null with the
                // success flag.
                RequestDeduplicator.getInstance().dispatchResult(call,
                        result instanceof ResponseResult ? (ResponseResult) result : null, success);
            }
            if (listener != null) {
                if (success) {
                    listener.onSuccess(result);
                } else {
                    listener.onFail(result);
                }
            }
        });
    }

    private static Handler getMainHandler() {
        // Each call builds a new Handler, but all of them feed the one main queue, so deliveries
        // keep their posting order.
        return new Handler(Looper.getMainLooper());
    }
}
