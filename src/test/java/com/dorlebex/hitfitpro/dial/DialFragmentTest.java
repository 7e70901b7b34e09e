/*
 * Tests the dial tab and the watch-face screens it opens, against the simulated band and the local
 * server. Helpers sign in with `BandOnAir.tourist`, connect the band, and show MainActivity on
 * page 3 until the server's catalogue fills the tab's adapter. Robolectric records started intents
 * without launching them, so detail, rank and list screens are rebuilt from the intents `started`
 * picks out. Pushes are followed through the StateInfo events that EventBus delivers to a
 * registered `States`. Server-side effects such as keys, likes and history are read back from
 * `LocalStandIns.start("fc").store()`.
 */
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
import com.dorlebex.hitfitpro.BandOnAir;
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
        /**
         * Events may be added on the posting thread while the test thread streams the list; a
         * copy-on-write list lets both proceed without a lock.
         */
        public final List<StateInfo> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(StateInfo state) {
            // Receives every StateInfo posted while this object is registered with the default
            // EventBus.
            seen.add(state);
        }

        boolean has(TaskState state) {
            return seen.stream().anyMatch(s -> s.getState() == state);
        }
    }

    /** The push asked for on the screen, confirmed in its push dialog and followed to its end; the states it went through. */
    static States pushConfirmed(CyriTorDialogActivity screen, int pushButton) {
        // Registering before the click ensures no state of the push is missed.
        States states = new States();
        EventBus.getDefault().register(states);
        screen.findViewById(pushButton).performClick();
        assertTrue("dialog", BandOnAir.until(() -> screen.dialog != null && screen.dialog.isShowing()));
        screen.dialog.findViewById(R.id.pb_watch).performClick();
        // The wait also ends on FAIL, so a failed push stops early and the FINISH assertion below
        // reports it.
        assertTrue("pushed", BandOnAir.until(() -> states.has(TaskState.FINISH) || states.has(TaskState.FAIL)));
        // Unregistering before the final assertion means a push without FINISH does not leave this
        // listener registered.
        EventBus.getDefault().unregister(states);
        assertTrue(states.has(TaskState.FINISH));
        return states;
    }

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** Signed in, the band connected, the main screen on the dial tab with the server's catalogue. */
    static MainActivity dialTab() {
        // The band is connected as one bound before, so no first-bind sync is involved.
        BandOnAir.tourist();
        BandOnAir.connectBoundBefore();
        return mainOnDialTab();
    }

    /** As dialTab, the band just bound as a user meets it (justBound). */
    static MainActivity dialTabAfterBind() {
        justBound();
        return mainOnDialTab();
    }

    /**
     * Signed in and the band bound from the scan screen, as a user meets it: the app's first sync sends it the settings
     * and lets it go, the app's service (started with the app) connects it again and syncs it; pushes wait until then.
     */
    static void justBound() {
        BandOnAir.tourist();
        BandOnAir.connectFromScanScreen();
        BandOnAir.mainService();
        BLEController ble = BLEController.getInstance();
        // The first sync ends with the app letting the band go: it is no longer counted as the
        // band device and is disconnected.
        assertTrue("let go", BandOnAir.until(() -> !com.dorlebex.hitfitpro.main.base.HitFitApplication.getInstance().isBandDevice() && !ble.isConnected()));
        // The service started by `mainService` then reconnects the band.
        assertTrue("back", BandOnAir.until(ble::isConnected));
        // the sync the app then schedules (5.5 s on) runs, or is skipped while the first still counts as running
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // Pushes need a connected band and no sync in progress; this is the state every later step
        // relies on.
        assertTrue("idle", BandOnAir.until(() -> ble.isConnected() && !ble.isSyncData()));
    }

    static MainActivity mainOnDialTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 3 is the dial tab.
        main.switchPage(3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // back on the tab a while later (the catalogue is fetched at most every 3 s)
        long shown = System.currentTimeMillis();
        // 3100 ms exceeds the 3 s fetch interval, so returning to the tab is not refused as too
        // soon.
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - shown > 3100));
        main.switchPage(2);
        // Leaving for page 2 and coming back makes the tab request the catalogue again.
        main.switchPage(3);
        DialFragment tab = main.dialFragment;
        assertTrue("catalogue", BandOnAir.until(() -> tab.dialAdapter != null && tab.dialAdapter.getItemCount() > 1));
        return main;
    }

    /**
     * Returns the first face in the catalogue with the given `keysType`, skipping categories
     * without faces, or null when none has it. Here 0 gives a free face and 1 a key face.
     */
    static StyleBrief face(int keysType) {
        for (Object c : WatchFaceCtrl.getInstance().getClassifies()) {
            if (((DialCategory) c).getStyleBriefs() == null) continue;
            for (StyleBrief s : ((DialCategory) c).getStyleBriefs()) if (s.getKeysType() == keysType) return s;
        }
        return null;
    }

    static WatchFaceItemActivity open(MainActivity main, StyleBrief face) {
        // Selecting a face makes the main screen start the detail screen; its intent is recorded
        // rather than launched.
        main.dialFragment.onStyleSelected(face);
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WatchFaceItemActivity.class.getName(), started.getComponent().getClassName());
        WatchFaceItemActivity detail = Robolectric.buildActivity(WatchFaceItemActivity.class, started).setup().get();
        TextView name = detail.findViewById(R.id.tv_name_game);
        // The detail is ready once it shows the face's name.
        assertTrue("detail", LocalStandIns.waitFor(() -> face.getName().equals(name.getText().toString())));
        return detail;
    }

    static void layOut(android.view.View list) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // An exact 1080×4000 measure and layout makes the RecyclerView bind its rows, so view
        // holders exist to look up and tap.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps the row at position of a list on screen (laid out first), or the view viewId in it. */
    static void tap(androidx.recyclerview.widget.RecyclerView list, int position, int viewId) {
        layOut(list);
        // Returns null for rows not bound by the layout above, which would fail here with an
        // exception.
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** The screen of this class that from started (first-use guides open on the way). */
    static Intent started(android.app.Activity from, Class<?> screen) {
        // A one-element array lets the polling lambda keep its result. Each poll removes one
        // started intent and skips any for other screens, such as guides.
        Intent[] found = new Intent[1];
        assertTrue(screen.getSimpleName(), LocalStandIns.waitFor(() -> {
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            return found[0] != null;
        }));
        return found[0];
    }

    /** The face detail a screen opened, with its face's id. */
    static int openedFace(android.app.Activity from) {
        // The detail's intent carries the face as the serializable extra "WatchFaceMessage".
        return ((StyleBrief) started(from, WatchFaceItemActivity.class).getSerializableExtra("WatchFaceMessage")).getId();
    }

    private static int cachedKeys() {
        try {
            // Reads the key balance that RankSyncHelper cached. A JSONException becomes an
            // AssertionError, so the call can be used inside the polling lambdas.
            return new RankSyncHelper().readCachedRank(RuntimeEnvironment.getApplication());
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static void confirm() {
        // Uses the most recent dialog shown and presses its action button, as the user confirming.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_action).performClick();
    }

    /** A key face is unlocked with keys: the balance drops by its price and it shows as owned; one dearer than the keys left is refused. */
    @Test
    public void keyFaceIsUnlockedWithKeysAndRefusedWithoutEnough() throws Exception {
        int uid = BandOnAir.tourist();
        BandOnAir.connectFromScanScreen();
        // The server grants the user 3 keys under "1".
        LocalStandIns.start("fc").store().giveKeys(uid, "1", 3);
        MainActivity main = mainOnDialTab();
        assertTrue("keys known", LocalStandIns.waitFor(() -> cachedKeys() == 3));
        StyleBrief aurora = face(1);
        assertEquals(21, aurora.getId());
        main.dialFragment.onStyleSelected(aurora);
        confirm();
        // The balance goes from 3 to 1, so unlocking face 21 costs 2 keys.
        assertTrue("owned", BandOnAir.until(() -> WatchFaceCtrl.getInstance().isItemPurchased(21) && cachedKeys() == 1));
        assertEquals(1, LocalStandIns.start("fc").store().keys(uid, "1"));
        // the redeemed list shows it
        PurchaseOrLikeListActivity redeemed = Robolectric.buildActivity(PurchaseOrLikeListActivity.class,
                new Intent(main, PurchaseOrLikeListActivity.class).putExtra("type", 1)).setup().get();
        assertTrue("redeemed", BandOnAir.until(() -> redeemed.items.size() == 1 && redeemed.items.get(0).getId() == 21));

        StyleBrief nebula = null;
        // Face 22 is found by id; it costs more than the 1 key left.
        for (Object c : WatchFaceCtrl.getInstance().getClassifies())
            for (StyleBrief s : ((DialCategory) c).getStyleBriefs()) if (s.getId() == 22) nebula = s;
        main.dialFragment.onStyleSelected(nebula);
        confirm();
        // the server's answer closes the loading dialog
        assertTrue(main.loadingDialog.isShowing());
        assertTrue("answered", BandOnAir.until(() -> !main.loadingDialog.isShowing()));
        // The refusal leaves the server's balance at 1 and face 22 not owned.
        assertEquals(1, LocalStandIns.start("fc").store().keys(uid, "1"));
        assertFalse(WatchFaceCtrl.getInstance().isItemPurchased(22));
    }

    /** Back from the scan screen to the main screen as a new band connects: the main screen fetches the catalogue, and the scan screen's bind, which drops the catalogue of the band before, leaves it fetched. */
    @Test
    public void catalogueStaysWhenGoingBackToTheMainScreenAsANewBandConnects() {
        BandOnAir.onAir();
        BandOnAir.tourist();
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen is paused and stopped as if the user has left it for the scan screen.
        main.pause().stop();
        org.robolectric.android.controller.ActivityController<com.dorlebex.hitfitpro.common.scan.ScanActivity> screen = BandOnAir.scanScreen();
        com.dorlebex.hitfitpro.common.scan.ScanActivity scan = screen.get();
        // Connects straight to the band's address, bypassing a scan result tap; -50 is the signal
        // strength given to ScanDevice.
        scan.connectDevice(new device.ScanDevice(FcBand.DEFAULT_ADDRESS, FcBand.DEFAULT_NAME, -50));
        String connected = scan.getString(R.string.toast_connectSuccess);
        assertTrue("connected", LocalStandIns.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Connection counts as done when the success toast has shown and the controller holds
            // the device's info.
            return connected.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) && BLEController.getInstance().getCurrentDeviceInfo() != null;
        }));
        scan.findViewById(R.id.iv_back).performClick();
        // Restarting and resuming the main screen is the return from the scan screen, and it
        // fetches the catalogue.
        main.restart().resume();
        assertTrue("fetched", LocalStandIns.waitFor(() -> WatchFaceCtrl.getInstance().getClassifies() != null));
        // the scan screen finishes the connection
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        // A non-empty `getBaseUrl2` shows a catalogue is still in place after that bind.
        assertTrue("catalogue", BandOnAir.until(() -> !WatchFaceCtrl.getInstance().getBaseUrl2().isEmpty()));
        // the screen ends, as the system ends it (else its watch on the band's states would outlive this test, and it
        // would take the next tests' connections for binds)
        screen.pause().stop().destroy();
    }

    /** With the band out of range, push on a face's detail asks the user to connect and starts no push. */
    @Test
    public void pushNeedsTheBandConnected() {
        MainActivity main = dialTab();
        WatchFaceItemActivity detail = open(main, face(0));
        FcBand band = (FcBand) bandsim.BandLinks.find(FcBand.DEFAULT_ADDRESS);
        // Clearing the links and dropping the band's connections takes the band out of reach of
        // the app.
        bandsim.BandLinks.clear();
        band.dropConnections();
        assertTrue(LocalStandIns.waitFor(() -> !BLEController.getInstance().isConnected()));
        long opened = System.currentTimeMillis();
        // Waits past 1600 ms, because a tap within 1.5 s of another is dropped and the push button
        // would not respond.
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - opened > 1600));
        detail.findViewById(R.id.tv_push).performClick();
        // Five seconds of main-looper time give any delayed push the chance to start, so the
        // checks below show that none did.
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

    /** The heart on a face's detail, not liked yet: the first tap likes the face on the server. */
    @Test
    public void firstTapOnTheHeartLikesTheFace() {
        MainActivity main = dialTab();
        WatchFaceItemActivity detail = open(main, face(0));
        detail.findViewById(R.id.iv_like).performClick();
        // Face 0's like is kept by the server under style id 11.
        assertTrue("liked", LocalStandIns.waitFor(() -> LocalStandIns.start("fc").store().kept("likes").stream()
                .anyMatch(like -> like.getAsJsonObject().get("styleId").getAsInt() == 11)));
    }

    /** Push on a face's detail: its file comes from the server, goes to the band with progress to the end, and the band shows it. */
    @Test
    public void faceIsDownloadedAndPushedFromItsDetail() {
        MainActivity main = dialTab();
        // The main service runs so the band stays served during the push.
        BandOnAir.mainService();
        FcBand band = (FcBand) bandsim.BandLinks.find(FcBand.DEFAULT_ADDRESS);
        WatchFaceItemActivity detail = open(main, face(0));
        // The push waits until no sync is running.
        assertTrue(LocalStandIns.waitFor(() -> !BLEController.getInstance().isSyncData()));
        // a tap a moment after the screen opened (taps within 1.5 s of another are dropped)
        long opened = System.currentTimeMillis();
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - opened > 1600));
        States states = pushConfirmed(detail, R.id.tv_push);
        // A SENDING state with a level strictly between 0 and 100 shows that progress was reported
        // partway through the push, not only at its end.
        assertTrue(states.seen.stream().anyMatch(s -> s.getState() == TaskState.SENDING && s.getLevel() > 0 && s.getLevel() < 100));
        byte[] shown = band.getInstalledDials().values().iterator().next();
        // ISO_8859_1 maps each byte to one character, so the installed file's leading bytes can be
        // compared as text.
        assertTrue(new String(shown, StandardCharsets.ISO_8859_1).startsWith("HFDIAL111/11/Pulse"));

        // my faces list what was pushed, and the server keeps it in the band's history
        NewMyWatchFaceActivity mine = Robolectric.buildActivity(NewMyWatchFaceActivity.class).setup().get();
        // Face 111 is the pushed file's id, expected in the user's history list and in the
        // server's kept history.
        assertTrue("my faces", BandOnAir.until(() -> mine.historyList.stream().anyMatch(d -> d.getId() == 111)));
        assertTrue(LocalStandIns.start("fc").store().kept("history").stream()
                .anyMatch(h -> h.getAsJsonObject().get("itemId").getAsInt() == 111));
    }
    /** The rank (top of the dial tab) lists the free faces by downloads, its VIP tab those sold for keys; a face there opens. */
    @Test
    public void rankListsFreeAndVipFacesAndOpensOne() {
        MainActivity main = dialTab();
        main.dialFragment.rankIcon.performClick();
        WatchFaceRankActivity rank = Robolectric.buildActivity(WatchFaceRankActivity.class, started(main, WatchFaceRankActivity.class)).setup().get();
        // The free tab lists faces 11 and 12, in order of falling download count.
        assertTrue("free", BandOnAir.until(() -> rank.rankItems.size() == 2));
        assertEquals(java.util.Set.of(11, 12), rank.rankItems.stream().map(r -> r.getId()).collect(java.util.stream.Collectors.toSet()));
        assertTrue(rank.rankItems.get(0).getCount() >= rank.rankItems.get(1).getCount());
        // The VIP tab swaps the list for faces 21 and 22, which are sold for keys.
        rank.vipText.performClick();
        assertEquals(java.util.Set.of(21, 22), rank.rankItems.stream().map(r -> r.getId()).collect(java.util.stream.Collectors.toSet()));
        int second = rank.rankItems.get(1).getId();
        // Position 1 is tapped on the whole row; its id is recorded beforehand so the opened
        // detail can be matched.
        tap(rank.recyclerView, 1, 0);
        assertEquals(second, openedFace(rank));
    }

    /** "More" on a category of the dial tab lists all its faces under its title; a face there opens. */
    @Test
    public void moreListsACategorysFacesAndOpensOne() {
        MainActivity main = dialTab();
        androidx.recyclerview.widget.RecyclerView tab = main.dialFragment.dialList;
        android.view.View more = null;
        layOut(tab);
        // Only bound rows are searched; each "more" button carries its DialCategory as a tag,
        // which is how the "Classic" one is found.
        for (int n = 0; n < tab.getChildCount() && more == null; n++) {
            android.view.View button = tab.getChildAt(n).findViewById(R.id.tv_more);
            if (button != null && "Classic".equals(((DialCategory) button.getTag()).getTitle())) more = button;
        }
        more.performClick();
        WatchFaceMoreActivity list = Robolectric.buildActivity(WatchFaceMoreActivity.class, started(main, WatchFaceMoreActivity.class)).setup().get();
        assertEquals("Classic", list.titleText.getText().toString());
        assertEquals(2, list.dialRecycler.getAdapter().getItemCount());
        // In the category list the tap goes on `icon_layout`; the second face there has id 12.
        tap(list.dialRecycler, 1, R.id.icon_layout);
        assertEquals(12, openedFace(list));
    }
}
