/*
 * Downloads a firmware file over HTTP with OkHttp into a "firmware" folder under the app cache
 * directory, and can check a file against an MD5 hex string. One shared instance comes from
 * getInstance, and callers set it up before downloading: init creates the folder, setName picks
 * the file name and setCallBack picks the progress receiver. The async response is streamed to
 * disk by writeResponseToFile, which reports progress as a percentage from 0 to 100, then 101 when
 * finished or -1 on failure. getFilePath rebuilds the saved file's path from the same folder and
 * name.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion.ctrl;

import android.content.Context;
import android.util.Log;

import com.phy.ota.sdk.OTASDKUtils;
import com.phy.ota.sdk.firware.UpdateFirewareCallBack;

import download.callback.DownloadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FirmwareDownloader implements Serializable {

    /**
     * Lazily created on the first getInstance call and then reused, so dir, name and callBack
     * persist between downloads.
     */
    static FirmwareDownloader manager;

    boolean isStart;
    /**
     * Set by init; writeResponseToFile and getFilePath both resolve files inside it, so init must
     * run before either.
     */
    File dir;
    DownloadCallback callBack;
    private OTASDKUtils otasdkUtils;
    /**
     * Set through setName before download; it is the file name used for both writing and
     * getFilePath.
     */
    String name;


    public static FirmwareDownloader getInstance() {
        if (manager == null) {
            manager = new FirmwareDownloader();
        }
        return manager;
    }

    /**
     * Creates the cache folder only while otasdkUtils is null, then returns that field as it
     * stands.
     */
    public OTASDKUtils init(Context context, UpdateFirewareCallBack callback) {
        if (otasdkUtils == null) {
            dir = new File(context.getCacheDir(), "/" + "firmware");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return otasdkUtils;
    }

    /**
     * 下载固件文件
     */
    public void download(String downloadUrl) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        // enqueue runs the request on OkHttp's background threads, so the callbacks and the file
        // write happen off the caller's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is logged and reported to the download callback as -1.
                Log.i("myTag", "下载失败");
                if (callBack != null) {
                    callBack.onDownloadCallBack(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a 2xx response is written; any other status ends here without a callback.
                if (response.isSuccessful()) {
                    saveResponse(FirmwareDownloader.this, response, name);
                }
            }
        });
    }

    /**
     * Copies the body to dir/fileName in 2 KB chunks, reporting progress after each chunk and 101
     * after flushing; any exception reports -1. Both streams are closed in finally, and close
     * errors are ignored.
     */
    public final void writeResponseToFile(Response response, String fileName) {
        InputStream is = null;
        byte[] buff = new byte[2048];
        FileOutputStream fos = null;
        File file = new File(dir, fileName);
        try {
            is = response.body().byteStream();
            long cur = 0;
            long total = response.body().contentLength();
            fos = new FileOutputStream(file);
            int length = 0;
            while ((length = is.read(buff)) != -1) {
                fos.write(buff, 0, length);
                cur += length;
                // Percent of contentLength written so far, e.g. 1024 of 4096 bytes gives 0.25 *
                // 100 = 25.
                callBack.onDownloadCallBack((int) (cur * 1.0f / total * 100));
            }
            fos.flush();
            // 101 is outside the 0–100 percent range and marks a finished write.
            callBack.onDownloadCallBack(101);
        } catch (Exception e) {
            callBack.onDownloadCallBack(-1);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
        Log.i("myTag", "下载成功");
    }

    public void setCallBack(DownloadCallback callBack) {
        this.callBack = callBack;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static void saveResponse(FirmwareDownloader firmwareDownloader, Response response, String name) {
        firmwareDownloader.writeResponseToFile(response, name);
    }

    public String getFilePath() {
        File file = new File(dir, name);
        return file.getAbsolutePath();
    }


    /**
     * Writes each byte as two lowercase hex digits, high nibble first; masking with 0x0F drops
     * sign extension, e.g. byte -93 (0xA3) gives "a" then "3". Null or empty input returns null.
     */
    public static String bytesToHexString(final byte[] bytes) {
        StringBuilder hexString = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        } else {
            for (int i = 0; i < bytes.length; i++) {
                hexString.append(Integer.toHexString((bytes[i] >> 4) & 0x0F));
                hexString.append(Integer.toHexString(bytes[i] & 0x0F));
            }
            return hexString.toString();
        }
    }


    /**
     * Hashes the file with MD5 in 4 KB reads up to its length and compares the hex digest with
     * md5, ignoring case; any exception, such as a missing file or null md5, makes it return
     * false.
     */
    public boolean verifyInstallPackage(String filePath, String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            File f = new File(filePath);
            InputStream is = new FileInputStream(f);
            byte[] buffer = new byte[4096];
            long totalRead = 0L;
            long total = f.length();
            // Thread.interrupted also clears the interrupt flag, and an interrupted read stops
            // early so the digest covers only part of the file.
            while (totalRead < total && !Thread.interrupted()) {
                int len = is.read(buffer);
                totalRead += len;
                md.update(buffer, 0, len);
            }
            String str = FirmwareDownloader.bytesToHexString(md.digest());
            if (str.toLowerCase().equals(md5.toLowerCase())) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
