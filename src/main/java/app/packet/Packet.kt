/*
 * Immutable frame whose alias properties all read the same three constructor values. equals and
 * hashCode include payload bytes by content, while matches ignores the payload, so two frames with
 * different data match but are not equal.
 */
package app.packet

/**
 * One frame of the band protocol: protocol (command group, e.g. 2 settings, 5 data), id (key
 * within the group) and optional payload. A reply normally has the request's id plus one.
 * The other property names (type, command, code, payload) are the names different callers use
 * for the same three fields.
 */
class Packet @JvmOverloads constructor(
    val protocol: Byte,
    val id: Byte,
    val data: ByteArray? = null,
) {
    /** Same as [protocol]. */
    val type: Byte get() = protocol

    /** Same as [id]. */
    val command: Byte get() = id

    /** Same as [id]. */
    val code: Byte get() = id

    /** Same as [data]. */
    val payload: ByteArray? get() = data

    /** Unsigned [protocol]. */
    fun command(): Int = protocol.toInt() and 0xff

    /** Unsigned [id]. */
    fun key(): Int = id.toInt() and 0xff

    /** True when protocol and id are the same; payloads are not compared. */
    fun matches(other: Packet?): Boolean =
        other != null && other.protocol == protocol && other.id == id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Packet) return false
        // Payloads are compared by content; a null payload equals only another null payload, not
        // an empty array.
        return protocol == other.protocol && id == other.id &&
            (data?.contentEquals(other.data) ?: (other.data == null))
    }

    /**
     * Built from signed bytes and contentHashCode, so equal packets always give equal hashes.
     */
    override fun hashCode(): Int = (protocol.toInt() * 31 + id.toInt()) * 31 + (data?.contentHashCode() ?: 0)

    override fun toString(): String {
        // Protocol 5, id 0x81 and data {0x01, 0xFF} print as "Packet(protocol=5, id=129, data=[01
        // FF])".
        val hex = data?.joinToString(" ") { String.format("%02X", it) } ?: ""
        return "Packet(protocol=${command()}, id=${key()}, data=[$hex])"
    }
}
