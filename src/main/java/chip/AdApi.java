/*
 * Both methods pass the same three things to executeRequest: the listener, GetADEntity.class and a
 * getAdList call for the band's bluetooth value, built on the /common/getList default API.
 */
package chip;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ad.entity.GetADEntity;

/**
 * House-ad configuration of a band (GET common/getList).
 */
public class AdApi extends HttpBaseUtils {

    public void fetchAdConfig(int bluetooth, OnResponseListenerBase listener) {
        executeRequest(listener, GetADEntity.class, ApiSession.getInstance().createDefaultApi("/common/getList").getAdList(bluetooth));
    }

    public void requestAd(int bluetooth, OnResponseListenerBase listener) {
        executeRequest(listener, GetADEntity.class, ApiSession.getInstance().createDefaultApi("/common/getList").getAdList(bluetooth));
    }

}
