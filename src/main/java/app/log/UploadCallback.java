/*
 * Success runs onUploadSuccess then onSuccess; failure runs onUploadFail, onUploadFailure,
 * onFailure, onFail, onError. Overriding any one name catches every call that chains down to it,
 * and overriding none drops the result.
 */
package app.log;

/**
 * Result of a file upload. Uploaders report through onUploadSuccess / onUploadFail; the other
 * methods are the names older screens override, reached through the defaults below.
 */
public interface UploadCallback {
    default void onUploadSuccess(String url) {
        onSuccess(url);
    }

    default void onUploadFail(String error) {
        onUploadFailure(error);
    }

    default void onUploadFailure(String error) {
        onFailure(error);
    }

    default void onFailure(String error) {
        onFail(error);
    }

    default void onSuccess(String url) {
    }

    default void onFail(String error) {
        onError(error);
    }

    default void onError(String error) {
    }
}
