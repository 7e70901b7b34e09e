/*
 * Holds one frame's type byte and its data, as read by FrameReader.
 */
package app.device.feature

internal class MessageFrame(
    val type: Byte,
    val data: ByteArray
)
