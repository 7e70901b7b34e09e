/*
 * Client wrappers for ranking, game-rank, like, box, points and one-on-one match endpoints. Each
 * method builds a call with ApiSession, using createDefaultApi with the endpoint path or
 * createSignedApi with a game id. It hands that call to the inherited request, together with the
 * listener and the class the response is parsed into. Methods return nothing, so results reach the
 * caller only through the listener.
 */
package app.rank;

import android.text.TextUtils;

import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.leader.entity.BalanceEntity;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;
import com.dorlebex.http.utils.leader.entity.GetGameTotal;
import com.dorlebex.http.utils.leader.entity.GiftEntity;
import com.dorlebex.http.utils.leader.entity.PK1By1Entity;
import com.dorlebex.http.utils.leader.entity.PkUploadEntity;
import com.dorlebex.http.utils.leader.entity.PkUserInfo;
import com.dorlebex.http.utils.leader.entity.RankEntity;
import com.dorlebex.http.utils.leader.entity.GameRecordResponse;

import app.net.ApiSession;
import entity.ResponseResult;

public class RankApi extends HttpBaseUtils {

    /**
     * The reply is parsed as the generic ResponseResult rather than a dedicated entity.
     */
    public void addLike(int userId, OnResponseListenerBase listener) {
        request(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/rank/addLike").addLikeByUserId(userId));
    }

    public void getMainRank(int userId, OnResponseListenerBase listener) {
        request(listener, GameRecordResponse.class, ApiSession.getInstance().createDefaultApi("/rank/getMain").getRankMainByUserId(userId));
    }

    /**
     * area and last are passed through unchanged to the area ranking call; getRankByType2 also
     * forwards last, on the /rank/get path.
     */
    public void getLocalRank(int userId, String area, String last, OnResponseListenerBase listener) {
        request(listener, RankEntity.class, ApiSession.getInstance().createDefaultApi("/rank/getLocal").getRankByArea(userId, area, last));
    }

    public void getRankByType2(int userId, String last, OnResponseListenerBase listener) {
        request(listener, RankEntity.class, ApiSession.getInstance().createDefaultApi("/rank/get").getRankByType(userId, last));
    }

    /**
     * Fetches game configuration as GetGameConfig, forwarding all four values in order.
     */
    public void getGameConfig(int gameId, String name, int userId, String area, OnResponseListenerBase listener) {
        request(listener, GetGameConfig.class, ApiSession.getInstance().createDefaultApi("/GameRank/getGameList2").getRankGameConfigInfo(gameId, name, userId, area));
    }

    /**
     * Chooses between two getRankGameTotal overloads. When name is null or empty
     * (TextUtils.isEmpty), the call is built without it, so no empty name is sent; otherwise name
     * is passed as well. Both go to /GameRank/getGameTotal2 and parse GetGameTotal.
     */
    public void getGameTotal(int userId, int gameId, int id, String name, OnResponseListenerBase listener) {
        if (TextUtils.isEmpty(name)) {
            request(listener, GetGameTotal.class, ApiSession.getInstance().createDefaultApi("/GameRank/getGameTotal2").getRankGameTotal(userId, gameId, id));
        } else {
            request(listener, GetGameTotal.class, ApiSession.getInstance().createDefaultApi("/GameRank/getGameTotal2").getRankGameTotal(userId, gameId, id, name));
        }
    }

    /**
     * Weekly ranks: this one filters by the area name, getWeekRank below does not; both parse
     * RankEntity.
     */
    public void getWeekRankByArea(int userId, String name, OnResponseListenerBase listener) {
        request(listener, RankEntity.class, ApiSession.getInstance().createDefaultApi("/rank/getWeekLocal2").getRankWeekByArea(userId, name));
    }

    public void getWeekRank(int userId, OnResponseListenerBase listener) {
        request(listener, RankEntity.class, ApiSession.getInstance().createDefaultApi("/rank/getWeek2").getRankWeekByType(userId));
    }

    public void openBox2(int userId, int boxId, OnResponseListenerBase listener) {
        request(listener, GiftEntity.class, ApiSession.getInstance().createDefaultApi("/rank/openBox").openBox(userId, boxId));
    }

    /**
     * The int named map is forwarded as the only argument to getAddPoint, and the reply is parsed
     * as BalanceEntity.
     */
    public void addPoints(int map, OnResponseListenerBase listener) {
        request(listener, BalanceEntity.class, ApiSession.getInstance().createDefaultApi("/rank/addPoint").getAddPoint(map));
    }

    /**
     * Sends the caller-built PkUploadEntity to /rank/uploadData and parses a ResponseResult.
     */
    public void uploadData2(PkUploadEntity uploadEntity, OnResponseListenerBase listener) {
        request(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/rank/uploadData").uploadData(uploadEntity));
    }

    /**
     * Game ranks come in four variants across this and the next three methods: overall or weekly,
     * each either by game alone or filtered by an area name.
     */
    public void getGameRank(int gameId, OnResponseListenerBase listener) {
        request(listener, RankEntity.class, ApiSession.getInstance().createDefaultApi("/GameRank/get").getGameRankByType(gameId));
    }

    public void getWeekGameRank(int gameId, OnResponseListenerBase listener) {
        request(listener, RankEntity.class, ApiSession.getInstance().createDefaultApi("/GameRank/getWeek").getGameRankWeekByType(gameId));
    }

    public void getLocalGameRank(int game, String name, OnResponseListenerBase listener) {
        request(listener, RankEntity.class, ApiSession.getInstance().createDefaultApi("/GameRank/getLocal").getGameRankByArea(game, name));
    }

    public void getLocalWeekGameRank(int game, String name, OnResponseListenerBase listener) {
        request(listener, RankEntity.class, ApiSession.getInstance().createDefaultApi("/GameRank/getWeekLocal").getGameRankWeekByArea(game, name));
    }

    public void flagGameDownload2(int game, OnResponseListenerBase listener) {
        request(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/GameRank/gameDownload").flagGameDownload(game));
    }

    public void cancelPk(int userId, OnResponseListenerBase listener) {
        request(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/rank/pkCancel").pkCancel(userId));
    }

    /**
     * Unlike the other methods, builds its call with createSignedApi, which also receives gameId.
     * It posts pkUserInfo, and the reply parses into PK1By1Entity.
     */
    public void startSoloGame(int gameId, PkUserInfo pkUserInfo, OnResponseListenerBase listener) {
        request(listener, PK1By1Entity.class, ApiSession.getInstance().createSignedApi(gameId, "/rank/startSoloGame").postStartPK(pkUserInfo));
    }
}
