/*
 * Immutable bundle made once through Builder: the four required services come from the Builder
 * constructor, and listener and callback are optional, set by chained calls before build.
 * notifyState forwards a connection change to the listener and does nothing when none is set.
 * mayConnect asks the callback and allows the connection when none is set. Both interfaces have
 * default bodies, so an implementer overrides only what it needs.
 */
package component

import ble.BleScanner
import fc.api.SettingsHolder
import fc.api.Storage
import fc.ops.FcOperations

/**
 * Connection center of a client: the scanner, settings, platform operations and storage one
 * client shares among its connections, plus optional listener and callback.
 */
class ClientComponent private constructor(builder: Builder) {
    val rxBleClient: BleScanner = builder.rxBleClient
    val settingsHolder: SettingsHolder = builder.settingsHolder
    val operations: FcOperations = builder.operations
    val storage: Storage = builder.storage
    val listener: ComponentListener? = builder.listener
    val callback: ComponentCallback? = builder.callback

    /** Told when a connection of this client changes state. */
    interface ComponentListener {
        fun onConnectionStateChanged(address: String?, connected: Boolean) {}
    }

    /** Asked before a connection of this client is opened. */
    interface ComponentCallback {
        fun shouldConnect(address: String?): Boolean = true
    }

    fun notifyState(address: String?, connected: Boolean) {
        listener?.onConnectionStateChanged(address, connected)
    }

    /**
     * The elvis covers only a missing callback; a false from an installed callback is returned as
     * is and blocks the connection.
     */
    fun mayConnect(address: String?): Boolean = callback?.shouldConnect(address) ?: true

    class Builder(
        internal val rxBleClient: BleScanner,
        internal val settingsHolder: SettingsHolder,
        internal val operations: FcOperations,
        internal val storage: Storage,
    ) {
        internal var listener: ComponentListener? = null
        internal var callback: ComponentCallback? = null

        fun setListener(listener: ComponentListener): Builder {
            this.listener = listener
            return this
        }

        fun setCallback(callback: ComponentCallback): Builder {
            this.callback = callback
            return this
        }

        /**
         * Values are copied from the builder here, so later setter calls on the same builder leave
         * an already built component unchanged.
         */
        fun build(): ClientComponent = ClientComponent(this)
    }
}
