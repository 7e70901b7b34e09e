package app.device.info

import feature.FeatureSet

/** Feature gates used before sending a command the band may not know. */
object FeatureChecks {
    /** True when the band does not report [feature]. */
    @JvmStatic
    fun isUnsupported(featureSet: FeatureSet?, feature: Int): Boolean = featureSet == null || !featureSet.hasFeature(feature)
}

/** True when this set is missing or does not report [feature]. */
fun FeatureSet?.isUnsupported(feature: Int): Boolean = FeatureChecks.isUnsupported(this, feature)
