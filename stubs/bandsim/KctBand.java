// Stands in for a KCT (valbelia "FunDo") wristband of connection mode 1 (a device, which is not rebuilt): it keeps steps, sleep
// and heart rate and answers in the 0xBA frame that GattConnection's StreamParser and KCTBluetoothCommand read, and in the
// MediaTek text replies on the "watch_protocol" channel that WearableHandler.parseResponseData reads.
package bandsim;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Frame: [0xBA, flags, frame length(2) = 5 + payload, crc(2) = 0 (not checked), seq(2)] + [group, 0, key, payload
 * length(2)] + payload; numbers high byte first. Answers: group 0x01 key 20 (handshake) -> group 0x01 key 21
 * [0, mtu(2), agps slot 0]; group 0x01 key 19 (version) -> key 19 [major, minor, patch, device type, code(3)];
 * group 0x0A key 0xa3 (hourly steps) -> [yy, mm, dd, 0, 24 x steps(4)]; key 0xa2 (sleep) -> [yy, mm, dd, n x (mode
 * 1 deep / 2 light / 3 awake, hour, minute)]; key 0xac (real-time) -> [steps(4), kcal float(4), km float(4)];
 * key 0xa4 (heart rate now) -> [bpm]. Other frames are ignored.
 * <p>Text frames: "cmd tag cmdType length body" (com.mediatek.wearable.Controller). On tag "watch_protocol" it answers
 * "GET,12," with today's totals "GET,12,y-M-d|steps|distance m x10|kcal x10|active min", "GET,10," with last night
 * "GET,10,y-M-d|deep hh:mm|light hh:mm" and "GET,14," with "GET,14,yyyy-MM-dd HH:mm:ss|bpm"; "SET,key,value" is kept
 * by key; the find-phone button sends "SET,40,1". Tag "DataSyncController" frames (the phone's time and locale) are kept.
 */
public class KctBand implements BandLinks.Band {
    public static final String DEFAULT_ADDRESS = "AA:BB:CC:DD:EE:11";

    private final String name;
    private final String address;
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "KctBand");
        t.setDaemon(true);
        return t;
    });

    private final int[] hourlySteps = new int[24];
    /** Sleep segments of last night: {mode, hour, minute} at which each one starts. */
    private int[][] sleep = {{2, 23, 0}, {1, 0, 30}, {2, 3, 0}, {1, 4, 15}, {3, 6, 45}};
    private int heartRate = 72;
    private int seq;
    private final java.util.Map<Integer, String> textSettings = new java.util.LinkedHashMap<>();
    private volatile Session session;
    private final java.util.List<String> dataSyncs = new java.util.ArrayList<>();

    public KctBand(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Registers the band (name from `hitfit.band.name`, default "KCT Band") when `hitfit.band` is set. */
    public static KctBand install() {
        KctBand band = new KctBand(System.getProperty("hitfit.band.name", "KCT Band"), DEFAULT_ADDRESS);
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
        // Always -60 in this stub, unlike a real band, whose signal strength as read by the
        // phone's Bluetooth radio changes with distance and surroundings, so scan code that sorts
        // or filters bands by strength sees the same value for every scan.
        return -60;
    }

    @Override
    public String getKind() {
        return "kct";
    }

    @Override
    public BandLink open() {
        return new Session();
    }

    public synchronized void addSteps(int hour, int steps) {
        hourlySteps[hour] += steps;
    }

    public synchronized int getTotalSteps() {
        int sum = 0;
        for (int s : hourlySteps) {
            sum += s;
        }
        return sum;
    }

    public synchronized void setHeartRate(int bpm) {
        heartRate = bpm;
    }

    public synchronized void setSleep(int[][] segments) {
        sleep = segments;
    }

    /** The last "SET,key,value" the app sent on the text channel, or null. */
    public synchronized String getTextSetting(int key) {
        return textSettings.get(key);
    }

    /** The phone's time and locale as the app synced them, oldest first. */
    public synchronized java.util.List<String> getDataSyncs() {
        return new java.util.ArrayList<>(dataSyncs);
    }

    /** The band's find-phone button. */
    public void findPhone() {
        Session s = session;
        if (s != null) {
            s.push(text("SET,40,1"));
        }
    }

    static byte[] text(String body) {
        byte[] b = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] head = ("mtk_bt watch_protocol 9 " + b.length + " ").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] f = Arrays.copyOf(head, head.length + b.length);
        System.arraycopy(b, 0, f, head.length, b.length);
        return f;
    }

    /** The reply to one text frame, or null. */
    synchronized byte[] answerText(String frame) {
        String[] part = frame.split(" ", 5);
        if (part.length == 5 && "DataSyncController".equals(part[1])) {
            dataSyncs.add(part[4]);
        }
        if (part.length < 5 || !"watch_protocol".equals(part[1])) {
            return null;
        }
        String[] body = part[4].split(",", 3);
        if (body.length < 2) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        String day = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        if ("SET".equals(body[0])) {
            textSettings.put(Integer.parseInt(body[1]), body.length > 2 ? body[2] : "");
            return null;
        }
        if (!"GET".equals(body[0])) {
            return null;
        }
        switch (body[1]) {
            case "12": {
                int steps = getTotalSteps();
                int active = 0;
                for (int h : hourlySteps) {
                    active += h > 0 ? 60 : 0;
                }
                return text("GET,12," + day + "|" + steps + "|" + steps * 7 + "|" + steps * 4 / 10 + "|" + active);
            }
            case "10": {
                int deep = 0, light = 0;
                for (int i = 0; i + 1 < sleep.length; i++) {
                    int minutes = ((sleep[i + 1][1] * 60 + sleep[i + 1][2]) - (sleep[i][1] * 60 + sleep[i][2]) + 1440) % 1440;
                    if (sleep[i][0] == 1) deep += minutes;
                    if (sleep[i][0] == 2) light += minutes;
                }
                return text(String.format(java.util.Locale.US, "GET,10,%s|%02d:%02d|%02d:%02d", day, deep / 60, deep % 60, light / 60, light % 60));
            }
            case "14":
                return text(String.format(java.util.Locale.US, "GET,14,%tF %<tT|%d", now, heartRate));
            default:
                return null;
        }
    }

    synchronized byte[] frame(int group, int key, byte[] payload) {
        byte[] f = new byte[13 + payload.length];
        f[0] = (byte) 0xBA;
        int len = 5 + payload.length;
        f[2] = (byte) (len >> 8);
        f[3] = (byte) len;
        int s = seq++;
        f[6] = (byte) (s >> 8);
        f[7] = (byte) s;
        f[8] = (byte) group;
        f[10] = (byte) key;
        f[11] = (byte) (payload.length >> 8);
        f[12] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 13, payload.length);
        return f;
    }

    private static void put32(byte[] b, int i, int v) {
        b[i] = (byte) (v >> 24);
        b[i + 1] = (byte) (v >> 16);
        b[i + 2] = (byte) (v >> 8);
        b[i + 3] = (byte) v;
    }

    /** The reply to one app frame, or null. */
    synchronized byte[] answer(byte[] in) {
        if (in.length > 0 && in[0] != (byte) 0xBA) {
            return answerText(new String(in, java.nio.charset.StandardCharsets.UTF_8));
        }
        if (in.length < 13 || in[0] != (byte) 0xBA) {
            return null;
        }
        int group = in[8] & 0xFF;
        int key = in[10] & 0xFF;
        Calendar now = Calendar.getInstance();
        if (group == 0x01 && key == 20) {
            return frame(0x01, 21, new byte[]{0, 0, (byte) 0xF4, 0});
        }
        if (group == 0x01 && key == 19) {
            return frame(0x01, 19, new byte[]{1, 0, 3, 1, 0, 0, 7});
        }
        if (group != 0x0A) {
            return null;
        }
        byte yy = (byte) (now.get(Calendar.YEAR) - 2000);
        byte mm = (byte) (now.get(Calendar.MONTH) + 1);
        byte dd = (byte) now.get(Calendar.DAY_OF_MONTH);
        switch (key) {
            case 0xa3: {
                byte[] p = new byte[4 + 24 * 4];
                p[0] = yy;
                p[1] = mm;
                p[2] = dd;
                for (int h = 0; h < 24; h++) {
                    put32(p, 4 + h * 4, hourlySteps[h]);
                }
                return frame(0x0A, key, p);
            }
            case 0xa2: {
                byte[] p = new byte[3 + sleep.length * 3];
                p[0] = yy;
                p[1] = mm;
                p[2] = dd;
                for (int i = 0; i < sleep.length; i++) {
                    p[3 + i * 3] = (byte) sleep[i][0];
                    p[4 + i * 3] = (byte) sleep[i][1];
                    p[5 + i * 3] = (byte) sleep[i][2];
                }
                return frame(0x0A, key, p);
            }
            case 0xac: {
                int steps = getTotalSteps();
                byte[] p = new byte[12];
                put32(p, 0, steps);
                put32(p, 4, Float.floatToIntBits(steps * 0.04f));
                put32(p, 8, Float.floatToIntBits(steps * 0.0007f));
                return frame(0x0A, key, p);
            }
            case 0xa4:
                return frame(0x0A, key, new byte[]{(byte) heartRate});
            default:
                return null;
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

        void push(byte[] frame) {
            radio.execute(() -> {
                Listener l = listener;
                if (l != null) {
                    l.onReceive(frame);
                }
            });
        }

        @Override
        public void write(byte[] data) {
            byte[] copy = data.clone();
            radio.execute(() -> {
                Listener l = listener;
                byte[] reply = answer(copy);
                if (l != null && reply != null) {
                    l.onReceive(reply);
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
