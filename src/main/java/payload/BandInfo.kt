/*
 * equals and hashCode compare the byte contents, not the array reference, so two sections with the
 * same number and bytes are equal. toString prints only the size.
 */
package payload

/** One configuration section of the band: its [section] number and the section bytes. */
class BandInfo(
    val section: Int,
    val data: ByteArray,
) {
    override fun equals(other: Any?): Boolean = other is BandInfo && other.section == section && other.data.contentEquals(data)

    override fun hashCode(): Int = section * 31 + data.contentHashCode()

    override fun toString(): String = "BandInfo(section=$section, size=${data.size})"
}
