package com.dorlebex.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.AccountExistResult;
import com.dorlebex.http.utils.user.entity.UserData;
import com.dorlebex.http.utils.user.entity.UserResponse;
import app.util.FormatUtils;
import entity.ResponseResult;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accounts through UserApi as the start and login screens call it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void touristRegistrationGivesANewUser() {
        Application app = RuntimeEnvironment.getApplication();
        Answer first = new Answer(), second = new Answer();
        new UserApi().registerTourist(app, first);
        assertTrue(first.succeeded());
        new UserApi().registerTourist(app, second);
        assertTrue(second.succeeded());
        UserData a = ((UserResponse) first.data).getData2(), b = ((UserResponse) second.data).getData2();
        assertTrue(a.getId() > 0);
        assertFalse(a.getAccount().isEmpty());
        assertNotEquals(a.getId(), b.getId());
        assertEquals(0, a.getProgress());
    }

    @Test
    public void emailSignUpThenLoginAndAWrongPasswordIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        String email = "runner@example.org";
        Answer exists = new Answer();
        new UserApi().checkAccountExists(email, exists);
        assertTrue(exists.succeeded());
        // The address must be unknown before sign-up; isData is false when no account holds it.
        assertFalse(((AccountExistResult) exists.data).isData());

        Answer signUp = new Answer();
        // Every call here sends the password as the md5 hex digest of the plain text.
        new UserApi().register(email, FormatUtils.md5Hex("Secret-42"), "", app, signUp);
        assertTrue(signUp.succeeded());
        UserData created = ((UserResponse) signUp.data).getData2();
        assertEquals(email, created.getAccount());

        Answer again = new Answer();
        new UserApi().register(email, FormatUtils.md5Hex("Other-1"), "", app, again);
        // Registering the same address again fails with code 2000, even with a different password.
        assertFalse(again.succeeded());
        assertEquals(2000, ((ResponseResult) again.data).getCode());

        Answer login = new Answer();
        new UserApi().loginWithPassword(email, FormatUtils.md5Hex("Secret-42"), app, login);
        assertTrue(login.succeeded());
        assertEquals(created.getId(), ((UserResponse) login.data).getData2().getId());

        Answer wrong = new Answer();
        // Only the first letter's case differs from the real password, which changes the whole md5
        // digest, so the login fails with code 2003.
        new UserApi().loginWithPassword(email, FormatUtils.md5Hex("secret-42"), app, wrong);
        assertFalse(wrong.succeeded());
        assertEquals(2003, ((ResponseResult) wrong.data).getCode());

        Answer unknown = new Answer();
        // An address never registered gives code 2002, distinct from the wrong-password code.
        new UserApi().loginWithPassword("nobody@example.org", FormatUtils.md5Hex("Secret-42"), app, unknown);
        assertFalse(unknown.succeeded());
        assertEquals(2002, ((ResponseResult) unknown.data).getCode());
    }
}
