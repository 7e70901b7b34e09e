package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import app.rank2.RankSyncHelper;
import android.os.Looper;
import android.widget.TextView;
import app.state.TaskState;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.game.BandOnAir;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.http.utils.ble.entity.DialCategory;
import com.dorlebex.http.utils.ble.entity.StyleBrief;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import model.StateInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialFragmentTest {

    /** The push states the dialog is driven by. */
    public static class States {
        public final List<StateInfo> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(StateInfo state) {
            seen.add(state);
        }

        boolean has(TaskState state) {
            return seen.stream().anyMatch(s -> s.getState() == state);
        }
    }

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** Signed in, the band connected, the main screen on the dial tab with the server's catalogue. */
    static MainActivity dialTab() {
        BandOnAir.tourist();
        BandOnAir.connectFromScanScreen();
        // a band bound before, not just now (the first sync after binding a watch-kind band drops its link)
        com.dorlebex.hitfitpro.main.base.HitFitApplication.getInstance().setBandDevice(false);
        return mainOnDialTab();
    }

    static MainActivity mainOnDialTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchPage(3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // back on the tab a while later (the catalogue is fetched at most every 3 s)
        long shown = System.currentTimeMillis();
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - shown > 3100));
        main.switchPage(2);
        main.switchPage(3);
        DialFragment tab = main.dialFragment;
        assertTrue("catalogue", BandOnAir.until(() -> tab.dialAdapter != null && tab.dialAdapter.getItemCount() > 1));
        return main;
    }

    static StyleBrief face(int keysType) {
        for (Object c : WatchFaceCtrl.getInstance().getClassifies2()) {
            if (((DialCategory) c).getStyleBriefs() == null) continue;
            for (StyleBrief s : ((DialCategory) c).getStyleBriefs()) if (s.getKeysType() == keysType) return s;
        }
        return null;
    }

    static WatchFaceItemActivity open(MainActivity main, StyleBrief face) {
        main.dialFragment.onStyleSelected(face);
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WatchFaceItemActivity.class.getName(), started.getComponent().getClassName());
        WatchFaceItemActivity detail = Robolectric.buildActivity(WatchFaceItemActivity.class, started).setup().get();
        TextView name = detail.findViewById(R.id.tv_name_game);
        assertTrue("detail", LocalStandIns.waitFor(() -> face.getName().equals(name.getText().toString())));
        return detail;
    }

    private static int cachedKeys() {
        try {
            return new RankSyncHelper().readCachedRank(RuntimeEnvironment.getApplication());
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_action).performClick();
    }

    /** A key face is unlocked with keys: the balance drops by its price and it shows as owned; one dearer than the keys left is refused. */
    @Test
    public void keyFaceIsUnlockedWithKeysAndRefusedWithoutEnough() throws Exception {
        int uid = BandOnAir.tourist();
        BandOnAir.connectFromScanScreen();
        LocalStandIns.start("fc").store().giveKeys(uid, "1", 3);
        MainActivity main = mainOnDialTab();
        assertTrue("keys known", LocalStandIns.waitFor(() -> cachedKeys() == 3));
        StyleBrief aurora = face(1);
        assertEquals(21, aurora.getId());
        main.dialFragment.onStyleSelected(aurora);
        confirm();
        assertTrue("owned", BandOnAir.until(() -> WatchFaceCtrl.getInstance().isItemPurchased(21) && cachedKeys() == 1));
        assertEquals(1, LocalStandIns.start("fc").store().keys(uid, "1"));
        // the redeemed list shows it
        PurchaseOrLikeListActivity redeemed = Robolectric.buildActivity(PurchaseOrLikeListActivity.class,
                new Intent(main, PurchaseOrLikeListActivity.class).putExtra("type", 1)).setup().get();
        assertTrue("redeemed", BandOnAir.until(() -> redeemed.items.size() == 1 && redeemed.items.get(0).getId() == 21));

        StyleBrief nebula = null;
        for (Object c : WatchFaceCtrl.getInstance().getClassifies2())
            for (StyleBrief s : ((DialCategory) c).getStyleBriefs()) if (s.getId() == 22) nebula = s;
        main.dialFragment.onStyleSelected(nebula);
        confirm();
        // the server's answer closes the loading dialog
        assertTrue(main.loadingDialog.isShowing());
        assertTrue("answered", BandOnAir.until(() -> !main.loadingDialog.isShowing()));
        assertEquals(1, LocalStandIns.start("fc").store().keys(uid, "1"));
        assertFalse(WatchFaceCtrl.getInstance().isItemPurchased(22));
    }

    /** With the band out of range, push on a face's detail asks the user to connect and starts no push. */
    @Test
    public void pushNeedsTheBandConnected() {
        MainActivity main = dialTab();
        WatchFaceItemActivity detail = open(main, face(0));
        FcBand band = (FcBand) bandsim.BandLinks.find(FcBand.DEFAULT_ADDRESS);
        bandsim.BandLinks.clear();
        band.dropConnections();
        assertTrue(LocalStandIns.waitFor(() -> !BLEController.getInstance().isConnected()));
        long opened = System.currentTimeMillis();
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - opened > 1600));
        detail.findViewById(R.id.tv_push).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(detail.dialog == null);
        assertTrue(band.getInstalledDials().isEmpty());
    }

    /** The dial tab lists the server's catalogue (watchface/getMain5) once the band is connected, and a face's detail opens. */
    @Test
    public void dialTabListsCatalogueAndOpensAFace() {
        MainActivity main = dialTab();
        StyleBrief face = face(0);
        assertNotNull(face);
        WatchFaceItemActivity detail = open(main, face);
        // a free face is the user's already
        assertEquals(detail.getString(R.string.dial_owned), ((TextView) detail.findViewById(R.id.tv_pay_text)).getText().toString());
    }

    /** Push on a face's detail: its file comes from the server, goes to the band with progress to the end, and the band shows it. */
    @Test
    public void faceIsDownloadedAndPushedFromItsDetail() {
        MainActivity main = dialTab();
        BandOnAir.mainService();
        FcBand band = (FcBand) bandsim.BandLinks.find(FcBand.DEFAULT_ADDRESS);
        WatchFaceItemActivity detail = open(main, face(0));
        assertTrue(LocalStandIns.waitFor(() -> !BLEController.getInstance().isSyncData()));
        States states = new States();
        EventBus.getDefault().register(states);
        // a tap a moment after the screen opened (taps within 1.5 s of another are dropped)
        long opened = System.currentTimeMillis();
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - opened > 1600));
        detail.findViewById(R.id.tv_push).performClick();
        assertTrue("dialog", LocalStandIns.waitFor(() -> detail.dialog != null && detail.dialog.isShowing()));
        detail.dialog.findViewById(R.id.pb_watch).performClick();
        assertTrue("pushed", BandOnAir.until(() -> states.has(TaskState.FINISH) || states.has(TaskState.FAIL)));
        EventBus.getDefault().unregister(states);
        assertTrue(states.has(TaskState.FINISH));
        assertTrue(states.seen.stream().anyMatch(s -> s.getState() == TaskState.SENDING && s.getLevel() > 0 && s.getLevel() < 100));
        byte[] shown = band.getInstalledDials().values().iterator().next();
        assertTrue(new String(shown, StandardCharsets.ISO_8859_1).startsWith("HFDIAL111/11/Pulse"));

        // my faces list what was pushed, and the server keeps it in the band's history
        NewMyWatchFaceActivity mine = Robolectric.buildActivity(NewMyWatchFaceActivity.class).setup().get();
        assertTrue("my faces", BandOnAir.until(() -> mine.historyList.stream().anyMatch(d -> d.getId() == 111)));
        assertTrue(LocalStandIns.start("fc").store().kept("history").stream()
                .anyMatch(h -> h.getAsJsonObject().get("itemId").getAsInt() == 111));
    }
}
