/*
 * Carries everything uploadLogs knows about one log export. Once BleLogger hands over the file, it
 * uploads the file under its name plus a millisecond suffix. It then passes itself to
 * ReportUploadListener, which reads the stored web id, device details, description and both type
 * codes after the upload succeeds.
 */
package app.log;

import android.content.Context;

import log.FileReadyListener;

import java.io.File;

public class ReportUploadCallback implements FileReadyListener {

    public final LogUploader logUploader;
    public final Context context;
    public final String webId;
    public final String deviceName;
    public final String deviceId;
    public final String firmwareVersion;
    /**
     * Holds the extra text given to uploadLogs, which is sent unchanged as the report's
     * description.
     */
    public final String description;
    public final int logType;
    public final int sourceType;

    public ReportUploadCallback(LogUploader logUploader, Context context,
                                String webId, String deviceName, String deviceId,
                                String firmwareVersion, String description,
                                int logType, int sourceType) {
        this.logUploader = logUploader;
        this.context = context;
        this.webId = webId;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.firmwareVersion = firmwareVersion;
        this.description = description;
        this.logType = logType;
        this.sourceType = sourceType;
    }

    @Override
    public void onFileReady(File file) {
        String targetName = file.getName() + "_" + System.currentTimeMillis();
        String filePath = file.getAbsolutePath();
        CosUploader uploader = new CosUploader();
        uploader.uploadSdkLog2(targetName, filePath, context);
        uploader.setCallback(new ReportUploadListener(this));
    }
}
