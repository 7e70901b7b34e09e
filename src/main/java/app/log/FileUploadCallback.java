/*
 * Receives the exported log file for an UploadTask and uploads it under its own name plus a
 * millisecond suffix. It passes itself to UploadResultListener so the stored web id and device
 * details reach the follow-up report.
 */
package app.log;

import log.FileReadyListener;

import java.io.File;

public class FileUploadCallback implements FileReadyListener {

    public final UploadTask uploadTask;
    public final String webId;
    public final String deviceName;
    public final String deviceId;
    public final String firmwareVersion;

    public FileUploadCallback(UploadTask task, String webId, String deviceName,
                              String deviceId, String firmwareVersion) {
        this.uploadTask = task;
        this.webId = webId;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public void onFileReady(File file) {
        CosUploader uploader = new CosUploader();
        // The timestamp suffix keeps repeated uploads of the same file name apart.
        uploader.uploadSdkLog2(file.getName() + "_" + System.currentTimeMillis(),
                file.getAbsolutePath(), uploadTask.context);
        uploader.setCallback(new UploadResultListener(this));
    }
}
