package app.util;

/**
 * Older name of {@link DensityUtils}; same conversions.
 */
public class DensityUtil extends DensityUtils {
}
