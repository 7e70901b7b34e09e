/*
 * Runs network jobs one at a time on an IntentService worker thread: reporting, registration,
 * version check, download, key-based decryption and self-upgrade. The "net_task" string extra
 * picks the job. Static starter methods build intents from the shared static context, and
 * onHandleIntent sends each intent to its run method. All shared state is static: the download
 * flags, the start time used by every report, the target file and URL, and the Handler made in
 * onCreate that callbacks post to. A finished download records result 1 and goes on to the key
 * step, while failures pass an error code through reportDownloadError into a numeric report.
 */
package com.beltefen.iport.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

import config.AppInfo;

import app.constants.ErrorMessages;

import download.DownloadTask;

import info.DeviceInfo2;
import info.DownloadReport;
import info.SessionInfo;
import info.VersionInfo;

import listener.DownloadListener;
import listener.VersionCheckListener;

import report.ReportManager;

import settings.DownloadState;
import settings.UpgradeConfig;

import upgrade.SelfUpgradeTask;

import app.crypto2.AesFileCipher;
import app.crypto2.HttpTools;
import app.crypto2.JsonParser;
import app.crypto2.Log2;
import app.crypto2.RsaDecryptor;

public class DLService extends IntentService {

    private static final String TAG = "DLService";

    /**
     * Both flags are set by runDownloadTask and reset in its finally block; reportDownloadError
     * clears downloading, and onDestroy sets cancelled true until the next download resets it.
     */
    public static boolean downloading,cancelled;

    public static DownloadState state = DownloadState.INITIAL;

    /**
     * Shared by every static starter and report call, so it must be set before any of them runs.
     */
    public static Context context;
    /**
     * Created in onCreate, which runs on the main thread, so posted callbacks run there rather
     * than on the worker thread.
     */
    public static Handler handler;


    /**
     * Stamped at the start of runDownloadTask and used as the start of every report; a report made
     * before any download uses 0.
     */
    public static long startTime;

    /**
     * Read when the download task is built; neither field is assigned in this class, so both must
     * be set before a download_task intent is handled.
     */
    public static File targetFile;
    public static String downloadUrl;


    public static VersionCheckListener getVersionListener(){
        return null;
    };

    public static DownloadListener getDownloadListener(){
        return null;
    };

    /**
     * 状态回报
     */
    public static void reportDownloadError(final int e){
        // Marks the download as ended before reporting, so a failure from any step leaves
        // downloading false.
        Log2.log(TAG, "onDownloadError() e = " + ErrorMessages.getDownloadErrorMessage(e));
        //任务结束
        downloading = false;
        //上报状态
        int result = 99;
        // Maps error codes to report results; a code not listed, such as 8003 from
        // runDownloadTask, keeps 99, while 7001 and 8008 both give 9.
        switch (e){
            case 7001:
            case 8008:
                result = 9;
                break;
            case 8007:
                result = 8;
                break;
            case 8006:
                result = 7;
                break;
            case 8005:
                result = 6;
                break;
            case 8004:
                result = 5;
                break;

            case 9001:
                result = 2;
                break;
            case 8010:
                result = 3;
                break;
            case 8009:
                result = 4;
                break;

        }
        recordResult(result);
    }

    /**
     * 上报下载事件结果
     */
    public static void recordResult(int result) {
        // Each report carries the download id, the result as a string and the span from startTime
        // to now; recordResult(1) after a 30 s download spans 30000 ms.
        DownloadReport report = new DownloadReport(AppInfo.getInstance().downloadId, String.valueOf(result), startTime, System.currentTimeMillis());
        ReportManager.getInstance(context).addReport(report);
        // Uploads straight after queuing rather than waiting for a report_task intent.
        DLService.runReportTask();
    }

    /**
     * 上报下载事件结果任务
     */
    public static void runReportTask() {
        Log2.log(TAG, "report_task() start.");
        ReportManager.getInstance(context).uploadReports();
    }



    /**
     * 启动注册任务
     */
    public static synchronized void startTaskRegister() {
        // Uses the static context, unlike startReportTask, which takes its own.
        Intent intent = new Intent(context, DLService.class);
        intent.putExtra("net_task","task_register");
        context.startService(intent);
    }

    /**
     * 启动上报任务
     */
    public static void startReportTask(Context context) {
        Intent intent = new Intent(context, DLService.class);
        intent.putExtra("net_task","report_task");
        context.startService(intent);
    }

    public static void startSelfUpgrade2() {
        Log2.log(TAG, "startSelfUpgrade() .");
        // The enabled flag is checked here and again in runSelfUpgradeTask, because the intent is
        // only handled later on the worker thread.
        if (!UpgradeConfig.getInstance().selfUpgradeEnabled){
            Log2.log(TAG, "selfUpgrade_task() .not configure self_upgradate");
            return;
        }
        Intent intent = new Intent(context, DLService.class);
        intent.putExtra("net_task","self_upgrade");
        context.startService(intent);
    }

    public final void runDownloadTask(){
        Log2.log(TAG, "download_task() start.");
        Log2.log(TAG, "download_task() start. is_downloading = " + downloading+" isCancel = " + cancelled);
        // The flags are set before anything else and cleared in finally, so they are false again
        // whether the download returns, fails or throws.
        downloading = true;
        cancelled = false;

        //上报之前下载的状态
        runReportTask();

        try {
            // Pending reports are uploaded before the new start time is stamped, so the reported
            // span covers only the download.
            startTime = System.currentTimeMillis();

            boolean downloadFinished = downloadFile2(downloadUrl,null);
            // A false return records nothing here; only a finished download is reported as result
            // 1 and handed to the key step, which may add a second report with result 9.
            if (downloadFinished){
                recordResult(1);
                runSecretKeyTask();
            }

            Log2.log(TAG, "download_task() download_task file is finished," + downloadFinished);
        } catch (Exception e){
            // 8003 is not in reportDownloadError's table, so any exception is reported as result
            // 99.
            reportDownloadError(8003);
            Log2.log(TAG, "download_task() is exception :" + e.getMessage());
        } finally {
            downloading = false;
            cancelled = false;
        }

        Log2.log(TAG, "download_task() end.");
    }

    public final void runRegisterTask() {
        // Registration is skipped silently when the device info is not valid, unlike the version
        // check, which reports 1101.
        if (!DeviceInfo2.getInstance().isValid2()){
            return;
        }
        HttpTools httpTools = HttpTools.getInstance();

        String json = httpTools.register(DeviceInfo2.getInstance());
        Log2.log(TAG, "register_task() json:" + json);

        // TextUtils.isEmpty also covers a null response; the parsed map is only logged here.
        if (!TextUtils.isEmpty(json)){
            Map<String,String> map = JsonParser.parseRegister(context,json);
            for (Map.Entry<String,String> m: map.entrySet()){
                Log2.log(TAG,"register_task() .message:key= " + m.getKey() + " and value= " + m.getValue());
            }
        } else {
            Log2.log(TAG, "register_task() json exception.");
        }
    }


    /**
     * 检查版本
     */
    public final void runCheckVersionTask(){
        Log2.log(TAG, "check_version_task() start.");

        if (!DeviceInfo2.getInstance().isValid2()){
            onCheckVersionError2(1101);
            return;
        }

        HttpTools httpTools = HttpTools.getInstance();
        DeviceInfo2 info = DeviceInfo2.getInstance();

        String jsonStr = httpTools.checkVersion(info);

        Log2.log(TAG, "check_version_task() jsonStr:" + jsonStr);

        // Only code 1000 leads to the success callback; any other parsed code ends the task
        // without a callback.
        int code = JsonParser.parseCheckVersion(context, jsonStr);
        if (code == 1000){
            VersionInfo versionInfo = VersionInfo.getInstance();
            onCheckVersionSuccess2(versionInfo);
        }

    }

    /**
     * 检测版本错误
     */
    public final void onCheckVersionError2(final int e){
        Log2.log(TAG, "onCheckVersionError() error:" + e + ",message:" + ErrorMessages.getCheckVersionErrorMessage(e));

        // Posted so the listener lookup runs on the handler's thread rather than the worker
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getVersionListener();
            }
        });
    }

    /**
     * 检测版本成功
     */
    public final void onCheckVersionSuccess2(final VersionInfo versionInfo){
        Log2.log(TAG, "onCheckVersionSuccess() ");

        handler.post(new Runnable() {
            @Override
            public void run() {
                getVersionListener();
            }
        });
    }

    /**
     * 下载数据
     */
    public final boolean downloadFile2(String url, DownloadListener l){
        DownloadTask task = new DownloadTask();

        // Returns execute's result as is; runDownloadTask passes a null listener.
        boolean triggered = task.setContext(context).setUrl(url).setHandler(handler).setTargetFile(targetFile).setListener(l).execute();

        Log2.log(TAG, "downloadFile()." + triggered);
        return triggered;
    }

    /**
     * 下载完成的文件
     */
    public void onDownloadCompleted2(final File file){
        Log2.log(TAG, "onDownloadCompleted() .");
        handler.post(new Runnable() {
            @Override
            public void run() {
                getDownloadListener();
            }
        });
    }

    /**
     * 秘钥任务
     */
    public final void runSecretKeyTask(){
        Log2.log(TAG, "get_secret_key_task() start." + SessionInfo.getInstance().status);

        // Any status other than 1 counts as an unencrypted package, which is completed as
        // downloaded without requesting a key.
        if (SessionInfo.getInstance().status != 1){
            Log2.log(TAG, "get_secret_key_task() 当前项目未加密.");
            //如果是没有加密包, 则任务结束
            onDownloadCompleted2(new File(AppInfo.getDownloadPath()));
            return;
        }

        String secretKey = HttpTools.getInstance().requestSdk();

        Log2.log(TAG, "get_secret_key_task() secretKey received.");

        // Decrypted output goes to a side file with a .dec suffix, so the downloaded file stays
        // intact until decryption succeeds.
        String pathName = AppInfo.getDownloadPath() + ".dec";

        try{
            JSONObject jsonObject = new JSONObject(secretKey);

            // The key response must hold code 200 and a data field with a JSON string; otherwise
            // 8008 reports result 9.
            if (!(jsonObject.has("code") && jsonObject.getInt("code") == 200)){
                reportDownloadError(8008);
                return;
            }
            Log2.log(TAG, "get_secret_key_task() success");
            String data = "";
            if (jsonObject.has("data")){
                data =  jsonObject.getString("data");
            } else {
                reportDownloadError(8008);
                return;
            }
            JSONObject secret = new JSONObject(data);
            // A missing private field leaves an empty string, which is still passed to
            // RsaDecryptor.
            String encryptedKey = "";
            if (secret.has("private")){
                encryptedKey = secret.getString("private");
            }

            // The RSA step uses the session label, and the resulting AES key is set statically
            // before the file is decrypted.
            AesFileCipher.setKey(RsaDecryptor.decrypt(encryptedKey,SessionInfo.getInstance().label));

            boolean decrypted = AesFileCipher.decryptFile(
                    AppInfo.getDownloadPath(),
                    pathName);
            // The label is cleared after the attempt whether or not decryption succeeded, so later
            // attempts see an empty label.
            SessionInfo.getInstance().label = "";
            if (decrypted) {
                // The original is deleted and the .dec file renamed onto its path; success counts
                // only if a non-empty file then exists there.
                new File(AppInfo.getDownloadPath()).delete();

                File decryptedFile = new File(AppInfo.getDownloadPath());
                new File(pathName).renameTo(decryptedFile);

                if (decryptedFile.exists() && decryptedFile.length() > 0){
                    onDownloadCompleted2(decryptedFile);
                    return;
                }
            }
            // Reached when decryption fails or the renamed file is missing or empty.
            reportDownloadError(8008);
        } catch (Exception e){
            reportDownloadError(8008);
            e.printStackTrace();
        }
    }

    /**
     * 执行自升级任务
     */
    public final void runSelfUpgradeTask(){
        if (!UpgradeConfig.getInstance().selfUpgradeEnabled){
            Log2.log(TAG, "selfUpgrade_task() .not configure self_upgradate");
            return;
        }

        Log2.log(TAG, "selfUpgrade() start.");

        // The upgrade task is built with the static context, then prepared and started in that
        // order.
        new SelfUpgradeTask().
                setContext(context).
                prepare().
                start();
    }

    public DLService() {
        super("DLService Thread");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reassigns the shared static handler each time a service instance is created.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        Log2.log(TAG,"onDestroy()");
        // Marks the work as cancelled when the service stops; the next runDownloadTask resets both
        // flags.
        cancelled = true;
        downloading = false;
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Runs on the single worker thread, so tasks execute one after another; a missing or
        // unknown net_task value does nothing.
        if (intent != null) {
            String taskTag = intent.getStringExtra("net_task");

            if ("report_task".equals(taskTag)) {
                runReportTask();
            } else if ("check_version_task".equals(taskTag)) {
                runCheckVersionTask();
            } else if ("download_task".equals(taskTag)) {
                runDownloadTask();
            } else if ("self_upgrade".equals(taskTag)) {
                runSelfUpgradeTask();
            } else if ("task_register".equals(taskTag)) {
                runRegisterTask();
            }
        }
    }
}
