/*
 * Wraps the feature bitmap a band reports, together with its chip type, and answers bit lookups.
 * Every query method goes through hasFeature, so a null bitmap, a negative number or a feature
 * past the last byte all read as absent. The bitmap is kept as given.
 */
package feature;

import java.util.Arrays;

/**
 * Capabilities a band reports: feature n is bit n (bit n%8 of byte n/8) of the feature bytes.
 * Built with null feature bytes it stands for a device whose info has not been read
 * ({@link #isSimulated()}), and has no features.
 */
public class FeatureSet {
    public enum ChipType {
        UNKNOWN, IC_6620, IC_6621, IC_6622, IC_8762
    }

    private final byte[] features;
    private final ChipType chipType;

    public FeatureSet(byte[] features) {
        this(features, ChipType.UNKNOWN);
    }

    public FeatureSet(byte[] features, ChipType chipType) {
        this.features = features;
        // A null chip type is stored as UNKNOWN, so getChipType never returns null.
        this.chipType = chipType == null ? ChipType.UNKNOWN : chipType;
    }

    public boolean hasFeature(int feature) {
        if (features == null || feature < 0) {
            return false;
        }
        // Example: feature 10 reads byte 1 with mask 1 << 2 = 4; feature 24 with three bytes fails
        // the length check and gives false instead of an index error.
        int index = feature / 8;
        return index < features.length && (features[index] & (1 << (feature % 8))) != 0;
    }

    public boolean supportsFeature(int feature) {
        return hasFeature(feature);
    }

    public boolean supports(int feature) {
        return hasFeature(feature);
    }

    public boolean isUnsupported(int feature) {
        return !hasFeature(feature);
    }

    public FeatureSet capabilities() {
        // Returns this same object, not a copy.
        return this;
    }

    public ChipType getChipType() {
        return chipType;
    }

    /** True when no feature bytes were read from a device. */
    public boolean isSimulated() {
        return features == null;
    }

    public byte[] getFeatures() {
        // The array itself is returned, so writes by the caller change later lookups.
        return features;
    }

    @Override
    public String toString() {
        return "FeatureSet{" + chipType + ", " + Arrays.toString(features) + "}";
    }
}
