package com.dorlebex.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.http.utils.ble.entity.DialCategory;
import com.dorlebex.http.utils.ble.entity.MainWatchFace;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;
import app.rank.RankApi;
import app.ui.PrefsUtil;
import api.DialHistoryRequester;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The band whitelist (app/getInfo, as ScanActivity fetches and checks it) and the watch-face and game catalogues. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueApiTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void deviceListFromTheServerAcceptsAListedBandName() {
        Application app = RuntimeEnvironment.getApplication();
        BleDeviceManager manager = BleDeviceManager.getInstance();
        manager.requestDeviceConfig(app);
        // The whitelist is cached as a string preference. Waiting for a listed name there shows
        // the fetch finished before the lookups read it.
        assertTrue(LocalStandIns.waitFor(() -> PrefsUtil.getString2(app, "SAVE_BLE_MSG1", "").contains("ZH Band")));

        // The lookup reads the cached list: the test band's name resolves to device id 101 and id
        // "1001", while an unlisted name gives null.
        DeviceInfo2 band = manager.getDeviceWebInfo(app, "HitFit Band 3C1A");
        assertNotNull(band);
        assertEquals(101, band.getDevice_id());
        assertEquals("1001", band.getId());
        assertNull(manager.getDeviceWebInfo(app, "Other Watch 77"));
    }

    @Test
    public void watchFaceCatalogueComesBackParsed() {
        Answer answer = new Answer();
        new DialHistoryRequester().getMainWatchFace(101, 1001, 2, answer);
        assertTrue(answer.succeeded());
        // The payload is cast to MainWatchFace, so a wrong type fails with a ClassCastException
        // rather than an assertion.
        MainWatchFace.ShopData shop = ((MainWatchFace) answer.data).getData2();
        List<Integer> styles = new ArrayList<>();
        // Style ids are collected across all categories in order, so the expected list also checks
        // the order of categories and items.
        for (DialCategory c : shop.getClassifies()) c.getStyleBriefs().forEach(s -> styles.add(s.getId()));
        assertEquals(List.of(11, 12, 21, 22), styles);
        // a path under baseUrl, as the app joins them (WatchFaceCtrl.getBaseUrl2() + pic)
        assertEquals("wf/11.png", shop.getClassifies().get(0).getStyleBriefs().get(0).getPic());
    }

    @Test
    public void gameCatalogueListsTheBandsGames() {
        Answer answer = new Answer();
        new RankApi().getGameConfig(102, "0", 2, "1.0.0", answer);
        assertTrue(answer.succeeded());
        // The catalogue for this band must hold exactly one game, named Boxing.
        List<GetGameConfig.GameConfigItem> games = ((GetGameConfig) answer.data).getData2();
        assertEquals(1, games.size());
        assertEquals("Boxing", games.get(0).getName());
    }
}
