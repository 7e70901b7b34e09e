/*
 * Sends the GET for the launcher logo configuration through the shared ApiSession and hands the
 * call, the listener and the SkinLogoConfig reply type to the inherited executeRequest.
 */
package config;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.skin.entity.SkinLogoConfig;

/**
 * Launcher logo/skin schedule (GET skin/logoConfig).
 */
public class SkinConfigApi extends HttpBaseUtils {

    public void fetchSkinConfig(OnResponseListenerBase listener) {
        executeRequest(listener, SkinLogoConfig.class, ApiSession.getInstance().createDefaultApi("/skin/logoConfig").getSkinLogoConfig());
    }

}
