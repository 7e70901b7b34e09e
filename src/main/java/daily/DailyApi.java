/*
 * Each call builds its request from the shared ApiSession's default API for the given path. It
 * hands that request to the inherited executeRequest together with the listener and the expected
 * reply type. Daily totals go as one list answered by UploadDayReturn, and a game score goes as
 * one GameUploadRequest answered by GameUploadResult.
 */
package daily;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.daily.entity.DayDataItem;
import com.dorlebex.http.utils.daily.entity.GameUploadRequest;
import com.dorlebex.http.utils.daily.entity.GameUploadResult;
import com.dorlebex.http.utils.daily.entity.UploadDayReturn;
import java.util.List;

/**
 * Upload of daily totals and game scores.
 */
public class DailyApi extends HttpBaseUtils {

    /**
     * POST data/day/add.
     */
    public void uploadDayData(List<DayDataItem> data, OnResponseListenerBase listener) {
        executeRequest(listener, UploadDayReturn.class, ApiSession.getInstance().createDefaultApi("/data/day/add").postUploadDayAllAdd(data));
    }

    /**
     * POST data/game/set2; data.id is the server id of the score.
     */
    public void uploadGameScore(GameUploadRequest request, OnResponseListenerBase listener) {
        executeRequest(listener, GameUploadResult.class, ApiSession.getInstance().createDefaultApi("/data/game/set2").postUploadGame(request));
    }

}
