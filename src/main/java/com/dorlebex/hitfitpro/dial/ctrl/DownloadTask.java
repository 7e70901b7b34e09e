/*
 * Downloads one dial file on a pool thread, then starts async decryption involving a temp.zip in
 * the same folder; DownloadCallback does the unzip and history step. A blank path from the
 * download ends the job silently, and any exception is printed without notifying anyone.
 */
package com.dorlebex.hitfitpro.dial.ctrl;

import download.BinDownloader;
import app.util.FileDecryptor;
import app.util.FormatUtils;

import android.util.Log;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.io.File;

public class DownloadTask implements Runnable{
    public final DialDownloader downloader;
    public final String url;
    public final String fileName;
    public final int id;
    public final String name;

    public DownloadTask(DialDownloader downloader,
                     String url,
                     String fileName,
                     int id, String name) {
        this.downloader = downloader;
        this.url = url;
        this.fileName = fileName;
        this.id = id;
        this.name = name;
    }

    @Override
    public void run() {
        try{
            String path = BinDownloader.download(url, fileName);
            if (!FormatUtils.isBlank(path)) {
                File dlFile = new File(path);
                // The parent folder is created only when no file exists at the returned path.
                if (!dlFile.exists()) {
                    dlFile.getParentFile().mkdirs();
                }
                // The zip name is fixed, so tasks with the same download folder use the same
                // temp.zip.
                File zipFile = new File(dlFile.getParentFile(), "temp.zip");
                if (!zipFile.exists()) {
                    zipFile.createNewFile();
                }
                Log.d("msmith_test", "downloadZip: 2");
                // Decryption runs asynchronously, so run returns before it finishes;
                // DownloadCallback receives the resulting path.
                FileDecryptor.getInstance().decryptFilesAsync(HitFitApplication.getInstance(),zipFile.getAbsolutePath(),dlFile.getAbsolutePath(),new DownloadCallback(this));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
