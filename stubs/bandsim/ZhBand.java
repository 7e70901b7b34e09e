// Stands in for a ZhBracelet (Melrenia SDK, 0xAB frame) wristband of connection mode 3 (a device, which is not rebuilt): it keeps
// steps, sleep, heart rate, blood pressure and the settings it is sent, and answers in the frames BleProtocol.handleFrame reads.
package bandsim;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Frame: [0xAB, 0, payload length(2), crc, 0, 0, 0] + [group, 0, key, value length(2)] + values; the crc is CRC-8
 * (poly 0x97, MSB first) over the values, numbers high byte first, dates two bytes ((year - 2000) << 1 | month >> 3,
 * (month & 7) << 5 | day). Requests (group 2) -> replies (group 3): 2 motion [date, steps(4), 24 x steps(2)]; 3 sleep
 * [date, 288 five-minute slots from 20:00: 0 none, 1 awake, 2 light, 3 deep]; 13 heart [date, sleep max, min, avg, day
 * max, min, avg, latest, 288 five-minute bpm]; 20 all three; each sync ends with key 4. 8 -> 8 [battery, type,
 * version(2), flags] and 9 [mac(6)] (crc poly 0x92); 11 [1] -> 11 [bpm, sbp, dbp]; 14 -> 14 [shape, width(2),
 * height(2), time width(2), time height(2)]; 16 -> 16 [n, n x (date, hour, minute, sbp, dbp, bpm)]; 21/22 drop the
 * link. Settings (group 1) are kept by key and answered 23 [key, 1]; key 24 [x(2), y(2), crc, size(4)] announces a
 * picture whose bytes follow raw, answered 15 [1 when the crc matches]. Replies go out in 20-byte notifications.
 */
public class ZhBand implements BandLinks.Band {
    public static final String DEFAULT_ADDRESS = "AA:BB:CC:DD:EE:31";
    private static final int SLOTS = 288;

    private final String name;
    private final String address;
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ZhBand");
        t.setDaemon(true);
        return t;
    });

    private final int[] hourlySteps = new int[24];
    /** Heart rate of today in five-minute slots from 00:00 (0 = no reading). */
    private final int[] heartSlots = new int[SLOTS];
    private int heartRate = 72;
    private int systolic = 118;
    private int diastolic = 76;
    private int battery = 80;
    /** Sleep of last night: {start minute relative to today 00:00 (negative = the evening before), minutes, kind}. */
    private int[][] sleep = {{-60, 90, 2}, {30, 120, 3}, {150, 200, 2}, {350, 15, 1}, {365, 40, 2}};
    /** Stored blood pressure readings of today: {minute of day, sbp, dbp, bpm}. */
    private final List<int[]> pressures = new ArrayList<>();
    private boolean supportBlood = true;
    private boolean supportScreensaver = false;
    private final int[] screen = {0, 240, 240, 120, 48};
    private final Map<Integer, byte[]> settings = new LinkedHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private int rejectedCalls;

    // picture being received after a key 24 header
    private ByteArrayOutputStream picture;
    private int pictureSize;
    private byte pictureCrc;
    private byte[] lastPicture;

    private volatile Session session;
    /** Set by a shutdown or restart request: the link drops once the request is handled. */
    private boolean dropLink;

    public ZhBand(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Registers the band (name from `hitfit.band.name`, default "ZH Band") when `hitfit.band` is set. */
    public static ZhBand install() {
        ZhBand band = new ZhBand(System.getProperty("hitfit.band.name", "ZH Band"), DEFAULT_ADDRESS);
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
        // The signal strength is fixed at -55 here, whereas a real band's RSSI is measured by the
        // receiving radio and changes with distance and surroundings.
        return -55;
    }

    @Override
    public String getKind() {
        return "zh";
    }

    @Override
    public BandLink open() {
        return new Session();
    }

    // ---- what the wearer does ----

    public synchronized void addSteps(int hour, int steps) {
        hourlySteps[hour] += steps;
    }

    public synchronized void setHeartRate(int minuteOfDay, int bpm) {
        heartRate = bpm;
        heartSlots[(minuteOfDay / 5) % SLOTS] = bpm;
    }

    public synchronized void addBloodPressure(int minuteOfDay, int sbp, int dbp, int bpm) {
        systolic = sbp;
        diastolic = dbp;
        pressures.add(new int[]{minuteOfDay, sbp, dbp, bpm});
    }

    public synchronized void setSleep(int[][] segments) {
        sleep = segments.clone();
    }

    public synchronized void setBattery(int battery) {
        this.battery = battery;
    }

    public synchronized void setSupport(boolean blood, boolean screensaver) {
        supportBlood = blood;
        supportScreensaver = screensaver;
    }

    /** The band's find-phone button. */
    public void findPhone() {
        push(frame(3, 7));
    }

    /** The band's camera shutter button. */
    public void takePhoto() {
        push(frame(3, 6));
    }

    /** The wearer rejects the incoming call on the band. */
    public void rejectCall() {
        push(frame(3, 12));
    }

    // ---- what the app left on it ----

    /** The values of the last setting of this key (see BleCommandBuilder), or null. */
    public synchronized byte[] getSetting(int key) {
        byte[] v = settings.get(key);
        return v == null ? null : v.clone();
    }

    public synchronized List<String> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getRejectedCalls() {
        return rejectedCalls;
    }

    public synchronized byte[] getLastPicture() {
        return lastPicture == null ? null : lastPicture.clone();
    }

    // ---- frames ----

    private static final class Out {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Out u8(int v) {
            b.write(v);
            return this;
        }

        Out u16(int v) {
            b.write(v >> 8);
            return u8(v);
        }

        Out u32(int v) {
            u16(v >> 16);
            return u16(v);
        }

        Out date(Calendar c) {
            int month = c.get(Calendar.MONTH) + 1;
            b.write((c.get(Calendar.YEAR) - 2000) << 1 | month >> 3);
            return u8((month & 7) << 5 | c.get(Calendar.DAY_OF_MONTH));
        }

        byte[] get() {
            return b.toByteArray();
        }
    }

    static byte crc(byte[] data, int from, int to, int poly) {
        byte c = 0;
        for (int i = from; i < to; i++) {
            c ^= data[i];
            for (int j = 0; j < 8; j++) {
                c = (c & 0x80) != 0 ? (byte) ((c << 1) ^ poly) : (byte) (c << 1);
            }
        }
        return c;
    }

    static byte[] frame(int group, int key, byte... values) {
        int n = values.length;
        byte[] f = new byte[13 + n];
        f[0] = (byte) 0xAB;
        f[2] = (byte) ((n + 5) >> 8);
        f[3] = (byte) (n + 5);
        f[8] = (byte) group;
        f[10] = (byte) key;
        f[11] = (byte) (n >> 8);
        f[12] = (byte) n;
        System.arraycopy(values, 0, f, 13, n);
        f[4] = crc(f, 13, f.length, 0x97);
        return f;
    }

    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private byte[] motion() {
        int total = 0;
        for (int s : hourlySteps) {
            total += s;
        }
        Out o = new Out().date(today()).u32(total);
        for (int s : hourlySteps) {
            o.u16(s);
        }
        return frame(3, 2, o.get());
    }

    private byte[] sleepFrame() {
        byte[] slots = new byte[SLOTS];
        for (int[] s : sleep) {
            int from = (s[0] + 240) / 5;
            for (int i = from; i < from + s[1] / 5; i++) {
                if (i >= 0 && i < SLOTS) {
                    slots[i] = (byte) s[2];
                }
            }
        }
        Out o = new Out().date(today());
        o.b.write(slots, 0, SLOTS);
        return frame(3, 3, o.get());
    }

    private byte[] heart() {
        int[] night = stats(0, 72);
        int[] day = stats(0, SLOTS);
        Out o = new Out().date(today()).u8(night[0]).u8(night[1]).u8(night[2]).u8(day[0]).u8(day[1]).u8(day[2]).u8(heartRate);
        for (int v : heartSlots) {
            o.u8(v);
        }
        return frame(3, 13, o.get());
    }

    /** {max, min, average} of the readings in slots [from, to). */
    private int[] stats(int from, int to) {
        int max = 0, min = 0, sum = 0, n = 0;
        for (int i = from; i < to; i++) {
            int v = heartSlots[i];
            if (v > 0) {
                max = Math.max(max, v);
                min = n == 0 ? v : Math.min(min, v);
                sum += v;
                n++;
            }
        }
        return new int[]{max, min, n == 0 ? 0 : sum / n};
    }

    private byte[] macCheck() {
        byte[] mac = new byte[6];
        String[] parts = address.split(":");
        for (int i = 0; i < 6 && i < parts.length; i++) {
            mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        byte[] f = frame(3, 9, mac);
        f[4] = crc(f, 13, f.length, 0x92);
        return f;
    }

    synchronized List<byte[]> answer(byte[] in) {
        List<byte[]> out = new ArrayList<>();
        if (picture != null) {
            picture.write(in, 0, in.length);
            if (picture.size() >= pictureSize) {
                byte[] data = Arrays.copyOf(picture.toByteArray(), pictureSize);
                picture = null;
                boolean ok = crc(data, 0, data.length, 0x97) == pictureCrc;
                if (ok) {
                    lastPicture = data;
                }
                out.add(frame(3, 15, (byte) (ok ? 1 : 0)));
            }
            return out;
        }
        if (in.length < 13 || (in[0] & 0xFF) != 0xAB) {
            return out;
        }
        int group = in[8] & 0xFF;
        int key = in[10] & 0xFF;
        int n = Math.max(0, Math.min(((in[11] & 0xFF) << 8 | in[12] & 0xFF), in.length - 13));
        byte[] v = Arrays.copyOfRange(in, 13, 13 + n);
        if (group == 1) {
            settings.put(key, v);
            if (key == 18 && n > 0) {
                messages.add(new String(v, 1, n - 1, java.nio.charset.StandardCharsets.UTF_8));
            }
            if (key == 24 && n >= 9) {
                pictureSize = (v[5] & 0xFF) << 24 | (v[6] & 0xFF) << 16 | (v[7] & 0xFF) << 8 | v[8] & 0xFF;
                pictureCrc = v[4];
                picture = new ByteArrayOutputStream();
            }
            out.add(frame(3, 23, (byte) key, (byte) 1));
        } else if (group == 2) {
            switch (key) {
                case 2:
                    out.add(motion());
                    out.add(frame(3, 4));
                    break;
                case 3:
                    out.add(sleepFrame());
                    out.add(frame(3, 4));
                    break;
                case 13:
                    out.add(heart());
                    out.add(frame(3, 4));
                    break;
                case 20:
                    out.add(motion());
                    out.add(sleepFrame());
                    out.add(heart());
                    out.add(frame(3, 4));
                    break;
                case 8: {
                    int flags = (supportBlood ? 1 : 0) | (supportScreensaver ? 2 : 0);
                    out.add(frame(3, 8, (byte) battery, (byte) 1, (byte) 1, (byte) 23, (byte) flags));
                    out.add(macCheck());
                    break;
                }
                case 11:
                    if (n > 0 && v[0] != 0) {
                        out.add(frame(3, 11, (byte) heartRate, (byte) (supportBlood ? systolic : 0), (byte) (supportBlood ? diastolic : 0)));
                    }
                    break;
                case 12:
                    rejectedCalls++;
                    break;
                case 21:
                case 22:
                    dropLink = true;
                    break;
                case 14:
                    out.add(frame(3, 14, new Out().u8(screen[0]).u16(screen[1]).u16(screen[2]).u16(screen[3]).u16(screen[4]).get()));
                    break;
                case 16: {
                    Out o = new Out().u8(pressures.size());
                    for (int[] p : pressures) {
                        o.date(today()).u8(p[0] / 60).u8(p[0] % 60).u8(p[1]).u8(p[2]).u8(p[3]);
                    }
                    out.add(frame(3, 16, o.get()));
                    break;
                }
                default:
                    break;
            }
        }
        return out;
    }

    private synchronized boolean takeDrop() {
        boolean d = dropLink;
        dropLink = false;
        return d;
    }

    private void push(byte[] f) {
        Session s = session;
        if (s != null) {
            s.send(Arrays.asList(f));
        }
    }

    private final class Session implements BandLink {
        private volatile Listener listener;

        @Override
        public void connect(Listener l) {
            listener = l;
            session = this;
            radio.execute(() -> l.onStateChanged(true));
        }

        /** Each frame in notifications of at most 20 bytes, as the notify characteristic carries them. */
        void send(List<byte[]> frames) {
            radio.execute(() -> deliver(frames));
        }

        private void deliver(List<byte[]> frames) {
            Listener l = listener;
            for (byte[] f : frames) {
                for (int i = 0; l != null && i < f.length; i += 20) {
                    l.onReceive(Arrays.copyOfRange(f, i, Math.min(f.length, i + 20)));
                }
            }
        }

        @Override
        public void write(byte[] data) {
            byte[] copy = data.clone();
            radio.execute(() -> {
                deliver(answer(copy));
                if (takeDrop()) {
                    disconnect();
                }
            });
        }

        @Override
        public void disconnect() {
            Listener l = listener;
            listener = null;
            if (session == this) {
                session = null;
            }
            if (l != null) {
                radio.execute(() -> l.onStateChanged(false));
            }
        }
    }
}
