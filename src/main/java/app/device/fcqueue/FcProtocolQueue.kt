/*
 * Sits between the operations and the BLE link. send wraps a packet in a CRC-checked, sequenced
 * frame and writes it in MTU-sized pieces through writer. onReceive rebuilds frames from
 * notifications, acks them and publishes the packets to one subject that all the observe methods
 * share. The reassembly state in pending and pendingLength, and raw-mode switching, are guarded by
 * the lock on the pending buffer. Callers must hold the operation semaphore while sending, and the
 * Releasable they pass is checked for that.
 */
package app.device.fcqueue

import app.log.Logger
import app.packet.Packet
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import sync.Releasable
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicInteger

/**
 * Frames packets for the band and turns what the band notifies back into packets.
 *
 * Frame: 8-byte header [0xAB, flags, len(2), crc16(2), seq(2)] then the body
 * [protocol, 0x00, id, dataLen(2), data]. Flags 0x10 mark an ack, 0x20 an error. Every data frame
 * received is acked. In raw-data mode every notification is passed to [rawData] as it is.
 */
class FcProtocolQueue(
    /** Writes one frame (or one MTU-sized part of it) to the band. */
    private val writer: (ByteArray) -> Unit,
    mtu: Int = 20,
) {
    /**
     * Three bytes of each write go to the ATT header, so mtu 20 gives 17-byte pieces; an mtu of 3
     * or less falls back to 20.
     */
    private val chunkSize = if (mtu > 3) mtu - 3 else 20
    /**
     * Serialized so that emissions from different threads cannot interleave.
     */
    private val packetSubject: Subject<Packet> = PublishSubject.create<Packet>().toSerialized()
    private val rawSubject: Subject<ByteArray> = PublishSubject.create<ByteArray>().toSerialized()
    /**
     * One counter is shared by all sends; the value is masked to 16 bits, so it wraps from 65535
     * to 0.
     */
    private val sequence = AtomicInteger()
    private val pending = ByteArrayOutputStream()
    /**
     * -1 means no frame is being collected; otherwise it holds the header-plus-body length of the
     * frame in progress.
     */
    private var pendingLength = -1

    /** True while a streaming operation (e.g. G-sensor) holds the queue. */
    @Volatile
    var active = false

    @Volatile
    private var rawMode = false

    /** Stream of every packet the band sends. */
    fun getReceive(): Observable<Packet> = packetSubject

    /**
     * observePackets, packets and receivePackets all return the same subject as getReceive.
     */
    fun observePackets(): Observable<Packet> = packetSubject

    fun packets(): Observable<Packet> = packetSubject

    fun receivePackets(): Observable<Packet> = packetSubject

    /** Packets that arrive while [active] is set (the data of a streaming operation). */
    fun observeResponses(): Observable<Packet> = packetSubject.filter { active }

    /** Notifications received in raw-data mode, unframed. */
    fun rawData(): Observable<ByteArray> = rawSubject

    /**
     * Switching either way drops any partly collected frame, under the same lock onReceive uses,
     * so raw bytes never complete a framed packet.
     */
    fun setRawDataMode(enabled: Boolean) {
        synchronized(pending) {
            rawMode = enabled
            pending.reset()
            pendingLength = -1
        }
    }

    /**
     * Sends [packet]; the semaphore must still be held by the calling operation.
     */
    fun send(packet: Packet, releasable: Releasable) {
        // Fails with IllegalStateException, before anything is written, when the operation has
        // already released its semaphore.
        check(!releasable.isReleased) { "operation already released" }
        val body = encodeBody(packet)
        // Length and CRC cover the body only. For example, a packet with 10 data bytes gives a
        // 15-byte body and a 23-byte frame, written as 17 + 6 bytes at mtu 20.
        val frame = header(0, body.size, crc16(body), sequence.getAndIncrement() and 0xffff) + body
        Logger.tag(TAG).d("send %s", packet)
        var offset = 0
        while (offset < frame.size) {
            val end = minOf(frame.size, offset + chunkSize)
            writer(frame.copyOfRange(offset, end))
            offset = end
        }
    }

    fun enqueue(packet: Packet, releasable: Releasable) = send(packet, releasable)

    fun sendPacket(packet: Packet, releasable: Releasable) = send(packet, releasable)

    /** Sends an ack (or, with [error], an error ack) for the frame with sequence [seq]. */
    fun acknowledge(error: Boolean, seq: Int): Completable = Completable.fromAction {
        // Nothing is written until the Completable is subscribed; the ack header carries length 0
        // and CRC 0.
        writer(header(FLAG_ACK or (if (error) FLAG_ERROR else 0), 0, 0, seq))
    }

    /** Called with each notification of the band. */
    fun onReceive(data: ByteArray) {
        // rawMode is read without the lock, so a notification racing a mode switch takes whichever
        // path the flag shows at that moment.
        if (rawMode) {
            rawSubject.onNext(data)
            return
        }
        val complete = ArrayList<ByteArray>(1)
        synchronized(pending) {
            if (pendingLength < 0) {
                // A new frame must start with 0xAB and bring its full 8-byte header in one
                // notification; anything else is dropped.
                if (data.size < HEADER_SIZE || data[0] != MAGIC) {
                    Logger.tag(TAG).w("drop %d bytes without header", data.size)
                    return
                }
                // Bytes 2 and 3 hold the body length, high byte first, so 00 0F gives a 23-byte
                // frame.
                pendingLength = HEADER_SIZE + (((data[2].toInt() and 0xff) shl 8) or (data[3].toInt() and 0xff))
                pending.reset()
            }
            pending.write(data, 0, data.size)
            if (pending.size() >= pendingLength) {
                // Bytes beyond the announced length in the final notification are cut off and not
                // kept for the next frame.
                complete.add(pending.toByteArray().copyOf(pendingLength))
                pending.reset()
                pendingLength = -1
            }
        }
        // Frames are handled after the lock is released, so acks and subscribers never run while
        // it is held.
        for (frame in complete) onFrame(frame)
    }

    private fun onFrame(frame: ByteArray) {
        val flags = frame[1].toInt() and 0xff
        val seq = ((frame[6].toInt() and 0xff) shl 8) or (frame[7].toInt() and 0xff)
        // Acks from the band end here; nothing in this class waits on them.
        if (flags and FLAG_ACK != 0) return
        val body = frame.copyOfRange(HEADER_SIZE, frame.size)
        val crc = ((frame[4].toInt() and 0xff) shl 8) or (frame[5].toInt() and 0xff)
        // A frame whose body fails the CRC is answered with an error ack and not published.
        if (crc != crc16(body)) {
            Logger.tag(TAG).w("crc mismatch seq:%d", seq)
            try {
                writer(header(FLAG_ACK or FLAG_ERROR, 0, 0, seq))
            } catch (e: Exception) {
                Logger.tag(TAG).w(e, "ack failed")
            }
            return
        }
        try {
            // A failed ack write is only logged, and the packet is still published.
            writer(header(FLAG_ACK, 0, 0, seq))
        } catch (e: Exception) {
            Logger.tag(TAG).w(e, "ack failed")
        }
        // A body shorter than the 5-byte packet header is acked but produces no packet.
        if (body.size < 5) return
        val len = ((body[3].toInt() and 0xff) shl 8) or (body[4].toInt() and 0xff)
        // A data length of 0 gives null data, and a length larger than the body is cut to what
        // arrived.
        val data = if (len > 0) body.copyOfRange(5, minOf(body.size, 5 + len)) else null
        // body[1] is not read; protocol and id come from bytes 0 and 2.
        val packet = Packet(body[0], body[2], data)
        Logger.tag(TAG).d("receive %s", packet)
        packetSubject.onNext(packet)
    }

    companion object {
        private const val TAG = "Fc#Queue"
        private const val MAGIC = 0xAB.toByte()
        private const val HEADER_SIZE = 8
        private const val FLAG_ACK = 0x10
        private const val FLAG_ERROR = 0x20

        @JvmStatic
        fun encodeBody(packet: Packet): ByteArray {
            // Null data is encoded as length 0. The data length goes high byte first, so 300 bytes
            // become 01 2C.
            val data = packet.data ?: ByteArray(0)
            val body = ByteArray(5 + data.size)
            body[0] = packet.protocol
            body[1] = 0
            body[2] = packet.id
            body[3] = (data.size shr 8).toByte()
            body[4] = data.size.toByte()
            System.arraycopy(data, 0, body, 5, data.size)
            return body
        }

        /**
         * Header byte order is magic, flags, length high/low, CRC high/low, then sequence
         * high/low.
         */
        private fun header(flags: Int, length: Int, crc: Int, seq: Int): ByteArray = byteArrayOf(
            MAGIC, flags.toByte(),
            (length shr 8).toByte(), length.toByte(),
            (crc shr 8).toByte(), crc.toByte(),
            (seq shr 8).toByte(), seq.toByte(),
        )

        /** CRC-16/CCITT-FALSE. */
        @JvmStatic
        fun crc16(bytes: ByteArray): Int {
            // The same CRC-16 as the DFU file check: start 0xFFFF, polynomial 0x1021, result
            // masked to 16 bits after every byte.
            var crc = 0xFFFF
            for (b in bytes) {
                crc = crc xor ((b.toInt() and 0xff) shl 8)
                repeat(8) {
                    crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1
                }
                crc = crc and 0xFFFF
            }
            return crc
        }
    }
}
