// Stands in for a dalvanex (SN protocol) wristband of connection mode 2 (a device, which is not rebuilt): it keeps steps,
// sleep and heart rate and answers the SNCMD request frames in the form SNBLEService and SportModeReceiver read.
package bandsim;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Frame: [0x5A, group, key, payload]; times are seconds since 2000-01-01 local, numbers high byte first. Answers:
 * 08 01 -> 08 01 [version(2), battery]; 07 01 -> [steps(4), kcal(2), m(2)]; 07 02 -> [day(4), steps(4), kcal(2),
 * m(2), 24 x steps(2)]; 07 03 -> [day(4), n, n x (minute(2), bpm)]; 07 04 -> [day(4), n, n x (start minute(2),
 * minutes(2), status)]; 07 05 -> [bpm]; 07 0B -> one 07 0B record per workout then 07 F9 01. Settings (group 01)
 * are kept as received. Events the band raises: [0x5A, 0x09, 0, event(3)] (0x200007 find phone).
 */
public class DalvanexBand implements BandLinks.Band {
    public static final String DEFAULT_ADDRESS = "AA:BB:CC:DD:EE:21";

    private final String name;
    private final String address;
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DalvanexBand");
        t.setDaemon(true);
        return t;
    });

    private final int[] hourlySteps = new int[24];
    private int heartRate = 70;
    private int battery = 85;
    /** Heart rate samples of today: {minute of day, bpm}. */
    private final List<int[]> heartSamples = new ArrayList<>();
    /** Sleep of last night relative to today 00:00: {start minute (negative = the evening before), minutes, status}. */
    private int[][] sleep = {{-60, 90, 2}, {30, 120, 1}, {150, 200, 2}, {350, 40, 3}};
    /** Workouts: {mode, start minute of day, minutes, steps, meters, kcal, max, min, avg bpm}. */
    private final List<int[]> workouts = new ArrayList<>();
    private final List<byte[]> settings = new ArrayList<>();
    private volatile Session session;

    public DalvanexBand(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Registers the band (name from `hitfit.band.name`, default "SN Watch") when `hitfit.band` is set. */
    public static DalvanexBand install() {
        DalvanexBand band = new DalvanexBand(System.getProperty("hitfit.band.name", "SN Watch"), DEFAULT_ADDRESS);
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
        return -58;
    }

    @Override
    public String getKind() {
        return "dalvanex";
    }

    @Override
    public BandLink open() {
        return new Session();
    }

    public synchronized void addSteps(int hour, int steps) {
        hourlySteps[hour] += steps;
    }

    public synchronized void setHeartRate(int minuteOfDay, int bpm) {
        heartRate = bpm;
        heartSamples.add(new int[]{minuteOfDay, bpm});
    }

    public synchronized void addWorkout(int mode, int startMinute, int minutes, int steps, int meters, int kcal, int maxHr, int minHr, int avgHr) {
        workouts.add(new int[]{mode, startMinute, minutes, steps, meters, kcal, maxHr, minHr, avgHr});
    }

    public synchronized void setBattery(int battery) {
        this.battery = battery;
    }

    /** The band's find-phone button. */
    public void findPhone() {
        Session s = session;
        if (s != null) {
            s.push(new byte[]{0x5A, 0x09, 0, 0x20, 0x00, 0x07});
        }
    }

    public synchronized List<byte[]> getSettings() {
        return new ArrayList<>(settings);
    }

    private static long todaySeconds() {
        Calendar base = Calendar.getInstance();
        base.clear();
        base.set(2000, 0, 1, 0, 0, 0);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long offset = today.get(Calendar.DST_OFFSET) - base.get(Calendar.DST_OFFSET);
        return (today.getTimeInMillis() + offset - base.getTimeInMillis()) / 1000L;
    }

    private static final class Out {
        final java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();

        Out(int group, int key) {
            b.write(0x5A);
            b.write(group);
            b.write(key);
        }

        Out u8(int v) {
            b.write(v);
            return this;
        }

        Out u16(int v) {
            b.write(v >> 8);
            b.write(v);
            return this;
        }

        Out u32(long v) {
            u16((int) (v >> 16));
            return u16((int) v);
        }

        byte[] get() {
            return b.toByteArray();
        }
    }

    synchronized List<byte[]> answer(byte[] in) {
        List<byte[]> out = new ArrayList<>();
        if (in.length < 3 || in[0] != 0x5A) {
            return out;
        }
        int group = in[1] & 0xFF;
        int key = in[2] & 0xFF;
        long day = todaySeconds();
        int total = 0;
        for (int s : hourlySteps) {
            total += s;
        }
        if (group == 0x01) {
            settings.add(in.clone());
        } else if (group == 0x08) {
            out.add(new Out(0x08, 0x01).u16(103).u8(battery).get());
        } else if (group == 0x07) {
            switch (key) {
                case 0x01:
                    out.add(new Out(0x07, 0x01).u32(total).u16(total / 25).u16(total * 7 / 10).get());
                    break;
                case 0x02: {
                    Out o = new Out(0x07, 0x02).u32(day).u32(total).u16(total / 25).u16(total * 7 / 10);
                    for (int s : hourlySteps) {
                        o.u16(s);
                    }
                    out.add(o.get());
                    break;
                }
                case 0x03: {
                    Out o = new Out(0x07, 0x03).u32(day).u8(heartSamples.size());
                    for (int[] s : heartSamples) {
                        o.u16(s[0]).u8(s[1]);
                    }
                    out.add(o.get());
                    break;
                }
                case 0x04: {
                    Out o = new Out(0x07, 0x04).u32(day - 86400).u8(sleep.length);
                    for (int[] s : sleep) {
                        o.u16(s[0] + 1440).u16(s[1]).u8(s[2]);
                    }
                    out.add(o.get());
                    break;
                }
                case 0x05:
                    out.add(new Out(0x07, 0x05).u8(heartRate).get());
                    break;
                case 0x0B: {
                    for (int i = 0; i < workouts.size(); i++) {
                        int[] w = workouts.get(i);
                        out.add(new Out(0x07, 0x0B).u8(i).u8(w[0]).u32(day + w[1] * 60L).u16(w[2]).u16(w[3]).u16(w[4])
                                .u16(w[5]).u8(w[6]).u8(w[7]).u8(w[8]).get());
                    }
                    out.add(new Out(0x07, 0xF9).u8(0x01).get());
                    break;
                }
                default:
                    break;
            }
        }
        return out;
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
                for (byte[] reply : answer(copy)) {
                    if (l != null) {
                        l.onReceive(reply);
                    }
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
