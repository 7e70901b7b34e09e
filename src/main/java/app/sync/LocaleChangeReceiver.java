/*
 * A broadcast receiver bound to one DataSyncController. When the system broadcasts a locale
 * change, it calls the controller's static method a with that controller; any other action is only
 * logged.
 */
package app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mediatek.ctrl.sync.DataSyncController;

public class LocaleChangeReceiver extends BroadcastReceiver{
    public final DataSyncController controller;

    public LocaleChangeReceiver(DataSyncController controller) {
        this.controller = controller;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AppManager/DataSync/Controller", "onReceive, intent = " + intent);
        // equals is called on the action, so an intent without an action throws here.
        if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
            DataSyncController.a(this.controller);
        }

    }
}
