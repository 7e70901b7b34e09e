/*
 * Turns device setting and advertising calls into Packet commands on the shared connection. Some
 * calls send without waiting for a reply, through FcOperations.sendNoResponse or
 * CommandSender.sendCommand. fetchAdvertising sends a request and maps the device's reply to a
 * number. The JSON-based methods parse their string first and return a failed Single on a
 * JSONException instead of throwing. observeAdvertising filters the connection's incoming message
 * stream.
 */
package app.device.feature

import app.device.fetch.UserData
import app.packet.Packet
import app.peripheral.PeripheralRequest as FcPeripheralRequest
import app.peripheral.PeripheralStatus as PetStyle
import app.peripheral.GlucoseMeterRequest as RemindSettings
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.v2.operation.NotificationPushOperation
import fc.ops.Connection
import fc.ops.FcOperations
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.StandardCharsets

internal class DeviceSettingFeature(
    private val connector: Connection,
    private val configFeature: DeviceController
) : AdvertisingApi {

    /**
     * Sends group 7, command 10 with the request's own byte encoding and does not wait for a
     * reply.
     */
    override fun setRemindSettings(data: RemindSettings): Completable {
        return FcOperations.sendNoResponse(connector, Packet(7, 10, data.toBytes()))
    }

    /**
     * Only requestType is sent, as a single byte, so only its low eight bits reach the device.
     */
    override fun setStyle(response: PetStyle): Completable {
        return FcOperations.sendNoResponse(
            connector,
            Packet(7, 9, byteArrayOf(response.requestType.toByte()))
        )
    }

    /**
     * Any missing key makes getString or getJSONArray throw JSONException, which becomes the
     * returned Single's error. Entries whose tagUrl and tagTitle are both empty are left out of
     * the list.
     */
    override fun requestFile(json: String): Single<*> {
        return try {
            val root = JSONObject(json)
            val title = root.getString("title")
            val msg = root.getString("msg")
            val qrdArray = root.getJSONArray("")
            val qrd: MutableList<UserData.CusQrd> = ArrayList(qrdArray.length())
            for (i in 0 until qrdArray.length()) {
                val jsonObject = qrdArray.getJSONObject(i)
                val tagUrl = jsonObject.getString("tagUrl")
                val tagTitle = jsonObject.getString("tagTitle")
                if ((tagUrl != null && tagUrl.isNotEmpty()) || (tagTitle != null && tagTitle.isNotEmpty())) {
                    qrd.add(UserData.CusQrd(tagUrl, tagTitle))
                }
            }
            // singleOrError makes the Single fail unless the operation emits exactly one item.
            connector.operation<Any>(NotificationPushOperation(UserData(title, msg, qrd))).singleOrError()
        } catch (e: JSONException) {
            Single.error<Any>(e)
        }
    }

    /**
     * The payload is two length bytes followed by the UTF-8 bytes of both strings. For example,
     * name "ab" and an empty eorgName give [2, 0, 'a', 'b']. toByte keeps only the low eight bits
     * of each length.
     */
    override fun fetchAdvertising(json: String): Single<Int> {
        return try {
            val root = JSONObject(json)
            val name = root.getString("name")
            val eorgName = root.getString("eorgName")
            val nameBytes = if (name.isNullOrEmpty()) null else name.toByteArray(StandardCharsets.UTF_8)
            val eorgNameBytes = if (eorgName.isNullOrEmpty()) null else eorgName.toByteArray(StandardCharsets.UTF_8)

            // Layout: [nameLen][eorgNameLen][name bytes][eorgName bytes]
            val nameLen = nameBytes?.size ?: 0
            val eorgNameLen = eorgNameBytes?.size ?: 0
            val content = ByteArray(2 + nameLen + eorgNameLen)
            content[0] = nameLen.toByte()
            content[1] = eorgNameLen.toByte()
            if (nameBytes != null && nameLen > 0) {
                System.arraycopy(nameBytes, 0, content, 2, nameLen)
            }
            if (eorgNameBytes != null && eorgNameLen > 0) {
                System.arraycopy(eorgNameBytes, 0, content, 2 + nameLen, eorgNameLen)
            }
            // Sends group 8, command 1 and waits for group 8, command 2. The result is the reply's
            // first byte read as unsigned, 0 to 255. Missing or empty reply data throws
            // FcFormatException, which the Single emits as its error.
            FcOperations.sendAndReceive(connector, Packet(8, 1, content), Packet(8, 2)).map { pk: Packet ->
                pk.data?.takeIf { it.isNotEmpty() }?.let {
                    return@map it[0].toInt() and 0xFF
                }
                throw FcFormatException(pk)
            }
        } catch (e: JSONException) {
            Single.error(e)
        }
    }

    override fun setCustomAdvertising(values: ByteArray): Completable {
        // A wrong length throws right away, when the method is called, rather than giving a failed
        // Completable.
        return if (values.size != 6) {
            throw IllegalArgumentException("values must be length 6")
        } else {
            CommandSender.sendCommand(2, 93, values, connector)
        }
    }

    override fun resetAdvertising(): Completable {
        // The command carries no payload, and no reply is awaited.
        return FcOperations.sendNoResponse(connector, Packet(2, -116))
    }

    override fun setVibration(enabled: Boolean, level: Int): Completable {
        return CommandSender.sendCommand(2, -118, byteArrayOf(), connector)
    }

    override fun setLongSitRemind(enabled: Boolean, threshold: Int): Completable {
        return CommandSender.sendCommand(2, -117, byteArrayOf(), connector)
    }

    override fun observeAdvertising(): Observable<FcPeripheralRequest> {
        return MessageObservables.observeMessages(connector)
            .filter { it.type == 10002 && it.data is FcPeripheralRequest }
            .map { it.data as FcPeripheralRequest }
    }

}
