package com.dorlebex.hitfitpro.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import app.ble2.BleManager;
import app.device.WristbandSyncManager;
import app.protocol.PacketCodec;
import sync.SyncDataParser;
import app.data.DataManager;
import bandsim.BandLinks;
import bandsim.FcBand;
import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.ble.entity.cmd.ReminderCommand;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.service.MainService;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import device.ScanDevice;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The band jobs of the default kind, from BLEController down to the band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BLEControllerTest {

    private FcBand band;

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
        BandLinks.clear();
    }

    @Before
    public void connect() {
        HealthRecords.signedInWithBand();
        band = (FcBand) BandLinks.find(FcBand.DEFAULT_ADDRESS);
        BleManager.getInstance().setMode(0);
        DeviceCommand command = BleManager.getInstance().getBleCommand();
        // With no command held yet, sendDeviceInfo is called to create one; setAddress below
        // depends on it being non-null afterwards.
        if (command == null) {
            BLEController.getInstance().sendDeviceInfo();
            command = BleManager.getInstance().getBleCommand();
        }
        command.setAddress(FcBand.DEFAULT_ADDRESS);
        BleManager.getInstance().setBleCommand(command);
        BLEController.getInstance().connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FcBand.DEFAULT_ADDRESS));
        // Both ends have to agree: the band sees the link and the controller reports itself
        // connected.
        assertTrue(LocalStandIns.waitFor(() -> band.isConnected() && BLEController.getInstance().isConnected()));
    }

    @Test
    public void scanScreenFindsTheBandAndConnectsIt() {
        call.CallNotifier.getInstance().disconnect();
        // connect has just linked the band, so the link is taken down first and the wait confirms
        // the band has seen it.
        assertTrue(LocalStandIns.waitFor(() -> !band.isConnected()));
        // the last connect was long ago (a connect within 10 s of another is skipped)
        ((WristbandSyncManager) BleManager.getInstance().getProtocol()).lastConnectTime = 0;
        // the name the band advertises (the radio's part)
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FcBand.DEFAULT_ADDRESS)).setName(FcBand.DEFAULT_NAME);
        org.robolectric.android.controller.ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity scan = screen.get();
        assertTrue(waitLong(() -> scan.devices.size() > 0));
        assertEquals(FcBand.DEFAULT_ADDRESS, ((ScanDevice) scan.devices.get(0)).getAddress());
        scan.deviceList.performItemClick(null, 0, 0);
        // the confirm dialog: connect
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        // the screen gives the reset protocol 3 s before it connects
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(waitLong(() -> band.isConnected() && BLEController.getInstance().isConnected()));
        // on connect the app binds the band to the user in place of the one bound before
        assertTrue(LocalStandIns.waitFor(() -> DataManager.getInstance().getCurrentDevice() != null
                && FcBand.DEFAULT_ADDRESS.equals(DataManager.getInstance().getCurrentDevice().getDeviceId())));
        // the screen ends, as the system ends it (else its watch on the band's states would outlive this test)
        screen.pause().stop().destroy();
    }

    @Test
    public void syncStoresTheBandsRecords() {
        // All the records share t, three hours in the past, so one ±60 s window around t finds
        // each reading.
        long t = System.currentTimeMillis() - 3 * 3600_000L;
        band.addSteps(t, 1200, 900, 45);
        band.addHeartRate(t, 72);
        band.addOxygen(t, 97);
        band.addBloodPressure(t, 121, 79);
        band.addTemperature(t, 33.5f, 36.6f);
        band.addSleep(t, 1);
        // Two sleep records 300,000 ms apart, so a sleep entry exists for the day of the later
        // one.
        band.addSleep(t + 300_000L, 2);
        band.addWorkout(t, t + 1800_000L, 4, 3000, 2100, 150, 110);

        // The sync call returns before the band has answered; the records are stored later, hence
        // the waits below.
        BleManager.getInstance().getProtocol().syncHistoryData();

        DataManager dm = DataManager.getInstance();
        String userId = dm.getCurrentUserId();
        String date = util.DateUtils.formatMillis(t, "yyyy-MM-dd");
        // a sync walks every data type of the band, one request each: allow it up to half a minute
        assertTrue(waitLong(() -> dm.getBloodType3InRange(t - 60_000L, t + 60_000L) != null));
        // A stored pressure reads "dbp,sbp": the band's 121 over 79 is stored as "79,121".
        assertEquals("79,121", dm.getBloodType1List(t - 60_000L, t + 60_000L).get(0).getValue());
        assertEquals("97", dm.getBloodType2List(t - 60_000L, t + 60_000L).get(0).getValue());
        assertEquals(1200, dm.findDailySteps(userId, date).getTotalSteps());
        assertTrue(dm.findSleepByUserDate(userId, util.DateUtils.formatMillis(t + 300_000L, "yyyy-MM-dd")) != null);
        assertEquals(1, dm.getSportsByUser(userId).size());
        assertTrue(dm.getHeartRates(userId).size() > 0);
        // Both pending counts on the band have to be zero once the sync is done.
        assertEquals(0, band.getPendingRecords(1) + band.getPendingRecords(17));
    }

    @Test
    public void alarmPushedFromTheAppReachesTheBand() {
        ReminderCommand alarm = new ReminderCommand();
        // as BLEController.buildAlarmCommand fills it from a stored reminder
        alarm.setOpen(true);
        // 7 * 60 + 30 = 450 minutes past midnight, that is 07:30.
        alarm.setTimeMinutes(7 * 60 + 30);
        alarm.setRepeatBits("1111111");
        BleManager.getInstance().getProtocol().setAlarms(Collections.singletonList(alarm));
        assertTrue(LocalStandIns.waitFor(() -> band.getAlarmCount() == 1));
    }

    @Test
    public void timeAndUserInfoPushedFromTheAppReachTheBand() {
        // Only commands received after this index count, so traffic from the connect can't satisfy
        // the check.
        int before = band.getReceived().size();
        BleManager.getInstance().getProtocol().syncTime();
        assertTrue(LocalStandIns.waitFor(() -> received(before, 0x02, 0x01)));
        // The band's clock has to be within 5 s of the phone's after syncTime.
        assertTrue(Math.abs(band.getTime() - System.currentTimeMillis()) < 5_000L);

        DeviceCommand user = BleManager.getInstance().getBleCommand();
        user.setHeight(181);
        user.setWeight(77);
        BleManager.getInstance().getProtocol().pushUserInfo(user);
        assertTrue(LocalStandIns.waitFor(() -> band.getHeight() == 181 && band.getWeight() == 77));
    }

    @Test
    public void batteryOfTheBandReachesTheApp() {
        band.setBattery(64, false);
        BLEController.getInstance().resetBatteryCheckpoint();
        // The value only shows once the app has read it from the band, so the wait polls
        // getBatteryDetail.
        assertTrue(LocalStandIns.waitFor(() -> BLEController.getInstance().getBatteryDetail().getPower() == 64));
    }

    @Test
    public void watchdogReconnectsTheBoundBandAfterTheLinkWasLost() {
        DataManager dm = DataManager.getInstance();
        dm.unbindDevices(HealthRecords.UID);
        DeviceInfo2 bound = new DeviceInfo2();
        bound.setDeviceId(FcBand.DEFAULT_ADDRESS);
        bound.setUserId(HealthRecords.UID);
        bound.setDeviceName(FcBand.DEFAULT_NAME);
        bound.setBindStatus(true);
        dm.saveDevice(bound);
        // the link is lost and the band SDK does not try again by itself
        call.CallNotifier.getInstance().disconnect();
        assertTrue(LocalStandIns.waitFor(() -> !band.isConnected() && !BLEController.getInstance().isConnected()));

        // Creating the service is enough; no start command is sent.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        try {
            // the first check runs at once; its reconnect waits 3.5 s before connecting
            assertTrue(waitLong(() -> band.isConnected() && BLEController.getInstance().isConnected()));
        } finally {
            // The timer is cancelled even when the wait fails, so its checks don't run on into
            // later tests.
            service.timer.cancel();
        }
    }

    @Test
    public void findPhoneFromTheBandReachesTheApp() {
        // A copy-on-write list, because the listener adds from another thread while waitFor reads
        // on this one.
        List<Integer> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        bluetooth.callback.DataCallback app = call.CallNotifier.getInstance().getHandler();
        // The listener records each type and passes every event on to the handler that was there
        // before, so the app still reacts to it.
        call.CallNotifier.getInstance().setListener((type, data) -> {
            seen.add(type);
            if (app != null) app.onData(type, data);
        });
        try {
            band.raiseFindPhone();
            // Passes once type 19 has come through the listener.
            assertTrue(LocalStandIns.waitFor(() -> seen.contains(19)));
        } finally {
            // The earlier handler is put back as the listener, so later tests see the app's own
            // path.
            call.CallNotifier.getInstance().setListener(app);
        }
    }

    @Test
    public void syncRecordsCutShortAreDroppedAndALongGapStartsANewNight() {
        // Rounded down to whole seconds, so that a timestamp encoded and parsed back equals t
        // exactly.
        long t = (System.currentTimeMillis() - 10 * 3600_000L) / 1000 * 1000;
        // two step records, the second cut off after its time
        byte[] steps = concat(PacketCodec.encodeTimestamp(t), new byte[]{0, 100, 0, 70, 0, 5}, PacketCodec.encodeTimestamp(t + 300_000L));
        List<SyncDataParser.Step> parsed = new SyncDataParser(1, Collections.singletonList(steps), null).parseStep();
        assertEquals(1, parsed.size());
        // The record with no data after its timestamp is dropped, which leaves the single step
        // count of 100.
        assertEquals(100, parsed.get(0).getStep());
        assertEquals(t, parsed.get(0).getTimeStamp());
        // deep, then light five minutes on, then deep again five hours later: two nights
        byte[] sleep = concat(PacketCodec.encodeTimestamp(t), new byte[]{1}, PacketCodec.encodeTimestamp(t + 300_000L), new byte[]{2},
                PacketCodec.encodeTimestamp(t + 5 * 3600_000L), new byte[]{1});
        List<SyncDataParser.Sleep> nights = new SyncDataParser(2, Collections.singletonList(sleep), null).parseSleep();
        // The five-hour gap splits the readings: the first night holds the first two items, and
        // the third reading starts another night.
        assertEquals(2, nights.size());
        assertEquals(2, nights.get(0).getItems().size());
        // nothing synced for a type: no list at all
        assertEquals(null, new SyncDataParser(3, Collections.emptyList(), null).parseHeartRate());
    }

    /**
     * Joins the parts, in order, into one array.
     */
    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    /**
     * Scans the band's received commands from index from onward and matches the first two ints of
     * each entry.
     */
    private boolean received(int from, int protocol, int id) {
        List<int[]> all = band.getReceived();
        for (int i = from; i < all.size(); i++) {
            if (all.get(i)[0] == protocol && all.get(i)[1] == id) return true;
        }
        return false;
    }

    /**
     * Up to six rounds of waitFor, at 20 s each at most 120 s, for jobs that take longer than one
     * round.
     */
    private static boolean waitLong(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 5; i++) {
            if (LocalStandIns.waitFor(condition)) return true;
        }
        return LocalStandIns.waitFor(condition);
    }

    private static int type(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
