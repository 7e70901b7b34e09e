/*
 * Both methods take the same code and message; which one is called tells success from failure.
 */
package devicesetting;

/**
 * Outcome of an upload: a code and a message.
 */
public interface ResultCallback {
    void onSuccess(int code, String message);

    void onFail(int code, String message);
}
