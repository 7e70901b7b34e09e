/*
 * Merges identical requests that are in flight and have no body, keyed by method and full URL.
 * registerRequest marks the first caller as pending and returns false so that caller sends the
 * request; later callers are queued and get true, meaning they should wait. When the first call
 * finishes, dispatchResult must be called with that call to clear the key and pass the result to
 * every queued listener. Both maps are static and shared by all callers.
 */
package app.net;

import android.util.Log;

import com.dorlebex.http.utils.HttpBaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import entity.ResponseResult;
import retrofit2.Call;

/**
 * 请求合并器
 */
public class RequestDeduplicator {

    /**
     * Created lazily inside a class-level lock.
     */
    public static RequestDeduplicator instance;
    /**
     * Maps each key to the first caller's listener; only whether a key is present is ever checked.
     */
    public static HashMap pendingCalls = new HashMap();
    /**
     * Maps each key to the list of listeners queued behind the first request.
     */
    public static HashMap waitingListeners = new HashMap();

    public static RequestDeduplicator getInstance() {
        if (instance == null) {
            synchronized (RequestDeduplicator.class) {
                if (instance == null) {
                    instance = new RequestDeduplicator();
                }
            }
        }
        return instance;
    }


    public boolean registerRequest(Call call, HttpBaseUtils.OnResponseListenerBase onResponseListener) {
        // The key holds only method and URL, query included, so GET_.../list?page=1 and page=2
        // stay separate; a request with a body is never merged and the caller always sends it.
        if (call.request().body() != null) {
            return false;
        }
        // Both methods synchronize on the same class-name expression, so registering and
        // dispatching never interleave.
        synchronized (RequestDeduplicator.class.getName()) {
            // 以 请求方法_url 作为key
            String key = call.request().method() + "_" + call.request().url();
            if (pendingCalls.get(key) == null) {
                // 第一个请求，正常发出
                pendingCalls.put(key, onResponseListener);
            } else {
                // 相同请求进行中，等待其结果
                List<HttpBaseUtils.OnResponseListenerBase> l;
                // The list is created on the first duplicate and stored back under the key.
                if (waitingListeners.get(key) == null) {
                    l = new ArrayList<>();
                } else {
                    l = (List<HttpBaseUtils.OnResponseListenerBase>) waitingListeners.get(key);
                }
                l.add(onResponseListener);
                waitingListeners.put(key, l);
                return true;
            }
            return false;
        }
    }

    public void dispatchResult(Call call, ResponseResult data, boolean isSuccess) {
        synchronized (RequestDeduplicator.class.getName()) {
            try {
                String key = call.request().method() + "_" + call.request().url();
                Log.d("request_test", "check: " + key);
                // The first caller's listener is removed without being invoked; that caller is
                // expected to handle its own response.
                if (pendingCalls.get(key) != null) {
                    pendingCalls.remove(key);
                }
                if (waitingListeners.get(key) != null) {
                    // Every queued listener receives the same data object.
                    if (isSuccess) {
                        for (HttpBaseUtils.OnResponseListenerBase onResponseListener : (List<HttpBaseUtils.OnResponseListenerBase>) waitingListeners.get(key)) {
                            onResponseListener.onSuccess(data);
                        }
                    } else {
                        for (HttpBaseUtils.OnResponseListenerBase onResponseListener : (List<HttpBaseUtils.OnResponseListenerBase>) waitingListeners.get(key)) {
                            onResponseListener.onFail(data);
                        }
                    }
                    // Removal comes after notifying, so if a listener throws, the catch below logs
                    // it, the remaining listeners are skipped and this list stays under the key.
                    waitingListeners.remove(key);
                }
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }
}
