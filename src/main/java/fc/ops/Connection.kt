/*
 * Manages one band link from open to close. open uses the BandLink registered in BandLinks for the
 * address, or else a GATT link, and wraps it in an FcProtocolQueue: bytes the queue sends go to
 * the link, and the packets it emits are decoded into DeviceEvents. Every open and drop bumps a
 * generation number, and callbacks or component chains carrying an older number are ignored, so a
 * replaced link cannot change state. Operations share one executor thread, which each blocks until
 * its semaphore is released.
 */
package fc.ops

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import app.device.fcqueue.FcProtocolQueue
import app.log.Logger
import app.message.FcMessageInfo
import app.queue.ScaleStage
import bandsim.BandLink
import bandsim.BandLinks
import ble.device.BleDevice
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import event.DeviceEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import net.solsalio.BaseExchangeObservable
import packet.PacketParser
import retry.RetryProvider
import sync.ReleaseSemaphore
import java.util.ArrayDeque
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * One link to a band. Operations ([ScaleStage]) run one at a time on a worker thread, each
 * holding the queue until it releases its semaphore. After the link comes up the registered
 * components run in order (state PRE_CONNECTED), then the state becomes CONNECTED. A link that is
 * lost without [close] or [disconnect] is opened again after a delay.
 */
class Connection private constructor(builder: Builder) {
    private val core: fc.core.FcClient = builder.core
    /**
     * Passed to every FcProtocolQueue this connection creates; 20 unless the Builder sets another
     * value.
     */
    val mtu: Int = builder.mtu
    val debug: Boolean = builder.debug
    val sdkKey: String? = builder.sdkKey
    /**
     * Optional; without a decoder, packets still arrive but no events are emitted.
     */
    private val decoder: PacketParser? = builder.decoder

    /**
     * Values used when a setter is not called: mtu 20, debug off, no key and no decoder.
     */
    class Builder(internal val core: fc.core.FcClient) {
        internal var mtu = 20
        internal var debug = false
        internal var sdkKey: String? = null
        internal var decoder: PacketParser? = null

        fun setMtu(mtu: Int): Builder = apply { this.mtu = mtu }

        fun setDebug(debug: Boolean): Builder = apply { this.debug = debug }

        fun setSdkKey(sdkKey: String?): Builder = apply { this.sdkKey = sdkKey }

        fun setPacketDecoder(decoder: PacketParser): Builder = apply { this.decoder = decoder }

        fun build(): Connection = Connection(this)
    }

    /**
     * Only setState assigns it; volatile because operation(), the timer and the link callbacks
     * read it without the lock.
     */
    @Volatile
    var state: ConnectionState2 = ConnectionState2.DISCONNECTED
        private set

    @Volatile
    var bluetoothDevice: BluetoothDevice? = null
        private set

    @Volatile
    var address: String? = null
        private set

    /**
     * Serialized because states are pushed from link callbacks, the reconnect timer and caller
     * threads. As a PublishSubject, it only delivers changes made after subscribing.
     */
    private val stateSubject: Subject<ConnectionState2> = PublishSubject.create<ConnectionState2>().toSerialized()
    private val eventSubject: Subject<DeviceEvent> = PublishSubject.create<DeviceEvent>().toSerialized()
    /**
     * Copy-on-write, so onLinkUp can iterate it while addComponent runs on another thread; each
     * entry pairs a component with its optional retry policy.
     */
    private val components = CopyOnWriteArrayList<Pair<ScaleStage, RetryProvider?>>()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r, "Fc#Connection") }
    /**
     * link, queue and linkSubscriptions change together, under the lock, in open and dropLink.
     */
    private var link: BandLink? = null
    private var queue: FcProtocolQueue? = null
    private var linkSubscriptions: Disposable? = null
    private var reconnect: Disposable? = null
    /**
     * Bumped by dropLink and again by open; a link's listener captures the value from open, and
     * results carrying any other value are dropped.
     */
    private var generation = 0

    /** State changes from now on. */
    fun observeState(): Observable<ConnectionState2> = stateSubject

    /** The current state, then every change. */
    fun connectionState(): Observable<ConnectionState2> = Observable.defer { stateSubject.startWithItem(state) }

    /** Events the band sends on its own, decoded by the packet decoder. */
    fun observeEvents(): Observable<DeviceEvent> = eventSubject

    /**
     * The same stream as observeEvents, under another name.
     */
    fun observeMessages(): Observable<DeviceEvent> = eventSubject

    /** The same events as [FcMessageInfo]. */
    fun observerMessage(): Observable<Any> = eventSubject.map { FcMessageInfo(it.code, it.payload) }

    /** Registers an operation run on every connect before the state becomes CONNECTED. */
    fun addComponent(component: ScaleStage, retryProvider: RetryProvider?) {
        // Components run in registration order at link-up; one added while connected first runs at
        // the next link-up.
        components.add(component to retryProvider)
    }

    /** Queues [operation]; it fails with BleDisconnectedException when no link is open. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> operation(operation: ScaleStage): Observable<T> = Observable.defer {
        // Thanks to defer, the queue and state are read when the Observable is subscribed, not
        // when operation() is called.
        val q = synchronized(this) { queue }
        // Enum order decides this check. PRE_CONNECTED itself passes, so the connect components
        // can run before CONNECTED, while states declared before it fail.
        if (q == null || state < ConnectionState2.PRE_CONNECTED) {
            Observable.error(BleDisconnectedException(address ?: "", 0))
        } else {
            run(operation, q)
        }
    } as Observable<T>

    fun <T : Any> execute(operation: ScaleStage): Observable<T> = operation(operation)

    /** Sends the user's body data held by [provider]. */
    fun syncUserInfo(provider: ScaleStage): Observable<Any> = operation(provider)

    /**
     * Cold bridge to the single executor. On subscription a task is queued that runs the
     * operation, then holds the thread until completion, error or disposal releases the semaphore.
     */
    private fun run(operation: ScaleStage, q: FcProtocolQueue): Observable<Any> = Observable.create { emitter ->
        executor.execute {
            // If the subscriber gave up while the task waited in the executor's queue, the
            // operation is skipped.
            if (emitter.isDisposed) return@execute
            // A fresh semaphore for each operation; it is also handed to the operation, which can
            // release it itself.
            val semaphore = ReleaseSemaphore()
            @Suppress("UNCHECKED_CAST")
            val source: Observable<Any> = if (operation is BaseExchangeObservable<*>) {
                Observable.create { e -> (operation as BaseExchangeObservable<Any>).subscribeActual(e, semaphore, q) }
            } else {
                operation.observe(semaphore) as Observable<Any>
            }
            // Terminal events release the semaphore before forwarding, so the next queued
            // operation can start. tryOnError drops the error instead of sending it to the global
            // handler when the subscriber is already gone.
            val d = source.subscribe(
                { emitter.onNext(it) },
                { semaphore.release(); emitter.tryOnError(it) },
                { semaphore.release(); emitter.onComplete() },
            )
            // Disposal cancels the inner subscription and releases the semaphore; otherwise the
            // executor thread would stay held by awaitRelease2.
            emitter.setCancellable {
                d.dispose()
                semaphore.release()
            }
            // This holds the only executor thread, so no other operation starts until this one
            // releases.
            semaphore.awaitRelease2()
        }
    }

    fun connect(device: BluetoothDevice) = open(device.address, device)

    /**
     * Address only: open looks the BluetoothDevice up through the adapter, which gives null for an
     * invalid address.
     */
    fun connect(address: String) = open(address, null)

    fun connect(device: BleDevice) = open(device.macAddress, device.bluetoothDevice)

    /** Closes the link for [reason]; it is not opened again by itself. */
    fun disconnect(reason: DisconnectReason) {
        Logger.tag(TAG).log("disconnect reason:%s", reason)
        // The pending reconnect is cancelled under the same lock as dropLink, so the timer cannot
        // reopen a link just closed.
        synchronized(this) {
            reconnect?.dispose()
            dropLink()
        }
        // The state is emitted outside the lock, so subscribers run without it held.
        setState(ConnectionState2.DISCONNECTED)
    }

    /** Drops the link and opens it again. */
    fun reset() {
        // With no known address there is nothing to reopen, so reset does nothing.
        val target = address ?: return
        val device = bluetoothDevice
        disconnect(DisconnectReason.RESET)
        // disconnect has just set DISCONNECTED and cleared the link, so open's same-address
        // shortcut does not return early here.
        open(target, device)
    }

    fun close() {
        disconnect(DisconnectReason.CLOSE)
        synchronized(this) {
            // With the address cleared, reset returns at once and onLinkLost schedules no
            // reconnect.
            address = null
            bluetoothDevice = null
        }
    }

    /**
     * Order matters: the old link and pending reconnect are dropped and the generation is taken
     * under the lock. The new link and queue are installed next, and only then is connect called,
     * so no callback arrives before they exist.
     */
    private fun open(target: String, device: BluetoothDevice?) {
        val gen: Int
        synchronized(this) {
            // Repeat calls are ignored while a link to the same address exists and the state is
            // not DISCONNECTED; for example, two connect("X") calls in a row open one link.
            if (target == address && state != ConnectionState2.DISCONNECTED && link != null) return
            reconnect?.dispose()
            dropLink()
            address = target
            // A device passed in is used as is; otherwise it is looked up, and if that gives null,
            // GattLink reports the link down at once.
            bluetoothDevice = device ?: remoteDevice(target)
            gen = ++generation
        }
        setState(ConnectionState2.PRE_CONNECTING)
        // A BandLink registered for this address takes precedence over a GATT connection.
        val band = BandLinks.find(target)
        val newLink: BandLink = band?.open() ?: GattLink(core.application, bluetoothDevice)
        val q = FcProtocolQueue({ bytes -> newLink.write(bytes) }, mtu)
        synchronized(this) {
            link = newLink
            queue = q
            // A packet whose decoding throws is logged and dropped, so one bad packet does not end
            // the subscription.
            linkSubscriptions = q.packets().subscribe({ packet ->
                val event = try {
                    decoder?.decodePacket(packet)
                } catch (e: Exception) {
                    Logger.tag(TAG).w(e, "decode failed")
                    null
                }
                if (event != null) eventSubject.onNext(event)
            }, { Logger.tag(TAG).w(it, "packet stream failed") })
        }
        // Set before connect, so a link that reports down at once, as GattLink does for a null
        // device, ends at DISCONNECTED rather than staying at CONNECTING.
        setState(ConnectionState2.CONNECTING)
        newLink.connect(object : BandLink.Listener {
            override fun onReceive(data: ByteArray) {
                if (debug) Logger.tag(TAG).d("notify %d bytes", data.size)
                q.onReceive(data)
            }

            override fun onStateChanged(connected: Boolean) {
                // Callbacks from a replaced link carry an old gen and are ignored.
                if (gen != generation) return
                if (connected) onLinkUp(gen) else onLinkLost(gen)
            }
        })
    }

    /**
     * Runs each component as a queued operation in registration order, wrapped in its retry policy
     * when there is one, and keeps only completion. If all succeed the state becomes CONNECTED;
     * the first failure is handled like a lost link.
     */
    private fun onLinkUp(gen: Int) {
        setState(ConnectionState2.PRE_CONNECTED)
        core.runtime.onConnected(address ?: "")
        val steps = components.map { (component, retryProvider) ->
            var step: Observable<Any> = operation(component)
            if (retryProvider != null) {
                @Suppress("UNCHECKED_CAST")
                val handler = retryProvider.create() as Function<Observable<Throwable>, ObservableSource<*>>
                // retryWhen resubscribes the deferred operation, so each retry is queued again as
                // a new operation.
                step = step.retryWhen(handler)
            }
            step.ignoreElements()
        }
        // concat stops at the first error. With no components it completes at once, and the state
        // goes straight to CONNECTED.
        io.reactivex.rxjava3.core.Completable.concat(steps).subscribe({
            if (gen == generation) setState(ConnectionState2.CONNECTED)
        }, { error ->
            Logger.tag(TAG).e(error, "connect components failed")
            // A failing component tears the link down and schedules a reconnect, just as a dropped
            // link does.
            if (gen == generation) onLinkLost(gen)
        })
    }

    private fun onLinkLost(gen: Int) {
        val target: String
        val device: BluetoothDevice?
        synchronized(this) {
            // Checked again under the lock, since open or disconnect may have moved on after the
            // listener's check.
            if (gen != generation) return
            dropLink()
            // After close the address is null, so the state goes to DISCONNECTED and no reconnect
            // is scheduled.
            target = address ?: return setState(ConnectionState2.DISCONNECTED)
            device = bluetoothDevice
        }
        setState(ConnectionState2.DISCONNECTED)
        synchronized(this) {
            reconnect?.dispose()
            // Only one reconnect is kept pending, and a newer loss replaces it. When it fires it
            // reopens only if the address is unchanged and the state is still DISCONNECTED; for
            // example, a link lost at 0 s is reopened at 5 s.
            reconnect = Observable.timer(RECONNECT_DELAY_S, TimeUnit.SECONDS).subscribe {
                if (address == target && state == ConnectionState2.DISCONNECTED) open(target, device)
            }
        }
    }

    /**
     * Every caller holds the lock. It bumps generation, stops decoding and forgets the queue and
     * link, then asks the old link to disconnect; an exception from that is only logged.
     */
    private fun dropLink() {
        generation++
        linkSubscriptions?.dispose()
        linkSubscriptions = null
        // With no queue, new operations fail with BleDisconnectedException until open installs
        // another one.
        queue = null
        val old = link
        link = null
        try {
            old?.disconnect()
        } catch (e: Exception) {
            Logger.tag(TAG).w(e, "disconnect failed")
        }
    }

    /**
     * Repeated states are swallowed, so subscribers see each change once; for example, close()
     * after disconnect() emits nothing new.
     */
    private fun setState(newState: ConnectionState2) {
        if (state == newState) return
        state = newState
        Logger.tag(TAG).log("state:%s", newState)
        stateSubject.onNext(newState)
    }

    private fun remoteDevice(address: String): BluetoothDevice? {
        // Falls back to the platform default adapter when the client's own lookup gives null; with
        // no adapter at all the result is null.
        val adapter = core.operations.bluetoothAdapter ?: BluetoothAdapter.getDefaultAdapter() ?: return null
        // checkBluetoothAddress accepts only the upper-case, colon-separated form, so a lower-case
        // MAC gives null rather than the exception getRemoteDevice throws on bad input.
        return if (BluetoothAdapter.checkBluetoothAddress(address)) adapter.getRemoteDevice(address) else null
    }

    /**
     * GATT link to a real band: uses the first non-standard service that has a writable and a
     * notifying characteristic; writes go out one at a time.
     */
    @SuppressLint("MissingPermission")
    private class GattLink(private val context: Context, private val device: BluetoothDevice?) : BandLink {
        /**
         * gatt is set in connect and cleared in disconnect. writeChar stays null until service
         * discovery picks one, and writes stay queued until then.
         */
        private var gatt: BluetoothGatt? = null
        private var writeChar: BluetoothGattCharacteristic? = null
        private var listener: BandLink.Listener? = null
        private val writes = ArrayDeque<ByteArray>()
        /**
         * True while one characteristic write is in flight. The platform runs one GATT operation
         * at a time, so the next write waits for onCharacteristicWrite.
         */
        private var writing = false

        private val callback = object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // close frees the GATT client, and the link is then reported down, which
                    // starts Connection's reconnect.
                    g.close()
                    listener?.onStateChanged(false)
                }
            }

            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
                for (service in g.services) {
                    // UUID.toString gives lower case, and characters 4 to 8 are the short id of a
                    // base-form UUID; for example, 0000180f-0000-1000-8000-00805f9b34fb gives
                    // "180f", which is skipped.
                    if (service.uuid.toString().substring(4, 8) in STANDARD_SERVICES) continue
                    // Within a service, the first characteristic with either write property and
                    // the first with notify are taken; the two may be the same characteristic.
                    val write = service.characteristics.firstOrNull {
                        it.properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                    }
                    val notify = service.characteristics.firstOrNull {
                        it.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0
                    }
                    if (write != null && notify != null) {
                        writeChar = write
                        g.setCharacteristicNotification(notify, true)
                        // Writing the enable value to the CCCD turns notifications on at the band;
                        // the link is reported up from onDescriptorWrite once that write
                        // completes.
                        val cccd = notify.getDescriptor(CCCD)
                        if (cccd != null) {
                            cccd.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            g.writeDescriptor(cccd)
                        } else {
                            // With no CCCD there is nothing more to set up, so the link is
                            // reported up at once.
                            listener?.onStateChanged(true)
                        }
                        return
                    }
                }
                // No suitable service was found, so the link is closed, and the disconnect
                // callback reports it down.
                g.disconnect()
            }

            override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                // Setup writes only this one descriptor, so this callback ends setup; a failed
                // write reports the link down instead of up.
                listener?.onStateChanged(status == BluetoothGatt.GATT_SUCCESS)
                writeNext()
            }

            @Deprecated("platform callback before API 33")
            override fun onCharacteristicChanged(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
                characteristic.value?.let { listener?.onReceive(it) }
            }

            override fun onCharacteristicWrite(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                // Completion frees the single write slot whatever the status, and the next queued
                // chunk goes out.
                synchronized(writes) { writing = false }
                writeNext()
            }
        }

        override fun connect(listener: BandLink.Listener) {
            this.listener = listener
            if (device == null) {
                listener.onStateChanged(false)
                return
            }
            // autoConnect false with LE transport makes a direct LE connection attempt; results
            // arrive through callback.
            gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
        }

        override fun write(data: ByteArray) {
            // Writes are queued first, so bytes sent before discovery or during another write keep
            // their order.
            synchronized(writes) { writes.add(data) }
            writeNext()
        }

        private fun writeNext() {
            val g = gatt ?: return
            val c = writeChar ?: return
            val next = synchronized(writes) {
                if (writing || writes.isEmpty()) return
                writing = true
                writes.poll()
            }
            c.value = next
            // When the platform refuses the write, the chunk goes back to the front and the slot
            // is freed; the next write or callback tries it again.
            if (!g.writeCharacteristic(c)) {
                synchronized(writes) {
                    writes.addFirst(next)
                    writing = false
                }
            }
        }

        override fun disconnect() {
            gatt?.disconnect()
            // With gatt cleared, later writes stay queued and are not sent; the GATT client is
            // closed in the disconnect callback.
            gatt = null
        }

        companion object {
            val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
            /**
             * Short ids in lower case, to match UUID.toString.
             */
            val STANDARD_SERVICES = setOf("1800", "1801", "180a", "180f")
        }
    }

    private companion object {
        const val TAG = "Fc#Connection"
        const val RECONNECT_DELAY_S = 5L
    }
}
