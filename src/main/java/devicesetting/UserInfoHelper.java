/*
 * Reads the current user from the DataManager singleton on every call and caches nothing, so the
 * result follows the latest stored user. getDisplayName falls back from nickname to account to
 * e-mail. Both methods return an empty string rather than null.
 */
package devicesetting;

import android.text.TextUtils;

import com.dorlebex.hitfitpro.common.entity.UserInfo2;

import app.data.DataManager;

/**
 * The name of the signed-in user as the side menus show it.
 */
public class UserInfoHelper {

    private UserInfo2 currentUser() {
        return DataManager.getInstance().getCurrentUser();
    }

    /** The nickname (kept as last name); "" when there is no user. */
    public String getNickname() {
        UserInfo2 user = currentUser();
        if (user == null || user.getLastName() == null) {
            return "";
        }
        return user.getLastName();
    }

    /** The nickname, or the account (e-mail) when no nickname is set. */
    public String getDisplayName() {
        String nickname = getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        UserInfo2 user = currentUser();
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.getAccount())) {
            return user.getAccount();
        }
        // Example: no last name, account "" and e-mail null returns ""; an empty account falls
        // through to the e-mail, just as a null one does.
        return user.getEmail() == null ? "" : user.getEmail();
    }
}
