/*
 * Callback contract: onResult passes an id with a payload, onCallBack only an id.
 */
package app.callback;

/**
 * 结果回调接口
 */

public interface ResultListener {
    void onResult(int id, Object object);

    void onCallBack(int id);
}
