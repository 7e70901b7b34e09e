/*
 * Stateless bounding-box test that CoordinateConverter runs before converting.
 */
package app.location;

/**
 * Tells whether a WGS-84 point lies outside the area (mainland China) whose maps use the
 * offset GCJ-02 datum.
 */
public final class CoordinateUtil {
    private CoordinateUtil() {
    }

    public static boolean isOutsideConversionArea(double latitude, double longitude) {
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }

    /**
     * Same test under a second name; both return true for latitude 48.8, longitude 2.3.
     */
    public static boolean outOfChina(double latitude, double longitude) {
        return isOutsideConversionArea(latitude, longitude);
    }
}
