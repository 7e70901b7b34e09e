/*
 * Wraps the user and account endpoints of a remote service, one public method per operation, each
 * returning nothing. Most methods build a parameter map from their arguments, the app id from
 * ApiConfigManager and phone details from DeviceInfo2, then get an API object for a path from
 * ApiSession. They call the matching endpoint method on it and pass the result, the expected
 * response class and the caller's listener to the inherited executeRequest. The class holds no
 * fields, so calls depend on nothing but the shared singletons and may come in any order. Many
 * update methods post to the same "/user/set" endpoint, each sending "id" with a different subset
 * of user fields.
 */
package com.dorlebex.http.utils.user;

import android.content.Context;

import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.entity.AccountExistResult;
import com.dorlebex.http.utils.user.entity.FamilyList;
import com.dorlebex.http.utils.user.entity.UserResponse;
import com.dorlebex.http.utils.user.entity.UserThirdPartyEntity;

import app.net.ApiConfigManager;
import app.net.ApiSession;

import entity.ResponseResult;

import device.DeviceInfo2;

import java.util.HashMap;
import java.util.Map;

/**
 * User认证管理
 */

public class UserApi extends HttpBaseUtils {


    /**
     * 保存用户信息(身高体重）
     *
     * @param context
     * @param userId
     * @param birth
     * @param gender
     * @param height
     * @param weight
     * @param nick      昵称lastName
     * @param relation
     * @param lisetener
     */
    public void saveUserProfile(final Context context, final int userId, final String birth, final String profilePhoto, final String gender, final int height, final float weight, final String nick, final String relation,
                                final String metric, final String country, final OnResponseListenerBase lisetener) {
        // Uses an anonymous HashMap subclass with an instance initializer, so every put below runs
        // while the map is built and reads the arguments and device values at call time. As an
        // inner class, the map also keeps a reference to this UserApi instance.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("id", userId);
                put("birth", birth);
                put("gender", gender);
                put("height", height);
                put("weight", weight);
                put("relation", relation);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
                put("appVer", DeviceInfo2.getAppVersion(context));
                // Progress is fixed at 10 here, whereas updateProgress and updateUserSettings send
                // whatever value the caller gives.
                put("progress", 10);
                // Country is put even when null, since a HashMap accepts null values; the optional
                // fields below are instead left out when blank.
                put("country", country);
            }
        };
        // The "headUrl" key is added only for a real value. A null, an empty string or the
        // four-letter text "null" all leave the key out of the request.
        if (profilePhoto != null && !profilePhoto.equals("") && !profilePhoto.equals("null")) {
            params.put("headUrl", profilePhoto);
        }
        // Only the empty string is excluded, so a nick of " " is still sent as lastName.
        if (nick != null && !nick.equals("")) {
            params.put("lastName", nick);
        }
        // Metric is optional here, while updateMetric always puts it, even if it is null or empty.
        if (metric != null && !metric.equals("")) {
            params.put("metric", metric);
        }
        // Goes through the same "/user/set" endpoint as the single-field update methods, expecting
        // a plain ResponseResult.
        executeRequest(lisetener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/set").postUserSet(params));
    }

    /**
     * 添加子用户（身高体重&头像）
     *
     * @param context
     * @param id
     * @param birth
     * @param gender
     * @param height
     * @param weight
     * @param nick        昵称lastName
     * @param home_id
     * @param responseOld
     */
    public void addFamilyMember(final Context context, final int id,
                                final String birth, final String headUrl, final String gender, final int height, final float weight,
                                final String nick, final int home_id, final String relation, final OnResponseListenerBase responseOld) {
        // Builds the request for a family member. Unlike saveUserProfile, it sends mainId and no
        // progress or country.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appId", ApiConfigManager.getInstance().getAppId());
                // The id is left out when it is 0. For example, id 0 sends no "id" key, while id 7
                // sends "id": 7.
                if (id != 0) {
                    put("id", id);
                }
                put("birth", birth);
                put("gender", gender);
                put("height", height);
                put("weight", weight);
                // The caller's home_id travels under the key "mainId".
                put("mainId", home_id);
                put("relation", relation);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
                put("appVer", DeviceInfo2.getAppVersion(context));
            }
        };
        // A null or empty nick leaves "lastName" out of the request.
        if (nick != null && !nick.equals("")) {
            params.put("lastName", nick);
        }
        // Same three-way check as in saveUserProfile: null, empty and the literal "null" leave
        // headUrl unset.
        if (headUrl != null && !headUrl.equals("") && !headUrl.equals("null")) {
            params.put("headUrl", headUrl);
        }
        // Expects a UserResponse rather than a ResponseResult, unlike the other profile writes.
        executeRequest(responseOld, UserResponse.class, ApiSession.getInstance().createDefaultApi("/user/familyAdd").postFamilyAdd(params));
    }

    /**
     * 删除子用户
     *
     * @param userId
     * @param lisetener
     */
    public void deleteFamilyMember(final int userId, final OnResponseListenerBase lisetener) {
        // Needs no map, because the user id goes straight to delFamily as its only argument.
        executeRequest(lisetener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/familyDel").delFamily(userId));
    }

    /**
     * 子用户列表
     */
    public void getFamilyList2(final int userId, final OnResponseListenerBase responseOld) {
        // Passes the user id directly and expects the reply to map to FamilyList.
        executeRequest(responseOld, FamilyList.class, ApiSession.getInstance().createDefaultApi("/user/familyList").getFamilyList(userId));
    }

    /**
     * 查询用户信息
     */
    public void getUserInfo2(final int userId, final OnResponseListenerBase responseOld) {
        // Expects a UserResponse, the same type that the login, register and tourist calls expect.
        executeRequest(responseOld, UserResponse.class, ApiSession.getInstance().createDefaultApi("/user/get").getUserInfo(userId));
    }

    /**
     * 获取第三方实体
     */
    public void getThirdPartyList2(final String sub, final OnResponseListenerBase responseOld) {
        // The sub string is the only value sent, and the reply maps to UserThirdPartyEntity.
        executeRequest(responseOld, UserThirdPartyEntity.class, ApiSession.getInstance().createDefaultApi("/user/thirdPartyList").getThirdPartyList(sub));
    }

    /**
     * 账户是否存在
     *
     * @param account
     * @param responseOld
     */
    public void checkAccountExists(final String account, final OnResponseListenerBase responseOld) {
        // Sends only the account and the app id, with none of the phone details most other
        // requests carry.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("account", account);
                put("appId", ApiConfigManager.getInstance().getAppId());
            }
        };
        // The reply is read as AccountExistResult instead of the generic ResponseResult.
        executeRequest(responseOld, AccountExistResult.class, ApiSession.getInstance().createDefaultApi("/user/exist").postCheckAccount(params));
    }

    /**
     * 用户登录
     *
     * @param account
     * @param passwd    密码
     * @param context
     * @param responseOld
     */
    public void loginWithPassword(final String account, final String passwd, final Context context,
                                  final OnResponseListenerBase responseOld) {
        // The map keys go to postLogin unchanged, so the exact spellings, including the mixed-case
        // "App_name", are part of what is sent.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("account", account);
                // The password goes into the map exactly as the caller passed it; this method
                // applies no transformation to it.
                put("password", passwd);
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("phoneName", DeviceInfo2.getPhoneName());
                put("App_name", DeviceInfo2.getAppName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
            }
        };
        executeRequest(responseOld, UserResponse.class, ApiSession.getInstance().createDefaultApi("/user/login/passwd").postLogin(params));
    }

    /**
     * 重设密码邮件发送
     *
     * @param email
     * @param context
     * @param responseOld
     */
    public void sendResetPasswordEmail(final String email, final Context context, final OnResponseListenerBase responseOld) {
        // Adds the device language under "lang", which the profile writes do not send.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("email", email);
                put("lang", DeviceInfo2.getLanguage());
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
                put("appVer", DeviceInfo2.getAppVersion(context));
            }
        };
        // Expects a plain ResponseResult and posts to "/user/sendResetPasswd".
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/sendResetPasswd").postResetPassword(params));
    }

    /**
     * 第三方绑定
     *
     * @param sub
     * @param type
     * @param userId  用户ID
     * @param responseOld
     */
    public void bindThirdParty(final String sub, final int type, final String userId, final OnResponseListenerBase responseOld) {
        // The userId is a String here while most methods take an int. No app id or phone details
        // are added, only userId, sub and type.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("userId", userId);
                put("sub", sub);
                put("type", type);
            }
        };
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/thirdPartyBind").postThirdPartyBind(params));
    }

    /**
     * 第三方解除绑定
     *
     * @param type
     * @param userId  用户ID
     * @param responseOld
     */
    public void unbindThirdParty(final int type, final String userId, final OnResponseListenerBase responseOld) {
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                // The id is always 1, whatever the arguments are; only userId and type vary
                // between calls.
                put("id", 1);
                put("userId", userId);
                put("type", type);
            }
        };
        // Posts through postThirdPartyUnBind with the same ResponseResult type as the bind call.
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/thirdPartyUnbind").postThirdPartyUnBind(params));
    }

    /**
     * 游客注册
     *
     * @param context
     * @param responseOld
     */
    public void registerTourist(final Context context, final OnResponseListenerBase responseOld) {
        // Sends no account or credentials at all, only the app id and phone details.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
            }
        };
        // Expects a UserResponse, like the password login.
        executeRequest(responseOld, UserResponse.class, ApiSession.getInstance().createDefaultApi("/user/registerTourist").postTourRegister(params));
    }

    /**
     * 用户名修改
     *
     * @param account  账户
     * @param userId  用户ID
     * @param context
     * @param responseOld
     */
    public void updateAccount(final String account, final int userId, final Context context, final OnResponseListenerBase responseOld) {
        // The new account name is sent with "id" to the shared "/user/set" endpoint, so these keys
        // pick which user and field are changed.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("account", account);
                put("id", userId);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
            }
        };
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/set").postUserSet(params));
    }

    /**
     * 用户进度修改
     */
    public void updateProgress(final int userId, final int progress, final Context context, final OnResponseListenerBase responseOld
    ) {
        // Carries only the progress value besides the id, app and phone fields, unlike
        // saveUserProfile, which always sends 10.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("id", userId);
                put("progress", progress);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
            }
        };
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/set").postUserSet(params));
    }

    /**
     * 注册
     *
     * @param email
     * @param passwd
     * @param context
     * @param responseOld
     */
    public void register(final String email, final String passwd, final String code, final Context context, final OnResponseListenerBase responseOld) {
        // Combines the login fields with "lang" and "code". Code is put even when null, since the
        // map accepts null values.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("account", email);
                put("password", passwd);
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("lang", DeviceInfo2.getLanguage());
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("phoneName", DeviceInfo2.getPhoneName());
                put("App_name", DeviceInfo2.getAppName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
                put("code", code);
            }
        };
        // Posts to "/user/register" and expects a UserResponse, like login and the tourist
        // registration.
        executeRequest(responseOld, UserResponse.class, ApiSession.getInstance().createDefaultApi("/user/register").postRegister(params));
    }

    /**
     * Changes only the country of the user given by userId, through the shared "/user/set"
     * endpoint.
     */
    public void updateCountry(final int userId, final String country, final Context context, final OnResponseListenerBase responseOld
    ) {
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("id", userId);
                put("country", country);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
            }
        };
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/set").postUserSet(params));
    }

    /**
     * 用户密码修改
     *
     * @param passwd 密码
     * @param userId 用户ID
     * @param context
     * @param responseOld
     */
    public void updatePassword(final String passwd, final int userId, final Context context, final OnResponseListenerBase responseOld) {
        // Puts the new password under "password" with the user id, using "/user/set" rather than a
        // separate password endpoint.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("id", userId);
                put("password", passwd);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
            }
        };
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/set").postUserSet(params));
    }

    /**
     * 修改温度单位
     */
    public void updateTempUnit(final String tempUnit, final int userId, final Context context, final OnResponseListenerBase responseOld
    ) {
        // The temperature unit string is sent as given; this method does no check on its value.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("id", userId);
                put("tempUnit", tempUnit);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
            }
        };
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/set").postUserSet(params));
    }

    /**
     * 修改度量单位
     */
    public void updateMetric(final String metric, final int userId, final Context context, final OnResponseListenerBase responseOld
    ) {
        // Always puts metric, even when null or empty, whereas saveUserProfile leaves a blank
        // metric out.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("id", userId);
                put("metric", metric);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
            }
        };
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/set").postUserSet(params));
    }

    /**
     * 修改绑定设备
     */
    public void updateBluetoothDevice(final String bluetoothId, final int userId, final String macAddr, final String country, final Context context, final OnResponseListenerBase responseOld
    ) {
        // Sends bluetoothId, macAddr and country together in one request. Each is put even when
        // null.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("id", userId);
                put("bluetoothId", bluetoothId);
                put("macAddr", macAddr);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
                put("country", country);
            }
        };
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/set").postUserSet(params));
    }

    /**
     * 修改用户名、国家、进度
     *
     * @param lastName
     * @param userId
     * @param progress
     * @param country
     * @param context
     * @param responseOld
     */
    public void updateUserSettings(final String lastName, final int userId, final int progress, final String country, final Context context, final OnResponseListenerBase responseOld
    ) {
        // Updates progress, country and, optionally, the last name of one user in a single
        // "/user/set" request.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("progress", progress);
                put("id", userId);
                put("country", country);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
            }
        };
        // A null or empty lastName leaves the key out, so the other fields can be changed on their
        // own.
        if (lastName != null && !lastName.equals("")) {
            params.put("lastName", lastName);
        }
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/set").postUserSet(params));
    }

    /**
     * 验证邮件发送
     *
     * @param account
     * @param context
     * @param responseOld
     */
    public void sendVerifyEmail(final String account, final Context context, final OnResponseListenerBase responseOld) {
        // The account argument is sent under the key "email", together with the device language.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("lang", DeviceInfo2.getLanguage());
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("email", account);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
            }
        };
        // Posts to "/user/sendVerify" through postSendVerify and expects a plain ResponseResult.
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/sendVerify").postSendVerify(params));
    }

    /**
     * 邮箱验证码发送
     *
     * @param email
     * @param context
     * @param responseOld
     */
    public void sendVerifyCode(final String email, final Context context, final OnResponseListenerBase responseOld) {
        // Builds the same fields as sendVerifyEmail, plus the fixed codeType 5 and sendType 1.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("lang", DeviceInfo2.getLanguage());
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("email", email);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
                put("codeType", 5);
                put("sendType", 1);
            }
        };
        // Goes to the "/user2/sendCode" path through postSendVerify2, not the "/user/sendVerify"
        // endpoint used above.
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user2/sendCode").postSendVerify2(params));
    }


    /**
     * 验证邮箱
     *
     * @param sub
     * @param account
     * @param responseOld
     */
    public void verifyEmail(final String sub, final String account, final OnResponseListenerBase responseOld) {
        // Passes sub, the app id and the account as three separate arguments to getVerifyEmail
        // instead of as a map.
        executeRequest(responseOld, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/verify").getVerifyEmail(sub, ApiConfigManager.getInstance().getAppId(), account));
    }

    /**
     * 保存用户信息(身高体重）
     *
     * @param context
     * @param userId
     * @param birth
     * @param gender
     * @param height
     * @param weight
     * @param nick      昵称lastName
     * @param home_id
     * @param lisetener
     */
    public void updateMainUser(final Context context, final int userId, final String birth, final String profilePhoto, final String gender, final int height, final float weight, final String nick, final int home_id, final String relation, final OnResponseListenerBase lisetener) {
        // Sends the same body fields as addFamilyMember, but always includes "id", even when it is
        // 0. It posts to "/user/set" rather than "/user/familyAdd".
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("id", userId);
                put("birth", birth);
                put("gender", gender);
                put("height", height);
                put("weight", weight);
                put("mainId", home_id);
                put("relation", relation);
                put("phoneName", DeviceInfo2.getPhoneName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
                put("appVer", DeviceInfo2.getAppVersion(context));
            }
        };
        // A null or empty nick leaves "lastName" out of the request.
        if (nick != null && !nick.equals("")) {
            params.put("lastName", nick);
        }
        // Null, empty and the literal "null" all leave headUrl out, as in the other profile
        // methods.
        if (profilePhoto != null && !profilePhoto.equals("") && !profilePhoto.equals("null")) {
            params.put("headUrl", profilePhoto);
        }
        // Expects a plain ResponseResult, unlike addFamilyMember, which expects a UserResponse for
        // the same fields.
        executeRequest(lisetener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/set").postUserSet(params));
    }
}
