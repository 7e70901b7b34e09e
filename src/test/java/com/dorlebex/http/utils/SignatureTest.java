package com.dorlebex.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.http.APIService;
import com.dorlebex.http.utils.ble.entity.AppInfo;
import app.net.ApiConfigManager;
import app.net.ApiSession;
import app.net.RetrofitFactory;
import app.request.DeviceInfoRequest;
import entity.ResponseResult;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signature (headers time, userId, auth) that ApiSession makes and the server checks. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void aBadAuthHeaderIsRefusedAndTheAppsOwnSignaturePasses() {
        ApiSession session = ApiSession.getInstance();
        // The service gets the session's user id and the current time but an md5 of a fixed string
        // as auth, so only the auth header differs from a genuine request.
        APIService forged = RetrofitFactory.createRetrofit(ApiConfigManager.getInstance().getUrls().getLink(), 15,
                session.getUserId(), System.currentTimeMillis(), ApiSession.md5("forged")).create(APIService.class);
        Answer refused = new Answer();
        new DeviceInfoRequest().executeRequest(refused, AppInfo.class, forged.getAppInfo(ApiConfigManager.getInstance().getAppId()));
        assertFalse(refused.succeeded());
        // A refusal arrives through onFail as a ResponseResult carrying the server's code.
        assertEquals(1001, ((ResponseResult) refused.data).getCode());

        Answer signed = new Answer();
        new DeviceInfoRequest().requestBleConfig(signed);
        assertTrue(signed.succeeded());
        assertFalse(((AppInfo) signed.data).getData2().getDevices().isEmpty());
    }

    @Test
    public void aClockMismatchIsAnsweredWithServerTimeAndTheNextRequestPasses() {
        ApiSession session = ApiSession.getInstance();
        // An offset of minus one hour puts the signed time far outside what the server accepts.
        session.setTimeOffset(-3_600_000L);
        Answer late = new Answer();
        new DeviceInfoRequest().requestBleConfig(late);
        assertFalse(late.succeeded());
        assertEquals(1028, ((ResponseResult) late.data).getCode());
        // The refusal itself must pull the session's offset to within a minute, so the retry below
        // passes with no further setup.
        assertTrue(Math.abs(session.timeOffset) < 60_000L);

        Answer next = new Answer();
        new DeviceInfoRequest().requestBleConfig(next);
        assertTrue(next.succeeded());
    }
}
