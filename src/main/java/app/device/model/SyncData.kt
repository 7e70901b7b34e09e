/*
 * Bundles one sync result, and each parser call builds a new parser over its non-null chunks.
 */
package app.device.model

import feature.FeatureSet
import sync.SyncDataParser

/**
 * The raw result of syncing one data type: the [dataType], the chunks the band sent (for the
 * sync-all signal: today's totals and the phone time) and the features of the band.
 */
data class SyncData(
    val dataType: Int,
    val data: List<ByteArray?>,
    val deviceInfo: FeatureSet,
) {
    /** A parser over the chunks of this result. */
    fun parser(): SyncDataParser = SyncDataParser(dataType, data.filterNotNull(), deviceInfo)

    /**
     * Shows only the chunk count and total bytes, counting a null chunk as zero, so logs hold no
     * raw data.
     */
    override fun toString(): String = "SyncData(dataType=$dataType, chunks=${data.size}, bytes=${data.sumOf { it?.size ?: 0 }})"
}
