/*
 * Keeps the device's language setting in step with the phone's locale. On each CONNECTED state the
 * subscription sends the language code, which is resolved from the application configuration and
 * cached on first use. After that, configuration changes send a new code only when both the locale
 * and its derived code differ from what was last recorded. Both paths share the locale and
 * cachedLanguage fields, and setLanguage errors are dropped through onErrorComplete.
 */
package app.locale

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Build
import app.device.feature.DeviceSettingsApi
import app.language.LanguageCodes
import fc.ops.Connection
import fc.ops.ConnectionState2
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale

class LocaleTracker(
    private val application: Application,
    connector: Connection,
    private val settingsFeature: DeviceSettingsApi
) {
    private val callbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            // Only follow changes once a language code has been sent to the device
            cachedLanguage?.let {
                val locale = localeFrom(newConfig)
                // A new locale is recorded even if it maps to the code already cached, so the code
                // check below stops an unchanged code from being resent.
                if (locale != this@LocaleTracker.locale) {
                    this@LocaleTracker.locale = locale

                    val newCode = LanguageCodes.fromLocale(locale)
                    if (cachedLanguage != newCode) {
                        cachedLanguage = newCode
                        settingsFeature.setLanguage(newCode).onErrorComplete().subscribe()
                    }
                }
            }
        }

        override fun onLowMemory() {}
    }

    private val connectionSubscription: Disposable =
        connector.connectionState().subscribe { connectionState ->
            if (connectionState === ConnectionState2.CONNECTED) {
                settingsFeature.setLanguage(getLanguageCode()).onErrorComplete().subscribe()
            }
        }

    /**
     * Both stay null until getLanguageCode first runs; until then onConfigurationChanged does
     * nothing.
     */
    private var locale: Locale? = null
    private var cachedLanguage: Byte? = null

    init {
        application.registerComponentCallbacks(callbacks)
    }

    private fun getLanguageCode() =
        cachedLanguage ?: run { resolveLocale(application).also { locale = it }.run(LanguageCodes::fromLocale).also { cachedLanguage = it } }

    /**
     * From API 24 the configuration holds a locale list whose first entry is the primary locale;
     * older versions expose a single locale.
     */
    private fun resolveLocale(application: Application) = if (Build.VERSION.SDK_INT >= 24)
        application.resources.configuration.locales[0]
    else
        application.resources.configuration.locale

    private fun localeFrom(configuration: Configuration) = if (Build.VERSION.SDK_INT >= 24)
        configuration.locales[0]
    else
        configuration.locale
}
