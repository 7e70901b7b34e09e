/*
 * Builds a UserInfo2 filled with fixed default profile values and tags it with the user ID that
 * DataManager reports as current.
 */
package app.profile;

import com.dorlebex.hitfitpro.common.entity.UserInfo2;

import app.data.DataManager;

import java.util.Calendar;

public abstract class DefaultUserFactory {

    /**
     * 创建默认用户信息
     *
     * @return 默认的UserInfo2对象
     */
    public static UserInfo2 createDefaultUser() {
        UserInfo2 userInfo = new UserInfo2();

        userInfo.setExerciseType(3); // 设置默认的锻炼类型为3
        userInfo.setGender(true);
        Calendar calendar = Calendar.getInstance();
        // set(year, month, day) keeps the hour, minute and second from getInstance, so the
        // birthday carries the current time of day.
        calendar.set(2000, 0, 1); // 默认生日为2000年1月1日
        userInfo.setBirthday(calendar.getTime());

        userInfo.setWeight(70.0f); // 默认体重70
        userInfo.setHeight(170.0f); // 默认身高170

        // 获取当前用户ID
        userInfo.setUserId(DataManager.getInstance().getCurrentUserId());
        return userInfo;
    }
}
