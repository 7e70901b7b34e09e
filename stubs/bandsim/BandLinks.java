// Stand-in registry for bands on the air (a device, which is not rebuilt): the setting `hitfit.band` (a system
// property: "fc" or "sim", "kct", "dalvanex", "zh") selects the band stand-in of that kind, which is put on the air here
// on the first scan; with no setting the real radio is used.
package bandsim;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BandLinks {

    /** A band that can be found by a scan and connected to. */
    public interface Band {
        String getName();

        String getAddress();

        int getRssi();

        /** The band's own packet format: "fc" (default kind), "kct" (mode 1), "dalvanex" (mode 2), "zh" (mode 3). */
        String getKind();

        BandLink open();
    }

    private static final Map<String, Band> BANDS = new LinkedHashMap<>();

    private BandLinks() {
    }

    public static boolean enabled() {
        String s = System.getProperty("hitfit.band");
        return s != null && !s.isEmpty();
    }

    public static synchronized void register(Band band) {
        BANDS.put(band.getAddress(), band);
    }

    public static synchronized void clear() {
        BANDS.clear();
    }

    public static synchronized List<Band> scan() {
        installFromSetting();
        return new ArrayList<>(BANDS.values());
    }

    /** The stand-in band at this address, or null when there is none (the real radio is used). */
    public static synchronized Band find(String address) {
        installFromSetting();
        return enabled() ? BANDS.get(address) : null;
    }

    /** With the setting on and no band yet, puts the band of the kind it names on the air ("kct", "dalvanex", "zh"; else fc). */
    private static void installFromSetting() {
        if (!enabled() || !BANDS.isEmpty()) return;
        switch (System.getProperty("hitfit.band")) {
            case "kct": KctBand.install(); break;
            case "dalvanex": DalvanexBand.install(); break;
            case "zh": ZhBand.install(); break;
            default: FcBand.install();
        }
    }
}
