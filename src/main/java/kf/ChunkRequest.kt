package kf

import feature.FeatureSet

/**
 * The pieces of one chunked band reply, to be decoded together: the data type, the chunk
 * payloads in order, and the features of the band that sent them.
 */
class ChunkRequest(
    val type: Int,
    val chunks: List<ByteArray>,
    val featureSet: FeatureSet?
)
