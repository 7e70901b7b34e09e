/*
 * Declares the app's server API as a Retrofit interface, so each method maps to one HTTP request
 * relative to the base URL of the Retrofit instance that creates it. GET methods put every
 * argument into the query string. POST methods send a single @Body, either a loose Map or a
 * request entity, which the configured converter serializes. The one multipart method instead
 * sends named RequestBody parts. Each call returns an unexecuted Call that the caller runs with
 * execute() or enqueue(), and the response is parsed into the declared entity type.
 */
package com.dorlebex.http;

import com.dorlebex.http.utils.ad.entity.GetADEntity;
import com.dorlebex.http.utils.ble.entity.GetDialHistoryBean;
import com.dorlebex.http.utils.ble.entity.GetPayDataMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceNewMessage;
import com.dorlebex.http.utils.ble.entity.WatchFirmwareInfo2;
import com.dorlebex.http.utils.ble.entity.WatchFaceHistoryResult;
import com.dorlebex.http.utils.ble.entity.WatchFaceHistoryRequest;
import com.dorlebex.http.utils.ble.entity.AppInfo;
import com.dorlebex.http.utils.ble.entity.AlarmInfoRequest;
import com.dorlebex.http.utils.ble.entity.MainWatchFace;
import com.dorlebex.http.utils.ble.entity.DialInfoResponse;
import com.dorlebex.http.utils.daily.entity.UploadDayReturn;
import com.dorlebex.http.utils.daily.entity.DayDataItem;
import com.dorlebex.http.utils.daily.entity.GameUploadResult;
import com.dorlebex.http.utils.daily.entity.GameUploadRequest;
import com.dorlebex.http.utils.dial.entity.AIDialInfo;
import com.dorlebex.http.utils.dial.entity.DialItemEntity;
import com.dorlebex.http.utils.dial.entity.BatteryStrategy;
import com.dorlebex.http.utils.dial.entity.WatchFaceRankList;
import com.dorlebex.http.utils.dial.entity.DiyBin;
import com.dorlebex.http.utils.dial.entity.DialLikeRequest;
import com.dorlebex.http.utils.file.entity.StsResponse;
import com.dorlebex.http.utils.layout.entity.LayoutMapResponse;
import com.dorlebex.http.utils.layout.entity.LayoutResponse;
import com.dorlebex.http.utils.leader.entity.BalanceEntity;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;
import com.dorlebex.http.utils.leader.entity.GetGameTotal;
import com.dorlebex.http.utils.leader.entity.GameRecordResponse;
import com.dorlebex.http.utils.leader.entity.GiftEntity;
import com.dorlebex.http.utils.leader.entity.PK1By1Entity;
import com.dorlebex.http.utils.leader.entity.PkUserInfo;
import com.dorlebex.http.utils.leader.entity.PkUploadEntity;
import com.dorlebex.http.utils.leader.entity.RankEntity;
import com.dorlebex.http.utils.log.entity.GetLogConfig;
import com.dorlebex.http.utils.log.entity.FeedbackRequest;
import com.dorlebex.http.utils.pay.entity.PayAddRequest;
import com.dorlebex.http.utils.pay.entity.PayExchangeRequest;
import com.dorlebex.http.utils.skin.entity.SkinLogoConfig;
import com.dorlebex.http.utils.skin.entity.SkinResponse;
import com.dorlebex.http.utils.sleep.entity.SleepResponse;
import com.dorlebex.http.utils.survey.entity.GetSurvey;
import com.dorlebex.http.utils.user.entity.AccountExistResult;
import com.dorlebex.http.utils.user.entity.FamilyList;
import com.dorlebex.http.utils.user.entity.UserThirdPartyEntity;
import com.dorlebex.http.utils.user.entity.UserResponse;
import com.dorlebex.http.utils.weather.entity.WeatherForecast2;

import entity.ResponseResult;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface APIService {

    /**
     * 上传用户信息
     */
    @POST("user/set")
    Call<ResponseResult> postUserSet(@Body Map<String, Object> image);

    //region    账号 （注册/登录/已有账号）
    @GET("user/get")
    Call<UserResponse> getUserInfo(@Query("id") int id);

    /**
     * Password login sends an untyped map, so the required keys are set by the caller and checked
     * only by the server. The reply uses the same UserResponse shape as getUserInfo and
     * registration.
     */
    @POST("user/login/passwd")
    Call<UserResponse> postLogin(@Body Map<String, Object> body);

    /**
     * Registration also takes a free-form map and returns a UserResponse, which lets the caller
     * handle it like a login result.
     */
    @POST("user/register")
    Call<UserResponse> postRegister(@Body Map<String, Object> body);

    /**
     * Guest registration follows the same map-in, UserResponse-out pattern as normal registration
     * but calls a separate endpoint.
     */
    @POST("user/registerTourist")
    Call<UserResponse> postTourRegister(@Body Map<String, Object> body);

    /**
     * Unlike most account calls, this one returns a dedicated AccountExistResult rather than the
     * generic ResponseResult or a UserResponse.
     */
    @POST("user/exist")
    Call<AccountExistResult> postCheckAccount(@Body Map<String, Object> body);

    /**
     * Email verification sends the account, app id and code as query parameters of a GET, so all
     * three appear in the request URL.
     */
    @GET("user/verify")
    Call<ResponseResult> getVerifyEmail(@Query("account") String account, @Query("appId") int appId, @Query("code") String code);

    /**
     * This endpoint, postResetPassword and postSendVerify2 all take a free-form map. They differ
     * only by path, and postSendVerify2 sits under the separate user2 prefix.
     */
    @POST("user/sendVerify")
    Call<ResponseResult> postSendVerify(@Body Map<String, Object> body);

    /**
     * The reset-password request only triggers a server-side send. Its result is the generic
     * ResponseResult, with no user data.
     */
    @POST("user/sendResetPasswd")
    Call<ResponseResult> postResetPassword(@Body Map<String, Object> body);

    /**
     * This is a second code-sending endpoint under the user2 prefix, kept separate from
     * user/sendVerify. Callers must pick the path the server expects.
     */
    @POST("user2/sendCode")
    Call<ResponseResult> postSendVerify2(@Body Map<String, Object> body);

    /**
     * Binding and unbinding both send a map body and receive only the generic ResponseResult
     * status.
     */
    @POST("user/thirdPartyBind")
    Call<ResponseResult> postThirdPartyBind(@Body Map<String, Object> body);

    /**
     * Unbinding uses its own path but takes the same map body as the bind call.
     */
    @POST("user/thirdPartyUnbind")
    Call<ResponseResult> postThirdPartyUnBind(@Body Map<String, Object> body);

    /**
     * The user id here is a String, while getUserInfo and the family calls pass an int id.
     */
    @GET("user/thirdPartyList")
    Call<UserThirdPartyEntity> getThirdPartyList(@Query("id") String id);

    /**
     * The query parameter is named "id" even though the Java argument is userId.
     */
    @GET("user/familyList")
    Call<FamilyList> getFamilyList(@Query("id") int userId);

    /**
     * Deletion is sent as a GET with the id in the query string, not as a POST body.
     */
    @GET("user/familyDel")
    Call<ResponseResult> delFamily(@Query("id") int userId);

    /**
     * Third-party login is a GET keyed by the provider subject and an integer type, and it returns
     * the same UserResponse as password login.
     */
    @GET("user/thirdPartyLogin")
    Call<UserResponse> getThirdBindLogin(@Query("sub") String sub, @Query("type") int type);

    /**
     * Adding a family member returns a UserResponse rather than a plain status.
     */
    @POST("user/familyAdd")
    Call<UserResponse> postFamilyAdd(@Body Map<String, Object> body);

    //endregion 账号

    //region    数据 上传
    //上传日常记录
    @POST("data/sportDay/add")
    Call<ResponseResult> postUploadDailyAdd(@Body Map<String, Object> body);

    //上传游戏记录
    @POST("data/game/set2")
    Call<GameUploadResult> postUploadGame(@Body GameUploadRequest request);

    //上传心率记录
    @POST("data/heartRateDay/add")
    Call<ResponseResult> postUploadHeartAdd(@Body Map<String, Object> body);

    //上传睡眠记录
    @POST("data/SleepDay/add")
    Call<ResponseResult> postUploadSleepAdd(@Body Map<String, Object> body);

    //上传日志
    @Multipart
    @POST("data/add")
    Call<ResponseResult> postUploadLog(@PartMap Map<String, RequestBody> body);

    //上传单日的数据
    @POST("data/day/add")
    Call<UploadDayReturn> postUploadDayAllAdd(@Body List<DayDataItem> data);

    //设置某天的数据
    @POST("data/day/set")
    Call<UploadDayReturn> postUploadDayAllSet(@Body List<DayDataItem> data);
    //endregion 数据

    //region    通用
    //获取SDK日志配置
    @GET("common/getSDKLogConfig")
    Call<GetLogConfig> getLogConfig(@Query("id") int platform);

    //提交反馈
    @POST("common/feedback")
    Call<ResponseResult> sendFeedback(@Body FeedbackRequest entity);

    //获取问卷
    @GET("common/surveyList")
    Call<GetSurvey> getSurveyList();

    //上报错误
    @POST("common/reportAdd")
    Call<ResponseResult> postReportError(@Body Map<String, Object> body);

    //appModule
    @GET("common/getFeatureList")
    Call<LayoutMapResponse> getModuleByDevice(@Query("bluetoothId") int bluetoothId, @Query("firmVer") String firmVer);

    /**
     * This takes the same bluetoothId and firmVer query as getModuleByDevice but calls
     * getFeatureList2. Both parse into LayoutMapResponse.
     */
    @GET("common/getFeatureList2")
    Call<LayoutMapResponse> getAppModuleByDevice(@Query("bluetoothId") int bluetoothId, @Query("firmVer") String firmVer);

    // 获取固件更新信息
    @GET("common/firmware")
    Call<Object> getFirmWare(@Query("id") int id, @Query("uiVer") String uiVer);

    // 获取固件更新信息
    @GET("common/firmware3")
    Call<WatchFirmwareInfo2> getFirmWare2(@Query("id") int id, @Query("uiVer") String uiVer, @Query("langId") int langId);

    //endregion 通用

    //region    表盘
    @GET("watchface/getItem2")
    Call<DialInfoResponse> getDialShopInfo(@Query("styleId") int styleId, @Query("deviceId") int deviceId);

    //表盘推送
    @GET("watchface/push2")
    Call<ResponseResult> getWatchFacePush(@Query("id")int id);

    /**
     * projectId is sent as a String here. getWatchBatteryConfig and getRankGameTotal pass
     * projectId as an int, so callers convert it differently depending on the method.
     */
    @GET("watchface/getWatchRank")
    Call<WatchFaceRankList> getWatchFaceRankList(@Query("deviceId") int deviceId, @Query("projectId") String projectId);

    //新表盘
    @GET("watchface/getNewWatchface")
    Call<WatchFaceNewMessage> getNewWatchface(@Query("deviceId") int deviceId);

    //主页表盘
    @GET("watchface/getMain5")
    Call<MainWatchFace> getMainWatchFace(@Query("deviceId") int deviceId, @Query("bluetoothId") int bluetoothId, @Query("lang") int langId);

    //AI表盘资源
    @GET("watchface/getAiWatchface")
    Call<AIDialInfo> getAiWatchface(@Query("chipId") int chipId, @Query("screenId") int screenId, @Query("sdkId") int sdkId, @Query("H") int h, @Query("S") int s, @Query("B") int b);

    //表盘历史记录
    @GET("watchface/getHistoryList")
    Call<GetDialHistoryBean> getHistoryWatchFace(@Query("bluetoothId") int bluetoothId, @Query("bluetoothName") String bluetoothName, @Query("macAddr") String macAddr);

    //表盘历史记录删除
    @GET("watchface/delHistory")
    Call<ResponseResult> delHistoryWatchFace(@Query("historyId") int id);

    //表盘历史添加
    @POST("watchface/addHistory")
    Call<WatchFaceHistoryResult> addHistoryWatchFace(@Body WatchFaceHistoryRequest getDialHistoryBean);

    //获取手表电池的配置策略
    @GET("device/batteryStrategy")
    Call<BatteryStrategy> getWatchBatteryConfig(@Query("deviceId") int deviceId, @Query("projectId") int projectId);

    //获取手表DIY模式
    @GET("watchface/getDiy")
    Call<DiyBin> getWatchDiyBin(@Query("deviceId") int id);

    //点赞表盘
    @POST("watchface/like2")
    Call<ResponseResult> postLikeDial(@Body DialLikeRequest request);
    //取消点赞表盘
    @POST("watchface/unlike2")
    Call<ResponseResult> postUnlikeDial(@Body DialLikeRequest request);
    //获取点赞表盘
    @GET("watchface/likeList2")
    Call<DialItemEntity> getLikeList(@Query("deviceId") int deviceId);

    //已购买的表盘
    @GET("watchface/buyList")
    Call<DialItemEntity> getBugList(@Query("deviceId") int deviceId);

    //endregion 表盘

    //region    其他
    @GET("alarm/list")
    Call<Object> getAlarmInfo();

    /**
     * App info is fetched by app id alone and parsed into AppInfo.
     */
    @GET("app/getInfo")
    Call<AppInfo> getAppInfo(@Query("id") int appId);

    //闹钟上传
    @POST("alarm/replace")
    Call<ResponseResult> postAlarmInfo(@Body AlarmInfoRequest request);

    //消息
    @GET("blog/getBlogList")
    Call<Object> getBlogList(@Query("appId") int appId, @Query("blogFuncId") int blogFuncId, @Query("lang") int language);

    //获取深睡排名信息
    @GET("analysis/sleep")
    Call<SleepResponse> getDeepSleepRank(@Query("deepSleep") int deepSleep, @Query("wakeUp") int wakeUp);

    //获取天气数据
    @GET("weather/forecastV7")
    Call<WeatherForecast2> getWeatherForecast(@Query("lon") double longitude, @Query("lat") double latitude);

    //获取文件上传的临时密钥
    @GET("file/getKey")
    Call<StsResponse> postGetTempKey(@Query("bucket") String bucket);

    //开盲盒
    @GET("rank/openBox")
    Call<GiftEntity> openBox(@Query("boxId") int boxId, @Query("userId") int userId);

    //增加点赞
    @GET("rank/addLike")
    Call<ResponseResult> addLikeByUserId(@Query("targetId") int userId);

    //增加积分
    @GET("rank/addPoint")
    Call<BalanceEntity> getAddPoint(@Query("userId") int userId);

    //上传排名数据
    @POST("rank/uploadData")
    Call<ResponseResult> uploadData(@Body PkUploadEntity data);

    //订单上传
    @POST("pay/add")
    Call<ResponseResult> postPayAdd(@Body PayAddRequest payData);

    //上传兑换码
    @POST("pay/exchange")
    Call<ResponseResult> postPayExchange(@Body PayExchangeRequest data);

    //获取订单数据
    @GET("pay/getList")
    Call<GetPayDataMessage> getPayList(@Query("userId") int userId);

    //获取皮肤配置
    @GET("skin/getSkin")
    Call<SkinResponse> getDeviceSkin(@Query("deviceId") int deviceId, @Query("bluetoothId") int bluetoothId, @Query("langId") int langId);

    //获取皮肤配置new
    @GET("skin/list")
    Call<SkinResponse> getDeviceSkin2(@Query("deviceId") int deviceId, @Query("projectId") int projectId, @Query("langId") int langId);

    //获取皮肤logo的配置
    @GET("skin/logoConfig")
    Call<SkinLogoConfig> getSkinLogoConfig();

    //获取各种信息排名的类型列表
    @GET("rank/get")
    Call<RankEntity> getRankByType(@Query("type") int type, @Query("date") String date);

    //获取个人的主页排名信息
    @GET("rank/getMain")
    Call<GameRecordResponse> getRankMainByUserId(@Query("userId") int userId);

    //开始单人PK
    @POST("rank/startSoloGame")
    Call<PK1By1Entity> postStartPK(@Body PkUserInfo data);

    //PK取消
    @GET("rank/pkCancel")
    Call<ResponseResult> pkCancel(@Query("userId") int userId);

    //按国家／地区获取排名
    @GET("rank/getLocal")
    Call<RankEntity> getRankByArea(@Query("type") int type, @Query("country") String code, @Query("date") String date);

    /**
     * Weekly rankings take only the type. The daily variants getRankByType and getRankByArea also
     * send a date string.
     */
    @GET("rank/getWeek2")
    Call<RankEntity> getRankWeekByType(@Query("type") int type);

    /**
     * The area-based weekly ranking adds a country query value to getRankWeekByType and also
     * returns RankEntity.
     */
    @GET("rank/getWeekLocal2")
    Call<RankEntity> getRankWeekByArea(@Query("type") int type, @Query("country") String code);

    //获取游戏配置信息
    @GET("GameRank/getGameList2")
    Call<GetGameConfig> getRankGameConfigInfo(@Query("deviceId") int deviceId, @Query("projectId") String projectId, @Query("langId") int langId, @Query("firmVer") String firmVer);

    //标记游戏下载
    @GET("GameRank/gameDownload")
    Call<ResponseResult> flagGameDownload(@Query("gameId") int gameId);

    //获取游戏排行榜汇总
    @GET("GameRank/getGameTotal2")
    Call<GetGameTotal> getRankGameTotal(@Query("deviceId") int deviceId, @Query("projectId") int projectId, @Query("langId") int langId);
    @GET("GameRank/getGameTotal2")
    Call<GetGameTotal> getRankGameTotal(@Query("deviceId") int deviceId, @Query("projectId") int projectId, @Query("langId") int langId, @Query("firmVer") String firmVer);

    //获取列表数据
    @GET("GameRank/get")
    Call<RankEntity> getGameRankByType(@Query("type") int type);
    /**
     * Weekly game ranking needs only the type, like GameRank/get. Both return RankEntity.
     */
    @GET("GameRank/getWeek")
    Call<RankEntity> getGameRankWeekByType(@Query("type") int type);
    /**
     * The local game ranking adds a country query value to the type.
     */
    @GET("GameRank/getLocal")
    Call<RankEntity> getGameRankByArea(@Query("type") int type, @Query("country") String country);
    /**
     * This combines the weekly and country filters of the two calls above on its own GameRank
     * path.
     */
    @GET("GameRank/getWeekLocal")
    Call<RankEntity> getGameRankWeekByArea(@Query("type") int type, @Query("country") String country);

    //获取广告配置
    @GET("common/getList")
    Call<GetADEntity> getAdList(@Query("bluetooth") int bluetooth);

    //获取布局信息
    @GET("layout/get")
    Call<LayoutResponse> getLayoutByDeviceId(@Query("deviceId") int deviceId, @Query("bluetoothId") int bluetoothId);
    //endregion 其他
}
