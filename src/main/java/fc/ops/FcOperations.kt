package fc.ops

import app.packet.Packet
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.solsalio.SendOnlyObservable
import net.solsalio.SendReceiveObservable

/**
 * Extensions for running exchange operations via rx
 */
fun Connection.sendNoResponse(send: Packet): Completable =
    this.operation<Any>(SendOnlyObservable(send))
        .ignoreElements()

/**
 * firstOrError emits the first reply packet, or fails with NoSuchElementException if none arrives
 * before completion.
 */
fun Connection.sendAndReceive(send: Packet, receive: Packet): Single<Packet> =
    this.operation<Packet>(SendReceiveObservable(send, receive))
        .firstOrError()

/**
 * Platform services of the client; the companion holds the packet exchanges as static calls
 * (`FcOperations.sendNoResponse(connector, packet)`), the same as the extensions above.
 */
interface FcOperations {
    val bluetoothAdapter: android.bluetooth.BluetoothAdapter?

    companion object {
        @JvmStatic
        fun sendNoResponse(connector: Connection, request: Packet): Completable = connector.sendNoResponse(request)

        @JvmStatic
        fun sendAndReceive(connector: Connection, request: Packet, expectedRsp: Packet): Single<Packet> =
            connector.sendAndReceive(request, expectedRsp)
    }
}
