/*
 * One shared uploader keeps the latest result, the success flag and the done flag in fields
 * guarded by its monitor. Each upload resets done and result, checks the file, builds bucket, name
 * and file parts, signs the request and enqueues it; every path ends in finish, which records the
 * outcome and passes it to the callback set at that moment. setCallback replays a finished result,
 * so a screen that attaches late still hears it. State is one slot per process, so the callback
 * hears every upload started through the instance.
 */
package app.log;

import android.content.Context;
import android.util.Log;

import java.io.File;

import app.net.ApiConfigManager;
import app.net.ApiSession;
import app.net.RetrofitFactory;
import app.crypto.KeyParts;
import entity.ResponseResult;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Uploads a local file (avatar, feedback picture, exported log) to the back end's file store and
 * reports the URL the server gives back through the UploadCallback. The request is signed like
 * every other API call (time/auth/userId headers) and goes to the link base of ApiConfigManager.
 * The callback may be set after the upload was started; a result that arrived before is then
 * delivered at once. Results come on an OkHttp thread.
 */
public class CosUploader {

    private static final String TAG = "CosUploader";
    private static final String PATH = "/file/upload";
    /** Store names: pictures (avatars), logs and feedback files, automatic error reports. */
    public static final String BUCKET_IMAGE = "image";
    public static final String BUCKET_LOG = "log";
    public static final String BUCKET_REPORT = "report";

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static CosUploader instance;

    /**
     * Accessed only under this object's monitor; done, succeeded and result describe the latest
     * finished upload.
     */
    private UploadCallback callback;
    private boolean done;
    private boolean succeeded;
    private String result;

    public static synchronized CosUploader getInstance() {
        if (instance == null) {
            instance = new CosUploader();
        }
        return instance;
    }

    /**
     * Retrofit interface with three multipart parts: bucket and name as text/plain, and the file
     * as octet-stream.
     */
    interface FileService {
        @Multipart
        @POST("file/upload")
        Call<ResponseResult> upload(@Part("bucket") RequestBody bucket, @Part("name") RequestBody name,
                                    @Part MultipartBody.Part file);
    }

    /**
     * Passing null stops delivery. A callback set after an upload finished gets that result at
     * once on the caller's thread, and again on each further setCallback while done stays true.
     */
    public synchronized void setCallback(UploadCallback callback) {
        this.callback = callback;
        if (done && callback != null) {
            deliver(callback, succeeded, result);
        }
    }

    /** Picture upload (avatars, family member icons). */
    public void uploadSdkLog(String name, String path, Context context) {
        upload(BUCKET_IMAGE, name, path);
    }

    /** Log and feedback file upload. */
    public void uploadSdkLog2(String name, String path, Context context) {
        upload(BUCKET_LOG, name, path);
    }

    /** Automatic error-report log upload. */
    public void uploadReport(String name, String path, Context context) {
        upload(BUCKET_REPORT, name, path);
    }

    private void upload(String bucket, String name, String path) {
        // Clearing done first keeps a callback set mid-upload from receiving the previous upload's
        // result.
        synchronized (this) {
            done = false;
            result = null;
        }
        File file = path == null ? null : new File(path);
        // A null path, a missing file or a directory fails at once on the caller's thread, with a
        // message such as "file not found: null".
        if (file == null || !file.isFile()) {
            finish(false, "file not found: " + path);
            return;
        }
        MediaType text = MediaType.parse("text/plain");
        RequestBody body = RequestBody.create(file, MediaType.parse("application/octet-stream"));
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", name, body);
        ApiSession session = ApiSession.getInstance();
        long timestamp = System.currentTimeMillis() + session.timeOffset;
        // The timestamp and user id handed to createRetrofit below are the same values hashed
        // here, joined in the order path, timestamp, user id, key.
        String auth = ApiSession.md5(PATH + timestamp + session.getUserId() + new KeyParts().getKey());
        // A new Retrofit client is built for each upload, with 60 passed as its timeout argument.
        FileService service = RetrofitFactory.createRetrofit(ApiConfigManager.getInstance().getUrls().getLink(),
                60, session.getUserId(), timestamp, auth).create(FileService.class);
        service.upload(RequestBody.create(bucket, text), RequestBody.create(name, text), part)
                .enqueue(new Callback<ResponseResult>() {
                    @Override
                    public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                        ResponseResult r = response.body();
                        // Success needs all four: HTTP 2xx, a parsed body, code 0 and non-null
                        // data; data is taken as the file URL.
                        if (response.isSuccessful() && r != null && r.getCode() == 0 && r.getData() != null) {
                            finish(true, r.getData());
                        } else {
                            // The failure text is the server's msg when a body was parsed,
                            // otherwise for example "http 500".
                            finish(false, r != null ? r.getMsg() : "http " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseResult> call, Throwable t) {
                        // valueOf turns a null message into the text "null" rather than passing
                        // null on.
                        finish(false, String.valueOf(t.getMessage()));
                    }
                });
    }

    private void finish(boolean ok, String value) {
        UploadCallback target;
        // Result and callback are read together under the lock, but delivery happens after it, so
        // callback code never runs with the lock held.
        synchronized (this) {
            done = true;
            succeeded = ok;
            result = value;
            target = callback;
        }
        Log.d(TAG, (ok ? "uploaded: " : "upload failed: ") + value);
        if (target != null) {
            deliver(target, ok, value);
        }
    }

    /**
     * Maps the flag onto the two UploadCallback entry points.
     */
    private static void deliver(UploadCallback target, boolean ok, String value) {
        if (ok) {
            target.onUploadSuccess(value);
        } else {
            target.onUploadFail(value);
        }
    }
}
