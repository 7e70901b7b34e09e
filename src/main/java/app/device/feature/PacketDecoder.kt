/*
 * Turns incoming device packets into DeviceEvent values, matching first on packet type and then on
 * command. Some commands also read their payload to get a name, a name and value pair, a MAC
 * address, a peripheral request or a timestamped reading. Any packet whose type, command or
 * payload matches no case yields null. One lazily built calendar is reused for every timestamp
 * decode.
 */
package app.device.feature

import android.bluetooth.BluetoothAdapter
import event.DeviceEvent
import event.DeviceNameInfo
import app.log.Logger
import app.packet.Packet
import packet.PacketParser
import app.peripheral.PeripheralRequest
import app.peripheral.DeviceType as PeripheralType
import app.protocol.PacketCodec
import app.device.model.TimedMeasurement
import app.device.model.TimedValue
import app.util.ByteUtils
import java.util.GregorianCalendar

class PacketDecoder : PacketParser {

    /**
     * Created on the first timestamp command and kept for later calls, so packets without a time
     * never allocate it.
     */
    private val calendarLazy = lazy(LazyThreadSafetyMode.NONE) { GregorianCalendar() }
    private val calendar: GregorianCalendar get() = calendarLazy.value

    override fun decodePacket(packet: Packet): DeviceEvent? {
        when (packet.type.toInt()) {
            2 -> {
                // command.toInt() keeps the sign, so command bytes from 0x80 up appear here as
                // negative cases, for example 0x92 as -110.
                when (packet.command.toInt()) {
                    60 -> return DeviceEvent(1)
                    81 -> return DeviceEvent(41)
                    109 -> return DeviceEvent(42)
                    110 -> return DeviceEvent(43)
                    120 -> return DeviceEvent(36)
                    124 -> return DeviceEvent(2)
                    -121 -> return DeviceEvent(61)
                    -110 -> {
                        // Masking with 0xff reads the first byte as 0..255. A missing byte gives
                        // null, matches nothing and ends in the final return null.
                        when (packet.payload?.getOrNull(0)?.toInt()?.and(0xff)) {
                            0x01 -> return DeviceEvent(51)
                            0x02 -> return DeviceEvent(52)
                        }
                    }

                    -107 -> {
                        val payload = packet.payload
                        if (payload != null && payload.isNotEmpty()) {
                            try {
                                // The first byte is the name length. A length past the end of the
                                // payload makes the String constructor throw, which is logged and
                                // ends in null. For example, 03 41 42 43 gives ABC, and a zero
                                // length gives an empty name, which is dropped.
                                val len = payload[0].toInt() and 0xff
                                val name = String(payload, 1, len, Charsets.UTF_8)
                                if (!name.isNullOrEmpty()) {
                                    return DeviceEvent(12, name)
                                }
                            } catch (e: Exception) {
                                Logger.logException(e)
                            }
                        }
                    }

                    -66 -> {
                        val nameAndValue = decodeNameAndValue(packet.payload)
                        if (nameAndValue != null) {
                            return DeviceEvent(13, nameAndValue)
                        }
                    }

                    -100 -> {
                        return DeviceEvent(71)
                    }

                    -86 -> {
                        return DeviceEvent(81)
                    }

                    -79 -> {
                        return DeviceEvent(82)
                    }

                    -84 -> {
                        return DeviceEvent(10005)
                    }

                    -124 -> {
                        val payload = packet.payload
                        // Only exactly six bytes count as a MAC address. The hex text, with spaces
                        // turned into colons, must still pass checkBluetoothAddress, which
                        // requires the upper-case XX:XX:XX:XX:XX:XX form.
                        if (payload != null && payload.size == 6) {
                            val mac = ByteUtils.bytes2HexStr(payload).replace(" ", ":")
                            if (BluetoothAdapter.checkBluetoothAddress(mac)) {
                                return DeviceEvent(10001, mac)
                            }
                        }
                    }
                }
            }

            4 -> {
                when (packet.command.toInt()) {
                    32 -> {
                        return DeviceEvent(11)
                    }
                }
            }

            7 -> {
                when (packet.command.toInt()) {
                    1 -> {
                        return DeviceEvent(21)
                    }

                    4 -> {
                        return DeviceEvent(22)
                    }

                    5 -> {
                        return DeviceEvent(23)
                    }

                    3 -> {
                        val state = packet.payload?.getOrNull(0)?.toInt()?.and(0xff)
                        when (state) {
                            // States 0, 1 and 2 share one event. A state above 6 or a missing byte
                            // gives null.
                            0, 1, 2 -> return DeviceEvent(31)
                            3 -> return DeviceEvent(32)
                            4 -> return DeviceEvent(33)
                            5 -> return DeviceEvent(34)
                            6 -> return DeviceEvent(35)
                        }
                    }

                    8 -> {
                        val payload = packet.payload
                        // Only a blood glucose meter type in the first byte is accepted, and the
                        // second byte is passed on unsigned.
                        if (payload != null && payload.size >= 2 && payload[0] == PeripheralType.BLOOD_GLUCOSE_METER.type) {
                            return DeviceEvent(10002, PeripheralRequest(PeripheralType.BLOOD_GLUCOSE_METER, payload[1].toInt() and 0xff))
                        }
                    }
                }
            }

            5 -> {
                if (packet.command.toInt() == 68) {
                    val payload = packet.payload
                    if (payload != null && payload.size >= 11) {
                        val type = payload[2].toInt() and 0xff
                        // The codec result is divided by 1000 and narrowed to an Int, so the event
                        // holds whole seconds.
                        val timeSeconds = (PacketCodec.decodeTimestamp(
                            payload,
                            3,
                            calendar
                        ) / 1000L).toInt()
                        return DeviceEvent(
                            10003,
                            TimedValue(timeSeconds, type)
                        )
                    }
                } else if (packet.command.toInt() == 70) {
                    val payload = packet.payload
                    // Needs 13 bytes: a timestamp from index 0, an int read at index 4, and the
                    // value as the unsigned byte at index 12.
                    if (payload != null && payload.size >= 13) {
                        val time = PacketCodec.decodeTimestamp(payload, 0, calendar)
                        val type = ByteUtils.readInt(payload, 4, 4, true)
                        val value = payload[12].toInt() and 0xff
                        val timeSeconds = (time / 1000L).toInt()
                        return DeviceEvent(
                            10004,
                            TimedMeasurement(timeSeconds, type, value)
                        )
                    }
                }
            }
        }
        // Reached by every unmatched type or command and by each case whose payload checks fail.
        return null
    }

    /**
     * Reads two length-prefixed UTF-8 strings, the name and then the value. A zero length or a
     * short payload returns null instead of throwing. For example, 02 68 69 01 41 gives the name
     * hi and the value A.
     */
    private fun decodeNameAndValue(payload: ByteArray?): DeviceNameInfo? {
        if (payload == null || payload.size < 2) return null
        var offset = 0
        val nameLen = payload[offset].toInt() and 0xff
        if (nameLen == 0) return null
        offset++
        if (payload.size < offset + nameLen + 1) return null
        val name = String(payload, offset, nameLen, Charsets.UTF_8)
        offset += nameLen

        val valueLen = payload[offset].toInt() and 0xff
        if (valueLen == 0) return null
        offset++
        if (payload.size < offset + valueLen) return null
        val value = String(payload, offset, valueLen, Charsets.UTF_8)
        return DeviceNameInfo(name, value)
    }
}
