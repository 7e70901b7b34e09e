package app.connector

import android.app.Application
import app.device.feature.FcBuiltInFeatures
import ble.BleScanner
import component.ClientComponent

/**
 * This class wraps the [fc.core.FcClient] and provides the [connector].
 *
 * @see [BleScanner]
 */
class FcClient private constructor(builder: Builder) {
    /**
     * Taken from core after it is built, so it is the scanner core actually uses, whether supplied
     * or created here.
     */
    val rxBleClient: BleScanner
    private val core: fc.core.FcClient

    /**
     * connection center of this client.
     */
    private val clientComponent: ClientComponent by lazy { buildComponent(core) }

    /**
     * high-level api of this client.
     */
    val connector: DeviceConnector by lazy {
        // The builder is captured, so features, debug mode and key are read on first access to
        // connector, not at build().
        createConnector(core, builder.features, builder.debugMode, builder.sdkKey)
    }

    init {
        val application = builder.application
        // When no scanner was set on the builder, a new one is created from the application.
        val rxBleClient = builder.rxBleClient ?: BleScanner.create(builder.application)
        core = fc.core.FcClient(application, rxBleClient)
        this.rxBleClient = core.rxBleClient
    }

    companion object {
        /**
         * JvmField exposes these as plain static fields to Java; they are shared by every client
         * and connector.
         */
        @JvmField
        var sdkDisabled = false

        @JvmField
        var connectDisabled = false

        private fun createConnector(
            core: fc.core.FcClient,
            features: FcBuiltInFeatures?,
            debugMode: Boolean,
            sdkKey: String?,
        ): DeviceConnector = FcConnector(core, features, debugMode, sdkKey)

        /**
         * create connection center.
         */
        private fun buildComponent(core: fc.core.FcClient): ClientComponent {
            return ClientComponent.Builder(
                rxBleClient = core.rxBleClient,
                settingsHolder = core.settingsHolder,
                operations = core.operations,
                storage = core.storage
            ).setListener(object : ClientComponent.ComponentListener {
            }).setCallback(object : ClientComponent.ComponentCallback {
            })
                .build()
        }
    }

    /** The connector; Java callers reach it as getDeviceClient(). */
    fun getDeviceClient(): DeviceConnector = connector

    /** The update side of the SDK; Java callers reach it as getSdk().createDfuManager(...). */
    fun getSdk(): FcClient = this

    fun createDfuManager(debug: Boolean, logDirectory: java.io.File?): dfu.FcDfuManager =
        FcDfuSession(core.application, connector, debug)

    /**
     * Optional set whether to print the underlying data packets to the log console for analysis.
     */
    fun setLogging(enable: Boolean) {
        core.settingsHolder.setLogging(enable)
    }

    /**
     * Whether to enable the authentication mechanism.
     */
    fun setAuthEnabled(enable: Boolean) {
        core.scanning = enable
    }

    /**
     * Only the application is required; every other setting stays at its default when unset.
     */
    class Builder(internal val application: Application) {
        internal var rxBleClient: BleScanner? = null
        internal var debugMode = false
        internal var sdkKey: String? = null
        internal var features: FcBuiltInFeatures? = null

        /**
         * Set the built-in features.
         */
        fun setFeatures(features: FcBuiltInFeatures): Builder {
            this.features = features
            return this
        }

        /**
         * Optional enable debug mode.
         */
        fun setDebugMode(debugMode: Boolean): Builder {
            this.debugMode = debugMode
            return this
        }

        /**
         * Each call creates a new client with its own core.
         */
        fun build(): FcClient = FcClient(this)
    }
}
