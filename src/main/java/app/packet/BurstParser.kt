/*
 * Collects nonzero big-endian 16-bit samples into one burst per header. onHeader resets the start
 * time and header list and creates a new sample list. parse drops samples after the maximum
 * timestamp and records the offset of the first kept sample. flush then emits a BurstItem if a
 * start time and samples exist.
 */
package app.packet

import model.BurstItem
import codec.HeaderCodec.Header

class BurstParser: PacketParser() {
    private var startTime: Long? = null
    private var samples: ArrayList<Int>? = null
    private val headers = arrayListOf<Header>()

    override fun getLength(): Int = 2

    override fun parse(offset: Long, itemPacket: ByteArray) {
        if (offset > getMaxTimestamp()) {
            return
        }

        // Big-endian unsigned 16-bit sample
        val value = ((itemPacket[0].toInt() and 0xff) shl 8) or (itemPacket[1].toInt() and 0xff)
        if (value > 0) {
            if (startTime == null) {
                startTime = offset
            }
            // Before the first onHeader, samples is null and the value is silently dropped.
            samples?.add(value)
        }
    }

    override fun onHeader(header: Header) {
        startTime = null
        headers.clear()
        headers.add(header)
        samples = ArrayList(10000)
    }

    override fun flush(header: Header) {
        if (startTime != null && samples?.isNotEmpty() == true) {
            // The interval is 1000 divided by the first header's rate, so a rate of 25 gives 40.
            // With no header or a rate of zero or less, it defaults to 100.
            val samplingInterval = if (headers.isNotEmpty() && headers[0].sampleRate > 0) {
                1000 / headers[0].sampleRate.toInt()
            } else {
                100
            }
            getItems().add(BurstItem(startTime!!, samplingInterval, samples!!))
        }
    }
}
