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
    this.operation(SendOnlyObservable(send))
        .ignoreElements()

/**
 * firstOrError emits the first reply packet, or fails with NoSuchElementException if none arrives
 * before completion.
 */
fun Connection.sendAndReceive(send: Packet, receive: Packet): Single<Packet> =
    this.operation(SendReceiveObservable(send, receive))
        .firstOrError()
