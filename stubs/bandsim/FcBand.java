// Stands in for a FitCloud-protocol wristband (the device of the default band kind, which is not rebuilt): it keeps its own
// state and answers the app's commands in the band's frame and payload format, as app.device.fcqueue.FcProtocolQueue,
// app.protocol.PacketCodec, app.device.feature.PacketDecoder and the wristband2 SDK stand-in read them.
package bandsim;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Frame: [0xAB, flags, body length(2), crc16(2), seq(2)] + body [protocol, 0, id, data length(2), data]; flags 0x10 =
 * ack. Every data frame is acked; a request id N is answered with id N+1. Commands it knows (protocol 2 unless noted):
 * 0x01 time, 0x02 alarms, 0x03 alarm list, 0x05 body params, 0x06 exercise target, 0x07 user info, 0x0B reset,
 * 0x0C find band, 0x0F config, 0x11 config section, 0x1B battery, 0x20 weather, 0x36 user info, 0x3A language,
 * 0x3B camera, 0x43 dial ui, 0x50 login, 0x52 dial, 0x54 contacts, 0x68 lock screen, 0x6A schedules, 0x6B schedule
 * list, 0x6F schedule change, 0x7D lcd, 0x8F game trends, 0x90 game records, 0x99 exercise target, 0x9F labels, 0xA2 habits, 0xB9 medals;
 * 0x37 sync start check; protocol 1: 0x01 step goal; protocol 3: 0x15 version check; protocol 4: 0x03 notification;
 * protocol 5: 0x01 sync of one data type (answers 0x07 ready, 0x30 data chunks, 0x08 total byte count), 0x05 pending
 * size, 0x20 sync result, 0x21 today's totals, 0x42 user info, 0x45 time, 0x48 real-time sport status; protocol 8:
 * 0x01 business card, 0x03/0x05 push message header and items (answered 0x04, then 0x07); files: see handleFiles.
 * <p>Sync records (times in PacketCodec.encodeTimestamp's 4-byte form, numbers high byte first): 1 steps [time, steps(2),
 * distance m(2), kcal(2)]; 2 sleep [time, status 1 deep / 2 light / 3 awake]; 3 heart rate [time, bpm]; 4 SpO2 [time, %];
 * 5 blood pressure [time, systolic, diastolic]; 6 respiratory rate [time, rate]; 16 workout [start, end, sport type,
 * steps(4), distance m(4), kcal(2), avg bpm]; 17 temperature [time, wrist x10 (2), body x10 (2)]; 18 stress [time, value];
 * 19 game [time, type, duration s(3), score(3), level] (sync.SyncDataParser reads these). Today's totals: [time, steps(4), distance m(4), kcal(4),
 * deep min(2), light min(2), bpm].
 */
public class FcBand implements BandLinks.Band {

    public static final String DEFAULT_ADDRESS = "AA:BB:CC:DD:EE:01";
    public static final String DEFAULT_NAME = "HitFit Band";

    private final String name;
    private final String address;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FcBand");
        t.setDaemon(true);
        return t;
    });

    // state
    private long clockOffset;
    private int battery = 80;
    private boolean charging;
    // the app version string of the version section: digits, as the app reads it (Integer.parseInt in BLEController)
    private String firmwareVersion = "0103";
    private String hardwareVersion = "HF01";
    private String project = "HF01";
    // features 0-15 (see setVersionFlags): 0-10, and 13 stress (the band holds stress records, sync type 18)
    private int versionFlags = 0x27FF;
    private boolean male = true;
    private int age = 30;
    private int height = 170;
    private int weight = 65;
    private int language;
    private int stepGoal = 8000;
    private int distanceGoal = 5000;
    private int calorieGoal = 300;
    private long goalTime;
    private byte[] alarms = new byte[0];
    private byte[] schedules = new byte[0];
    private byte[] contacts = new byte[]{0};
    private byte[] weather;
    private byte[] customLabels;
    private byte[] gameTrends;
    private byte[] userInfo;
    private byte[] lockPassword;
    private boolean screenLocked;
    private boolean cameraOpen;
    private boolean scheduleChangeAllowed;
    private int findBandCount;
    private final Map<Integer, byte[]> configSections = new LinkedHashMap<>();
    private final List<String[]> notifications = new CopyOnWriteArrayList<>();
    private final List<int[]> gameRecords = new ArrayList<>();
    private final Map<Integer, List<byte[]>> records = new LinkedHashMap<>();
    private final List<int[]> received = new CopyOnWriteArrayList<>();

    public FcBand(String name, String address) {
        this.name = name;
        this.address = address;
        reset();
    }

    /** Registers the band under the setting `hitfit.band.name` (default "HitFit Band") when `hitfit.band` is set. */
    public static FcBand install() {
        FcBand band = new FcBand(System.getProperty("hitfit.band.name", DEFAULT_NAME), DEFAULT_ADDRESS);
        if (BandLinks.enabled()) {
            BandLinks.register(band);
        }
        return band;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public int getRssi() {
        return -55;
    }

    @Override
    public String getKind() {
        return "fc";
    }

    @Override
    public BandLink open() {
        return new Session();
    }

    // ---- state for tests ----

    public synchronized void setBattery(int percent, boolean charging) {
        this.battery = percent;
        this.charging = charging;
    }

    public synchronized int getBattery() {
        return battery;
    }

    public synchronized void setFirmwareVersion(String version) {
        this.firmwareVersion = version;
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    private byte[] extendedFeatures = features(287);

    /**
     * Features numbered 16 and up the band reports (FeatureSet ids, e.g. 282 schedules and watch faces), as bytes after
     * the version section's strings; by default 287 (games and dials go over the link, handleFiles). Read by the app when it next connects.
     */
    public synchronized void setFeatures(int... features) {
        extendedFeatures = features(features);
    }

    private static byte[] features(int... features) {
        int max = 15;
        for (int f : features) max = Math.max(max, f);
        byte[] b = new byte[(max - 16) / 8 + 1];
        for (int f : features) if (f >= 16) b[(f - 16) / 8] |= (byte) (1 << (f % 8));
        return b;
    }

    /** Capability bits of the version section (see WristbandManagerImpl.decodeVersion). */
    public synchronized void setVersionFlags(int flags) {
        this.versionFlags = flags;
    }

    /** The band's clock. */
    public synchronized long getTime() {
        return System.currentTimeMillis() + clockOffset;
    }

    public synchronized boolean isMale() {
        return male;
    }

    public synchronized int getAge() {
        return age;
    }

    public synchronized int getHeight() {
        return height;
    }

    public synchronized int getWeight() {
        return weight;
    }

    public synchronized int getLanguage() {
        return language;
    }

    public synchronized int getStepGoal() {
        return stepGoal;
    }

    public synchronized int getDistanceGoal() {
        return distanceGoal;
    }

    public synchronized int getCalorieGoal() {
        return calorieGoal;
    }

    /** Alarm records as PacketCodec.encodeAlarms writes them. */
    public synchronized byte[] getAlarms() {
        return alarms.clone();
    }

    public synchronized int getAlarmCount() {
        int n = 0;
        for (int i = 0; i < alarms.length; i += 1 + (alarms[i] & 0xff)) {
            n++;
        }
        return n;
    }

    public synchronized byte[] getSchedules() {
        return schedules.clone();
    }

    public synchronized int getContactCount() {
        return contacts.length == 0 ? 0 : contacts[0] & 0xff;
    }

    public synchronized byte[] getWeather() {
        return weather;
    }

    public synchronized byte[] getUserInfo() {
        return userInfo;
    }

    public synchronized byte[] getCustomLabels() {
        return customLabels;
    }

    public synchronized byte[] getGameTrends() {
        return gameTrends;
    }

    /** The stored bytes of a config section (2 function, 3 notification, 4 sedentary, 5 drink water, ...). */
    public synchronized byte[] getConfigSection(int type) {
        byte[] b = configSections.get(type);
        return b == null ? null : b.clone();
    }

    /** Sets a config section as the wearer would on the band itself. */
    public synchronized void setConfigSection(int type, byte[] bytes) {
        configSections.put(type, bytes.clone());
    }

    public synchronized boolean isScreenLocked() {
        return screenLocked;
    }

    public synchronized boolean isCameraOpen() {
        return cameraOpen;
    }

    public synchronized boolean isScheduleChangeAllowed() {
        return scheduleChangeAllowed;
    }

    public synchronized int getFindBandCount() {
        return findBandCount;
    }

    /** Notifications shown: {type, title, content}. */
    public List<String[]> getNotifications() {
        return Collections.unmodifiableList(notifications);
    }

    /** Every command received, as {protocol, id}. */
    public List<int[]> getReceived() {
        return Collections.unmodifiableList(received);
    }

    public boolean isConnected() {
        return !sessions.isEmpty();
    }

    public synchronized void addSteps(long time, int steps, int distanceMeters, int kcal) {
        addRecord(1, concat(ts(time), u(steps, 2), u(distanceMeters, 2), u(kcal, 2)));
    }

    public synchronized void addSleep(long time, int status) {
        addRecord(2, concat(ts(time), u(status, 1)));
    }

    public synchronized void addHeartRate(long time, int bpm) {
        addRecord(3, concat(ts(time), u(bpm, 1)));
    }

    public synchronized void addOxygen(long time, int percent) {
        addRecord(4, concat(ts(time), u(percent, 1)));
    }

    public synchronized void addBloodPressure(long time, int systolic, int diastolic) {
        addRecord(5, concat(ts(time), u(systolic, 1), u(diastolic, 1)));
    }

    public synchronized void addWorkout(long start, long end, int sportType, int steps, int distanceMeters, int kcal, int avgBpm) {
        addRecord(16, concat(ts(start), ts(end), u(sportType, 1), u(steps, 4), u(distanceMeters, 4), u(kcal, 2), u(avgBpm, 1)));
    }

    public synchronized void addTemperature(long time, float wrist, float body) {
        addRecord(17, concat(ts(time), u(Math.round(wrist * 10), 2), u(Math.round(body * 10), 2)));
    }

    public synchronized void addRespiratoryRate(long time, int rate) {
        addRecord(6, concat(ts(time), u(rate, 1)));
    }

    public synchronized void addStress(long time, int value) {
        addRecord(18, concat(ts(time), u(value, 1)));
    }

    /** A game played on the band: kept for the highest-records request and as a sync record (type 19). */
    public synchronized void addGameRecord(int type, long time, int score, int duration, int level) {
        gameRecords.add(new int[]{type, (int) (time / 60000), score, duration, level});
        addRecord(19, concat(ts(time), u(type, 1), u(duration, 3), u(score, 3), u(level, 1)));
    }

    /** Records of one data type not yet synced. */
    public synchronized int getPendingRecords(int type) {
        List<byte[]> l = records.get(type);
        return l == null ? 0 : l.size();
    }

    private void addRecord(int type, byte[] record) {
        records.computeIfAbsent(type, k -> new ArrayList<>()).add(record);
    }

    /** The wearer asks for the phone: the band sends its find-phone event (2, 0x3C; PacketDecoder: DeviceEvent 1) to every connected app. */
    public void raiseFindPhone() {
        broadcast(0x02, 0x3C, null);
    }

    /** The band goes out of range: every open connection is dropped (the app may connect again). */
    public void dropConnections() {
        for (Session s : sessions) {
            s.disconnect();
        }
    }

    /** Sends any event packet to every connected app. */
    public void raiseEvent(int protocol, int id, byte[] data) {
        broadcast(protocol, id, data);
    }

    private void broadcast(int protocol, int id, byte[] data) {
        for (Session s : sessions) {
            s.send(protocol, id, data);
        }
    }

    /** Factory state: settings and stored lists cleared, health records kept. */
    public final synchronized void reset() {
        alarms = new byte[0];
        schedules = new byte[0];
        contacts = new byte[]{0};
        configSections.clear();
        configSections.put(2, new byte[2]);
        configSections.put(3, new byte[4]);
        configSections.put(4, new byte[]{0, 1, (byte) 0xE0, 5, 0x28, 60});
        configSections.put(5, new byte[]{0, 1, (byte) 0xE0, 5, 0x28, 60});
        configSections.put(6, new byte[]{0, 1, (byte) 0xE0, 5, 0x28, 60});
        configSections.put(7, new byte[]{0, 1, (byte) 0xE0, 5, 0x28});
        configSections.put(8, new byte[]{1, 1, (byte) 0xE0, 5, 0x28});
        configSections.put(9, new byte[]{0, 5, 0x28, 1, (byte) 0xE0});
        configSections.put(10, new byte[]{0, 2, 0x1C, 1, 28, 5, 0, 24, 1, 1});
        screenLocked = false;
        lockPassword = null;
    }

    // ---- command handling ----

    private synchronized byte[][] handle(int protocol, int id, byte[] d) {
        received.add(new int[]{protocol, id});
        byte[] data = d == null ? new byte[0] : d;
        switch (protocol << 8 | id) {
            case 0x0201: // time
                if (data.length >= 4) clockOffset = decodeTs(data, 0) - System.currentTimeMillis();
                return null;
            case 0x0545: // time with zone
                if (data.length >= 7) clockOffset = decodeTs(data, 3) - System.currentTimeMillis();
                return null;
            case 0x0202:
                alarms = data;
                return null;
            case 0x0203:
                return reply(alarms);
            case 0x0205: { // body params: male bit + height, weight in half kg
                male = (data[0] & 0x80) != 0;
                height = data[0] & 0x7f;
                weight = (((data[1] & 0xff) << 1) | ((data[2] & 0xff) >> 7)) / 2;
                return null;
            }
            case 0x0206:
                if (data.length >= 12) {
                    stepGoal = s(data, 0, 4);
                    distanceGoal = s(data, 4, 4);
                    calorieGoal = s(data, 8, 4);
                    goalTime = data.length >= 16 ? decodeTs(data, 12) : getTime();
                }
                return null;
            case 0x0207:
            case 0x0236:
                if (data.length >= 4) {
                    male = data[0] == 1;
                    age = data[1] & 0xff;
                    height = data[2] & 0xff;
                    weight = data[3] & 0xff;
                }
                userInfo = data;
                return null;
            case 0x020B:
                reset();
                return null;
            case 0x020C:
                findBandCount++;
                return null;
            case 0x020F:
                return reply(config());
            case 0x0211:
                if (data.length >= 1) configSections.put(data[0] & 0xff, Arrays.copyOfRange(data, 1, data.length));
                return null;
            case 0x021B:
                return reply(new byte[]{(byte) (charging ? 1 : 0), (byte) battery, (byte) (battery > 20 ? 1 : 0)});
            case 0x0220:
                weather = data;
                return null;
            case 0x023A:
                if (data.length >= 1) language = data[0] & 0xff;
                return null;
            case 0x023B:
                cameraOpen = data.length >= 1 && data[0] == 1;
                return null;
            case 0x0243: // [uiNum(2), uiSerial(2), style(2)]
                return reply(concat(u(uiNum, 2), u(uiSerial, 2), new byte[]{0, 0}));
            case 0x0252: // dial: width, height, space size, index, shape, version
                return reply(new byte[]{0x01, 0x18, 0x01, 0x68, 0x40, 0x00, 0x00, (byte) dialNumber(), 0x00, 1, 0});
            case 0x0254:
                contacts = data;
                return null;
            case 0x0268: {
                boolean ok = data.length >= 7;
                if (ok) {
                    screenLocked = data[0] == 1;
                    lockPassword = Arrays.copyOfRange(data, 1, 7);
                }
                return reply(new byte[]{(byte) (ok ? 0 : 1)});
            }
            case 0x026A:
                schedules = data;
                return null;
            case 0x026B:
                return reply(schedules);
            case 0x026F:
                scheduleChangeAllowed = data.length >= 1 && data[0] == 1;
                return null;
            case 0x027D: // rectangle 280 x 360, corner 0
                return reply(new byte[]{0, 0, 0x01, 0x18, 0x01, 0x68, 0});
            case 0x028F:
                gameTrends = data;
                return null;
            case 0x0290: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int[] g : gameRecords) {
                    if (data.length == 0 || g[0] == (data[0] & 0xff)) {
                        out.write(g[0]);
                        out.write(dateMinutes(g[1] * 60000L), 0, 4);
                        out.write(u(g[2], 3), 0, 3);
                        out.write(u(g[3], 3), 0, 3);
                        out.write(g[4]);
                    }
                }
                return reply(out.toByteArray());
            }
            case 0x0299:
                return reply(concat(u(stepGoal, 4), u(distanceGoal, 4), u(calorieGoal, 4), ts(goalTime == 0 ? getTime() : goalTime)));
            case 0x029F:
                customLabels = data;
                return null;
            case 0x02A2: // habits: [count, records] (PacketCodec.encodeHabits)
                habits = data;
                return null;
            case 0x02B9: // medals: [pages, count, per medal: level, count, time(4)]
                return reply(concat(new byte[]{1, (byte) medals.size()}, concat(medals.toArray(new byte[0][]))));
            case 0x0101:
                return reply(new byte[]{1, (byte) Math.min(stepGoal / 1000, 127)});
            case 0x0315:
                return reply(new byte[]{0});
            case 0x0403:
                if (data.length >= 3) {
                    int nl = data[1] & 0xff;
                    int cl = data.length > 2 + nl ? data[2 + nl] & 0xff : 0;
                    notifications.add(new String[]{String.valueOf(data[0]), new String(data, 2, nl, StandardCharsets.UTF_8),
                            new String(data, 3 + nl, Math.min(cl, data.length - 3 - nl), StandardCharsets.UTF_8)});
                }
                return null;
            case 0x0505: {
                int size = 0;
                for (List<byte[]> l : records.values()) for (byte[] r : l) size += r.length;
                return reply(u(size, 4));
            }
            case 0x0501:
                return sync(data.length >= 1 ? data[0] & 0xff : 0);
            case 0x0521:
                return reply(totals());
            case 0x0542:
                return reply(new byte[]{(byte) (male ? 1 : 0), (byte) age, (byte) height, (byte) weight, 0, 65, 0, 80, 0});
            case 0x0250: // login / bind: [bind, id length, user id]
                if (data.length >= 2) {
                    bound = data[0] == 1;
                    boundUser = new String(data, 2, Math.min(data[1] & 0xff, data.length - 2), StandardCharsets.UTF_8);
                }
                return null;
            case 0x0801: // business card [name length, org length, name, org]
                businessCard = data;
                return reply(new byte[]{0});
            case 0x0803: // push message header [title length, content length, items, title, content]
                if (data.length >= 3) {
                    int tl = data[0] & 0xff, cl = data[1] & 0xff;
                    pushItemsPending = data[2] & 0xff;
                    notifications.add(new String[]{"push", new String(data, 3, Math.min(tl, data.length - 3), StandardCharsets.UTF_8),
                            new String(data, 3 + tl, Math.max(0, Math.min(cl, data.length - 3 - tl)), StandardCharsets.UTF_8)});
                }
                return reply(new byte[]{0});
            case 0x0805: // push message item; the last one is answered with 0x07 [0]
                if (--pushItemsPending <= 0) {
                    return new byte[][]{frameBody(8, 0x07, new byte[]{0})};
                }
                return null;
            case 0x0237: // sync start check: [status 0 = ok, 0, 0, 0]
                return reply(new byte[]{0, 0, 0, 0});
            case 0x0548: // real-time sport status: [time(4), 0, 0, action, 0]
                return reply(concat(ts(getTime()), new byte[]{0, 0, 0, 0}));
            case 0x0520: // sync result: 0 = stored by the app
                if (data.length >= 1 && data[0] == 0 && lastSynced >= 0) records.remove(lastSynced);
                return null;
            default:
                return handleFiles(protocol << 8 | id, data);
        }
    }

    private final List<byte[]> medals = new ArrayList<>();
    private byte[] habits;

    /** The habit list last sent (feature 296): [count, per habit: id, type, repeat, state, start time(4), ...]. */
    public synchronized byte[] getHabits() {
        return habits;
    }

    /** A medal the wearer earned on the band (feature 517): its level and count as the band keeps them. */
    public synchronized void addMedal(int level, int count, long time) {
        medals.add(concat(new byte[]{(byte) level, (byte) count}, ts(time)));
    }

    private int lastSynced = -1;
    private int pushItemsPending;
    private byte[] businessCard;
    private boolean bound;
    private String boundUser;

    /** The user id of the last login or bind, null before any. */
    public synchronized String getBoundUser() {
        return boundUser;
    }

    public synchronized boolean isBound() {
        return bound;
    }

    public synchronized byte[] getBusinessCard() {
        return businessCard;
    }

    // ---- files pushed by the app: dials, games and firmware (app.connector.FcDfuSession sends them) ----
    //
    // 2/0x0D get ready for a file, answered 2/0x0E [0 ready, 1 refused]; 2/0x76 installed games, answered 2/0x77
    // [count, per game: type, skin number(3), space in units of 32 KB], the i-th game having bin flag 0xC0 + i.
    // Protocol 0x0A carries a file: 0x01 begin [kind 0 firmware / 1 dial / 2 game, bin flag, size(4), crc16(2)],
    // answered 0x02 [0 ready, 1 refused]; 0x03 chunk [offset(4), bytes], answered 0x04 [0 ok, 1 wrong offset or
    // no file begun]; 0x05 end, answered 0x06 [0 installed, 2 size or crc wrong]. A game file begins with
    // [game type, skin number]; a dial is kept under its bin flag and becomes the dial shown.

    private final List<int[]> games = new ArrayList<>(Arrays.asList(new int[]{1, 1, 96}, new int[]{3, 1, 64}));
    private final Map<Integer, byte[]> dials = new LinkedHashMap<>();
    private byte[] firmwareFile;
    private int shownDial = 1;
    private boolean refuseFiles;
    private int dropAtBytes = -1;
    private ByteArrayOutputStream incoming;
    private int incomingKind, incomingFlag, incomingSize, incomingCrc;

    /** The band refuses the next files (no room / busy). */
    public synchronized void setRefuseFiles(boolean refuse) {
        refuseFiles = refuse;
    }

    /** The band goes out of range once this many bytes of the next file have arrived (negative: never). */
    public synchronized void setDropAtBytes(int bytes) {
        dropAtBytes = bytes;
    }

    /** Installed games: {type, skin number, space in KB}, in the band's order. */
    public synchronized List<int[]> getInstalledGames() {
        List<int[]> l = new ArrayList<>();
        for (int[] g : games) l.add(g.clone());
        return l;
    }

    /** Installed dial files by bin flag. */
    public synchronized Map<Integer, byte[]> getInstalledDials() {
        return new LinkedHashMap<>(dials);
    }

    public synchronized byte[] getFirmwareFile() {
        return firmwareFile;
    }

    private int dialNumber() {
        return shownDial;
    }

    private byte[][] handleFiles(int command, byte[] data) {
        switch (command) {
            case 0x020D:
                return reply(new byte[]{(byte) (battery < 10 ? 1 : 0)});
            case 0x0276: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(games.size());
                for (int[] g : games) {
                    out.write(g[0]);
                    out.write(u(g[1], 3), 0, 3);
                    out.write((g[2] + 31) / 32);
                }
                return reply(out.toByteArray());
            }
            case 0x0A01:
                if (refuseFiles || data.length < 8) return reply(new byte[]{1});
                incoming = new ByteArrayOutputStream();
                incomingKind = data[0] & 0xff;
                incomingFlag = data[1] & 0xff;
                incomingSize = s(data, 2, 4);
                incomingCrc = s(data, 6, 2);
                return reply(new byte[]{0});
            case 0x0A03: {
                if (incoming == null || data.length < 4 || s(data, 0, 4) != incoming.size()) return reply(new byte[]{1});
                incoming.write(data, 4, data.length - 4);
                if (dropAtBytes >= 0 && incoming.size() >= dropAtBytes) {
                    incoming = null;
                    dropAtBytes = -1;
                    radio.execute(this::dropConnections);
                    return null;
                }
                return reply(new byte[]{0});
            }
            case 0x0A05: {
                byte[] file = incoming == null ? null : incoming.toByteArray();
                incoming = null;
                if (file == null || file.length != incomingSize || crc16(file) != incomingCrc) return reply(new byte[]{2});
                install(incomingKind, incomingFlag, file);
                return reply(new byte[]{0});
            }
            default:
                return null;
        }
    }

    private void install(int kind, int flag, byte[] file) {
        if (kind == 1) {
            dials.put(flag, file);
            shownDial = flag;
        } else if (kind == 2 && file.length >= 2) {
            int[] game = {file[0] & 0xff, file[1] & 0xff, (file.length + 1023) / 1024};
            int slot = flag - 0xC0;
            if (slot >= 0 && slot < games.size()) games.set(slot, game);
            else games.add(game);
        } else if (kind == 0) {
            firmwareFile = file;
            installFirmware(file);
        }
    }

    private int uiNum = 7, uiSerial = 1;

    /**
     * A firmware image beginning with the line "HFFW version uiNum uiSerial" (the server stand-in builds them) becomes
     * the band's version and UI; then the band restarts: its connections drop after the install's answer has gone out.
     */
    private void installFirmware(byte[] file) {
        String head = new String(file, 0, Math.min(file.length, 64), StandardCharsets.ISO_8859_1);
        String[] f = head.substring(0, Math.max(0, head.indexOf('\n'))).split(" ");
        if (f.length < 4 || !f[0].equals("HFFW")) return;
        firmwareVersion = f[1];
        uiNum = Integer.parseInt(f[2]);
        uiSerial = Integer.parseInt(f[3]);
        radio.execute(() -> radio.execute(this::dropConnections));
    }

    /** The UI version as the app shows it, e.g. "07-1". */
    public synchronized String getUiVersion() {
        return String.format("%02d-%d", uiNum, uiSerial);
    }

    private byte[][] sync(int type) {
        List<byte[]> l = records.getOrDefault(type, Collections.emptyList());
        List<byte[]> out = new ArrayList<>();
        out.add(frameBody(5, 0x07, null));
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        int total = 0;
        for (byte[] r : l) {
            if (chunk.size() + r.length > 160) {
                out.add(frameBody(5, 0x30, chunk.toByteArray()));
                chunk.reset();
            }
            chunk.write(r, 0, r.length);
            total += r.length;
        }
        if (chunk.size() > 0) out.add(frameBody(5, 0x30, chunk.toByteArray()));
        out.add(frameBody(5, 0x08, u(total, 4)));
        lastSynced = type;
        return out.toArray(new byte[0][]);
    }

    private byte[] totals() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getTime());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long dayStart = c.getTimeInMillis();
        int steps = 0, distance = 0, kcal = 0, deep = 0, light = 0, bpm = 0;
        for (byte[] r : records.getOrDefault(1, Collections.emptyList())) {
            if (decodeTs(r, 0) >= dayStart) {
                steps += s(r, 4, 2);
                distance += s(r, 6, 2);
                kcal += s(r, 8, 2);
            }
        }
        for (byte[] r : records.getOrDefault(2, Collections.emptyList())) {
            if (r[4] == 1) deep += 5;
            else if (r[4] == 2) light += 5;
        }
        List<byte[]> hr = records.getOrDefault(3, Collections.emptyList());
        if (!hr.isEmpty()) bpm = hr.get(hr.size() - 1)[4] & 0xff;
        return concat(ts(getTime()), u(steps, 4), u(distance, 4), u(kcal, 4), u(deep, 2), u(light, 2), u(bpm, 1));
    }

    /** Config sections [type, len, bytes]: 1 version, then the stored settings. */
    private byte[] config() {
        ByteArrayOutputStream v = new ByteArrayOutputStream();
        v.write(versionFlags >> 8);
        v.write(versionFlags);
        for (String s : new String[]{project, hardwareVersion, "0", "0", firmwareVersion, address.replace(":", ""), ""}) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            v.write(b.length);
            v.write(b, 0, b.length);
        }
        v.write(extendedFeatures, 0, extendedFeatures.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] vb = v.toByteArray();
        out.write(1);
        out.write(vb.length);
        out.write(vb, 0, vb.length);
        for (Map.Entry<Integer, byte[]> e : configSections.entrySet()) {
            out.write(e.getKey());
            out.write(e.getValue().length);
            out.write(e.getValue(), 0, e.getValue().length);
        }
        return out.toByteArray();
    }

    private static byte[][] reply(byte[] data) {
        return new byte[][]{data == null ? new byte[0] : data};
    }

    // ---- framing ----

    /** One app connection. */
    private final class Session implements BandLink {
        private Listener listener;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private int pendingLength = -1;
        private int seq;

        @Override
        public void connect(Listener l) {
            listener = l;
            sessions.add(this);
            radio.execute(() -> l.onStateChanged(true));
        }

        @Override
        public void write(byte[] data) {
            List<byte[]> frames = new ArrayList<>();
            synchronized (pending) {
                if (pending.size() == 0 && (data.length == 0 || data[0] != (byte) 0xAB)) return;
                pending.write(data, 0, data.length);
                if (pendingLength < 0 && pending.size() >= 4) {
                    pendingLength = 8 + s(pending.toByteArray(), 2, 2);
                }
                if (pendingLength >= 0 && pending.size() >= pendingLength) {
                    frames.add(Arrays.copyOf(pending.toByteArray(), pendingLength));
                    pending.reset();
                    pendingLength = -1;
                }
            }
            for (byte[] f : frames) {
                radio.execute(() -> onFrame(f));
            }
        }

        private void onFrame(byte[] f) {
            if ((f[1] & 0x10) != 0) return;
            notify(header(0x10, 0, 0, s(f, 6, 2)));
            if (f.length < 13) return;
            int len = s(f, 11, 2);
            byte[] data = len > 0 ? Arrays.copyOfRange(f, 13, Math.min(f.length, 13 + len)) : null;
            int protocol = f[8] & 0xff, id = f[10] & 0xff;
            byte[][] answer = handle(protocol, id, data);
            if (answer == null) return;
            if ((protocol == 5 && id == 0x01) || (protocol == 8 && id == 0x05)) {
                for (byte[] body : answer) sendBody(body);
            } else {
                send(protocol, (id + 1) & 0xff, answer[0]);
            }
        }

        void send(int protocol, int id, byte[] data) {
            sendBody(frameBody(protocol, id, data));
        }

        private void sendBody(byte[] body) {
            int sq;
            synchronized (this) {
                sq = seq++ & 0xffff;
            }
            byte[] frame = concat(header(0, body.length, crc16(body), sq), body);
            for (int o = 0; o < frame.length; o += 185) {
                notify(Arrays.copyOfRange(frame, o, Math.min(frame.length, o + 185)));
            }
        }

        private void notify(byte[] bytes) {
            Listener l = listener;
            if (l != null) radio.execute(() -> l.onReceive(bytes));
        }

        @Override
        public void disconnect() {
            sessions.remove(this);
            Listener l = listener;
            listener = null;
            if (l != null) radio.execute(() -> l.onStateChanged(false));
        }
    }

    private static byte[] frameBody(int protocol, int id, byte[] data) {
        byte[] d = data == null ? new byte[0] : data;
        byte[] body = new byte[5 + d.length];
        body[0] = (byte) protocol;
        body[2] = (byte) id;
        body[3] = (byte) (d.length >> 8);
        body[4] = (byte) d.length;
        System.arraycopy(d, 0, body, 5, d.length);
        return body;
    }

    private static byte[] header(int flags, int length, int crc, int seq) {
        return new byte[]{(byte) 0xAB, (byte) flags, (byte) (length >> 8), (byte) length, (byte) (crc >> 8), (byte) crc,
                (byte) (seq >> 8), (byte) seq};
    }

    /** CRC-16/CCITT-FALSE. */
    static int crc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    // ---- byte helpers ----

    static int s(byte[] d, int offset, int length) {
        int v = 0;
        for (int i = 0; i < length; i++) v = v << 8 | (d[offset + i] & 0xff);
        return v;
    }

    static byte[] u(int value, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) b[i] = (byte) (value >> (8 * (length - 1 - i)));
        return b;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    /** 6 bits year-2000, 4 month, 5 day, 5 hour, 6 minute, 6 second (PacketCodec.encodeTimestamp). */
    static byte[] ts(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int y = c.get(Calendar.YEAR) - 2000, mo = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        int h = c.get(Calendar.HOUR_OF_DAY), mi = c.get(Calendar.MINUTE), se = c.get(Calendar.SECOND);
        return new byte[]{(byte) (y << 2 | mo >> 2), (byte) (mo << 6 | d << 1 | h >> 4), (byte) (h << 4 | mi >> 2), (byte) (mi << 6 | se)};
    }

    static long decodeTs(byte[] b, int o) {
        int p1 = b[o] & 0xff, p2 = b[o + 1] & 0xff, p3 = b[o + 2] & 0xff, p4 = b[o + 3] & 0xff;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000 + (p1 >> 2), ((p1 & 3) << 2 | p2 >> 6) - 1, (p2 >> 1) & 0x1f, (p2 & 1) << 4 | p3 >> 4, (p3 & 0xf) << 2 | p4 >> 6, p4 & 0x3f);
        return c.getTimeInMillis();
    }

    /** Year-2000 (6 bits) and month (4 bits) over two bytes with the day, then minutes of the day (PacketCodec.decodeDateMinutes). */
    static byte[] dateMinutes(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int y = c.get(Calendar.YEAR) - 2000, mo = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        int m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        return new byte[]{(byte) (y << 1 | mo >> 3), (byte) ((mo & 7) << 5 | d), (byte) (m >> 8), (byte) m};
    }
}
