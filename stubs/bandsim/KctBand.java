// Stands in for a KCT (valbelia "FunDo") wristband of connection mode 1 (a device, which is not rebuilt): it keeps steps, sleep
// and heart rate and answers in the 0xBA frame that GattConnection's StreamParser and KCTBluetoothCommand read.
package bandsim;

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
            radio.execute(() -> l.onStateChanged(true));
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
            if (l != null) {
                radio.execute(() -> l.onStateChanged(false));
            }
        }
    }
}
