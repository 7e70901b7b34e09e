/*
 * Counts request failures and, once more than three have happened, checks basic internet access by
 * pinging two public sites on separate threads. If either site answers, it pings the hosts of the
 * fallback and base API URLs. A reachable fallback marks the diagnosis done and refreshes the API
 * configuration, while any unreachable API host starts a trace route whose output goes to a report
 * webhook. The reachability flags and checking flag are shared by the ping callbacks: once one
 * reply has started the API check, a later reply returns early until the fallback ping answers.
 * syncTime separately turns a server timestamp into a local clock offset.
 */
package diagnose;

import android.util.Log;

import app.net.ApiConfigManager;
import app.net.ApiSession;

import com.dorlebex.http.check.OnPingCallback;
import com.dorlebex.http.check.netease.LDNetDiagnoService.LDNetPing;

import entity.ResponseResult;

public class NetworkDiagnoser {

    public int failCount;
    /**
     * Holds 0 until the fallback host answers, then 1, which stops further failures from starting
     * checks until reset.
     */
    public int diagnosed;
    public static NetworkDiagnoser instance;
    public boolean baiduReachable = false;
    public boolean googleReachable = false;
    public boolean checking = false;

    public static NetworkDiagnoser getInstance() {
        if (instance == null) {
            instance = new NetworkDiagnoser();
        }
        return instance;
    }

    public void recordFailure() {
        failCount++;
        // The fourth failure starts the first round. Each later failure starts another round while
        // diagnosed is still 0.
        if (failCount > 3 && diagnosed == 0) {
            pingTestSites();
        }
    }

    public final void pingTestSites() {
        // Clears checking so that this round's first positive reply can start the API check, even
        // if an earlier round is still waiting.
        checking = false;
        ping(site("www.baidu.com"), result -> {
            if (result == 1) {
                baiduReachable = true;
            }
            runDiagnosis();
        });

        ping(site("play.google.com"), result -> {
            if (result == 1) {
                googleReachable = true;
            }
            runDiagnosis();
        });
    }

    public final void runDiagnosis() {
        // If neither public site has answered yet, nothing happens. So when both fail, the round
        // ends without touching the API hosts.
        if (checking || (!baiduReachable && !googleReachable)) {
            return;
        }
        // The flags are reset before pinging, so the next round starts from unreachable. The
        // checking flag makes the other site's reply return early.
        baiduReachable = false;
        googleReachable = false;
        checking = true;
        ping(extractHost(ApiConfigManager.getInstance().getFallbackUrl()), result -> {
            if (result == 1) {
                reportDiagnosed();
            } else {
                traceRoute(ApiConfigManager.getInstance().getFallbackUrl());
            }
            // Only the fallback reply clears checking. The base URL reply never sets diagnosed,
            // even on success.
            checking = false;
        });

        ping(extractHost(ApiConfigManager.getInstance().getBaseUrl()), result -> {
            if (result != 1) {
                traceRoute(ApiConfigManager.getInstance().getBaseUrl());
            }
        });
    }

    public final void reportDiagnosed() {
        diagnosed = 1;
        ApiConfigManager.getInstance().refresh(ApiSession.getInstance().getContext());
    }


    public void traceRoute(String url) {
        TraceRouteTask task = new TraceRouteTask(ApiSession.getInstance().getContext(), extractHost(url));
        task.start();
    }

    /**
     * Only code 1028 with non-empty data is used. For example, a server time of 1000500 ms against
     * a local 1000000 gives an offset of +500. Any exception, such as non-numeric data, leaves the
     * offset unchanged.
     */
    public void syncTime(ResponseResult result) {
        try {
            if (result.getCode() == 1028) {
                String data = result.getData();
                if (data == null || data.equals("")) {
                    return;
                }
                long serverTime = Long.parseLong(result.parseStringByData(data));
                long offset = serverTime - System.currentTimeMillis();
                ApiSession.getInstance().setTimeOffset(offset);
            }
        } catch (Exception e) {
        }

    }

    public String extractHost(String fallbackUrl) {
        if (fallbackUrl.contains("https://")) {
            fallbackUrl = fallbackUrl.replace("https://", "");
        }
        if (fallbackUrl.contains("http://")) {
            fallbackUrl = fallbackUrl.replace("http://", "");
        }
        if (fallbackUrl.contains("/")) {
            String[] split = fallbackUrl.split("/");
            return split[0];
        } else {
            return fallbackUrl;
        }
    }

    /**
     * The system property hitfit.diagnose (e.g. "http://127.0.0.1:18080/") names the machine the check
     * pings in place of the public sites; its host is returned, the site itself when unset.
     */
    static String site(String host) {
        String set = System.getProperty("hitfit.diagnose");
        return set == null || set.trim().isEmpty() ? host : java.net.URI.create(set.trim()).getHost();
    }

    /** The report webhook, on the hitfit.diagnose machine when that is set. */
    static String webhook() {
        String set = System.getProperty("hitfit.diagnose");
        String base = set == null || set.trim().isEmpty() ? "https://qyapi.weixin.qq.com/" : set.trim().replaceAll("/+$", "") + "/";
        return base + "cgi-bin/webhook/send?key=YOUR_WEBHOOK_KEY";
    }

    public void reset() {
        // Clearing both counters lets failures start new diagnosis rounds again.
        failCount = diagnosed = 0;
    }

    /**
     * Each ping runs on its own new thread, so callbacks never run on the caller's thread. Any
     * result text containing "error" reports -1, and anything else reports 1.
     */
    public void ping(String pingUrl, final OnPingCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("ping_test", "pingHost: " + pingUrl);
                LDNetPing ping = new LDNetPing(result -> {
                    if (result.contains("error")) {
                        callback.pingCallBack(-1);
                    } else {
                        callback.pingCallBack(1);
                    }
                }, 4);
                ping.exec(pingUrl, false);
            }
        }).start();
    }

}
