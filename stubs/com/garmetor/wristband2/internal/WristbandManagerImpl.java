// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.internal.WristbandManagerImpl: the WristbandManager over the FcClient's band connection.
package com.garmetor.wristband2.internal;

import com.garmetor.wristband2.WristbandManager;
import com.garmetor.wristband2.bean.BatteryStatus;
import com.garmetor.wristband2.bean.DialUiInfo;
import com.garmetor.wristband2.bean.ExerciseTarget;
import com.garmetor.wristband2.bean.GameRankingTrend;
import com.garmetor.wristband2.bean.WristbandAlarm;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.WristbandContacts;
import com.garmetor.wristband2.bean.WristbandNotification;
import com.garmetor.wristband2.bean.config.DrinkWaterConfig;
import com.garmetor.wristband2.bean.config.FunctionConfig;
import com.garmetor.wristband2.bean.config.HandWashingReminderConfig;
import com.garmetor.wristband2.bean.config.HealthyConfig;
import com.garmetor.wristband2.bean.config.NotDisturbConfig;
import com.garmetor.wristband2.bean.config.NotificationConfig;
import com.garmetor.wristband2.bean.config.SedentaryConfig;
import com.garmetor.wristband2.bean.config.TurnWristLightingConfig;
import com.garmetor.wristband2.bean.config.WomenHealthyConfig;
import com.garmetor.wristband2.bean.data.GameData;
import com.garmetor.wristband2.bean.weather.WeatherForecast;
import com.garmetor.wristband2.bean.weather.WeatherToday;
import com.pritezo.fitcloud.sdk.exception.FcFormatException;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import app.connector.FcClient;
import app.packet.Packet;
import app.protocol.PacketCodec;
import fc.ops.Connection;
import fc.ops.ConnectionState2;
import fc.ops.FcOperations;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import sportpush.SportPushItem;

/**
 * Every request goes through the client's {@link Connection} (which frames it and talks to the band over GATT, or
 * to a band stand-in found through bandsim.BandLinks). Replies are matched by protocol and id; the reply id is the
 * request id plus one. Command table (protocol 2 unless noted):
 * <pre>
 * 0x0F -> 0x10  config: sections [type, len, bytes]; 1 version, 2 function, 3 notification, 4 sedentary,
 *               5 drink water, 6 hand washing, 7 healthy, 8 turn wrist, 9 not disturb, 10 women healthy
 * 0x11          set one config section: [type, bytes]
 * 0x1B -> 0x1C  battery [charging, percentage, status]
 * 0x43 -> 0x44  dial ui [uiNum(2), uiSerial(2), styleIndex(2)]
 * 0x90 -> 0x91  highest game records of [type]: 12-byte records (PacketCodec.decodeDailyRecord layout)
 * 0x68 -> 0x69  lock screen [lock, password(6)] -> [status, 0 = ok]
 * 0x02 alarms (PacketCodec.encodeAlarms), 0x03 -> 0x04 alarm list, 0x06 exercise target, 0x07 user info,
 * 0x0B reset, 0x0C find band, 0x20 weather, 0x3A language, 0x54 contacts, 0x6F allow schedule change,
 * 0x8F game ranking trends, 0x9F custom labels, 0x3B camera, protocol 4 id 0x03 notification
 * </pre>
 */
public class WristbandManagerImpl implements WristbandManager {

    public static final byte P_SETTINGS = 0x02;
    public static final byte P_MESSAGE = 0x04;
    public static final byte CMD_CONFIG = 0x0F;
    public static final byte CMD_CONFIG_SECTION = 0x11;
    public static final byte CMD_BATTERY = 0x1B;
    public static final byte CMD_DIAL_UI = 0x43;
    public static final byte CMD_GAME_RECORDS = (byte) 0x90;
    public static final byte CMD_LOCK_SCREEN = 0x68;
    public static final byte CMD_ALARMS = 0x02;
    public static final byte CMD_EXERCISE_TARGET = 0x06;
    public static final byte CMD_USER_INFO = 0x07;
    public static final byte CMD_RESET = 0x0B;
    public static final byte CMD_FIND_BAND = 0x0C;
    public static final byte CMD_WEATHER = 0x20;
    public static final byte CMD_LANGUAGE = 0x3A;
    public static final byte CMD_CAMERA = 0x3B;
    public static final byte CMD_CONTACTS = 0x54;
    public static final byte CMD_SCHEDULE_CHANGE = 0x6F;
    public static final byte CMD_GAME_TRENDS = (byte) 0x8F;
    public static final byte CMD_CUSTOM_LABELS = (byte) 0x9F;
    public static final byte CMD_NOTIFICATION = 0x03;

    public static final int SECTION_VERSION = 1;
    public static final int SECTION_FUNCTION = 2;
    public static final int SECTION_NOTIFICATION = 3;
    public static final int SECTION_SEDENTARY = 4;
    public static final int SECTION_DRINK_WATER = 5;
    public static final int SECTION_HAND_WASHING = 6;
    public static final int SECTION_HEALTHY = 7;
    public static final int SECTION_TURN_WRIST = 8;
    public static final int SECTION_NOT_DISTURB = 9;
    public static final int SECTION_WOMEN_HEALTHY = 10;

    private final FcClient client;
    private Connection connection;
    private Disposable stateWatch;
    private volatile WristbandConfig config;

    public WristbandManagerImpl(FcClient client) {
        this.client = client;
    }

    /** The client's connection, looked up once: FcConnector keeps it module-internal, so it is found by type. */
    private synchronized Connection connection() {
        if (connection == null && client != null) {
            Object connector = client.getConnector();
            for (Class<?> c = connector.getClass(); c != null && connection == null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getParameterTypes().length == 0 && Connection.class.isAssignableFrom(m.getReturnType())) {
                        try {
                            m.setAccessible(true);
                            connection = (Connection) m.invoke(connector);
                            break;
                        } catch (ReflectiveOperationException ignored) {
                        }
                    }
                }
            }
            if (connection != null) {
                // The band's config is read again on every connect, as the SDK does; a link lost drops the last one.
                stateWatch = connection.connectionState()
                        .doOnNext(s -> {
                            if (s == ConnectionState2.DISCONNECTED) config = null;
                        })
                        .filter(s -> s == ConnectionState2.CONNECTED)
                        .subscribe(s -> requestWristbandConfig().subscribeOn(Schedulers.io()).subscribe((c, e) -> {
                        }), e -> {
                        });
            }
        }
        return connection;
    }

    private Single<Packet> exchange(byte protocol, byte id, byte[] data) {
        Connection c = connection();
        if (c == null) {
            return Single.error(new IllegalStateException("no band connection"));
        }
        return FcOperations.sendAndReceive(c, new Packet(protocol, id, data), new Packet(protocol, (byte) (id + 1)));
    }

    private Completable send(byte protocol, byte id, byte[] data) {
        Connection c = connection();
        if (c == null) {
            return Completable.error(new IllegalStateException("no band connection"));
        }
        return FcOperations.sendNoResponse(c, new Packet(protocol, id, data));
    }

    private Completable sendSection(int type, byte[] bytes) {
        byte[] data = new byte[1 + bytes.length];
        data[0] = (byte) type;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        return send(P_SETTINGS, CMD_CONFIG_SECTION, data);
    }

    @Override
    public boolean isConnected() {
        Connection c = connection();
        return c != null && c.getState() == ConnectionState2.CONNECTED;
    }

    @Override
    public WristbandConfig getWristbandConfig() {
        WristbandConfig c = config;
        // until it is read again, the config the connection read while connecting (before CONNECTED)
        return c != null || client == null ? c : decodeConfig(client.getDeviceClient().getDeviceStatus().getBytes());
    }

    @Override
    public Single<WristbandConfig> requestWristbandConfig() {
        return exchange(P_SETTINGS, CMD_CONFIG, null).map(p -> {
            WristbandConfig c = decodeConfig(p.getData());
            if (c == null) {
                throw new FcFormatException(p);
            }
            config = c;
            return c;
        });
    }

    @Override
    public Single<BatteryStatus> requestBattery() {
        return exchange(P_SETTINGS, CMD_BATTERY, null).map(p -> {
            byte[] d = p.getData();
            if (d == null || d.length < 3) {
                throw new FcFormatException(p);
            }
            return new BatteryStatus(d[2] & 0xff, d[1] & 0xff, d[0] == 1);
        });
    }

    @Override
    public Single<DialUiInfo> requestDialUiInfo() {
        return exchange(P_SETTINGS, CMD_DIAL_UI, null).map(p -> {
            byte[] d = p.getData();
            if (d == null || d.length < 4) {
                throw new FcFormatException(p);
            }
            DialUiInfo info = new DialUiInfo();
            info.setUiNum(readInt(d, 0, 2));
            info.setUiSerial(readInt(d, 2, 2));
            info.setStyleIndex(d.length >= 6 ? readInt(d, 4, 2) : 0);
            return info;
        });
    }

    @Override
    public Single<List<GameData>> requestHighestGameRecords(int gameType) {
        return exchange(P_SETTINGS, CMD_GAME_RECORDS, new byte[]{(byte) gameType}).map(p -> {
            byte[] d = p.getData();
            List<GameData> list = new ArrayList<>();
            GregorianCalendar calendar = new GregorianCalendar();
            for (int o = 0; d != null && o + 12 <= d.length; o += 12) {
                GameData g = new GameData();
                g.setType(d[o] & 0xff);
                g.setTimeStamp(PacketCodec.decodeDateMinutes(d, o + 1, calendar));
                g.setScore(readInt(d, o + 5, 3));
                g.setDuration(readInt(d, o + 8, 3));
                g.setLevel(d[o + 11] & 0xff);
                list.add(g);
            }
            return list;
        });
    }

    @Override
    public Completable setLanguage(byte language) {
        return send(P_SETTINGS, CMD_LANGUAGE, new byte[]{language, 0, 0, 0});
    }

    @Override
    public Completable resetWristband() {
        return send(P_SETTINGS, CMD_RESET, null);
    }

    @Override
    public Completable findWristband() {
        return send(P_SETTINGS, CMD_FIND_BAND, null);
    }

    @Override
    public Completable setUserInfo(boolean sex, int age, float height, float weight) {
        return send(P_SETTINGS, CMD_USER_INFO, new byte[]{(byte) (sex ? 1 : 0), (byte) age, (byte) Math.round(height), (byte) Math.round(weight)});
    }

    @Override
    public Completable setAlarmList(List<WristbandAlarm> alarms) {
        List<FcAlarm> list = new ArrayList<>();
        if (alarms != null) {
            for (WristbandAlarm a : alarms) {
                FcAlarm f = new FcAlarm(a.getAlarmId());
                f.C(a.getYear());
                f.A(a.getMonth());
                f.p(a.getDay());
                f.v(a.getHour());
                f.z(a.getMinute());
                f.B(a.getRepeat());
                f.s(a.isEnable());
                f.y(a.getLabel());
                list.add(f);
            }
        }
        Connection c = connection();
        if (c == null) {
            return Completable.error(new IllegalStateException("no band connection"));
        }
        return FcOperations.sendNoResponse(c, PacketCodec.encodeAlarms(list));
    }

    /** [count][id, number length, number (<= 20 bytes), name length, name (<= 32 bytes)]... */
    @Override
    public Completable setContactsList(List<WristbandContacts> contacts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int id = 0;
        out.write(0);
        if (contacts != null) {
            for (WristbandContacts c : contacts) {
                if (c.getName() == null || c.getName().isEmpty() || c.getNumber() == null || c.getNumber().isEmpty()) {
                    continue;
                }
                byte[] number = c.getNumber().getBytes(StandardCharsets.UTF_8);
                byte[] name = c.getName().getBytes(StandardCharsets.UTF_8);
                int nl = Math.min(number.length, 20), ml = Math.min(name.length, 32);
                out.write(id++);
                out.write(nl);
                out.write(number, 0, nl);
                out.write(ml);
                out.write(name, 0, ml);
            }
        }
        byte[] data = out.toByteArray();
        data[0] = (byte) id;
        return send(P_SETTINGS, CMD_CONTACTS, data);
    }

    /** [time(4)][code][current][low][high][forecast count][code, low, high]...[city length][city] */
    @Override
    public Completable setWeather(String city, long time, WeatherToday today, List<WeatherForecast> forecasts) {
        int n = forecasts == null ? 0 : forecasts.size();
        byte[] cityBytes = city == null ? new byte[0] : city.getBytes(StandardCharsets.UTF_8);
        int cl = Math.min(cityBytes.length, 32);
        byte[] d = new byte[9 + 3 * n + 1 + cl];
        System.arraycopy(PacketCodec.encodeTimestamp(time), 0, d, 0, 4);
        d[4] = (byte) code(today.getWeatherCode());
        d[5] = (byte) today.getCurrentTemperature();
        d[6] = (byte) today.getLowTemperature();
        d[7] = (byte) today.getHighTemperature();
        d[8] = (byte) n;
        int i = 9;
        for (int k = 0; k < n; k++) {
            WeatherForecast f = forecasts.get(k);
            d[i++] = (byte) code(f.getWeatherCode());
            d[i++] = (byte) f.getLowTemperature();
            d[i++] = (byte) f.getHighTemperature();
        }
        d[i++] = (byte) cl;
        System.arraycopy(cityBytes, 0, d, i, cl);
        return send(P_SETTINGS, CMD_WEATHER, d);
    }

    @Override
    public Completable setWeather(int currentTemperature, int lowTemperature, int highTemperature, int weatherCode, String city) {
        WeatherToday today = new WeatherToday();
        today.setCurrentTemperature(currentTemperature);
        today.setLowTemperature(lowTemperature);
        today.setHighTemperature(highTemperature);
        today.setWeatherCode(weatherCode);
        return setWeather(city, System.currentTimeMillis(), today, null);
    }

    private static int code(Integer weatherCode) {
        return weatherCode == null ? 0 : weatherCode;
    }

    @Override
    public Completable setFunctionConfig(FunctionConfig c) {
        return sendSection(SECTION_FUNCTION, c.getBytes()).doOnComplete(() -> cached().setFunctionConfig(c));
    }

    @Override
    public Completable setNotificationConfig(NotificationConfig c) {
        return sendSection(SECTION_NOTIFICATION, c.getBytes()).doOnComplete(() -> cached().setNotificationConfig(c));
    }

    @Override
    public Completable setSedentaryConfig(SedentaryConfig c) {
        return sendSection(SECTION_SEDENTARY, c.getBytes()).doOnComplete(() -> cached().setSedentaryConfig(c));
    }

    @Override
    public Completable setDrinkWaterConfig(DrinkWaterConfig c) {
        return sendSection(SECTION_DRINK_WATER, c.getBytes()).doOnComplete(() -> cached().setDrinkWaterConfig(c));
    }

    @Override
    public Completable setHandWashingReminderConfig(HandWashingReminderConfig c) {
        return sendSection(SECTION_HAND_WASHING, c.getBytes()).doOnComplete(() -> cached().setHandWashingReminderConfig(c));
    }

    @Override
    public Completable setHealthyConfig(HealthyConfig c) {
        return sendSection(SECTION_HEALTHY, c.getBytes()).doOnComplete(() -> cached().setHealthyConfig(c));
    }

    @Override
    public Completable setTurnWristLightingConfig(TurnWristLightingConfig c) {
        return sendSection(SECTION_TURN_WRIST, c.getBytes()).doOnComplete(() -> cached().setTurnWristLightingConfig(c));
    }

    @Override
    public Completable setNotDisturbConfig(NotDisturbConfig c) {
        return sendSection(SECTION_NOT_DISTURB, c.getBytes()).doOnComplete(() -> cached().setNotDisturbConfig(c));
    }

    @Override
    public Completable setWomenHealthyConfig(WomenHealthyConfig c) {
        return sendSection(SECTION_WOMEN_HEALTHY, c.getBytes()).doOnComplete(() -> cached().setWomenHealthyConfig(c));
    }

    private WristbandConfig cached() {
        WristbandConfig c = config;
        if (c == null) {
            c = config = new WristbandConfig();
        }
        return c;
    }

    /** [step(4)][distance(4)][calorie(4)][time(4)], integers high byte first. */
    @Override
    public Completable setExerciseTarget(ExerciseTarget t) {
        byte[] d = new byte[16];
        writeInt(d, 0, t.getStep());
        writeInt(d, 4, t.getDistance());
        writeInt(d, 8, t.getCalorie());
        System.arraycopy(PacketCodec.encodeTimestamp(t.getTimestamp()), 0, d, 12, 4);
        return send(P_SETTINGS, CMD_EXERCISE_TARGET, d);
    }

    /** [count][ranking(2), game type, trend]... */
    @Override
    public Completable setGameRankingTrends(List<GameRankingTrend> trends) {
        int n = trends == null ? 0 : Math.min(trends.size(), 60);
        byte[] d = new byte[1 + 4 * n];
        d[0] = (byte) n;
        for (int i = 0; i < n; i++) {
            GameRankingTrend t = trends.get(i);
            d[1 + 4 * i] = (byte) (t.getRanking() >> 8);
            d[2 + 4 * i] = (byte) t.getRanking();
            d[3 + 4 * i] = (byte) t.getGameType();
            d[4 + 4 * i] = (byte) t.getTrend();
        }
        return send(P_SETTINGS, CMD_GAME_TRENDS, d);
    }

    @Override
    public Completable sendWristbandNotification(WristbandNotification notification) {
        return send(P_MESSAGE, CMD_NOTIFICATION, notification.getBytes());
    }

    @Override
    public Completable setAllowWristbandChangeSchedule(boolean allow) {
        return send(P_SETTINGS, CMD_SCHEDULE_CHANGE, new byte[]{(byte) (allow ? 1 : 0)});
    }

    /** Up to three labels, each [length (<= 64)][bytes]; missing ones are sent empty. */
    @Override
    public Completable setCustomLabels(String[] labels) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < 3; i++) {
            byte[] b = labels != null && i < labels.length && labels[i] != null ? labels[i].getBytes(StandardCharsets.UTF_8) : new byte[0];
            int l = Math.min(b.length, 64);
            out.write(l);
            out.write(b, 0, l);
        }
        return send(P_SETTINGS, CMD_CUSTOM_LABELS, out.toByteArray());
    }

    @Override
    public Completable setCameraStatus(boolean close) {
        return send(P_SETTINGS, CMD_CAMERA, new byte[]{(byte) (close ? 0 : 1)});
    }

    @Override
    public Single<Boolean> setLockScreen(boolean lock, byte[] password) {
        byte[] d = new byte[7];
        d[0] = (byte) (lock ? 1 : 0);
        System.arraycopy(password, 0, d, 1, Math.min(6, password.length));
        return exchange(P_SETTINGS, CMD_LOCK_SCREEN, d).map(p -> {
            byte[] r = p.getData();
            if (r == null || r.length < 1) {
                throw new FcFormatException(p);
            }
            return r[0] == 0;
        });
    }

    /** Reads the config sections; null when a section runs past the end. */
    public static WristbandConfig decodeConfig(byte[] d) {
        if (d == null) {
            return null;
        }
        WristbandConfig c = new WristbandConfig();
        int i = 0;
        while (i + 2 <= d.length) {
            int type = d[i] & 0xff;
            int len = d[i + 1] & 0xff;
            if (i + 2 + len > d.length) {
                return null;
            }
            byte[] b = new byte[len];
            System.arraycopy(d, i + 2, b, 0, len);
            i += 2 + len;
            switch (type) {
                case SECTION_VERSION:
                    decodeVersion(c.getWristbandVersion(), b);
                    break;
                case SECTION_FUNCTION:
                    c.setFunctionConfig(new FunctionConfig(b));
                    break;
                case SECTION_NOTIFICATION:
                    c.setNotificationConfig(new NotificationConfig(b));
                    break;
                case SECTION_SEDENTARY:
                    if (len >= 6) {
                        SedentaryConfig s = new SedentaryConfig();
                        s.setEnable((b[0] & 1) != 0);
                        s.setNotDisturbEnable((b[0] & 2) != 0);
                        s.setStart(readInt(b, 1, 2));
                        s.setEnd(readInt(b, 3, 2));
                        s.setInterval(b[5] & 0xff);
                        c.setSedentaryConfig(s);
                    }
                    break;
                case SECTION_DRINK_WATER:
                    if (len >= 6) {
                        DrinkWaterConfig s = new DrinkWaterConfig();
                        s.setEnable(b[0] != 0);
                        s.setStart(readInt(b, 1, 2));
                        s.setEnd(readInt(b, 3, 2));
                        s.setInterval(b[5] & 0xff);
                        c.setDrinkWaterConfig(s);
                    }
                    break;
                case SECTION_HAND_WASHING:
                    if (len >= 6) {
                        HandWashingReminderConfig s = new HandWashingReminderConfig();
                        s.setEnable(b[0] != 0);
                        s.setStart(readInt(b, 1, 2));
                        s.setEnd(readInt(b, 3, 2));
                        s.setInterval(b[5] & 0xff);
                        c.setHandWashingReminderConfig(s);
                    }
                    break;
                case SECTION_HEALTHY:
                    if (len >= 5) {
                        HealthyConfig s = new HealthyConfig();
                        s.setEnable(b[0] != 0);
                        s.setStart(readInt(b, 1, 2));
                        s.setEnd(readInt(b, 3, 2));
                        c.setHealthyConfig(s);
                    }
                    break;
                case SECTION_TURN_WRIST:
                    if (len >= 5) {
                        TurnWristLightingConfig s = new TurnWristLightingConfig();
                        s.setEnable(b[0] != 0);
                        s.setStart(readInt(b, 1, 2));
                        s.setEnd(readInt(b, 3, 2));
                        c.setTurnWristLightingConfig(s);
                    }
                    break;
                case SECTION_NOT_DISTURB:
                    if (len >= 5) {
                        NotDisturbConfig s = new NotDisturbConfig();
                        s.setEnable((b[0] & 1) != 0);
                        s.setEnableAllDay((b[0] & 2) != 0);
                        s.setStart(readInt(b, 1, 2));
                        s.setEnd(readInt(b, 3, 2));
                        c.setNotDisturbConfig(s);
                    }
                    break;
                case SECTION_WOMEN_HEALTHY:
                    if (len >= 10) {
                        WomenHealthyConfig s = new WomenHealthyConfig();
                        s.setMode(b[0] & 0xff);
                        s.setRemindTime(readInt(b, 1, 2));
                        s.setMenstruationAdvance(b[3] & 0xff);
                        s.setMenstruationCycle(b[4] & 0xff);
                        s.setMenstruationDuration(b[5] & 0xff);
                        s.setMenstruationEndDay(b[6] & 0xff);
                        java.util.Calendar cal = java.util.Calendar.getInstance();
                        cal.clear();
                        cal.set(2000 + (b[7] & 0xff), (b[8] & 0xff) - 1, b[9] & 0xff);
                        s.setMenstruationLatest(cal.getTime());
                        c.setWomenHealthyConfig(s);
                    }
                    break;
                default:
                    break;
            }
        }
        return c;
    }

    /** [flags(2)] then project, hardware, patch, flash, app, serial, extension as [length][bytes]. */
    private static void decodeVersion(com.garmetor.wristband2.bean.WristbandVersion v, byte[] b) {
        if (b.length < 2) {
            return;
        }
        int flags = readInt(b, 0, 2);
        v.setExtAncsEmail((flags & 1) != 0);
        v.setExtAncsExtra1((flags & 1 << 1) != 0);
        v.setExtContacts((flags & 1 << 2) != 0);
        v.setExtCustomLabel((flags & 1 << 3) != 0);
        v.setExtLockScreen((flags & 1 << 4) != 0);
        v.setExtNotDisturb((flags & 1 << 5) != 0);
        v.setExtWeatherForecast((flags & 1 << 6) != 0);
        v.setGameEnabled((flags & 1 << 7) != 0);
        v.setWeatherEnabled((flags & 1 << 8) != 0);
        v.setWomenHealthyEnabled((flags & 1 << 9) != 0);
        String[] s = new String[7];
        int i = 2;
        for (int k = 0; k < s.length && i < b.length; k++) {
            int l = b[i++] & 0xff;
            l = Math.min(l, b.length - i);
            s[k] = new String(b, i, l, StandardCharsets.UTF_8);
            i += l;
        }
        v.setProject(s[0]);
        v.setHardware(s[1]);
        v.setPatch(s[2]);
        v.setFlash(s[3]);
        v.setApp(s[4]);
        v.setSerial(s[5]);
        v.setExtension(s[6]);
    }

    static int readInt(byte[] d, int offset, int length) {
        int v = 0;
        for (int i = 0; i < length; i++) {
            v = v << 8 | (d[offset + i] & 0xff);
        }
        return v;
    }

    static void writeInt(byte[] d, int offset, int value) {
        d[offset] = (byte) (value >> 24);
        d[offset + 1] = (byte) (value >> 16);
        d[offset + 2] = (byte) (value >> 8);
        d[offset + 3] = (byte) value;
    }

    /** Sport types the band supports, paired with the push items it reported. */
    public static class SportPushPair {
        private final int[] sportTypes;
        private final List<SportPushItem> items;

        public SportPushPair(int[] sportTypes, List<SportPushItem> items) {
            this.sportTypes = sportTypes;
            this.items = items;
        }

        public int[] getSportTypes() {
            return sportTypes;
        }

        public List<SportPushItem> getItems() {
            return items;
        }
    }
}
