/*
 * Fetches the current user's main rank on a background thread, caches the whole response as JSON
 * in preferences, and later reads one count back from that cache. The two methods share only the
 * preference key USER_RANK_INFO2, so readCachedRank returns 0 until a fetch has succeeded. Before
 * the response is serialized, its detail is moved to where readCachedRank looks for it.
 */
package app.rank2;

import app.data.DataManager;
import app.rank.RankApi;
import app.ui.PrefsUtil;
import app.util.FormatUtils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.leader.entity.GameRecordResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> ClassName: RankSyncHelper</P>
 * <p> Description: 排名同步工具类 </P>
 */
public class RankSyncHelper {

    public void fetchRankInfo(final Context context, final PkDialogCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String webId = DataManager.getInstance().getWebIdByUser(DataManager.getInstance().getCurrentUserId());
                // Without a web id for the current user, no request is made and the callback is
                // never invoked.
                if (FormatUtils.isBlank(webId)) {
                    return;
                }

                RankApi api = new RankApi();
                api.getMainRank(Integer.parseInt(webId), new HttpBaseUtils.OnResponseListenerBase() {
                    // Failures only log: the cached value stays as it was and the callback is not
                    // notified.
                    @Override
                    public void onFail(Object o) {
                        Log.d("TAG", "onFail: ");

                    }

                    @Override
                    public void onSuccess(Object o) {
                        Log.d("TAG", "onSuccess: ");

                        GameRecordResponse response = (GameRecordResponse) o;
                        if (response == null) {
                            return;
                        }
                        // Copying getData2 into the parse-data field puts it into the Gson output,
                        // which is where readCachedRank reads it back through getParseData.
                        GameRecordResponse.RecordDetail detail = response.getData2();
                        response.setParseData(detail);

                        // Cache the whole response as JSON for readCachedRank
                        PrefsUtil.putString2(context, "USER_RANK_INFO2", new Gson().toJson(response));
                        if (callback != null) {
                            callback.onRankUpdated();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns 0 for an empty cache, a null parse or a missing detail; otherwise it returns the int
     * under key "1" of the detail's totalKeys JSON text, so {"1":7,"2":3} gives 7. Malformed
     * totalKeys text throws JSONException.
     */
    public int readCachedRank(Context context) throws JSONException {
        String responseString = PrefsUtil.getString2(context, "USER_RANK_INFO2", "");
        if (FormatUtils.isBlank(responseString)) {
            return 0;
        }
        Gson gson = new Gson();
        GameRecordResponse response = gson.fromJson(responseString, GameRecordResponse.class);
        if (response == null) {
            return 0;
        }
        GameRecordResponse.RecordDetail detail = response.getParseData();
        if (detail == null) {
            return 0;
        }

        String totalStr = detail.getTotalKeys();
        JSONObject itemJson = new JSONObject(totalStr);
        // A missing key "1" also gives 0, so callers cannot tell it apart from an empty cache.
        if (itemJson.has("1")) {
            return itemJson.getInt("1");
        }
        return 0;
    }
}
