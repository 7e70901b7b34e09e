/*
 * Runs dial package downloads on a three-thread pool created on the first request, each job a
 * DownloadTask that reads back the folder paths given here. getInstance creates the shared
 * instance on its first call, with no locking.
 */
package com.dorlebex.hitfitpro.dial.ctrl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DialDownloader {

    public static DialDownloader instance;
    public ExecutorService executor;

    public Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int id = msg.arg1;
        }
    };

    public static DialDownloader getInstance() {
        if (instance == null) {
            instance = new DialDownloader();
        }
        return instance;
    }

    /**
     * Jobs beyond three wait in the pool's queue; savedPath becomes the task's fileName.
     */
    public void enqueueDownload(String url, String savedPath, int id, String name) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(new DownloadTask(this, url, savedPath, id, name));
    }

    /**
     * Cache folder for custom dials, ending in a slash so names can be appended.
     */
    public String getDiyCacheDir() {
        return HitFitApplication.getInstance().getCacheDir().getPath() + "/hitfitProDiy/";
    }

    /**
     * DownloadCallback extracts downloaded packages into this folder.
     */
    public String getDialDir() {
        return HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/";
    }

}
