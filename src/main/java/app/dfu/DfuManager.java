/*
 * Runs device update transfers through the BLE SDK's update manager and forwards their states to
 * one listener. observeState creates the manager once and subscribes to its state stream, turning
 * each stage into a step number or a progress value. The three start methods turn a file path into
 * a Uri and start a transfer of a given file type, reporting success or a pair of error codes.
 * observeState must run before any start method, since they call manager without a null check.
 * release closes the manager and disposes the state subscription.
 */
package app.dfu;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import app.ble2.BleManager;
import dfu.FcDfuManager;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;

public class DfuManager {
    public FcDfuManager manager;
    public Disposable subscription;
    public DfuProgressListener2 listener;
    public static Uri getFileUri(Context context,File file){
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String appId = context.getPackageName();
            uri= FileProvider.getUriForFile(context, appId + ".fileprovider", file);
        }
        return uri;
    }

    public void setListener(DfuProgressListener2 listener) {
        this.listener = listener;
    }

    public void observeState(){

        // The manager is created once and reused by later calls until release sets it back to
        // null.
        if (manager==null){
            manager=BleManager.getInstance().getRxClient().getSdk().createDfuManager(false,null);
            Log.d("acme_dfu", "create fcDfuManager: ");
        }
        // Subscribing only when there is no live subscription keeps repeated calls from stacking
        // several state handlers.
        if (subscription==null||subscription.isDisposed()){
            subscription=manager.observeStates()
                    .subscribe(stateProgress -> {
                        Log.d("acme_dfu", "fcDfuManager StateProgress : "+stateProgress);
                        // With no listener, states are only logged and then dropped.
                        if(listener==null){
                            return;
                        }
                        if (stateProgress.getStage()==FcDfuManager.Stage.DFU_ING){
                            // A progress of -1 during DFU_ING is reported as step 4 and not passed
                            // to onProgress.
                            if(stateProgress.getProgress()==-1){
                                listener.onStep(4);
                                return;
                            }
                            listener.onProgress(stateProgress.getProgress());
                        }else if (stateProgress.getStage()==FcDfuManager.Stage.DOWNLOAD_FILE){
                            listener.onStep(1);
                        }else if (stateProgress.getStage()==FcDfuManager.Stage.PREPARE_FILE){
                            listener.onStep(1);
                        }else if (stateProgress.getStage()==FcDfuManager.Stage.PREPARE_DFU){
                            listener.onStep(3);
                        }
                    });
        }
    }
    /**
     * The subscription is disposed only when a manager exists. The field is kept, and because it
     * then reports isDisposed, the next observeState subscribes again.
     */
    public void release(){
        if(manager!=null){
            manager.close();
            manager=null;
            if(subscription!=null&&!subscription.isDisposed()){
                subscription.dispose();
            }
        }
    }
    /**
     * op is passed straight to startDfu. The listener gets onSuccess or onError, never both.
     */
    public void startDialDfu(Context context, String rawFilePath,byte op){
        File file = new File(rawFilePath);
        Uri uri = getFileUri(context,file);
        manager.startDfu(FcDfuManager.FileType.DIAL, uri,op,false)
                .subscribe(() -> {
                    if(listener!=null){
                        listener.onSuccess();
                    }
                }, throwable -> {
                    // The first two entries from getErrorCodes become onError's fcCode and
                    // rawCode, in that order.
                    int[] errorCodes = BleManager.getInstance().getErrorCodes(throwable);
                    Log.d("acme_dfu", "startDialDFU: 1 "+ (throwable==null?" throwable is null ":Log.getStackTraceString(throwable)));
                    if(listener!=null){
                        listener.onError(errorCodes[0], errorCodes[1]);
                    }
                });
    }
    /**
     * Same flow as startDialDfu, with the GAME file type.
     */
    public void startGameDfu(Context context, String rawFilePath,byte op){
        File file = new File(rawFilePath);
        Uri uri = getFileUri(context,file);
        manager.startDfu(FcDfuManager.FileType.GAME, uri,op,false)
                .subscribe(() -> {
                    if(listener!=null){
                        listener.onSuccess();
                    }
                }, throwable -> {
                    int[] errorCodes = BleManager.getInstance().getErrorCodes(throwable);
                    Log.d("acme_dfu", "startDialDFU: 1 "+ (throwable==null?" throwable is null ":Log.getStackTraceString(throwable)));
                    if(listener!=null){
                        listener.onError(errorCodes[0], errorCodes[1]);
                    }
                });
    }
    /**
     * Same flow, with the FIRMWARE file type and op fixed at 0.
     */
    public void startFirmwareDfu(Context context, String rawFilePath){
        File file = new File(rawFilePath);
        Uri uri = getFileUri(context,file);
        manager.startDfu(FcDfuManager.FileType.FIRMWARE, uri,(byte)0,false)
                .subscribe(() -> {
                    if(listener!=null){
                        listener.onSuccess();
                    }
                }, throwable -> {
                    int[] errorCodes = BleManager.getInstance().getErrorCodes(throwable);
                    Log.d("acme_dfu", "startDialDFU: 1 "+ (throwable==null?" throwable is null ":Log.getStackTraceString(throwable)));
                    if(listener!=null){
                        listener.onError(errorCodes[0], errorCodes[1]);
                    }
                });
    }
}
