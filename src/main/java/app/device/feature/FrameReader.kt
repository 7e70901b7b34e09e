/*
 * Steps through the buffer with one cursor. Each frame is a type byte, an unsigned length byte,
 * then that many data bytes. Every read moves the cursor forward, so frames are used up in order.
 */
package app.device.feature

/**
 * Reads consecutive type-length-value frames from [buffer].
 */
internal class FrameReader(
    private val buffer: ByteArray
) {
    private var position = 0

    /**
     * The next frame is consumed even when its type differs. In that case it is lost and null is
     * returned.
     */
    fun readFrameOfType(type: Byte): MessageFrame? {
        return readFrame()?.takeIf { it.type == type }
    }

    private fun readFrame(): MessageFrame? {
        if (position >= buffer.size) return null
        val frameType = buffer[position++]
        if (position >= buffer.size) return null
        val dataSize = buffer[position++].toInt() and 0xFF
        // Data is copied only when the length is nonzero and fits in the buffer. For [1, 5, 9],
        // the length is 5 but only one byte remains, so the result is null and position becomes 7.
        val data = if (dataSize > 0 && buffer.size >= position + dataSize) {
            ByteArray(dataSize).also { target ->
                System.arraycopy(buffer, position, target, 0, dataSize)
            }
        } else {
            null
        }
        position += dataSize
        return data?.let { MessageFrame(frameType, it) }
    }
}
