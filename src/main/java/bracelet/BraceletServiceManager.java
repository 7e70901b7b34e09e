/*
 * Binds the bracelet service and routes its connection and performer events into the shared
 * BraceletResponseListener singleton. initialize starts the bind, and the ServiceConnection
 * callback later fills the service field that getService2 and bindBraceletService read. attach
 * returns a LanneVelIo session and puts the caller's data callback on the same singleton, so that
 * callback receives events from the service.
 */
package bracelet;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import bluetooth.callback.DataCallback;
import bracelet.sync.BraceletResponseListener;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;
import connection.DeviceConnector;
import session.DeviceSession;
import lannevel.LanneVelIo;

public class BraceletServiceManager implements DeviceConnector {

    public ZhBraceletService service;
    public ZhBraceletService getService2() {
        return service;
    }
    /**
     * 连接手环服务
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                service=((ZhBraceletService.LocalBinder) iBinder).getService();
                service.addConnectorListener(BraceletResponseListener.getInstance());
                service.addSimplePerformerListenerLis(BraceletResponseListener.getInstance());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            service=null;
        }
    };

    @Override
    public DeviceSession attach(DeviceSession deviceSession, DataCallback listener) {
        // Any session that is not a LanneVelIo is replaced by a new one, so callers must use the
        // returned session.
        if(deviceSession == null || !(deviceSession instanceof LanneVelIo)){
            deviceSession = new LanneVelIo();
        }

        // Only the first callback that is set is kept; later attach calls leave it unchanged.
        if( BraceletResponseListener.getInstance().getCallback() ==null)
            BraceletResponseListener.getInstance().setCallback(listener);
        return deviceSession;
    }


    @Override
    public void initialize(Application application) {
        bindBraceletService(application);
    }

    /**
     * 绑定手环服务
     * @param context
     * @return 服务
     */
    public ZhBraceletService bindBraceletService(Context context) {
        if(getService2()!=null)
            return getService2();
        Intent intent = new Intent(context, ZhBraceletService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return getService2();
    }

}
