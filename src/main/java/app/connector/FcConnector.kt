/*
 * Implements the device connector on top of a single Connection: it builds that connection, the
 * feature helpers and the optional monitors chosen by the given features, then registers protocol
 * components on the connection with a shared retry policy. Each connect overload first asks
 * sessionState whether the user id or bind/login flag changed and, if so, closes a link that is at
 * least PRE_CONNECTED. It then asks userInfoTracker whether the body data changed and, for a link
 * at least PRE_CONNECTED, schedules pushing that data once CONNECTED is reached. Only after both
 * checks does it pass the target to connection.connect, and connectDisposable is the pending push
 * that connect replaces and close releases.
 */
package app.connector

import android.bluetooth.BluetoothDevice
import android.os.Environment
import android.service.notification.NotificationListenerService
import retry.RetryFunction
import retry.RetryProvider
import com.pritezo.fitcloud.sdk.exception.FcAuthException
import dfu.DfuContract
import fc.ops.Connection
import fc.ops.ConnectionState2
import fc.ops.DisconnectReason
import app.device.feature.AdvertisingApi
import app.device.feature.DeviceController
import app.device.feature.DeviceManager
import app.device.feature.DeviceSessionManager
import app.device.feature.DeviceSettingFeature
import app.device.feature.DeviceSettingsApi
import app.device.feature.DeviceStatusApi
import app.device.feature.DeviceSyncRequester
import app.device.feature.FcBuiltInFeatures
import app.device.feature.FeatureDataApi
import app.device.feature.FeatureDataHolder
import app.device.feature.FileLogger
import app.device.feature.PacketDecoder
import app.device.feature.SportRealTimeApi
import app.device.feature.SportRealTimeSync
import app.device.feature.WatchSettingsFeature
import app.device.fetch.CurrentTimeProvider
import app.device.fetch.SessionState
import app.device.fetch.UserInfoProvider
import app.locale.FeatureModule
import app.locale.LocaleTracker
import app.locale.NotificationMonitor
import app.protocol.PacketCodec.buildClearCommand
import app.log.Logger
import app.process.ProcessVisibilityManager
import app.storage.InternalStorage
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.util.concurrent.TimeUnit
import ble.device.BleDevice
import net.solsalio.SendOnlyObservable

internal class FcConnector(
    private val core: fc.core.FcClient,
    /**
     * Optional built-in features.
     */
    features: FcBuiltInFeatures?,
    /**
     * Optional enable debug mode.
     */
    debugMode: Boolean,
    /**
     * SDK key used in auth related operation.
     */
    sdkKey: String?,
) : DeviceConnector {

    /**
     * Connection to the device.
     */
    internal val connection: Connection = Connection.Builder(core)
        .setMtu(188)
        .setDebug(debugMode)
        .setSdkKey(sdkKey)
        .setPacketDecoder(PacketDecoder())
        .build()

    /**
     * Receives features.cacheFlags, or 0 when features is null. The same instance is the
     * configFeature of every helper, the value of the config getter and a registered connection
     * component.
     */
    private val session = DeviceSessionManager(connection, core.storage, features?.cacheFlags ?: 0)

    init {
        features?.cacheOptions
    }

    /**
     * Built eagerly because the locale tracker and the file logger below both take it, and it is
     * also exposed as deviceManager.
     */
    private val bleManager: WatchSettingsFeature = WatchSettingsFeature(
        connector = connection,
        configFeature = session,
        context = core.application,
        adapter = core.operations.bluetoothAdapter,
        internalStorage = InternalStorage(core.storage),
        localeProvider = null
    )

    /**
     * NONE mode does no locking, so the first access to this and the other NONE lazies should come
     * from one thread. For stopSyncOnDispose, features null gives null != false, which is true;
     * autoSetTime true gives true; only autoSetTime false gives false.
     */
    private val authenticator: SportRealTimeSync by lazy(LazyThreadSafetyMode.NONE) {
        SportRealTimeSync(
            connector = connection,
            configFeature = session,
            processVisibilityManager = ProcessVisibilityManager.getInstance(core.application),
            stopSyncOnDispose = features?.autoSetTime != false
        )
    }

    /**
     * Takes the authenticator, so the first read of infoSetter also builds the SportRealTimeSync.
     */
    private val syncRequester: DeviceSyncRequester by lazy(LazyThreadSafetyMode.NONE) {
        DeviceSyncRequester(connection, session, authenticator)
    }

    private val userInfoController: DeviceSettingFeature by lazy(LazyThreadSafetyMode.NONE) {
        DeviceSettingFeature(
            connector = connection,
            configFeature = session,
        )
    }

    private val featureDataHolder: FeatureDataHolder by lazy(LazyThreadSafetyMode.NONE) {
        FeatureDataHolder(connection, session)
    }

    /**
     * Holds the last user id and bind/login flag; isBindOrLogin reads it under this object's
     * monitor.
     */
    private val sessionState = SessionState()
    /**
     * Internal because ReconnectFunction reads it to send the current user info.
     */
    internal val userInfoTracker = UserInfoProvider()
    private var deviceMonitor: LocaleTracker? = null
    private var notificationMonitor: NotificationMonitor? = null
    private var bluetoothMonitor: FeatureModule? = null
    private var fileLogger: DeviceManager? = null
    /**
     * The pending apply-user-info subscription; it is null until a connect call schedules one.
     */
    private var connectDisposable: Disposable? = null

    /**
     * With features null none of the optional monitors is created, so each stays null and its
     * callers below become no-ops.
     */
    init {
        if (features != null) {
            if (features.autoSetLanguage) {
                deviceMonitor = LocaleTracker(
                    application = core.application,
                    connector = connection,
                    settingsFeature = bleManager,
                )
            }
            // One monitor serves both flags; each flag is also passed on so it can tell which
            // control was requested.
            if (features.mediaControl || features.musicControl) {
                notificationMonitor = NotificationMonitor(
                    context = core.application,
                    connection = connection,
                    featureData = featureDataHolder,
                    mediaControl = features.mediaControl,
                    musicControl = features.musicControl,
                )
            }
            if (features.telephonyControl) {
                // Receives the connector itself rather than the raw connection, so it goes through
                // this class's API.
                bluetoothMonitor = FeatureModule(
                    application = core.application,
                    connector = this,
                )
            }
            // A null or empty key leaves fileLogger null.
            features.sensorGameApiKey.let {
                if (!it.isNullOrEmpty()) {
                    fileLogger = FileLogger(
                        context = core.application,
                        sensorGameApiKey = it,
                        bleManager = bleManager,
                    )
                }
            }
        }

        // Retry operations unless authentication failed.
        val operationRetryProvider = object : RetryProvider {
            // create() builds a new RetryFunction on every call, so each component registered with
            // this provider gets its own instance rather than a shared one.
            override fun create(): Function<*, *> = RetryFunction(3, 3000L) {
                it !is FcAuthException
            }
        }
        // Registered before the sdkDisabled check, so session tracking exists even when the SDK
        // components are skipped.
        connection.addComponent(sessionState, operationRetryProvider)

        // When sdkDisabled is true only sessionState is registered. Otherwise the order is: clear
        // command, user info, session, then the optional time provider.
        if (!FcClient.sdkDisabled) {
            val sdkFunction = buildClearCommand()
            connection.addComponent(SendOnlyObservable(sdkFunction), operationRetryProvider)
            connection.addComponent(userInfoTracker, operationRetryProvider)
            connection.addComponent(session, operationRetryProvider)
            // Added when features is null or autoSetTime is true. It is given a null retry
            // provider, so the shared retry policy is not applied to it.
            if (features == null || features.autoSetTime) {
                connection.addComponent(CurrentTimeProvider(), null)
            }
        }
    }

    /**
     * Each getter reads its lazy on every access, so the helper is built on the first read and
     * that same instance is returned afterwards.
     */
    override val infoSetter: DeviceStatusApi get() = syncRequester
    override val authProvider: SportRealTimeApi get() = authenticator
    override val userInfoProvider: AdvertisingApi get() = userInfoController
    override val featureData: FeatureDataApi get() = featureDataHolder
    override val deviceManager: DeviceSettingsApi get() = bleManager
    override val config: DeviceController get() = session

    /**
     * When logDirectory is null it falls back to the app's external Downloads directory, which
     * getExternalFilesDir can itself return as null.
     */
    override fun exportLog(deleteFileAfterSend: Boolean, logDirectory: File?): DfuContract {
        return DfuContract(
            core = core,
            connector = this,
            deleteFileAfterSend = deleteFileAfterSend,
            logDirectory = logDirectory ?: core.application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        )
    }

    override fun getBluetoothDevice(): BluetoothDevice? = connection.bluetoothDevice

    override fun getConnectionState(): ConnectionState2 = connection.state

    /**
     * Locks sessionState so the flag is read under the same monitor that guards that object.
     */
    override fun isBindOrLogin(): Boolean = synchronized(sessionState) { sessionState.bindOrLogin }

    /**
     * Closes the link first and then cancels any pending user-info push, so a push waiting for
     * CONNECTED does not outlive the connection.
     */
    override fun close() {
        connection.close()
        connectDisposable?.dispose()
    }

    /**
     * When connectDisabled is set both change flags are forced false, so nothing is closed or
     * pushed and only connection.connect runs.
     */
    override fun connect(device: BluetoothDevice, userId: String, bindOrLogin: Boolean, sex: Boolean, age: Int, height: Float, weight: Float) {
        Logger.tag(TAG).log("connect address:%s userId:%s bindOrLogin:%b sex:%b age:%d height:%f weight:%f", device.address, userId, bindOrLogin, sex, age, height, weight)

        // Check whether authentication status has changed.
        val authChanged = sessionState.checkAuth(userId, bindOrLogin) && !FcClient.connectDisabled
        // The state checked below is read after the possible close() above, so a closed link
        // usually skips the push branch.
        Logger.tag(TAG).log("authChanged:%b", authChanged)
        if (authChanged) {
            if (connection.state >= ConnectionState2.PRE_CONNECTED) {
                // When auth has changed,
                // the already connected or connecting device is abandoned directly.
                close()
            }
        }

        // Check whether user info has changed.
        val userInfoChanged = userInfoTracker.setUserInfo(sex, age, height, weight) && !FcClient.connectDisabled
        val state = connection.state
        Logger.tag(TAG).log("userInfoChanged:%b state:%s", userInfoChanged, state)
        if (userInfoChanged) {
            // Below PRE_CONNECTED nothing is scheduled here, and an earlier pending push is left
            // as it is.
            if (state >= ConnectionState2.PRE_CONNECTED) {
                // When user information has changed,
                // apply latest user info to the device once it is connected.
                connectDisposable?.dispose()
                // startWithItem makes an already CONNECTED link pass at once. For a link that is
                // PRE_CONNECTED, the chain waits for CONNECTED. If the state falls below
                // PRE_CONNECTED, ConnectedCheck throws; if no CONNECTED arrives within 30 seconds,
                // timeout errors. Either error reaches ApplyErrorLogger.
                connectDisposable = connection.observeState()
                    .startWithItem(state)
                    .filter { ConnectedCheck.isConnected(it) }
                    .firstOrError()
                    .timeout(30, TimeUnit.SECONDS)
                    .flatMapCompletable(ReconnectFunction(this)::reconnectOnState)
                    .doOnSubscribe(ApplyStartLogger::logStart)
                    .doOnDispose(ApplyDisposeLogger)
                    .subscribe(ContactResolver, ApplyErrorLogger::logError)
            }
        }

        // Connect to new device.
        connection.connect(device)
    }

    /**
     * Same steps as the BluetoothDevice overload; only the logged address and the connect target
     * differ.
     */
    override fun connect(address: String, userId: String, bindOrLogin: Boolean, sex: Boolean, age: Int, height: Float, weight: Float) {
        Logger.tag(TAG).log("connect address:%s userId:%s bindOrLogin:%b sex:%b age:%d height:%f weight:%f", address, userId, bindOrLogin, sex, age, height, weight)

        // Check whether authentication status has changed.
        val authChanged = sessionState.checkAuth(userId, bindOrLogin) && !FcClient.connectDisabled
        Logger.tag(TAG).log("authChanged:%b", authChanged)
        if (authChanged) {
            if (connection.state >= ConnectionState2.PRE_CONNECTED) {
                // When auth has changed,
                // the already connected or connecting device is abandoned directly.
                close()
            }
        }

        // Check whether user info has changed.
        val userInfoChanged = userInfoTracker.setUserInfo(sex, age, height, weight) && !FcClient.connectDisabled
        val state = connection.state
        Logger.tag(TAG).log("userInfoChanged:%b state:%s", userInfoChanged, state)
        if (userInfoChanged) {
            if (state >= ConnectionState2.PRE_CONNECTED) {
                // When user information has changed,
                // apply latest user info to the device once it is connected.
                connectDisposable?.dispose()
                connectDisposable = connection.observeState()
                    .startWithItem(state)
                    .filter { ConnectedCheck.isConnected(it) }
                    .firstOrError()
                    .timeout(30, TimeUnit.SECONDS)
                    .flatMapCompletable(ReconnectFunction(this)::reconnectOnState)
                    .doOnSubscribe(ApplyStartLogger::logStart)
                    .doOnDispose(ApplyDisposeLogger)
                    .subscribe(ContactResolver, ApplyErrorLogger::logError)
            }
        }

        // Connect to new device.
        connection.connect(address)
    }

    /**
     * Same steps again, using the BleDevice's macAddress for logging and the BleDevice itself as
     * the connect target.
     */
    override fun connect(device: BleDevice, userId: String, bindOrLogin: Boolean, sex: Boolean, age: Int, height: Float, weight: Float) {
        Logger.tag(TAG).log("connect address:%s userId:%s bindOrLogin:%b sex:%b age:%d height:%f weight:%f", device.macAddress, userId, bindOrLogin, sex, age, height, weight)

        // Check whether authentication status has changed.
        val authChanged = sessionState.checkAuth(userId, bindOrLogin) && !FcClient.connectDisabled
        Logger.tag(TAG).log("authChanged:%b", authChanged)
        if (authChanged) {
            if (connection.state >= ConnectionState2.PRE_CONNECTED) {
                // When auth has changed,
                // the already connected or connecting device is abandoned directly.
                close()
            }
        }

        // Check whether user info has changed.
        val userInfoChanged = userInfoTracker.setUserInfo(sex, age, height, weight) && !FcClient.connectDisabled
        val state = connection.state
        Logger.tag(TAG).log("userInfoChanged:%b state:%s", userInfoChanged, state)
        if (userInfoChanged) {
            if (state >= ConnectionState2.PRE_CONNECTED) {
                // When user information has changed,
                // apply latest user info to the device once it is connected.
                connectDisposable?.dispose()
                connectDisposable = connection.observeState()
                    .startWithItem(state)
                    .filter { ConnectedCheck.isConnected(it) }
                    .firstOrError()
                    .timeout(30, TimeUnit.SECONDS)
                    .flatMapCompletable(ReconnectFunction(this)::reconnectOnState)
                    .doOnSubscribe(ApplyStartLogger::logStart)
                    .doOnDispose(ApplyDisposeLogger)
                    .subscribe(ContactResolver, ApplyErrorLogger::logError)
            }
        }

        // Connect to new device.
        connection.connect(device)
    }

    /**
     * A direct pass-through of the connection's state stream, which the user-info push also uses.
     */
    override fun observeState(): Observable<ConnectionState2> = connection.observeState()

    /**
     * Exposes the connection's event stream, which is separate from the state stream above.
     */
    override fun observeConnection(): Observable<*> = connection.observeEvents()

    /**
     * Attach the [NotificationListenerService] to the notification monitor.
     */
    override fun attachNotificationService(service: NotificationListenerService) {
        // Does nothing when the features enabled neither media nor music control.
        notificationMonitor?.attach(service)
    }

    /**
     * Stop the notification monitor.
     */
    override fun stopNotifications() {
        notificationMonitor?.stop()
    }

    /**
     * Disconnect device for a DFU upgrade.
     */
    fun disconnectDfu() {
        // Gives DISCONNECT_DFU as the reason, unlike close(), which takes no reason.
        connection.disconnect(DisconnectReason.DISCONNECT_DFU)
    }

    /**
     * Reset the connection.
     */
    fun reset() {
        // Delegates to the connection; neither the pending push nor the monitors are touched here.
        connection.reset()
    }

    private companion object {
        /**
         * The same tag the apply loggers use, so all connector logs share one tag.
         */
        private const val TAG: String = "Fc#Connector"
    }

    /**
     * Logs the hash code when the garbage collector finalizes the instance.
     */
    protected fun finalize() {
        Logger.tag(TAG).log("finalize %d", hashCode())
    }
}
