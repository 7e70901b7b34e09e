/*
 * Runs a network diagnosis toward one host and posts the final diagnosis text to the report
 * webhook as a JSON text message. BackgroundTask.start runs this class's runnable directly on the
 * calling thread instead of a new one. The runnable builds the diagnosis service with app, session
 * and device details and this object as the listener. The service's finished callback then sends
 * the report.
 */
package diagnose;

import android.content.Context;
import android.util.Log;

import app.net.ApiConfigManager;
import app.net.ApiSession;

import com.dorlebex.http.check.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.dorlebex.http.check.netease.LDNetDiagnoService.LDNetDiagnoService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class TraceRouteTask extends BackgroundTask implements LDNetDiagnoListener {

    public Context context;
    public String host;

    public TraceRouteTask(Context context, String host) {
        // The host also serves as the task key.
        super(host);
        this.context = context;
        this.host = host;
    }

    @Override
    public void OnNetDiagnoFinished(String s) {
        Log.d("traceRoute", "OnNetDiagnoFinished: " + s);
        try {
            JSONObject j = new JSONObject();
            j.put("msgtype", "text");
            JSONObject text = new JSONObject();
            text.put("content", s);
            j.put("text", text);
            ApiSession.getInstance().postJson(NetworkDiagnoser.webhook(),
                    j.toString(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("report", "onFailure: ");
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            Log.d("report", "success");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnNetDiagnoUpdated(String s) {

    }


    /**
     * A single runnable is created per task, and createRunnable returns this same object each
     * time. Any exception while building or starting the service is dropped silently.
     */
    public Runnable diagnoseRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LDNetDiagnoService service = new LDNetDiagnoService(context.getApplicationContext(), ApiConfigManager.getInstance().getAppId() + ""
                        , ApiSession.getInstance().getToken(), SyncProgressDialog.getDeviceInfo(context),
                        ApiSession.getInstance().getUserId(), "", host, "", "", "", "", TraceRouteTask.this);
                service.setIfUseJNICTrace(true);
                service.execute(new String[0]);
            } catch (Exception e) {
            }
        }
    };

    @Override
    public Runnable createRunnable() {
        return diagnoseRunnable;
    }
}
