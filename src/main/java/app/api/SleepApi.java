/*
 * Asks the server how a night's deep-sleep and wake-up figures rank against other users, and
 * delivers the parsed SleepResponse to the listener.
 */
package app.api;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.sleep.entity.SleepResponse;

/**
 * Deep-sleep comparison against other users (GET analysis/sleep).
 */
public class SleepApi extends HttpBaseUtils {

    public void loadSleepData(int deepSleep, int wakeUp, OnResponseListenerBase listener) {
        executeRequest(listener, SleepResponse.class, ApiSession.getInstance().createDefaultApi("/analysis/sleep").getDeepSleepRank(deepSleep, wakeUp));
    }

    /**
     * Sends exactly the same request as loadSleepData; callers may use either name.
     */
    public void requestComparison(int deepSleep, int wakeUp, OnResponseListenerBase listener) {
        executeRequest(listener, SleepResponse.class, ApiSession.getInstance().createDefaultApi("/analysis/sleep").getDeepSleepRank(deepSleep, wakeUp));
    }

}
