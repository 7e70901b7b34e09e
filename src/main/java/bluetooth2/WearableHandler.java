/*
 * Turns text lines received from a wearable into calls on a command dispatcher and into numbered
 * events on a DataCallback, and reports connection state changes the same way. parseResponseData
 * drops the first four space-separated tokens, splits the rest on commas and routes on a verb
 * (GET, RET, SET, SEND) plus a numeric code. The shared instance holds the callback, the mobo flag
 * and the dispatcher. A GET with code 0 sets the flag from that message and rebuilds the
 * dispatcher, so the dispatcher matches the last such message. A SET with code 14 can open the
 * phone's default camera app, and a code of 12 at field 1 reaches handleProgress.
 */
package bluetooth2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.ble2.BleManager;
import app.command.CommandListener;
import app.watch.data.MoboWatchDataHandler;
import app.watch.data.WatchDataHandler;
import bluetooth.callback.DataCallback;

import camera.CameraHelper;

import com.mediatek.wearable.WearableListener;

public class WearableHandler implements WearableListener{
    public static WearableHandler instance;
    /**
     * Receives numbered events; every use in this class is null-checked, so events are dropped
     * while it is unset.
     */
    public DataCallback callback;
    /**
     * Handles GET commands and RET codes 31 and 34; it is null until initDispatcher runs, which
     * parseResponseData does on each GET with code 0.
     */
    public CommandListener dispatcher;
    /**
     * When true, initDispatcher builds a MoboWatchDataHandler instead of a WatchDataHandler, and
     * SET code 14 never opens the camera.
     */
    public boolean mobo;

    /**
     * Creates the shared instance lazily on the first call and returns that same object
     * afterwards, unless the public field is reassigned; the null check has no locking.
     */
    public static WearableHandler getInstance(){
        if(instance ==null){
            instance =new WearableHandler();
        }
        return instance;
    }

    public DataCallback getCallback(){
        return callback;
    }

    /**
     * Wraps the current callback, so setCallback must run first if the dispatcher is to report
     * through it; a second call replaces the previous dispatcher.
     */
    public void initDispatcher(){
        if(mobo){
            dispatcher =new MoboWatchDataHandler(callback);
        }else {
            dispatcher =new WatchDataHandler(callback);
        }
    }

    public boolean isMobo(){
        return mobo;
    }

    @Override
    public void onDeviceChange(BluetoothDevice device) {

    }

    @Override
    public void onDeviceScan(BluetoothDevice device) {

    }

    /**
     * Example: "a b c d GET,19,x" has five tokens, and the tokens from index 4 rejoin as
     * "GET,19,x", which splits into GET, 19 and x and calls onCopy("x").
     */
    public void parseResponseData(byte[] data) {
        // Decodes the bytes with the platform default charset.
        String dataString = new String(data);
        Log.d("dorlebex_bt", "Data response from device\t" + dataString);

        StringBuffer sb = new StringBuffer();
        String[] stringArray = null;
        // An empty payload leaves stringArray null, so nothing below is dispatched.
        if (!dataString.isEmpty()) {
            stringArray = dataString.split(" ");
            // With fewer than five tokens sb stays empty, and the split below yields one empty
            // string that matches no verb.
            if (stringArray.length >= 5) {
                for (int i = 4; i < stringArray.length; i++) {
                    sb.append(stringArray[i]).append(" ");
                }
                // Removes the space appended after the last token.
                sb.deleteCharAt(sb.length() - 1);
            }

            stringArray = sb.toString().split(",");
        }

        if (stringArray != null && stringArray.length > 0) {
            switch (stringArray[0]) {
                case "GET":
                    // Codes 51, 18, 13 and 11 receive the whole rejoined text, the others the
                    // split fields; all of them need a dispatcher from an earlier GET,0 or an
                    // explicit initDispatcher call.
                    switch (stringArray[1]) {
                        case "51":
                            dispatcher.onShare(sb.toString());
                            break;

                        case "50":
                            dispatcher.onCopyAll(stringArray);
                            break;

                        case "19":
                            if (stringArray.length > 2) {
                                dispatcher.onCopy(stringArray[2]);
                            }
                            break;

                        case "14":
                            dispatcher.onDelete(stringArray);
                            break;

                        case "18":
                            dispatcher.onClose(sb.toString());
                            break;

                        case "17":
                            dispatcher.onRename(stringArray);
                            break;
                        case "13":
                            dispatcher.onSave(sb.toString());
                            break;

                        case "10":
                            dispatcher.onOpenAll(stringArray);
                            break;

                        case "11":
                            dispatcher.onOpen(sb.toString());
                            break;

                        case "12":
                            dispatcher.onProgress(stringArray);
                            break;

                        // The flag is reset first and set again only when field 14 exists and
                        // contains MOBO_ST; the dispatcher is rebuilt before onCloseAll, so that
                        // call goes to the handler chosen for this message.
                        case "0":
                            setMobo(false);
                            if (stringArray.length > 14 && stringArray[14].contains("MOBO_ST")) {
                                setMobo(true);
                            }
                            initDispatcher();

                            dispatcher.onCloseAll(stringArray);
                            break;
                    }
                    break;

                case "RET":
                    // RET reads its code from field 2; after its own switch it continues into the
                    // SET and SEND switches, which test field 1.
                    switch (stringArray[2]) {
                        case "40":
                            CameraHelper.getInstance().release();
                            break;

                        case "50":
                            int battary = Integer.parseInt(stringArray[3]);
                            break;

                        case "31":
                        case "34":
                            dispatcher.onMove(stringArray);
                            break;
                    }
                    // fall through
                case "SET":
                    // SET lines also continue into the SEND switch, so a SET line whose field 1 is
                    // 12 reaches handleProgress as well.
                    switch (stringArray[1]){
                        case "40":
                            // Only a message of exactly three fields reports field 2 as event 19.
                            if (stringArray.length == 3) {
                                if (callback != null) {
                                    callback.onEvent(19, stringArray[2]);
                                }
                            }
                            break;
                        case "14":
                            Log.e("远程拍照","parseResponseData: ");
                            // Adds 3 to the received number: for "SET,14,1" count is 4, event 16
                            // carries "4", and the camera opens when mobo is false. A non-numeric
                            // field throws NumberFormatException out of this method.
                            int count = Integer.parseInt(stringArray[2]) + 3;
                            if (callback != null) {
                                callback.onEvent(16, "" + count);
                            }
                            if (count == 4 && !isMobo()) {
                                openCamera();
                            }
                            break;
                    }
                    // fall through
                case "SEND":
                    switch (stringArray[1]){
                        case "12":
                            handleProgress(stringArray[2]);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Resolves which app handles ACTION_IMAGE_CAPTURE, then starts that app's launcher entry
     * rather than the capture intent itself.
     */
    public void openCamera(){
        try {
            Context context = BleManager.getInstance().getApplication();
            Intent it=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(it, 0);
            String packageName=resolveInfo.activityInfo.packageName;
            Intent launchIntent=context.getPackageManager().getLaunchIntentForPackage(packageName);
            // NEW_TASK lets an activity start from a context that is not an Activity; the other
            // two flags reuse an existing task of that app.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a bare number or text containing a pipe, where the part after the first pipe is the
     * number; for "x|42" it sends event 4099 with "42".
     */
    public void handleProgress(String value){
        if(value.contains("|")){
            String[] stringArray2 = value.split("\\|");
            value = stringArray2.length > 1 ? stringArray2[1] : value;
            // TextUtils.isEmpty is true for both null and "", so either returns without an event.
            if (TextUtils.isEmpty(value)) {
                return;
            }
            int progress = Integer.parseInt(value);
            if (callback != null) {
                callback.onEvent(4099, String.valueOf(progress));
            }
        }else {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            int progress = Integer.parseInt(value);
            if (callback != null) {
                callback.onEvent(4099, String.valueOf(progress));
            }
        }
    }

    public void setMobo(boolean mobo) {
        this.mobo = mobo;
    }

    public void setCallback(DataCallback callback){
        this.callback =callback;
    }

    @Override
    public void onModeSwitch(int age){

    }

    /**
     * Fires event 32 only when entering state 3 from another state and event 25 only when leaving
     * it; moves between two other states, or from 3 to 3, fire nothing.
     */
    @Override
    public void onConnectChange(int oldState,int newState) {
        if (oldState != 3 && newState == 3) {
            if (callback != null) {
                callback.onEvent(32, "");
            }
        } else if (oldState == 3 && newState != 3) {
            if (callback != null) {
                callback.onEvent(25, "");
            }
        }
    }
}
