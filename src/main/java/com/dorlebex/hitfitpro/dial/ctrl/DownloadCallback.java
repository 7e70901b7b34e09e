/*
 * Receives the result of decrypting a downloaded dial package. On code 1, it unpacks the zip into
 * the downloader's dial folder and records the task's id and name in the local history. Other
 * codes and extraction errors leave no record; errors are only printed.
 */
package com.dorlebex.hitfitpro.dial.ctrl;

import app.util.ZipUtils;

import android.util.Log;

import com.dorlebex.http.lockutil.OnDecryptCallBack;

public class DownloadCallback implements OnDecryptCallBack {
    public final DownloadTask task;

    public DownloadCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onCallBack(int code, String getDecryptPathFilePath) {
        if (code == 1) {
            try {
                Log.d("msmith_test", "getDecryptFilePath: 3--  " + task.downloader.getDialDir());
                ZipUtils.extractZipAll(getDecryptPathFilePath, task.downloader.getDialDir());
                Log.d("msmith_test", "getDecryptFilePath: 4 ");
                // Reached only when extraction returns without throwing, so the history lists only
                // unpacked dials.
                WatchFaceCtrl.getInstance().saveLocalDiyHistory(task.id, task.name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
